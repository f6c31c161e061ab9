/*
 * Runs a photo-booth capture screen on a USB (UVC) camera: it finds the camera, shows its preview,
 * and on a button or key press runs a countdown followed by either a burst of still photos or one
 * timed video. onCreate builds the worker handler, USBMonitor and UVCCameraHandler; onStart
 * registers the monitor, and its connect callback opens the camera and starts the preview. A press
 * goes through takePicturePressed, which sets the burst size, the shared group file prefix and the
 * countdown, and then takePictureOnTimer, which schedules one shot and reschedules itself for each
 * remaining photo. Each shot's file path is stored in the shared preference slots photo1 to
 * photo5, and an indicator light is lit for it. After the last photo, or when a video ends, the
 * next screen is started. Fields such as n_burst, remaining_burst_photos, groupPhoto, picFile and
 * picDocumentFile carry the state from one step to the next, on both the timer and main threads.
 */
package net.sourceforge.beltero;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.PendingIntent;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.location.LocationListener;
import android.location.LocationManager;
import android.media.MediaPlayer;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.util.Log;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.Surface;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.documentfile.provider.DocumentFile;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.serenegiant.usb.CameraDialog;
import com.serenegiant.usb.DeviceFilter;
import com.serenegiant.usb.USBMonitor;
import com.serenegiant.usbcameracommon.UVCCameraHandler;
import com.serenegiant.utils.HandlerThreadHandler;
import com.serenegiant.widget.CameraViewInterface;

