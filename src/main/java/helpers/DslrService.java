/*
 * Runs a foreground Android service that owns the PTP link to a camera and relays camera events to
 * bound clients over Messenger IPC. Clients bind, receive mMessenger's binder and send
 * MSG_REGISTER_CLIENT with a replyTo Messenger, which IncomingHandler keeps in mClients.
 * PtpService calls back into the on... listener methods. These store any payload in instance
 * fields, or in the static camera and liveViewData, and then call sendMessageToUI, which turns the
 * code and those fields into a Bundle for each client. onCreate fetches the PtpService singleton.
 * onStartCommand must run before MSG_INIT_PTP or a captured picture, because those paths reuse the
 * start intent and service instance that it stores.
 */
package helpers;

import DSLR.ptp.Camera;
import DSLR.ptp.PtpService;
import DSLR.ptp.model.LiveViewData;
import DSLR.ptp.model.ObjectInfo;
import DSLR.view.SessionView;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import cn.pedant.SweetAlert.R;

import java.util.ArrayList;

/**
 * The callbacks without the on prefix, and onImageInfoRetrieved, only log. The on... callbacks
 * store the event's data and forward it to clients.
 */
public class DslrService extends Service implements Camera.CameraListener, SessionView, Camera.RetrieveImageInfoListener {

    public static final String TAG = "DslrService";
    /**
     * Codes that clients send in. MSG_CONNECT_DSLR is also echoed back out by sendMessageToUI.
     */
    public static final int MSG_REGISTER_CLIENT = 111116661;
    public static final int MSG_CONNECT_DSLR = 111116662;
    public static final int MSG_INIT_PTP = 111116664;
    public static final int MSG_INIT_CAMERA = 111116665;

    public static final int MSG_UNREGISTER_CLIENT = 111116663;
    /**
     * Codes sent out to clients in Message.what. sendMessageToUI attaches a Bundle only for the
     * codes it lists; the others arrive as a bare code.
     */
    public static final int MSG_OUT_CAMERA_STARTED = 666666660;
    public static final int MSG_OUT_CAMERA_STOPPED = 666666661;
    public static final int MSG_OUT_NO_CAMERA_FOUNDED = 666666662;
    public static final int MSG_OUT_ERROR = 666666663;
    public static final int MSG_OUT_PROPERTY_CHANGED = 666666664;
    public static final int MSG_OUT_PROPERTY_STATE_CHANGED = 666666665;
    public static final int MSG_OUT_PROPERTY_DESC_CHANGED = 666666666;
    public static final int MSG_OUT_LIVE_VIEW_STARTED = 666666667;
    public static final int MSG_OUT_LIVE_VIEW_DATA = 666666668;
    public static final int MSG_OUT_LIVE_VIEW_STOPPED = 666666669;
    public static final int MSG_OUT_CAPTURED_PICTURE_RECEIVED = 666666670;
    public static final int MSG_OUT_BULB_STARTED = 666666671;
    public static final int MSG_OUT_BULB_EXPOSURE_TIME = 666666672;
    public static final int MSG_OUT_BULB_STOPPED = 666666673;
    public static final int MSG_OUT_FOCUS_STARTED = 666666674;
    public static final int MSG_OUT_FOCUS_ENDED = 666666675;
    public static final int MSG_OUT_FOCUS_POINT_CHANGED = 666666676;
    public static final int MSG_OUT_OBJECT_ADDED = 666666677;


    /**
     * The start intent from onStartCommand, kept so that MSG_INIT_PTP and
     * onCapturedPictureReceived can call ptp.initialize again with it.
     */
    private static Intent intent;
    /**
     * Set true in onCreate and onStartCommand and false in onDestroy. It is static so other
     * classes can read it without binding.
     */
    public static boolean isRunning = false;
    public static final String CHANNEL_ID = "DslrServiceChannel";
    public static final String ACTION_QUIT = "ACTION_QUIT";
    Notification notification = null;
    /**
     * Binder handed out by onBind. IncomingHandler is created while the service is constructed, so
     * it uses the main thread's Looper and handles client messages there.
     */
    final Messenger mMessenger = new Messenger(new IncomingHandler());
    /**
     * Reply Messengers of registered clients. A client that registers twice is added twice and
     * then gets each event twice.
     */
    ArrayList<Messenger> mClients = new ArrayList<Messenger>();
    /**
     * Static so other classes can drive the camera directly. onCameraStarted sets it; a stop, or
     * finding no camera, clears it.
     */
    public static Camera camera;
    public static PtpService ptp;
    public static LiveViewData liveViewData;
    /**
     * The running instance, set in onStartCommand and registered as the camera listener by
     * MSG_INIT_PTP.
     */
    private static DslrService ctx;
    private NotificationCompat.Builder mBuilder;

