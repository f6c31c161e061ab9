/*
 * Runs the photo-booth capture screen as an Activity base class that subclasses finish by
 * supplying the camera work through four abstract hooks and isVideoRecording. onCreate resets the
 * per-session preference slots, picks the themed layout and reads sensors and settings. A shutter
 * press from a button, a volume key or Enter goes through takePicture into takePicturePressed,
 * which fixes the delay and burst size, then into takePictureOnTimer, which schedules a TimerTask,
 * a repeating beep and an on-screen countdown. When the task fires it either takes a photo and,
 * one second later, stores its path in the next photoN preference, lights the matching LED and
 * re-arms the timer until the burst ends and Sechage opens, or it records a video with its own
 * countdown before stopping and saving. The flow depends on shared fields (n_burst,
 * remaining_burst_photos, take_photo_time, picFile or picDocumentFile set by the subclass), and
 * the class also builds output file names and handles swipe-to-unlock.
 */
package helpers;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.hardware.Camera;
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
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.provider.MediaStore.Images.ImageColumns;
import android.provider.MediaStore.Video.VideoColumns;
import android.util.Log;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.documentfile.provider.DocumentFile;

import cn.pedant.SweetAlert.SweetAlertDialog;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.Map;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import net.sourceforge.beltero.ImageLoader;
import net.sourceforge.beltero.Main;
import net.sourceforge.beltero.R;
import net.sourceforge.beltero.Sechage;
import net.sourceforge.beltero.SettingsUvc;
import net.sourceforge.beltero.Theme;

/**
 * Classe de base, centralisant l'ensemble des sous-parties utiles aux autres version de la classe Main
 */
public abstract class BaseMainPhoto extends Activity
{
    private static final String TAG = "BaseMainPhoto";

    /**
     * getOutputMediaFile and getOutputMediaFileFromSdcard branch on these two values; any other
     * type makes both return null.
     */
    public static final int MEDIA_TYPE_IMAGE = 1;
    public static final int MEDIA_TYPE_VIDEO = 2;
    /**
     * Rebuilt on every shutter press in takePicturePressed, so all shots of one burst share it; it
     * is package-visible for subclasses and is not read in this class.
     */
    String groupPhoto; // Id de la serie burst pour pouvoir les regroupers

    // Gestion burst UVC : nombre de photo prise
    private int remaining_burst_photos = 0;
    /**
     * Number of shots per press; takePicturePressed may raise it by one, and since nothing in this
     * class lowers it again, a raised value carries over to later presses on this activity
     * instance. remaining_burst_photos counts down from n_burst - 1 to 0 as the shots are stored.
     */
    private int n_burst = 4; // 4 photos en burst lorsque vous appuyer sur le declencheur

    // Sensor utile pour la gestion de la geo localisation
    private SensorManager mSensorManager=null;
    /**
     * The sensor fields are filled in onCreate only when the device reports that sensor type;
     * otherwise they stay null.
     */
    private Sensor mSensorAccelerometer=null;
    private Sensor mSensorMagnetic=null;
    private LocationManager mLocationManager = null;
    private LocationListener locationListener = null;
    long remaining_time = -1;     // Temps de delai de prise de photo

    /**
     * Polled by the video countdown runnable once the time is up: while it returns true,
     * stopRecordingVideo is called and the check repeats a second later; once it returns false,
     * saveTheNewVideo runs.
     */
    protected abstract boolean isVideoRecording(); // Test si un enregisrement video est en cours

    /**
     * The burst runnable uses picDocumentFile when it is non-null and otherwise picFile, 1000 ms
     * after startTakingPhoto. One of them has to be set by then, because picFile.getAbsolutePath()
     * is called without a null check.
     */
    File picFile = null;                          // Nouvelle image ou video en fichier local
    DocumentFile picDocumentFile = null;          // Nouvelle image ou video en fichier SdCard

    File videoFile = null;                        // Nouvelle image ou video en fichier local
    DocumentFile videoDocumentFile = null;
    /**
     * Set to true by takePicture and takePictureBlackAndWhite; while it is true, the volume and
     * Enter keys no longer start a shot. Nothing in this class sets it back to false.
     */
    Boolean isTakingPhoto = false;

    //imageloader = non utiliser
    ImageLoader imageloader;
    /**
     * Alias of this activity set at the start of onCreate, used as the Context inside anonymous
     * runnables, listeners and the password dialog.
     */
    BaseMainPhoto act;

    // Time
    private long take_photo_time = 0;                            // Heure de la prochaine prise de photo
    /**
     * Set when the video branch starts; the video countdown subtracts it from the current time to
     * show the time left. take_photo_time above holds the absolute time the next shot is due and
     * drives the photo countdown.
     */
    private long video_start_time = 0;                            // Heure de debut de la video

    // timer
    private Timer takePictureTimer = new Timer();
    /**
     * Each java.util.Timer runs its tasks on its own background thread, which is why
     * TakePictureTimerTask hops to the UI thread before touching views. beepTimerTask is kept so
     * the shot can cancel the repeating beep.
     */
    private TimerTask takePictureTimerTask = null;
    private Timer beepTimer = new Timer();
    private Timer conterTimer = new Timer();
    private Timer beepPhotoTimer = new Timer();
    private TimerTask beepTimerTask=null;
    private TimerTask conterTimerTask=null;

    Theme th=null;

    private int current_orientation=0;
    /**
     * Created in onCreate with an empty onOrientationChanged, so orientation events lead to no
     * action in this class.
     */
    private  OrientationEventListener orientationEventListener=null;
    /**
     * Read in onCreate from preference_option_password (default false).
     */
    private boolean password;


    UsbManager manager;
    UsbDevice device;

    PendingIntent mPermissionIntent;

    private boolean supports_auto_stabilise = false; // whether the camera supports auto-stabilise
    private boolean supports_force_video_4k = false; // whether the camera supports 4K video resolutions
    /**
     * Rebuilt in onCreate from save_location_history_size and the numbered keys
     * save_location_history_0, _1, and so on; missing keys are skipped, so the list can be shorter
     * than the stored size.
     */
    private ArrayList<String> save_location_history = new ArrayList<String>();

    private boolean camera_in_background = false; // whether the camera is covered by the settings
    private boolean screen_is_locked = false; // whether screen is "locked" - Photomaton Mode

    /**
     * getPreloadedBitmap returns null for any resource id that is not a key here; Hashtable
     * rejects null keys and values.
     */
    private Map<Integer,Bitmap> preloaded_bitmap_resources = new Hashtable<Integer,Bitmap>();

    /**
     * When this becomes true, the video countdown stops rescheduling its one-second tick and goes
     * to the stop or save branch on its next run.
     */
    protected boolean  video_end = false;