import helpers.BitmapTools;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public class MainPhotoUsbCam extends Activity implements CameraDialog.CameraDialogParent {
	/**
	 * When true, the lifecycle methods write their verbose Log.v traces; the Log.d calls elsewhere
	 * do not depend on it.
	 */
	private static final boolean DEBUG = true;
	private static final String TAG = "MainPhotoUsbCam";
	private static final String ACTION_USB_PERMISSION = "net.sourceforge.beltero.USB_PERMISSION";
	/**
	 * Fallback preview size; onCreate declares locals with the same names and falls back to these
	 * only when the "resolution_choosen" preference cannot be parsed.
	 */
	private static final int PREVIEW_WIDTH = 1280;
	private static final int PREVIEW_HEIGHT =960;
	 /**
	  * Type codes passed to getOutputMediaFile and getOutputMediaFileFromSdcard to choose the
	  * IMG_/VID_ prefix, the extension and the MIME type; those methods return null for any other
	  * value.
	  */
	 public static final int MEDIA_TYPE_IMAGE = 1;
	  public static final int MEDIA_TYPE_VIDEO = 2;
	  /**
	   * The activity itself, set first thing in onCreate so that anonymous runnables, timer tasks
	   * and dialogs created later can reach an Activity context and its views.
	   */
	  Activity act;
	  
	  private GestureDetector gestureDetector;
	  
	// for accessing USB and USB camera
	private USBMonitor mUSBMonitor;
	/**
	 * Created in onCreate and released and nulled in onDestroy; most callers use it without a null
	 * check, so they must run between those two callbacks.
	 */
	public UVCCameraHandler mCameraHandler;
	
	private CameraViewInterface mUVCCameraView;
	
	private ImageButton mCaptureButton;
	/**
	 * Background handler thread created once in onCreate; queueEvent posts work to it, and
	 * onDestroy quits its looper.
	 */
	private Handler mWorkerHandler;
	/**
	 * Read once in onCreate; when true, the UVC settings button shows the password dialog instead
	 * of opening the settings screen directly.
	 */
	private boolean password;
	  
	  /**
	   * Countdown through one burst: set to n_burst - 1 when a burst starts, decreased after each
	   * step, and the burst ends once it reaches -1.
	   */
	  private int remaining_burst_photos = 0;
	    /**
	     * Photos per burst. The default is 4; layoutUI may replace it from preferences, and
	     * takePicturePressed may raise it by one, to at most 5.
	     */
	    private int n_burst = 4;
	    
	    private SensorManager mSensorManager = null;
	    private Sensor mSensorAccelerometer = null;
	    private Sensor mSensorMagnetic = null;
	    private LocationManager mLocationManager = null;
	    private LocationListener locationListener = null;
	    
	    long remaining_time = -1;
	    
	    /**
	     * Output target of the current still: picFile is used when saving under DCIM, and
	     * picDocumentFile when saving through a storage-access tree. The step handler records
	     * picDocumentFile's URI when it is non-null and picFile's path otherwise.
	     */
	    File picFile = null;
	    DocumentFile picDocumentFile = null;
	    File videoFile = null;
	    DocumentFile videoDocumentFile = null;
	    /**
	     * Set to true when a burst begins; the key handler checks it so that a held or repeated
	     * key does not start a second burst.
	     */
	    Boolean isTakingPhoto = false;

	    /**
	     * Wall-clock time in milliseconds at which the next shot fires; the countdown display
	     * computes the seconds left from it.
	     */
	    private long take_photo_time = 0;
	    /**
	     * Wall-clock start of the current video, used by the video countdown to compute the time
	     * remaining.
	     */
	    private long video_start_time = 0;
	    /**
	     * One Timer per kind of job: taking the shot and the countdown beeps. All four are
	     * cancelled in onDestroy, and a cancelled Timer cannot schedule again.
	     */
	    private Timer takePictureTimer = new Timer();
	    private TimerTask takePictureTimerTask = null;
	    private Timer beepTimer = new Timer();
	    private Timer conterTimer = new Timer();
	    private Timer beepPhotoTimer = new Timer();
	    /**
	     * The repeating beep task, kept so that the shot task can cancel it the moment the photo
	     * step begins.
	     */
	    private TimerTask beepTimerTask = null;
	    private TimerTask conterTimerTask = null;
	    /**
	     * Prefix shared by every file of one burst, of the form "GRP_" + MMddHHmmss + "_", built
	     * in takePicturePressed.
	     */
	    String groupPhoto;
	    ImageLoader imageloader;
	    Theme th=null;
	    /**
	     * Device orientation in degrees, always 0, 90, 180 or 270, changed only by
	     * onOrientationChanged.
	     */
	    private int current_orientation = 0;
	    private OrientationEventListener orientationEventListener = null;

	    /**
	     * Capability flags derived from the memory classes in onCreate.
	     */
	    private boolean supports_auto_stabilise = false;
	    private boolean supports_force_video_4k = false;
	    /**
	     * Save-location history restored from preferences in onCreate and written back by
	     * writeSaveLocations under matching keys.
	     */
	    private ArrayList<String> save_location_history = new ArrayList<String>();
	    private boolean camera_in_background = false;
	    private boolean screen_is_locked = false;
	    
	    /**
	     * Bitmaps cached by resource id; onDestroy recycles each one and empties the map.
	     */
	    private Map<Integer, Bitmap> preloaded_bitmap_resources = new Hashtable<Integer, Bitmap>();
	    
	  	public boolean is_test = false; 
	  	public Bitmap gallery_bitmap = null;
	    PendingIntent mPermissionIntent;
	    /**
	     * Handler on the main looper, with the thread that runs that looper.
	     */
	    private final Handler mUIHandler = new Handler(Looper.getMainLooper());
		private final Thread mUiThread = mUIHandler.getLooper().getThread();
	/**
	 * Id of the worker thread, or -1 until onCreate creates it; queueEvent compares it with the
	 * current thread to run a task inline.
	 */
	private long mWorkerThreadID = -1;
	/**
	 * Set by the first tick of search_camera_usb; when it is true at the last tick, the device
	 * picker dialog is shown.
	 */
	boolean result;
	/**
	 * Frame format passed to UVCCameraHandler.createHandler: 0 when the "preview_mode_choosen"
	 * preference is "YUVY", 1 for any other value.
	 */
	private int PREVIEW_MODE = 1;
	/**
	 * Set by the stop button so that the video countdown loop ends at its next tick instead of
	 * waiting for the full duration.
	 */
	private boolean video_end = false;
	/**
	 * USB callbacks: a connect opens the camera with the granted control block and starts the
	 * preview, and a disconnect closes the camera through the worker queue. Attach, detach and
	 * cancel need no action here.
	 */
	private final USBMonitor.OnDeviceConnectListener mOnDeviceConnectListener = new USBMonitor.OnDeviceConnectListener() {
        @Override
        public void onAttach(final UsbDevice device) {
        }

        @Override
        public void onConnect(final UsbDevice device, final USBMonitor.UsbControlBlock ctrlBlock, final boolean createNew) {
        	Log.v(TAG, "onConnect:");
            // The camera is opened before startPreview so that the preview surface is handed to a
            // handler that already holds the device.
            mCameraHandler.open(ctrlBlock);
			startPreview();
        }

        @Override
        public void onDisconnect(final UsbDevice device, final USBMonitor.UsbControlBlock ctrlBlock) {
        	Log.v(TAG, "onDisconnect:");
            if (mCameraHandler != null) {
				// With a delay of 0, queueEvent runs the close inline if this is already the
				// worker thread and posts it there otherwise. The mCameraHandler check stops a
				// late disconnect after onDestroy from reaching a released handler.
				queueEvent(new Runnable() {
					@Override
					public void run() {
						mCameraHandler.close();
					}
				}, 0);
            }
        }

        @Override
        public void onDettach(final UsbDevice device) {
        }

        @Override
        public void onCancel(final UsbDevice device) {
        }
    };
    
    UsbDevice device;
    UsbManager manager;
    /**
     * Polls on the calling thread's looper, starting after 1000 ms and repeating every 500 ms. The
     * first tick shows a progress dialog and asks for permission; the tick at counter 1500, about
     * 2.5 s after the call, may show the picker and closes the progress dialog. Trace: ticks run
     * with counter_time 0, 500, 1000 and 1500, and after the last one the counter becomes 2000,
     * which is above 1500, so the runnable is not posted again.
     */
    public void search_camera_usb(){
        
    	result=false;
    	// new Handler() binds to the looper of the calling thread, which is the main thread when
    	// called from onCreate, so the dialogs are created on the UI thread.
    	Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
        	
        	SweetAlertDialog mProgressDialog;
        	int counter_time = 0;
            private boolean first = false;
		  	  public void run() {
		        	if( counter_time == 0 ) {
		        		mProgressDialog = new SweetAlertDialog(act, SweetAlertDialog.PROGRESS_TYPE);
			    		mProgressDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
			    		mProgressDialog.setTitleText(getApplicationContext().getResources().getString(R.string.camera_searching));
			    		mProgressDialog.setCancelable(false); 
			    	    try{
			    		   mProgressDialog.show();
			    		  } catch (Exception e) {
			    	   }
		        		// Only the first filter from the device_filter XML resource is used, so
		        		// that resource must give at least one filter; get(0) on an empty list
		        		// would throw.
		        		List<DeviceFilter> deviceFilters = DeviceFilter.getDeviceFilters(getApplicationContext(), R.xml.device_filter);

		        		// a single matching camera is asked for permission directly, otherwise the picker dialog is shown
		        		if (mUSBMonitor.getDeviceList(deviceFilters.get(0)).size()==1) {
		        			UsbDevice device = mUSBMonitor.getDeviceList(deviceFilters.get(0)).get(0);

		        			 result = mUSBMonitor.requestPermission(device);
		        		}else result=true;
		        		
		        	}
		            // Reached only on the tick where counter_time is 1500. The picker is shown
		            // only if result is true: several or no matching cameras set it to true, and a
		            // single camera sets it to whatever requestPermission returned.
		            if(counter_time >= 1500){  
				    	   if (result) CameraDialog.showDialog(MainPhotoUsbCam.this);
		                   try{
							mProgressDialog.dismiss(); 
							}
						    catch( Exception e )
						    {						    		   
							}
		            }
	            // The counter advances by the 500 ms repost interval, so it tracks the time
	            // elapsed since the first tick.
	            counter_time+= 500;
	            if(counter_time <= 1500 ){
	            	 handler.postDelayed(this, 500);   
	            }
		  	  }
		   
		  }, 1000);  
    		}
    /**
     * Starts recording only on an open camera that is not already recording, so a repeated call
     * while recording does nothing.
     */
    public void start_recording_camera_usb(String video_name){
		if ((mCameraHandler.isOpened()) && (!mCameraHandler.isRecording())) {
			   mCameraHandler.startRecording(video_name);
		  }
    }
    /**
     * Stops only while recording, so the countdown loop can call it again without effect once
     * recording has ended.
     */
    public void stop_recording_camera_usb(){
		if ((mCameraHandler.isOpened()) && (mCameraHandler.isRecording())) {
			   mCameraHandler.stopRecording();
		  }
    }
    
	/**
	 * Being false, this selects encoder type 1 in the createHandler call in onCreate.
	 */
	private static final boolean USE_SURFACE_ENCODER = false;
	 
	@Override
	protected void onStart() {
		super.onStart();
		if (DEBUG) Log.v(TAG, "onStart:");
        // Registering in onStart lets the monitor deliver attach and connect callbacks while the
        // screen is visible. mUSBMonitor must already exist, which onCreate guarantees.
        mUSBMonitor.register();
		if (mUVCCameraView != null)
			mUVCCameraView.onResume();
	}

	@Override
	protected void onStop() {
		if (DEBUG) Log.v(TAG, "onStop:");
		// The camera is closed on every stop, so after returning to the screen it works again only
		// once a new connect callback reopens it.
		mCameraHandler.close();
		if (mUVCCameraView != null)
			mUVCCameraView.onPause();
		super.onStop();
	}

	
	  /**
	   * Builds "<save folder>/<name>.jpg" from the save-location preference and asks the handler
	   * to capture there; the folder is not created here.
	   */
	  public void capturePhoto(String name) {	
		  File base = getImageFolder();
		  File picfile = new File(base.getPath() +File.separator+ name + ".jpg");
		  mCameraHandler.captureStill(picfile.getAbsolutePath());
	  }
	  private void startPreview() {
				// Wraps the camera view's SurfaceTexture in a Surface for the handler's preview;
				// the view must already be set up, which onCreate does before any connect can
				// arrive.
				final SurfaceTexture st = mUVCCameraView.getSurfaceTexture();
				mCameraHandler.startPreview(new Surface(st));
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
					}
				});
	  }
	
	@Override
	public USBMonitor getUSBMonitor() {
        return mUSBMonitor;
	}

	@Override
	public void onDialogResult(boolean canceled) {
		if (DEBUG) Log.v(TAG, "onDialogResult:canceled=" + canceled);
	}
	/**
	 * Synchronized, so concurrent callers do not interleave removing and posting. Removing the
	 * same Runnable first means at most one pending copy of it exists. A positive delay posts a
	 * delayed task; a zero or negative delay runs the task inline on the worker thread or posts it
	 * otherwise. A null task or a missing handler does nothing, and exceptions are swallowed.
	 */
	protected final synchronized void queueEvent(final Runnable task, final long delay_millis) {
		if ((task == null) || (mWorkerHandler == null)) return;
		try {
			mWorkerHandler.removeCallbacks(task);
			if (delay_millis > 0) {
				mWorkerHandler.postDelayed(task, delay_millis);
			} else if (mWorkerThreadID == Thread.currentThread().getId()) {
				task.run();
			} else {
				mWorkerHandler.post(task);
			}
		} catch (final Exception e) {
			// ignore
		}
	}
	@Override
    protected void onCreate(Bundle savedInstanceState) {
		 // Assigned before anything else because the listeners and runnables set up below use act.
		 act=this;
		 SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		 SharedPreferences.Editor editora = prefs.edit();
			// An orientation preference of 0 locks portrait; any other value locks landscape.
			int ori = prefs.getInt("pref_text_oriantation", 0);
		 if(ori==0)setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		 else setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE); 
		 // Each creation clears the black-and-white flag and puts the "@null" marker in all five
		 // photo slots, so a new session never sees paths from an earlier burst. The step handler
		 // in takePictureOnTimer fills the slots again.
		 editora.putBoolean("blackW", false);
		 editora.putString("photo1", "@null");
		 editora.putString("photo2", "@null");		 
		 editora.putString("photo3", "@null");	
		 editora.putString("photo4", "@null");	
		 editora.putString("photo5", "@null");	
		 editora.apply();
        Log.d(TAG, "onCreate");
        
        long debug_time = System.currentTimeMillis();
        super.onCreate(savedInstanceState);
        
		final SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        // "0" selects the dark layout and any other number the light one; a non-numeric value
        // would make parseInt throw here.
        String apparence_general = sharedPreferences.getString("preference_apparence_general", "0");
        super.onCreate(savedInstanceState);
    	if(Integer.parseInt(apparence_general)==0) setContentView(R.layout.main_photo_dark);
        else setContentView(R.layout.main_photo);
    	PreferenceManager.setDefaultValues(this, R.xml.preferences, false);
		
		if( getIntent() != null && getIntent().getExtras() != null ) {
			is_test = getIntent().getExtras().getBoolean("test_project");
			Log.d(TAG, "is_test: " + is_test);
		}
		
		// determine whether we support auto-stabilise feature
		ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		int memory_class = activityManager.getMemoryClass();
		Log.d(TAG, "standard max memory = " + memory_class + "MB");		
		int large_memory_class = activityManager.getLargeMemoryClass();
		Log.d(TAG, "large max memory = " + large_memory_class + "MB");
		// Example: a large memory class of 256 MB with a standard class of 96 MB enables
		// auto-stabilise (256 >= 128) but not forced 4K (96 < 128 and 256 < 512).
		if( large_memory_class >= 128 ) {
			supports_auto_stabilise = true;
		}
		Log.d(TAG, "supports_auto_stabilise? " + supports_auto_stabilise);

		if( activityManager.getMemoryClass() >= 128 || large_memory_class >= 512 ) {
			supports_force_video_4k = true;
		}
		Log.d(TAG, "supports_force_video_4k? " + supports_force_video_4k);

		// set up window flags for normal operation
		setWindowFlagsForCamera();
		save_location_history.clear();
		// The saved count says how many indexed keys to read; a missing entry is skipped, so the
		// list can end up shorter than the count.
		int save_location_history_size = sharedPreferences.getInt("save_location_history_size", 0);
		Log.d(TAG, "save_location_history_size: " + save_location_history_size);
		for(int i=0;i<save_location_history_size;i++) {
			String string = sharedPreferences.getString("save_location_history_" + i, null);
			if( string != null ) {
				Log.d(TAG, "save_location_history " + i + ": " + string);
				save_location_history.add(string);
			}
		}
		
        // The sensors are only looked up and stored; a device without one leaves its field null.
        mSensorManager = (SensorManager)getSystemService(Context.SENSOR_SERVICE);
       if (mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER) != null) {
    	   Log.d(TAG, "found accelerometer");
    	   mSensorAccelerometer = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        }
        else {
    	   Log.d(TAG, "no support for accelerometer");
        }
       if (mSensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD) != null) {
    	   Log.d(TAG, "found magnetic sensor");
    	   mSensorMagnetic = mSensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
        }
        else {
    	   Log.d(TAG, "no support for magnetic sensor");
        }
       mLocationManager=(LocationManager)getSystemService(LOCATION_SERVICE);
       
        ImageButton buttonTake = findViewById(R.id.take_photo_white_black);

        orientationEventListener = new OrientationEventListener(this) {
            @Override
            public void onOrientationChanged(int orientation) {
            }
        };
        findViewById(R.id.gallery);

        gestureDetector = new GestureDetector(this, new MyGestureDetector());
        
        Log.d(TAG, "time for Activity startup: " + (System.currentTimeMillis() - debug_time));
        // The camera preference is parsed now but used only at the end of onCreate, where the
        // value 2 starts the USB camera search.
        int camera = Integer.parseInt(prefs.getString("preference_camera", "0"));
        // UVCCamera
        if (mWorkerHandler == null) {
			mWorkerHandler = HandlerThreadHandler.createHandler(TAG);
			mWorkerThreadID = mWorkerHandler.getLooper().getThread().getId();
		}
		if (DEBUG) Log.v(TAG, "onCreate:");
        // The resolution preference has the form "WxH". Example: "1280x720" gives 1280 and 720.
        // For "640xabc" the width is parsed as 640, then the height fails, and the catch resets
        // the width to 1280 while the height keeps its 960 default. A value without an "x" is not
        // handled by this catch.
        String resolution_setting = prefs.getString("resolution_choosen", "640x480");
		int PREVIEW_WIDTH=MainPhotoUsbCam.PREVIEW_WIDTH;
		int PREVIEW_HEIGHT=MainPhotoUsbCam.PREVIEW_HEIGHT;
		try{
			PREVIEW_WIDTH =Integer.parseInt(resolution_setting.split("x")[0]);
			PREVIEW_HEIGHT =Integer.parseInt(resolution_setting.split("x")[1]);
			}
		catch(NumberFormatException e){
			PREVIEW_WIDTH=MainPhotoUsbCam.PREVIEW_WIDTH;
		}
		// Only the exact string "YUVY" selects mode 0; the default "MPEG" and any other value
		// select mode 1.
		String preview_mode_setting = prefs.getString("preview_mode_choosen", "MPEG");
		if (preview_mode_setting.equals("YUVY")) PREVIEW_MODE = 0;
		else PREVIEW_MODE = 1;
		mUVCCameraView = findViewById(R.id.camera_view);
		// The view's aspect ratio follows the chosen size, for example 640 / 480 gives about
		// 1.333; float division keeps the fraction.
		mUVCCameraView.setAspectRatio(PREVIEW_WIDTH / (float)PREVIEW_HEIGHT);
		// Both the monitor and the handler are built here, so they exist before onStart registers
		// the monitor and before any connect callback opens the camera.
		mUSBMonitor = new USBMonitor(this, mOnDeviceConnectListener);
		mCameraHandler = UVCCameraHandler.createHandler(this, mUVCCameraView, USE_SURFACE_ENCODER ? 0 : 1, PREVIEW_WIDTH, PREVIEW_HEIGHT, PREVIEW_MODE);
		
		password=prefs.getBoolean("preference_option_password", false);
		
		ImageButton button_stop = findViewById(R.id.stop);
		BitmapTools.LoadCustomIcon(getApplicationContext(), "icon_stop_camera",button_stop);		

		// The stop button starts hidden; the video branch shows it when the "activate_stop_camera"
		// preference is on. Its click stops recording and sets video_end so the countdown loop
		// finishes at its next tick.
		button_stop.setVisibility(View.GONE);
		button_stop.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				stop_recording_camera_usb();
				video_end=true;
				}
		});
		ImageButton button_uvc = findViewById(R.id.settings_uvc);
		// The UVC settings button is shown unless the preference turns it off. Its click goes
		// through the password dialog when password is set; otherwise it opens SettingsUvc and
		// finishAffinity closes this task's activities.
		boolean activate_setting_uvc=prefs.getBoolean("activate_setting_uvc", true);
		if (activate_setting_uvc) button_uvc.setVisibility(View.VISIBLE);
		else button_uvc.setVisibility(View.GONE);
		button_uvc.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (password)showDialog();
				else{
				        Intent intent = new Intent(act,SettingsUvc.class);
				        startActivity(intent);					        			
				        finishAffinity();
				}
				}
		});
		
		if (camera==2)search_camera_usb();

	}
    public void showDialog(){
		final EditText edittext = new EditText(getApplicationContext());
	
		new SweetAlertDialog(act, SweetAlertDialog.WARNING_TYPE)
	    .setTitleText(getApplicationContext().getResources().getString(R.string.popup_titre))
	    .setConfirmText("Ok")
	    .setCustomView(edittext)
	    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
	      @Override
	      public void onClick(SweetAlertDialog sweetAlertDialog) {
	    	String pass=edittext.getText().toString();
	    	SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(act);
			String Reference = prefs.getString("adminpassword", "@null");
			if (Reference.equals("@null")&&pass.equals("0000")){
		        Intent intent = new Intent(act,SettingsUvc.class);
		        startActivity(intent);
		        finishAffinity();
		}else if (!Reference.equals("@null")&&pass.equals(Reference)) {
			        Intent intent = new Intent(act,SettingsUvc.class);
			        startActivity(intent);		    	   
			        finishAffinity();
	     }else {
	    	 Toast.makeText(getApplicationContext(), getApplicationContext().getResources().getString(R.string.popup_false), Toast.LENGTH_LONG).show();
	    	   }

			        sweetAlertDialog.dismiss();}}).show();
    }
   
    @Override
	protected void onDestroy() {
        // Tears down in order: cached bitmaps are recycled, the timers are cancelled, the camera
        // handler is released before the USB monitor is destroyed, and the worker looper is quit
        // last. Each field is nulled so that later null checks skip it.
        Log.d(TAG, "onDestroy");

        Log.d(TAG, "size of preloaded_bitmap_resources: " + preloaded_bitmap_resources.size());
        for(Map.Entry<Integer, Bitmap> entry : preloaded_bitmap_resources.entrySet()) {
            Log.d(TAG, "recycle: " + entry.getKey());
            entry.getValue().recycle();
        }
        preloaded_bitmap_resources.clear();

		if (DEBUG) Log.v(TAG, "onDestroy:");
		// The timers' threads end with the screen, and no shot, beep or countdown runs after it.
		takePictureTimer.cancel();
		beepTimer.cancel();
		conterTimer.cancel();
		beepPhotoTimer.cancel();
		// Nulling after release makes the check in the disconnect callback skip a handler that is
		// already released.
		if (mCameraHandler != null) {
			mCameraHandler.release();
			mCameraHandler = null;
		}
		if (mUSBMonitor != null) {
			mUSBMonitor.destroy();
			mUSBMonitor = null;
		}
		mUVCCameraView = null;
		mCaptureButton = null;
		// Quitting the looper ends the worker thread; any exception is ignored because the screen
		// is being destroyed anyway.
		if (mWorkerHandler != null) {
			try {
				mWorkerHandler.getLooper().quit();
			} catch (final Exception e) {
			}
			mWorkerHandler = null;
		}
		super.onDestroy();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}
	
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
		Log.d(TAG, "onKeyDown: " + keyCode);
		// The camera, focus and zoom keys are consumed without any action. Enter and both volume
		// keys start a burst unless one is already running; every other key goes to the default
		// handling.
		switch( keyCode ) {
			case KeyEvent.KEYCODE_CAMERA:
				Log.d(TAG, "KEYCODE_CAMERA");
				if( event.getRepeatCount() == 0 ) {
				}
				return true;
			case KeyEvent.KEYCODE_FOCUS:
				return true;
			case KeyEvent.KEYCODE_ENTER:
				// OK button triggers the same action as clicking the take photo icon
	        	Log.d(TAG, "KEYCODE_ENTER");
	        	if( !isTakingPhoto )takePicture();

	        	return true;
		    case KeyEvent.KEYCODE_VOLUME_DOWN:
		    case KeyEvent.KEYCODE_VOLUME_UP:
				SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
				String volume_keys = sharedPreferences.getString("preference_volume_keys", "volume_take_photo");
				if( !isTakingPhoto )
		        	takePicture();
		    	return true;
			case KeyEvent.KEYCODE_ZOOM_IN:
			case KeyEvent.KEYCODE_ZOOM_OUT:
        		return true;
		}
        return super.onKeyDown(keyCode, event);
    }
    @Override
    protected void onResume() {
        Log.d(TAG, "onResume");

        super.onResume();

        // The layout is rebuilt on every resume so that preference changes made on other screens
        // apply when returning here.
        layoutUI();
    }

    @Override
    protected void onPause() {
        Log.d(TAG, "onPause");

        super.onPause();
    }
    /**
     * Re-applies preference-driven looks: icon sources, which capture buttons are visible, photo
     * or video icons, the indicator lights, and the burst size n_burst. The rotation values
     * computed at the start are only logged.
     */
    public void layoutUI() {
    	Log.d(TAG,"layoutUI");
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        String ui_placement = sharedPreferences.getString("preference_ui_placement", "ui_right");
    	if (ui_placement.equals("ui_right")) {}
        Log.d(TAG, "ui_placement: " + ui_placement);
    	// set orientation of views
    	int degrees;
		// Example: current_orientation 270 with ROTATION_90 gives relative (270 + 90) % 360 = 0
		// and ui_rotation 0; with 0 and ROTATION_90 the result is relative 90 and ui_rotation 270.
		int rotation = getWindowManager().getDefaultDisplay().getRotation();
	    switch (rotation) {
	        case Surface.ROTATION_0: degrees = 0; break;
	        case Surface.ROTATION_90: degrees = 90; break;
	        case Surface.ROTATION_180: degrees = 180; break;
	        case Surface.ROTATION_270: degrees = 270; break;
	        default: degrees = 0; break;
	    }
	    TextView conteur = findViewById(R.id.conteur);
		conteur.setText("");
	    int relative_orientation = (current_orientation + degrees) % 360;
		Log.d(TAG, "    current_orientation = " + current_orientation);
		Log.d(TAG, "    degrees = " + degrees);
		Log.d(TAG, "    relative_orientation = " + relative_orientation);
	    int ui_rotation = (360 - relative_orientation) % 360;
	    
		imageloader = new ImageLoader(this);
		String apparence_general = sharedPreferences.getString("preference_apparence_general", "0");
		ImageButton takePhotoButton = findViewById(R.id.take_photo);
        ImageButton takePhotoWhiteBlackButton = findViewById(R.id.take_photo_white_black);
		ImageButton setting = findViewById(R.id.settings_uvc);
		ImageButton stop = findViewById(R.id.shutdown);
		ImageView focusimg = findViewById(R.id.focus);

		// Each custom icon is loaded by name; LoadCustomIcon returns false when no custom icon
		// exists, and the code below then falls back to a built-in drawable.
		BitmapTools.LoadCustomIcon(getApplicationContext(), "icon_photo_focus",focusimg);
		BitmapTools.LoadCustomIcon(getApplicationContext(), "icon_setting_uvc_camera",setting);
		BitmapTools.LoadCustomIcon(getApplicationContext(), "icon_photo_back",stop);
		BitmapTools.LoadCustomIcon(getApplicationContext(), "icon_photo_color",takePhotoButton);
		BitmapTools.LoadCustomIcon(getApplicationContext(), "icon_photo_black_white",takePhotoWhiteBlackButton);

		// This method only hides these buttons; a button hidden here stays hidden for the life of
		// the inflated layout.
		boolean photocouleur=sharedPreferences.getBoolean("activate_photo_couleur", true);
		if (!photocouleur) takePhotoButton.setVisibility(View.GONE);
		boolean photowhite=sharedPreferences.getBoolean("activate_photo_black_white", true);
		boolean modevideo=sharedPreferences.getBoolean("is_video", true);
		if (!photowhite) takePhotoWhiteBlackButton.setVisibility(View.GONE);
		// In video mode both capture buttons switch to video icons. For each button the custom
		// icon is tried first, then the dark or light drawable chosen by the appearance
		// preference.
		if (modevideo){
			boolean myicon=BitmapTools.LoadCustomIcon(this, "icon_video_black_white",takePhotoWhiteBlackButton);
			if (!myicon) {
			if(Integer.parseInt(apparence_general)==0) takePhotoWhiteBlackButton.setImageResource(R.drawable.take_video_black_white_dark);
			else takePhotoWhiteBlackButton.setImageResource(R.drawable.take_video_black_white);
			}
			myicon=BitmapTools.LoadCustomIcon(this, "icon_video_color",takePhotoButton);
			if (!myicon) {
			if(Integer.parseInt(apparence_general)==0) takePhotoButton.setImageResource(R.drawable.take_video_color_dark);
			else takePhotoButton.setImageResource(R.drawable.take_video_selector);
			}}else{
				boolean myicon=BitmapTools.LoadCustomIcon(this, "icon_photo_black_white",takePhotoWhiteBlackButton);
				if (!myicon) {
				if(Integer.parseInt(apparence_general)==0) takePhotoWhiteBlackButton.setImageResource(R.drawable.take_photo_black_white_dark);
				else takePhotoWhiteBlackButton.setImageResource(R.drawable.take_photo_black_white);
				}
				myicon=BitmapTools.LoadCustomIcon(this, "icon_photo_color",takePhotoButton);
				if (!myicon) {
				if(Integer.parseInt(apparence_general)==0) takePhotoButton.setImageResource(R.drawable.take_photo_color_dark);
				else takePhotoButton.setImageResource(R.drawable.take_photo_selector);
				}
		}
		// All five lights start in the off state; the step handler in takePictureOnTimer turns
		// them on one by one. In video mode the first four are made invisible but keep their space
		// in the layout.
		ImageView feu1 = findViewById(R.id.feu1);
		ImageView feu2 = findViewById(R.id.feu2);
		ImageView feu3 = findViewById(R.id.feu3);
		ImageView feu4 = findViewById(R.id.feu4);
		ImageView feu5 = findViewById(R.id.feu5);
		BitmapTools.LoadCustomIcon(this, "icon_led_off",feu1);
		BitmapTools.LoadCustomIcon(this, "icon_led_off",feu2);
		BitmapTools.LoadCustomIcon(this, "icon_led_off",feu3);
		BitmapTools.LoadCustomIcon(this, "icon_led_off",feu4);
		BitmapTools.LoadCustomIcon(this, "icon_led_off",feu5);
		if (modevideo){       
	        feu1.setVisibility(View.INVISIBLE);
	        feu2.setVisibility(View.INVISIBLE);
	        feu3.setVisibility(View.INVISIBLE);
	        feu4.setVisibility(View.INVISIBLE);
		}
		
        // The burst size is chosen in this order: a non-zero forced value wins; otherwise a
        // template_skin other than "-1" uses that theme's photo count; otherwise n_burst keeps its
        // current value. Example: a forced value of "3" sets n_burst to 3 and hides feu4.
        String DefinedSkin = sharedPreferences.getString("template_skin", "-1");
        int forced = Integer.parseInt(sharedPreferences.getString("preference_force_number_photo_to_take","0"));
        int number_photo_to_take_defined=0;
		number_photo_to_take_defined= Integer.parseInt(DefinedSkin);
		if (number_photo_to_take_defined!=-1) th=new Theme(number_photo_to_take_defined);
		
		   if (forced!=0) n_burst=forced;
		else if (number_photo_to_take_defined!=-1)  n_burst = th.nbr_photo_to_take;
		// Lights beyond the burst size are removed: 3 hides feu4, 2 hides feu4 and feu3, and 1
		// hides feu4, feu3 and feu2. feu5 is not touched here; the fifth step of a burst shows it.
		if (n_burst==3){	
			ImageView feupas = findViewById(R.id.feu4);
			feupas.setVisibility(View.GONE);
		}
		if (n_burst==2){	
			ImageView feupas = findViewById(R.id.feu4);
			feupas.setVisibility(View.GONE);
			ImageView feupas2 = findViewById(R.id.feu3);
			feupas2.setVisibility(View.GONE);
		}
		if (n_burst==1){	
			ImageView feupas = findViewById(R.id.feu4);
			feupas.setVisibility(View.GONE);
			ImageView feupas2 = findViewById(R.id.feu3);
			feupas2.setVisibility(View.GONE);
			ImageView feupas3 = findViewById(R.id.feu2);
			feupas3.setVisibility(View.GONE);
		}
    }
    /**
     * Changes are measured the short way round the circle. Example: from 0 a reading of 350 gives
     * a difference of 10, so nothing changes. From 0 a reading of 290 gives a difference of 70,
     * which is over 60, and (290 + 45) / 90 * 90 = 270 becomes the new orientation. From 90 a
     * reading of 350 gives a difference of 100 and rounds to 360 % 360 = 0.
     */
    private void onOrientationChanged(int orientation) {
        if( orientation == OrientationEventListener.ORIENTATION_UNKNOWN )
            return;
        int diff = Math.abs(orientation - current_orientation);
        if( diff > 180 )
            diff = 360 - diff;
        // only change orientation when sufficiently changed
        if( diff > 60 ) {
            orientation = (orientation + 45) / 90 * 90;
            orientation = orientation % 360;
            if( orientation != current_orientation ) {
                this.current_orientation = orientation;
                Log.d(TAG, "current_orientation is now: " + current_orientation);
                layoutUI();
            }
        }
    }
    
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    	Log.d(TAG, "onConfigurationChanged()");
        super.onConfigurationChanged(newConfig);
    }
    
    /**
     * Click handlers named from the layout; the black-and-white one sets the blackW flag before
     * starting the same burst.
     */
    public void clickedTakePhoto(View view) {
    	Log.d(TAG, "clickedTakePhoto");
    	takePicture();
    }
    public void clickedTakePhotoBlackAndWhite(View view) {
    	Log.d(TAG, "clickedTakePhoto");
    	takePictureBlackAndWhite();
    }
    /**
     * Sets the flag telling Main that it was reached from this screen, then starts Main; this
     * activity is not finished here.
     */
    public void clickedPreviousPage(View view) {  
		SharedPreferences.Editor editor;
		final SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		editor = sharedPreferences.edit();
		editor.putBoolean("back_from_camera_screen", true);
		editor.apply();
 	  	Intent intent = new Intent(getApplicationContext(), Main.class);
 	  	startActivity(intent);
    }  
    
    /**
     * Returns null for a resource that was never put in the cache.
     */
    Bitmap getPreloadedBitmap(int resource) {
        return preloaded_bitmap_resources.get(resource);
    }

    boolean cameraInBackground() {
    	return camera_in_background;
    }
    /**
     * LOW_PROFILE only dims the system bars; turning it off sets SYSTEM_UI_FLAG_VISIBLE.
     */
    private void setImmersiveMode(boolean on) {
		if( on ) {
			getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
		}
		else {
			getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
		}
    }
    
    /**
     * Camera mode: keeps the screen on, shows over the lock screen unless the preference turns
     * that off, sets full brightness (1.0) or leaves brightness to the system, dims the system
     * bars, and marks the camera as in the foreground.
     */
    private void setWindowFlagsForCamera() {
    	SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);

        // keep screen active
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        
        if( sharedPreferences.getBoolean("preference_show_when_locked", true) ) {
        	// keep the camera on top of screen-lock
            this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        }
        else {
            this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        }

        WindowManager.LayoutParams layout = getWindow().getAttributes();
    	if( sharedPreferences.getBoolean("preference_max_brightness", true) ) {
    		layout.screenBrightness = 1.0f;
    	}
    	else {
    		layout.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE;
    	}
    	getWindow().setAttributes(layout);

    	setImmersiveMode(true);

    	camera_in_background = false;
    }
    
    /**
     * Reverses setWindowFlagsForCamera for settings: it frees the orientation lock, clears keep-on
     * and show-when-locked, returns brightness to the system, shows the bars, and marks the camera
     * as in the background.
     */
    private void setWindowFlagsForSettings() {
    	// allow screen rotation
    	setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);

    	getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);

        WindowManager.LayoutParams layout = getWindow().getAttributes();
        layout.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE;
        getWindow().setAttributes(layout);

        setImmersiveMode(false);

    	camera_in_background = true;
    }

	/**
	 * Plain holder for one MediaStore row; orientation is 0 for videos because their query does
	 * not read it.
	 */
	class Media {
        public long id;
        public boolean video;
        public Uri uri;
        public long date;
        public int orientation;
    	
        Media(long id, boolean video, Uri uri, long date, int orientation) {
        	this.id = id;
        	this.video = video;
        	this.uri = uri;
        	this.date = date;
        	this.orientation = orientation;
        }
	}

    /**
     * Queries images or videos sorted by datetaken and then _id, both descending, and reads only
     * the first row; the "limit" parameter asks the provider for one row. Images are limited to
     * JPEG and also read their orientation column. The cursor is closed in finally even if reading
     * throws, and the method returns null when there is no row.
     */
    private Media getLatestMedia(boolean video) {
    	Media media = null;
	    Uri baseUri = video ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI : MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
	    Uri query = baseUri.buildUpon().appendQueryParameter("limit", "1").build();
        String [] projection = video ? new String[] {"_id", "datetaken"} : new String[] {"_id", "datetaken", "orientation"};
    	String selection = video ? "" : "mime_type='image/jpeg'";
    	String order = "datetaken DESC,_id DESC";
        Cursor cursor = null;
		try {
		    cursor = getContentResolver().query(query, projection, selection, null, order);
			    if( cursor != null && cursor.moveToFirst() ) {
			    long id = cursor.getLong(0);
			    long date = cursor.getLong(1);
			    int orientation = (video) ? 0 : cursor.getInt(2);
			    Uri uri = ContentUris.withAppendedId(baseUri, id);
				Log.d(TAG, "found most recent uri for " + (video ? "video" : "images") + ": " + uri);
                media = new Media(id, video, uri, date, orientation);
		    }
		}
		finally {
		    if( cursor != null ) {
		        cursor.close();
		    }
		}
        return media;
    }
	
	/**
	 * Returns whichever of the newest image and the newest video has the later datetaken; an image
	 * wins a tie because of >=, and the result is null when neither exists.
	 */
	private Media getLatestMedia() {
        Media image_media = getLatestMedia(false);
        Media video_media = getLatestMedia(true);
        Media media = null;
        if( image_media != null && video_media == null ) {
    		Log.d(TAG, "only found images");
        	media = image_media;
        }
        else if( image_media == null && video_media != null ) {
    		Log.d(TAG, "only found videos");
        	media = video_media;
        }
        else if( image_media != null && video_media != null ) {
    		Log.d(TAG, "found images and videos");
    		Log.d(TAG, "latest image date: " + image_media.date);
    		Log.d(TAG, "latest video date: " + video_media.date);
        	if( image_media.date >= video_media.date ) {
        		Log.d(TAG, "latest image is newer");
        		media = image_media;
        	}
        	else {
        		Log.d(TAG, "latest video is newer");
        		media = video_media;
        	}
        }
        return media;
	}

	/**
	 * Writes the count and then one key per index. Older keys with higher indexes are left in
	 * place, but the reader in onCreate stops at the count.
	 */
	private void writeSaveLocations() {
		Log.d(TAG, "writeSaveLocations");
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
    	SharedPreferences.Editor editor = sharedPreferences.edit();
    	editor.putInt("save_location_history_size", save_location_history.size());
		Log.d(TAG, "save_location_history_size = " + save_location_history.size());
		for(int i=0;i<save_location_history.size();i++) {
			String string = save_location_history.get(i);
			editor.putString("save_location_history_" + i, string);
		}
    	editor.apply();
    }

    /**
     * Copies the list into an array for the bundle; a null list leaves the key unset.
     */
    private static void putBundleExtra(Bundle bundle, String key, List<String> values) {
		if( values != null ) {
			String [] values_array = new String[values.size()];
			int i=0;
			for(String value: values) {
				values_array[i] = value;
				i++;
			}
			bundle.putStringArray(key, values_array);
		}
    }
 
    /**
     * takePicturePressed does the scheduling or shows a "no camera" toast. Only when the camera is
     * open are the three buttons hidden and the burst marked as running, which is safe to do after
     * scheduling because the first shot runs from a timer.
     */
    private void takePicture() {
	    	Log.d(TAG, "takePicture");
	    	takePicturePressed();
	    	if (!mCameraHandler.isOpened()) return; // no shot: the buttons stay
	        ImageButton buttonTake = findViewById(R.id.take_photo);
	        ImageButton buttonTakeB = findViewById(R.id.take_photo_white_black);
			ImageButton buttonStop = findViewById(R.id.shutdown);
			buttonTake.setVisibility(View.GONE);
			buttonTakeB.setVisibility(View.GONE);
			buttonStop.setVisibility(View.GONE);
	    	isTakingPhoto= Boolean.valueOf(true);
	    }
    
	/**
	 * The timer preference is in seconds, so "3" becomes 3000 ms, and an unparseable value leaves
	 * a delay of 0. rand.nextInt(10) + 1 gives 1 to 10, so a value of 8 with the preference on
	 * adds one photo about one time in ten. The checks run from 4 down to 1, so each one sees the
	 * value before any lower check raises it, and n_burst rises by exactly one, up to 5. The
	 * raised value stays for later bursts unless layoutUI sets n_burst again.
	 */
	private void takePicturePressed() {
		if (mCameraHandler.isOpened()) {
            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
            String timer = sharedPreferences.getString("preference_timer", "3");
            long timer_delay = 0;
            try {
            	timer_delay = Integer.parseInt(timer) * 1000;
            }
            catch(NumberFormatException e) {
            	Log.e(TAG, "failed to parse preference_timer value: " + timer);
            	e.printStackTrace();
            }
            Random rand= new Random();
            int nbr=rand.nextInt(10)+1;
            boolean addphoto=sharedPreferences.getBoolean("preference_add_1_photo_sometimes", true);
            if (nbr==8 && addphoto) {
            	if (n_burst==4)n_burst=5;
            	if (n_burst==3)n_burst=4;
            	if (n_burst==2)n_burst=3;
            	if (n_burst==1)n_burst=2;
            }
            // Example: n_burst 4 gives remaining_burst_photos 3, so the steps run with 3, 2, 1 and
            // 0 before the counter reaches -1.
            remaining_burst_photos = n_burst - 1;
            Date now = new Date();
           	SimpleDateFormat sdf = new SimpleDateFormat("MMddHHmmss");
           	groupPhoto = "GRP_"+sdf.format(now)+"_";
            String first_photo_extra_timer = sharedPreferences.getString("preference_extra_timer_first_photo", "0");
            long first_photo_extra_timer_delay = 0;
            try {
            	first_photo_extra_timer_delay = Integer.parseInt(first_photo_extra_timer) * 1000;
            }
            catch(NumberFormatException e) {
            	Log.e(TAG, "failed to parse preference_extra_timer_first_photo value: " + first_photo_extra_timer);
            	e.printStackTrace();
            }
            // remaining_burst_photos was just set to n_burst - 1, so this holds for every burst
            // and the first shot always gets the extra delay. Example: a 3 s timer plus a 2 s
            // extra gives 5000 ms.
            if( n_burst == remaining_burst_photos+1 ) {
            	timer_delay += first_photo_extra_timer_delay;
            }
			takePictureOnTimer(timer_delay);
        }
		else {
			Toast.makeText(getApplicationContext(), "no camera", Toast.LENGTH_LONG).show();
		}
	}
	
	/**
	 * Schedules one step of a burst, or the single video. The step task runs after timer_delay on
	 * the timer thread; an optional beep repeats every second until then; and a main-thread
	 * handler updates the countdown text each second. Later photos reach this method again from
	 * the step handler, each with the plain timer delay.
	 */
	private void takePictureOnTimer(long timer_delay) {
		take_photo_time = System.currentTimeMillis() + timer_delay;
		Log.d(TAG, "take photo at: " + take_photo_time);
		class TakePictureTimerTask extends TimerTask {
			public void run() {
				// The repeating beep is cancelled as soon as the step fires, so the beeps cover
				// only the countdown.
				if( beepTimerTask != null ) {
					beepTimerTask.cancel();
					beepTimerTask = null;
				}
				
			    // Everything else touches views and the camera handler, so it is moved from the
			    // timer thread to the UI thread.
			    act.runOnUiThread(new Runnable() {
			        public void run() {
					    SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(act);
				       	// Countdown text size comes from the preference in sp; a stored color of 0
				       	// keeps the view's current color.
				       	int texte_rebour=Integer.parseInt(sharedPreferences.getString("pref_text_size_rebours", "50"));
				        TextView conteur = act.findViewById(R.id.conteur);
				        int couleur=sharedPreferences.getInt("text_color_rebours",0);
				    	if (couleur!=0) conteur.setTextColor(couleur);
				        conteur.setTextSize(TypedValue.COMPLEX_UNIT_SP, texte_rebour);
						conteur.setText("");
					    
				        boolean modevideo=sharedPreferences.getBoolean("is_video", true);
			    		// Photo mode runs a still-capture step; video mode (the default when the
			    		// preference is missing) starts a recording and its countdown.
			    		if(!modevideo){
					    	ImageView focusi = findViewById(R.id.focus);
					    	ImageView focus_big = findViewById(R.id.focus_big);
					    	focus_big.setVisibility(View.VISIBLE);
					    	
					    	// The shutter sound plays on its own thread, and each player is
					    	// released when it finishes so that repeated shots do not keep players
					    	// open.
					    	new Thread (new Runnable (){public void run(){

								MediaPlayer focu=(MediaPlayer.create(act, R.raw.photo1));
								focu.start();
								focu.setOnCompletionListener(new MediaPlayer.OnCompletionListener(){
						    		public void onCompletion(MediaPlayer focu){								
									focu.release();
								}
								});
								}}).start();	

							if (mCameraHandler.isOpened()) {
					            boolean use_external_sdcard = Boolean.valueOf(sharedPreferences.getBoolean("preference_use_external_sdcard",false));
					            if( !use_external_sdcard) {
					            	// A null result means the DCIM save folder could not be
					            	// created; the step then captures nothing, but its handler
					            	// still runs.
					            	picFile = getOutputMediaFile(MEDIA_TYPE_IMAGE, groupPhoto);
					    			if( picFile == null ) {
					    	    		Log.e(TAG, "Couldn't create media image file; check storage permissions?");
					    	            Toast.makeText(getApplicationContext(),  getApplicationContext().getResources().getString(R.string.sdcardko) , Toast.LENGTH_LONG).show();
					    			}
					    			else {
							        	mCameraHandler.captureStill(picFile.getAbsolutePath());
					    	        }
					            }
					            else {
									DocumentFile photoDocumentFile;
									try{
										// Storage-access save: the document is created first, and
										// its URI string is passed to captureStill as the target.
										// Any exception turns the sdcard preference off for later
										// shots, and this shot falls back to a DCIM file.
										photoDocumentFile = getOutputMediaFileFromSdcard(MEDIA_TYPE_IMAGE, groupPhoto);
										sharedPreferences.getString("preference_save_location_ext_sdcard_file", "@null");
										picDocumentFile = photoDocumentFile;
									if (picDocumentFile == null) {

					    	    		Log.e(TAG, "Couldn't create media image file; check storage permissions?");
					    	            Toast.makeText(getApplicationContext(), getApplicationContext().getResources().getString(R.string.sdcardko) , Toast.LENGTH_LONG).show();

					    			}else {
					        	        mCameraHandler.captureStill("" + picDocumentFile.getUri());
					    				}
									}catch(Exception e){
											SharedPreferences.Editor editor = sharedPreferences.edit();
										    editor.putBoolean("preference_use_external_sdcard", false);
										    editor.apply(); 
						 		           	Toast.makeText(getApplicationContext(), getApplicationContext().getResources().getString(R.string.sdcardko) , Toast.LENGTH_LONG).show();
						 		           	picFile = getOutputMediaFile(MEDIA_TYPE_IMAGE, groupPhoto);
							    			if( picFile == null ) {
							    	    		Log.e(TAG, "Couldn't create media image file; check storage permissions?");
							    			}
							    			else {
									        	mCameraHandler.captureStill(picFile.getAbsolutePath());
							    	        }
									}
					            }
							} else {
								Toast.makeText(getApplicationContext(), "no camera", Toast.LENGTH_LONG).show();
							}

				// remove the big focus image after 1 second and record the photo of this step
				final Handler handler = new Handler();
			  	handler.postDelayed(new Runnable() {
			        long counter_time = 0;
		            private boolean first = false;
				  	  public void run() {
						  ImageView focus_big = findViewById(R.id.focus_big);
						  focus_big.setVisibility(View.GONE);
						  SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(act);
				    	  ImageView focus = act.findViewById(R.id.focus);
				    	  boolean myicon= BitmapTools.LoadCustomIcon(getApplicationContext(), "icon_photo_focus",focus);
			        	  if (!myicon)focus.setImageResource(R.drawable.focus);
				    	  Log.d(TAG," AvANT remaining_burst_photos: "+remaining_burst_photos);
				        	// The slot to fill is n_burst - remaining_burst_photos. Example with
				        	// n_burst 3: remaining 2 stores photo1 and lights feu1; remaining 1
				        	// stores photo2, lights feu2 and shows feu3; remaining 0 stores
				        	// photo3, lights feu3 and starts Sechage. The stored value is the
				        	// document URI when picDocumentFile is set, otherwise picFile's
				        	// absolute path.
				        	if( n_burst == 1  && remaining_burst_photos ==0) {
				    	        SharedPreferences.Editor editora = sharedPreferences.edit();				    	
				    	        if  (picDocumentFile!=null) editora.putString("photo1",""+picDocumentFile.getUri()); 
				    	        else editora.putString("photo1", picFile.getAbsolutePath()); 				    	
				    	        editora.apply();
				    			ImageView feu = findViewById(R.id.feu1);
				    	        boolean myicon3=BitmapTools.LoadCustomIcon(getApplicationContext(), "icon_led_on",feu);
				    			if (myicon3){}
				    			else{
				    			int myapp=Integer.parseInt(sharedPreferences.getString("preference_apparence_general", "0"));
				    			
				    			if(myapp==0) feu.setImageResource(R.drawable.ic_vert_allem_dark);
				    			else feu.setImageResource(R.drawable.ic_vert_allem);
				    			}
							  	           	Intent intent = new Intent(getApplicationContext(), Sechage.class);
							  	           	startActivity(intent);
				        	}
				        	
				        	
				        	// Two-photo burst: the first step also reveals feu2, and the second
				        	// step finishes the burst.
				        	if( n_burst == 2 ) {
				        		if( remaining_burst_photos ==1 ) {
					    	        SharedPreferences.Editor editora = sharedPreferences.edit();				    	
					    	        if  (picDocumentFile!=null) editora.putString("photo1",""+picDocumentFile.getUri()); 
					    	        else editora.putString("photo1", picFile.getAbsolutePath()); 				    	
					    	        editora.apply();
						    		ImageView feu = findViewById(R.id.feu1);
						    	        boolean myicon3=BitmapTools.LoadCustomIcon(getApplicationContext(), "icon_led_on",feu);
						    			if (myicon3){}
						    			else{
						    			int myapp=Integer.parseInt(sharedPreferences.getString("preference_apparence_general", "0"));
						    			
						    			if(myapp==0) feu.setImageResource(R.drawable.ic_vert_allem_dark);
						    			else feu.setImageResource(R.drawable.ic_vert_allem);
						    			}
				    			ImageView feu2 = findViewById(R.id.feu2);
				    			feu2.setVisibility(View.VISIBLE);
					        	}
				        		if( remaining_burst_photos ==0) {
					    	        SharedPreferences.Editor editora = sharedPreferences.edit();				    	
					    	        if  (picDocumentFile!=null) editora.putString("photo2",""+picDocumentFile.getUri()); 
					    	        else editora.putString("photo2", picFile.getAbsolutePath()); 				    	
					    	        editora.apply();
				    		ImageView feu2 = findViewById(R.id.feu2);
				    	        boolean myicon3=BitmapTools.LoadCustomIcon(getApplicationContext(), "icon_led_on",feu2);
				    			if (myicon3){}
				    			else{
				    			int myapp=Integer.parseInt(sharedPreferences.getString("preference_apparence_general", "0"));
				    			
				    			if(myapp==0) feu2.setImageResource(R.drawable.ic_vert_allem_dark);
				    			else feu2.setImageResource(R.drawable.ic_vert_allem);
				    			}
							  	           	Intent intent = new Intent(getApplicationContext(), Sechage.class);
							  	           	startActivity(intent);
					        	}
				        	}
				        	// Three-photo burst: the middle step reveals feu3 ahead of the final
				        	// step.
				        	if( n_burst == 3 ) {
				        		if( remaining_burst_photos ==2 ) {
					    	        SharedPreferences.Editor editora = sharedPreferences.edit();				    	
					    	        if  (picDocumentFile!=null) editora.putString("photo1",""+picDocumentFile.getUri()); 
					    	        else editora.putString("photo1", picFile.getAbsolutePath()); 				    	
					    	        editora.apply();
				    		ImageView feu = findViewById(R.id.feu1);
				    		sharedPreferences.getString("icon_led_on_uri", "@null");
				    	        boolean myicon3=BitmapTools.LoadCustomIcon(getApplicationContext(), "icon_led_on",feu);
				    			if (myicon3){}
				    			else{
				    			int myapp=Integer.parseInt(sharedPreferences.getString("preference_apparence_general", "0"));
				    			
				    			if(myapp==0) feu.setImageResource(R.drawable.ic_vert_allem_dark);
				    			else feu.setImageResource(R.drawable.ic_vert_allem);
				    			}
				    			
					        	}
				        		if( remaining_burst_photos ==1) {
					    	        SharedPreferences.Editor editora = sharedPreferences.edit();				    	
					    	        if  (picDocumentFile!=null) editora.putString("photo2",""+picDocumentFile.getUri()); 
					    	        else editora.putString("photo2", picFile.getAbsolutePath()); 				    	
					    	        editora.apply();
				    		ImageView feu2 = findViewById(R.id.feu2);
				    	        boolean myicon3=BitmapTools.LoadCustomIcon(getApplicationContext(), "icon_led_on",feu2);
				    			if (myicon3){}
				    			else{
				    			int myapp=Integer.parseInt(sharedPreferences.getString("preference_apparence_general", "0"));
				    			
				    			if(myapp==0) feu2.setImageResource(R.drawable.ic_vert_allem_dark);
				    			else feu2.setImageResource(R.drawable.ic_vert_allem);
				    			}
				    			ImageView feu3 = findViewById(R.id.feu3);
				    			feu3.setVisibility(View.VISIBLE);
					        	}
					        	
					        	
				        		if( remaining_burst_photos ==0) {
					    	        SharedPreferences.Editor editora = sharedPreferences.edit();				    	
					    	        if  (picDocumentFile!=null) editora.putString("photo3",""+picDocumentFile.getUri()); 
					    	        else editora.putString("photo3", picFile.getAbsolutePath()); 				    	
					    	        editora.apply();
				    		ImageView feu3 = findViewById(R.id.feu3);
				    	        boolean myicon3=BitmapTools.LoadCustomIcon(getApplicationContext(), "icon_led_on",feu3);
				    			if (myicon3){}
				    			else{
				    			int myapp=Integer.parseInt(sharedPreferences.getString("preference_apparence_general", "0"));
				    			
				    			if(myapp==0) feu3.setImageResource(R.drawable.ic_vert_allem_dark);
				    			else feu3.setImageResource(R.drawable.ic_vert_allem);
				    			}
							  	           	Intent intent = new Intent(getApplicationContext(), Sechage.class);
							  	           	startActivity(intent);
					        	}
				        	}
				        	// Four-photo burst: the third step reveals feu4, and the fourth step
				        	// stores photo4 and opens Sechage.
				        	if( n_burst == 4 ) {
				        		if( remaining_burst_photos ==3 ) {
					    	        SharedPreferences.Editor editora = sharedPreferences.edit();				    	
					    	        if  (picDocumentFile!=null) editora.putString("photo1",""+picDocumentFile.getUri()); 
					    	        else editora.putString("photo1", picFile.getAbsolutePath()); 				    	
					    	        editora.apply();
				    		ImageView feu = findViewById(R.id.feu1);
				    	        boolean myicon3=BitmapTools.LoadCustomIcon(getApplicationContext(), "icon_led_on",feu);
				    			if (myicon3){}
				    			else{
				    			int myapp=Integer.parseInt(sharedPreferences.getString("preference_apparence_general", "0"));
				    			
				    			if(myapp==0) feu.setImageResource(R.drawable.ic_vert_allem_dark);
				    			else feu.setImageResource(R.drawable.ic_vert_allem);
				    			}
					        	}
				        		if( remaining_burst_photos ==2) {
					    	        SharedPreferences.Editor editora = sharedPreferences.edit();				    	
					    	        if  (picDocumentFile!=null) editora.putString("photo2",""+picDocumentFile.getUri()); 
					    	        else editora.putString("photo2", picFile.getAbsolutePath()); 				    	
					    	        editora.apply();
				    		ImageView feu = findViewById(R.id.feu2);
				    	        boolean myicon3=BitmapTools.LoadCustomIcon(getApplicationContext(), "icon_led_on",feu);
				    			if (myicon3){}
				    			else{
				    			int myapp=Integer.parseInt(sharedPreferences.getString("preference_apparence_general", "0"));
				    			
				    			if(myapp==0) feu.setImageResource(R.drawable.ic_vert_allem_dark);
				    			else feu.setImageResource(R.drawable.ic_vert_allem);
				    			}
					        	}
				        		if( remaining_burst_photos ==1) {
					    	        SharedPreferences.Editor editora = sharedPreferences.edit();				    	
					    	        if  (picDocumentFile!=null) editora.putString("photo3",""+picDocumentFile.getUri()); 
					    	        else editora.putString("photo3", picFile.getAbsolutePath()); 				    	
					    	        editora.apply();
				    		ImageView feu = findViewById(R.id.feu3);
				    	        boolean myicon3=BitmapTools.LoadCustomIcon(getApplicationContext(), "icon_led_on",feu);
				    			if (myicon3){}
				    			else{
				    			int myapp=Integer.parseInt(sharedPreferences.getString("preference_apparence_general", "0"));
				    			
				    			if(myapp==0) feu.setImageResource(R.drawable.ic_vert_allem_dark);
				    			else feu.setImageResource(R.drawable.ic_vert_allem);
				    			}
				    			ImageView feu4 = findViewById(R.id.feu4);
				    			feu4.setVisibility(View.VISIBLE);
					        	}
				        		if( remaining_burst_photos ==0) {
					    	        SharedPreferences.Editor editora = sharedPreferences.edit();				    	
					    	        if  (picDocumentFile!=null) editora.putString("photo4",""+picDocumentFile.getUri()); 
					    	        else editora.putString("photo4", picFile.getAbsolutePath()); 				    	
					    	        editora.apply();
				    		ImageView feu4 = findViewById(R.id.feu4);
				    	        boolean myicon3=BitmapTools.LoadCustomIcon(getApplicationContext(), "icon_led_on",feu4);
				    			if (myicon3){}
				    			else{
				    			int myapp=Integer.parseInt(sharedPreferences.getString("preference_apparence_general", "0"));
				    			
				    			if(myapp==0) feu4.setImageResource(R.drawable.ic_vert_allem_dark);
				    			else feu4.setImageResource(R.drawable.ic_vert_allem);
				    			}
							  	           	Intent intent = new Intent(getApplicationContext(), Sechage.class);
							  	           	startActivity(intent);
					        	}
				        	}
				        	// Five-photo burst, reached only when the random extra photo raised a
				        	// four-photo burst; the fourth step reveals feu5, which layoutUI never
				        	// shows.
				        	if( n_burst == 5 ) {
				        		if( remaining_burst_photos ==4 ) {
					        		SharedPreferences.Editor editora = sharedPreferences.edit();				    	
					    	        if  (picDocumentFile!=null) editora.putString("photo1",""+picDocumentFile.getUri()); 
					    	        else editora.putString("photo1", picFile.getAbsolutePath()); 				    	
					    	        editora.apply();
				    		ImageView feu = findViewById(R.id.feu1);
				    	        boolean myicon3=BitmapTools.LoadCustomIcon(getApplicationContext(), "icon_led_on",feu);
				    			if (myicon3){}
				    			else{
				    			int myapp=Integer.parseInt(sharedPreferences.getString("preference_apparence_general", "0"));
				    			
				    			if(myapp==0) feu.setImageResource(R.drawable.ic_vert_allem_dark);
				    			else feu.setImageResource(R.drawable.ic_vert_allem);
				    			}
					        	}
				        		if( remaining_burst_photos ==3) {
					        		SharedPreferences.Editor editora = sharedPreferences.edit();				    	
					    	        if  (picDocumentFile!=null) editora.putString("photo2",""+picDocumentFile.getUri()); 
					    	        else editora.putString("photo2", picFile.getAbsolutePath()); 				    	
					    	        editora.apply();
				    		ImageView feu = findViewById(R.id.feu2);
				    	        boolean myicon3=BitmapTools.LoadCustomIcon(getApplicationContext(), "icon_led_on",feu);
				    			if (myicon3){}
				    			else{
				    			int myapp=Integer.parseInt(sharedPreferences.getString("preference_apparence_general", "0"));
				    			
				    			if(myapp==0) feu.setImageResource(R.drawable.ic_vert_allem_dark);
				    			else feu.setImageResource(R.drawable.ic_vert_allem);
				    			}
					        	}
				        		if( remaining_burst_photos ==2) {
					    	        SharedPreferences.Editor editora = sharedPreferences.edit();				    	
					    	        if  (picDocumentFile!=null) editora.putString("photo3",""+picDocumentFile.getUri()); 
					    	        else editora.putString("photo3", picFile.getAbsolutePath()); 				    	
					    	        editora.apply();
				    		ImageView feu = findViewById(R.id.feu3);
				    	        boolean myicon3=BitmapTools.LoadCustomIcon(getApplicationContext(), "icon_led_on",feu);
				    			if (myicon3){}
				    			else{
				    			int myapp=Integer.parseInt(sharedPreferences.getString("preference_apparence_general", "0"));
				    			
				    			if(myapp==0) feu.setImageResource(R.drawable.ic_vert_allem_dark);
				    			else feu.setImageResource(R.drawable.ic_vert_allem);
				    			}
					        	}
				        		if( remaining_burst_photos ==1) {
					    	        SharedPreferences.Editor editora = sharedPreferences.edit();				    	
					    	        if  (picDocumentFile!=null) editora.putString("photo4",""+picDocumentFile.getUri()); 
					    	        else editora.putString("photo4", picFile.getAbsolutePath()); 				    	
					    	        editora.apply();
				    		ImageView feu = findViewById(R.id.feu4);
				    	        boolean myicon3=BitmapTools.LoadCustomIcon(getApplicationContext(), "icon_led_on",feu);
				    			if (myicon3){}
				    			else{
				    			int myapp=Integer.parseInt(sharedPreferences.getString("preference_apparence_general", "0"));
				    			
				    			if(myapp==0) feu.setImageResource(R.drawable.ic_vert_allem_dark);
				    			else feu.setImageResource(R.drawable.ic_vert_allem);
				    			}
				    			ImageView feu5 = findViewById(R.id.feu5);
				    			feu5.setVisibility(View.VISIBLE);
					        	}
				        		if( remaining_burst_photos ==0) {
					    	        SharedPreferences.Editor editora = sharedPreferences.edit();				    	
					    	        if  (picDocumentFile!=null) editora.putString("photo5",""+picDocumentFile.getUri()); 
					    	        else editora.putString("photo5", picFile.getAbsolutePath()); 				    	
					    	        editora.apply();
				    		ImageView feu5 = findViewById(R.id.feu5);
				    	        boolean myicon3=BitmapTools.LoadCustomIcon(getApplicationContext(), "icon_led_on",feu5);
				    			if (myicon3){}
				    			else{
				    			int myapp=Integer.parseInt(sharedPreferences.getString("preference_apparence_general", "0"));
				    			
				    			if(myapp==0) feu5.setImageResource(R.drawable.ic_vert_allem_dark);
				    			else feu5.setImageResource(R.drawable.ic_vert_allem);
				    			}
							  	           	Intent intent = new Intent(getApplicationContext(), Sechage.class);
							  	           	startActivity(intent);
					        	}
				        	}
				        	// Decremented after this step's path is stored, so the final step
				        	// leaves -1 and schedules no further shot. Steps after the first use
				        	// only the base timer, without the first-photo extra delay.
				        	remaining_burst_photos--;
				        	if( remaining_burst_photos > -1 ) {
					            String timer = sharedPreferences.getString("preference_timer", "3");
					            long timer_delay = 0;
					            try {
					            	timer_delay = Integer.parseInt(timer) * 1000;
					            }
					            catch(NumberFormatException e) {
					            	Log.e(TAG, "failed to parse preference_timer value: " + timer);
					            	e.printStackTrace();
					            }
					            takePictureOnTimer(timer_delay);
					                }
					}
									}, 1000);
			    		}
			    		else{

				        	// The maximum duration is in seconds, so "10" becomes 10000 ms; an
				        	// unparseable value gives 0, which ends the loop at its first tick.
				        	String timer_durée = sharedPreferences.getString("preference_video_max_duration", "10");
				        	long duration;
							try{
								duration=Integer.parseInt(timer_durée)*1000;
								}
							catch(NumberFormatException e){
								Log.e(TAG, "failed to parse preference_video_max_duration value: " + timer_durée);
								e.printStackTrace();
								duration=0;
							}
							final long time = duration;
							video_start_time = System.currentTimeMillis();				    	
				    	    // A progress bar is shown for the whole recording; the stop button
				    	    // appears only when the "activate_stop_camera" preference is on.
				    	    act.findViewById(R.id.progressBar1).setVisibility(View.VISIBLE);
						    boolean active_stop=sharedPreferences.getBoolean("activate_stop_camera", false);
				            View stop = act.findViewById(R.id.stop);
				            if (active_stop) stop.setVisibility(View.VISIBLE);
							conteur.setText("");
				            final Handler handler = new Handler();
				            boolean use_external_sdcard = Boolean.valueOf(sharedPreferences.getBoolean("preference_use_external_sdcard",false));
				            // Default case: the camera records straight into a VID_ file under the
				            // DCIM save folder.
				            if( !use_external_sdcard) {
				            	videoFile = getOutputMediaFile(MEDIA_TYPE_VIDEO, groupPhoto);
				    			if( videoFile == null ) {
				    	    		Log.e(TAG, "Couldn't create media image file; check storage permissions?");
				    	            Toast.makeText(getApplicationContext(),  getApplicationContext().getResources().getString(R.string.sdcardko) , Toast.LENGTH_LONG).show();
				    			}
				    			else {
									if (!mCameraHandler.isRecording()){
									start_recording_camera_usb(videoFile.getAbsolutePath());}
				    			}
				            }
				            else {
				            	try{
										// record to a temporary file in DCIM/photoboothMini, copied to the sdcard when
										// recording ends; the folder is made first, as the recorder does not make it
										getImageFolderIntern().mkdirs();
										// The temporary path is also stored in the
										// "temp_path_video" preference, because the end-of-video
										// step reads it back from there to copy the file.
										String root_sd = getImageFolderIntern().getAbsolutePath();

										Date now = new Date();
										SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
										String video_name=("video_temp_"+sdf.format(now)+".mp4");
										String savePathTexte=root_sd + "/" + video_name;
										SharedPreferences.Editor editora = sharedPreferences.edit();
										editora.putString("temp_path_video", savePathTexte);
										editora.apply();
										File videoFileTest = new File(savePathTexte); 
										
										if (!mCameraHandler.isRecording())start_recording_camera_usb(savePathTexte);
									}catch(Exception e){
										SharedPreferences.Editor editora = sharedPreferences.edit();
									    editora.putBoolean("preference_use_external_sdcard", false);
									    editora.apply(); 
					 		           	Toast.makeText(getApplicationContext(), getApplicationContext().getResources().getString(R.string.sdcardko) , Toast.LENGTH_LONG).show();
					 		           	videoFile = getOutputMediaFile(MEDIA_TYPE_VIDEO, groupPhoto);
						    			if( videoFile == null ) {
						    	    		Log.e(TAG, "Couldn't create media image file; check storage permissions?");
						    			}
						    			else {
						    				if (!mCameraHandler.isRecording()) start_recording_camera_usb(videoFile.getAbsolutePath());
						    		        }
									}
				            }
				               // Ticks at once and then every 1000 ms. The displayed time comes
				               // from the wall clock: with time 10000 and 3500 ms elapsed, 6500 /
				               // 1000 = 6 is shown as "0:00:06", and 3725 s would show as
				               // "1:02:05". The text size is the countdown size minus a third, so
				               // 50 gives 50 - 16 = 34.
				               handler.postDelayed(new Runnable() {
				            	   long counter_time = 0;
				   	            private boolean first = false;

				   					public void run() {
				   						counter_time+=1000;
										SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(act);
										TextView decomptevideo = act.findViewById(R.id.decomptevideo);
										Log.d(TAG,"conterTimer counter_time="+counter_time+"  time="+time);
										int texte_rebour=Integer.parseInt(sharedPreferences.getString("pref_text_size_rebours", "50"));
										decomptevideo.setTextSize(TypedValue.COMPLEX_UNIT_SP, texte_rebour-(texte_rebour/3));
										int couleur=sharedPreferences.getInt("text_color_rebours",0);
								    	if (couleur!=0) decomptevideo.setTextColor(couleur);
					    	            long time_remaining=time - (System.currentTimeMillis() - video_start_time);
										time_remaining/=1000;
					    	            int seconds = (int)(time_remaining%60);
					    	            int minutes = (int)(time_remaining/60) %60;
					    	            long hours = time_remaining/(60*60);
					    	            String any_time_string = hours + ":" + String.format("%02d", minutes) + ":" + String.format("%02d", seconds);
										decomptevideo.setText(""+any_time_string);

					    	            // counter_time reaches time on the tenth tick when time is
					    	            // 10000, about 9 s after the first tick, and the loop then
					    	            // stops; video_end can end it earlier.
					    	            if(counter_time < time && !video_end){
					    	            	handler.postDelayed(this, 1000);
					    	            }
					    	            else {
					    	            	decomptevideo.setText("");
					    	            	act.findViewById(R.id.progressBar1).setVisibility(View.GONE);
					    	            	 // A first pass at the end stops the recording and
					    	            	 // runs again a second later; that later pass, no
					    	            	 // longer recording, hands the file to the next
					    	            	 // screen.
					    	            	 if (mCameraHandler.isRecording()) {
					    	            		 stop_recording_camera_usb();
					  	                       	handler.postDelayed(this, 1000);
					    	            	 }else{
					    	            		 boolean use_external_sdcard=Boolean.valueOf(sharedPreferences.getBoolean("preference_use_external_sdcard", false));
					    		            	// DCIM case: the recorded file's path goes in the
					    		            	// bundle, and the preference chooses between
					    		            	// returning to Main and playing the video.
					    		            	if (!use_external_sdcard) {
							  	          	      Bundle bundle = new Bundle();
							  	          		  bundle.putString("video_name",videoFile.getAbsolutePath());
							  	          		  Intent intent;
							  	          		  boolean show_after_taking_video=sharedPreferences.getBoolean("preference_return_to_main_screen_after_video", false);
							  	          		 if (show_after_taking_video){
							  	          			intent = new Intent(getApplicationContext(), Main.class);      				   
							  	          		 }else{
							  	          		intent = new Intent(getApplicationContext(), VideoPlayer.class);
							  	          		  }
							  	          		  intent.putExtras(bundle);
							  	          		startActivity(intent);

					    	            		}else{
											  	          	// Storage-access case: getOutputMediaFileFromSdcard
											  	          	// already creates the destination document, so the
											  	          	// name lookup below finds it. videoFile is rebuilt
											  	          	// from the saved tree path, and only its name and
											  	          	// path are used afterwards.
											  	          	try {
											  	          	DocumentFile videoDocumentFile;
											  	        	videoDocumentFile = getOutputMediaFileFromSdcard(MEDIA_TYPE_VIDEO, groupPhoto);
															String pathfile = sharedPreferences.getString("preference_save_location_ext_sdcard_file", "@null");
															videoFile = new File(pathfile+"/photoboothMini/"+videoDocumentFile.getName());
												         	if (videoFile == null) {
															       Log.e(TAG, "Couldn't create media image file; check storage permissions?");
															       Toast.makeText(getApplicationContext(), getApplicationContext().getResources().getString(R.string.sdcardko) , Toast.LENGTH_LONG).show();
															      }
											  	                String ExternaLocation = sharedPreferences.getString("preference_save_location_ext_sdcard_uri", "@null");
											  	              
									  	          		    	DocumentFile pickedDir = DocumentFile.fromTreeUri(getApplication(), Uri.parse(ExternaLocation));
									  	          		    if (pickedDir.exists() && pickedDir.canWrite() && pickedDir.isDirectory()) {
									  		        		 pickedDir.listFiles();
										
									  		        		 File fichHasard = new File(videoFile.getPath());
									  		        		 DocumentFile photoboothmini = null;
															  // photoboothMini is looked up among the tree's
															  // children by name and created if it is missing.
															  for (DocumentFile ff : pickedDir.listFiles()) { 
																  if (ff.getName().equals("photoboothMini")){
															 			photoboothmini=ff;
															 		}
															  }
															  if(photoboothmini==null){
														 			photoboothmini =  pickedDir.createDirectory("photoboothMini"); 
															  }
								  	          		      DocumentFile fichierPhotoBooth = null;
								  	          		      for (DocumentFile ff : photoboothmini.listFiles()) {
								  	          		    	  if (ff.getName().equals(fichHasard.getName())) {
								  	          		    		  fichierPhotoBooth = ff;
								  	          		    	  }
								  	          		      }
								  	          		      if (fichierPhotoBooth==null) fichierPhotoBooth = photoboothmini.createFile("video/mp4", fichHasard.getName());
								  
											try {
									  	          		  String temp_video_path=sharedPreferences.getString("temp_path_video", "@null");
									  	          		// The temporary file is copied into the document
									  	          		// through a "w" file descriptor in 1024-byte chunks,
									  	          		// and the temporary file is deleted only after both
									  	          		// streams are closed.
									  	          		ParcelFileDescriptor mInputPFD = getContentResolver().openFileDescriptor(fichierPhotoBooth.getUri(),"w");
									  	          		FileDescriptor fd = mInputPFD.getFileDescriptor();
									  	          		
									  	          		InputStream inStream = new FileInputStream(new File(temp_video_path));
										                OutputStream out =new FileOutputStream(fd);

										                byte[] buf = new byte[1024];
										                int len;
										                // read returns -1 at the end of the stream, which
										                // ends the loop.
										                while ((len = inStream.read(buf)) > 0) {
										                out.write(buf, 0, len);

										                }
										                inStream.close();
										                out.close();
										                File fin=new File(temp_video_path); 
										                fin.delete();}
										                catch (IOException io) {
									  	          	 Log.e(TAG, "Couldn't create media image file; check storage permissions?");
				 	  						    	    	Toast.makeText(getApplicationContext(), getApplicationContext().getResources().getString(R.string.sdcardko) , Toast.LENGTH_LONG).show();
									  	          		}
									  	          		    }
														}catch(Exception e){
										 	  	    		   // On any failure only a toast is shown; the code
										 	  	    		   // below still starts the next screen with
										 	  	    		   // videoFile's path.
										 	  	    		   Log.e(TAG, "Couldn't create media image file; check storage permissions?");
										 	  				Toast.makeText(getApplicationContext(), getApplicationContext().getResources().getString(R.string.sdcardko) , Toast.LENGTH_LONG).show();
										 	  	    	}				    	    	
									  	          	
					  	          		   Bundle bundle = new Bundle();
					  	          		   bundle.putString("video_name",videoFile.getAbsolutePath());
						  	          		Intent intent;
						  	          		if (sharedPreferences.getBoolean("preference_return_to_main_screen_after_video", false)) {
					  	          				intent = new Intent(getApplicationContext(), Main.class);      				   
					  	          			}else intent = new Intent(getApplicationContext(), VideoPlayer.class);
						  	          		  intent.putExtras(bundle);
						  	          		startActivity(intent);
					    	            	 }
					    	            	 }
					    	            }
				    	  }}, 0);
			    		}
			      }
				});
		} }
		// The task is kept in takePictureTimerTask; if the Timer has already been cancelled by
		// onDestroy, schedule throws.
		takePictureTimer.schedule(takePictureTimerTask = new TakePictureTimerTask(), timer_delay);
		// Fixed-delay beeps start at once and repeat every second until the step task cancels
		// them, so a 3 s countdown gives about three beeps. A MediaPlayer that fails to create
		// leads to an exception that is caught and ignored.
		if( PreferenceManager.getDefaultSharedPreferences(this).getBoolean("preference_timer_beep", true) ) {
			class BeepTimerTask extends TimerTask {
				public void run() {
					try{
					MediaPlayer beep=(MediaPlayer.create(act, R.raw.beep));
					beep.start();
					beep.setOnCompletionListener(new MediaPlayer.OnCompletionListener(){
			    		public void onCompletion(MediaPlayer beep){
							beep.release();
						}
					});}catch(Exception e){
					}
				}
			}
			beepTimer.schedule(beepTimerTask = new BeepTimerTask(), 0, 1000);
		}
		
	    final Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			long counter_time = 0;
            private boolean first = false;

				public void run() {

					// Rounds the time left up to whole seconds: 2500 ms gives (2500 + 999) / 1000
					// = 3, and 0 ms gives 0.
					long time_remaining = (take_photo_time - System.currentTimeMillis() + 999)/1000;
					
					counter_time+=1000;
					TextView conteur = act.findViewById(R.id.conteur);
					SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(act);
					Log.d(TAG,"conterTimer counter_time="+counter_time+"  time="+timer_delay);
					int texte_rebour=Integer.parseInt(sharedPreferences.getString("pref_text_size_rebours", "50"));
					int couleur=sharedPreferences.getInt("text_color_rebours",0);
			    	if (couleur!=0) conteur.setTextColor(couleur);
			        conteur.setTextSize(TypedValue.COMPLEX_UNIT_SP, texte_rebour);
					conteur.setText(""+time_remaining);
				
	            // With a 3000 ms delay the ticks show 3, 2 and 1 and then stop; the "1" stays
	            // until the step's UI runnable clears the text. With a delay of 0 a single tick
	            // runs.
	            if(counter_time < timer_delay){
	            	 handler.postDelayed(this, 1000);   
	            }
				}
		    }, 0);  
    }
    /**
     * Sets blackW to true in preferences before starting the same burst as takePicture; onCreate
     * resets it to false.
     */
    private void takePictureBlackAndWhite() {
    	SharedPreferences.Editor editora;
		final SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
		editora = sharedPreferences.edit();
		editora.putBoolean("blackW", true);
		editora.apply();
    	
		Log.d(TAG, "takePicture");
    	takePicturePressed();
    	if (!mCameraHandler.isOpened()) return; // no shot: the buttons stay
        ImageButton buttonTake = findViewById(R.id.take_photo);
        ImageButton buttonTakeB = findViewById(R.id.take_photo_white_black);
		ImageButton buttonStop = findViewById(R.id.shutdown);
		buttonTake.setVisibility(View.GONE);
		buttonTakeB.setVisibility(View.GONE);
		buttonStop.setVisibility(View.GONE);
    	isTakingPhoto=Boolean.valueOf(true);
    }
    
    /**
     * While locked, touches on the locker view go to the gesture detector, and a long enough fling
     * calls unlockScreen.
     */
    void lockScreen() {
    	ViewGroup root = findViewById(R.id.locker);
    	root.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View arg0, MotionEvent event) {
                return gestureDetector.onTouchEvent(event);
            }
        });
        screen_is_locked = true;
    }

    void unlockScreen() {
    	ViewGroup root = findViewById(R.id.locker);
    	root.setOnTouchListener(null);
        screen_is_locked = false;
    }

    boolean isScreenLocked() {
    	return screen_is_locked;
    }

    /**
     * Directories are neither scanned nor broadcast. For a file, the media scanner indexes it, and
     * then either the two new-picture broadcasts or the new-video broadcast is sent, based on the
     * flags, with picture winning if both are set.
     */
    public void broadcastFile(File file, boolean is_new_picture, boolean is_new_video) {
    	if( !file.isDirectory() ) {
    		MediaScannerConnection.scanFile(this, new String[] { file.getAbsolutePath() }, null,
				    new MediaScannerConnection.OnScanCompletedListener() {
				        public void onScanCompleted(String path, Uri uri) {
				            Log.d("ExternalStorage", "Scanned " + path + ":");
				            Log.d("ExternalStorage", "-> uri=" + uri);
				        }
				    }
			);

    		if( is_new_picture ) {
    	    	this.sendBroadcast(new Intent( "android.hardware.action.NEW_PICTURE" , Uri.fromFile(file)));
    	    	this.sendBroadcast(new Intent("com.android.camera.NEW_PICTURE", Uri.fromFile(file)));
    	    }
    	    else if( is_new_video ) {
    	    	this.sendBroadcast(new Intent( "android.hardware.action.NEW_VIDEO" , Uri.fromFile(file)));
    	    }
    	}
    }
    
    /**
     * The save folder preference defaults to "photoboothMini", a name relative to DCIM.
     */
    private String getSaveLocation() {
		SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
		return sharedPreferences.getString("preference_save_location", "photoboothMini");
	}
	static File getBaseFolder() {
		return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
	}

	/**
	 * One trailing '/' is dropped. An absolute path is used as it is, and any other path is placed
	 * under DCIM. Example: "photoboothMini/" gives DCIM/photoboothMini, and "a//" keeps one slash
	 * as "a/".
	 */
	static File getImageFolder(String folder_name) {
   		File file = null;
   		if( folder_name.length() > 0 && folder_name.lastIndexOf('/') == folder_name.length()-1 ) {
   			// ignore final '/' character
			folder_name = folder_name.substring(0, folder_name.length()-1);
		}
		if( folder_name.startsWith("/") ) {
	    	file = new File(folder_name);
		}
		else {
    		file = new File(getBaseFolder(), folder_name);
		}
   		return file;
    }
   /**
    * Same resolution rule as getImageFolder; its caller below always passes the fixed name
    * "photoboothMini", so the temporary video folder does not follow the save-location preference.
    */
   static File getImageFolderIntern(String folderinter) {
   		
   		File file = null;
   		if( folderinter.length() > 0 && folderinter.lastIndexOf('/') == folderinter.length()-1 ) {
   			// ignore final '/' character
			folderinter = folderinter.substring(0, folderinter.length()-1);
		}
		if( folderinter.startsWith("/") ) {
	    	file = new File(folderinter);
		}
		else {
    		file = new File(getBaseFolder(), folderinter);
		}
   		return file;
    }
	public File getImageFolder() {
		return getImageFolder(getSaveLocation());
    }
	public File getImageFolderIntern() {
		return getImageFolderIntern(getSaveLocationInterne());
    }
	private String getSaveLocationInterne() {
		return "photoboothMini";
}
/**
 * Makes the folder if it is missing (returning null on failure) and scans it. It then builds IMG_
 * or VID_ + group prefix + yyyyMMddHHmmss + suffix, and returns null for an unknown type. Only a
 * name is returned; the file itself is not created here.
 */