    /**
     * These fields hold the payload of the latest event of each kind. sendMessageToUI reads them
     * when it builds that event's Bundle, and each new event overwrites the previous value.
     */
    private String curreent_error = null;
    private int curreent_proprety_changed = -1;
    private int curreent_proprety_changed_value = -1;
    private int curreent_proprety_desc_changed = -1;
    private int[] curreent_proprety_desc_changed_values;
    private String capturedFilename = null;
    private int BulbExposureTime = 0;
    private boolean hasFocused = false;
    private int objectAddedHandle = -1;
    private int objectAddedFormat = -1;

    /**
     * The callbacks from here down to objectAdded only log their name and send nothing to clients.
     */
    @Override
    public void onImageInfoRetrieved(int handle, ObjectInfo info, Bitmap bmp) {
        Log.i(TAG, "onImageInfoRetrieved");
    }

    @Override
    public void enableUi(boolean b) {
        Log.i(TAG, "enableUi");
    }

    @Override
    public void cameraStarted(Camera camera) {
        Log.i(TAG, "cameraStarted");
    }

    @Override
    public void cameraStopped(Camera camera) {
        Log.i(TAG, "cameraStopped");
    }

    @Override
    public void propertyChanged(int propertyCode, int value) {
        Log.i(TAG, "propertyChanged");
    }

    @Override
    public void propertyDescChanged(int propertyCode, int[] values) {
        Log.i(TAG, "propertyDescChanged");
    }

    @Override
    public void setCaptureBtnText(String s) {
        Log.i(TAG, "setCaptureBtnText");
    }

    @Override
    public void focusStarted() {
        Log.i(TAG, "focusStarted");
    }

    @Override
    public void focusEnded(boolean success) {
        Log.i(TAG, "focusEnded");
    }

    @Override
    public void liveViewStarted() {
        Log.i(TAG, "liveViewStarted");
    }

    @Override
    public void liveViewStopped() {
        Log.i(TAG, "liveViewStopped");
    }

    @Override
    public void liveViewData(LiveViewData liveViewData) {
        Log.i(TAG, "liveViewData");
    }

    @Override
    public void capturedPictureReceived(int objectHandle, String filename, Bitmap thumbnail, Bitmap bitmap) {
        Log.i(TAG, "capturedPictureReceived");
    }

    @Override
    public void objectAdded(int handle, int format) {
        Log.i(TAG, "objectAdded");
    }

    @Override
    public void onCameraStarted(Camera camera) {
        Log.i(TAG, "camera started");
        // Writes the static field through this, so every class reading DslrService.camera sees the
        // new camera.
        this.camera = camera;
        sendMessageToUI(MSG_OUT_CAMERA_STARTED);
    }

    @Override
    public void onCameraStopped(Camera camera) {
        Log.i(TAG, "onCameraStopped");
        this.camera = null;
        sendMessageToUI(MSG_OUT_CAMERA_STOPPED);
    }

    @Override
    public void onNoCameraFound() {
        Log.i(TAG, "onNoCameraFound");
        this.camera = null;
        sendMessageToUI(MSG_OUT_NO_CAMERA_FOUNDED);

    }

    @Override
    public void onError(String message) {
        Log.i(TAG, "onError");
        // Kept until sendMessageToUI has handed it to the last client; see the MSG_OUT_ERROR case
        // there.
        this.curreent_error = message;
        sendMessageToUI(MSG_OUT_ERROR);
    }

    @Override
    public void onPropertyChanged(int property, int value) {
        Log.i(TAG, "onPropertyChanged");
        this.curreent_proprety_changed = property;
        this.curreent_proprety_changed_value = value;
        sendMessageToUI(MSG_OUT_PROPERTY_CHANGED);
    }

