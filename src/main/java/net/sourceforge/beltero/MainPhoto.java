/*
 * Runs the camera screen. onCreate reads stored preferences to pick the orientation, the dark or
 * light layout, and the camera and mode that Preview starts in, then adds Preview to the layout.
 * onResume registers sensor, orientation and location listeners that pass readings to Preview, and
 * calls layoutUI to set up the buttons; onPause removes those listeners. Key presses and button
 * handlers go to takePicture, takePictureBlackAndWhite or Preview methods. The class also names
 * output files in a DCIM-based folder or an SD-card tree, asks the media scanner to index them,
 * reports free space, guards camera settings behind a password dialog, and unlocks a locked screen
 * on a swipe. The "blackW" preference is cleared in onCreate and set before a black-and-white
 * capture, so that choice travels through shared preferences.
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
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.provider.MediaStore.Images.ImageColumns;
import android.provider.MediaStore.Video.VideoColumns;
import android.util.Log;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.Surface;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.documentfile.provider.DocumentFile;

import cn.pedant.SweetAlert.SweetAlertDialog;

import helpers.BitmapTools;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

/**
 * Most methods here call preview without a null check, so they rely on onCreate having created it;
 * layoutUI and onSaveInstanceState are the exceptions that test it first.
 */
public class MainPhoto extends Activity {


    private static final String ACTION_USB_PERMISSION = "net.sourceforge.beltero.USB_PERMISSION";
    UsbManager manager;
    UsbDevice device;
    PendingIntent mPermissionIntent;

    /**
     * Holds this activity so anonymous callbacks, such as the password dialog's confirm handler,
     * can use it as a Context.
     */
    Activity act;

    private static final String TAG = "MainPhoto";

    private GestureDetector gestureDetector;

    ImageLoader imageloader;

    /**
     * Set in layoutUI from preference_option_password; when true, tapping the UVC settings button
     * opens showDialog instead of going straight to SettingsCamera.
     */
    private boolean password;

    private boolean stop;


    private SensorManager mSensorManager = null;
    private Sensor mSensorAccelerometer = null;
    private Sensor mSensorMagnetic = null;

    private LocationManager mLocationManager = null;
    private LocationListener locationListener = null;

    private Preview preview = null;
    private int current_orientation = 0;
    private OrientationEventListener orientationEventListener = null;


    private boolean supports_auto_stabilise = false;
    private boolean supports_force_video_4k = false;

    /**
     * Filled in onCreate from the keys save_location_history_0 up to size minus one. A missing key
     * is skipped, so the list can be shorter than the stored size.
     */
    private ArrayList<String> save_location_history = new ArrayList<String>();
    /**
     * Starts false and is read by onResume (to decide on immersive mode) and by
     * cameraInBackground().
     */
    private boolean camera_in_background = false;
    /**
     * Set by lockScreen and cleared by unlockScreen; read through isScreenLocked.
     */
    private boolean screen_is_locked = false;

    /**
     * Keyed by resource id. getPreloadedBitmap returns null for ids not present, and onDestroy
     * recycles and removes every entry.
     */
    private Map<Integer, Bitmap> preloaded_bitmap_resources = new Hashtable<Integer, Bitmap>();
    /**
     * The same box is passed to both gesture toasts (locked and unlocked), so both messages go
     * through one ToastBoxer.
     */
    private ToastBoxer screen_locked_toast = new ToastBoxer();
    ToastBoxer changed_auto_stabilise_toast = new ToastBoxer();

    public boolean is_test = false; // whether called from testing
    public Bitmap gallery_bitmap = null;

    // media type image
    public static final int MEDIA_TYPE_IMAGE = 1;
    // media type video
    public static final int MEDIA_TYPE_VIDEO = 2;


    // accelerometer rotation sensor
    private SensorEventListener accelerometerListener = new SensorEventListener() {
        // Accuracy changes are ignored; only readings are forwarded.
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }

