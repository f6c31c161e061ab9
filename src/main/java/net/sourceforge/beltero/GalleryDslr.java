/*
 * Hosts a camera session screen that relays events from a shared PtpService to a SessionView.
 * onCreate fixes orientation and window flags, installs a single gallery tab and obtains the
 * service. onStart registers this activity as the camera listener and initializes the service with
 * the current intent. onStop unregisters it and shuts the service down only when the activity is
 * finishing. Camera callbacks store or clear the active Camera and forward to sessionFrag, which
 * setSessionView must have set before any callback that uses it arrives.
 */
package net.sourceforge.beltero;

import DSLR.ptp.Camera;
import DSLR.ptp.PtpService;
import DSLR.ptp.model.LiveViewData;
import DSLR.view.GalleryFragment;
import DSLR.view.SessionView;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Menu;
import android.view.WindowManager;
import android.widget.Toast;

import java.io.File;

public class GalleryDslr extends Activity implements Camera.CameraListener
{
	private final String TAG = getClass().getSimpleName();

	
	/**
	 * Returns the camera from the last onCameraStarted, or null before one has started or after
	 * onCameraStopped.
	 */
	public Camera getCamera() {
		return camera;
	}

	private PtpService ptp;
	private SessionView sessionFrag;
	/**
	 * True between onStart and onStop; onNewIntent uses it to decide whether the service must be
	 * initialized at once.
	 */
	private boolean isInStart;
	private Camera camera;
	/**
	 * isInResume is true between onResume and onPause and gates live-view frames; isLarge is set
	 * in onCreate on large or bigger screens.
	 */
	private boolean isLarge,isInResume;
	/**
	 * Created while the activity is constructed on the main thread, so work posted to it from
	 * sendDeviceInformation's worker runs on the UI thread.
	 */
	private final Handler handler = new Handler();

	public void setSessionView(SessionView view)
	{
		sessionFrag = view;
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{

		super.onCreate(savedInstanceState);

		SharedPreferences preferences = PreferenceManager
				.getDefaultSharedPreferences(this);
		// A stored value of 0 means portrait and any other value landscape; the force flag below
		// overrides it to 0.
		int orientationFromPref = preferences.getInt(
				"pref_text_oriantation", 0);
			
		if (Boolean.valueOf(preferences.getBoolean("force_portrait_on_home_screen", false)))
			orientationFromPref = 0;	
		if (orientationFromPref == 0) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		} else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}