    @Override
    public void onPropertyStateChanged(int property, boolean value) {
        Log.i(TAG, "onPropertyStateChanged");
        // Neither property nor value is stored, so clients get only the code.
        sendMessageToUI(MSG_OUT_PROPERTY_STATE_CHANGED);
    }

    @Override
    public void onPropertyDescChanged(int property, int[] values) {
        Log.i(TAG, "onPropertyDescChanged");
        this.curreent_proprety_desc_changed = property;
        this.curreent_proprety_desc_changed_values = values;
        sendMessageToUI(MSG_OUT_PROPERTY_DESC_CHANGED);
    }

    @Override
    public void onLiveViewStarted() {
        Log.i(TAG, "onLiveViewStarted");
        sendMessageToUI(MSG_OUT_LIVE_VIEW_STARTED);
    }

    @Override
    public void onLiveViewData(LiveViewData liveViewData) {
        Log.i(TAG, "onLiveViewStarted");
        // The frame goes only into the static liveViewData. The outgoing message carries no data,
        // so clients read the frame from that field.
        this.liveViewData = liveViewData;
        sendMessageToUI(MSG_OUT_LIVE_VIEW_DATA);
    }

    @Override
    public void onLiveViewStopped() {
        Log.i(TAG, "onLiveViewStopped");
        sendMessageToUI(MSG_OUT_LIVE_VIEW_STOPPED);
    }

    @Override
    public void onCapturedPictureReceived(int objectHandle, String filename, Bitmap thumbnail, Bitmap bitmap) {
        Log.i(TAG, "onCapturedPictureReceived");
        this.capturedFilename = filename;
        sendMessageToUI(MSG_OUT_CAPTURED_PICTURE_RECEIVED );

        // After reporting the picture, this initializes PTP again with the stored start intent and
        // turns live view back on, so the camera returns to preview after each capture. It relies
        // on onStartCommand having set intent and on camera being set.
        ptp.initialize(this,intent);
        camera.setLiveView(true);
    }

    @Override
    public void onBulbStarted() {
        Log.i(TAG, "onBulbStarted");
        sendMessageToUI(MSG_OUT_BULB_STARTED);
    }

    @Override
    public void onBulbExposureTime(int seconds) {
        Log.i(TAG, "onBulbExposureTime");
        this.BulbExposureTime = seconds;
        sendMessageToUI(MSG_OUT_BULB_EXPOSURE_TIME);
    }

    @Override
    public void onBulbStopped() {
        Log.i(TAG, "onBulbStopped");
        sendMessageToUI(MSG_OUT_BULB_STOPPED);
    }

    @Override
    public void onFocusStarted() {
        Log.i(TAG, "onFocusStarted");
        sendMessageToUI(MSG_OUT_FOCUS_STARTED);
    }

    @Override
    public void onFocusEnded(boolean hasfocus) {
        Log.i(TAG, "onFocusEnded");
        this.hasFocused = hasfocus;
        sendMessageToUI(MSG_OUT_FOCUS_ENDED);
    }

    @Override
    public void onFocusPointsChanged() {
        Log.i(TAG, "onFocusPointsChanged");
        sendMessageToUI(MSG_OUT_FOCUS_POINT_CHANGED);
    }

    @Override
    public void onObjectAdded(int handle, int format) {
        Log.i(TAG, "onObjectAdded");
        this.objectAddedHandle = handle;
        this.objectAddedFormat = format;
        sendMessageToUI(MSG_OUT_OBJECT_ADDED);
    }