    /**
     * Methode onCreate
     * @param savedInstanceState
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // Must be assigned before anything that runs later (dialog listeners, timer tasks,
        // handlers) uses act as a Context.
        act = this;
        final SharedPreferences prefs2 = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = prefs2.edit();

        // An orientation value of 0 (the default) locks the screen to portrait; any other value
        // locks it to landscape.
        int orientation = prefs2.getInt("pref_text_oriantation",0);
        if (orientation==0) setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        else setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

        // Resets the session state: the black-and-white flag goes back to false and all five photo
        // slots go back to the "@null" marker, so paths from an earlier session do not carry over.
        // The burst runnable later writes photo1 up to photoN for the new shots.
        editor.putBoolean( "blackW" , false);
        editor.putString( "photo1" , "@null" );
        editor.putString( "photo2" , "@null");
        editor.putString( "photo3" , "@null");
        editor.putString( "photo4" , "@null");
        editor.putString( "photo5" , "@null");
        // apply() updates the in-memory preferences at once and writes to disk in the background,
        // so later reads in this activity see the reset values.
        editor.apply();

        // Start time for the startup duration logged further down.
        long time_s = System.currentTimeMillis();
        super.onCreate(savedInstanceState);
        final SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        // Appearance "0" (the default) selects the dark layout and any other integer selects the
        // normal one; Integer.parseInt throws NumberFormatException if the stored value is not an
        // integer.
        String th = sharedPreferences.getString("preference_apparence_general", "0");
        super.onCreate(savedInstanceState);
        if(Integer.parseInt(th) == 0)
        {
            setContentView(R.layout.main_photo_dark);
        }
        else
        {
            setContentView(R.layout.main_photo);
        }
        // With readAgain false, the XML defaults are written only on the first run and do not
        // overwrite values the user has changed.
        PreferenceManager.setDefaultValues(this, R.xml.preferences, false);
        save_location_history.clear();
        // The loop reads at most save_location_history_size entries and adds only the non-null
        // ones, in index order.
        int save_location_history_size = sharedPreferences.getInt("save_location_history_size", 0);
        Log.d(TAG, "save_location_history_size: " + save_location_history_size);
        for(int i=0;i<save_location_history_size;i++)
        {
            String string = sharedPreferences.getString("save_location_history_" + i, null);
            if( string != null )
            {
                Log.d(TAG, "save_location_history " + i + ": " + string);
                save_location_history.add(string);
            }
        }
        // accelerometer sensor (for device orientation)
        mSensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);

        // getDefaultSensor returns null when the hardware lacks the sensor; the field then stays
        // null.
        if( mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER) != null)
        {
            Log.d(TAG, "found accelerometer");
            mSensorAccelerometer = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        }
        else
        {
            Log.d(TAG, "no support for accelerometer");
        }
        // magnetic sensor (for device direction)
        if( mSensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD) != null)
        {
            Log.d(TAG, "found magnetic sensor");
            mSensorMagnetic = mSensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
        }
        else
        {
            Log.d(TAG, "no support for magnetic sensor");
        }
        // Location manager
        mLocationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        ImageButton view = this.findViewById(R.id.take_photo_white_black);
        // The listener is created but its callback is empty, and this class never enables it.
        orientationEventListener = new OrientationEventListener(this) {

            @Override
            public void onOrientationChanged(int orientation) {
            }

        };

        // Must exist before lockScreen is called, because the locker's touch listener passes every
        // event to this detector; MyGestureDetector turns a long fast fling into unlockScreen.
        gestureDetector = new GestureDetector(this, new MyGestureDetector());
        long time_taken = System.currentTimeMillis() - time_s;
        Log.d(TAG, "time for Activity startup: " + time_taken);
        //Camera UVC Permission
        final SharedPreferences prefs3 = PreferenceManager.getDefaultSharedPreferences(this);
        String camera_key = prefs3.getString("preference_camera", "0");
        // Integer.parseInt throws NumberFormatException if preference_camera is not an integer
        // string.
        int camera_id = Integer.parseInt(camera_key);
        password= prefs3.getBoolean("preference_option_password", false);
        ImageButton stop = findViewById(R.id.stop);
        // Tries to load a user-supplied icon named icon_stop_camera into the button; the button
        // starts hidden and is shown only by the video branch when activate_stop_camera is true.
        BitmapTools.LoadCustomIcon(getApplicationContext(), "icon_stop_camera", stop);
        stop.setVisibility(View.GONE);

        // SETTING UVC
        ImageButton ui = this.findViewById(R.id.settings_uvc);
        // Defaults to true, so the UVC settings button shows unless the preference was turned off.
        Boolean uvc_setting = prefs3.getBoolean("activate_setting_uvc", true);
        if (uvc_setting)
        {
            ui.setVisibility(View.VISIBLE);
        }
        else
        {
            ui.setVisibility(View.GONE);
        }
    }

    public void showDialog() {

        // Built with the application context and passed to the dialog as a custom view; its text
        // is read only when Ok is pressed.
        final EditText input = new EditText(getApplicationContext());

        new SweetAlertDialog(act, SweetAlertDialog.WARNING_TYPE)
                .setTitleText(getApplicationContext().getResources().getString(R.string.popup_titre))
                .setConfirmText("Ok")
                .setCustomView(input)
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {

                        String tmp = input.getText().toString();
                        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(act);

                        // "@null" is the default when the key is missing, which is what selects
                        // the default-code branch below.
                        String stored_password = prefs.getString("adminpassword", "@null");

                        if(stored_password.equals("@null") && tmp.equals("0000"))
                        {
                            Intent intent = new Intent(act, SettingsUvc.class);
                            startActivity(intent);
                            // finishAffinity removes this activity and the others below it in the
                            // same task, so Back from the settings screen does not return here.
                            finishAffinity();
                        }
                        else
                        {
                            // The "@null" check stops a user from typing the marker text itself as
                            // a password when none is set.
                            if(!stored_password.equals("@null") && tmp.equals(stored_password))
                            {
                                Intent intent = new Intent(act, SettingsUvc.class);
                                startActivity(intent);
                                finishAffinity();
                            }
                            else
                            {
                                Toast.makeText(getApplicationContext(), getApplicationContext().getResources().getString(R.string.popup_false), Toast.LENGTH_LONG).show();
                            }
                        }
                        // Runs after both outcomes, so a wrong entry closes the dialog and
                        // showDialog has to be called again to retry.
                        sweetAlertDialog.dismiss();
                    }
                })
                .show();
    }

    /**
     * Methode onKeyDown
     * @param keyCode
     * @param event
     * @return
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Volume up, volume down and Enter start a shot unless one is in progress; camera, focus
        // and zoom keys are consumed with no action. Returning true stops the system from also
        // acting on the key, for example changing the volume. Any other key goes to the default
        // handling.
        Log.d(TAG, "onKeyDown: " + keyCode);
        switch (keyCode)
        {
        case KeyEvent.KEYCODE_VOLUME_DOWN:
        case KeyEvent.KEYCODE_VOLUME_UP:
        {
            final SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
            String volume_keys = sharedPreferences.getString("preference_volume_keys", "volume_take_photo");
            // Guards against a second press while a burst is running, which would start another
            // chain of timers on top of the first.
            if(!isTakingPhoto) {
                this.takePicture();
            }
            return true;
        }
        case KeyEvent.KEYCODE_CAMERA:
        {
            Log.d(TAG, "KEYCODE_CAMERA");
            if( event.getRepeatCount() == 0 )
            {
            }
            return true;
        }
        case KeyEvent.KEYCODE_FOCUS:
        {
            return true;
        }
        case KeyEvent.KEYCODE_ENTER:
        {
            Log.d(TAG, "KEYCODE_ENTER");
            if(!isTakingPhoto) {
                this.takePicture();
            }
            return true;
        }
        case KeyEvent.KEYCODE_ZOOM_IN:
        case KeyEvent.KEYCODE_ZOOM_OUT:
        {
            return true;
        }
        }
        // Keys not listed above, including Back, keep their default Activity behaviour.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause()
    {
        Log.d(TAG,"onPause");
        super.onPause();
    }
    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        Log.d(TAG,"onConfigurationChanged()");
        // The activity keeps its current layout when the configuration changes; whether a change
        // reaches this method depends on the manifest's configChanges.
        super.onConfigurationChanged(newConfig); // don't do anything here
    }

    /** A user initiated request to take a photo
     *
     * @param view
     */
    public void clickedTakePhoto(View view)
    {
        // A public void method that takes a View is the signature Android requires for an
        // android:onClick handler.
        Log.d(TAG, "clickedTakePhoto");
        takePicture();
    }
    /**
     * Same as clickedTakePhoto but goes through takePictureBlackAndWhite, which sets the blackW
     * preference first.
     */
    public void clickedTakePhotoBlackAndWhite(View view)
    {
        Log.d(TAG, "clickedTakePhoto");
        takePictureBlackAndWhite();
    }

    /**
     * Methode qui gere  le retour au photobooth
     * @param view
     */

    public void clickedPreviousPage(View view){
        // back_from_camera_screen is set before Main starts so Main can see where it came from;
        // this activity is not finished, so it stays in the back stack.
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("back_from_camera_screen", true );
        editor.apply();
        Intent intent1 = new Intent(getApplicationContext(), Main.class);
        startActivity(intent1);
    }

    Bitmap getPreloadedBitmap(int resource)
    {
        // Returns null for any id that is not a key in the map.
        return preloaded_bitmap_resources.get(resource);
    }

