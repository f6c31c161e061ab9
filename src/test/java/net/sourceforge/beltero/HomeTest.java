/*
 * Exercises Main and the screens it opens under Robolectric. Each test sets default shared
 * preferences before building the activity, clicks a button or dispatches a key, then reads the
 * next started intent, dialogs, toasts, wake locks and stored preferences. Most tests call ready()
 * first, so neither the first-start splash, the permission request nor the save-folder picker
 * stands between a click and the screen it opens. Dialogs are answered through SweetAlert's
 * confirm button, and the main looper is idled so their callbacks run before the next assertion.
 */
package net.sourceforge.beltero;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowToast;

import net.sourceforge.beltero.host.Host;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The home screen (Main) as the user meets it: first start, the buttons and keys it answers, the
 * permission and save-folder steps before the camera, the password, and the home-screen editor.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

	/**
	 * Used both as the stored save-folder URI and as the result data the folder picker returns in
	 * the camera test.
	 */
	private static final String TREE = "content://com.android.externalstorage.documents/tree/primary%3ADCIM";

	private Application app;
	private SharedPreferences prefs;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		prefs = PreferenceManager.getDefaultSharedPreferences(app);
	}

	/** Not a first start, permissions asked once and granted, save folder picked. */
	private void ready() {
		// Permissions asked once and granted, plus a stored tree URI, let the photo, video and
		// gallery buttons go straight to their screens.
		prefs.edit().putBoolean("first_time", false).putBoolean("asked_once", true)
				.putBoolean("preference_use_external_sdcard", true)
				.putString("preference_save_location_ext_sdcard_uri", TREE).commit();
		// A bare Activity is enough to read the list from AskPermissions; the grant is made on the
		// application.
		shadowOf(app).grantPermissions(new AskPermissions(new Activity()).permissions);
	}

	private Main startMain() {
		return Robolectric.buildActivity(Main.class).setup().get();
	}

	private static String next(Activity activity) {
		// Returns the started component's class name, the action of an implicit intent such as the
		// permission request, or null when nothing was started. Each call consumes the intent it
		// reads.
		Intent intent = shadowOf(activity).getNextStartedActivity();
		if (intent == null)
			return null;
		return intent.getComponent() == null ? intent.getAction() : intent.getComponent().getClassName();
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void confirm(Dialog dialog) {
		dialog.findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
		idle();
	}

	/** Types into the latest dialog's field and presses its OK. */
	private static void answer(String text) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		// The field is looked for inside SweetAlert's custom view container, where the prompts put
		// their input.
		GalleryTest.find(dialog.findViewById(cn.pedant.SweetAlert.R.id.custom_view_container), EditText.class).setText(text);
		confirm(dialog);
	}

	@Test
	public void firstStartShowsSplashThenIntroThenMainShowsItsButtons() {
		Main first = startMain();
		// With no preferences set, Main starts Splash. Splash starts Intro after 1.6 s of
		// main-looper time and finishes.
		Intent splash = shadowOf(first).getNextStartedActivity();
		assertEquals(Splash.class.getName(), splash.getComponent().getClassName());
		Splash shown = Robolectric.buildActivity(Splash.class, splash).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
		Intent intro = shadowOf(shown).getNextStartedActivity();
		assertEquals(Intro.class.getName(), intro.getComponent().getClassName());
		assertTrue(shown.isFinishing());
		Robolectric.buildActivity(Intro.class, intro).setup();

		Main main = startMain();
		// The second Main starts nothing, so the first-start flow does not repeat.
		assertNull(shadowOf(main).getNextStartedActivity());
		for (int id : new int[] {R.id.btnPhoto, R.id.btnvideo, R.id.btnGallery, R.id.btnParametre, R.id.quitter, R.id.switch_theme}) {
			assertEquals(View.VISIBLE, main.findViewById(id).getVisibility());
		}
		assertFalse(prefs.getBoolean("first_time", true));
	}

	@Test
	public void startAppliesTheHomeSettings() {
		prefs.edit().putBoolean("first_time", false).putString("preference_apparence_general", "1")
				.putString("title_main_page", "Party").putInt("text_color", Color.RED).putInt("text_color_modif", 1)
				.putString("pref_text_size", "44").putInt("pref_text_size_modif", 1).putString("yourPref", "3")
				.putInt("text_font_modif", 1).putBoolean("switch_logo_main", false)
				.putBoolean("activate_video_main", false).putBoolean("activate_exit_main", false)
				.putBoolean("preference_wake_force", true).commit();
		Main main = startMain();
		TextView title = main.findViewById(R.id.titre_page);
		assertEquals("Party", title.getText().toString());
		assertEquals(Color.RED, title.getCurrentTextColor());
		// The text size is stored in sp, so in pixels it is 44 times scaledDensity, within half a
		// pixel.
		assertEquals(44f * main.getResources().getDisplayMetrics().scaledDensity, title.getTextSize(), 0.5f);
		assertEquals(View.VISIBLE, title.getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.logo_page).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.btnvideo).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.quitter).getVisibility());
		assertEquals(View.VISIBLE, main.findViewById(R.id.btnPhoto).getVisibility());
		// Appearance "1" maps to drawable bkg6, and theme1 is written back under
		// backround_home_theme.
		assertEquals(R.drawable.bkg6, shadowOf(main.findViewById(R.id.conteneur).getBackground()).getCreatedFromResId());
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, main.getRequestedOrientation());
		assertNotEquals(Typeface.DEFAULT, title.getTypeface());
		assertEquals("theme1", prefs.getString("backround_home_theme", null));
		// preference_wake_force keeps a wake lock held while Main is up.
		assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
	}

	@Test
	public void customBackgroundAndLogoWithOnlyTheirPathsShow() throws Exception {
		Host.install();
		File picture = new File(app.getFilesDir(), "background.png");
		try (FileOutputStream out = new FileOutputStream(picture)) {
			Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// as a settings file restores it: the path, no content URI
		prefs.edit().putBoolean("first_time", false).putString("backround_home_theme", "@null")
				.putString("backround_location", picture.getAbsolutePath())
				.putBoolean("custom_logo_main_activate", true).putString("logo_main_custom", picture.getAbsolutePath()).commit();
		Main main = startMain();
		View conteneur = main.findViewById(R.id.conteneur);
		ImageView logo = main.findViewById(R.id.logo_page);
		// Loading finishes off the main thread, so each round sleeps on the test thread and
		// advances the main looper's clock by 100 ms, for at most 100 rounds.
		for (int i = 0; i < 100 && !(conteneur.getBackground() instanceof BitmapDrawable && logo.getDrawable() instanceof BitmapDrawable); i++) {
			// Picasso batches its results on its own thread for 200 ms of the host's clock
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		}
		assertTrue(conteneur.getBackground() instanceof BitmapDrawable);
		assertTrue(logo.getDrawable() instanceof BitmapDrawable);
		assertNull(ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void photoButtonAsksPermissionsThenTheSaveFolderThenOpensTheCamera() {
		prefs.edit().putBoolean("first_time", false).commit();
		Main main = startMain();
		main.findViewById(R.id.btnPhoto).performClick();
		// Without the camera permission, the photo button requests it with request code 101.
		assertEquals(Manifest.permission.CAMERA, shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);
		assertEquals(101, shadowOf(main).getLastRequestedPermission().requestCode);
		assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, next(main));

		shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
		main.onRequestPermissionsResult(101, new String[] {Manifest.permission.CAMERA}, new int[] {PackageManager.PERMISSION_GRANTED});
		// API 29+: the folder where photos are saved is picked first
		confirm(ShadowDialog.getLatestDialog());
		// Confirming the dialog opens the tree picker with request code 888. Its result stores the
		// URI, the DCIM path, and the photoboothMini folder under that path.
		ShadowActivity.IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, pick.intent.getAction());
		assertEquals(888, pick.requestCode);
		shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse(TREE)));
		String dcim = new File(Environment.getExternalStorageDirectory(), "DCIM").getAbsolutePath();
		assertEquals(TREE, prefs.getString("preference_save_location_ext_sdcard_uri", null));
		assertEquals(dcim, prefs.getString("preference_save_location_ext_sdcard_file", null));
		assertEquals(dcim + "/photoboothMini", prefs.getString("preference_save_location", null));
		assertEquals(new File(dcim, "photoboothMini"), main.getImageFolder());

		// The second press, with the permission granted and a folder chosen, opens MainPhoto with
		// the video flag false.
		main.findViewById(R.id.btnPhoto).performClick();
		assertEquals(MainPhoto.class.getName(), next(main));
		assertFalse(prefs.getBoolean(Preview.getIsVideoPreferenceKey(), true));
	}

	@Test
	public void videoButtonOpensTheChosenCameraInVideoMode() {
		ready();
		// preference_camera "2" opens the USB camera screen and "3" the DSLR one; the video button
		// also sets the video flag to true.
		prefs.edit().putString("preference_camera", "2").commit();
		Main main = startMain();
		main.findViewById(R.id.btnvideo).performClick();
		assertEquals(MainPhotoUsbCam.class.getName(), next(main));
		assertTrue(prefs.getBoolean(Preview.getIsVideoPreferenceKey(), false));

		prefs.edit().putString("preference_camera", "3").commit();
		main.findViewById(R.id.btnvideo).performClick();
		assertEquals(MainPhotoDslr.class.getName(), next(main));
	}

	@Test
	public void deniedPermissionWithRationaleResumesTheActionWhenConfirmedAndGranted() {
		// A folder is chosen but no permission is granted, so the gallery button requests them
		// first.
		prefs.edit().putBoolean("first_time", false).putBoolean("preference_use_external_sdcard", true)
				.putString("preference_save_location_ext_sdcard_uri", TREE).commit();
		Main main = startMain();
		main.findViewById(R.id.btnGallery).performClick();
		String[] asked = shadowOf(main).getLastRequestedPermission().requestedPermissions;
		assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, next(main));
		// Both are denied while a rationale is due, so nothing opens and the action is remembered
		// as permissions_gallery.
		shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(asked[0], true);
		main.onRequestPermissionsResult(101, asked, new int[] {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
		assertNull(next(main));
		assertEquals("permissions_gallery", prefs.getString("asked_pending_type", null));

		shadowOf(app).grantPermissions(asked);
		// Once granted, confirming the rationale dialog resumes the remembered gallery action and
		// clears the pending key.
		confirm(ShadowDialog.getLatestDialog());
		assertEquals(GroupPhotoActivity.class.getName(), next(main));
		assertNull(prefs.getString("asked_pending_type", null));
	}

	@Test
	public void visitorInfoDialogRefusesAnEmptyFieldThenStoresItAndOpensTheCamera() {
		ready();
		// ask_mails_info makes the photo button show a visitor form first;
		// activate_info_mail_label1 adds a first label field to it.
		prefs.edit().putBoolean("ask_mails_info", true).putBoolean("activate_info_mail_label1", true).commit();
		Main main = startMain();
		main.findViewById(R.id.btnPhoto).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		ViewGroup form = dialog.findViewById(cn.pedant.SweetAlert.R.id.custom_view_container);
		EditText mail = GalleryTest.find(form, EditText.class);
		mail.setText("a b@c.org");
		// With label1 empty, the form is refused: the dialog stays open and nothing starts.
		confirm(dialog);
		assertNull(next(main));
		assertTrue(dialog.isShowing());

		// The label1 field sits in the second child of the form's first child.
		EditText label1 = GalleryTest.find(((ViewGroup) form.getChildAt(0)).getChildAt(1), EditText.class);
		label1.setText("Ann");
		confirm(dialog);
		assertEquals(MainPhoto.class.getName(), next(main));
		// The mail is stored with its space removed, and label1 as typed.
		assertEquals("ab@c.org", prefs.getString("email_info_input", null));
		assertEquals("Ann", prefs.getString("info_mail_label1", null));
	}

	@Test
	public void galleryAndSwitchThemeButtonsOpenTheirScreens() {
		ready();
		Main main = startMain();
		main.findViewById(R.id.btnGallery).performClick();
		assertEquals(GroupPhotoActivity.class.getName(), next(main));
		main.findViewById(R.id.switch_theme).performClick();
		Intent skins = shadowOf(main).getNextStartedActivity();
		assertEquals(AllCustomSettings.class.getName(), skins.getComponent().getClassName());
		Robolectric.buildActivity(AllCustomSettings.class, skins).setup();
	}

	@Test
	public void settingsButtonOpensTheSettingsAndClosesHome() {
		ready();
		Main main = startMain();
		main.findViewById(R.id.btnParametre).performClick();
		Intent settings = shadowOf(main).getNextStartedActivity();
		assertEquals(MyPreferenceFragment.class.getName(), settings.getComponent().getClassName());
		// The settings open with FLAG_ACTIVITY_CLEAR_TOP, and Main finishes behind them.
		assertTrue((settings.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
		assertTrue(main.isFinishing());
	}

	@Test
	public void adminPasswordGuardsTheSettings() {
		ready();
		prefs.edit().putBoolean("preference_option_password", true).commit();
		Main main = startMain();
		main.findViewById(R.id.btnParametre).performClick();
		// With no adminpassword stored, 1234 is refused and 0000 is accepted.
		answer("1234");
		assertEquals(app.getString(R.string.popup_false), ShadowToast.getTextOfLatestToast());
		assertNull(next(main));
		main.findViewById(R.id.btnParametre).performClick();
		answer("0000");
		assertEquals(MyPreferenceFragment.class.getName(), next(main));

		// Once a password is stored, only that password is accepted; a refusal leaves Main open.
		prefs.edit().putString("adminpassword", "1234").commit();
		main = startMain();
		main.findViewById(R.id.btnParametre).performClick();
		answer("0000");
		assertNull(next(main));
		assertFalse(main.isFinishing());
		main.findViewById(R.id.btnParametre).performClick();
		answer("1234");
		assertEquals(MyPreferenceFragment.class.getName(), next(main));
		assertTrue(main.isFinishing());
	}

	@Test
	public void exitButtonClosesHomeAndReleasesTheWakeLock() {
		ready();
		prefs.edit().putBoolean("preference_wake_force", true).commit();
		Main main = startMain();
		// The lock taken at start is the one the exit button must release.
		PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
		assertTrue(lock.isHeld());
		main.findViewById(R.id.quitter).performClick();
		assertTrue(main.isFinishing());
		assertFalse(lock.isHeld());
	}

	@Test
	public void passwordExitRefusesAWrongPasswordAndReleasesTheWakeLock() {
		ready();
		prefs.edit().putBoolean("preference_wake_force", true).putBoolean("preference_option_password", true).commit();
		Main main = startMain();
		PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
		main.findViewById(R.id.quitter).performClick();
		// A wrong entry keeps Main open and the lock held; 0000, accepted while no password is
		// stored, exits and releases the lock.
		answer("1111");
		assertFalse(main.isFinishing());
		assertTrue(lock.isHeld());
		main.findViewById(R.id.quitter).performClick();
		answer("0000");
		assertTrue(main.isFinishing());
		assertFalse(lock.isHeld());
	}

	private static void press(Activity activity, int keyCode) {
		// dispatchKeyEvent must report the key as handled.
		assertTrue(activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode)));
	}

	@Test
	public void hardwareKeysOpenTheScreensTheirSettingsName() {
		ready();
		Main main = startMain();
		// With no key settings stored, volume up opens the photo camera and the camera key opens
		// the photo gallery.
		press(main, KeyEvent.KEYCODE_VOLUME_UP);
		assertEquals(MainPhoto.class.getName(), next(main));
		assertFalse(prefs.getBoolean(Preview.getIsVideoPreferenceKey(), true));
		press(main, KeyEvent.KEYCODE_CAMERA);
		assertEquals(AllPictures.class.getName(), next(main));

		// Each key's preference names its screen: volume_video_screen opens MainPhoto in video
		// mode, volume_nothing makes ENTER open nothing, and volume_galerie_screen opens
		// AllPictures.
		prefs.edit().putString("preference_volume_main_down", "volume_video_screen")
				.putString("main_shutter_camera_button", "volume_nothing")
				.putString("preference_volume_main_up", "volume_galerie_screen").commit();
		press(main, KeyEvent.KEYCODE_VOLUME_DOWN);
		assertEquals(MainPhoto.class.getName(), next(main));
		assertTrue(prefs.getBoolean(Preview.getIsVideoPreferenceKey(), false));
		press(main, KeyEvent.KEYCODE_ENTER);
		assertNull(next(main));
		press(main, KeyEvent.KEYCODE_VOLUME_UP);
		assertEquals(AllPictures.class.getName(), next(main));
	}

	@Test
	public void cameraScreenAsHomeOpensTheCameraUnlessComingBackFromIt() {
		ready();
		prefs.edit().putBoolean("preference_camera_photo_screen_as_main_screen", true).putString("preference_camera", "3").commit();
		// With the camera screen set as home, Main itself opens the camera that preference_camera
		// names, here the DSLR screen.
		assertEquals(MainPhotoDslr.class.getName(), next(startMain()));

		// back_from_camera_screen cancels one redirect and is reset to false.
		prefs.edit().putBoolean("back_from_camera_screen", true).commit();
		assertNull(next(startMain()));
		assertFalse(prefs.getBoolean("back_from_camera_screen", true));
	}

	@Test
	public void rateOfferAfterEnoughLaunchesOpensTheStore() {
		ready();
		// With a launch count of 5 and a first launch four days back, the first Main shows no rate
		// dialog and the second does.
		app.getSharedPreferences("apprater", Context.MODE_PRIVATE).edit().putLong("launch_count", 5)
				.putLong("date_firstlaunch", System.currentTimeMillis() - 4L * 24 * 3600 * 1000).commit();
		startMain();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		Main main = startMain();
		AlertDialog rate = ShadowAlertDialog.getLatestAlertDialog();
		assertNotNull(rate);
		// The positive button opens the app's store page through ACTION_VIEW.
		rate.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		Intent store = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("market://details?id=net.sourceforge.beltero", store.getDataString());
	}

	@Test
	public void editorToolsMoveTurnResizeAndHideMainsPhotoButtonUntilReset() {
		ready();
		EditMain edit = Robolectric.buildActivity(EditMain.class).setup().get();
		View photo = edit.findViewById(R.id.btnPhoto);
		LinearLayout.LayoutParams base = (LinearLayout.LayoutParams) photo.getLayoutParams();
		// The button's starting margin and size, against which each tool's 10 px step is checked.
		int left = base.leftMargin, width = base.width, height = base.height;
		// Tapping the button selects it and shows the tool bar.
		photo.performClick();
		assertEquals(View.VISIBLE, edit.Horizontallinearlayout.getVisibility());

		// droit stores 10 under btnPhoto_right_margin, which is applied as the left margin plus
		// 10. It also restarts EditMain, and the tools below are still clicked on the finishing
		// instance.
		edit.droit.performClick();
		assertEquals(10, prefs.getInt("btnPhoto_right_margin", 0));
		assertTrue(edit.isFinishing());
		Intent again = shadowOf(edit).getNextStartedActivity();
		assertEquals(EditMain.class.getName(), again.getComponent().getClassName());
		edit.rotation2.performClick();
		edit.resizeBH.performClick();
		edit.resizeRV.performClick();
		edit.rotation1.performClick();
		edit.rotation1.performClick();

		// One rotation2 click and two rotation1 clicks end at -10°; resizeBH and resizeRV together
		// end at width +10 and height -10.
		EditMain shown = Robolectric.buildActivity(EditMain.class, again).setup().get();
		photo = shown.findViewById(R.id.btnPhoto);
		LinearLayout.LayoutParams moved = (LinearLayout.LayoutParams) photo.getLayoutParams();
		assertEquals(left + 10, moved.leftMargin);
		assertEquals(-10f, photo.getRotation(), 0.01f);
		assertEquals(width + 10, moved.width);
		assertEquals(height - 10, moved.height);
		// Main reads the same keys, so its button shows the same margin, rotation and width.
		View onMain = startMain().findViewById(R.id.btnPhoto);
		assertEquals(left + 10, ((LinearLayout.LayoutParams) onMain.getLayoutParams()).leftMargin);
		assertEquals(-10f, onMain.getRotation(), 0.01f);
		assertEquals(width + 10, onMain.getLayoutParams().width);

		((ViewGroup) shown.Horizontallinearlayout.getChildAt(0)).getChildAt(10).performClick();
		assertEquals(View.INVISIBLE, Robolectric.buildActivity(EditMain.class).setup().get().findViewById(R.id.btnPhoto).getVisibility());
		assertEquals(View.INVISIBLE, startMain().findViewById(R.id.btnPhoto).getVisibility());

		EditMain reset = Robolectric.buildActivity(EditMain.class).setup().get();
		((ViewGroup) reset.findViewById(R.id.frame)).getChildAt(2).performClick();
		confirm(ShadowDialog.getLatestDialog());
		assertFalse(prefs.contains("btnPhoto_right_margin"));
		assertFalse(prefs.contains("btnPhoto_visibility"));
		assertEquals(EditMain.class.getName(), next(reset));
		// Main's button is back to visible, its starting left margin and no rotation.
		onMain = startMain().findViewById(R.id.btnPhoto);
		assertEquals(View.VISIBLE, onMain.getVisibility());
		assertEquals(left, ((LinearLayout.LayoutParams) onMain.getLayoutParams()).leftMargin);
		assertEquals(0f, onMain.getRotation(), 0.01f);
	}
}