public File getOutputMediaFile(int type,String groupPhotoz) {
    File mediaStorageDir = getImageFolder();

    // Create the storage directory if it does not exist
    if (! mediaStorageDir.exists()){
        if (! mediaStorageDir.mkdirs()){
        	Log.e(TAG, "failed to create directory");
            return null;
        }
        this.broadcastFile(mediaStorageDir, false, false);
    }
    // Create a media file name
    String timeStamp = new  SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
    File mediaFile = null;
    String suffix = "";
    // Candidates run from no suffix through "_99"; the loop stops at the first free name, and if
    // all of them exist the "_99" name is what gets returned.
    for(int i=1;i<=100;i++) {
		if( type == MEDIA_TYPE_IMAGE ) {
			mediaFile = new File(mediaStorageDir.getPath() + File.separator + "IMG_"+groupPhotoz+timeStamp+suffix+ ".jpg");
		}
		else if( type == MEDIA_TYPE_VIDEO ) {
		    mediaFile = new File(mediaStorageDir.getPath() + File.separator + "VID_"+ groupPhotoz+timeStamp+suffix+".mp4");
		}
		else {
		    return null;
		}
		if( !mediaFile.exists() ) {   	
			break;
		}
		// name taken (same second): try again with _1, _2 ...
		suffix = "_" + i;
    }
    Log.d(TAG, "getOutputMediaFile returns: " + mediaFile);
    return mediaFile;
}
/**
 * Needs the tree URI saved in preferences to point to an existing, writable directory; otherwise
 * it shows a toast and returns null. Unlike getOutputMediaFile, this method actually creates the
 * document, inside a photoboothMini child that it makes if missing, and it does not retry names
 * with a suffix.
 */
