/*
 * Drives the phone camera screen end to end under Robolectric: each test sets preferences, opens
 * MainPhoto from Main or directly, acts on buttons, keys or the camera, then advances the main
 * looper and checks started activities, saved files and stored preferences. setUp gives every test
 * the same base: camera and media permissions, the storage tree and its photoboothMini folder, and
 * a zero timer. nextStarted consumes one queued start per call, so its calls must follow the order
 * in which the code starts activities.
 */
package net.sourceforge.beltero;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;

import net.sourceforge.beltero.host.Host;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.time.Duration;

import javax.imageio.ImageIO;

import helpers.FreemieumValidator;

/**
 * The phone camera screen (MainPhoto and its Preview), opened from Main's photo and video buttons.
 * On API 29+ Main asks for the storage tree first: the tests store one (DCIM, served by the host's
 * documents provider), as Main does after the pick.
 */
@RunWith(RobolectricTestRunner.class)
public class CameraTest {

	/**
	 * Photos are saved as documents of this tree, so their stored URIs are TREE, then
	 * "/document/", then the percent-encoded path, with ':' as %3A and '/' as %2F.
	 */
	private static final String TREE = "content://com.android.externalstorage.documents/tree/primary%3ADCIM";

	private SharedPreferences prefs;
	private File saveFolder;

