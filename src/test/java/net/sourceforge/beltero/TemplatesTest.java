/*
 * Drives the template screens under Robolectric and checks the shared-preference keys they write
 * and the screens they start next. Each test builds an activity, taps a view, then reads the
 * default SharedPreferences and the shadow's recorded intent, building the following activity from
 * that intent by hand. The editor finishes and relaunches itself after each toolbar action, so
 * restarted() collects that intent and hands back a fresh editor that callers must use from then
 * on. tick() lays a GridView out before tapping a row, and confirm() presses the latest dialog's
 * confirm button and then drains the main looper.
 */
package net.sourceforge.beltero;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.preference.Preference;
import android.preference.PreferenceGroup;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.GridView;

import helpers.SettingFiles;

import net.sourceforge.beltero.host.Host;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

/**
 * Templates: the skin and saved-settings picker from Main's switch-theme button
 * (AllCustomSettings), the template grid from the settings (AllScreens) and the montage editor
 * (EditRecapPhoto) whose steps RecapPhoto applies.
 */
@RunWith(RobolectricTestRunner.class)
public class TemplatesTest {

	/**
	 * The app's default SharedPreferences, read by the activities under test; tests seed keys here
	 * before building a screen and read the results back afterwards.
	 */
	private SharedPreferences prefs;

	@Before
	public void setUp() {
		Host.install();
		prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
		// commit() writes synchronously, so first_time is already false when the first activity is
		// built.
		prefs.edit().putBoolean("first_time", false).commit();
	}