    boolean cameraInBackground()
    {
        return camera_in_background;
    }

    /**
     *  Mode plein ecran sans bar de notification
     * @param enabled
     */
    private void setImmersiveMode(final boolean enabled)
    {
        // SYSTEM_UI_FLAG_LOW_PROFILE only dims the status and navigation bars, it does not hide
        // them; SYSTEM_UI_FLAG_VISIBLE clears that request.
        if( enabled )
        {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);//Plein ecran
        }
        else
        {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE); // normal en dehors du cadre
        }
    }

    /**
     * Methode qui permet de remetre au premier plan l'application apres l'avoir mis en background
     */
    private void setWindowFlagsForCamera()
    {
        // Keeps the screen on, shows over the lock screen when preference_show_when_locked is true
        // (the default), and sets full brightness when preference_max_brightness is true (the
        // default), otherwise follows the system brightness. It then sets camera_in_background to
        // false, the value cameraInBackground reports.
        final SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);

        // initialise window stuff
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        if( sharedPreferences.getBoolean("preference_show_when_locked", true ) )
        {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        }
        else
        {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        }

        final WindowManager.LayoutParams layout = getWindow().getAttributes();
        if( sharedPreferences.getBoolean("preference_max_brightness", true ) )
        {
            layout.screenBrightness = 1.0f;
        }
        else
        {
            layout.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE;
        }

        // Changes to the LayoutParams copy take effect only once they are written back with
        // setAttributes.
        getWindow().setAttributes(layout);
        setImmersiveMode(true);

        camera_in_background = false;
    }

    /**
     * Methode qui permet de rendre visible  le setting du photobooth
     */
    private void setWindowFlagsForSettings()
    {
        // The reverse of setWindowFlagsForCamera: rotation is unlocked, keep-on, show-when-locked
        // and the brightness override are cleared, the bars are shown normally and
        // camera_in_background becomes true.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);

        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        final WindowManager.LayoutParams layout = getWindow().getAttributes();
        layout.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE;
        getWindow().setAttributes(layout);
        setImmersiveMode(false);

        camera_in_background = true;
    }

    /**
     * Methode qui permet de recuperer la le document dans lequel la photo ou la video est securiser
     * @param video boolean
     * @return Media
     */
    private Media getLatestMedia(boolean video)
    {
        // Gets the newest image or video in shared storage. The order is date taken descending
        // with id descending as the tie-break, and only the first row is read, so the highest id
        // wins when two dates are equal. Images are limited to image/jpeg; videos are not
        // filtered. Cursor columns follow the projection: 0 is the id, 1 the date and 2 the
        // orientation, images only. Returns null when the query returns no cursor or no rows.
        Media media = null;
        Uri baseUri;
        if( video )
            baseUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        else
            baseUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        // Asks the provider for a single row through the limit parameter; since only the first row
        // is read, the result is the same whether or not the parameter is honoured.
        Uri query = baseUri.buildUpon().appendQueryParameter("limit", "1").build();
        String [] projection = video ? new String[] {VideoColumns._ID, VideoColumns.DATE_TAKEN} : new String[] {ImageColumns._ID, ImageColumns.DATE_TAKEN, ImageColumns.ORIENTATION};
        String selection = video ? "" : MediaStore.Images.ImageColumns.MIME_TYPE + "='image/jpeg'";
        String order = video ? VideoColumns.DATE_TAKEN + " DESC," + VideoColumns._ID + " DESC" : ImageColumns.DATE_TAKEN + " DESC," + ImageColumns._ID + " DESC";
        Cursor cursor = null;
        try
        {
            cursor = this.getContentResolver().query(query, projection, selection, null, order);
            if( cursor != null && cursor.moveToFirst() )
            {
                long id = cursor.getLong(0);
                long date = cursor.getLong(1);
                // Videos have no orientation column in the projection, so they carry 0.
                int orientation = video ? 0 : cursor.getInt(2);
                // Builds the content Uri of the single item, for example the images base Uri with
                // "/42" appended for id 42.
                Uri uri = ContentUris.withAppendedId(baseUri, id);
                Log.d(TAG, "found most recent uri for " + (video ? "video" : "images") + ": " + uri);
                media = new Media(id, video, uri, date, orientation);
            }
        }
        finally
        {
            // The finally block closes the cursor even when the query or a column read throws.
            if( cursor != null )
            {
                cursor.close();
            }
        }
        return media;
    }

    /**
     * Methode qui test si la mediaImage ou Video et la derniere enregistrer
     * @return Media
     */
    private Media getLatestMedia()
    {
        // Runs both queries and keeps whichever exists, or the newer one when both exist; returns
        // null when neither is found.
        Media image_media = getLatestMedia(false);
        Media video_media = getLatestMedia(true);
        Media media = null;
        if( image_media != null && video_media == null )
        {
            media = image_media;
            Log.d(TAG, "only found images");
        }
        else if( image_media == null && video_media != null )
        {
            media = video_media;
            Log.d(TAG, "only found videos");
        }
        else if( image_media != null && video_media != null )
        {
            Log.d(TAG, "found images and videos");
            Log.d(TAG, "latest image date: " + image_media.date);
            Log.d(TAG, "latest video date: " + video_media.date);
            // choose which of image/video is most recent from the media store dates
            if( image_media.date >= video_media.date )
            {
                Log.d(TAG, "latest image is newer");
                media = image_media;
            }
            else
            {
                Log.d(TAG, "latest video is newer");
                media = video_media;
            }
        }
        return media;
    }

    /**
     * Plain value holder for one MediaStore row. As a non-static inner class it also keeps a
     * reference to the activity.
     */
    class Media
    {
        public long id;
        public boolean video;
        public Uri uri;
        public long date;
        public int orientation;

        Media(long id, boolean video, Uri uri, long date, int orientation)
        {
            this.id = id;
            this.video = video;
            this.uri = uri;
            this.date = date;
            this.orientation = orientation;
        }
    }

    /** User has pressed the take picture button, or done an equivalent action to request this.
     */
    private void takePicture()
    {
        // takePicturePressed schedules the shot first; the shutter, black-and-white and shutdown
        // buttons are then hidden and isTakingPhoto is set, all on the calling UI thread before
        // any timer callback can touch the views.
        Log.d(TAG, "takePicture");
        takePicturePressed();
        ImageButton take = this.findViewById(R.id.take_photo);
        ImageButton take_b_w = this.findViewById(R.id.take_photo_white_black);
        ImageButton shutdown = this.findViewById(R.id.shutdown);

        take.setVisibility(View.GONE);
        take_b_w.setVisibility(View.GONE);
        shutdown.setVisibility(View.GONE);

        isTakingPhoto = true;
    }

    /**
     * Methode qui prepare la serie burst et lance le minuteur de la premiere photo
     */
    private void takePicturePressed()
    {
        // Works out the delay before the first shot and the burst size, tags the burst and then
        // hands off to takePictureOnTimer.
        final SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        long timer_delay = 0;
        {
            String timer = sharedPreferences.getString("preference_timer", "3");
            try
            {
                // Preference is in seconds: "3" gives 3000 ms. A value that is not an integer
                // falls back to 0, so the shot is taken with no delay.
                timer_delay = Integer.parseInt(timer) * 1000;
            }
            catch(NumberFormatException exception)
            {
                Log.e(TAG, "failed to parse preference_timer value: " + timer);
                exception.printStackTrace();
                // set back to default
                timer_delay = 0;
            }
        }
        Random r = new Random();
        // nextInt(10) + 1 gives 1 to 10, so a value of 8 happens with a probability of one in ten.
        int number_choose = r.nextInt(10) + 1;
        boolean add_problem = sharedPreferences.getBoolean("preference_add_1_photo_sometimes",true);
        // When the preference is on (the default), that one-in-ten case adds one shot to the
        // burst. Testing 4 first and going down means each value rises exactly once: 3 becomes 4,
        // and the n_burst == 2 and == 1 tests no longer match. 5 has no branch and stays 5.
        if(number_choose==8 && add_problem)
        {
            if(n_burst == 4){
                n_burst = 5;
            }
            if(n_burst == 3){
                n_burst = 4;
            }
            if(n_burst == 2){
                n_burst = 3;
            }
            if(n_burst == 1){
                n_burst = 2;
            }
        }

        // Burst Photo Sequance
        remaining_burst_photos = n_burst - 1;
        // GroupId GRP_MonthDayHoursMinutesSeconds_
        groupPhoto = "GRP_" + new SimpleDateFormat("MMddHHmmss").format(new Date()) + "_";
        // Extra time for first photo
        {
            String t = sharedPreferences.getString("preference_extra_timer_first_photo", "0");
            try {
                // Right after the assignment above the condition holds, so the extra time is added
                // on every press; later shots of the burst are scheduled from the burst runnable
                // without it. Example: timer "3" and extra "2" give 5000 ms. A parse failure here
                // resets the whole delay, not just the extra part, to 0.
                long delay = Integer.parseInt(t) * 1000;
                // only before the first photo of the burst
                if (n_burst == remaining_burst_photos + 1) timer_delay = timer_delay + delay;
            } catch (NumberFormatException excep) {
                Log.e(TAG, "failed to parse preference_extra_timer_first_photo value: " + t);
                excep.printStackTrace();
                timer_delay = 0;
            }
        }
        takePictureOnTimer(timer_delay);
    }

    /**
     * Action on Timer, by default defined in preference timer
     * @param time
     */

    private void takePictureOnTimer(final long time)     // Time wait before next take photo
    {
        // Stored as an absolute time so the countdown can compute the seconds left from the clock
        // instead of counting its own ticks.
        take_photo_time = System.currentTimeMillis() + time;
        Log.d(TAG, "take photo at: " + take_photo_time);
        /**
         * Class permettant la gestion du burst photo
         */
        class TakePictureTimerTask extends TimerTask
        {
            /**
             * Runs once on the takePictureTimer thread when the delay ends: it stops the beeps,
             * then does all view work on the UI thread, branching on the is_video preference into
             * a photo shot or a video recording.
             */
            @Override
            public void run()
            {
                // Null when beeps are disabled; cancelling stops the repeating beep at the moment
                // of the shot.
                if( beepTimerTask != null )
                {
                    beepTimerTask.cancel();
                    beepTimerTask = null;
                }
                // Views may only be touched on the UI thread, and this task runs on the Timer's
                // background thread.
                BaseMainPhoto.this.runOnUiThread(new Runnable(){
                    @Override
                    public void run() {
                        final SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(act);
                        // The countdown label is cleared and restyled: the size comes from
                        // pref_text_size_rebours in sp (default 50), and the colour is changed
                        // only when text_color_rebours is non-zero.
                        String video_print_format_s = sharedPreferences.getString("pref_text_size_rebours","50");
                        int i_format= Integer.parseInt(video_print_format_s);
                        TextView temps_video = act.findViewById(R.id.conteur);
                        int color = sharedPreferences.getInt("text_color_rebours",0);
                        if(color!=0) temps_video.setTextColor(color);
                        temps_video.setTextSize(TypedValue.COMPLEX_UNIT_SP, i_format);
                        temps_video.setText("");
                        // is_video defaults to true, so the photo branch is taken only when the
                        // preference is explicitly false.
                        if (!sharedPreferences.getBoolean("is_video", true)) {
                            ImageView focus_b = findViewById(R.id.focus);
                            View focus_big = (ImageView) findViewById(R.id.focus_big);
                            // The large focus overlay is shown for one second as a flash cue; the
                            // delayed runnable below hides it again.
                            focus_big.setVisibility(View.VISIBLE);
                            // start sound here for remote control to work!
                            new Thread(new Runnable() {
                                public void run() {
                                    MediaPlayer mp = MediaPlayer.create(act, R.raw.photo1);
                                    mp.start();
                                    mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                                        @Override
                                        public void onCompletion(MediaPlayer mp)
                                        {
                                            mp.release();

                                        }
                                    });
                                }
                            }).start();
                            // The subclass captures the photo here and has to set picFile or
                            // picDocumentFile before the runnable below reads it 1000 ms later.
                            startTakingPhoto();
                            // A Handler created here is bound to the UI thread's looper, so the
                            // delayed runnable runs on the main thread as well.
                            Handler handler = new Handler();
                            handler.postDelayed(new Runnable() {
                                long counter_time = 0;         // temps en fonction du timer ecouler
                                private boolean first = false; // boolean pour le premier attente
                                public void run() {
                                    ImageView focus_big = findViewById(R.id.focus_big);
                                    focus_big.setVisibility(View.GONE);
                                    SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(act);
                                    ImageView focus_b = act.findViewById(R.id.focus);
                                    // Restores the normal focus icon: a custom icon if BitmapTools
                                    // can load icon_photo_focus, otherwise the bundled drawable.
                                    if (!BitmapTools.LoadCustomIcon(getApplicationContext(), "icon_photo_focus", focus_b)) focus_b.setImageResource(R.drawable.focus);
                                    Log.d(TAG, " AvANT remaining_burst_photos: " + remaining_burst_photos);
                                    // 1 photo Burst
                                    if(n_burst==1 && remaining_burst_photos==0) {
                                        SharedPreferences.Editor editor = sharedPreferences.edit();
                                        // A shot saved through the SD card document API is stored
                                        // as its Uri string, a local file as its absolute path.
                                        if (picDocumentFile != null) {
                                            editor.putString("photo1", String.valueOf(picDocumentFile.getUri()));
                                        } else {
                                            editor.putString("photo1", picFile.getAbsolutePath());
                                        }
                                        editor.apply();
                                        ImageView view = findViewById(R.id.feu1);
                                        // LoadCustomIcon returning false means no custom
                                        // icon_led_on was applied, so the bundled green drawable
                                        // for the current theme is used instead.
                                        boolean custom_icon = BitmapTools.LoadCustomIcon(getApplicationContext(), "icon_led_on", view);
                                        if (!custom_icon) {
                                            String th = sharedPreferences.getString("preference_apparence_general", "0");
                                            if(Integer.parseInt(th) == 0)
                                            {
                                                view.setImageResource(R.drawable.ic_vert_allem_dark);
                                            }
                                            else
                                            {
                                                view.setImageResource(R.drawable.ic_vert_allem);
                                            }
                                        }
                                        // The last shot of the burst opens the Sechage screen;
                                        // this activity is not finished here.
                                        Intent intent1 = new Intent(getApplicationContext(), Sechage.class);
                                        startActivity(intent1);
                                    }
                                    //2 photo Burst
                                    if(n_burst==2) {
                                        if (remaining_burst_photos == 1) {
                                            SharedPreferences.Editor editor = sharedPreferences.edit();
                                            if (picDocumentFile != null) {
                                                editor.putString("photo1", String.valueOf(picDocumentFile.getUri()));
                                            } else {
                                                editor.putString("photo1", picFile.getAbsolutePath());
                                            }
                                            editor.apply();
                                            ImageView view = findViewById(R.id.feu1);
                                            boolean custom_icon = BitmapTools.LoadCustomIcon(getApplicationContext(), "icon_led_on", view);
                                            if (!custom_icon) {
                                                String th = sharedPreferences.getString("preference_apparence_general", "0");
                                                if(Integer.parseInt(th) == 0)
                                                {
                                                    view.setImageResource(R.drawable.ic_vert_allem_dark);
                                                }
                                                else
                                                {
                                                    view.setImageResource(R.drawable.ic_vert_allem);
                                                }
                                            }
                                            // Reveals the LED of the next shot before that shot is
                                            // scheduled.
                                            ImageView img = findViewById(R.id.feu2);
                                            img.setVisibility(View.VISIBLE);
                                        }
                                        if (remaining_burst_photos == 0) {

                                            SharedPreferences.Editor editor = sharedPreferences.edit();
                                            if (picDocumentFile != null) {
                                                editor.putString("photo2", String.valueOf(picDocumentFile.getUri()));
                                            } else {
                                                editor.putString("photo2", picFile.getAbsolutePath());
                                            }
                                            editor.apply();
                                            ImageView view = findViewById(R.id.feu2);
                                            boolean custom_icon = BitmapTools.LoadCustomIcon(getApplicationContext(), "icon_led_on", view);
                                            if (!custom_icon) {
                                                String th = sharedPreferences.getString("preference_apparence_general", "0");
                                                if(Integer.parseInt(th) == 0)
                                                {
                                                    view.setImageResource(R.drawable.ic_vert_allem_dark);
                                                }
                                                else
                                                {
                                                    view.setImageResource(R.drawable.ic_vert_allem);
                                                }
                                            }
                                            Intent intent1 = new Intent(getApplicationContext(), Sechage.class);
                                            startActivity(intent1);
                                        }
                                    }
                                    //3 photo Burst
                                    if(n_burst==3) {
                                        // First of three shots; for each shot the n_burst blocks
                                        // differ only in the slot, the LED view and whether
                                        // Sechage opens.
                                        if (remaining_burst_photos == 2) {
                                            SharedPreferences.Editor editor = sharedPreferences.edit();
                                            if (picDocumentFile != null) {
                                                editor.putString("photo1", String.valueOf(picDocumentFile.getUri()));
                                            } else {
                                                editor.putString("photo1", picFile.getAbsolutePath());
                                            }
                                            editor.apply();
                                            ImageView view = findViewById(R.id.feu1);
                                            String icon = sharedPreferences.getString("icon_led_on_uri","@null");
                                                boolean custom_icon = BitmapTools.LoadCustomIcon(getApplicationContext(), "icon_led_on", view);
                                                if (!custom_icon) {
                                                    String th = sharedPreferences.getString("preference_apparence_general", "0");
                                                    if(Integer.parseInt(th) == 0)
                                                    {
                                                        view.setImageResource(R.drawable.ic_vert_allem_dark);
                                                    }
                                                    else
                                                    {
                                                        view.setImageResource(R.drawable.ic_vert_allem);
                                                    }
                                                }
                                            }
                                        if (remaining_burst_photos == 1) {
                                            SharedPreferences.Editor editor = sharedPreferences.edit();
                                            if (picDocumentFile != null) {
                                                editor.putString("photo2", String.valueOf(picDocumentFile.getUri()));
                                            } else {
                                                editor.putString("photo2", picFile.getAbsolutePath());
                                            }
                                            editor.apply();
                                            ImageView view = findViewById(R.id.feu2);
                                            boolean custom_icon = BitmapTools.LoadCustomIcon(getApplicationContext(), "icon_led_on", view);
                                            if (!custom_icon) {
                                                String th = sharedPreferences.getString("preference_apparence_general", "0");
                                                if(Integer.parseInt(th) == 0)
                                                {
                                                    view.setImageResource(R.drawable.ic_vert_allem_dark);
                                                }
                                                else
                                                {
                                                    view.setImageResource(R.drawable.ic_vert_allem);
                                                }
                                            }
                                            ImageView img = findViewById(R.id.feu3);
                                            img.setVisibility(View.VISIBLE);
                                        }
                                        if (remaining_burst_photos == 0) {
                                            SharedPreferences.Editor editor = sharedPreferences.edit();
                                            if (picDocumentFile != null) {
                                                editor.putString("photo3", String.valueOf(picDocumentFile.getUri()));
                                            } else {
                                                editor.putString("photo3", picFile.getAbsolutePath());
                                            }
                                            editor.apply();
                                            ImageView view = findViewById(R.id.feu3);
                                            boolean custom_icon = BitmapTools.LoadCustomIcon(getApplicationContext(), "icon_led_on", view);
                                            if (!custom_icon) {
                                                String th = sharedPreferences.getString("preference_apparence_general", "0");
                                                if(Integer.parseInt(th) == 0)
                                                {
                                                    view.setImageResource(R.drawable.ic_vert_allem_dark);
                                                }
                                                else
                                                {
                                                    view.setImageResource(R.drawable.ic_vert_allem);
                                                }
                                            }
                                            Intent intent1 = new Intent(getApplicationContext(), Sechage.class);
                                            startActivity(intent1);
                                        }
                                    }
                                    //4 photo Burst
                                    if(n_burst==4) {
                                        if (remaining_burst_photos == 3) {
                                            SharedPreferences.Editor editor = sharedPreferences.edit();
                                            if (picDocumentFile != null) {
                                                editor.putString("photo1", String.valueOf(picDocumentFile.getUri()));
                                            } else {
                                                editor.putString("photo1", picFile.getAbsolutePath());
                                            }
                                            editor.apply();
                                            ImageView view = findViewById(R.id.feu1);
                                            boolean custom_icon = BitmapTools.LoadCustomIcon(getApplicationContext(), "icon_led_on", view);
                                            if (!custom_icon) {
                                                String th = sharedPreferences.getString("preference_apparence_general", "0");
                                                if(Integer.parseInt(th) == 0)
                                                {
                                                    view.setImageResource(R.drawable.ic_vert_allem_dark);
                                                }
                                                else
                                                {
                                                    view.setImageResource(R.drawable.ic_vert_allem);
                                                }                                            }
                                        }
                                        if (remaining_burst_photos == 2) {
                                            SharedPreferences.Editor editor = sharedPreferences.edit();
                                            if (picDocumentFile != null) {
                                                editor.putString("photo2", String.valueOf(picDocumentFile.getUri()));
                                            } else {
                                                editor.putString("photo2", picFile.getAbsolutePath());
                                            }
                                            editor.apply();
                                            ImageView view = findViewById(R.id.feu2);
                                            boolean custom_icon = BitmapTools.LoadCustomIcon(getApplicationContext(), "icon_led_on", view);
                                            if (!custom_icon) {
                                                String th = sharedPreferences.getString("preference_apparence_general", "0");
                                                if(Integer.parseInt(th) == 0)
                                                {
                                                    view.setImageResource(R.drawable.ic_vert_allem_dark);
                                                }
                                                else
                                                {
                                                    view.setImageResource(R.drawable.ic_vert_allem);
                                                }                                            }
                                        }
                                        if (remaining_burst_photos == 1) {
                                            SharedPreferences.Editor editor = sharedPreferences.edit();
                                            if (picDocumentFile != null) {
                                                editor.putString("photo3", String.valueOf(picDocumentFile.getUri()));
                                            } else {
                                                editor.putString("photo3", picFile.getAbsolutePath());
                                            }
                                            editor.apply();
                                            ImageView view = findViewById(R.id.feu3);
                                            boolean custom_icon = BitmapTools.LoadCustomIcon(getApplicationContext(), "icon_led_on", view);
                                            if (!custom_icon) {
                                                String th = sharedPreferences.getString("preference_apparence_general", "0");
                                                if(Integer.parseInt(th) == 0)
                                                {
                                                    view.setImageResource(R.drawable.ic_vert_allem_dark);
                                                }
                                                else
                                                {
                                                    view.setImageResource(R.drawable.ic_vert_allem);
                                                }
                                            }
                                            ImageView img = findViewById(R.id.feu4);
                                            img.setVisibility(View.VISIBLE);
                                        }
                                        if (remaining_burst_photos == 0) {
                                            SharedPreferences.Editor editor = sharedPreferences.edit();
                                            if (picDocumentFile != null) {
                                                editor.putString("photo4", String.valueOf(picDocumentFile.getUri()));
                                            } else {
                                                editor.putString("photo4", picFile.getAbsolutePath());
                                            }
                                            editor.apply();
                                            ImageView view = findViewById(R.id.feu4);
                                            boolean custom_icon = BitmapTools.LoadCustomIcon(getApplicationContext(), "icon_led_on", view);
                                            if (!custom_icon) {
                                                String th = sharedPreferences.getString("preference_apparence_general", "0");
                                                if(Integer.parseInt(th) == 0)
                                                {
                                                    view.setImageResource(R.drawable.ic_vert_allem_dark);
                                                }
                                                else
                                                {
                                                    view.setImageResource(R.drawable.ic_vert_allem);
                                                }
                                            }
                                            Intent intent1 = new Intent(getApplicationContext(), Sechage.class);
                                            startActivity(intent1);
                                        }
                                    }
                                    // 5 photo burst
                                    if(n_burst==5) {
                                        if (remaining_burst_photos == 4) {
                                            SharedPreferences.Editor editor = sharedPreferences.edit();
                                            if (picDocumentFile != null) {
                                                editor.putString("photo1", String.valueOf(picDocumentFile.getUri()));
                                            } else {
                                                editor.putString("photo1", picFile.getAbsolutePath());
                                            }
                                            editor.apply();
                                            ImageView view = findViewById(R.id.feu1);
                                            boolean custom_icon = BitmapTools.LoadCustomIcon(getApplicationContext(), "icon_led_on", view);
                                            if (!custom_icon) {
                                                String th = sharedPreferences.getString("preference_apparence_general", "0");
                                                if(Integer.parseInt(th) == 0)
                                                {
                                                    view.setImageResource(R.drawable.ic_vert_allem_dark);
                                                }
                                                else
                                                {
                                                    view.setImageResource(R.drawable.ic_vert_allem);
                                                }                                            }
                                        }
                                        if (remaining_burst_photos == 3) {
                                            SharedPreferences.Editor editor = sharedPreferences.edit();
                                            if (picDocumentFile != null) {
                                                editor.putString("photo2", String.valueOf(picDocumentFile.getUri()));
                                            } else {
                                                editor.putString("photo2", picFile.getAbsolutePath());
                                            }
                                            editor.apply();
                                            ImageView view = findViewById(R.id.feu2);
                                            boolean custom_icon = BitmapTools.LoadCustomIcon(getApplicationContext(), "icon_led_on", view);
                                            if (!custom_icon) {
                                                String th = sharedPreferences.getString("preference_apparence_general", "0");
                                                if(Integer.parseInt(th) == 0)
                                                {
                                                    view.setImageResource(R.drawable.ic_vert_allem_dark);
                                                }
                                                else
                                                {
                                                    view.setImageResource(R.drawable.ic_vert_allem);
                                                }                                            }
                                        }
                                        if (remaining_burst_photos == 2) {
                                            SharedPreferences.Editor editor = sharedPreferences.edit();
                                            if (picDocumentFile != null) {
                                                editor.putString("photo3", String.valueOf(picDocumentFile.getUri()));
                                            } else {
                                                editor.putString("photo3", picFile.getAbsolutePath());
                                            }
                                            editor.apply();
                                            ImageView view = findViewById(R.id.feu3);
                                            boolean custom_icon = BitmapTools.LoadCustomIcon(getApplicationContext(), "icon_led_on", view);
                                            if (!custom_icon) {
                                                String th = sharedPreferences.getString("preference_apparence_general", "0");
                                                if(Integer.parseInt(th) == 0)
                                                {
                                                    view.setImageResource(R.drawable.ic_vert_allem_dark);
                                                }
                                                else
                                                {
                                                    view.setImageResource(R.drawable.ic_vert_allem);
                                                }                                            }
                                        }
                                        if (remaining_burst_photos == 1) {
                                            SharedPreferences.Editor editor = sharedPreferences.edit();
                                            if (picDocumentFile != null) {
                                                editor.putString("photo4", String.valueOf(picDocumentFile.getUri()));
                                            } else {
                                                editor.putString("photo4", picFile.getAbsolutePath());
                                            }
                                            editor.apply();
                                            ImageView view = findViewById(R.id.feu4);
                                            boolean custom_icon = BitmapTools.LoadCustomIcon(getApplicationContext(), "icon_led_on", view);
                                            if (!custom_icon) {
                                                String th = sharedPreferences.getString("preference_apparence_general", "0");
                                                if(Integer.parseInt(th) == 0)
                                                {
                                                    view.setImageResource(R.drawable.ic_vert_allem_dark);
                                                }
                                                else
                                                {
                                                    view.setImageResource(R.drawable.ic_vert_allem);
                                                }                                            }
                                            ImageView img = findViewById(R.id.feu5);
                                            img.setVisibility(View.VISIBLE);
                                        }
                                        if (remaining_burst_photos == 0) {
                                            SharedPreferences.Editor editor = sharedPreferences.edit();
                                            if (picDocumentFile != null) {
                                                editor.putString("photo5", String.valueOf(picDocumentFile.getUri()));
                                            } else {
                                                editor.putString("photo5", picFile.getAbsolutePath());
                                            }
                                            editor.apply();
                                            ImageView view = findViewById(R.id.feu5);
                                            boolean custom_icon = BitmapTools.LoadCustomIcon(getApplicationContext(), "icon_led_on", view);
                                            if (!custom_icon) {
                                                String th = sharedPreferences.getString("preference_apparence_general", "0");
                                                if(Integer.parseInt(th) == 0)
                                                {
                                                    view.setImageResource(R.drawable.ic_vert_allem_dark);
                                                }
                                                else
                                                {
                                                    view.setImageResource(R.drawable.ic_vert_allem);
                                                }                                            }
                                            Intent intent1 = new Intent(getApplicationContext(), Sechage.class);
                                            startActivity(intent1);
                                        }
                                    }
                                    // The decrement comes after the slot is stored. Once the last
                                    // shot (0) is handled the counter becomes -1 and no further
                                    // shot is scheduled; it stays -1 until the next press resets
                                    // it.
                                    remaining_burst_photos--;
                                    if(remaining_burst_photos>-1) {
                                        String timer = sharedPreferences.getString("preference_timer", "3");
                                        long time = 0;
                                        try {
                                            // Later shots wait only the plain preference_timer
                                            // delay, for example 3000 ms for "3", with no
                                            // first-photo extra.
                                            time = Integer.parseInt(timer) * 1000;

                                        } catch (NumberFormatException exception) {
                                            Log.e(TAG, "failed to parse preference_timer value: " + timer);
                                            exception.printStackTrace();
                                            // set back to default
                                            time = 0;
                                        }
                                        // Calling takePictureOnTimer again also restarts the beep
                                        // timer and a new on-screen countdown for this shot.
                                        takePictureOnTimer(time);
                                    }
                                }
                            }, 1000);
                        } else {
                            // Maximum duration in seconds, default 10; a value that is not an
                            // integer gives 0, which ends the recording on the first tick.
                            String timer = sharedPreferences.getString("preference_video_max_duration",
                                    "10");
                            long time = 0;
                            try
                            {
                                time = Integer.parseInt(timer) * 1000;
                            }
                            catch(NumberFormatException exception)
                            {
                                Log.e(TAG, "failed to parse preference_video_max_duration value: " + timer);
                                exception.printStackTrace();
                                time = 0;
                            }
                            video_start_time = System.currentTimeMillis();
                            ProgressBar bar_video = findViewById(R.id.progressBar1);
                            bar_video.setVisibility(View.VISIBLE);
                            // The stop button appears during recording only when
                            // activate_stop_camera is true; it is off by default.
                            Boolean activ_stop_camera = sharedPreferences.getBoolean("activate_stop_camera", false);
                            View stop = findViewById(R.id.stop);

                            if(activ_stop_camera)
                            {
                                stop.setVisibility(View.VISIBLE);
                            }
                            temps_video.setText("");
                            // The subclass starts recording here, after the start time is set so
                            // the countdown measures from just before recording starts.
                            startTakingVideo();
                            Handler h = new Handler();
                            // The anonymous runnable below needs an effectively final copy of the
                            // duration.
                            long finalTime = time;
                            // Runs right away and then once a second on the UI thread.
                            // counter_time counts ticks (1000 per run) while the text uses the
                            // real clock, and the loop ends when the ticks reach the duration or
                            // video_end is set. Example: 10000 ms ends on the tenth run, when
                            // counter_time equals 10000.
                            h.postDelayed(new Runnable() {
                                long counter_time = 0;
                                private boolean first = false;

                                public void run() {
                                    counter_time = counter_time + 1000;
                                    SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(act);
                                    TextView counterTV = act.findViewById(R.id.decomptevideo);
                                    Log.d(TAG, "conterTimer counter_time=" + counter_time + "  time=" + finalTime);
                                    String video_print_format_s = sharedPreferences.getString("pref_text_size_rebours", "50");
                                    int i_format = Integer.parseInt(video_print_format_s);
                                    // The video countdown is two thirds of the photo countdown
                                    // size: 50 gives 50 - 16 = 34 sp, because integer division
                                    // rounds 50 / 3 down to 16.
                                    counterTV.setTextSize(TypedValue.COMPLEX_UNIT_SP, i_format - (i_format / 3));
                                    int color = sharedPreferences.getInt("text_color_rebours", 0);
                                    if (color != 0) counterTV.setTextColor(color);
                                    // Time left = configured duration minus elapsed time. Example:
                                    // 10 s configured and 2.5 s elapsed gives 7500 ms, shown as
                                    // 0:00:07.
                                    long diffInMs = finalTime - ((System.currentTimeMillis()) - video_start_time);
                                    // Splits the milliseconds into h:mm:ss. Example: 3725000 ms is
                                    // 3725 s, which gives 5 s, then 62 min with 2 left over, then
                                    // 1 h, shown as "1:02:05".
                                    long diffInSec = diffInMs / 1000;
                                    int seconds = (int) (diffInSec % 60);
                                    diffInSec /= 60;
                                    int minutes = (int) (diffInSec % 60);
                                    diffInSec /= 60;
                                    long hours = diffInSec;
                                    String time_remaining = hours + ":" + String.format("%02d", minutes) + ":" + String.format("%02d", seconds);
                                    counterTV.setText("" + time_remaining);
                                    if (counter_time < finalTime && !video_end) h.postDelayed(this, 1000);
                                    else {
                                        counterTV.setText("");
                                        ProgressBar bar_video = act.findViewById(R.id.progressBar1);
                                        bar_video.setVisibility(View.GONE);
                                        // The stop request may take effect later, so the runnable
                                        // checks again one second later. Since counter_time keeps
                                        // growing, the next run lands in this branch again and
                                        // calls saveTheNewVideo once isVideoRecording reports
                                        // false.
                                        if (isVideoRecording()) {
                                            stopRecordingVideo();
                                            h.postDelayed(this, 1000);
                                        } else {
                                            saveTheNewVideo();
                                        }
                                    }
                                }
                            }, 0);
                        }

                    }});

            }
        }
        // run the timer task
        takePictureTimer.schedule(takePictureTimerTask = new TakePictureTimerTask(), time);


        // count down to taking the photos/videos
        final SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        // Beeping is on by default; when it is off, beepTimerTask stays null and the shot task has
        // nothing to cancel.
        final boolean timer_beep = sharedPreferences.getBoolean("preference_timer_beep", true);
        if( timer_beep )
        {
            // play sound
            class BeepTimerTask extends TimerTask
            {
                /**
                 * Plays one beep per run and releases each player when playback ends. Exceptions
                 * are swallowed because an uncaught exception in a TimerTask ends the Timer's
                 * thread, which would make later schedule calls on beepTimer throw.
                 */
                @Override
                public void run()
                {
                    try
                    {
                        MediaPlayer mp = MediaPlayer.create(act, R.raw.beep);
                        mp.start();
                        mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mp) {
                                mp.release();

                            }
                        });
                    }
                    catch(Exception e)
                    {
                    }

                }
            }
            // Starts at once and repeats every 1000 ms until TakePictureTimerTask cancels it,
            // giving about one beep per second of countdown; a 3000 ms delay gives beeps at 0, 1
            // and 2 s, and perhaps one more at 3 s depending on which timer runs first.
            beepTimer.schedule(beepTimerTask = new BeepTimerTask(), 0, 1000);
        }
        // The countdown Handler is bound to the looper of the calling thread; takePictureOnTimer
        // is called from click and key handlers and from the burst runnable, all on the UI thread.
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            long counter_time = 0;
            private boolean first = false;
            public void run() {
                // The division rounds up: 2400 ms left gives (2400 + 999) / 1000 = 3, so the label
                // shows 3 until a full second has passed.
                long remaining_time =  (take_photo_time - System.currentTimeMillis() + 999) / 1000; // round up to nearest second
                counter_time = counter_time + 1000;
                TextView counterTV = act.findViewById(R.id.conteur);
                SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(act);
                Log.d(TAG, "conterTimer counter_time=" + counter_time + "  time=" +  time);
                String video_print_format_s = sharedPreferences.getString("pref_text_size_rebours","50");
                int i_format= Integer.parseInt(video_print_format_s);
                int color = sharedPreferences.getInt("text_color_rebours",0);
                if(color!=0) counterTV.setTextColor(color);
                counterTV.setTextSize(TypedValue.COMPLEX_UNIT_SP, i_format);
                counterTV.setText("" + remaining_time);
                // Example with 3000 ms: runs at 0 s (counter 1000), 1 s (2000) and 2 s (3000, no
                // repost), showing 3, 2, 1. With a delay of 0 it runs once.
                if(counter_time < time) handler.postDelayed(this, 1000);
            }
        }, 0);
    }

    /**
     * Methode  Prise Photo en Noir&Blanc
     */
    private void takePictureBlackAndWhite()
    {
        // blackW is set before the shot is scheduled so it is already true when the subclass
        // captures; apart from the reset in onCreate, nothing in this class sets it back to false.
        final SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor  = sharedPreferences.edit();
        editor.putBoolean("blackW", true);
        editor.apply();
        Log.d(TAG, "takePicture");
        takePicturePressed();
        ImageButton take = this.findViewById(R.id.take_photo);
        ImageButton take_b_w = this.findViewById(R.id.take_photo_white_black);
        ImageButton shutdown = this.findViewById(R.id.shutdown);

        take.setVisibility(View.GONE);
        take_b_w.setVisibility(View.GONE);
        shutdown.setVisibility(View.GONE);

        isTakingPhoto = true;
    }

    /**
     * Permet la gestion du mode veille
     */
    void lockScreen() {
        // After this, every touch on the locker layout goes to gestureDetector, and only a fling
        // long and fast enough, handled in MyGestureDetector, unlocks.
        ViewGroup rootLayer = findViewById(R.id.locker);
        rootLayer.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch( View v, MotionEvent event )
            {
                return gestureDetector.onTouchEvent(event);
            }
        });
        screen_is_locked = true;
    }

    /**
     * Permet la gestion du deverouillage de la camera
     */
    void unlockScreen() {
        ViewGroup rootLayer = findViewById(R.id.locker);
        // Removing the listener gives the locker layout back its normal touch handling.
        rootLayer.setOnTouchListener(null);
        screen_is_locked = false;
    }

    /**
     * permet de tester si la camera est verrouiller
     * @return
     */
    boolean isScreenLocked() {
        return screen_is_locked;
    }
    /**
     * Methode qui signale au systeme la nouvelle photo ou video
     * @param file
     * @param picture
     * @param video
     */
    public void broadcastFile(final File file, final boolean picture, final boolean video)
    {
        // Directories are skipped, so the call getOutputMediaFile makes after creating the folder
        // has no effect. For files, the media scanner is asked to index the path, and a
        // new-picture or new-video broadcast is sent for apps that listen for it.
        if( file.isDirectory() )
        {
        }
        else
        {
            MediaScannerConnection.scanFile(
                    this,
                    new String[] { file.getAbsolutePath() },
                    null,
                    new MediaScannerConnection.OnScanCompletedListener() {
                        public void onScanCompleted(String path, Uri uri) {
                            Log.d("ExternalStorage", "Scanned " + path + ":");
                            Log.d("ExternalStorage", "-> uri=" + uri);
                        }
                    }
            );

            if( picture )
            {
                this.sendBroadcast(new Intent(Camera.ACTION_NEW_PICTURE, Uri.fromFile(file)));
                // The picture broadcast is also sent under the plain
                // com.android.camera.NEW_PICTURE action name, so listeners registered for that
                // name receive it too.
                sendBroadcast(new Intent("com.android.camera.NEW_PICTURE", Uri.fromFile(file)));

            }
            else if( video )
            {
                this.sendBroadcast(new Intent(Camera.ACTION_NEW_VIDEO, Uri.fromFile(file)));
            }
        }
    }

    /**
     * Dossier de sauvegarde choisi dans les preferences
     * @return
     */
    private String getSaveLocation()
    {
        final SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        // Defaults to photoboothMini, which getImageFolder places under DCIM.
        return sharedPreferences.getString("preference_save_location", "photoboothMini");
    }

    static File getBaseFolder() {
        // The shared public DCIM directory on external storage.
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
    }
    /**
     * A trailing slash is dropped, then a name starting with "/" is used as an absolute path and
     * any other name is resolved under DCIM: "Booth/" gives DCIM/Booth. A lone "/" becomes empty
     * and resolves to DCIM itself.
     */
    static File getImageFolder(String folder_name) {
        File file = null;
        if( folder_name.length() > 0 && folder_name.lastIndexOf('/') == folder_name.length()-1 )
        {
            // ignore final '/' character
            folder_name = folder_name.substring(0, folder_name.length()-1);
        }
        if( folder_name.startsWith("/") )
        {
            file = new File(folder_name);
        }
        else {
            file = new File(getBaseFolder(), folder_name);
        }
        return file;
    }
    /**
     * Same resolution rules as getImageFolder; it is used with the fixed name from
     * getSaveLocationInterne.
     */
    static File getImageFolderIntern(String folder_name) {
        File file = null;
        if( folder_name.length() > 0 && folder_name.lastIndexOf('/') == folder_name.length()-1 )
        {
            // ignore final '/' character
            folder_name = folder_name.substring(0, folder_name.length()-1);
        }
        if( folder_name.startsWith("/") )
        {
            file = new File(folder_name);
        }
        else {
            file = new File(getBaseFolder(), folder_name);
        }
        return file;
    }
    public File getImageFolder()
    {
        return getImageFolder( getSaveLocation() );
    }

    public File getImageFolderIntern()
    {
        return getImageFolderIntern( getSaveLocationInterne() );
    }

    /**
     * Returns null when the folder cannot be created or the type is unknown. Names are IMG_ or
     * VID_ followed by the tag and a yyyyMMddHHmmss time stamp; when a name is taken, _2 up to
     * _100 is appended. If all 100 names exist, the loop ends without a break and the _100 name is
     * returned as is.
     */
    public File getOutputMediaFile(int type,String tag)
    {
        File mediaStorageDir = getImageFolder();

        // Create the storage directory if it does not exist
        if (!mediaStorageDir.exists()) {
            if (!mediaStorageDir.mkdirs()) {
                Log.e(TAG, "failed to create directory");
                return null;
            }
            // Inform the Gallery Application, that a new file has been added
            broadcastFile(mediaStorageDir, false, false);
        }
        // Create a media file name
        String timeStamp = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
        File mediaFile = null;

        for(int i = 1;i<=100;i++)
        {
            String append = "";
            if( i > 1 )
                append = "_" + i;
            if(type == MEDIA_TYPE_IMAGE){
                mediaFile = new File(mediaStorageDir.getPath() + File.separator + "IMG_"+ tag +timeStamp + append + ".jpg");
            } else if(type == MEDIA_TYPE_VIDEO) {
                mediaFile = new File(mediaStorageDir.getPath() + File.separator + "VID_"+ tag +timeStamp + append + ".mp4");
            } else {
                return null;
            }
            // ensure we don't overwrite an existing file
            if( !mediaFile.exists() )
            {
                break;
            }
        }
        Log.d(TAG, "getOutputMediaFile returns: " + mediaFile);
        return mediaFile;
    }
    /**
     * Uses the storage tree Uri saved in preference_save_location_ext_sdcard_uri and looks inside
     * it for a child named photoboothMini, creating it if absent. The file is created with its
     * MIME type and a name of the form IMG_ or VID_, tag and time stamp. When the tree is missing,
     * read-only or not a folder, a toast is shown and null is returned; an unknown type also
     * returns null.
     */
    public DocumentFile getOutputMediaFileFromSdcard(int type,String tag) {
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        DocumentFile mediaFile = null;
        DocumentFile mainFolder = DocumentFile.fromTreeUri(this,
                Uri.parse(prefs.getString("preference_save_location_ext_sdcard_uri", "@null")));
        // checking if photoboothMini folder exist
        if (mainFolder.exists() && mainFolder.canWrite() && mainFolder.isDirectory()) {
                mainFolder.listFiles();
            DocumentFile mediaStorageDir = null;
                // Scans every child, so if several have the name, the last one listed is used.
                for (DocumentFile file : mainFolder.listFiles())
                {
                    if (file.getName().equals("photoboothMini"))
                    {
                        mediaStorageDir = file;
                    }
                }
            if (mediaStorageDir == null)
            {
                mediaStorageDir = mainFolder.createDirectory("photoboothMini");
            }
            String timeStamp = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
            if(type == MEDIA_TYPE_IMAGE)
            {
                mediaFile = mediaStorageDir.createFile("image/jpeg", "IMG_"+ tag +timeStamp + ".jpg");
            } else if(type == MEDIA_TYPE_VIDEO) {
                mediaFile = mediaStorageDir.createFile("video/mp4", "VID_"+ tag +timeStamp + ".mp4");
            } else {
                return null;
            }
            Log.d(TAG, "getOutputMediaFile returns: " + mediaFile);
        }else {
            Toast.makeText(getApplicationContext(), getApplicationContext().getResources().getString(R.string.sdcardko), Toast.LENGTH_LONG).show();
        }

        return mediaFile;
    }

    private String getSaveLocationInterne()
    {
        // Fixed folder name for getImageFolderIntern, resolved under DCIM.
        return "photoboothMini";
    }

    /**
     * Created in onCreate; lockScreen relies on it being set.
     */
    private GestureDetector gestureDetector;

    //Swipe to unlock screen
    class MyGestureDetector extends GestureDetector.SimpleOnGestureListener
    {
        /**
         * Unlocks when the fling is both longer than 160 dp and faster than the system's minimum
         * fling speed. Squares are compared to avoid a square root. Example: at density 2.0 the
         * distance limit is (int)(320 + 0.5) = 320 px, so a 300 px swipe is ignored. Any
         * exception, for example from a null start event, is caught and leaves the screen locked.
         */
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
        {
            try {
                Log.d(TAG, "from " + e1.getX() + " , " + e1.getY() + " to " + e2.getX() + " , " + e2.getY());
                final ViewConfiguration vc = ViewConfiguration.get(BaseMainPhoto.this);
                final int swipe_min_distance = (int)(160 * getResources().getDisplayMetrics().density + 0.5f); // convert 160dp to pixels
                final int swipe_min_velocity = vc.getScaledMinimumFlingVelocity();
                Log.d(TAG, "from " + e1.getX() + " , " + e1.getY() + " to " + e2.getX() + " , " + e2.getY());
                Log.d(TAG, "swipeMinDistance: " + swipe_min_distance);
                float diffx = e1.getX() - e2.getX();
                float diffy = e1.getY() - e2.getY();
                if(diffx*diffx+diffy*diffy > swipe_min_distance*swipe_min_distance && velocityX*velocityX+velocityY*velocityY > swipe_min_velocity*swipe_min_velocity) {
                    unlockScreen();
                }
            }catch (Exception e){
                // nothing
            }

            return false;
        }

        @Override
        public boolean onDown(MotionEvent e){
            return true;
        }

    }

    /**
     * Called from the video branch after the progress bar is shown and video_start_time is set.
     */
    protected abstract void startTakingVideo();

    /**
     * Called when the time is up or video_end is set while isVideoRecording still reports true; it
     * may be called more than once.
     */
    protected abstract void stopRecordingVideo();

    /**
     * Called once the countdown has ended and isVideoRecording reports false.
     */
    protected abstract void saveTheNewVideo();

    /**
     * Called once per shot of a burst; the implementation has to set picFile or picDocumentFile
     * within 1000 ms, because the burst runnable reads it then.
     */
    protected abstract void startTakingPhoto();

}