	@Before
	public void setUp() {
		// Installed first, so the host's documents provider serves the tree before any activity
		// resolves it.
		Host.install();
		// Location is not granted here; the location test grants it itself.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
				Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO);
		prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
		// The save folder is DCIM/photoboothMini on Robolectric's external storage, the same path
		// the tree's document ids encode; only DCIM is created here.
		File dcim = new File(Environment.getExternalStorageDirectory(), "DCIM");
		dcim.mkdirs();
		saveFolder = new File(dcim, "photoboothMini");
		// commit writes synchronously, so every activity built afterwards reads these values; the
		// stored tree is what Main keeps after the pick on API 29+.
		prefs.edit().putBoolean("first_time", false).putBoolean("asked_once", true)
				.putBoolean("preference_use_external_sdcard", true).putString("preference_save_location_ext_sdcard_uri", TREE)
				.putString("preference_timer", "0").putBoolean("preference_add_1_photo_sometimes", false).commit();
	}

	/**
	 * Builds MainPhoto from the very intent Main started, so any extras Main set reach the camera
	 * screen.
	 */
	private MainPhoto openCameraFromMain(int button) {
		Main main = Robolectric.buildActivity(Main.class).setup().get();
		main.findViewById(button).performClick();
		return Robolectric.buildActivity(MainPhoto.class, nextStarted(main, MainPhoto.class)).setup().get();
	}

	/**
	 * When nothing was started, the shadow returns null and getComponent throws, failing the test.
	 */
	static Intent nextStarted(Activity activity, Class<?> expected) {
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(expected.getName(), next.getComponent().getClassName());
		return next;
	}

	/**
	 * Runs the tasks due within that span of simulated main-looper time; the tests give each burst
	 * 30 seconds.
	 */
	private static void idle(int seconds) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
	}

	/**
	 * The stored document URI is read through the content resolver, so the check covers what the
	 * provider serves.
	 */
	private static BufferedImage readPhoto(String uri) throws IOException {
		try (InputStream in = RuntimeEnvironment.getApplication().getContentResolver().openInputStream(Uri.parse(uri))) {
			return ImageIO.read(in);
		}
	}

	/** Checks photo1..N are JPEGs of the given width in the save folder, and the slots after N are empty. */
	private void assertBurst(int n, int width) throws IOException {
		// The folder must hold exactly n files, which is why a test taking two bursts empties it
		// in between.
		assertEquals(n, saveFolder.list().length);
		// With n = 4, photo1 to photo4 must be IMG_GRP_ documents in the tree and photo5 must
		// still hold the "@null" default.
		for (int i = 1; i <= 5; i++) {
			String photo = prefs.getString("photo" + i, "@null");
			if (i > n) {
				assertEquals("@null", photo);
			} else {
				assertTrue(photo, photo.startsWith(TREE + "/document/primary%3ADCIM%2FphotoboothMini%2FIMG_GRP_"));
				// The width shows the resolution used: 800 by default, 320 once 320x240 is chosen
				// in the camera settings.
				assertEquals(width, readPhoto(photo).getWidth());
			}
		}
	}

	/**
	 * take_photo hides itself during the burst, which ends by opening Sechage with four 800-pixel
	 * photos and blackW false.
	 */
	@Test
	public void photoBurstFromMainSavesFourPhotosThenOpensSechage() throws IOException {
		MainPhoto camera = openCameraFromMain(R.id.btnPhoto);
		assertEquals(false, camera.getPreview().isVideo());
		camera.findViewById(R.id.take_photo).performClick();
		assertEquals(View.GONE, camera.findViewById(R.id.take_photo).getVisibility());
		idle(30);
		nextStarted(camera, Sechage.class);
		assertBurst(4, 800);
		assertEquals(false, prefs.getBoolean("blackW", true));
	}

	/**
	 * Volume down takes the same four-photo burst but stores blackW as true.
	 */
	@Test
	public void volumeDownTakesTheBlackAndWhiteBurst() throws IOException {
		MainPhoto camera = openCameraFromMain(R.id.btnPhoto);
		camera.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
		idle(30);
		nextStarted(camera, Sechage.class);
		assertBurst(4, 800);
		assertEquals(true, prefs.getBoolean("blackW", false));
	}

	/**
	 * With a 15-second limit and the stop button enabled, stop shows while recording; clicking it
	 * ends the recording and hands the VID_GRP_ file path to VideoPlayer.
	 */
	@Test
	public void videoFromMainRecordsUntilStopThenPlaysTheFile() {
		prefs.edit().putString("preference_video_max_duration", "15").putBoolean("activate_stop_camera", true).commit();
		MainPhoto camera = openCameraFromMain(R.id.btnvideo);
		assertEquals(true, camera.getPreview().isVideo());
		camera.findViewById(R.id.take_photo).performClick();
		idle(3);
		assertEquals(View.VISIBLE, camera.findViewById(R.id.stop).getVisibility());
		assertEquals(true, camera.getPreview().isTakingPhoto());
		camera.findViewById(R.id.stop).performClick();
		File video = new File(nextStarted(camera, VideoPlayer.class).getStringExtra("video_name"));
		assertTrue(video.getName(), video.getName().startsWith("VID_GRP_") && video.getName().endsWith(".mp4"));
		assertTrue(video.length() > 0);
		assertEquals(false, camera.getPreview().isTakingPhoto());
	}

	@Test
	public void recordedVideoPlayerShowsTheCustomIconListsTheVideosAndSharesItWithinTheQuota() throws IOException {
		// A 40x30 PNG beside the save folder becomes the share icon; a width of 40 proves the
		// player loaded it instead of the layout's placeholder.
		File icon = new File(saveFolder.getParentFile(), "share.png");
		ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", icon);
		prefs.edit().putString("icon_player_video_share", icon.getPath()).putBoolean("activate_stop_camera", true)
				.putString("preference_save_location", saveFolder.getAbsolutePath()).commit(); // the tree's folder, as on a device
		MainPhoto camera = openCameraFromMain(R.id.btnvideo);
		camera.findViewById(R.id.take_photo).performClick();
		idle(3);
		camera.findViewById(R.id.stop).performClick();
		Intent played = nextStarted(camera, VideoPlayer.class);
		VideoPlayer player = Robolectric.buildActivity(VideoPlayer.class, played).setup().get();
		ImageView share = player.findViewById(R.id.player_share);
		assertEquals(40, ((BitmapDrawable) share.getDrawable()).getBitmap().getWidth());

		// The list button is checked before sharing because each nextStarted call takes the next
		// start in order.
		player.findViewById(R.id.player_list).performClick();
		nextStarted(player, AllVideosActivity.class);
		share.performClick();
		// The started activity is the chooser; the send intent travels in its EXTRA_INTENT.
		Intent send = shadowOf(player).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("video/mp4", send.getType());
		// With preference_use_external_sdcard on, the file path is shared as its document under
		// TREE, looked up by file name inside photoboothMini.
		assertEquals(TREE + "/document/primary%3ADCIM%2FphotoboothMini%2F" + new File(played.getStringExtra("video_name")).getName(),
				send.getParcelableExtra(Intent.EXTRA_STREAM).toString());
		assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
		assertEquals(1, prefs.getInt("NB_SHARE_SENT", 0));

		// At MAX_SHARE the quota check returns before the chooser, so nothing is started.
		prefs.edit().putInt("NB_SHARE_SENT", FreemieumValidator.MAX_SHARE).commit();
		share.performClick();
		assertNull(shadowOf(player).getNextStartedActivity());
	}

	/**
	 * Covers switching camera, focus mode, exposure lock and each volume-key mode on one screen,
	 * then leaves for Main and checks that the zoom carries over to a new screen.
	 */
	@Test
	public void cameraControlsAndVolumeKeysDriveTheCameraThenBackToMain() {
		MainPhoto camera = openCameraFromMain(R.id.btnPhoto);
		Preview preview = camera.getPreview();
		assertEquals(1, ShadowCamera.getLastOpenedCameraId()); // "0": the front camera
		camera.clickedSwitchCamera(null);
		assertEquals(0, ShadowCamera.getLastOpenedCameraId());
		// The Camera is read from Preview's private field, so the parameters checked are the ones
		// the screen set on it.
		Camera device = ReflectionHelpers.getField(preview, "camera");

		String focus = device.getParameters().getFocusMode();
		camera.clickedFocusMode(null);
		assertNotEquals(focus, device.getParameters().getFocusMode());
		camera.clickedExposureLock(null);
		assertEquals(true, device.getParameters().getAutoExposureLock());

		// The volume-key mode is read on each key press, so changing the preference between
		// presses takes effect without rebuilding the screen.
		prefs.edit().putString("preference_volume_keys", "volume_zoom").commit();
		camera.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
		camera.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
		// Each volume-up step adds one zoom level: two presses give zoom 2, also kept in
		// zoom_factor.
		assertEquals(2, device.getParameters().getZoom());
		assertEquals(2, prefs.getInt("zoom_factor", 0));
		prefs.edit().putString("preference_volume_keys", "volume_exposure").commit();
		camera.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
		assertEquals(-1, device.getParameters().getExposureCompensation());
		prefs.edit().putString("preference_volume_keys", "volume_focus").commit();
		preview.surfaceCreated(preview.getHolder()); // the window's surface, which Robolectric does not make

		camera.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
		// In focus mode, volume up only requests autofocus; it starts no photo or timer.
		assertEquals(true, shadowOf(device).hasRequestedAutoFocus());
		assertEquals(false, preview.isTakingPhotoOrOnTimer());

		camera.findViewById(R.id.shutdown).performClick();
		nextStarted(camera, Main.class);
		assertEquals(true, prefs.getBoolean("back_from_camera_screen", false));
		// the zoom comes back on the next camera screen
		MainPhoto again = Robolectric.buildActivity(MainPhoto.class).setup().get();
		// Built without Main's intent, the new screen still restores zoom 2 from the stored
		// factor.
		assertEquals(2, ((Camera) ReflectionHelpers.getField(again.getPreview(), "camera")).getParameters().getZoom());
	}

	/**
	 * Types into the first EditText under the password dialog's decor view, then confirms.
	 */
	private static void enterPassword(MainPhoto camera, String password) {
		camera.findViewById(R.id.settings_uvc).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		GalleryTest.find(dialog.getWindow().getDecorView(), EditText.class).setText(password);
		dialog.findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
	}

	/**
	 * A wrong admin password only shows the popup_false toast; the right one opens SettingsCamera,
	 * whose spinner choice sets the size of the next burst.
	 */
	@Test
	public void cameraSettingsBehindThePasswordStoreTheResolutionTheNextPictureUses() throws IOException {
		prefs.edit().putBoolean("activate_setting_uvc", true).putBoolean("preference_option_password", true)
				.putString("adminpassword", "1234").commit();
		MainPhoto camera = openCameraFromMain(R.id.btnPhoto);
		enterPassword(camera, "0000");
		assertEquals(camera.getString(R.string.popup_false), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(camera).getNextStartedActivity());
		enterPassword(camera, "1234");
		SettingsCamera settings = Robolectric.buildActivity(SettingsCamera.class, nextStarted(camera, SettingsCamera.class)).setup().get();

		Spinner spinner = settings.findViewById(R.id.dynamic_spinner);
		assertEquals(3, spinner.getCount()); // the picture sizes the camera offers
		int small = -1;
		// The spinner order is not assumed; the 320x240 entry is found by its text.
		for (int i = 0; i < spinner.getCount(); i++) {
			if ("320x240".equals(spinner.getItemAtPosition(i))) {
				small = i;
			}
		}
		spinner.setSelection(small);
		// Idling runs the selection callback the spinner posts, which stores the chosen size.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("320x240", prefs.getString("resolution_camera_interne_photo_choosen", ""));

		settings.onBackPressed();
		MainPhoto back = Robolectric.buildActivity(MainPhoto.class, nextStarted(settings, MainPhoto.class)).setup().get();
		back.clickedTakePhoto(null);
		idle(30);
		nextStarted(back, Sechage.class);
		assertBurst(4, 320);
	}

	/** Forced count first, else the template's count, else 4 (see photoBurstFromMain...). */
	@Test
	public void photoCountComesFromTheForcedCountElseTheTemplate() throws IOException {
		// Template 14 alone gives a two-photo burst; the video flag is cleared because this
		// MainPhoto is built without Main's intent.
		prefs.edit().putString("template_skin", "14").putBoolean(Preview.getIsVideoPreferenceKey(), false).commit();
		MainPhoto camera = Robolectric.buildActivity(MainPhoto.class).setup().get();
		camera.clickedTakePhoto(null);
		idle(30);
		assertBurst(2, 800);

		// The forced count of 3 then overrides the template's 2.
		prefs.edit().putString("preference_force_number_photo_to_take", "3").commit();
		for (File photo : saveFolder.listFiles()) {
			photo.delete();
		}
		camera = Robolectric.buildActivity(MainPhoto.class).setup().get();
		camera.clickedTakePhoto(null);
		idle(30);
		assertBurst(3, 800);
	}

	@Test
	public void aTakenFileNameGetsACountSuffix() throws IOException {
		// Names are built in the save folder, so createNewFile below creates real clashes that the
		// next call must avoid.
		prefs.edit().putString("preference_save_location", saveFolder.getAbsolutePath()).commit();
		MainPhoto camera = Robolectric.buildActivity(MainPhoto.class).setup().get();
		for (int type : new int[] {MainPhoto.MEDIA_TYPE_IMAGE, MainPhoto.MEDIA_TYPE_VIDEO}) {
			File first;
			File second;
			do { // names carry the time in seconds: the calls must fall in the same second
				first = camera.getOutputMediaFile(type, "GRP_x_");
				assertTrue(first.createNewFile());
				second = camera.getOutputMediaFile(type, "GRP_x_");
			} while (!second.getName().startsWith(first.getName().substring(0, 24)) && first.delete());
			// A clash inserts _1 before the extension: name.ext becomes name_1.ext.
			assertEquals(first.getName().replace(".", "_1."), second.getName());
			assertTrue(second.createNewFile());
			File third = camera.getOutputMediaFile(type, "GRP_x_");
			// With both names taken, a third call must return yet another free name.
			assertTrue(third.getName(), !third.exists() && !third.equals(first) && !third.equals(second));
		}
	}

	@Test
	public void storingTheLocationReceivesTheDevicesLocation() {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		prefs.edit().putBoolean("preference_location", true).commit();
		MainPhoto camera = openCameraFromMain(R.id.btnPhoto);
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(48.85);
		// The simulated GPS fix at latitude 48.85 must reach Preview's location field once the
		// looper has run.
		shadowOf((LocationManager) camera.getSystemService(LocationManager.class)).simulateLocation(here);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(here, ReflectionHelpers.getField(camera.getPreview(), "location"));
	}

	/** A finger on each button is one pointer in each view's stream; a cancelled gesture sends no up. */
	@Test
	public void aTouchOnTheOtherButtonOrAfterACancelIsAFirstFinger() {
		// Down on photo, down on video, then cancel on photo: the next down on photo must start a
		// new gesture, so its x of 50 becomes the primary start point.
		Touch touch = Robolectric.buildActivity(Touch.class).setup().get();
		View photo = touch.findViewById(R.id.btnPhoto);
		photo.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		touch.findViewById(R.id.btnvideo).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 20, 20, 0));
		photo.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_CANCEL, 10, 10, 0));
		photo.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 50, 50, 0));
		assertEquals(50f, (float) ReflectionHelpers.getField(touch, "mPrimStartTouchEventX"), 0);
	}
}
