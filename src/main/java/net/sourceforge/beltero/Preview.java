/*
 * Runs a camera preview on a SurfaceView and carries out what the shutter starts. The constructor
 * reads the mode and zoom from preferences. onResume opens the camera, applies its parameters and
 * orientation, and starts the preview once the surface exists; the surface callbacks restart or
 * stop it. A press goes takePicturePressed, then takePictureOnTimer, then either takePhoto and
 * onPhotoTaken, looping through the countdown until the burst is done before opening Sechage, or
 * startVideo with a per-second ticker until stopVideo. The flags is_on_timer, is_taking_photo and
 * is_recording block overlapping presses, and onPause clears them together with every pending
 * handler step.
 */
package net.sourceforge.beltero;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.Camera;
import android.hardware.SensorEvent;
import android.location.Location;
import android.media.CamcorderProfile;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.util.Log;
import android.util.TypedValue;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.documentfile.provider.DocumentFile;

import helpers.BitmapTools;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Random;

/**
 * Camera preview of MainPhoto, on android.hardware.Camera (MediaRecorder for video). It also runs
 * what the shutter starts: the countdown, the photo burst (photo1..N, LEDs feu1..N, then Sechage)
 * or the video recording (then VideoPlayer or Main).
 */
public class Preview extends SurfaceView implements SurfaceHolder.Callback {

    private static final String TAG = "Preview";

    /**
     * Preference key for the photo/video mode; the constructor and switchVideo read it,
     * switchVideo writes it when asked to save, and getIsVideoPreferenceKey hands it out.
     */
    private static final String IS_VIDEO_KEY = "is_video";

    private final MainPhoto main_activity;
    /**
     * The countdown, the recording ticker and the pause after each photo are all posted here, so
     * the single removeCallbacksAndMessages(null) in onPause cancels every pending step at once.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Null whenever no camera is open; openCamera, closeCamera and a failed Camera.open keep it
     * that way, and most controls return early on null.
     */
    private Camera camera = null;
    private int cameraId = 0;
    /**
     * Set and cleared by surfaceCreated and surfaceDestroyed; the preview display is attached only
     * while this is true.
     */
    private boolean has_surface = false;
    /**
     * Guards startCameraPreview and stopCameraPreview against a second start or stop, and must be
     * cleared whenever the camera stops its preview by itself.
     */
    private boolean is_preview_started = false;
    /**
     * Set by the first onResume; until then switchVideo only reloads the stored mode.
     */
    private boolean was_resumed = false;

    private boolean is_video = true;
    /**
     * Requested zoom step; it is clamped to the camera's maximum only while a camera is open.
     */
    private int zoom_factor = 0;

    /**
     * Written into the JPEG's GPS data by takePhoto, and only when preference_location is on.
     */
    private Location location = null;
    private float[] gravity = null;
    private float[] geomagnetic = null;
    private boolean ui_placement_right = true;
    private int ui_rotation = 0;

    // burst state
    private boolean is_on_timer = false;
    /**
     * True from takePhoto until one second after the JPEG arrives in onPhotoTaken, and cleared at
     * once if takePicture throws.
     */
    private boolean is_taking_photo = false;
    /**
     * Photos in the current burst, 1 to 5 once takePicturePressed has run.
     */
    private int n_burst = 4;
    private int remaining_burst_photos = 0; // photos still to take in this burst, the current one included
    /**
     * Seconds still shown by the countdown runnable, decremented once per tick.
     */
    private int seconds_left = 0;
    /**
     * Prefix handed to MainPhoto's file helpers so every photo and video from one press shares it.
     */
    private String groupPhoto = "";

    // video state
    private MediaRecorder video_recorder = null;
    private File video_file = null;
    private boolean is_recording = false;
    private int video_elapsed = 0;

    /**
     * The context must be a MainPhoto, since the cast throws otherwise.
     */
    public Preview(Context context, Bundle savedInstanceState) {
        super(context);
        this.main_activity = (MainPhoto) context;
        getHolder().addCallback(this);

        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        // the mode chosen on the home screen (Main writes it before opening the camera screen)
        is_video = sharedPreferences.getBoolean(IS_VIDEO_KEY, true);
        // A zoom_factor saved in the instance state wins over the stored preference; for example a
        // stored 5 and a saved 12 give 12.
        zoom_factor = sharedPreferences.getInt("zoom_factor", 0);
        if( savedInstanceState != null ) {
            zoom_factor = savedInstanceState.getInt("zoom_factor", zoom_factor);
        }
        Log.d(TAG, "new Preview, is_video: " + is_video);
    }

    public static String getIsVideoPreferenceKey() {
        return IS_VIDEO_KEY;
    }

    private SharedPreferences getPrefs() {
        return PreferenceManager.getDefaultSharedPreferences(getContext());
    }

    private View findActivityView(int id) {
        return ((Activity) getContext()).findViewById(id);
    }

