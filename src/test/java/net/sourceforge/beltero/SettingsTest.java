/*
 * Robolectric tests drive the settings screen that Main's settings button starts, and check what
 * each setting leaves in the default shared preferences and how Main shows it afterwards.
 * startMain and openSettings build the two activities. click, type, choose and answerYes press
 * preferences and dialog buttons, then flush the main looper so that the resulting work has run
 * before any assertion. Gallery answers image queries for the "media" authority once picked has
 * registered it. pictureInGallery writes a real PNG and links it to media id 7, so a picker result
 * can be copied and read back. Tests share the application's preferences and the static
 * Gallery.picture.
 */
package net.sourceforge.beltero;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceGroup;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.provider.MediaStore;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import net.sourceforge.beltero.host.Host;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.HashSet;
import java.util.Set;

import cn.pedant.SweetAlert.SweetAlertDialog;
import helpers.FontList;

/** The settings screen (MyPreferenceFragment), opened from Main's settings button. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	/** The phone's gallery for the image pickers: media id 7 is a picture file (its stream registered with the resolver); id 9 has no file path. */
	public static class Gallery extends ContentProvider {
		/**
		 * Path returned in the DATA column. pictureInGallery sets it, and it must be set before
		 * any query asks for DATA on an id other than 9.
		 */
		static File picture;

		/**
		 * Returning true reports the provider as ready, so the resolver will route queries to it.
		 */
		@Override
		public boolean onCreate() {
			return true;
		}

		/**
		 * Builds a one-row cursor from the last path segment of the uri, which is the media id.
		 */
		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
			// Id 9 gets a cursor with only the _ID column, so a lookup of the DATA column finds no
			// index. This is the "no file path" case.
			if (uri.getLastPathSegment().equals("9")) {
				MatrixCursor cursor = new MatrixCursor(new String[] {MediaStore.Images.Media._ID});
				cursor.addRow(new Object[] {"9"});
				return cursor;
			}
			// A null projection is treated as a request for DATA and _ID.
			if (projection == null)
				projection = new String[] {MediaStore.Images.ImageColumns.DATA, MediaStore.Images.Media._ID};
			// Columns are filled by name, and any column other than DATA, _ID or ORIENTATION stays
			// null. For example, projection {DATA, _ID} on .../media/7 gives one row: {absolute
			// path of party.png, "7"}.
			MatrixCursor cursor = new MatrixCursor(projection);
			Object[] row = new Object[projection.length];
			for (int i = 0; i < projection.length; i++) {
				if (projection[i].equals(MediaStore.Images.ImageColumns.DATA))
					row[i] = picture.getAbsolutePath();
				else if (projection[i].equals(MediaStore.Images.Media._ID))
					row[i] = uri.getLastPathSegment();
				else if (projection[i].equals(MediaStore.Images.ImageColumns.ORIENTATION))
					row[i] = 0;
			}
			cursor.addRow(row);
			return cursor;
		}

		/**
		 * Every uri is reported as PNG, whatever its id.
		 */
		@Override
		public String getType(Uri uri) {
			return "image/png";
		}

		/**
		 * Writes are ignored; the screens under test only read from this provider.
		 */
		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/**
	 * Default preferences of the test application: the store the settings screen writes and every
	 * assertion reads.
	 */
	private static SharedPreferences prefs() {
		return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
	}

	/**
	 * Runs everything queued on the main looper, so posted dialog work and preference listeners
	 * complete before the caller goes on.
	 */
	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Builds and resumes a fresh Main each call; tests call it again after changing settings to
	 * see how Main applies them.
	 */
	private static Main startMain() {
		// Host.install runs before the activity is built.
		Host.install();
		Application app = RuntimeEnvironment.getApplication();
		// first_time is committed as false before Main is created, so Main starts with it already
		// set.
		prefs().edit().putBoolean("first_time", false).commit();
		// The two media read permissions are granted up front, so Main never has to ask for them.
		shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO);
		return Robolectric.buildActivity(Main.class).setup().get();
	}

	/** Main's settings button (no password), then the screen it starts. */
	private static MyPreferenceFragment openSettings() {
		// Clicking the settings button only queues an intent; the settings activity is then built
		// from that exact intent, so extras Main adds reach it.
		Main main = startMain();
		main.findViewById(R.id.btnParametre).performClick();
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(MyPreferenceFragment.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(MyPreferenceFragment.class, intent).setup().get();
	}

	/**
	 * Clicks a preference as its root screen would, which opens its dialog or runs its change
	 * listener, then idles so the result is visible.
	 */
	private static Preference click(MyPreferenceFragment settings, String key) {
		Preference preference = settings.findPreference(key);
		preference.performClick(settings.getPreferenceScreen());
		idle();
		return preference;
	}

	/**
	 * Opens the text dialog, replaces its text and presses OK, which is what makes the preference
	 * save and notify its listeners. Idling afterwards lets any dialog shown in response appear.
	 */
	private static void type(MyPreferenceFragment settings, String key, String text) {
		EditTextPreference preference = (EditTextPreference) click(settings, key);
		preference.getEditText().setText(text);
		((AlertDialog) preference.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
	}

	/**
	 * Clicks a list row as a user would: the row view is built fresh by the adapter, and its
	 * position is passed as both position and id.
	 */
	private static void choose(MyPreferenceFragment settings, String key, int row) {
		ListPreference preference = (ListPreference) click(settings, key);
		ListView list = ((AlertDialog) preference.getDialog()).getListView();
		list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
		idle();
	}

	/**
	 * Presses the positive button of the newest dialog, which must be an AlertDialog or the cast
	 * fails.
	 */
	private static void answerYes() {
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
	}

	/** The picker's answer; the test's gallery answers for "media" from here on (Main's start installs the host's). */
	private static Intent picked(String id) {
		Robolectric.setupContentProvider(Gallery.class, "media");
		return new Intent().setData(Uri.parse(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/" + id));
	}

	/**
	 * Writes a 40×30 magenta PNG named party.png to the public Pictures folder and makes it the
	 * file behind media id 7.
	 */
	private static File pictureInGallery() throws Exception {
		File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
		dir.mkdirs();
		File file = new File(dir, "party.png");
		Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.MAGENTA);
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		Gallery.picture = file;
		// Each openInputStream on media/7 gets a new stream over the file. The checked
		// FileNotFoundException is wrapped because the supplier may not throw it.
		shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStreamSupplier(picked("7").getData(), () -> {
			try {
				return new FileInputStream(file);
			} catch (FileNotFoundException e) {
				throw new RuntimeException(e);
			}
		});
		return file;
	}

	/**
	 * Walks the preference tree depth-first and clicks every leaf that carries an intent,
	 * recording the class each click starts. This relies on every such click starting an activity.
	 * The set drops duplicates, so two entries launching one screen count once.
	 */
	private static void collectIntents(PreferenceGroup group, Set<String> targets, MyPreferenceFragment settings) {
		for (int i = 0; i < group.getPreferenceCount(); i++) {
			Preference preference = group.getPreference(i);
			if (preference instanceof PreferenceGroup)
				collectIntents((PreferenceGroup) preference, targets, settings);
			else if (preference.getIntent() != null) {
				preference.performClick(settings.getPreferenceScreen());
				targets.add(shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
			}
		}
	}

	/**
	 * Opens the nested "General" screen as a dialog and checks its action bar title and up arrow.
	 */
	@Test
	public void settingsOpenWithNestedScreensAndTheScreensTheyLaunch() {
		MyPreferenceFragment settings = openSettings();
		PreferenceScreen general = (PreferenceScreen) click(settings, "option general screen");
		Dialog dialog = general.getDialog();
		assertTrue(dialog.isShowing());
		assertEquals("General", dialog.getActionBar().getTitle().toString());
		assertTrue((dialog.getActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
		View home = dialog.findViewById(android.R.id.home);
		// The home view may not exist in this environment, so closing through its parent is only
		// checked when it is found.
		if (home != null) {
			((View) home.getParent()).performClick();
			assertFalse(dialog.isShowing());
		}

		Set<String> targets = new HashSet<String>();
		// The launched screens must be exactly these four, no more and no fewer.
		collectIntents(settings.getPreferenceScreen(), targets, settings);
		Set<String> expected = new HashSet<String>();
		for (Class<?> type : new Class<?>[] {EditMain.class, AllScreens.class, AllMailAwaiting.class, PrintHelp.class})
			expected.add(type.getName());
		assertEquals(expected, targets);
	}

	@Test
	public void treePickerStoresTheSaveFolderWhereSettingsFilesAreThenListedAndLoaded() {
		// Picking a save folder goes through a warning dialog, then a tree picker with request
		// code 77. The picked tree's uri, the external flag and its derived path are stored
		// together.
		MyPreferenceFragment settings = openSettings();
		type(settings, "save_preference_file", "local"); // in the local folder, DCIM/photoboothMini
		click(settings, "preference_save_location");
		SweetAlertDialog warning = (SweetAlertDialog) ShadowDialog.getLatestDialog();
		warning.findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
		idle();
		org.robolectric.shadows.ShadowActivity.IntentForResult request = shadowOf(settings).getNextStartedActivityForResult();
		assertEquals(77, request.requestCode);
		assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, request.intent.getAction());

		// The tree id primary:Party corresponds to the Party folder at the root of external
		// storage. The save path expected is that folder plus photoboothMini.
		Uri tree = Uri.parse("content://com.android.externalstorage.documents/tree/primary%3AParty");
		File booth = new File(Environment.getExternalStorageDirectory(), "Party/photoboothMini");
		// Only Party is created here; the photoboothMini folder and its settings_saved subfolder
		// are left for the app to make when it saves.
		booth.getParentFile().mkdirs();
		// Both read and write grant flags are passed, as a real tree picker would return them.
		shadowOf(settings).receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(tree).addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION));
		assertEquals(tree.toString(), prefs().getString("preference_save_location_ext_sdcard_uri", "@null"));
		assertTrue(prefs().getBoolean("preference_use_external_sdcard", false));
		assertEquals(booth.getAbsolutePath(), prefs().getString("preference_save_location", ""));

		// in the same visit, settings files are listed from the tree and loaded from it
		prefs().edit().putString("title_main_page", "Wedding").commit();
		// Saving while the title is Wedding, then changing it to Birthday, makes the later load
		// observable: only the file can bring back Wedding.
		type(settings, "save_preference_file", "party");
		assertTrue(new File(booth, "settings_saved/party.PBM").isFile());
		prefs().edit().putString("title_main_page", "Birthday").commit();
		// Exactly one entry shows that the load list is read from the tree's folder just written
		// to.
		assertEquals(1, ((ListPreference) settings.findPreference("load_preference_file")).getEntries().length);
		choose(settings, "load_preference_file", 0);
		answerYes();
		assertEquals("Wedding", prefs().getString("title_main_page", ""));
	}

	/** On API 29+ settings files live in the storage tree (DCIM here), stored as Main stores it after the pick. */
	@Test
	public void settingsSavedToTheTreeWithItsPictureComeBackWhenLoaded() throws Exception {
		// The preferences set here match what the tree pick stores: the tree uri, its file path
		// and the photoboothMini folder under it.
		pictureInGallery();
		File dcim = new File(Environment.getExternalStorageDirectory(), "DCIM");
		prefs().edit().putBoolean("preference_use_external_sdcard", true)
				.putString("preference_save_location_ext_sdcard_uri", "content://com.android.externalstorage.documents/tree/primary%3ADCIM")
				.putString("preference_save_location_ext_sdcard_file", dcim.getAbsolutePath())
				.putString("preference_save_location", dcim.getAbsolutePath() + "/photoboothMini")
				.putString("title_main_page", "Wedding").putString("logo_main_custom", "/x/logo.png").putString("logo_main_custom_uri", "content://media/external/images/media/5").commit();
		MyPreferenceFragment settings = openSettings();
		// The name "my party" is saved as my_party.PBM; the space becomes an underscore.
		type(settings, "save_preference_file", "my party");
		File saved = new File(dcim, "photoboothMini/settings_saved/my_party.PBM");
		assertTrue(saved.isFile());
		// After a save, a yes/no dialog offers to attach a picture. Yes starts the image picker
		// with request code 23.
		answerYes(); // add a picture
		org.robolectric.shadows.ShadowActivity.IntentForResult request = shadowOf(settings).getNextStartedActivityForResult();
		assertEquals(23, request.requestCode);
		shadowOf(settings).receiveResult(request.intent, Activity.RESULT_OK, picked("7"));
		// The picture is copied beside the settings file under the same base name. Equal byte
		// lengths show that the copy is complete.
		assertEquals(Gallery.picture.length(), new File(saved.getParentFile(), "my_party.png").length());

		prefs().edit().putString("title_main_page", "Birthday").putString("logo_main_custom_uri", "content://media/external/images/media/6").commit();
		// A second settings activity rebuilds the load list from the folder, independent of the
		// first one.
		MyPreferenceFragment reopened = openSettings();
		ListPreference load = (ListPreference) reopened.findPreference("load_preference_file");
		assertEquals(1, load.getEntries().length);
		assertEquals("my_party.PBM", load.getEntries()[0].toString());
		choose(reopened, "load_preference_file", 0);
		answerYes();
		assertEquals("Wedding", prefs().getString("title_main_page", ""));
		// The logo uri goes back to media/5, the value at save time, replacing the media/6 set
		// after the save.
		assertEquals("content://media/external/images/media/5", prefs().getString("logo_main_custom_uri", ""));

		// A listed file gone from the tree: nothing loaded, nothing cleared.
		assertTrue(saved.delete());
		// The list still names the deleted file. Loading it shows the not-found toast and leaves
		// the Wedding title untouched.
		choose(reopened, "load_preference_file", 0);
		answerYes();
		assertEquals(reopened.getString(R.string.Error_file_not_found), ShadowToast.getTextOfLatestToast());
		assertEquals("Wedding", prefs().getString("title_main_page", ""));
	}

	/** The free edition's quota: with "save every option" on, a settings file gives back no used downloads, mails, prints or shares. */
	@Test
	public void loadingASettingsFileKeepsTheUsageCounters() {
		// The file is saved with downloads 1 and mails 2. The counters then move to 3 and 9, and
		// the load must keep those current values while the title still comes back as Wedding.
		prefs().edit().putBoolean("preference_file_save_all", true).putInt("NB_DOWNLOAD", 1).putInt("NB_EMAIL_SENT", 2).putString("title_main_page", "Wedding").commit();
		MyPreferenceFragment settings = openSettings();
		type(settings, "save_preference_file", "quota");
		prefs().edit().putInt("NB_DOWNLOAD", 3).putInt("NB_EMAIL_SENT", 9).putString("title_main_page", "Birthday").commit();
		choose(settings, "load_preference_file", 0);
		answerYes();
		assertEquals("Wedding", prefs().getString("title_main_page", ""));
		assertEquals(3, prefs().getInt("NB_DOWNLOAD", 0));
		assertEquals(9, prefs().getInt("NB_EMAIL_SENT", 0));
	}

	/** A listed file that is no settings file: nothing loaded, nothing cleared. */
	@Test
	public void anUnreadableSettingsFileLeavesTheSettings() throws Exception {
		// The broken file is written to DCIM/photoboothMini/settings_saved with no tree stored,
		// and the test expects it as row 0 of the load list.
		File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "photoboothMini/settings_saved");
		folder.mkdirs();
		try (FileOutputStream out = new FileOutputStream(new File(folder, "broken.PBM"))) {
			// The contents are plain text, not a settings file, so loading must fail without
			// clearing the stored title.
			out.write("not a settings file".getBytes());
		}
		prefs().edit().putString("title_main_page", "Wedding").commit();
		choose(openSettings(), "load_preference_file", 0);
		answerYes();
		assertEquals("Wedding", prefs().getString("title_main_page", ""));
	}

	@Test
	public void resetKeepsTheUsageCountersAndReturnsToMain() {
		MyPreferenceFragment settings = openSettings();
		// The counters are written after the screen opens, so reset acts on these values, not on
		// ones captured at start.
		prefs().edit().putInt("NB_DOWNLOAD", 12).putInt("NB_EMAIL_SENT", 3).putInt("NB_PRINT_SENT", 4).putInt("NB_PHONE_SENT", 5).putInt("NB_SHARE_SENT", 6).putString("title_main_page", "Wedding").commit();
		click(settings, "preference_reset");
		answerYes();
		assertEquals(12, prefs().getInt("NB_DOWNLOAD", 0));
		assertEquals(3, prefs().getInt("NB_EMAIL_SENT", 0));
		assertEquals(4, prefs().getInt("NB_PRINT_SENT", 0));
		assertEquals(5, prefs().getInt("NB_PHONE_SENT", 0));
		assertEquals(6, prefs().getInt("NB_SHARE_SENT", 0));
		// Apart from the five counters, reset removes the other keys, as the missing title shows.
		// It then restarts Main with CLEAR_TOP.
		assertFalse(prefs().contains("title_main_page"));
		Intent next = shadowOf(settings).getNextStartedActivity();
		assertEquals(Main.class.getName(), next.getComponent().getClassName());
		assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
	}

	@Test
	public void pickedImagesAreStoredAndShownByMain() throws Exception {
		File picture = pictureInGallery();
		MyPreferenceFragment settings = openSettings();
		// Each pair is a preference key and the request code its picker must use: 1, 6 and 104.
		String[][] pickers = {{"backround_location", "1"}, {"logo_main_custom", "6"}, {"icon_main_settings", "104"}};
		for (String[] picker : pickers) {
			click(settings, picker[0]);
			org.robolectric.shadows.ShadowActivity.IntentForResult request = shadowOf(settings).getNextStartedActivityForResult();
			assertEquals(Integer.parseInt(picker[1]), request.requestCode);
			shadowOf(settings).receiveResult(request.intent, Activity.RESULT_OK, picked("7"));
			// After a pick, the file path is stored under the key, the media uri under key +
			// "_uri", and the path is also shown as the summary.
			assertEquals(picture.getAbsolutePath(), prefs().getString(picker[0], "@null"));
			assertEquals("content://media/external/images/media/7", prefs().getString(picker[0] + "_uri", "@null"));
			assertEquals(picture.getAbsolutePath(), settings.findPreference(picker[0]).getSummary());
		}
		// The literal string "@null" is expected here, not the empty default.
		assertEquals("@null", prefs().getString("backround_home_theme", ""));
		// Toggling this switch makes Main show the custom logo.
		click(settings, "custom_logo_main_activate");

		Main main = startMain();
		// Image loading finishes asynchronously, so this polls up to 100 times. Each pass sleeps
		// 50 ms and advances the looper 50 ms, at most about 5 s, until the background and the
		// logo both have drawables.
		for (int i = 0; i < 100 && !(main.findViewById(R.id.conteneur).getBackground() instanceof BitmapDrawable && ((android.widget.ImageView) main.findViewById(R.id.logo_page)).getDrawable() != null); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50)); // Picasso's batch delay runs on the host's clock
		}
		assertTrue(main.findViewById(R.id.conteneur).getBackground() instanceof BitmapDrawable);
		assertNotNull(((android.widget.ImageView) main.findViewById(R.id.logo_page)).getDrawable());
		// The settings icon picked with code 104 replaces the button's image on Main.
		assertTrue(((ImageButton) main.findViewById(R.id.btnParametre)).getDrawable() instanceof BitmapDrawable);
	}

	@Test
	public void aPickedImageWithoutAFilePathIsRefusedWithoutACrash() throws Exception {
		pictureInGallery();
		MyPreferenceFragment settings = openSettings();
		// For both keys, media id 9 has no DATA column. The pick must show the not-found toast and
		// store nothing, leaving the key at its "@null" default.
		for (String key : new String[] {"backround_location_drying", "custom_photo"}) {
			click(settings, key);
			org.robolectric.shadows.ShadowActivity.IntentForResult request = shadowOf(settings).getNextStartedActivityForResult();
			shadowOf(settings).receiveResult(request.intent, Activity.RESULT_OK, picked("9"));
			assertEquals(settings.getString(R.string.Error_file_not_found), ShadowToast.getTextOfLatestToast());
			assertEquals("@null", prefs().getString(key, "@null"));
		}
	}

	@Test
	public void textEntriesShowTheirNewValueAndSwitchesEnableTheirOptions() {
		// Each text entry shows its new value as its summary, and a second edit replaces the
		// first.
		MyPreferenceFragment settings = openSettings();
		type(settings, "title_main_page", "Wedding");
		assertEquals("Wedding", settings.findPreference("title_main_page").getSummary());
		type(settings, "title_main_page", "Birthday");
		assertEquals("Birthday", settings.findPreference("title_main_page").getSummary());
		type(settings, "adminpassword", "1234");
		// The password summary is a fixed mask of 14 asterisks whatever its length, so a
		// 4-character "1234" still shows 14.
		assertEquals("**************", settings.findPreference("adminpassword").getSummary());

		type(settings, "preMail", "booth@example.org");
		assertEquals("booth@example.org", settings.findPreference("preMail").getSummary());
		// After the mail entry, a dialog titled Titre_mail_device is shown.
		assertEquals(settings.getString(R.string.Titre_mail_device), shadowOf(ShadowDialog.getLatestDialog()).getTitle().toString());

		// Each switch toggles whether its dependent entry is enabled. Clicking the sender switch
		// twice turns smtp off, then on again.
		assertTrue(settings.findPreference("smtp").isEnabled());
		click(settings, "photoboothmini_sender_email");
		assertFalse(settings.findPreference("smtp").isEnabled());
		click(settings, "photoboothmini_sender_email");
		assertTrue(settings.findPreference("smtp").isEnabled());

		assertFalse(settings.findPreference("custom_one_destinataire").isEnabled());
		click(settings, "switch_one_destinataire");
		assertTrue(settings.findPreference("custom_one_destinataire").isEnabled());
		assertTrue(settings.findPreference("stamp_custom").isEnabled());
		click(settings, "switch_stamp");
		assertFalse(settings.findPreference("stamp_custom").isEnabled());
		assertFalse(settings.findPreference("info_mail_label1_title").isEnabled());
		// The label-1 title needs both the ask-info switch and its own activate switch turned on.
		click(settings, "ask_mails_info");
		click(settings, "activate_info_mail_label1");
		assertTrue(settings.findPreference("info_mail_label1_title").isEnabled());
	}

	@Test
	public void aboutRateStoreAndBack() {
		MyPreferenceFragment settings = openSettings();
		click(settings, "About");
		Dialog about = ShadowDialog.getLatestDialog();
		assertTrue(about instanceof AboutDialog);
		assertTrue(about.isShowing());
		// The About dialog title is the application name followed by " 1.0".
		assertEquals(settings.getString(R.string.app_name) + " 1.0", shadowOf(about).getTitle().toString());

		click(settings, "Rate");
		// Rate and skinlist each start a market uri: this package's id, and the package built from
		// full_package_exttensioon.
		assertEquals("market://details?id=net.sourceforge.beltero", shadowOf(settings).getNextStartedActivity().getDataString());
		click(settings, "skinlist");
		assertEquals("market://details?id=net.sourceforge." + settings.getString(R.string.full_package_exttensioon), shadowOf(settings).getNextStartedActivity().getDataString());
		click(settings, "back");
		assertEquals(Main.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void chosenTitleColourAndSizeReachMainsTitle() {
		MyPreferenceFragment settings = openSettings();
		// Row 3 (Red) is stored as the int Color.RED together with a text_color_modif flag of 1.
		// The summary shows the colour's name, not its value.
		choose(settings, "text_color", 3); // Red
		assertEquals(Color.RED, prefs().getInt("text_color", 0));
		assertEquals(1, prefs().getInt("text_color_modif", 0));
		assertEquals("Red", settings.findPreference("text_color").getSummary().toString());
		// Row 7 of the countdown colour list is stored as the int for #2196F3.
		choose(settings, "text_color_rebours", 7);
		assertEquals(Color.parseColor("#2196F3"), prefs().getInt("text_color_rebours", 0));
		ListPreference size = (ListPreference) settings.findPreference("pref_text_size");
		choose(settings, "pref_text_size", 2);
		assertEquals(1, prefs().getInt("pref_text_size_modif", 0));

		TextView title = (TextView) startMain().findViewById(R.id.titre_page);
		assertEquals(Color.RED, title.getCurrentTextColor());
		// The size list's entry values are in sp. Main's title must match row 2's value converted
		// with the display metrics, within 0.01 px.
		float sp = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, Integer.parseInt(size.getEntryValues()[2].toString()), title.getResources().getDisplayMetrics());
		assertEquals(sp, title.getTextSize(), 0.01f);
	}

	@Test
	public void fontChooserStoresTheRowAndMainUsesIt() {
		MyPreferenceFragment settings = openSettings();
		ListPreference fonts = (ListPreference) click(settings, "yourPref");
		AlertDialog dialog = (AlertDialog) fonts.getDialog();
		ListView list = dialog.getListView();
		ListAdapter rows = list.getAdapter();
		// The list has one more row than FontList has fonts, because row 0 is "Default" and row 1
		// holds the first font.
		assertEquals(1 + new FontList().mItems.size(), rows.getCount());
		View[] views = new View[rows.getCount()];
		for (int i = 0; i < views.length; i++)
			views[i] = rows.getView(i, null, list);
		assertEquals("Default", ((TextView) views[0].findViewById(R.id.custom_list_view_row_text_view)).getText().toString());
		assertEquals("angelina", ((TextView) views[1].findViewById(R.id.custom_list_view_row_text_view)).getText().toString());

		// Clicking the row view itself picks it: the stored value is the row number as text, the
		// summary becomes that entry, the modif flag is set and the dialog closes.
		views[3].performClick();
		idle();
		assertEquals("3", prefs().getString("yourPref", ""));
		assertEquals(fonts.getEntries()[3].toString(), fonts.getSummary().toString());
		assertEquals(1, prefs().getInt("text_font_modif", 0));
		assertFalse(dialog.isShowing());
		// Each row's radio button has the row number as its id, and only row 3's is checked.
		for (int i = 0; i < views.length; i++)
			assertEquals("row " + i, i == 3, ((RadioButton) views[i].findViewById(i)).isChecked());

		TextView title = (TextView) startMain().findViewById(R.id.titre_page);
		String family = shadowOf(title.getTypeface()).getFontDescription().getFamilyName();
		// Row 3 maps to font index 2, because row 0 is Default, so Main's title typeface must come
		// from fonts/ plus that item.
		assertTrue(family, family.endsWith("fonts/" + new FontList().mItems.get(2)));
	}
}
