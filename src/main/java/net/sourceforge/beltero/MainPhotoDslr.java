/*
 * Hosts a DSLR camera session screen that passes events from the background DslrService to a
 * SessionView. onCreate chooses the orientation from preferences and keeps the screen on. It also
 * sets up one hidden action-bar tab that holds a TabletSessionFragment, then starts and binds the
 * service. Once connected, the activity registers its own Messenger, so the service's replies
 * arrive in IncomingHandler, which passes each event code to the view given through
 * setSessionView. sendMsgToService and getCamera start or bind the service on demand, and
 * onDestroy unregisters and unbinds.
 */
package net.sourceforge.beltero;

import DSLR.ptp.Camera;
import DSLR.view.SessionView;
import DSLR.view.TabletSessionFragment;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.ActionBar.Tab;
import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import cn.pedant.SweetAlert.SweetAlertDialog;

import helpers.DslrService;

public class MainPhotoDslr extends Activity {


    /**
     * Codes understood by showDialogMsg; any other value makes it return without showing anything.
     */
    private static final int DIALOG_PROGRESS = 1;
    private static final int DIALOG_NO_CAMERA = 2;

    /**
     * Passed as replyTo with every outgoing message so the service can send events back;
     * IncomingHandler is created during construction, so its messages run on the main thread.
     */
    final Messenger mMessenger = new Messenger(new IncomingHandler());      // Reception mess Service
    /**
     * Null until onServiceConnected and again after onServiceDisconnected, so every sender checks
     * it before use.
     */
    Messenger mService = null;                                              // envoi mess Service
    Activity act;

    /**
     * Set as soon as bindService is called, not when the connection arrives, so it can be true
     * while mService is still null.
     */
    boolean mIsBound;
    private String TAG = "MainPhotoDslr";

    /**
     * True only between onResume and onPause; live view frames are dropped while it is false.
     */
    private boolean isInResume;
    /**
     * True between onStart and onStop; the no-camera dialog buttons also set it back to true.
     */
    private boolean isInStart;

    /**
     * True when the screen layout is at least large; such screens keep the title and notification
     * bar.
     */
    private boolean isLarge;

    private final Handler handler = new Handler();


    @SuppressLint("HandlerLeak")
    @Override
    public void onCreate(Bundle savedInstanceState) {

        act = this;
        super.onCreate(savedInstanceState);

        SharedPreferences sp= PreferenceManager.getDefaultSharedPreferences(this);

        // When this flag is true, the stored orientation is ignored: a stored 1 becomes 0, so the
        // screen is forced to portrait.
        boolean forcePortraitAtStartup = sp.getBoolean("force_portrait_on_home_screen", false);

        int orientationFromPref = sp.getInt("pref_text_oriantation", 0);

        if (forcePortraitAtStartup){
            orientationFromPref = 0;
        }


        // Only 0 selects portrait; every other stored value gives landscape.
        if (orientationFromPref == 0){
            setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }else{
            setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }

        Log.i(TAG, "onCreate");

        // set the screen to stay on while this app is running
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        Configuration config = getResources().getConfiguration();

        // Only screens smaller than the large size class go fullscreen.
        if (!config.isLayoutSizeAtLeast(Configuration.SCREENLAYOUT_SIZE_LARGE)) {

            // smartphone only - hide title and notification bar
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        else {
            isLarge = true;
        }

        setContentView(R.layout.session);

        // Assumes the theme provides an action bar. The bar is used only to host the session tab
        // and is hidden right after.
        ActionBar actionBar = getActionBar();
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
        actionBar.setDisplayHomeAsUpEnabled(false);
        // The listener adds the fragment when the tab is selected; adding the first tab in tab
        // mode selects it, so the fragment is attached even though the bar is hidden.
        Tab tab = actionBar.newTab().setText("Session")
                .setTabListener(new MyTabListener(new TabletSessionFragment()));
        actionBar.addTab(tab);
        actionBar.hide();
        // Always ends in a bind, starting the foreground service first if it is not running yet.
        CheckIfServiceIsRunning();

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        Log.i(TAG, "onNewIntent " + intent.getAction());

        // Replaces the stored intent, so later calls to getIntent see this newest intent instead
        // of the launch one.
        setIntent(intent);
    }



    /* Class for interacting with the main interface of the service.*/
    @SuppressLint("HandlerLeak")
    private ServiceConnection mConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName className, final IBinder service) {

            // The binder is wrapped in a Messenger. The first message registers this client,
            // carrying mMessenger, so the service can push events; a failed send is ignored.
            mService = new Messenger(service);
            try {
                // register this client with the service
                Message msg = Message.obtain(null, DslrService.MSG_REGISTER_CLIENT);
                msg.replyTo = mMessenger;
                mService.send(msg);
            } catch (RemoteException e) {
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName className) {
            // This is called when the connection with the service has been
            // unexpectedly disconnected -- that is, its process crashed.
            mService = null;
            Log.i(TAG, "Disconnected service");
        }
    };


