/*
 * Robolectric tests that reach MainPhotoUsbCam the way a user does: setUp grants the camera and
 * media permissions and presets the shared preferences (first run done, DCIM tree as save
 * location, no timer), open() clicks a button on Main and builds the screen from the intent Main
 * recorded, and next() pumps the main looper while the screen's timer threads run until it starts
 * the following activity. Results are read back from the preferences photo1, photo2 and so on, and
 * from the documents or files they name. USBMonitor's camera-attached flag is static and shared by
 * all tests, so tearDown sets it back to attached.
 */
package net.sourceforge.beltero;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.serenegiant.usb.USBMonitor;

import net.sourceforge.beltero.host.Host;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;
import java.util.Timer;
import java.util.TimerTask;

/** The USB (UVC) camera screen, started from Main with preference_camera "2", on the stand-in camera. */
@RunWith(RobolectricTestRunner.class)
public class UsbCamTest {

	/**
	 * assertShots expects each saved photo URI to start with this tree URI, followed by /document/
	 * and the encoded DCIM/photoboothMini path.
	 */
	private static final String TREE = "content://com.android.externalstorage.documents/tree/primary%3ADCIM";

	private Application app;
	/**
	 * Created in setUp; the video test expects the finished clip directly in its photoboothMini
	 * subfolder and nothing else there.
	 */
	private File dcim;
	private SharedPreferences prefs;

