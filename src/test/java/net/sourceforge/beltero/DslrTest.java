/*
 * Tests the DSLR screens against the camera PtpService supplies: MainPhotoDslr working through
 * DslrService, and GalleryDslr working with the camera directly. open() builds the service and the
 * screen by hand and wires them through Robolectric's shadows, and tearDown resets the static
 * state of PtpService and DslrService after every test. The helpers read the camera status and
 * press capture through the fragment's first TextView and Button.
 */
package net.sourceforge.beltero;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ServiceInfo;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import net.sourceforge.beltero.host.Host;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import DSLR.ptp.PtpService;
import DSLR.view.SessionView;
import cn.pedant.SweetAlert.SweetAlertDialog;
import helpers.DslrService;

/** The DSLR screens on the stand-in PTP camera: MainPhotoDslr through DslrService, and GalleryDslr. */
@RunWith(RobolectricTestRunner.class)
public class DslrTest {

	private Application app;
	private SharedPreferences prefs;
	/**
	 * The controllers are kept so tests can pause the screen or read and destroy the service after
	 * open().
	 */
	private ServiceController<DslrService> service;
	private ActivityController<MainPhotoDslr> screen;

	@Before
	public void setUp() {
		Host.install();
		app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
				Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO);
		prefs = PreferenceManager.getDefaultSharedPreferences(app);
		// With preference_camera "3", Main's photo button opens MainPhotoDslr; as in CameraTest, a
		// stored tree keeps Main from asking for one.
		prefs.edit().putBoolean("first_time", false).putString("preference_camera", "3")
				.putBoolean("preference_use_external_sdcard", true)
				.putString("preference_save_location_ext_sdcard_uri", "content://tree").commit();
	}

	@After
	public void tearDown() {
		// PtpService is a singleton and DslrService keeps static fields, so both would carry the
		// listener, camera and running flag into the next test; the camera is reattached for tests
		// that detached it.
		PtpService.Singleton.setStandInCameraAttached(true);
		PtpService ptp = PtpService.Singleton.getInstance(app);
		ptp.setCameraListener(null);
		ptp.shutdown();
		DslrService.isRunning = false;
		DslrService.camera = null;
	}

	private static void idle(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/**
	 * Main's photo button opens MainPhotoDslr, which starts and binds DslrService; the host runs the
	 * service as the system would (Robolectric does not) and hands its binder to the bind.
	 */
	private MainPhotoDslr open() {
		Main home = Robolectric.buildActivity(Main.class).setup().get();
		home.findViewById(R.id.btnPhoto).performClick();
		Intent intent = shadowOf(home).getNextStartedActivity();
		assertEquals(MainPhotoDslr.class.getName(), intent.getComponent().getClassName());

		// The binder is registered before the screen is set up because MainPhotoDslr binds while
		// it is being created and started.
		service = Robolectric.buildService(DslrService.class);
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, DslrService.class),
				service.get().onBind(null));
		screen = Robolectric.buildActivity(MainPhotoDslr.class, intent).setup();
		MainPhotoDslr dslr = screen.get();
		// Robolectric only queues the screen's startService call; the captured intent is delivered
		// by hand to create and start the service.
		Intent start = shadowOf(app).getNextStartedService();
		assertEquals(DslrService.class.getName(), start.getComponent().getClassName());
		service.withIntent(start).create().startCommand(0, 1);
		idle(100);
		// MainPhotoDslr binds twice (onCreate and onStart); a device connects the same connection
		// once, Robolectric twice: the second registration is dropped as the device would not make it.
		dslr.sendMsgToService(DslrService.MSG_UNREGISTER_CLIENT);
		// Two seconds let the service reach the camera and the screen show it.
		idle(2000);
		return dslr;
	}

	/**
	 * A depth-first walk that collects every TextView's text, including Buttons, since Button
	 * extends TextView.
	 */
	private static void texts(View view, List<String> texts) {
		if (view instanceof TextView) texts.add(((TextView) view).getText().toString());
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts(((ViewGroup) view).getChildAt(i), texts);
		}
	}

	/**
	 * status and fire take the first TextView and the first Button that GalleryTest.find meets in
	 * the fragment container.
	 */
	private static String status(android.app.Activity activity) {
		return ((TextView) GalleryTest.find(activity.findViewById(R.id.dslr_fragment_container), TextView.class)).getText().toString();
	}

	private static Button fire(android.app.Activity activity) {
		return (Button) GalleryTest.find(activity.findViewById(R.id.dslr_fragment_container), Button.class);
	}

	/**
	 * Starting through the photo button leaves a foreground notification with two actions, with
	 * the connected-device service type declared; the fragment shows the camera's name and an
	 * enabled capture button.
	 */
	@Test
	public void photoButtonRunsTheServiceInForegroundAndTheFragmentShowsTheCamera() throws Exception {
		MainPhotoDslr dslr = open();
		Notification notification = shadowOf(service.get()).getLastForegroundNotification();
		assertEquals(2, notification.actions.length);
		assertEquals(ServiceInfo.FOREGROUND_SERVICE_TYPE_CONNECTED_DEVICE, app.getPackageManager()
				.getServiceInfo(new ComponentName(app, DslrService.class), 0).getForegroundServiceType());
		assertEquals("Stand-in DSLR", status(dslr));
		assertTrue(fire(dslr).isEnabled());
		assertEquals("Stand-in DSLR", DslrService.camera.getDeviceName());
	}

	@Test
	public void captureFromTheFragmentShowsTheFileName() {
		MainPhotoDslr dslr = open();
		ShadowToast.reset();
		// The toast names the first file the camera reports after capture.
		fire(dslr).performClick();
		idle(2000);
		assertTrue(ShadowToast.showedToast("IMG_0001.JPG"));
	}

	@Test
	public void noCameraDialogRefreshAsksTheServiceAgain() {
		// Without an attached camera, the no-camera dialog shows and the status reads "No camera";
		// after reattaching, the neutral button retries and the dialog closes.
		PtpService.Singleton.setStandInCameraAttached(false);
		MainPhotoDslr dslr = open();
		SweetAlertDialog dialog = (SweetAlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals(app.getString(R.string.dialog_no_camera_title),
				((TextView) dialog.findViewById(cn.pedant.SweetAlert.R.id.title_text)).getText().toString());
		assertEquals("No camera", status(dslr));

		PtpService.Singleton.setStandInCameraAttached(true);
		dialog.findViewById(cn.pedant.SweetAlert.R.id.neutral_button).performClick();
		idle(2000);
		assertFalse(dialog.isShowing());
		assertEquals("Stand-in DSLR", status(dslr));
	}

	@Test
	public void notificationActionsStopTheService() throws Exception {
		open();
		Notification notification = shadowOf(service.get()).getLastForegroundNotification();
		for (Notification.Action action : notification.actions) {
			assertTrue(shadowOf(action.actionIntent).isImmutable()); // else it throws from API 31
			// Sending each action must stop the service; one queued stop is read back per action.
			action.actionIntent.send();
			idle(100);
			Intent stop = shadowOf(app).getNextStoppedService();
			assertEquals(DslrService.class.getName(), stop.getComponent().getClassName());
		}
		service.destroy();
		assertFalse(DslrService.isRunning());
	}

	@Test
	public void galleryTalksToTheCameraItself() {
		// GalleryDslr needs no service: it connects by itself and puts the camera name in its
		// action bar.
		GalleryDslr gallery = Robolectric.buildActivity(GalleryDslr.class).setup().get();
		idle(2000);
		assertEquals("Stand-in DSLR", gallery.getActionBar().getTitle().toString());
		assertEquals("Stand-in DSLR", status(gallery));
		fire(gallery).performClick();
		idle(1000);
		List<String> texts = new ArrayList<String>();
		texts(gallery.findViewById(R.id.dslr_fragment_container), texts);
		assertTrue(texts.toString(), texts.contains("IMG_0001.JPG"));
	}

	/** Relays: each camera event reaches the session view with its values; stop keeps the window's other flags. */
	@Test
	public void serviceRelaysCameraEventsToTheSessionView() {
		MainPhotoDslr dslr = open();
		final List<String> calls = new ArrayList<String>();
		// A dynamic proxy records each SessionView call as its method name plus arguments;
		// String.valueOf prints int ids in decimal (0x5005 as 20485, 0x3801 as 14337), and int
		// arrays go through Arrays.toString.
		dslr.setSessionView((SessionView) Proxy.newProxyInstance(SessionView.class.getClassLoader(),
				new Class<?>[] {SessionView.class}, (proxy, method, args) -> {
					StringBuilder call = new StringBuilder(method.getName());
					for (Object arg : args == null ? new Object[0] : args) {
						call.append(' ').append(arg instanceof int[] ? Arrays.toString((int[]) arg) : String.valueOf(arg));
					}
					calls.add(call.toString());
					return null;
				}));
		DslrService camera = service.get();
		camera.onPropertyChanged(0x5005, 3);
		camera.onPropertyDescChanged(0x5005, new int[] {1, 2});
		camera.onBulbStarted();
		camera.onBulbExposureTime(7);
		camera.onBulbStopped();
		camera.onFocusEnded(true);
		camera.onObjectAdded(4, 0x3801);
		camera.onError("lost");
		idle(100);
		// Bulb start shows 0 on the capture button, then the exposure time 7, and bulb stop
		// restores Fire; an error disables the UI, stops the camera view and shows its message as
		// a toast.
		assertEquals(Arrays.asList("propertyChanged 20485 3", "propertyDescChanged 20485 [1, 2]",
				"setCaptureBtnText 0", "setCaptureBtnText 7", "setCaptureBtnText Fire", "focusEnded true",
				"objectAdded 4 14337", "enableUi false", "cameraStopped null"), calls);
		assertEquals("lost", ShadowToast.getTextOfLatestToast());

		calls.clear();
		// Once the screen is paused, live view data must no longer reach the session view.
		screen.pause();
		camera.onLiveViewData(DslrService.liveViewData);
		idle(100);
		assertEquals(Arrays.asList(), calls);

		// Stopping the camera clears only FLAG_KEEP_SCREEN_ON; FLAG_FULLSCREEN and the other flags
		// stay.
		int before = dslr.getWindow().getAttributes().flags;
		assertTrue((before & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
		camera.onCameraStopped(DslrService.camera);
		idle(100);
		int after = dslr.getWindow().getAttributes().flags;
		assertEquals(before & ~WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, after);
		assertEquals(Arrays.asList("cameraStopped null"), calls);
	}
}