        // Each accelerometer reading goes straight to Preview. The listener is registered in
        // onResume and unregistered in onPause, so readings arrive only while the activity is
        // resumed.
        public void onSensorChanged(SensorEvent event) {
            preview.onAccelerometerSensorChanged(event);
        }
    };

    private SensorEventListener magneticListener = new SensorEventListener() {
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }

        // Same forwarding as the accelerometer listener, for magnetic-field readings, with the
        // same onResume/onPause registration.
        public void onSensorChanged(SensorEvent event) {
            preview.onMagneticSensorChanged(event);
        }
    };



    /**
     * The steps run in a fixed order. The orientation is requested and the session preferences are
     * reset before the layout is set. Preview is built only after setContentView, because it is
     * added to the R.id.preview container. The camera and mode switching runs last, once preview
     * exists.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        act = this;
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        //correction orientation

        int orientation = sharedPreferences.getInt("pref_text_oriantation",0);

        // A true force_portrait overrides the stored value. For example, pref_text_oriantation 1
        // with force_portrait true gives 0 and portrait. Without it, any nonzero stored value
        // gives landscape.
        Boolean force_portrait  = Boolean.valueOf(sharedPreferences.getBoolean("force_portrait_on_camera_screen",false));

        // forcing portrait overrides the stored orientation
        if (force_portrait)
            orientation = 0;

        if (orientation == 0){

            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }else{
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }

        // blackW is reset to false, so a capture is in colour until takePictureBlackAndWhite sets
        // it. photo1 to photo5 are reset to "@null", the same marker showDialog treats as "nothing
        // stored".
        editor.putBoolean("blackW",false);
        editor.putString("photo1", "@null");
        editor.putString("photo2", "@null");
        editor.putString("photo3", "@null");
        editor.putString("photo4", "@null");
        editor.putString("photo5", "@null");
        editor.apply();

        Log.d(TAG, "onCreate");
        long time_s = System.currentTimeMillis();



        // The stored value "0" selects the dark layout and any other number the light one.
        // parseInt throws NumberFormatException if the stored string is not a number.
        String apparence_general = sharedPreferences.getString("preference_apparence_general", "0");
        super.onCreate(savedInstanceState);

        if(Integer.parseInt(apparence_general) == 0){
            setContentView(R.layout.main_photo_dark);
        }
        else {
            setContentView(R.layout.main_photo);
        }

        PreferenceManager.setDefaultValues(this, R.xml.preferences, false);

        // getBoolean returns false when the extras have no test_project key, so is_test stays
        // false unless the key is set.
        if (getIntent() != null && getIntent().getExtras() != null) {
            is_test = getIntent().getExtras().getBoolean("test_project");
            Log.d(TAG, "is_test: " + is_test);
        }

        ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        Log.d(TAG, "standard max memory = " + activityManager.getMemoryClass() + "MB");
        Log.d(TAG, "large max memory = " + activityManager.getLargeMemoryClass() + "MB");
        // The two features use different memory thresholds. Auto-stabilise needs a large memory
        // class of at least 128 MB. Forced 4K needs a standard class of at least 128 MB or a large
        // class of at least 512 MB. Example: standard 96 and large 256 enables stabilise but not
        // 4K.
        if (activityManager.getLargeMemoryClass() >= 128) {
            supports_auto_stabilise = true;
        }
        Log.d(TAG, "supports_auto_stabilise? " + supports_auto_stabilise);
        if (activityManager.getMemoryClass() >= 128 || activityManager.getLargeMemoryClass() >= 512) {
            supports_force_video_4k = true;
        }
        Log.d(TAG, "supports_force_video_4k? " + supports_force_video_4k);

        save_location_history.clear();
        int save_location_history_size = sharedPreferences.getInt("save_location_history_size", 0);
        Log.d(TAG, "save_location_history_size: " + save_location_history_size);

        // Example: with a stored size of 3 and only keys _0 and _2 present, the list holds two
        // entries, in index order.
        for (int i = 0; i < save_location_history_size; i++) {
            String string = sharedPreferences.getString("save_location_history_" + i, null);
            if (string != null) {
                Log.d(TAG, "save_location_history " + i + ": " + string);
                save_location_history.add(string);
            }
        }

        mSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        // getDefaultSensor returns null on devices without that sensor; in that case the field
        // stays null and only a log line records it.
        if( mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER) != null ) {
            Log.d(TAG, "found accelerometer");
            mSensorAccelerometer = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        } else {
            Log.d(TAG, "no support for accelerometer");
        }
        if( mSensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD) != null ) {
            Log.d(TAG, "found magnetic sensor");
            mSensorMagnetic = mSensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
        } else {
            Log.d(TAG, "no support for magnetic sensor");
        }

        mLocationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // Preview receives the saved bundle so it can restore its own state; onSaveInstanceState
        // below fills that same bundle.
        preview = new Preview(this, savedInstanceState);
        ViewGroup preview_container = findViewById(R.id.preview);
        preview_container.addView(preview);

        // onOrientationChanged ignores every reading; the listener is only enabled in onResume and
        // disabled in onPause.
        orientationEventListener = new OrientationEventListener(this) {
            @Override
            public void onOrientationChanged(int orientation) {

            }
        };

        final View cameraView = findViewById(R.id.camera_view);
        final View frameView = findViewById(R.id.frame_image);
        // Both views start hidden.
        cameraView.setVisibility(View.GONE);
        frameView.setVisibility(View.GONE);

        // The detector only receives touches while lockScreen has installed its touch listener on
        // the locker view.
        gestureDetector = new GestureDetector(this, new MyGestureDetector());

        Log.d(TAG, "time for Activity startup: " + (System.currentTimeMillis() - time_s));


        //select the camera from preference_camera
        int camera_is = Integer.parseInt(sharedPreferences.getString("preference_camera", "0"));
        // preference_camera "0" switches the camera once, "2" switches it twice, and both then
        // call switchVideo(true, true). Any other value, such as "1", leaves Preview as the
        // constructor set it up.
        if (camera_is == 0 ){

            preview.switchCamera();
            preview.switchVideo(true,true);
        }else if (camera_is == 2){

            preview.switchCamera();
            preview.switchCamera();
            preview.switchVideo(true,true);
        }




    }

    /**
     * Each bitmap is recycled, then removed through the iterator itself, which avoids a
     * ConcurrentModificationException during the loop. Afterwards getPreloadedBitmap returns null
     * for every id.
     */
    @Override
    protected void onDestroy() {
        Log.d(TAG, "onDestroy");

        // release the bitmaps
        Log.d(TAG, "size of preloaded_bitmap_resources: " + preloaded_bitmap_resources.size());
        Iterator it = preloaded_bitmap_resources.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<Integer, Bitmap> pairs = (Map.Entry<Integer, Bitmap>) it.next();
            Log.d(TAG, "recycle: " + pairs.getKey());
            pairs.getValue().recycle();
            it.remove();
        }


        super.onDestroy();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    /**
     * Returning true consumes the key. Volume keys do what preference_volume_keys selects (by
     * default a colour photo on up and black-and-white on down). A setting value not listed here
     * breaks out of the switch to super.onKeyDown, so the key keeps its system behaviour.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Log.d(TAG, "onKeyDown: " + keyCode);
        switch( keyCode ) {
            case KeyEvent.KEYCODE_VOLUME_UP:
            case KeyEvent.KEYCODE_VOLUME_DOWN: {
                SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
                String value = sharedPreferences.getString("preference_volume_keys", "volume_take_photo");
                if(value.equals("volume_take_photo")){
                    if (keyCode == KeyEvent.KEYCODE_VOLUME_UP ){
                        // The capture starts only when Preview is neither on its timer nor already
                        // taking a photo; otherwise the press is still consumed but nothing
                        // happens.
                        if( !preview.isOnTimer() && !preview.isTakingPhoto() && !preview.isTakingPhotoOrOnTimer() )
                            takePicture();
                    }else {
                        if(!preview.isOnTimer() && !preview.isTakingPhoto() && !preview.isTakingPhotoOrOnTimer())
                            takePictureBlackAndWhite();
                    }
                    return true;

                }else {


                    if (value.equals("volume_focus")) {
                        preview.requestAutoFocus();
                        return true;
                    } else if (value.equals("volume_zoom")) {

                        // Up zooms in and down zooms out, one step per key event.
                        if (keyCode == KeyEvent.KEYCODE_VOLUME_UP)
                            preview.zoomIn();
                        else
                            preview.zoomOut();

                        return true;
                    } else if (value.equals("volume_exposure")) {
                        // The exposure moves by +1 or −1 per press.
                        if (keyCode == KeyEvent.KEYCODE_VOLUME_UP)
                            preview.changeExposure(1, true);
                        else
                            preview.changeExposure(-1, true);
                        return true;
                    } else if (value.equals("volume_auto_stabilise")) {
                        // The stored boolean is read, inverted and written back, so each press
                        // toggles it. Without auto-stabilise support the preference is left alone
                        // and a toast explains why.
                        if (supports_auto_stabilise) {
                            boolean auto_stabilise = !sharedPreferences.getBoolean("preference_auto_stabilise", false); // inverted
                            SharedPreferences.Editor editor = sharedPreferences.edit();
                            editor.putBoolean("preference_auto_stabilise", auto_stabilise);
                            editor.apply();
                        } else {
                            preview.showToast(changed_auto_stabilise_toast, R.string.auto_stabilise_not_supported);
                        }
                        return true;
                    } else if (value.equals("volume_really_nothing")) {
                        // consume the key press without doing anything
                        return true;
                    }
                }
                // Reached only when preference_volume_keys holds a value not handled above;
                // falling out of the switch hands the key to the default handler.
                break; // break for KeyEvent.KEYCODE_VOLUME_UP, KeyEvent.KEYCODE_VOLUME_DOWN
            }
            case KeyEvent.KEYCODE_FOCUS:
                preview.requestAutoFocus();
                return true;
            case KeyEvent.KEYCODE_CAMERA:
                Log.d(TAG, "KEYCODE_CAMERA");
                // A fresh press (repeat count 0) acts like a tap on the take_photo button. Repeats
                // from a held key only request autofocus.
                if( event.getRepeatCount() == 0 ) {
                    View v = findViewById(R.id.take_photo);
                    clickedTakePhoto(v);



                }
                else {
                    preview.requestAutoFocus();
                }
                return true;
            case KeyEvent.KEYCODE_ZOOM_IN:
                preview.zoomIn();
                return true;
            case KeyEvent.KEYCODE_ZOOM_OUT:
                preview.zoomOut();
                return true;
            case KeyEvent.KEYCODE_ENTER:
                Log.d(TAG, "KEYCODE_ENTER");
                // Same guard as the volume keys: Enter starts a colour capture only when none is
                // running or pending.
                if( !preview.isOnTimer() && !preview.isTakingPhoto() && !preview.isTakingPhotoOrOnTimer() ) {
                    // only take a picture if we're not already taking a photo or on timer
                    takePicture();
                }
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Creates and registers a location listener only when storing location is enabled and none exists yet. Drops
     * the listener when storing is turned off.
     */
    private void setupLocationListener() {
        Log.d(TAG, "setupLocationListener");
        boolean store_location = PreferenceManager.getDefaultSharedPreferences(this).getBoolean("preference_location", false);
        if( store_location && locationListener == null ) {
            locationListener = new LocationListener() {
                public void onLocationChanged(Location location) {
                    Log.d(TAG, "onLocationChanged");
                    preview.locationChanged(location);
                }
                public void onProviderDisabled(String provider) { }
                public void onProviderEnabled(String provider) { }
                public void onStatusChanged(String provider, int status, Bundle extras) { }
            };

            // Each provider is requested only if getAllProviders lists it, since
            // requestLocationUpdates rejects providers the device lacks. The requests ask for at
            // most one update every 1000 ms, with a 0 m minimum distance.
            boolean network_available = mLocationManager.getAllProviders().contains(LocationManager.NETWORK_PROVIDER);
            boolean gps_available = mLocationManager.getAllProviders().contains(LocationManager.GPS_PROVIDER);
            // Updates come from each provider the device has, until onPause or the setting drops it.
            try {
                if( network_available )
                    mLocationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 1000, 0, locationListener);
                if( gps_available )
                    mLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 0, locationListener);
            }
            catch(SecurityException e) {
                // When permission is missing, the exception is logged. locationListener stays
                // assigned, so later calls while storing is on do not request again until onPause
                // clears it.
                Log.e(TAG, "no location permission, no location is stored");
            }
        }
        else if( !store_location && locationListener != null ) {
            if( locationListener != null ) {
                mLocationManager.removeUpdates( locationListener );
                locationListener = null;
            }
        }
    }
    /**
     * Registers the same listeners that onPause removes, then lays out the UI and resumes Preview.
     * layoutUI runs on every resume, so preference changes made elsewhere take effect when the
     * user returns.
     */
    @Override
    protected void onResume() {
        Log.d(TAG, "onResume");
        super.onResume();

        mSensorManager.registerListener(accelerometerListener, mSensorAccelerometer, SensorManager.SENSOR_DELAY_NORMAL);
        mSensorManager.registerListener(magneticListener, mSensorMagnetic, SensorManager.SENSOR_DELAY_NORMAL);
        orientationEventListener.enable();
        setupLocationListener();

        if( !camera_in_background ) {
            // Low-profile mode is applied only when the camera is not marked as running in the
            // background.
            setImmersiveMode(true);
        }
        layoutUI();

        preview.onResume();

    }

    /**
     * Undoes each registration made in onResume. Unlike setupLocationListener, the location
     * listener is dropped whatever the setting, and Preview's stored location is reset.
     */
    @Override
    protected void onPause() {
        Log.d(TAG, "onPause");
        super.onPause();

        mSensorManager.unregisterListener(accelerometerListener);
        mSensorManager.unregisterListener(magneticListener);
        orientationEventListener.disable();
        if( locationListener != null ) {
            mLocationManager.removeUpdates( locationListener );
            locationListener = null;
        }
        preview.resetLocation();

        preview.onPause();
    }

    /**
     * Rebuilds the button state from preferences on each call: icons, visibility by mode and
     * settings, click handlers, and the saved zoom. Custom icons are tried first, and built-in
     * drawables are used when none is found.
     */
    public void layoutUI() {
        Log.d(TAG, "layoutUI");

        /* First update the placement of UI widgets.
         */
        this.preview.updateUIPlacement();
        Preview preview = this.preview;

        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        String ui_placement = sharedPreferences.getString("preference_ui_placement", "ui_right");
        boolean ui_placement_right = ui_placement.equals("ui_right");
        Log.d(TAG, "ui_placement: " + ui_placement);


        // rotate for the camera icons
        int rotation = getWindowManager().getDefaultDisplay().getRotation();
        int degrees = 0;
        // Maps the display rotation constant to degrees. A value outside the four cases leaves
        // degrees at 0.
        switch (rotation) {
            case Surface.ROTATION_0:
                degrees = 0;
                break;
            case Surface.ROTATION_90:
                degrees = 90;
                break;
            case Surface.ROTATION_180:
                degrees = 180;
                break;
            case Surface.ROTATION_270:
                degrees = 270;
                break;
        }
        // align with the preview display rotation
        int relative_orientation = (current_orientation + degrees) % 360;
        Log.d(TAG, "    current_orientation = " + current_orientation);
        Log.d(TAG, "    degrees = " + degrees);
        Log.d(TAG, "    relative_orientation = " + relative_orientation);
        // Turns the UI the opposite way to the display. Example: ROTATION_90 with
        // current_orientation 0 gives degrees 90, relative_orientation 90 and ui_rotation (360 −
        // 90) % 360 = 270. ROTATION_0 gives 0.
        int ui_rotation = (360 - relative_orientation) % 360;
        preview.setUIRotation(ui_rotation);


        //loading image

        imageloader = new ImageLoader(this);

        //check apparence

        String apparence_general = sharedPreferences.getString("preference_apparence_general", "0");

        final ImageButton takePhotoButton = findViewById(R.id.take_photo);
        final ImageButton takeBlackPhotoButton = findViewById(R.id.take_photo_white_black);
        final ImageButton shutdown = findViewById(R.id.shutdown);


        // These four loads run in both modes. The capture buttons are loaded again below by mode,
        // where a false result from LoadCustomIcon falls back to a bundled drawable.
        BitmapTools.LoadCustomIcon(this,"icon_photo_focus", findViewById(R.id.focus));
        BitmapTools.LoadCustomIcon(this,"icon_photo_back", shutdown);
        BitmapTools.LoadCustomIcon(this, "icon_photo_color", takePhotoButton);
        BitmapTools.LoadCustomIcon(this, "icon_photo_black_white", takeBlackPhotoButton);


        //hide and show button
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        // These checks only hide the buttons; nothing in layoutUI sets them back to visible.
        if(!preferences.getBoolean("activate_photo_couleur", true)) {

            takePhotoButton.setVisibility(View.GONE);

        }


        if(!preferences.getBoolean("activate_photo_black_white", true)) {

            takeBlackPhotoButton.setVisibility(View.GONE);

        }



        // The local preview mirrors the field assigned in onCreate.
        if (preview != null){

            // In video mode the capture buttons get video icons, and the UVC settings button is
            // always hidden.
            if(preview.isVideo()){

                if(!BitmapTools.LoadCustomIcon(this, "icon_video_black_white", takeBlackPhotoButton)){

                    // Apparence "0" selects the dark drawables, matching the layout chosen in
                    // onCreate.
                    if(Integer.parseInt(apparence_general) == 0){
                        takeBlackPhotoButton.setImageResource(R.drawable.take_video_black_white_dark);

                    }else {
                        takeBlackPhotoButton.setImageResource(R.drawable.take_video_black_white);
                    }
                }

                if(!BitmapTools.LoadCustomIcon(this, "icon_video_color", takePhotoButton)){

                    if (Integer.parseInt(apparence_general) == 0) {
                        takePhotoButton.setImageResource(R.drawable.take_video_color_dark);

                    } else {
                        takePhotoButton.setImageResource(R.drawable.take_video_selector);
                    }
                }
                (findViewById(R.id.settings_uvc)).setVisibility(View.GONE);


            }else {

                if(!BitmapTools.LoadCustomIcon(this, "icon_photo_black_white", takeBlackPhotoButton)){

                    if(Integer.parseInt(apparence_general) == 0){

                        takeBlackPhotoButton.setImageResource(R.drawable.take_photo_black_white_dark);

                    }else{
                        takeBlackPhotoButton.setImageResource(R.drawable.take_photo_black_white);
                    }
                }

                if(!BitmapTools.LoadCustomIcon(this, "icon_photo_color", takePhotoButton)){

                    if (Integer.parseInt(apparence_general) == 0){

                        takePhotoButton.setImageResource(R.drawable.take_photo_color_dark);

                    } else {
                        takePhotoButton.setImageResource(R.drawable.take_photo_selector);
                    }
                }

                final ImageButton settings_uvc = findViewById(R.id.settings_uvc);

                // In photo mode the UVC settings button is shown only when activate_setting_uvc is
                // true, and it defaults to hidden.
                if(preferences.getBoolean("activate_setting_uvc", false)){

                    settings_uvc.setVisibility(View.VISIBLE);
                }else {
                    settings_uvc.setVisibility(View.GONE);

                }

                BitmapTools.LoadCustomIcon(this, "icon_setting_uvc_camera", settings_uvc);

                //SWEETALERT
                password = preferences.getBoolean("preference_option_password",false);

                // With password protection on, the dialog decides whether SettingsCamera opens.
                // Otherwise it opens at once, and finishAffinity finishes this activity along with
                // those below it in the same task that share its affinity.
                settings_uvc.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(password){
                            showDialog();

                        }else {

                            Intent in = new Intent(getApplicationContext(), SettingsCamera.class);
                            startActivity(in);
                            finishAffinity();

                        }
                    }
                });




            }
            // the stop button ends a recording, so it is wired in both modes
                final ImageButton stop = findViewById(R.id.stop);

                BitmapTools.LoadCustomIcon(this, "icon_stop_camera", stop);
                stop.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Wired in both modes, so the stop button always routes to Preview's
                        // stopVideo.
                        preview.stopVideo(false);
                    }
                });


            //add feu

            final ImageView feu1 = findViewById(R.id.feu1);
            final ImageView feu2 =findViewById(R.id.feu2);
            final ImageView feu3 =findViewById(R.id.feu3);
            final ImageView feu4 =findViewById(R.id.feu4);
            final ImageView feu5 = findViewById(R.id.feu5);


            // All five indicators start with the off icon. In video mode the first four are made
            // INVISIBLE, which keeps their layout space, unlike GONE; the fifth stays as the
            // layout sets it.
            BitmapTools.LoadCustomIcon(this, "icon_led_off", feu1);
            BitmapTools.LoadCustomIcon(this, "icon_led_off", feu2);
            BitmapTools.LoadCustomIcon(this, "icon_led_off", feu3);
            BitmapTools.LoadCustomIcon(this, "icon_led_off", feu4);
            BitmapTools.LoadCustomIcon(this, "icon_led_off", feu5);

            if(preview.isVideo()){


                feu1.setVisibility(View.INVISIBLE);
                feu2.setVisibility(View.INVISIBLE);
                feu3.setVisibility(View.INVISIBLE);
                feu4.setVisibility(View.INVISIBLE);
            }



            //restore the last zoom
            int zoomValue = preferences.getInt("zoom_factor", 0);
            // A stored zoom_factor of 0 is treated as "nothing saved", so zoom is only restored
            // for nonzero values.
            if (zoomValue != 0)
                preview.zoomTo(zoomValue);

        }
    }


        /**
         * Preview's display orientation is recomputed before the configuration change reaches the
         * superclass.
         */
        @Override
        public void onConfigurationChanged(Configuration newConfig) {
            Log.d(TAG, "onConfigurationChanged()");
            preview.setCameraDisplayOrientation(this);
            super.onConfigurationChanged(newConfig);
        }






    /**
     * Public with a single View parameter, the signature android:onClick handlers need. The view
     * is not used.
     */
    public void clickedTakePhoto(View view) {

        Log.d(TAG, "clickedTakePhoto");

        takePicture();
    }

    /**
     * Same signature as clickedTakePhoto. Its log line reuses the colour-photo text, so logs do
     * not tell the two buttons apart.
     */
    public void clickedTakePhotoBlackAndWhite(View view) {


        Log.d(TAG,"clickedTakePhoto");

        takePictureBlackAndWhite();
    }

    public void clickedSwitchCamera(View view) {

        Log.d(TAG, "clickedSwitchCamera");
        preview.switchCamera();
    }

    public void clickedSwitchVideo(View view) {

        Log.d(TAG, "clickedSwitchVideo");

        preview.switchVideo(true,true);
    }

    /**
     * Sets back_from_camera_screen to true before starting Main. This activity is not finished
     * here.
     */
    public void clickedPreviousPage(View view) {


        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("back_from_camera_screen", true);
        editor.apply();

        Intent mainIntent = new Intent(getApplicationContext(), Main.class);
        startActivity(mainIntent);
    }

    public void clickedFocusMode(View view) {
        Log.d(TAG, "clickedFocusMode");

        preview.cycleFocusMode();
    }

    public void clickedExposureLock(View view) {
        Log.d(TAG, "clickedExposureLock");
        preview.toggleExposureLock();
    }

    /**
     * Returns null for ids never stored and for every id after onDestroy.
     */
    Bitmap getPreloadedBitmap(int resource) {
        return preloaded_bitmap_resources.get(resource);

    }

    boolean cameraInBackground() {
        return this.camera_in_background;
    }

    /**
     * LOW_PROFILE dims the system bars without hiding them; passing false restores normal
     * visibility.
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
     * A snapshot of one MediaStore row: its id, whether it is a video, its content Uri, its
     * DATE_TAKEN value and its orientation (always 0 for videos).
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
     * Returns the newest row of one kind, or null when the query gives no cursor or no rows.
     * Sorting by DATE_TAKEN descending, then _ID descending, means a date tie goes to the higher
     * id.
     */
    private Media getLatestMedia(boolean video) {
        Media media = null;
        Uri baseUri = video? MediaStore.Video.Media.EXTERNAL_CONTENT_URI : MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        Uri query = baseUri.buildUpon().appendQueryParameter("limit", "1").build();
        String [] projection = video ? new String[] {VideoColumns._ID, VideoColumns.DATE_TAKEN} : new String[] {ImageColumns._ID, ImageColumns.DATE_TAKEN, ImageColumns.ORIENTATION};
        // videos are not filtered by mime type
        String selection = video ? "" : ImageColumns.MIME_TYPE + "='image/jpeg'";
        String order = video ? VideoColumns.DATE_TAKEN + " DESC," + VideoColumns._ID + " DESC" :  ImageColumns.DATE_TAKEN + " DESC," + ImageColumns._ID + " DESC";
        Cursor cursor = null;
        try {
            cursor = this.getContentResolver().query(query, projection, selection, null, order);
            if( cursor != null && cursor.moveToFirst() ) {
                // The column indexes follow the projection order: 0 is _ID, 1 is DATE_TAKEN and 2
                // is ORIENTATION (images only).
                long id = cursor.getLong(0);
                long date = cursor.getLong(1);
                int orientation = video ? 0 : cursor.getInt(2); // video doesn't have orientation field


                Uri uri = ContentUris.withAppendedId(baseUri, id);
                Log.d(TAG, "found most recent uri for " + (video ? "video" : "images") + ": " + uri);
                media = new Media(id, video, uri, date, orientation);
            }
        }
        finally {
            // The cursor is closed in finally, so it is released even if reading a column throws.
            if( cursor != null ) {
                cursor.close();
            }
        }
        return media;
    }

    /**
     * Picks the newer of the latest image and the latest video. A date tie favours the image
     * because of >=; for example, both at 1000 returns the image. Null is returned only when
     * neither query finds a row.
     */
    private Media getLatestMedia() {
        Media image_media = null;
        Media video_media = null;
        image_media = getLatestMedia(false);

        video_media = getLatestMedia(true);

        Media media = null;
        if( image_media != null && video_media == null ) {
            media = image_media;
            Log.d(TAG, "only found images");
        }
        else if( image_media == null && video_media != null ) {
            media = video_media;
            Log.d(TAG, "only found videos");
        }
        else if( image_media != null && video_media != null ) {
            Log.d(TAG, "found images and videos");
            Log.d(TAG, "latest image date: " + image_media.date);
            Log.d(TAG, "latest video date: " + video_media.date);
            if( image_media.date >= video_media.date ) {
                media = image_media;
                Log.d(TAG, "latest image is newer");
            }
            else {
                media = video_media;
                Log.d(TAG, "latest video is newer");
            }
        }
        return media;
    }

    /**
     * Starts the capture, then hides the colour, black-and-white, back and UVC settings buttons so
     * they cannot be tapped while Preview handles it.
     */
    private void takePicture() {
        Log.d(TAG, "takePicture");


        preview.takePicturePressed();

        final ImageButton takePhotoButton = findViewById(R.id.take_photo);
        final ImageButton takeBlackPhotoButton = findViewById(R.id.take_photo_white_black);
        final ImageButton shutdown = findViewById(R.id.shutdown);
        final ImageButton settings_uvc = findViewById(R.id.settings_uvc);

        takePhotoButton.setVisibility(View.GONE);
        takeBlackPhotoButton.setVisibility(View.GONE);
        shutdown.setVisibility(View.GONE);
        settings_uvc.setVisibility(View.GONE);

    }


    /**
     * blackW is written before the capture starts. apply() updates the in-memory preferences at
     * once, so code reading the same preferences during the capture sees true. Unlike the colour
     * path, this one calls startCameraPreview before takePicturePressed.
     */
    private void takePictureBlackAndWhite() {

        Log.d(TAG,"takePicture");

        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("blackW", true);
        editor.apply();

        preview.startCameraPreview();
        preview.takePicturePressed();



            final ImageButton takePhotoButton = findViewById(R.id.take_photo);
            final ImageButton takeBlackPhotoButton = findViewById(R.id.take_photo_white_black);
            final ImageButton shutdown = findViewById(R.id.shutdown);
            final ImageButton settings_uvc = findViewById(R.id.settings_uvc);

            takePhotoButton.setVisibility(View.GONE);
            takeBlackPhotoButton.setVisibility(View.GONE);
            shutdown.setVisibility(View.GONE);
            settings_uvc.setVisibility(View.GONE);




    }

    /**
     * While locked, every touch on the locker view goes to the gesture detector. Its onDown
     * consumes the event, which lets a later fling be recognised.
     */
    void lockScreen() {
        ViewGroup root = findViewById(R.id.locker);
        root.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return gestureDetector.onTouchEvent(event);
            }
        });
        screen_is_locked = true;
    }

    /**
     * Removing the touch listener returns the locker view to normal touch handling.
     */
    void unlockScreen() {
        ViewGroup root = findViewById(R.id.locker);
        root.setOnTouchListener(null);
        screen_is_locked = false;
    }

    boolean isScreenLocked() {
        return screen_is_locked;
    }

        /**
         * Preview adds its own state to the same bundle that onCreate later passes back to the
         * Preview constructor.
         */
        @Override
    protected void onSaveInstanceState(Bundle state) {
        Log.d(TAG, "onSaveInstanceState");
        super.onSaveInstanceState(state);
        if( preview != null ) {
            preview.onSaveInstanceState(state);
        }
    }



    /**
     * Sends a media-scan broadcast for the document's Uri, then announces it as a new picture
     * (under two action names) or a new video. If both flags are true, only the picture actions
     * are sent.
     */
    public void broadcastFileDocument(DocumentFile file, boolean is_new_picture, boolean is_new_video) {
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        intent.setData(file.getUri());
        sendBroadcast(intent);
        if( is_new_picture ) {
            sendBroadcast(new Intent("android.hardware.action.NEW_PICTURE", file.getUri()));
            sendBroadcast(new Intent("com.android.camera.NEW_PICTURE", file.getUri()));
        }
        else if( is_new_video ) {
            sendBroadcast(new Intent("android.hardware.action.NEW_VIDEO", file.getUri()));
        }
    }

    /*
     *  "is_new_picture" is used to determine whether we should broadcast an intent to the rest of Android that a picture
     *      has been taken, to be picked up by things like Gallery.
     *  "is_new_video" is used to determine whether we should broadcast an intent to the rest of Android that a video
     *      has been taken, to be picked up by things like Gallery.
     */
    public void broadcastFile(File file, boolean is_new_picture, boolean is_new_video) {
        // The scan runs asynchronously; its completion callback only logs the path and the
        // resulting Uri.
        MediaScannerConnection.scanFile(this, new String[] { file.getAbsolutePath() }, null,
                new MediaScannerConnection.OnScanCompletedListener() {
                    public void onScanCompleted(String path, Uri uri) {
                        Log.d("ExternalStorage", "Scanned " + path + ":");
                        Log.d("ExternalStorage", "-> uri=" + uri);
                    }

                });

        // Same announcements as broadcastFileDocument, with a file Uri built from the path; the
        // picture flag again wins when both flags are true.
        if( is_new_picture ) {
            this.sendBroadcast(new Intent("android.hardware.action.NEW_PICTURE", Uri.fromFile(file)));
            this.sendBroadcast(new Intent("com.android.camera.NEW_PICTURE", Uri.fromFile(file)));
        }
        else if( is_new_video ) {
            this.sendBroadcast(new Intent("android.hardware.action.NEW_VIDEO", Uri.fromFile(file)));
        }


    }



    /**
     * Defaults to the folder name photoboothMini when no location is stored.
     */
    private String getSaveLocation() {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        return sharedPreferences.getString("preference_save_location", "photoboothMini");
    }

    static File getBaseFolder() {

        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
    }

    /**
     * Removes one trailing '/'. A name starting with '/' is used as an absolute path; any other
     * name is resolved under DCIM. Example: "Camera/" becomes DCIM/Camera, while "/storage/x/"
     * becomes /storage/x. Only one slash is removed, so "a//" becomes "a/".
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

    public File getImageFolder() {
        return getImageFolder(getSaveLocation());
    }



        /* Create a File for saving an image or video
     */
    public File getOutputMediaFile(int type, String groupPhoto) {
        // A missing folder is created, and the new directory is announced with both flags false,
        // so only the scan runs. If mkdirs fails, the method returns null.
        File mediaStorageDir = getImageFolder();

        // Create the storage directory if it does not exist
        if (!mediaStorageDir.exists()){
            if (!mediaStorageDir.mkdirs()){
                Log.e(TAG, "failed to create directory");
                return null;
            } else {
                broadcastFile(mediaStorageDir, false, false);
            }
        }

        // Names follow the pattern IMG_ or VID_, then groupPhoto, then a seconds-resolution timestamp,
        // then _N when that name is taken, then the extension. An unknown type returns null.
        String timeStamp = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
        String suffix = "";
        File mediaFile = null;
        int count = 1;
        // At most 100 names are tried: the bare name on the first pass, then _1 to _99. The suffix
        // is set after a name is found taken, so if the bare name exists, the second pass tries
        // _1.
        for (; count <= 100; count++){
            if (type == MEDIA_TYPE_IMAGE) {
                mediaFile = new File(mediaStorageDir.getPath() + File.separator
                        + "IMG_" + groupPhoto + timeStamp + suffix + ".jpg");

            }
            else if (type == MEDIA_TYPE_VIDEO){
                mediaFile = new File(mediaStorageDir.getPath() + File.separator
                        + "VID_" + groupPhoto + timeStamp + suffix + ".mp4");
            }
            else return null; //if no correct file type has been passed
            if (!mediaFile.exists()) break;
            suffix = "_" + count;
        }
        Log.d(TAG, "getOutputMediaFile returns: " + mediaFile);
        return mediaFile;
    }


    public DocumentFile getOutputMediaFileFromSdcard(int type, String groupPhoto) {

        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
        // The tree Uri comes from preferences, with "@null" as the stored default.
        String uri = pref.getString("preference_save_location_ext_sdcard_uri", "@null");
        DocumentFile tree_root = DocumentFile.fromTreeUri(this, Uri.parse(uri));
        // Create the storage directory if it doesn't exist
        if (tree_root.exists() && tree_root.canWrite() && tree_root.isDirectory()) {


            DocumentFile[] children = tree_root.listFiles();
            DocumentFile folder = null;
            // A linear scan for a child named photoboothMini. The last match wins, and the folder
            // is created only when no child matches.
            for (DocumentFile child : children) {
                String name = child.getName();
                if (name.equals("photoboothMini")){
                    folder = child;
                }
            }
            if (folder == null) folder = tree_root.createDirectory("photoboothMini");

            // Unlike getOutputMediaFile, no numbered suffix is tried here; the name is built once
            // from groupPhoto and a seconds-resolution timestamp.
            String timeStamp = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
            DocumentFile mediaFile = null;
            if (type == MEDIA_TYPE_IMAGE) {
                mediaFile = folder.createFile("image/jpeg", "IMG_" + groupPhoto + timeStamp + ".jpg");
            } else if (type == MEDIA_TYPE_VIDEO) {
                mediaFile = folder.createFile("video/mp4", "VID_" + groupPhoto + timeStamp + ".mp4");
            } else {
                return null; //if no correct file type has been passed
            }
            Log.d(TAG, "getOutputMediaFile returns: " + mediaFile);
            return mediaFile;
        }else{
            // When the tree does not exist, is not writable or is not a directory, the user sees a
            // toast and the caller gets null.
            Toast.makeText(getApplicationContext(), getApplicationContext().getResources().getString(R.string.sdcardko), Toast.LENGTH_LONG).show();
            return null;
        }
    }







    public boolean supportsForceVideo4K() {
        return supports_force_video_4k;
    }

    /**
     * Computes available blocks times block size in bytes, then divides by 1048576 with integer
     * division. Example: 1000 blocks of 4096 bytes is 4,096,000 bytes, which gives 3 MB (3.9
     * rounded down). Returns −1 when StatFs rejects the path.
     */
    public long freeMemory() { // return free memory in MB
        try {
            File folder = getImageFolder();
            StatFs statFs = new StatFs(folder.getAbsolutePath());
            // cast to long to avoid overflow!
            long blocks = statFs.getAvailableBlocks();
            long size = statFs.getBlockSize();
            return (blocks*size) / 1048576;
        }
        catch(IllegalArgumentException e) {
            // this can happen if folder doesn't exist, or don't have read access
            return -1;
        }
    }

    public Preview getPreview() {
        return this.preview;
    }



    /**
     * Returns the field itself rather than a copy, so changes by callers alter this activity's
     * list.
     */
    public ArrayList<String> getSaveLocationHistory() {
        return save_location_history;
    }


    public LocationListener getLocationListener() {
        return locationListener;
    }


    //SWEETALERT

    public void showDialog(){

        // The entry field is built with the application context and shown as the dialog's custom
        // view.
        final EditText mEdit = new EditText(getApplicationContext());
        SweetAlertDialog dialog = new SweetAlertDialog(act, SweetAlertDialog.WARNING_TYPE)
                .setTitleText(getApplicationContext().getResources().getString(R.string.popup_titre))
                .setConfirmText("Ok")
                .setCustomView(mEdit)
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {

                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        String getPassword = mEdit.getText().toString();

                        // "@null" marks that no admin password has been stored.
                        String password_save = PreferenceManager.getDefaultSharedPreferences(act).getString("adminpassword", "@null");

                        // When no admin password is stored, a fixed default code is accepted. When
                        // one is stored, the entry must match it exactly. Either success opens
                        // SettingsCamera and finishes the task's activities; any other entry shows
                        // a failure toast.
                        if(password_save.equals("@null") && getPassword.equals("0000")){

                            Intent in = new Intent(getApplicationContext(), SettingsCamera.class);
                            startActivity(in);
                            finishAffinity();


                        }else if (!password_save.equals("@null") && getPassword.equals(password_save)){

                            Intent in = new Intent(getApplicationContext(), SettingsCamera.class);
                            startActivity(in);
                            finishAffinity();

                        }else{

                            Toast.makeText(getApplicationContext(), getApplicationContext().getResources().getString(R.string.popup_false), Toast.LENGTH_LONG).show();

                        }
                        // The dialog is dismissed after every confirm, whether or not the password
                        // matched.
                        sweetAlertDialog.dismiss();

                    }
                });


        dialog.show();


    }




    /**
     * Only attached through lockScreen, so these callbacks see touches only while the screen is
     * locked.
     */
    class MyGestureDetector extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            boolean result = false;
            try {
                Log.d(TAG, "from " + e1.getX() + " , " + e1.getY() + " to " + e2.getX() + " , " + e2.getY());
                ViewConfiguration vc = ViewConfiguration.get(MainPhoto.this);
                // Converts 160 dp to pixels with rounding. At density 2.0 this is (int)(320 + 0.5)
                // = 320 px.
                int swipe_min_distance = (int)(160 * MainPhoto.this.getResources().getDisplayMetrics().density + 0.5f); // convert dps to pixels
                int swipe_min_velocity = vc.getScaledMinimumFlingVelocity();
                Log.d(TAG, "from " + e1.getX() + " , " + e1.getY() + " to " + e2.getX() + " , " + e2.getY());
                Log.d(TAG, "swipeMinDistance: " + swipe_min_distance);
                // Both distance and speed are compared as squares, which avoids square roots. At
                // density 2.0 the swipe must cover more than 320² = 102400 px², and the velocity
                // must be above the system's scaled minimum fling velocity.
                float distance = ((e1.getX() - e2.getX())*(e1.getX() - e2.getX()) + (e1.getY() - e2.getY())*(e1.getY() - e2.getY()));
                float speed2 = velocityX*velocityX + velocityY*velocityY;
                if( distance > swipe_min_distance*swipe_min_distance && speed2 > swipe_min_velocity*swipe_min_velocity ) {
                    preview.showToast(screen_locked_toast, R.string.unlocked);
                    unlockScreen();
                }
            } catch (Exception e) {
            }
            // result is never changed, so the method returns false whether or not it unlocked.
            return result;
        }

        /**
         * Every touch-down while locked shows the locked message through the shared toast box.
         */
        @Override
        public boolean onDown(MotionEvent e) {
            // we need to consume down events for the swipe to work!
            preview.showToast(screen_locked_toast, R.string.screen_is_locked);
            return true;
        }
    }
}