	@Before
	public void setUp() {
		Host.install();
		app = RuntimeEnvironment.getApplication();
		// Granting these on the application's shadow makes permission checks for them succeed in
		// every activity the test builds.
		shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
				Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO);
		prefs = PreferenceManager.getDefaultSharedPreferences(app);
		// On API 29+ Main asks for a storage tree unless one is set: the tests store DCIM's (served
		// by the host's documents provider) as Main does after the pick, and the screen saves there.
		dcim = new File(Environment.getExternalStorageDirectory(), "DCIM");
		dcim.mkdirs();
		// commit() writes synchronously, so the values are in place before the first activity is
		// built; single tests override keys the same way.
		prefs.edit().putBoolean("first_time", false).putString("preference_camera", "2")
				.putBoolean("preference_use_external_sdcard", true).putString("preference_save_location_ext_sdcard_uri", TREE)
				.putString("preference_save_location_ext_sdcard_file", dcim.getAbsolutePath())
				.putString("preference_save_location", dcim.getAbsolutePath() + "/photoboothMini")
				.putString("preference_timer", "0").putBoolean("preference_add_1_photo_sometimes", false)
				.commit();
	}

	@After
	public void tearDown() {
		// The flag is static and outlives a test, so without this a test that unplugs the camera
		// would leave it unplugged for the tests after it.
		USBMonitor.setStandInCameraAttached(true);
	}

	/** Clicks Main's button, checks Main opened the USB camera screen, then opens it with that intent. */
	private MainPhotoUsbCam open(int mainButton) {
		Main main = Robolectric.buildActivity(Main.class).setup().get();
		main.findViewById(mainButton).performClick();
		// Robolectric only records the intent and does not launch it, which is why the screen is
		// built from it by hand below.
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(MainPhotoUsbCam.class.getName(), intent.getComponent().getClassName());
		MainPhotoUsbCam cam = Robolectric.buildActivity(MainPhotoUsbCam.class, intent).setup().get();
		// Advances the looper clock by 3000 ms, running the messages posted or delayed within it,
		// so the camera is already open when a test checks mCameraHandler.isOpened().
		idle(3000);
		return cam;
	}

	private static void idle(long ms) {
		// idleFor moves the paused main looper's clock forward and runs every message due in that
		// span; it does not wait in real time.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/** Lets the screen's timers (real threads) and handlers (main looper) run until it starts a screen. */
	private static Intent next(MainPhotoUsbCam cam) throws InterruptedException {
		Intent next = null;
		// Each round sleeps 10 ms of real time so timer threads can post, then runs 500 ms of
		// looper time; after 300 rounds (about 3 s of wall time, 150 s of looper time)
		// assertNotNull fails.
		for (int i = 0; i < 300 && next == null; i++) {
			Thread.sleep(10);
			idle(500);
			// Stays null until the screen calls startActivity; the first non-null intent ends the
			// loop.
			next = shadowOf(cam).getNextStartedActivity();
		}
		assertNotNull(next);
		return next;
	}

	/** photo1..count are JPEG documents in the tree's photoboothMini folder. */
	private void assertShots(int count) throws Exception {
		for (int k = 1; k <= count; k++) {
			String photo = prefs.getString("photo" + k, "@null");
			// The URI is the assertion message, so a failure shows what was stored; "@null" is
			// what a missing key yields.
			assertTrue(photo, photo.startsWith(TREE + "/document/primary%3ADCIM%2FphotoboothMini%2FIMG_GRP_"));
			// Only the width is checked here, 640 with the default settings; the resolution test
			// checks 1280x720 after choosing it.
			assertEquals(640, photoSize(photo).outWidth);
		}
		// The key after the last shot must be absent, so a burst that saved more than asked fails;
		// for count 3 this reads photo4.
		assertEquals("@null", prefs.getString("photo" + (count + 1), "@null"));
	}

	private BitmapFactory.Options photoSize(String photo) throws Exception {
		BitmapFactory.Options size = new BitmapFactory.Options();
		// With inJustDecodeBounds, decodeStream only fills outWidth and outHeight from the JPEG
		// header and allocates no bitmap.
		size.inJustDecodeBounds = true;
		// Opening through the content resolver goes via the documents provider for the tree URI,
		// so this also shows the document exists and is readable.
		try (java.io.InputStream in = app.getContentResolver().openInputStream(Uri.parse(photo))) {
			BitmapFactory.decodeStream(in, null, size);
		}
		return size;
	}

	@Test
	public void photoBurstSavesEveryShotLightsTheLedsAndOpensSechage() throws Exception {
		prefs.edit().putString("preference_force_number_photo_to_take", "3").commit();
		MainPhotoUsbCam cam = open(R.id.btnPhoto);
		assertTrue(cam.mCameraHandler.isOpened());

		cam.findViewById(R.id.take_photo).performClick();
		// The take button hides as soon as the burst starts, before any shot is saved.
		assertEquals(View.GONE, cam.findViewById(R.id.take_photo).getVisibility());
		assertEquals(Sechage.class.getName(), next(cam).getComponent().getClassName());
		assertShots(3);
		// Distinct URIs show each shot got its own document instead of replacing the first.
		assertNotEquals(prefs.getString("photo1", ""), prefs.getString("photo2", ""));
		// The colour button leaves blackW false; the black-and-white test expects true.
		assertFalse(prefs.getBoolean("blackW", true));
		// One LED per shot: with three forced shots, all three must end on the dark green
		// drawable.
		for (int id : new int[] {R.id.feu1, R.id.feu2, R.id.feu3}) {
			ImageView led = cam.findViewById(id);
			assertEquals(R.drawable.ic_vert_allem_dark, shadowOf(led.getDrawable()).getCreatedFromResId());
		}
	}

	@Test
	public void blackAndWhiteBurstMarksTheSession() throws Exception {
		prefs.edit().putString("preference_force_number_photo_to_take", "1").putString("preference_timer", "1").commit();
		MainPhotoUsbCam cam = open(R.id.btnPhoto);

		cam.findViewById(R.id.take_photo_white_black).performClick();
		// idle() runs only messages already due, so the countdown text is read before any later
		// tick changes it.
		shadowOf(Looper.getMainLooper()).idle();
		// With preference_timer "1" the countdown shows 1 first.
		assertEquals("1", ((TextView) cam.findViewById(R.id.conteur)).getText().toString());
		assertEquals(Sechage.class.getName(), next(cam).getComponent().getClassName());
		assertTrue(prefs.getBoolean("blackW", false));
		assertShots(1);
	}

	@Test
	public void videoRecordsUntilTheStopButtonThenPlaysTheClip() throws Exception {
		// activate_stop_camera is what makes the stop button appear; the 30 s limit is long enough
		// that the clip ends by the click, not by the limit.
		prefs.edit().putBoolean("activate_stop_camera", true).putString("preference_video_max_duration", "30").commit();
		MainPhotoUsbCam cam = open(R.id.btnvideo);

		cam.findViewById(R.id.take_photo).performClick();
		// Recording starts from a timer thread, so the loop alternates real sleeps with 10 ms of
		// looper time, for up to 100 rounds (about 1 s of wall time).
		for (int i = 0; i < 100 && !cam.mCameraHandler.isRecording(); i++) {
			Thread.sleep(10);
			idle(10);
		}
		assertTrue(cam.mCameraHandler.isRecording());
		idle(2000);
		assertEquals(View.VISIBLE, cam.findViewById(R.id.stop).getVisibility());
		cam.findViewById(R.id.stop).performClick();
		Intent player = next(cam);
		assertEquals(VideoPlayer.class.getName(), player.getComponent().getClassName());
		File clip = new File(player.getStringExtra("video_name"));
		assertTrue(clip.getName(), clip.getName().matches("VID_GRP_\\d{10}_\\d{14}\\.mp4"));
		assertEquals(new File(dcim, "photoboothMini"), clip.getParentFile());
		assertTrue(clip.length() > 0);
		assertArrayEquals(new String[] {clip.getName()}, new File(dcim, "photoboothMini").list()); // the temporary recording is gone
	}

	@Test
	public void noCameraOpensThePickerAndTakeLeavesTheButtons() {
		// Set before opening so the screen's connection attempt finds no camera and shows the
		// picker.
		USBMonitor.setStandInCameraAttached(false);
		MainPhotoUsbCam cam = open(R.id.btnPhoto);
		AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(picker.isShowing());
		assertEquals("Select a USB camera", shadowOf(picker).getTitle().toString());
		assertFalse(cam.mCameraHandler.isOpened());
		// Both take buttons must refuse with the "no camera" toast and stay visible, and the
		// shutdown button must stay visible too.
		for (int take : new int[] {R.id.take_photo, R.id.take_photo_white_black}) {
			cam.findViewById(take).performClick();
			assertEquals("no camera", ShadowToast.getTextOfLatestToast());
			assertEquals(View.VISIBLE, cam.findViewById(take).getVisibility());
			assertEquals(View.VISIBLE, cam.findViewById(R.id.shutdown).getVisibility());
		}
	}

	@Test
	public void aClosedScreenEndsItsTimers() {
		ActivityController<MainPhotoUsbCam> screen = Robolectric.buildActivity(MainPhotoUsbCam.class).setup();
		screen.pause().stop().destroy();
		// java.util.Timer.schedule throws IllegalStateException once the timer is cancelled, so a
		// throw for each of the four fields shows destroying the screen ended that timer.
		for (String timer : new String[] {"takePictureTimer", "beepTimer", "conterTimer", "beepPhotoTimer"}) {
			Timer cancelled = ReflectionHelpers.getField(screen.get(), timer);
			assertThrows(timer, IllegalStateException.class, () -> cancelled.schedule(new TimerTask() {
				public void run() {}
			}, 0));
		}
	}

	@Test
	public void aVideoLengthThatIsNoNumberStopsAtTheFirstTick() throws Exception {
		// Not a number; the test only expects recording to end and the player to open with no stop
		// click.
		prefs.edit().putString("preference_video_max_duration", "ten").commit();
		MainPhotoUsbCam cam = open(R.id.btnvideo);
		cam.findViewById(R.id.take_photo).performClick();
		assertEquals(VideoPlayer.class.getName(), next(cam).getComponent().getClassName());
	}

	@Test
	@Config(qualifiers = "xhdpi")
	public void settingsLabelsAreSevenDpOnANormalScreen() {
		SettingsUvc settings = Robolectric.buildActivity(SettingsUvc.class).setup().get();
		assertEquals(14f, ((TextView) settings.findViewById(R.id.resolution_text)).getTextSize(), 0); // 7 dp at density 2
	}

	@Test
	public void settingsBehindThePasswordStoreTheResolutionAndModeUsedOnReopen() throws Exception {
		prefs.edit().putBoolean("preference_option_password", true).putString("adminpassword", "1234")
				.putString("preference_force_number_photo_to_take", "1").commit();
		MainPhotoUsbCam cam = open(R.id.btnPhoto);

		cam.findViewById(R.id.settings_uvc).performClick();
		// A wrong code first: it must give the popup_false toast and start no activity.
		typePassword("0000");
		assertEquals(app.getString(R.string.popup_false), ShadowToast.getTextOfLatestToast());
		// Nothing was started, so the intent read after the right code can only come from that
		// attempt.
		assertNull(shadowOf(cam).getNextStartedActivity());
		cam.findViewById(R.id.settings_uvc).performClick();
		typePassword("1234");
		Intent intent = shadowOf(cam).getNextStartedActivity();
		assertEquals(SettingsUvc.class.getName(), intent.getComponent().getClassName());

		SettingsUvc settings = Robolectric.buildActivity(SettingsUvc.class, intent).setup().get();
		Spinner sizes = settings.findViewById(R.id.dynamic_spinner);
		// The spinner lists five sizes; the loop finds 1280x720 by its text and leaves hd at -1 if
		// it is absent.
		assertEquals(5, sizes.getAdapter().getCount());
		int hd = -1;
		for (int i = 0; i < sizes.getAdapter().getCount(); i++) {
			if ("1280x720".equals(sizes.getAdapter().getItem(i))) hd = i;
		}
		sizes.setSelection(hd);
		((Spinner) settings.findViewById(R.id.dynamic_spinner_mode)).setSelection(1);
		// Spinner selections reach their listener through the looper, so it must run before the
		// preferences are read.
		idle(100);
		assertEquals("1280x720", prefs.getString("resolution_choosen", ""));
		// Mode position 1 is stored as "YUVY".
		assertEquals("YUVY", prefs.getString("preview_mode_choosen", ""));

		// Going back from the settings starts a new camera screen, which the test builds from that
		// intent to see the stored choices applied.
		settings.onBackPressed();
		intent = shadowOf(settings).getNextStartedActivity();
		assertEquals(MainPhotoUsbCam.class.getName(), intent.getComponent().getClassName());
		cam = Robolectric.buildActivity(MainPhotoUsbCam.class, intent).setup().get();
		idle(3000);
		// The reopened screen is expected to have turned the stored mode into PREVIEW_MODE 0.
		assertEquals(0, (int) ReflectionHelpers.getField(cam, "PREVIEW_MODE"));
		cam.findViewById(R.id.take_photo).performClick();
		// Waits for the one forced shot to finish; only the saved photo is checked.
		next(cam);
		BitmapFactory.Options size = photoSize(prefs.getString("photo1", ""));
		assertEquals(1280, size.outWidth);
		assertEquals(720, size.outHeight);
	}

	private static void typePassword(String code) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		EditText field = GalleryTest.find(dialog.getWindow().getDecorView(), EditText.class);
		field.setText(code);
		// The confirm button's id comes from the SweetAlert library's R class, not the app's.
		dialog.findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
		// 100 ms of looper time lets the confirm handling post its toast or start the settings
		// screen.
		idle(100);
	}

	@Test
	public void backButtonReturnsToMain() {
		MainPhotoUsbCam cam = open(R.id.btnPhoto);
		cam.findViewById(R.id.shutdown).performClick();
		assertEquals(Main.class.getName(), shadowOf(cam).getNextStartedActivity().getComponent().getClassName());
		// Leaving by the shutdown button also sets back_from_camera_screen for Main to read.
		assertTrue(prefs.getBoolean("back_from_camera_screen", false));
	}

	@Test
	public void shotCountComesFromTheForcedCountElseTheTemplate() {
		MainPhotoUsbCam cam = open(R.id.btnPhoto);
		// Changed after the screen is open; layoutUI is called directly so the screen reads the
		// preferences again.
		prefs.edit().putString("preference_force_number_photo_to_take", "2").putString("template_skin", "3").commit();
		cam.layoutUI();
		assertEquals(2, (int) ReflectionHelpers.getField(cam, "n_burst"));
		// With two shots the third LED is hidden.
		assertEquals(View.GONE, cam.findViewById(R.id.feu3).getVisibility());
		// A forced count of "0" means no forcing: n_burst then comes from the template skin, here
		// Theme(3)'s nbr_photo_to_take.
		prefs.edit().putString("preference_force_number_photo_to_take", "0").commit();
		cam.layoutUI();
		assertEquals(new Theme(3).nbr_photo_to_take, (int) ReflectionHelpers.getField(cam, "n_burst"));
	}

	@Test
	public void aNameTakenInTheSameSecondGetsASuffix() throws Exception {
		MainPhotoUsbCam cam = open(R.id.btnPhoto);
		// Creating the first file on disk takes its name, so the second call, made within the same
		// second with the same prefix, must pick a different one.
		File first = cam.getOutputMediaFile(MainPhotoUsbCam.MEDIA_TYPE_IMAGE, "GRP_x_");
		assertTrue(first.createNewFile());
		File second = cam.getOutputMediaFile(MainPhotoUsbCam.MEDIA_TYPE_IMAGE, "GRP_x_");
		assertNotEquals(first, second);
		// The second call only returns a free name; it does not create the file.
		assertFalse(second.exists());
	}
}