    @Override
    protected void onStart() {
        super.onStart();

        Log.i(TAG, "onStart");
        isInStart = true;
        // From Android O onward, a service that is not running is started in the foreground and
        // bound again here as well as in onCreate.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (!DslrService
                    .isRunning())
            {

                Intent serviceIntent = new Intent(act, DslrService.class);
                serviceIntent.putExtra("KEY1", "Value to be used by the service");
                ContextCompat.startForegroundService(this, serviceIntent);
                doBindService();

            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        isInResume = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        isInResume = false;
    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.i(TAG, "onStop");
        isInStart = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // Any Throwable is caught and logged, so a failed unregister or unbind does not break
            // activity teardown.
            doUnbindService();
        } catch (Throwable t) {
            Log.e(TAG, "Failed to unbind service");
        }
    }

    public class IncomingHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            // Each service event code maps to one SessionView call or notice; the keys read from
            // the Bundle ("key", "property", "value", "values", "handle", "format", "seconds",
            // "filename") must match what the service puts in.
            switch (msg.what) {
                case DslrService.MSG_OUT_ERROR:
                    Log.i(TAG, "message du servie: MSG_OUT_ERRORD");
                    // On error the UI is disabled and cameraStopped gets null instead of the
                    // camera, then the "key" text is shown as a toast.
                    sessionFrag.enableUi(false);
                    sessionFrag.cameraStopped(null);
                    Toast.makeText(getApplicationContext(), msg.getData().getString("key"), Toast.LENGTH_LONG).show();
                    break;

                case DslrService.MSG_OUT_NO_CAMERA_FOUNDED:
                    Log.i(TAG, "message du servie: MSG_OUT_NO_CAMERA_FOUNDED");
                    showDialogMsg(DIALOG_NO_CAMERA);

                    break;

                case DslrService.MSG_CONNECT_DSLR:
                    Log.i(TAG, "message du servie:" + msg.getData().getString("key"));
                    break;

                case DslrService.MSG_OUT_CAMERA_STOPPED:
                    Log.i(TAG, "message du servie: MSG_OUT_CAMERA_STOPPED");
                    // the screen may sleep again; the other window flags stay
                    getWindow().setFlags(0,
                            LayoutParams.FLAG_KEEP_SCREEN_ON);
                    sessionFrag.cameraStopped(DslrService.camera);
                    break;

                case DslrService.MSG_OUT_CAMERA_STARTED:
                    Log.i(TAG, "message du servie: MSG_OUT_CAMERA_STARTED");
                    Toast.makeText(getApplicationContext(), DslrService.camera.getDeviceName(), Toast.LENGTH_SHORT).show();
                    // Sets the captured picture sample size to 1 on the shared camera before the
                    // view receives it.
                    DslrService.camera.setCapturedPictureSampleSize(1);
                    sessionFrag.cameraStarted(DslrService.camera);
                    break;

                case DslrService.MSG_OUT_PROPERTY_CHANGED:
                    Log.i(TAG, "message du servie: MSG_OUT_PROPERTY_CHANGED");
                    sessionFrag.propertyChanged(msg.getData().getInt("property"), msg.getData().getInt("value"));
                    break;

                case DslrService.MSG_OUT_PROPERTY_DESC_CHANGED:
                    Log.i(TAG, "message du servie: MSG_OUT_PROPERTY_DESC_CHANGED");
                    sessionFrag.propertyDescChanged(msg.getData().getInt("property"), msg.getData().getIntArray("values"));
                    break;

                case DslrService.MSG_OUT_PROPERTY_STATE_CHANGED:
                    Log.i(TAG, "message du servie: MSG_OUT_PROPERTY_STATE_CHANGED");
                    break;

                case DslrService.MSG_OUT_OBJECT_ADDED:
                    Log.i(TAG, "message du servie: MSG_OUT_OBJECT_ADDED");
                    sessionFrag.objectAdded(msg.getData().getInt("handle"), msg.getData().getInt("format"));
                    break;

                case DslrService.MSG_OUT_CAPTURED_PICTURE_RECEIVED:
                    Log.i(TAG, "message du servie: MSG_OUT_CAPTURED_PICTURE_RECEIVED");
                    Toast.makeText(getApplicationContext(), msg.getData().getString("filename"), Toast.LENGTH_SHORT).show();

                    break;

                case DslrService.MSG_OUT_LIVE_VIEW_STARTED:
                    Log.i(TAG, "message du servie: MSG_OUT_LIVE_VIEW_STARTED");
                    sessionFrag.liveViewStarted();
                    break;

                case DslrService.MSG_OUT_LIVE_VIEW_STOPPED:
                    Log.i(TAG, "message du servie: MSG_OUT_LIVE_VIEW_STOPPED");
                    sessionFrag.liveViewStopped();
                    break;


                case DslrService.MSG_OUT_LIVE_VIEW_DATA:
                    Log.i(TAG, "message du servie: MSG_OUT_LIVE_VIEW_DATA");
                    // Frames that arrive while the activity is not resumed are dropped. The frame
                    // itself is read from the static DslrService.liveViewData, not from the
                    // message.
                    if (!isInResume) {
                        break;
                    }
                    sessionFrag.liveViewData(DslrService.liveViewData);
                    break;

                case DslrService.MSG_OUT_BULB_STARTED:
                    Log.i(TAG, "message du servie: MSG_OUT_BULB_STARTED");
                    // During a bulb exposure the capture button shows elapsed seconds: "0" at
                    // start, then each MSG_OUT_BULB_EXPOSURE_TIME value (for example 12 gives
                    // "12"), and "Fire" again once the exposure stops.
                    sessionFrag.setCaptureBtnText("0");
                    break;

                case DslrService.MSG_OUT_BULB_EXPOSURE_TIME:
                    Log.i(TAG, "message du servie: MSG_OUT_BULB_EXPOSURE_TIME");
                    sessionFrag.setCaptureBtnText(msg.getData().getInt("seconds") + "");
                    break;

                case DslrService.MSG_OUT_BULB_STOPPED:
                    Log.i(TAG, "message du servie: MSG_OUT_BULB_STOPPED");
                    sessionFrag.setCaptureBtnText("Fire");
                    break;

                case DslrService.MSG_OUT_FOCUS_STARTED:
                    Log.i(TAG, "message du servie: MSG_OUT_FOCUS_STARTED");
                    sessionFrag.focusStarted();
                    break;

                case DslrService.MSG_OUT_FOCUS_ENDED:
                    Log.i(TAG, "message du servie: MSG_OUT_FOCUS_ENDED");
                    sessionFrag.focusEnded(msg.getData().getBoolean("key"));
                    break;

                case DslrService.MSG_OUT_FOCUS_POINT_CHANGED:
                    Log.i(TAG, "message du servie: MSG_OUT_FOCUS_POINT_CHANGED");
                    break;

                default:
                    // Unknown codes go to the default Handler processing.
                    super.handleMessage(msg);
            }
        }
    }


    /**
     * DIALOG_PROGRESS only shows a toast, DIALOG_NO_CAMERA falls through to build the warning
     * dialog, and other codes do nothing.
     */
    public void showDialogMsg(int i) {
        switch (i) {
            case DIALOG_PROGRESS:
                Toast.makeText(getApplicationContext(), "\"Generating information. Please wait...\"", Toast.LENGTH_SHORT).show();
                return;
            case DIALOG_NO_CAMERA:
                break;
            default:
                return;
        }

        SweetAlertDialog alert = new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE);
        alert.setTitleText(getApplicationContext().getResources().getString(R.string.dialog_no_camera_title));
        alert.setContentText(getApplicationContext().getResources().getString(R.string.dialog_no_camera_message));
        alert.setNeutralText(getApplicationContext().getResources().getString(R.string.refresh));
        alert.setConfirmText(getApplicationContext().getResources().getString(R.string.ok2));

        alert.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                // Both buttons set isInStart and dismiss the dialog; only the neutral "refresh"
                // button also asks the service to run MSG_INIT_PTP again.
                isInStart = true;

                sweetAlertDialog.dismiss();
            }
        });
        alert.setNeutralClickListener(new SweetAlertDialog.OnSweetClickListener()  {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                isInStart = true;
                sweetAlertDialog.dismiss();
                // ask the service to refresh
                sendMsgToService(DslrService.MSG_INIT_PTP);
            }});
        alert.show();
    }



    /**
     * BIND_AUTO_CREATE creates the service if needed. The connection arrives later through
     * mConnection, so mService is not usable when this method returns.
     */
    public void doBindService() {

        Intent myIntent = new Intent(this, DslrService.class);
        bindService(myIntent, mConnection, getApplicationContext().BIND_AUTO_CREATE);
        mIsBound = true;
        Log.i(TAG, "Binding service");
    }

    public void doUnbindService() {

        // Unregisters before unbinding so the service stops sending to mMessenger; clearing
        // mIsBound makes repeated calls do nothing.
        if (mIsBound) {

            if (mService != null) {
                try {
                    // unregister this client from the service
                    Message msg = Message.obtain(null, DslrService.MSG_UNREGISTER_CLIENT);
                    msg.replyTo = mMessenger;
                    mService.send(msg);
                } catch (RemoteException e) {
                    // There is nothing special we need to do if the service
                    // has crashed.
                }
            }
            unbindService(mConnection);
            mIsBound = false;
        }
    }

    public void sendMsgToService(int msg) {
        // The message is sent directly only when binding was requested and the connection has
        // arrived; it carries no data, only the code and the reply messenger.
        if (mIsBound && mService != null) {
            try {
                Message msgIn = Message.obtain(null, msg);
                msgIn.replyTo = mMessenger;
                mService.send(msgIn);
            } catch (RemoteException e) {
            }
        } else {

            // Binds (and starts the service if needed), then sends only if mService happens to be
            // set already; if the connection has not arrived yet, the message is not sent.
            CheckIfServiceIsRunning();

            // binding is asynchronous, the messenger may not be available yet
            if (mService != null) {
                try {
                    Message msgIn = Message.obtain(null, msg);
                    msgIn.replyTo = mMessenger;
                    mService.send(msgIn);
                } catch (RemoteException e) {
                }
            }
        }
    }

    /**
     * Always returns true. Either way it binds; when the service is not running, it first starts
     * the service in the foreground.
     */
    private boolean CheckIfServiceIsRunning() {
        //If the service is running when the activity starts, we want to automatically bind to it.
        if (DslrService.isRunning()) {

            doBindService();

            return true;
        }

        Intent serviceIntent = new Intent(act, DslrService.class);
        serviceIntent.putExtra("KEY1", "Value to be used by the service");
        ContextCompat.startForegroundService(this, serviceIntent);
        doBindService();

        return true;

    }

    /**
     * Returns whatever the static DslrService.camera holds right now. When not bound, it starts
     * the binding first but does not wait for it to complete.
     */
    public Camera getCamera() {

        if (mIsBound)
            return DslrService.camera;

        CheckIfServiceIsRunning();
        return DslrService.camera;

    }

    /**
     * The view that IncomingHandler forwards events to; it must be set before the service sends
     * any event that touches it.
     */
    public void setSessionView(SessionView sessionView) {
        sessionFrag = sessionView;
    }

    private SessionView sessionFrag;


    /**
     * Adds its fragment to dslr_fragment_container when its tab is selected and removes it when
     * unselected; reselecting does nothing.
     */
    private static class MyTabListener implements ActionBar.TabListener {
        private final Fragment fragment;

        public MyTabListener(Fragment fragment) {
            this.fragment = fragment;
        }

        public void onTabSelected(Tab tab, FragmentTransaction ft) {
            ft.add(R.id.dslr_fragment_container, fragment);
        }

        public void onTabUnselected(Tab tab, FragmentTransaction ft) {
            ft.remove(fragment);
        }

        public void onTabReselected(Tab tab, FragmentTransaction ft) {
        }
    }
}