    /**
     * Returns the fallback for any text Integer.parseInt rejects, null included, so "abc" with
     * fallback 50 gives 50.
     */
    private static int parseInt(String value, int fallback) {
        try {
            return Integer.parseInt(value);
        }
        catch(NumberFormatException e) {
            Log.e(TAG, "not a number: " + value);
            return fallback;
        }
    }

    // ----- camera life cycle -----

    public void onResume() {
        Log.d(TAG, "onResume");
        was_resumed = true;
        openCamera();
    }

    public void onPause() {
        Log.d(TAG, "onPause");
        // Dropping the pending runnables stops a countdown, recording ticker or delayed next photo
        // from firing on a paused screen, and resetting the flags keeps the next press from being
        // ignored.
        handler.removeCallbacksAndMessages(null);
        is_on_timer = false;
        is_taking_photo = false;
        // The recorder holds the unlocked camera, so it is stopped and the camera re-locked before
        // closeCamera releases it.
        if( is_recording ) {
            stopRecorder();
        }
        closeCamera();
    }

    private void openCamera() {
        // Calling it with a camera already open does nothing, so repeated onResume calls keep the
        // same camera.
        if( camera != null )
            return;
        try {
            camera = Camera.open(cameraId);
        }
        catch(RuntimeException e) {
            Log.e(TAG, "failed to open camera " + cameraId);
            e.printStackTrace();
            camera = null;
        }
        if( camera == null )
            return;
        setupCameraParameters();
        setCameraDisplayOrientation((Activity) getContext());
        // Without a surface the preview waits; surfaceCreated starts it once the surface exists.
        if( has_surface ) {
            startCameraPreview();
        }
    }

    private void closeCamera() {
        if( camera == null )
            return;
        try {
            camera.stopPreview();
            camera.release();
        }
        catch(RuntimeException e) {
            e.printStackTrace();
        }
        // Cleared even when stopPreview or release threw, so a later openCamera starts over.
        camera = null;
        is_preview_started = false;
    }

    /**
     * Writes the picture sizes for SettingsCamera and applies the chosen one, the preview size,
     * the focus mode and the zoom.
     */
    private void setupCameraParameters() {
        // Publishes the supported sizes as a count plus one "WxH" string per index; for example
        // 4000x3000 and 1920x1080 give size 2, _0 "4000x3000" and _1 "1920x1080". A chosen value
        // that matches no size, such as "default", leaves the driver's picture size unchanged.
        SharedPreferences sharedPreferences = getPrefs();
        try {
            Camera.Parameters parameters = camera.getParameters();
            List<Camera.Size> sizes = parameters.getSupportedPictureSizes();
            String choosen = sharedPreferences.getString("resolution_camera_interne_photo_choosen", "default");
            if( sizes != null ) {
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putInt("resolution_camera_interne_photo_size", sizes.size());
                for(int i=0;i<sizes.size();i++) {
                    Camera.Size size = sizes.get(i);
                    String resolution = size.width + "x" + size.height;
                    editor.putString("resolution_camera_interne_photo_" + i, resolution);
                    if( resolution.equals(choosen) ) {
                        parameters.setPictureSize(size.width, size.height);
                    }
                }
                editor.apply();
            }

            // preview size: the largest one with the aspect ratio of the picture
            Camera.Size picture_size = parameters.getPictureSize();
            List<Camera.Size> preview_sizes = parameters.getSupportedPreviewSizes();
            if( picture_size != null && preview_sizes != null ) {
                // Aspect ratio of the picture size in force after the choice above.
                double ratio = (double)picture_size.width / picture_size.height;
                Camera.Size best = null;
                double best_diff = Double.MAX_VALUE;
                for(Camera.Size size : preview_sizes) {
                    double diff = Math.abs((double)size.width / size.height - ratio);
                    // A size replaces the best when its ratio is closer by more than 0.01, or when
                    // it is within 0.01 and larger in area. With picture 4000x3000 (1.333) and
                    // previews 1920x1080, 640x480, 1440x1080 in that order: 1920x1080 first (diff
                    // 0.444), then 640x480 (diff 0), then 1440x1080 (same diff, larger area) wins.
                    if( best == null || diff < best_diff - 0.01 || (Math.abs(diff - best_diff) <= 0.01 && size.width * size.height > best.width * best.height) ) {
                        best = size;
                        best_diff = diff;
                    }
                }
                if( best != null )
                    parameters.setPreviewSize(best.width, best.height);
            }

            List<String> focus_modes = parameters.getSupportedFocusModes();
            // Continuous focus matching the mode, set only when supported; otherwise the camera's
            // current focus mode stays.
            String wanted_focus = is_video ? Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO : Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE;
            if( focus_modes != null && focus_modes.contains(wanted_focus) )
                parameters.setFocusMode(wanted_focus);
            parameters.setRecordingHint(is_video);

            if( parameters.isZoomSupported() ) {
                // Clamps the requested zoom into range; 40 with a maximum of 30 gives 30, and the
                // clamped value is also kept in zoom_factor.
                zoom_factor = Math.max(0, Math.min(zoom_factor, parameters.getMaxZoom()));
                parameters.setZoom(zoom_factor);
            }
            // All parameter changes go to the camera in this one call; if it throws none of them
            // apply, though the size list has already been written to preferences.
            camera.setParameters(parameters);
        }
        catch(RuntimeException e) {
            Log.e(TAG, "failed to set camera parameters");
            e.printStackTrace();
        }
    }