		Log.i(TAG, "onCreate");

		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
			                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		// Only screens smaller than the large layout class go fullscreen; larger screens keep
		// their decorations and set isLarge instead.
		if (!getResources().getConfiguration()
				.isLayoutSizeAtLeast(Configuration.SCREENLAYOUT_SIZE_LARGE))
		{
			getWindow().setFlags(	WindowManager.LayoutParams.FLAG_FULLSCREEN,
													WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		else
		{
			isLarge = true;
		}

		setContentView(R.layout.session);
		
		
		// The bar carries one tab, and adding the first tab selects it, so MyTabListener adds the
		// GalleryFragment to the container even though the bar is then hidden.
		ActionBar actionbar = getActionBar();
		actionbar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
		actionbar.setDisplayHomeAsUpEnabled(false);
		actionbar.addTab(actionbar.newTab().setText("Gallery").setTabListener(new MyTabListener(new GalleryFragment())));
		actionbar.hide();

		PackageInfo pinfo;
		try
		{
			pinfo = getPackageManager().getPackageInfo(getPackageName(), 0);
			@SuppressWarnings("unused")
			int versionNumber = pinfo.versionCode;
		}
		catch (PackageManager.NameNotFoundException e1)
		{
			// ignore
		}

		
		

		ptp = PtpService.Singleton.getInstance(this);
	}

	@Override
	protected void onNewIntent(Intent intent)
	{
		super.onNewIntent(intent);

		Log.i(TAG, "onNewIntent " + intent.getAction());

		// Storing the intent lets a later onStart pass it to initialize; if the activity is
		// already started, onStart will not run again, so the service is initialized here instead.
		setIntent(intent);

		if (isInStart)
		{
			ptp.initialize(this, intent);
		}
	}

	@Override
	protected void onStart()
	{
		super.onStart();

		Log.i(TAG, "onStart");

		isInStart = true;

		ptp.setCameraListener(this);
		ptp.initialize(this, getIntent());
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		isInResume=true;
	
	} 
	
	@Override
	protected void onPause()
	{
		super.onPause();
		isInResume=false;
		
	}

	@Override
	protected void onStop()
	{
		super.onStop();

		Log.i(TAG, "onStop");

		isInStart = false;

		// Clearing the listener keeps callbacks away from a stopped activity; the service itself
		// survives stops that are not a finish, such as a rotation, and is initialized again in
		// the next onStart.
		ptp.setCameraListener(null);


		
		if (isFinishing())
		{
			ptp.shutdown();
		}
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();

		Log.i(TAG, "onDestroy");
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		getMenuInflater().inflate(R.menu.menu_main, menu);
		return true;
	}

	static private final int DIALOG_PROGRESS = 1;
	static private final int DIALOG_NO_CAMERA = 2;

	@Override
	protected Dialog onCreateDialog(int id)
	{
		switch (id)
		{
		case DIALOG_PROGRESS:
			return ProgressDialog.show(this, "", "Generating information. Please wait...", true);

		case DIALOG_NO_CAMERA:

			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(R.string.dialog_no_camera_title);
			builder.setMessage(R.string.dialog_no_camera_message);
			// The handler is empty, so pressing the button only dismisses the dialog.
			builder.setNeutralButton(R.string.ok2, new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which)
				{
					
				}
			});
			
			
			return builder.create();
		}