public DocumentFile getOutputMediaFileFromSdcard(int type,String groupPhotoz) {
    DocumentFile mediaFile = null;
    SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
    String ExternaLocation = sharedPreferences.getString("preference_save_location_ext_sdcard_uri", "@null");																			  	
  	DocumentFile pickedDir = DocumentFile.fromTreeUri(this, Uri.parse(ExternaLocation));
    if (pickedDir.exists()&&pickedDir.canWrite()&&pickedDir.isDirectory()){
      	DocumentFile photoboothmini = null;
		 pickedDir.listFiles();
		 boolean Photofolderexist = false;
		 DocumentFile[] listurifile = pickedDir.listFiles();
		  for (DocumentFile ff : listurifile) { 
			  if (ff.getName().equals("photoboothMini")){
		 			photoboothmini=ff;
		 			Photofolderexist=true;
		 		}
		  }
		  if(Photofolderexist==false){
	 			photoboothmini =  pickedDir.createDirectory("photoboothMini"); 
		  }
	    String timeStamp = new  SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
	    if( type == MEDIA_TYPE_IMAGE ) {
        mediaFile = photoboothmini.createFile("image/jpeg","IMG_"+groupPhotoz+timeStamp + ".jpg");
    }
    else if( type == MEDIA_TYPE_VIDEO ) {
        mediaFile = photoboothmini.createFile("video/mp4","VID_"+groupPhotoz+timeStamp + ".mp4");
    }
		else {
		    return null;
		}
  
	    Log.d(TAG, "getOutputMediaFile returns: " + mediaFile);
	    return mediaFile;
    }else {
        Toast.makeText(getApplicationContext(), getApplicationContext().getResources().getString(R.string.sdcardko) , Toast.LENGTH_LONG).show();
        return null;}
    
}

    /**
     * Returning true from onDown lets the detector receive the rest of the gesture, without which
     * onFling would never be called.
     */
    class MyGestureDetector extends GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onDown(MotionEvent e) {

	    return true;
		}
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            try {
				Log.d(TAG, "from " + e1.getX() + " , " + e1.getY() + " to " + e2.getX() + " , " + e2.getY());
				ViewConfiguration vc = ViewConfiguration.get(MainPhotoUsbCam.this);
				// The minimum distance is 160 dp in pixels, rounded: a density of 2.0 gives 320.5,
				// which truncates to 320. The fling must also beat the system's minimum fling
				// speed, with both distance and speed measured as straight-line lengths.
				// Exceptions, for example from a missing start event, are ignored.
				int swipe_min_distance = (int) (160 * getResources().getDisplayMetrics().density + 0.5f); 
				int swipe_threshold_velocity = vc.getScaledMinimumFlingVelocity();
				Log.d(TAG, "from " + e1.getX() + " , " + e1.getY() + " to " + e2.getX() + " , " + e2.getY());
				Log.d(TAG, "swipe_min_distance: " + swipe_min_distance);
				float dist = (float)Math.sqrt( (e1.getX() - e2.getX())*(e1.getX() - e2.getX()) + (e1.getY() - e2.getY()) * (e1.getY() - e2.getY()) ); 
				float vel = (float)Math.sqrt(velocityX*velocityX + velocityY*velocityY); 
		    	if( dist > swipe_min_distance && vel > swipe_threshold_velocity ) {
					unlockScreen();
		    	}
            }
            catch(Exception e) {
            }
            return false;
        }
    }

}