    class IncomingHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Registering while no camera is connected sends MSG_OUT_NO_CAMERA_FOUNDED at
                // once. The message goes to every registered client, not only the new one.
                case MSG_REGISTER_CLIENT:
                    Log.i(TAG,"MSG_REGISTER_CLIENT:"+ msg.replyTo);
                    mClients.add(msg.replyTo);
                    if (camera==null) sendMessageToUI(MSG_OUT_NO_CAMERA_FOUNDED);
                    break;
                case MSG_CONNECT_DSLR:
                    // Echoes the code to all clients with a fixed string under "key"; arg1 is only
                    // logged.
                    sendMessageToUI(MSG_CONNECT_DSLR);
                    Log.i(TAG,"MSG_CONNECT_DSLR:"+ msg.arg1);
                    break;
                case MSG_UNREGISTER_CLIENT:
                    Log.i(TAG,"MSG_UNREGISTER_CLIENT:"+ msg.replyTo);
                    // ArrayList.remove(Object) drops only the first matching Messenger, and a
                    // Messenger that is not in the list is ignored.
                    mClients.remove(msg.replyTo);
                    break;
                case MSG_INIT_PTP:
                    Log.i(TAG,"MSG_INIT_PTP:");
                    // ctx stays null until onStartCommand has run.
                    ptp.setCameraListener(ctx);
                    ptp.initialize(getApplicationContext(),intent);
                    break;
                // Only logged; no camera work happens here.
                case MSG_INIT_CAMERA:
                    Log.i(TAG,"MSG_INIT_CAMERA:");
                    break;
                default:
                    super.handleMessage(msg);
                    Log.i(TAG,"IncomingHandler default: "+msg);
            }
        }
    }

    @Override
    public int onStartCommand(Intent i, int flags, int startId) {
        Log.i(TAG, "onStartCommand");
        // The KEY1 text becomes the notification's content text, or null if the extra is absent.
        String dataSentFromActivity=i.getStringExtra("KEY1");

        // On API 26+ the channel must exist before the notification is posted, so it is created
        // first.
        createNotificationChannel();

        setUpNotification(getApplicationContext().getResources().getString(R.string.app_name) + " - DSLR LINK", dataSentFromActivity);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR) {
            // Promotes the service to the foreground with notification id 1, using the
            // notification that setUpNotification just stored.
            startForeground(1, notification);
        }

        // Stored before ptp.initialize so that later initializations reuse this intent. ctx and
        // isRunning are set last.
        intent=i;
        ptp.setCameraListener(this);
        ptp.initialize(this,i);
        ctx=this;
        isRunning=true;

        // With START_NOT_STICKY, if the process is killed the system does not recreate the service
        // unless new start intents are pending.
        return Service.START_NOT_STICKY;
    }

    /**
     * The notification is built only on the first call, so later calls with another title or text
     * leave it unchanged.
     */
    private void setUpNotification(String title,String text){
        //for closing when click
        Intent quitIntent = new Intent(this, quitReceiver.class);
        quitIntent.setAction(ACTION_QUIT);
        // extras value will be passed to onReceive() method
        quitIntent.putExtra("android.intent.extra.NOTIFICATION_ID", 0);

        // A pending intent will wrap the intent to be able to possibly launch it in the future
        // (FLAG_IMMUTABLE: required from API 31, the broadcast needs no filling in)
        PendingIntent pQuitIntent = PendingIntent.getBroadcast(this, 0, quitIntent, PendingIntent.FLAG_IMMUTABLE);

        // build notification
        if (mBuilder == null) {
            // The content click and both actions share pQuitIntent, so all three send the same
            // ACTION_QUIT broadcast to quitReceiver.
            mBuilder = new NotificationCompat.Builder(this, CHANNEL_ID)
                    .setContentTitle(title)
                    .setContentText(text)
                    .setSmallIcon(net.sourceforge.beltero.R.drawable.gros_logo)
                    .setContentIntent(pQuitIntent) // click anywhere Intent
                    .addAction(net.sourceforge.beltero.R.drawable.shutdown_dark, "leave", pQuitIntent) // exit button
                    .addAction(net.sourceforge.beltero.R.drawable.shutdown_dark, "disconnect dslr", pQuitIntent);
            notification = mBuilder.build();
        }
    }

    /**
     * Creating a channel with an ID that already exists leaves that channel in place, so calling
     * this on every start is fine.
     */
    private void createNotificationChannel() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel serviceChannel = new NotificationChannel(
                    CHANNEL_ID,
                    "Foreground Service Channel",
                    NotificationManager.IMPORTANCE_DEFAULT
            );
            NotificationManager manager = getSystemService(NotificationManager.class);
            manager.createNotificationChannel(serviceChannel);
        }
    }

    public static boolean isRunning() {
        return isRunning;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // A client binds to get this Messenger and must then send MSG_REGISTER_CLIENT with replyTo
        // before it receives any events.
        return mMessenger.getBinder();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Fetched here so that ptp exists before onStartCommand or any client message uses it.
        ptp = PtpService.Singleton.getInstance(this);
        Log.i(TAG, "Service Started.");
        this.isRunning = true;

        // mClients is still empty when the service is created, so this sends to no one.
        sendMessageToUI(MSG_CONNECT_DSLR);

    }

    /**
     * Example: with clients [A, B], B gets the message first and then A. If sending to B throws
     * RemoteException, B is removed and A still receives the message.
     */
    private void sendMessageToUI(int msg) {
        for (int i = mClients.size() - 1; i >= 0; i--) {

            try {
                switch(msg){
                    case MSG_CONNECT_DSLR:
                        Bundle b1 = new Bundle();
                        b1.putString("key", "abcd");
                        // Each client gets a fresh Message, because one Message cannot be queued
                        // twice.
                        Message msg2 = Message.obtain(null, msg);
                        msg2.setData(b1);
                        mClients.get(i).send(msg2);
                        break;
                    case MSG_OUT_PROPERTY_CHANGED:{
                        Bundle b = new Bundle();
                        b.putInt("property", this.curreent_proprety_changed);
                        b.putInt("value", this.curreent_proprety_changed_value);
                        Message msg1 = Message.obtain(null, msg);
                        msg1.setData(b);
                        mClients.get(i).send(msg1);
                        break;
                    }
                    case MSG_OUT_PROPERTY_DESC_CHANGED:{
                        Bundle b = new Bundle();
                        b.putInt("property", this.curreent_proprety_desc_changed);
                        b.putIntArray("values", this.curreent_proprety_desc_changed_values);
                        Message msg1 = Message.obtain(null, msg);
                        msg1.setData(b);
                        mClients.get(i).send(msg1);
                        break;
                    }
                    // Every client gets the error text; it is cleared after the last one (index 0).
                    case MSG_OUT_ERROR:
                        if (this.curreent_error != null){
                            Bundle b = new Bundle();
                            b.putString("key", this.curreent_error);
                            Message msg1 = Message.obtain(null, msg);
                            msg1.setData(b);
                            mClients.get(i).send(msg1);
                            if (i == 0) this.curreent_error = null;
                        } else {
                            // With no stored text, the error code goes out with no Bundle.
                            mClients.get(i).send(Message.obtain(null, msg));
                        }
                        break;

                        case MSG_OUT_CAPTURED_PICTURE_RECEIVED:{
                            Bundle b = new Bundle();
                            b.putString("filename", this.capturedFilename);
                            Message msg1 = Message.obtain(null, msg);
                            msg1.setData(b);
                            mClients.get(i).send(msg1);
                            break;
                        }
                    case MSG_OUT_BULB_EXPOSURE_TIME:{
                        Bundle b = new Bundle();
                        b.putInt("seconds", this.BulbExposureTime);
                        Message msg1 = Message.obtain(null, msg);
                        msg1.setData(b);
                        mClients.get(i).send(msg1);
                        break;
                    }
                    case MSG_OUT_FOCUS_ENDED:{
                        Bundle b = new Bundle();
                        // Here "key" holds the focus result as a boolean, while MSG_CONNECT_DSLR
                        // and MSG_OUT_ERROR put a String under "key".
                        b.putBoolean("key", this.hasFocused);
                        Message msg1 = Message.obtain(null, msg);
                        msg1.setData(b);
                        mClients.get(i).send(msg1);
                        break;
                    }
                    case MSG_OUT_OBJECT_ADDED:{
                        Bundle b = new Bundle();
                        b.putInt("handle", this.objectAddedHandle);
                        b.putInt("format", this.objectAddedFormat);
                        Message msg1 = Message.obtain(null, msg);
                        msg1.setData(b);
                        mClients.get(i).send(msg1);
                        break;
                    }

                    default:
                        // Codes without a payload, including MSG_OUT_PROPERTY_STATE_CHANGED and
                        // MSG_OUT_LIVE_VIEW_DATA, go out with only what set.
                        mClients.get(i).send(Message.obtain(null, msg));
                }

            } catch (RemoteException e) {
                // The client is dead. Remove it from the list; we are going
                // through the list from back to front so this is safe to do
                // inside the loop.
                mClients.remove(i);
            }
        }

    }

    @Override
    public void onDestroy() {

        super.onDestroy();
        Log.i(TAG, "Service Stopped.");
        this.isRunning = false;
        // PTP is shut down before the listener is detached, so callbacks raised during shutdown
        // can still reach this service.
        ptp.shutdown();
        ptp.setCameraListener(null);

    }

}