		return super.onCreateDialog(id);
	}

	/**
	 * Writes camera debug info on a worker thread, then offers it through an email chooser on the
	 * UI thread. With a cache dir and a camera the file is attached; with no cache dir the short
	 * device info goes in the body, and with no camera the body ends with unknown.
	 */
	private void sendDeviceInformation()
	{
		showDialog(DIALOG_PROGRESS);

		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				File outFile = null;
				String shortDeviceInfo = "unknown";

				File cacheDir = getExternalCacheDir();

				if (cacheDir != null)
					outFile = new File(cacheDir, "deviceinfo.txt");

				if (camera != null)
					camera.writeDebugInfo(outFile);
				if (outFile == null && camera != null)
					shortDeviceInfo = camera.getDeviceInfo();

				final File out = outFile;
				final String shortDeviceInfoFinal = shortDeviceInfo;

				// Dismissing the dialog and starting the chooser must happen on the UI thread,
				// hence the post.
				handler.post(new Runnable()
				{
					@Override
					public void run()
					{
						dismissDialog(DIALOG_PROGRESS);

						Intent intent = new Intent(Intent.ACTION_SEND);
						intent.setType("text/plain");
						intent.putExtra(Intent.EXTRA_SUBJECT, "RYC USB Feedback");
						intent.putExtra(Intent.EXTRA_EMAIL, new String[]{"PUT_EMAIL_HERE"});

						if (out == null || camera == null)
						{
							intent.putExtra(Intent.EXTRA_TEXT, "Any problems or feature whishes? Let us know: \n\n\n" + shortDeviceInfoFinal);
						}
						else
						{
							intent.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + out.toString()));
							intent.putExtra(Intent.EXTRA_TEXT, "Any problems or feature whishes? Let us know: ");
						}

						startActivity(Intent.createChooser(intent, "Email:"));
					}
				});
			}
		}).start();
	}

	@Override
	public void onCameraStarted(Camera camera)
	{
		this.camera = camera;

		Log.i(TAG, "camera started");

		// dismissDialog throws IllegalArgumentException when the no-camera dialog was never shown,
		// so that case is ignored.
		try
		{
			dismissDialog(DIALOG_NO_CAMERA);
		}
		catch (IllegalArgumentException e)
		{
			// ignore
		}

         getActionBar().setTitle(camera.getDeviceName());

		camera.setCapturedPictureSampleSize(1);

		sessionFrag.cameraStarted(camera);
	}

	@Override
	public void onCameraStopped(Camera camera)
	{
		Log.i(TAG, "camera stopped");
		
		
		// A zero value with the keep-screen-on mask clears that flag, letting the screen turn off
		// once the camera is gone.
		getWindow().setFlags(	0,
								WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
		this.camera = null;

		sessionFrag.cameraStopped(camera);
	}

	@Override
	public void onNoCameraFound()
	{

		showDialog(DIALOG_NO_CAMERA);
	}

	@Override
	public void onError(String message)
	{
		// The UI is disabled and the session view is told the camera stopped, passing null because
		// no Camera object is supplied here.
		sessionFrag.enableUi(false);
		sessionFrag.cameraStopped(null);

		Toast.makeText(this, message, Toast.LENGTH_LONG).show();
	}

	@Override
	public void onPropertyChanged(int propertyCode, int value)
	{
		sessionFrag.propertyChanged(propertyCode, value);
	}

	@Override
	public void onPropertyDescChanged(int propertyCode, int[] values)
	{
		sessionFrag.propertyDescChanged(propertyCode, values);
	}

	@Override
	public void onPropertyStateChanged(int propertyCode, boolean enabled)
	{

	}

	@Override
	public void onLiveViewStarted()
	{
		sessionFrag.liveViewStarted();
	}

	@Override
	public void onLiveViewStopped()
	{
		sessionFrag.liveViewStopped();
	}

	@Override
	public void onLiveViewData(LiveViewData data)
	{
		// Frames that arrive while the activity is not resumed are dropped rather than drawn.
		if(!isInResume) return;
		sessionFrag.liveViewData(data);
	}

	@Override
	public void onCapturedPictureReceived(int objectHandle, String filename,
			Bitmap thumb, Bitmap fullsize)
	{
		// Pictures without a thumbnail are not forwarded; the user only sees a short toast.
		if (thumb != null){
			sessionFrag.capturedPictureReceived(objectHandle, filename, thumb, fullsize);
		}
		else
		{
			Toast.makeText(this, "No thumbnail available", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onFocusPointsChanged() {

	}

	@Override
	public void onObjectAdded(int handle, int format) {
		sessionFrag.objectAdded(handle, format);

	}

	@Override
	public void onBulbStarted()
	{
		// During a bulb exposure the capture button shows elapsed seconds, starting at 0, and is
		// reset to Fire when the bulb stops.
		sessionFrag.setCaptureBtnText("0");
	}

	@Override
	public void onBulbExposureTime(int seconds)
	{
		sessionFrag.setCaptureBtnText(""+seconds);
	}

	@Override
	public void onBulbStopped()
	{
		sessionFrag.setCaptureBtnText("Fire");
	}

	@Override
	public void onFocusStarted()
	{
		sessionFrag.focusStarted();
	}

	@Override
	public void onFocusEnded(boolean hasFocused)
	{
		sessionFrag.focusEnded(hasFocused);
	}

	
	  /**
	   * Adds its fragment to the container when the tab is selected and removes that same instance
	   * when it is unselected; reselection does nothing.
	   */
	  private static class MyTabListener implements ActionBar.TabListener {
     private final Fragment mFragment;

     public MyTabListener(Fragment fragment) {
         mFragment = fragment;
     }

     @Override
     public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
         ft.add(R.id.dslr_fragment_container, mFragment);
     }

     @Override
     public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
         ft.remove(mFragment);
     }

     @Override
     public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {

     }
 }      

}