    public void startCameraPreview() {
        // Returns early without a camera or with a preview already running, so repeated calls are
        // harmless.
        if( camera == null || is_preview_started )
            return;
        try {
            if( has_surface ) {
                camera.setPreviewDisplay(getHolder());
            }
            camera.startPreview();
            // Set only after startPreview returned without throwing.
            is_preview_started = true;
        }
        catch(IOException | RuntimeException e) {
            Log.e(TAG, "failed to start preview");
            e.printStackTrace();
        }
    }

    private void stopCameraPreview() {
        if( camera == null || !is_preview_started )
            return;
        try {
            camera.stopPreview();
        }
        catch(RuntimeException e) {
            e.printStackTrace();
        }
        is_preview_started = false;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        Log.d(TAG, "surfaceCreated");
        has_surface = true;
        // Stopping first clears is_preview_started so the start call re-attaches the preview to
        // the new holder.
        if( camera != null ) {
            stopCameraPreview();
            startCameraPreview();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        Log.d(TAG, "surfaceChanged " + width + "x" + height);
        // Restarting the preview here is skipped during a recording or a photo, which use the
        // running camera.
        if( camera != null && !is_recording && !is_taking_photo ) {
            stopCameraPreview();
            setCameraDisplayOrientation((Activity) getContext());
            startCameraPreview();
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        Log.d(TAG, "surfaceDestroyed");
        has_surface = false;
        // The flag is cleared first so a later surfaceCreated knows to attach the new surface.
        stopCameraPreview();
    }

    /**
     * Returns null when the camera service throws for this id; getCameraRotation then falls back
     * to the display rotation alone.
     */
    private Camera.CameraInfo getCameraInfo() {
        try {
            Camera.CameraInfo info = new Camera.CameraInfo();
            Camera.getCameraInfo(cameraId, info);
            return info;
        }
        catch(RuntimeException e) {
            // no information for this camera
            return null;
        }
    }

    /**
     * Angle between the camera sensor and the screen, for the preview, the JPEG and the video.
     */
    private int getCameraRotation(Activity activity, boolean for_display) {
        // Display rotation in degrees: ROTATION_0 stays 0, the other three map to 90, 180 and 270.
        int degrees = 0;
        switch( activity.getWindowManager().getDefaultDisplay().getRotation() ) {
            case Surface.ROTATION_90: degrees = 90; break;
            case Surface.ROTATION_180: degrees = 180; break;
            case Surface.ROTATION_270: degrees = 270; break;
        }
        Camera.CameraInfo info = getCameraInfo();
        if( info == null )
            return (360 - degrees) % 360;
        if( info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT ) {
            // Front camera: orientation 270 with display 90 gives 0, with display 0 gives 270,
            // shown as (360 - 270) = 90 for the mirrored preview but kept at 270 for the file.
            int result = (info.orientation + degrees) % 360;
            // the display is mirrored for the front camera
            return for_display ? (360 - result) % 360 : result;
        }
        // Back camera: orientation 90 with display 0 gives 90, with display 90 gives 0; adding 360
        // keeps the result non-negative.
        return (info.orientation - degrees + 360) % 360;
    }

    public void setCameraDisplayOrientation(Activity activity) {
        if( camera == null )
            return;
        try {
            camera.setDisplayOrientation(getCameraRotation(activity, true));
        }
        catch(RuntimeException e) {
            e.printStackTrace();
        }
    }

    // ----- controls -----

    public void switchCamera() {
        // Switching is refused while a countdown, photo or recording is under way.
        if( isTakingPhotoOrOnTimer() || is_recording )
            return;
        int n_cameras = Camera.getNumberOfCameras();
        if( n_cameras <= 1 )
            return;
        // Cycles through the camera ids, 0, 1, 0 with two cameras; without an open camera the new
        // id is used on the next openCamera.
        cameraId = (cameraId + 1) % n_cameras;
        Log.d(TAG, "switchCamera: " + cameraId);
        if( camera != null ) {
            closeCamera();
            openCamera();
        }
    }

    /**
     * Switches between photo and video mode. Before the first onResume (the set-up done in
     * MainPhoto.onCreate) the mode stays the one stored under "is_video".
     */
    public void switchVideo(boolean save, boolean update_preview_size) {
        if( isTakingPhotoOrOnTimer() || is_recording )
            return;
        SharedPreferences sharedPreferences = getPrefs();
        // Before the first onResume nothing toggles; the mode is reloaded from preferences and the
        // call ends.
        if( !was_resumed ) {
            is_video = sharedPreferences.getBoolean(IS_VIDEO_KEY, true);
            return;
        }
        is_video = !is_video;
        Log.d(TAG, "switchVideo: " + is_video);
        if( save ) {
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putBoolean(IS_VIDEO_KEY, is_video);
            editor.apply();
        }
        // Focus mode and recording hint depend on the mode, so the parameters are set again with
        // the preview stopped around them.
        if( update_preview_size && camera != null ) {
            stopCameraPreview();
            setupCameraParameters();
            startCameraPreview();
        }
        main_activity.layoutUI();
    }

    public boolean isVideo() {
        return is_video;
    }

    public boolean isOnTimer() {
        return is_on_timer;
    }

    public boolean isTakingPhoto() {
        // Counts a recording as taking a photo, so isTakingPhotoOrOnTimer also blocks the shutter
        // and camera switches while recording.
        return is_taking_photo || is_recording;
    }

    public boolean isTakingPhotoOrOnTimer() {
        return is_on_timer || isTakingPhoto();
    }

    public void requestAutoFocus() {
        // Autofocus is not requested during a recording or without a running preview; the callback
        // only logs the outcome.
        if( camera == null || !is_preview_started || is_recording )
            return;
        try {
            camera.autoFocus(new Camera.AutoFocusCallback() {
                @Override
                public void onAutoFocus(boolean success, Camera camera) {
                    Log.d(TAG, "autofocus: " + success);
                }
            });
        }
        catch(RuntimeException e) {
            e.printStackTrace();
        }
    }

    public void zoomIn() {
        changeZoom(1);
    }

    public void zoomOut() {
        changeZoom(-1);
    }

    /**
     * Steps from the camera's current zoom and clamps to 0..max, so zoomOut at 0 stays 0; zoomTo
     * then applies and stores it.
     */
    private void changeZoom(int step) {
        if( camera == null )
            return;
        try {
            Camera.Parameters parameters = camera.getParameters();
            if( !parameters.isZoomSupported() )
                return;
            zoomTo(Math.max(0, Math.min(parameters.getZoom() + step, parameters.getMaxZoom())));
        }
        catch(RuntimeException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets the zoom and stores it as "zoom_factor". Without an open camera it is applied when the
     * camera opens.
     */
    public void zoomTo(int new_zoom_factor) {
        // Negative values become 0 here; the upper bound is known only while a camera is open.
        zoom_factor = Math.max(0, new_zoom_factor);
        if( camera != null ) {
            try {
                Camera.Parameters parameters = camera.getParameters();
                if( parameters.isZoomSupported() ) {
                    zoom_factor = Math.min(zoom_factor, parameters.getMaxZoom());
                    parameters.setZoom(zoom_factor);
                    camera.setParameters(parameters);
                }
            }
            catch(RuntimeException e) {
                e.printStackTrace();
            }
        }
        // Stored even without a camera, so the next setupCameraParameters applies it.
        SharedPreferences.Editor editor = getPrefs().edit();
        editor.putInt("zoom_factor", zoom_factor);
        editor.apply();
    }

    public void changeExposure(int change, boolean from_user) {
        if( camera == null )
            return;
        try {
            Camera.Parameters parameters = camera.getParameters();
            int min = parameters.getMinExposureCompensation();
            int max = parameters.getMaxExposureCompensation();
            // A range of 0 to 0 means the camera offers no compensation.
            if( min == 0 && max == 0 )
                return;
            // Clamped to the camera's range; min -4, max 4, current 3 and change +2 give 4.
            int value = Math.max(min, Math.min(parameters.getExposureCompensation() + change, max));
            parameters.setExposureCompensation(value);
            camera.setParameters(parameters);
            Log.d(TAG, "exposure compensation: " + value);
        }
        catch(RuntimeException e) {
            e.printStackTrace();
        }
    }

    public void cycleFocusMode() {
        if( camera == null )
            return;
        try {
            Camera.Parameters parameters = camera.getParameters();
            List<String> focus_modes = parameters.getSupportedFocusModes();
            if( focus_modes == null || focus_modes.size() <= 1 )
                return;
            // A current mode missing from the list gives index -1, so (-1 + 1) % size selects the
            // first mode.
            int index = focus_modes.indexOf(parameters.getFocusMode());
            String focus_mode = focus_modes.get((index + 1) % focus_modes.size());
            parameters.setFocusMode(focus_mode);
            camera.setParameters(parameters);
            Log.d(TAG, "focus mode: " + focus_mode);
        }
        catch(RuntimeException e) {
            e.printStackTrace();
        }
    }

    public void toggleExposureLock() {
        if( camera == null )
            return;
        try {
            Camera.Parameters parameters = camera.getParameters();
            // The lock is toggled only on cameras that report support for it.
            if( parameters.isAutoExposureLockSupported() ) {
                parameters.setAutoExposureLock(!parameters.getAutoExposureLock());
                camera.setParameters(parameters);
            }
        }
        catch(RuntimeException e) {
            e.printStackTrace();
        }
    }

    public void onAccelerometerSensorChanged(SensorEvent event) {
        // Copies the values so the stored array is not shared with the event object.
        gravity = event.values.clone();
    }

    public void onMagneticSensorChanged(SensorEvent event) {
        geomagnetic = event.values.clone();
    }

    public void locationChanged(Location location) {
        this.location = location;
    }

    public void resetLocation() {
        location = null;
    }

    public void updateUIPlacement() {
        // Any stored value other than "ui_right", including a missing key's default kept as
        // "ui_right", decides the side.
        ui_placement_right = getPrefs().getString("preference_ui_placement", "ui_right").equals("ui_right");
    }

    public void setUIRotation(int ui_rotation) {
        this.ui_rotation = ui_rotation;
    }

    /**
     * Shows the message, replacing the toast this box showed before.
     */
    public void showToast(ToastBoxer clear_toast, int message_id) {
        // Cancelling the toast kept in the box stops messages from queueing behind each other; the
        // box then keeps the new toast for the next call.
        if( clear_toast != null && clear_toast.toast != null )
            clear_toast.toast.cancel();
        Toast toast = Toast.makeText(getContext(), message_id, Toast.LENGTH_SHORT);
        if( clear_toast != null )
            clear_toast.toast = toast;
        toast.show();
    }

    /**
     * Written under the keys the constructor reads back from savedInstanceState.
     */
    public void onSaveInstanceState(Bundle state) {
        state.putInt("cameraId", cameraId);
        state.putInt("zoom_factor", zoom_factor);
    }

    // ----- shutter: countdown, photo burst, video -----

    /**
     * Starts the countdown, then the photo burst or the video recording.
     */
    public void takePicturePressed() {
        Log.d(TAG, "takePicturePressed");
        // Presses during a countdown, photo or recording are ignored.
        if( isTakingPhotoOrOnTimer() )
            return;
        SharedPreferences sharedPreferences = getPrefs();

        // photos in the burst: forced count, else the template's, else 4
        int forced = parseInt(sharedPreferences.getString("preference_force_number_photo_to_take", "0"), 0);
        int template_skin = parseInt(sharedPreferences.getString("template_skin", "-1"), -1);
        if( forced != 0 )
            n_burst = forced;
        else if( template_skin != -1 )
            n_burst = new Theme(template_skin).nbr_photo_to_take;
        else
            n_burst = 4;
        // about one press in ten takes one photo more
        if( sharedPreferences.getBoolean("preference_add_1_photo_sometimes", true) && new Random().nextInt(10) + 1 == 8 )
            n_burst++;
        // Keeps the count within 1 to 5; a forced "7" gives 5 and a forced "-3" gives 1.
        n_burst = Math.max(1, Math.min(n_burst, 5)); // slots photo1..photo5
        remaining_burst_photos = n_burst;
        // Month, day, hour, minute and second, so two presses within the same second get the same
        // prefix.
        groupPhoto = "GRP_" + new SimpleDateFormat("MMddHHmmss").format(new Date()) + "_";

        if( !is_video ) {
            // LEDs beyond the burst are not used
            int [] feux = {R.id.feu1, R.id.feu2, R.id.feu3, R.id.feu4};
            // Hides the LEDs from index n_burst on; a burst of 2 hides feu3 and feu4.
            for(int i=n_burst;i<feux.length;i++) {
                View feu = findActivityView(feux[i]);
                if( feu != null )
                    feu.setVisibility(View.GONE);
            }
        }

        // A timer text that is not a number gives 0 seconds, not the default 3.
        int delay = parseInt(sharedPreferences.getString("preference_timer", "3"), 0);
        // extra time before the first photo only
        delay += parseInt(sharedPreferences.getString("preference_extra_timer_first_photo", "0"), 0);
        // The extra time applies to the first photo only, since onPhotoTaken restarts the
        // countdown with preference_timer alone.
        takePictureOnTimer(delay);
    }

    /**
     * Counts down the given seconds in R.id.conteur, beeping each second, then takes the photo or
     * starts the video.
     */
    private void takePictureOnTimer(int delay_s) {
        // Set before anything is posted, so presses are blocked for the whole countdown.
        is_on_timer = true;
        seconds_left = Math.max(0, delay_s);
        // The first tick runs at once. With 3 seconds it shows 3 and beeps, shows 2 a second
        // later, then 1, and on the fourth tick clears the text and shoots, about three seconds
        // and three beeps after the call.
        handler.post(new Runnable() {
            @Override
            public void run() {
                SharedPreferences sharedPreferences = getPrefs();
                TextView conteur = (TextView) findActivityView(R.id.conteur);
                if( conteur != null ) {
                    // A stored color of 0 leaves the counter's current color.
                    int color = sharedPreferences.getInt("text_color_rebours", 0);
                    if( color != 0 )
                        conteur.setTextColor(color);
                    conteur.setTextSize(TypedValue.COMPLEX_UNIT_SP, parseInt(sharedPreferences.getString("pref_text_size_rebours", "50"), 50));
                    conteur.setText(seconds_left > 0 ? "" + seconds_left : "");
                }
                if( seconds_left > 0 ) {
                    if( sharedPreferences.getBoolean("preference_timer_beep", true) )
                        playSound(R.raw.beep);
                    seconds_left--;
                    // Reposts this same runnable, so one runnable drives the whole countdown.
                    handler.postDelayed(this, 1000);
                }
                else {
                    // Cleared before the capture starts; takePhoto or startVideo then sets its own
                    // flag.
                    is_on_timer = false;
                    if( is_video )
                        startVideo();
                    else
                        takePhoto();
                }
            }
        });
    }

    private void playSound(int sound_id) {
        try {
            // Each call creates its own player, released in the completion listener; create can
            // return null, and then nothing plays.
            MediaPlayer mp = MediaPlayer.create(getContext(), sound_id);
            if( mp == null )
                return;
            mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    mp.release();
                }
            });
            mp.start();
        }
        catch(RuntimeException e) {
            Log.e(TAG, "failed to play sound");
        }
    }

    private void takePhoto() {
        Log.d(TAG, "takePhoto, remaining: " + remaining_burst_photos);
        // Without a camera the burst stops here with a toast, and no flag is left set.
        if( camera == null ) {
            Log.e(TAG, "no camera");
            Toast.makeText(getContext(), "no camera", Toast.LENGTH_LONG).show();
            return;
        }
        is_taking_photo = true;
        View focus_big = findActivityView(R.id.focus_big);
        if( focus_big != null )
            focus_big.setVisibility(View.VISIBLE);
        playSound(R.raw.photo1);
        // Starts the preview if needed, since the camera takes pictures only from a running
        // preview.
        startCameraPreview();
        try {
            Camera.Parameters parameters = camera.getParameters();
            // Rotation for the file, so a front camera picture is not mirrored like the preview.
            parameters.setRotation(getCameraRotation((Activity) getContext(), false));
            // Old GPS data is removed first so a location from an earlier photo is not carried
            // over when the preference is off or the location is gone.
            parameters.removeGpsData();
            if( location != null && getPrefs().getBoolean("preference_location", false) ) {
                parameters.setGpsLatitude(location.getLatitude());
                parameters.setGpsLongitude(location.getLongitude());
                parameters.setGpsAltitude(location.getAltitude());
                // Location time is in milliseconds, the GPS timestamp in seconds.
                parameters.setGpsTimestamp(location.getTime() / 1000);
                parameters.setGpsProcessingMethod(location.getProvider());
            }
            camera.setParameters(parameters);
        }
        catch(RuntimeException e) {
            e.printStackTrace();
        }
        try {
            // Only the JPEG callback is passed; the shutter and raw callbacks are null.
            camera.takePicture(null, null, new Camera.PictureCallback() {
                @Override
                public void onPictureTaken(byte[] data, Camera camera) {
                    onPhotoTaken(data);
                }
            });
        }
        catch(RuntimeException e) {
            Log.e(TAG, "takePicture failed");
            e.printStackTrace();
            // Clears the flag so the shutter can be pressed again; remaining_burst_photos keeps
            // its value until the next press resets it.
            is_taking_photo = false;
        }
    }

    /**
     * Saves the JPEG, stores it as photoN, lights LED feuN, then after a second goes on with the
     * next photo or opens Sechage.
     */
    private void onPhotoTaken(byte[] data) {
        // Clearing the flag lets startCameraPreview actually restart the stopped preview.
        is_preview_started = false; // the camera stops its preview after a picture
        startCameraPreview();

        SharedPreferences sharedPreferences = getPrefs();
        // Slot of this photo, 1-based: with n_burst 4 it is 1 while 4 remain and 4 while 1
        // remains.
        int photo_number = n_burst - remaining_burst_photos + 1;
        String saved = savePhoto(data, sharedPreferences.getBoolean("preference_use_external_sdcard", false));
        if( saved != null ) {
            SharedPreferences.Editor editor = sharedPreferences.edit();
            // Written only when saving worked, so a failed save leaves whatever photoN held
            // before.
            editor.putString("photo" + photo_number, saved);
            editor.apply();
        }
        Log.d(TAG, "photo" + photo_number + ": " + saved);

        int [] feux = {R.id.feu1, R.id.feu2, R.id.feu3, R.id.feu4, R.id.feu5};
        ImageView feu = (ImageView) findActivityView(feux[photo_number - 1]);
        // A custom icon named icon_led_on wins; when LoadCustomIcon returns false,
        // preference_apparence_general "0" picks the dark green drawable and any other value the
        // light one.
        if( feu != null && !BitmapTools.LoadCustomIcon(getContext(), "icon_led_on", feu) ) {
            if( parseInt(sharedPreferences.getString("preference_apparence_general", "0"), 0) == 0 )
                feu.setImageResource(R.drawable.ic_vert_allem_dark);
            else
                feu.setImageResource(R.drawable.ic_vert_allem);
        }
        // Counted down whether or not the save worked, so a failed photo still ends its slot.
        remaining_burst_photos--;
        if( remaining_burst_photos > 0 ) {
            // feux is 0-based, so feux[photo_number] is the next LED; after photo 2, feu3 is
            // shown.
            View next_feu = findActivityView(feux[photo_number]);
            if( next_feu != null )
                next_feu.setVisibility(View.VISIBLE);
        }

        // One second after the shot the flag clears, then either the next countdown starts with
        // preference_timer alone or, after the last photo, Sechage opens.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                View focus_big = findActivityView(R.id.focus_big);
                if( focus_big != null )
                    focus_big.setVisibility(View.GONE);
                is_taking_photo = false;
                if( remaining_burst_photos > 0 ) {
                    takePictureOnTimer(parseInt(getPrefs().getString("preference_timer", "3"), 0));
                }
                else {
                    getContext().startActivity(new Intent(getContext(), Sechage.class));
                }
            }
        }, 1000);
    }

    /**
     * Writes the JPEG through MainPhoto's file helpers. Returns the file path, or the document URI
     * on the external SD card, or null on failure.
     */
    private String savePhoto(byte[] data, boolean use_external_sdcard) {
        // With the external card the JPEG goes through the DocumentFile's content URI and the URI
        // string is returned; otherwise a plain file is written and its absolute path returned.
        try {
            if( use_external_sdcard ) {
                DocumentFile document = main_activity.getOutputMediaFileFromSdcard(MainPhoto.MEDIA_TYPE_IMAGE, groupPhoto);
                if( document == null )
                    return null;
                OutputStream output = getContext().getContentResolver().openOutputStream(document.getUri());
                output.write(data);
                output.close();
                main_activity.broadcastFileDocument(document, true, false);
                return "" + document.getUri();
            }
            File file = main_activity.getOutputMediaFile(MainPhoto.MEDIA_TYPE_IMAGE, groupPhoto);
            if( file == null ) {
                // A null file means no place to save; the user gets the sdcardko message and the
                // photo slot is not stored.
                Toast.makeText(getContext(), getContext().getResources().getString(R.string.sdcardko), Toast.LENGTH_LONG).show();
                return null;
            }
            FileOutputStream output = new FileOutputStream(file);
            output.write(data);
            output.close();
            main_activity.broadcastFile(file, true, false);
            return file.getAbsolutePath();
        }
        catch(IOException | RuntimeException e) {
            Log.e(TAG, "failed to save photo");
            e.printStackTrace();
            Toast.makeText(getContext(), getContext().getResources().getString(R.string.sdcardko), Toast.LENGTH_LONG).show();
            return null;
        }
    }

    private void startVideo() {
        Log.d(TAG, "startVideo");
        if( camera == null ) {
            Log.e(TAG, "no camera");
            Toast.makeText(getContext(), "no camera", Toast.LENGTH_LONG).show();
            return;
        }
        SharedPreferences sharedPreferences = getPrefs();
        // The video file comes from the same helper as internal photos, with the burst's group
        // prefix.
        video_file = main_activity.getOutputMediaFile(MainPhoto.MEDIA_TYPE_VIDEO, groupPhoto);
        if( video_file == null ) {
            Toast.makeText(getContext(), getContext().getResources().getString(R.string.sdcardko), Toast.LENGTH_LONG).show();
            return;
        }
        startCameraPreview();
        video_recorder = new MediaRecorder();
        try {
            // The camera must be unlocked before MediaRecorder can take it; the catch and
            // stopRecorder lock it again.
            camera.unlock();
            video_recorder.setCamera(camera);
            // Becomes false when the audio source cannot be set, and the video is then recorded
            // without sound.
            boolean with_audio = true;
            try {
                // Sources must be set before the output format or profile, as the MediaRecorder
                // state order requires.
                video_recorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
            }
            catch(RuntimeException e) {
                Log.e(TAG, "no audio for the video");
                with_audio = false;
            }
            video_recorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
            CamcorderProfile profile = null;
            try {
                if( CamcorderProfile.hasProfile(cameraId, CamcorderProfile.QUALITY_HIGH) )
                    profile = CamcorderProfile.get(cameraId, CamcorderProfile.QUALITY_HIGH);
            }
            catch(RuntimeException e) {
                profile = null;
            }
            // The profile carries audio settings, so it is used only with audio; otherwise MPEG-4
            // with H.264 at the preview size is set by hand.
            if( profile != null && with_audio ) {
                video_recorder.setProfile(profile);
            }
            else {
                video_recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
                video_recorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
                if( with_audio )
                    video_recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
                Camera.Size size = camera.getParameters().getPreviewSize();
                if( size != null )
                    video_recorder.setVideoSize(size.width, size.height);
            }
            video_recorder.setOutputFile(video_file.getAbsolutePath());
            // Rotation hint for players, using the same file rotation as photos.
            video_recorder.setOrientationHint(getCameraRotation((Activity) getContext(), false));
            if( has_surface )
                video_recorder.setPreviewDisplay(getHolder().getSurface());
            video_recorder.prepare();
            video_recorder.start();
        }
        catch(IOException | RuntimeException e) {
            Log.e(TAG, "failed to start the video");
            e.printStackTrace();
            // On failure the recorder is released and the camera locked back, leaving is_recording
            // false so the shutter works again.
            video_recorder.release();
            video_recorder = null;
            try {
                camera.lock();
            }
            catch(RuntimeException e2) {
                e2.printStackTrace();
            }
            Toast.makeText(getContext(), getContext().getResources().getString(R.string.sdcardko), Toast.LENGTH_LONG).show();
            return;
        }
        is_recording = true;
        video_elapsed = 0;

        View bar_video = findActivityView(R.id.progressBar1);
        if( bar_video != null )
            bar_video.setVisibility(View.VISIBLE);
        View stop = findActivityView(R.id.stop);
        // The stop button appears only when activate_stop_camera is on.
        if( stop != null && sharedPreferences.getBoolean("activate_stop_camera", false) )
            stop.setVisibility(View.VISIBLE);

        // Maximum length in seconds, default 10; text that is not a number gives 0, which ends the
        // recording on the first tick.
        final int duration = parseInt(sharedPreferences.getString("preference_video_max_duration", "10"), 0);
        // Ticks once per second, first tick at once, showing the time left as h:mm:ss; with 75
        // seconds it shows 0:01:15 and, after 75 increments, 0:00:00 and calls stopVideo.
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Ends the ticker when the recording stopped elsewhere, through stopVideo from the
                // user or onPause.
                if( !is_recording )
                    return;
                SharedPreferences sharedPreferences = getPrefs();
                TextView counter = (TextView) findActivityView(R.id.decomptevideo);
                if( counter != null ) {
                    int text_size = parseInt(sharedPreferences.getString("pref_text_size_rebours", "50"), 50);
                    // Two thirds of the countdown size, by integer division; 50 gives 50 - 16 =
                    // 34.
                    counter.setTextSize(TypedValue.COMPLEX_UNIT_SP, text_size - (text_size / 3));
                    int color = sharedPreferences.getInt("text_color_rebours", 0);
                    if( color != 0 )
                        counter.setTextColor(color);
                    int left = Math.max(0, duration - video_elapsed);
                    counter.setText(left / 3600 + ":" + String.format("%02d", (left / 60) % 60) + ":" + String.format("%02d", left % 60));
                }
                if( video_elapsed >= duration ) {
                    stopVideo(false);
                }
                else {
                    video_elapsed++;
                    handler.postDelayed(this, 1000);
                }
            }
        });
    }

    /**
     * Callers check is_recording first, so video_recorder is never null here; reset and release
     * run even when stop throws.
     */
    private void stopRecorder() {
        try {
            video_recorder.stop();
        }
        catch(RuntimeException e) {
            // stop() right after start() leaves no valid file
            Log.e(TAG, "failed to stop the video");
        }
        video_recorder.reset();
        video_recorder.release();
        video_recorder = null;
        is_recording = false;
        try {
            camera.lock();
        }
        catch(RuntimeException e) {
            e.printStackTrace();
        }
    }

    /**
     * Ends the recording, then opens VideoPlayer on the new video (or Main with
     * preference_return_to_main_screen_after_video).
     */
    public void stopVideo(boolean from_user) {
        Log.d(TAG, "stopVideo, from_user: " + from_user);
        // Makes a second call, such as the ticker after a stop from the user, do nothing.
        if( !is_recording )
            return;
        stopRecorder();
        TextView counter = (TextView) findActivityView(R.id.decomptevideo);
        if( counter != null )
            counter.setText("");
        View bar_video = findActivityView(R.id.progressBar1);
        if( bar_video != null )
            bar_video.setVisibility(View.GONE);
        // Called after the recorder has stopped, so the file is complete.
        main_activity.broadcastFile(video_file, false, true);

        Intent intent;
        if( getPrefs().getBoolean("preference_return_to_main_screen_after_video", false) )
            intent = new Intent(getContext(), Main.class);
        else
            intent = new Intent(getContext(), VideoPlayer.class);
        // Both targets receive the file path under video_name.
        intent.putExtra("video_name", video_file.getAbsolutePath());
        getContext().startActivity(intent);
    }
}