	@Test
	public void switchThemePicksTemplateThenEditorAndNextMontageUsesIt() {
		Main main = Robolectric.buildActivity(Main.class).setup().get();
		main.findViewById(R.id.switch_theme).performClick();
		// The shadow records the started intent without launching it, so the test checks the
		// target class and then builds AllCustomSettings from the same intent.
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(AllCustomSettings.class.getName(), intent.getComponent().getClassName());

		AllCustomSettings picker = Robolectric.buildActivity(AllCustomSettings.class, intent).setup().get();
		// Tapping the picture in grid row 2 stores template_skin "2" and backround_recap_theme
		// "theme2", as the next two asserts check.
		tick(picker, 2, R.id.picture);
		assertEquals("2", prefs.getString("template_skin", null));
		assertEquals("theme2", prefs.getString("backround_recap_theme", null));

		// OK first shows a dialog; only after confirm() does the picker start the editor with
		// provenance_home true and finish itself.
		picker.findViewById(R.id.OK).performClick();
		confirm();
		Intent edit = shadowOf(picker).getNextStartedActivity();
		assertEquals(EditRecapPhoto.class.getName(), edit.getComponent().getClassName());
		assertTrue(edit.getBooleanExtra("provenance_home", false));
		assertTrue(picker.isFinishing());

		// The editor and the next montage show the rope template of theme 2.
		EditRecapPhoto editor = Robolectric.buildActivity(EditRecapPhoto.class, edit).setup().get();
		assertNotNull(editor.findViewById(R.id.ropeLin));
		// RecapPhoto is built without an intent, so the rope layout it shows comes from the stored
		// preference alone.
		RecapPhoto montage = Robolectric.buildActivity(RecapPhoto.class).setup().get();
		assertNotNull(montage.findViewById(R.id.ropeLin));

		// Back from the editor opened from the home screen leads to Main.
		editor.findViewById(R.id.shutdown).performClick();
		assertEquals(Main.class.getName(), shadowOf(editor).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void pickerWithoutPublicEditionGoesBackToMain() {
		// With public montage editing off, OK must show no dialog at all and go straight to Main,
		// which the assertNull checks.
		prefs.edit().putBoolean("allow_public_photomontage_edition", false).commit();
		AllCustomSettings picker = Robolectric.buildActivity(AllCustomSettings.class).setup().get();
		tick(picker, 5, R.id.picture);
		picker.findViewById(R.id.OK).performClick();
		assertNull(ShadowDialog.getLatestDialog());
		assertEquals(Main.class.getName(), shadowOf(picker).getNextStartedActivity().getComponent().getClassName());
	}

	/**
	 * A saved settings file, picked in the grid when photomantages_home_screen is on, brings its
	 * template and adjustments back. On API 29+ it lies in the storage tree (DCIM here), stored as
	 * Main stores it after the pick.
	 */
	@Test
	public void switchThemeLoadsASettingsFileSavedInTheTree() throws Exception {
		File dcim = new File(Environment.getExternalStorageDirectory(), "DCIM");
		File folder = new File(dcim, "photoboothMini/settings_saved");
		folder.mkdirs();
		// The tree uri and the two paths name the same DCIM folder, so the settings file written
		// through java.io below is the one the tree lookup finds.
		prefs.edit().putBoolean("preference_use_external_sdcard", true)
				.putString("preference_save_location_ext_sdcard_uri", "content://com.android.externalstorage.documents/tree/primary%3ADCIM")
				.putString("preference_save_location_ext_sdcard_file", dcim.getAbsolutePath())
				.putString("preference_save_location", dcim.getAbsolutePath() + "/photoboothMini")
				.putString("template_skin", "2").putInt("tampon1_left_margin", 20).commit();
		assertTrue(new SettingFiles().saveSharedPreferencesToFile(new File(folder, "party.PBM"), RuntimeEnvironment.getApplication()));
		// The file was saved with skin 2 and margin 20; prefs now hold skin 5 and no margin, so
		// the asserts after OK pass only if loading the file restored both values.
		prefs.edit().putString("template_skin", "5").remove("tampon1_left_margin").putBoolean("photomantages_home_screen", true).commit();

		Main main = Robolectric.buildActivity(Main.class).setup().get();
		main.findViewById(R.id.switch_theme).performClick();
		AllCustomSettings loader = Robolectric.buildActivity(AllCustomSettings.class, shadowOf(main).getNextStartedActivity()).setup().get();
		// With photomantages_home_screen on, the grid lists saved settings files; party.PBM is the
		// only file in the folder, so it is row 0, and its checkBox1 selects it.
		tick(loader, 0, R.id.checkBox1);
		loader.findViewById(R.id.OK).performClick();
		assertEquals("2", prefs.getString("template_skin", null));
		assertEquals(20, prefs.getInt("tampon1_left_margin", 0));
		assertEquals(Main.class.getName(), shadowOf(loader).getNextStartedActivity().getComponent().getClassName());

		// A listed file gone from the tree is skipped: nothing is cleared.
		loader = Robolectric.buildActivity(AllCustomSettings.class).setup().get();
		tick(loader, 0, R.id.checkBox1);
		// Deleted after the grid listed it, so OK meets a listed name with no file behind it; the
		// margin must stay 20 and Main still opens.
		assertTrue(new File(folder, "party.PBM").delete());
		loader.findViewById(R.id.OK).performClick();
		assertEquals(20, prefs.getInt("tampon1_left_margin", 0));
		assertEquals(Main.class.getName(), shadowOf(loader).getNextStartedActivity().getComponent().getClassName());
	}

	/** A stored tree on a card that is gone (the host serves no such volume) lists no settings file. */
	@Test
	public void settingsPickerWithTheTreeOnARemovedCardListsNothing() {
		// The tree uri names a volume other than primary, so the grid adapter must be empty and OK
		// still leads to Main.
		prefs.edit().putBoolean("preference_use_external_sdcard", true).putBoolean("photomantages_home_screen", true)
				.putString("preference_save_location_ext_sdcard_uri", "content://com.android.externalstorage.documents/tree/17F3-2A0B%3ADCIM").commit();
		AllCustomSettings loader = Robolectric.buildActivity(AllCustomSettings.class).setup().get();
		assertEquals(0, ((GridView) loader.findViewById(R.id.gridview)).getAdapter().getCount());
		loader.findViewById(R.id.OK).performClick();
		assertEquals(Main.class.getName(), shadowOf(loader).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void settingsOpenAllScreensWhoseTemplateResetsLayoutKeysAndLeadsToEditorOrSettings() {
		MyPreferenceFragment settings = Robolectric.buildActivity(MyPreferenceFragment.class).setup().get();
		// The AllScreens entry may sit inside a nested category, so findIntent searches the whole
		// preference tree.
		Intent intent = findIntent(settings.getPreferenceScreen(), AllScreens.class.getName());
		assertNotNull(intent);

		// Two layout keys that picking a template must remove.
		prefs.edit().putInt("tampon1_left_margin", 30).putInt("Petit2_rotation_droit", 5).commit();
		AllScreens screens = Robolectric.buildActivity(AllScreens.class, intent).setup().get();
		// Row 13 stores template_skin "13" and clears both seeded layout keys.
		tick(screens, 13, R.id.picture);
		assertEquals("13", prefs.getString("template_skin", null));
		assertFalse(prefs.contains("tampon1_left_margin"));
		assertFalse(prefs.contains("Petit2_rotation_droit"));

		// Back asks for confirmation; confirming opens the editor.
		screens.onBackPressed();
		confirm();
		Intent edit = shadowOf(screens).getNextStartedActivity();
		assertEquals(EditRecapPhoto.class.getName(), edit.getComponent().getClassName());

		// The home item also shows a dialog; its cancel button leads to the settings instead of
		// the editor.
		screens.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
		ShadowDialog.getLatestDialog().findViewById(cn.pedant.SweetAlert.R.id.cancel_button).performClick();
		assertEquals(MyPreferenceFragment.class.getName(),
				shadowOf(screens).getNextStartedActivity().getComponent().getClassName());

		// Back from the editor opened from the settings leads to the settings.
		prefs.edit().putString("template_skin", "2").commit();
		EditRecapPhoto editor = Robolectric.buildActivity(EditRecapPhoto.class, edit).setup().get();
		editor.findViewById(R.id.shutdown).performClick();
		assertEquals(MyPreferenceFragment.class.getName(),
				shadowOf(editor).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void editorSelectsElementAndItsStepShowsInEditorAndNextMontage() {
		prefs.edit().putString("template_skin", "2").commit();
		EditRecapPhoto editor = Robolectric.buildActivity(EditRecapPhoto.class).setup().get();
		// Margins read before any step so the restarted editor can be compared with them.
		FrameLayout.LayoutParams before = (FrameLayout.LayoutParams) editor.tampon.getLayoutParams();
		int top = before.topMargin;
		int bottom = before.bottomMargin;

		// Selecting tampon sets object_selected to tampon1_selected, shows the toolbar row and
		// paints its Border green.
		editor.tampon.performClick();
		assertEquals(EditRecapPhoto.tampon1_selected, editor.object_selected);
		assertEquals(View.VISIBLE, editor.Horizontallinearlayout.getVisibility());
		assertEquals(Color.GREEN, ((EditRecapPhoto.Border) editor.tampon.getBackground()).paint.getColor());
		editor.findViewById(R.id.message).performClick();

		// bas stores MOVE_STEP in tampon1_bottom_margin and finishes the editor; the restarted
		// editor shows topMargin grown by MOVE_STEP and bottomMargin shrunk by the same amount,
		// with nothing selected.
		editor.bas.performClick();
		assertEquals(EditRecapPhoto.MOVE_STEP, prefs.getInt("tampon1_bottom_margin", 0));
		assertTrue(editor.isFinishing());
		editor = restarted(editor);
		FrameLayout.LayoutParams after = (FrameLayout.LayoutParams) editor.tampon.getLayoutParams();
		assertEquals(top + EditRecapPhoto.MOVE_STEP, after.topMargin);
		assertEquals(bottom - EditRecapPhoto.MOVE_STEP, after.bottomMargin);
		assertEquals(-1, editor.object_selected);

		// A new RecapPhoto reads the same key, so its tampon has the shifted topMargin too.
		RecapPhoto montage = Robolectric.buildActivity(RecapPhoto.class).setup().get();
		assertEquals(top + EditRecapPhoto.MOVE_STEP,
				((FrameLayout.LayoutParams) montage.findViewById(R.id.tampon).getLayoutParams()).topMargin);
	}

	@Test
	public void toolbarStepsWriteTheSelectedElementsKeysThatRecapPhotoAppliesAndResetClearsThem() {
		prefs.edit().putString("template_skin", "2").commit();
		EditRecapPhoto editor = Robolectric.buildActivity(EditRecapPhoto.class).setup().get();
		int width = editor.imageViewBig.getLayoutParams().width;
		float rotation = editor.findViewById(R.id.petit2).getRotation();

		// Turns are counted in two keys: right ends at 2 × ROTATION_STEP and left at
		// ROTATION_STEP, and the shown angle is their difference, rotation + 2 steps − 1 step =
		// rotation + ROTATION_STEP.
		editor = step(editor, R.id.petit2, ROTATE_RIGHT);
		editor = step(editor, R.id.petit2, ROTATE_RIGHT);
		editor = step(editor, R.id.petit2, ROTATE_LEFT);
		assertEquals(EditRecapPhoto.ROTATION_STEP * 2, prefs.getInt("Petit2_rotation_droit", 0));
		assertEquals(EditRecapPhoto.ROTATION_STEP, prefs.getInt("Petit2_rotation_gauche", 0));
		assertEquals(rotation + EditRecapPhoto.ROTATION_STEP, editor.findViewById(R.id.petit2).getRotation(), 0.01);

		// WIDER adds RESIZE_STEP to the width key and SHORTER subtracts it from the height key;
		// the shown width is the base width plus the stored width delta.
		editor = step(editor, R.id.LayoutBigImage, WIDER);
		editor = step(editor, R.id.LayoutBigImage, SHORTER);
		assertEquals(EditRecapPhoto.RESIZE_STEP, prefs.getInt("LayoutBigImage_resize_width", 0));
		assertEquals(-EditRecapPhoto.RESIZE_STEP, prefs.getInt("LayoutBigImage_resize_height", 0));
		assertEquals(width + EditRecapPhoto.RESIZE_STEP, editor.imageViewBig.getLayoutParams().width);

		// Texts have no size keys: their toolbar has no resize buttons.
		editor.titre.performClick();
		assertEquals(View.GONE, editor.resizeBH.getVisibility());
		editor.tuto.performClick();
		assertEquals(View.GONE, editor.resizeBH.getVisibility());
		editor.tampon.performClick();
		assertEquals(View.VISIBLE, editor.resizeBH.getVisibility());

		// The eye hides the element in the montage; the editor still offers it, faded.
		editor = step(editor, R.id.titre, EYE);
		assertEquals(View.INVISIBLE, prefs.getInt("titre1_visibility", -1));
		assertEquals(View.VISIBLE, editor.titre.getVisibility());
		assertEquals(0.3f, editor.titre.getAlpha(), 0.01);
		RecapPhoto montage = Robolectric.buildActivity(RecapPhoto.class).setup().get();
		assertEquals(View.INVISIBLE, montage.findViewById(R.id.titre).getVisibility());
		assertEquals(rotation + EditRecapPhoto.ROTATION_STEP, montage.findViewById(R.id.petit2).getRotation(), 0.01);
		// A second tap on the eye stores View.VISIBLE again, so the button toggles.
		editor = step(editor, R.id.titre, EYE);
		assertEquals(View.VISIBLE, prefs.getInt("titre1_visibility", -1));

		// A tap beside the elements drops the selection.
		editor.tampon.performClick();
		editor.conteneur.performClick();
		// Dropping the selection also finishes the editor; restarted() asserts that before
		// building the next one.
		editor = restarted(editor);

		// Reset, confirmed, clears every element's keys.
		((ViewGroup) editor.conteneur).getChildAt(((ViewGroup) editor.conteneur).getChildCount() - 1).performClick();
		// The reset button is conteneur's last child; confirm() accepts its dialog, after which
		// each key set earlier in this test is gone.
		confirm();
		assertFalse(prefs.contains("Petit2_rotation_droit"));
		assertFalse(prefs.contains("LayoutBigImage_resize_width"));
		assertFalse(prefs.contains("titre1_visibility"));
		editor = restarted(editor);
		// Without the width key, the restarted editor is back at the base width read at the start.
		assertEquals(width, editor.imageViewBig.getLayoutParams().width);
	}

	/** Toolbar buttons, in their order on the row. */
	private static final int ROTATE_LEFT = 4, ROTATE_RIGHT = 5, SHORTER = 6, WIDER = 8, EYE = 10;

	/** Selects the element and taps a toolbar button; returns the restarted editor. */
	private static EditRecapPhoto step(EditRecapPhoto editor, int element, int button) {
		// The element must be selected first, because the toolbar row acts on the selected element
		// and is shown only after a selection.
		editor.findViewById(element).performClick();
		((ViewGroup) editor.Horizontallinearlayout.getChildAt(0)).getChildAt(button).performClick();
		return restarted(editor);
	}

	/**
	 * Asserts the editor finished and started another EditRecapPhoto, then builds that one from
	 * the recorded intent; the old instance is left behind.
	 */
	private static EditRecapPhoto restarted(EditRecapPhoto editor) {
		assertTrue(editor.isFinishing());
		Intent intent = shadowOf(editor).getNextStartedActivity();
		assertEquals(EditRecapPhoto.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(EditRecapPhoto.class, intent).setup().get();
	}

	/** Lays the screen's grid out and taps the view of the row at position. */
	private static void tick(Activity screen, int position, int view) {
		GridView grid = screen.findViewById(R.id.gridview);
		// Idling runs work the screen posted while starting, before the grid is laid out.
		shadowOf(Looper.getMainLooper()).idle();
		// A grid 800 by 8000 pixels tall gives every row used in these tests a child view, so
		// getChildAt(position) finds the row at that adapter position.
		grid.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
		grid.layout(0, 0, 800, 8000);
		grid.getChildAt(position).findViewById(view).performClick();
	}

	/**
	 * Fails if the latest dialog is not showing; idling after the click runs whatever the confirm
	 * handler posts to the main looper.
	 */
	private static void confirm() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		dialog.findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Depth-first search that returns the first preference intent whose component names the class,
	 * skipping intents without a component; returns null when none matches.
	 */
	private static Intent findIntent(Preference preference, String activity) {
		if (preference.getIntent() != null && preference.getIntent().getComponent() != null
				&& activity.equals(preference.getIntent().getComponent().getClassName()))
			return preference.getIntent();
		if (preference instanceof PreferenceGroup) {
			for (int i = 0; i < ((PreferenceGroup) preference).getPreferenceCount(); i++) {
				Intent found = findIntent(((PreferenceGroup) preference).getPreference(i), activity);
				if (found != null)
					return found;
			}
		}
		return null;
	}
}
