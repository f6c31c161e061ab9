/*
 * Exercises printing of the photo montage under Robolectric. setUp writes four solid-colour JPEGs,
 * stores them as photo1 to photo4 and clears first_time. Most tests then open RecapPhoto, click
 * print, advance the paused main looper with idle, and check three things: the jobs the print
 * manager holds, the NB_PRINT_SENT counter and the latest SweetAlertDialog. Printed pages are
 * checked by reading the job's PDF, kept by ShadowPrintManager, back into pixels through pdf,
 * pageCount and page. ShadowPrintManager.setPrinterAnswer picks the state a job ends in, so the
 * report tests set it before each click.
 */
package net.sourceforge.beltero;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.Looper;
import android.preference.Preference;
import android.preference.PreferenceGroup;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintDocumentInfo;
import android.print.PrintJob;
import android.print.PrintJobInfo;
import android.print.PrintManager;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import java.util.zip.InflaterInputStream;

import cn.pedant.SweetAlert.SweetAlertDialog;
import helpers.FreemieumValidator;
import net.sourceforge.beltero.host.Host;
import net.sourceforge.beltero.host.ShadowPrintManager;

/** Printing the montage: the print button, the report on return, the automatic print, the print help. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PrintTest {

	/**
	 * The Robolectric application. It is also the context given to the print adapter and the
	 * source of the print manager.
	 */
	private Context app;
	/**
	 * The default shared preferences the screens read. Each test writes its options here before it
	 * builds or clicks anything.
	 */
	private SharedPreferences prefs;

	@Before
	public void setUp() throws Exception {
		Host.install();
		app = RuntimeEnvironment.getApplication();
		prefs = PreferenceManager.getDefaultSharedPreferences(app);
		// One editor collects every write in setUp, and they all land together in the single
		// commit after the loop.
		SharedPreferences.Editor editor = prefs.edit().putBoolean("first_time", false);
		int[] colors = {Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW};
		for (int i = 0; i < colors.length; i++) {
			File photo = new File(app.getFilesDir(), "photo" + (i + 1) + ".jpg");
			// Each 320×240 bitmap is filled with a single colour, so any pixel of a photo shows
			// which slot it came from.
			Bitmap bitmap = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
			bitmap.eraseColor(colors[i]);
			try (FileOutputStream out = new FileOutputStream(photo)) {
				// The stream is closed by try-with-resources before the path is stored, so the
				// file is complete when the montage reads it.
				bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
			}
			editor.putString("photo" + (i + 1), photo.getPath());
		}
		// commit writes synchronously, so the activity built later in each test already sees the
		// photos and first_time.
		editor.commit();
	}

	@Test
	public void printButtonPrintsTheMontageOnTheChosenPaperOrThroughPrintHelperOrTheChosenApp() throws Exception {
		// Paper index 4 gives ISO_A4 (see paperIndexGivesTheMediaSizeInTheApiOrder), which the
		// job's attributes are checked against below.
		prefs.edit().putString("preference_print_paper_size", "4").commit();
		RecapPhoto recap = Robolectric.buildActivity(RecapPhoto.class).setup().get();
		recap.findViewById(R.id.print).performClick();
		// Work posted by the click runs only when the paused main looper is advanced, so the jobs
		// are read after this.
		idle(100);
		List<PrintJob> jobs = printManager().getPrintJobs();
		assertEquals(1, jobs.size());
		assertEquals("photoboothmini_file", jobs.get(0).getInfo().getLabel());
		assertEquals(PrintAttributes.MediaSize.ISO_A4, jobs.get(0).getInfo().getAttributes().getMediaSize());
		assertEquals(1, pageCount(jobs.get(0)));
		Bitmap page = page(jobs.get(0));
		// The page image is A4 in points at 72 per inch: 8.27 in × 72 ≈ 595 wide and 11.69 in × 72
		// ≈ 841 high.
		assertEquals(595, page.getWidth());
		assertEquals(841, page.getHeight());
		assertEquals(1, prefs.getInt("NB_PRINT_SENT", 0));
		// Each print first captures the montage as an SCR_PRINT_ file in screenshotDir, so one
		// print leaves exactly one capture.
		String[] captures = new File(recap.getImageFolder(), "screenshotDir").list();
		assertEquals(1, captures.length);
		assertTrue(captures[0].startsWith("SCR_PRINT_"));

		// Index -1 gives no media size (getSelectedMediaSize returns null for it), and this print
		// takes the PrintHelper way named by the test.
		prefs.edit().putString("preference_print_paper_size", "-1").commit();
		recap.findViewById(R.id.print).performClick();
		idle(100);
		// Jobs pile up in the print manager across clicks: the A4 job stays at index 0 and this
		// one is at index 1.
		PrintJob helperJob = printManager().getPrintJobs().get(1);
		// The PDF is written off the main thread, so the state is polled until it leaves
		// STATE_CREATED before it is checked.
		waitForWrite(helperJob);
		assertEquals(PrintJobInfo.STATE_COMPLETED, helperJob.getInfo().getState());
		assertEquals(1, pageCount(helperJob));
		assertEquals(2, prefs.getInt("NB_PRINT_SENT", 0));

		// With a custom printer app chosen, the montage goes out as an image/jpeg ACTION_SEND
		// instead. The job count and NB_PRINT_SENT both stay at 2.
		prefs.edit().putBoolean("preference_choose_custom_app_printer", true).commit();
		recap.findViewById(R.id.print).performClick();
		// A longer 1500 ms advance is given before the send intent is looked for.
		idle(1500);
		Intent share = shadowOf(recap).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals("image/jpeg", share.getType());
		assertEquals(2, printManager().getPrintJobs().size());
		assertEquals(2, prefs.getInt("NB_PRINT_SENT", 0));
	}

	@Test
	public void nothingIsPrintedPastTheFreeQuotaOrWithoutACapture() {
		// NB_PRINT_SENT already at FreemieumValidator.MAX_PRINT: the click makes no job and shows
		// an ERROR_TYPE alert.
		prefs.edit().putString("preference_print_paper_size", "4").putInt("NB_PRINT_SENT", FreemieumValidator.MAX_PRINT).commit();
		RecapPhoto recap = Robolectric.buildActivity(RecapPhoto.class).setup().get();
		recap.findViewById(R.id.print).performClick();
		idle(100);
		assertEquals(0, printManager().getPrintJobs().size());
		assertEquals(SweetAlertDialog.ERROR_TYPE, latestAlert().getAlertType());

		// the capture fails when the chosen SD-card folder cannot be written
		prefs.edit().putInt("NB_PRINT_SENT", 0).putBoolean("preference_use_external_sdcard", true)
				.putString("preference_save_location_ext_sdcard_uri", "content://none/tree/none").commit();
		// The counter was reset to 0 above, so only the unwritable SD-card folder can stop this
		// print. The result is the take_screenshot_error toast, and the print button is visible
		// again.
		recap.findViewById(R.id.print).performClick();
		idle(100);
		assertEquals(0, printManager().getPrintJobs().size());
		assertEquals(recap.getString(R.string.take_screenshot_error), ShadowToast.getTextOfLatestToast());
		assertEquals(View.VISIBLE, recap.findViewById(R.id.print).getVisibility());
	}

	@Test
	public void reportOnReturnShowsTheJobOnceRetriesAndLeadsBackToMain() {
		prefs.edit().putString("preference_print_paper_size", "4").commit();
		ActivityController<RecapPhoto> controller = Robolectric.buildActivity(RecapPhoto.class).setup();
		RecapPhoto recap = controller.get();
		recap.findViewById(R.id.print).performClick();
		idle(100);
		// The report appears only after the activity passes through pause and resume, as on a
		// return from the system print dialog.
		controller.pause().resume();
		SweetAlertDialog sent = latestAlert();
		assertEquals(SweetAlertDialog.SUCCESS_TYPE, sent.getAlertType());
		assertEquals(recap.getString(R.string.print_result_sent), sent.getTitleText());
		// Confirming the success report sets stop_auto_back_to_main and starts Main.
		sent.findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
		assertTrue(prefs.getBoolean("stop_auto_back_to_main", false));
		assertEquals(Main.class.getName(), shadowOf(recap).getNextStartedActivity().getComponent().getClassName());
		// the old job is not reported again on a later return
		controller.pause().resume();
		// Compared by identity: no new dialog was shown on this return, so the latest dialog is
		// still the earlier report.
		assertTrue(sent == ShadowDialog.getLatestDialog());

		// after a stop (the print dialog covered the screen): failed, retry prints again
		ShadowPrintManager.setPrinterAnswer(PrintJobInfo.STATE_FAILED);
		recap.findViewById(R.id.print).performClick();
		idle(100);
		// A full stop, restart and start cycle before resume must also bring up the report.
		controller.pause().stop().restart().start().resume();
		SweetAlertDialog failed = latestAlert();
		assertEquals(recap.getString(R.string.print_result_failed), failed.getTitleText());
		// The answer is switched back before the retry, so the retried job (the third, at index 2)
		// completes.
		ShadowPrintManager.setPrinterAnswer(PrintJobInfo.STATE_COMPLETED);
		// On the failure report the cancel button is the retry, and it prints again.
		failed.findViewById(cn.pedant.SweetAlert.R.id.cancel_button).performClick();
		idle(100);
		// Three jobs: the first success, the failed one and the retry.
		assertEquals(3, printManager().getPrintJobs().size());
		assertEquals(PrintJobInfo.STATE_COMPLETED, printManager().getPrintJobs().get(2).getInfo().getState());

		// straight to Main after a success; OK only closes the dialog when the OK pop-up leads nowhere
		prefs.edit().putBoolean("preference_back_to_main_after_print_ok", true).commit();
		// With preference_back_to_main_after_print_ok on, the retry's success starts Main with no
		// new dialog, so the latest dialog is still the failure report.
		controller.pause().resume();
		assertEquals(Main.class.getName(), shadowOf(recap).getNextStartedActivity().getComponent().getClassName());
		assertTrue(failed == ShadowDialog.getLatestDialog());
		// With both options off, confirming the success report starts nothing.
		prefs.edit().putBoolean("preference_back_to_main_after_print_ok", false).putBoolean("preference_action_bouton_ok_pop", false).commit();
		recap.findViewById(R.id.print).performClick();
		idle(100);
		controller.pause().resume();
		latestAlert().findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
		assertNull(shadowOf(recap).getNextStartedActivity());
	}

	@Test
	public void reportMapsEachJobStateToItsMessage() {
		prefs.edit().putString("preference_print_paper_size", "4").commit();
		ActivityController<RecapPhoto> controller = Robolectric.buildActivity(RecapPhoto.class).setup();
		RecapPhoto recap = controller.get();
		// Each row holds a printer answer, the expected alert type and the expected title. For
		// example, STATE_BLOCKED is reported as a failure and STATE_CREATED as no status.
		int[][] cases = {
				{PrintJobInfo.STATE_QUEUED, SweetAlertDialog.SUCCESS_TYPE, R.string.print_result_sent},
				{PrintJobInfo.STATE_STARTED, SweetAlertDialog.SUCCESS_TYPE, R.string.print_result_sent},
				{PrintJobInfo.STATE_COMPLETED, SweetAlertDialog.SUCCESS_TYPE, R.string.print_result_sent},
				{PrintJobInfo.STATE_CANCELED, SweetAlertDialog.WARNING_TYPE, R.string.print_result_canceled},
				{PrintJobInfo.STATE_FAILED, SweetAlertDialog.ERROR_TYPE, R.string.print_result_failed},
				{PrintJobInfo.STATE_BLOCKED, SweetAlertDialog.ERROR_TYPE, R.string.print_result_failed},
				{PrintJobInfo.STATE_CREATED, SweetAlertDialog.ERROR_TYPE, R.string.print_result_no_status},
		};
		for (int[] c : cases) {
			ShadowPrintManager.setPrinterAnswer(c[0]);
			recap.findViewById(R.id.print).performClick();
			idle(100);
			controller.pause().resume();
			SweetAlertDialog report = latestAlert();
			assertEquals("state " + c[0], c[1], report.getAlertType());
			assertEquals("state " + c[0], recap.getString(c[2]), report.getTitleText());
			// Each report is dismissed before the next print, so only one dialog is open at a
			// time.
			report.dismiss();
		}
		// a job cancelled from the system's print queue
		ShadowPrintManager.setPrinterAnswer(PrintJobInfo.STATE_QUEUED);
		recap.findViewById(R.id.print).performClick();
		idle(100);
		// The loop left seven jobs at indices 0 to 6, so this eighth job is at index cases.length.
		// Cancelling it from the queue turns the QUEUED answer into a cancelled report.
		printManager().getPrintJobs().get(cases.length).cancel();
		controller.pause().stop().restart().start().resume();
		assertEquals(recap.getString(R.string.print_result_canceled), latestAlert().getTitleText());
	}

	@Test
	public void automaticPrintRunsAfterTheMontageOpensThenReportsAndReturnsToMain() {
		prefs.edit().putString("preference_print_paper_size", "4").putBoolean("preference_auto_print", true).commit();
		ActivityController<RecapPhoto> controller = Robolectric.buildActivity(RecapPhoto.class).setup();
		RecapPhoto recap = controller.get();
		// No job after 900 ms but one after 1600 ms: the automatic print starts between those two
		// times after the montage opens.
		idle(900);
		assertEquals(0, printManager().getPrintJobs().size());
		idle(700);
		assertEquals(1, printManager().getPrintJobs().size());
		assertEquals(1, prefs.getInt("NB_PRINT_SENT", 0));
		// Another 3000 ms brings no second job, so each opening prints only once.
		idle(3000);
		assertEquals(1, printManager().getPrintJobs().size());
		// On return, Main is started and the sent report is the latest dialog.
		controller.pause().resume();
		assertEquals(Main.class.getName(), shadowOf(recap).getNextStartedActivity().getComponent().getClassName());
		assertEquals(recap.getString(R.string.print_result_sent), latestAlert().getTitleText());
	}

	@Test
	public void printHelpOpensFromTheSettingsAndLeadsToThePrintPlugins() {
		MyPreferenceFragment settings = Robolectric.buildActivity(MyPreferenceFragment.class).setup().get();
		PreferenceScreen screen = settings.getPreferenceScreen();
		// Searches the whole preference tree for the entry whose intent opens PrintHelp.
		Preference help = find(screen, PrintHelp.class.getName());
		// Called through ReflectionHelpers the way the preference list calls it on a tap, which
		// starts the preference's intent.
		ReflectionHelpers.callInstanceMethod(help, "performClick", ClassParameter.from(PreferenceScreen.class, screen));
		Intent open = shadowOf(settings).getNextStartedActivity();
		assertEquals(PrintHelp.class.getName(), open.getComponent().getClassName());

		PrintHelp printHelp = Robolectric.buildActivity(PrintHelp.class, open).setup().get();
		assertEquals(printHelp.getString(R.string.option_prints_help), printHelp.getTitle().toString());
		// The home item leads back to the settings screen.
		printHelp.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
		assertEquals(MyPreferenceFragment.class.getName(), shadowOf(printHelp).getNextStartedActivity().getComponent().getClassName());
		// The first message's link leads to the print plugin manager.
		printHelp.findViewById(R.id.print_help_activity_msg_1_link).performClick();
		Intent plugins = shadowOf(printHelp).getNextStartedActivity();
		assertEquals(PrintPluginManagerActivity.class.getName(), plugins.getComponent().getClassName());
		PrintPluginManagerActivity manager = Robolectric.buildActivity(PrintPluginManagerActivity.class, plugins).setup().get();
		assertEquals(manager.getString(R.string.print_plugins_title), manager.getTitle().toString());
	}

	@Test
	public void paperIndexGivesTheMediaSizeInTheApiOrder() {
		// Indices follow the order of the MediaSize constants: 0 is ISO_A0, 4 ISO_A4, 33 NA_LETTER
		// and 81 JPN_OE_PHOTO_L, the last one. Both 82, one past the end, and -1 give null.
		assertEquals(PrintAttributes.MediaSize.ISO_A0, PrintMediaSize.getSelectedMediaSize(0));
		assertEquals(PrintAttributes.MediaSize.ISO_A4, PrintMediaSize.getSelectedMediaSize(4));
		assertEquals(PrintAttributes.MediaSize.NA_LETTER, PrintMediaSize.getSelectedMediaSize(33));
		assertEquals(PrintAttributes.MediaSize.JPN_YOU4, PrintMediaSize.getSelectedMediaSize(80));
		assertEquals(PrintAttributes.MediaSize.JPN_OE_PHOTO_L, PrintMediaSize.getSelectedMediaSize(81));
		assertNull(PrintMediaSize.getSelectedMediaSize(82));
		assertNull(PrintMediaSize.getSelectedMediaSize(-1));
	}

	@Test
	public void bitmapIsFittedAndCentredOrFillsThePageFromItsCorner() throws Exception {
		Bitmap wide = Bitmap.createBitmap(2000, 1000, Bitmap.Config.ARGB_8888);
		wide.eraseColor(Color.RED);
		Bitmap small = Bitmap.createBitmap(100, 50, Bitmap.Config.ARGB_8888);
		small.eraseColor(Color.BLUE);
		PrintAttributes a4 = new PrintAttributes.Builder().setMediaSize(PrintAttributes.MediaSize.ISO_A4).build();

		// fit: 595 wide, 298 high, centred: white above and below
		Bitmap fit = print(wide, a4);
		// The 2000×1000 bitmap is scaled by 595/2000 to 595×297.5. It starts at (841 − 297.5) / 2
		// ≈ 271.8 and ends near 569.3, so rows 270 and 573 are white while rows 275 to 567 are
		// red.
		assertEquals(Color.WHITE, fit.getPixel(297, 270));
		assertTrue(isRed(fit.getPixel(297, 275)));
		assertTrue(isRed(fit.getPixel(0, 421)) && isRed(fit.getPixel(594, 421)));
		assertTrue(isRed(fit.getPixel(297, 567)));
		assertEquals(Color.WHITE, fit.getPixel(297, 573));
		// a portrait bitmap wider than the page's shape: 595 wide, 680 high, white above and below
		Bitmap portrait = Bitmap.createBitmap(700, 800, Bitmap.Config.ARGB_8888);
		portrait.eraseColor(Color.RED);
		fit = print(portrait, a4);
		// 700×800 (ratio 0.875) is wider than A4 (595/841 ≈ 0.707), so width limits the scale to
		// 0.85, giving 595×680. It spans rows 80.5 to 760.5, so rows 70 and 770 are white and rows
		// 90 and 750 are red.
		assertEquals(Color.WHITE, fit.getPixel(297, 70));
		assertTrue(isRed(fit.getPixel(2, 90)) && isRed(fit.getPixel(592, 750)));
		assertEquals(Color.WHITE, fit.getPixel(297, 770));

		// fill: the page is covered from the top-left corner, larger or smaller bitmaps alike
		prefs.edit().putBoolean("preference_scale_fill_print", true).commit();
		// Filling covers all four corners and the centre of the 595×841 page.
		Bitmap fill = print(wide, a4);
		for (int[] p : new int[][] {{0, 0}, {594, 0}, {0, 840}, {594, 840}, {297, 421}}) {
			assertTrue(isRed(fill.getPixel(p[0], p[1])));
		}
		// Even the 100×50 bitmap reaches the far corner (594, 840), so a small bitmap is scaled up
		// rather than left small in the corner.
		Bitmap filled = print(small, a4);
		for (int[] p : new int[][] {{0, 0}, {594, 0}, {0, 840}, {594, 840}}) {
			assertEquals(Color.BLUE, filled.getPixel(p[0], p[1]));
		}
	}

	/** Another paper chosen in the preview lays the document out anew, so it is written again. */
	@Test
	public void paperChangedInThePreviewReportsAChangedLayout() {
		// A 10×10 bitmap is enough because only the layout step is examined, never the written
		// document.
		PrintShopPrintDocumentAdapter adapter = new PrintShopPrintDocumentAdapter(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888), app);
		PrintAttributes a4 = new PrintAttributes.Builder().setMediaSize(PrintAttributes.MediaSize.ISO_A4)
				.setResolution(new PrintAttributes.Resolution("r", "r", 72, 72)).setMinMargins(PrintAttributes.Margins.NO_MARGINS).build();
		PrintAttributes letter = new PrintAttributes.Builder().setMediaSize(PrintAttributes.MediaSize.NA_LETTER)
				.setResolution(a4.getResolution()).setMinMargins(PrintAttributes.Margins.NO_MARGINS).build();
		// No earlier attributes count as a changed layout, the same attributes as unchanged, and a
		// switch from A4 to Letter as changed.
		assertTrue(layoutChanged(adapter, null, a4));
		assertFalse(layoutChanged(adapter, a4, a4));
		assertTrue(layoutChanged(adapter, a4, letter));
	}

	/**
	 * Runs the adapter's onLayout and returns the layoutChanged flag passed to onLayoutFinished.
	 * It returns false if the adapter never calls back.
	 */
	private static boolean layoutChanged(PrintDocumentAdapter adapter, PrintAttributes old, PrintAttributes chosen) {
		// A one-element array, because the anonymous callback can only capture effectively final
		// locals but must hand a value out.
		boolean[] changed = {false};
		adapter.onLayout(old, chosen, new CancellationSignal(), new PrintDocumentAdapter.LayoutResultCallback() {
			@Override
			public void onLayoutFinished(PrintDocumentInfo info, boolean layoutChanged) {
				changed[0] = layoutChanged;
			}
		}, new Bundle());
		return changed[0];
	}

	/**
	 * Prints through the print adapter with fixed attributes and lets 10 ms of looper time pass
	 * for layout and write. It then looks the job up again by id and reads back its first page.
	 */
	private Bitmap print(Bitmap bitmap, PrintAttributes attributes) throws Exception {
		PrintJob job = printManager().print("photoboothmini_file", new PrintShopPrintDocumentAdapter(bitmap, app), attributes);
		idle(10);
		return page(printManager().getPrintJob(job.getId()));
	}

	private static boolean isRed(int color) {
		// These thresholds accept pure red and the slightly blended red along scaled edges, and
		// reject white.
		return Color.red(color) > 200 && Color.green(color) < 50 && Color.blue(color) < 50;
	}

	/**
	 * A depth-first search returning the first preference whose intent targets the given class.
	 * Nested groups are searched as they are met, and null means no match anywhere.
	 */
	private static Preference find(PreferenceGroup group, String target) {
		for (int i = 0; i < group.getPreferenceCount(); i++) {
			Preference preference = group.getPreference(i);
			if (preference.getIntent() != null && target.equals(preference.getIntent().getComponent().getClassName())) {
				return preference;
			}
			if (preference instanceof PreferenceGroup) {
				Preference found = find((PreferenceGroup) preference, target);
				if (found != null) return found;
			}
		}
		return null;
	}

	private PrintManager printManager() {
		return (PrintManager) app.getSystemService(Context.PRINT_SERVICE);
	}

	private static void idle(long millis) {
		// Advances the paused main looper's clock by millis, running every task that falls due in
		// that span.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	private static SweetAlertDialog latestAlert() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Fails the test when no dialog was shown, before the cast. A dialog of another class
		// would make the cast throw.
		assertNotNull(dialog);
		return (SweetAlertDialog) dialog;
	}

	/** PrintHelper writes its PDF on a background thread and reports on the main looper. */
	private static void waitForWrite(PrintJob job) throws InterruptedException {
		// At most 200 rounds of 20 ms sleep plus 10 ms looper time, about 4 s of real time. It
		// stops as soon as the job leaves STATE_CREATED.
		for (int i = 0; i < 200 && job.getInfo().getState() == PrintJobInfo.STATE_CREATED; i++) {
			Thread.sleep(20);
			idle(10);
		}
	}

	private static String pdf(PrintJob job) throws Exception {
		File document = ShadowPrintManager.getDocument(job.getId());
		assertNotNull(document);
		// ISO_8859_1 maps each byte to one char and back unchanged, so the binary streams survive
		// in the string that page cuts up again.
		return new String(Files.readAllBytes(document.toPath()), StandardCharsets.ISO_8859_1);
	}

	private static int pageCount(PrintJob job) throws Exception {
		// The trailing space keeps "/Type /Pages" out of the count. With limit -1 no empty piece
		// is dropped, so a one-page PDF splits into 2 pieces and gives 1.
		return pdf(job).split("/Type /Page ", -1).length - 1;
	}

	/** The first page's picture, read back from the PDF's image. */
	private static Bitmap page(PrintJob job) throws Exception {
		String pdf = pdf(job);
		// Everything below reads the first image object in the file.
		int image = pdf.indexOf("/Subtype /Image");
		// 7 and 8 are the lengths of "/Width " and "/Height "; each number is read up to the next
		// space.
		int width = Integer.parseInt(pdf.substring(pdf.indexOf("/Width ", image) + 7).split(" ")[0]);
		int height = Integer.parseInt(pdf.substring(pdf.indexOf("/Height ", image) + 8).split(" ")[0]);
		// 7 is the length of "stream\n", so start points at the first compressed byte.
		int start = pdf.indexOf("stream\n", image) + 7;
		byte[] bytes = pdf.substring(start).getBytes(StandardCharsets.ISO_8859_1);
		ByteArrayOutputStream rgb = new ByteArrayOutputStream();
		try (InflaterInputStream in = new InflaterInputStream(new java.io.ByteArrayInputStream(bytes))) {
			byte[] buffer = new byte[8192];
			// Inflates until width × height × 3 bytes of 8-bit RGB are in hand, 1,501,185 for a
			// 595×841 page. It also stops when the inflater returns nothing more, so the bytes
			// after the stream are never decoded.
			for (int n; rgb.size() < width * height * 3 && (n = in.read(buffer)) > 0; ) rgb.write(buffer, 0, n);
		}
		byte[] p = rgb.toByteArray();
		int[] pixels = new int[width * height];
		for (int i = 0; i < pixels.length; i++) {
			// & 0xff turns Java's signed bytes into channel values from 0 to 255.
			pixels[i] = Color.rgb(p[3 * i] & 0xff, p[3 * i + 1] & 0xff, p[3 * i + 2] & 0xff);
		}
		return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
	}
}
