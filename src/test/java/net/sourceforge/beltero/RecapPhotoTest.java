/*
 * Exercises the drying screen (Sechage) and the montage screen (RecapPhoto) under Robolectric.
 * burst writes small coloured JPEGs into the DCIM save folder and stores their paths, or "@null",
 * as photo1 to photo5, and recapIntent passes the same values as extras. open builds the montage
 * through setup. Photos load off the main thread, so run and runUntil advance the paused main
 * looper in 50 ms steps, and runUntil also sleeps briefly so background threads make progress.
 * Results are read from started intents, SCR_ files in screenshotDir, the counters NB_DOWNLOAD and
 * NB_SHARE_SENT, printing_progress, and the latest dialog.
 */
package net.sourceforge.beltero;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.os.StrictMode;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.content.ComponentName;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import androidx.recyclerview.widget.RecyclerView;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import cn.pedant.SweetAlert.SweetAlertDialog;
import helpers.FreemieumValidator;
import net.sourceforge.beltero.host.Host;

/**
 * After a burst: the drying screen (Sechage) and the photo montage (RecapPhoto) with its download,
 * share, automatic actions, return timer, thumbnails, keys, and the free edition's quota.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RecapPhotoTest {

	/**
	 * Photo i gets COLOURS[(i − 1) % 4]: 1 red, 2 green, 3 blue, 4 yellow, and a fifth would be
	 * red again.
	 */
	private static final int[] COLOURS = { Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW };

	private Context context;
	private SharedPreferences prefs;
	private File folder;
	private String[] photos = new String[5];

	@Before
	public void setUp() {
		Host.install();
		context = RuntimeEnvironment.getApplication();
		prefs = PreferenceManager.getDefaultSharedPreferences(context);
		// commit writes synchronously, so every screen built later sees first_time already
		// cleared.
		prefs.edit().putBoolean("first_time", false).commit();
		// the folder MainPhoto.getOutputMediaFile writes to: preference_save_location under DCIM
		folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "photoboothMini");
	}

	/** Writes n colour JPEGs in the save folder and stores them as photo1..n, as a burst does. */
	private void burst(int n) throws Exception {
		folder.mkdirs();
		SharedPreferences.Editor editor = prefs.edit();
		for (int i = 1; i <= 5; i++) {
			// Every slot is reset first, so a smaller burst after a larger one leaves no stale
			// path behind.
			photos[i - 1] = "@null";
			if (i <= n) {
				File file = new File(folder, "IMG_" + i + "_20240101120000.jpg");
				// 40×30 landscape photos, so the drying test can see the 90° rotation turn them
				// into 30×40.
				Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
				bitmap.eraseColor(COLOURS[(i - 1) % 4]);
				try (FileOutputStream out = new FileOutputStream(file)) {
					bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
				}
				photos[i - 1] = file.getAbsolutePath();
			}
			editor.putString("photo" + i, photos[i - 1]);
		}
		editor.commit();
	}

	/** The intent Sechage opens the montage with (photo1..photo5), plus the gallery's provenance if given. */
	private Intent recapIntent(String provenance) {
		Intent intent = new Intent(context, RecapPhoto.class);
		for (int i = 1; i <= 5; i++)
			intent.putExtra("photo" + i, photos[i - 1]);
		// With null provenance the extra is left out entirely rather than set to null.
		if (provenance != null)
			intent.putExtra("provenance", provenance);
		return intent;
	}

	/** Runs the main looper's clock forward by ms, letting background loads finish on the way. */
	private static void run(long ms) {
		// Whole 50 ms steps, so ms is rounded up: run(1200) makes 24 steps and run(30) makes one
		// 50 ms step.
		for (long t = 0; t < ms; t += 50) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		}
	}

	/** Runs the main looper until condition holds (background threads get real time too). */
	private static boolean runUntil(BooleanSupplier condition, long maxMs) throws InterruptedException {
		// The condition is checked before each step and once more after the last one. maxMs 3000
		// allows 60 steps, each with a 5 ms real sleep for background work.
		for (long t = 0; t < maxMs; t += 50) {
			if (condition.getAsBoolean())
				return true;
			Thread.sleep(5);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		}
		return condition.getAsBoolean();
	}

	private File[] shots(final String label) {
		// Matches SCR_<label>_*.jpg. listFiles gives null when screenshotDir does not exist yet,
		// which becomes an empty array.
		File[] files = new File(folder, "screenshotDir").listFiles((dir, name) -> name.startsWith("SCR_" + label + "_") && name.endsWith(".jpg"));
		return files == null ? new File[0] : files;
	}

	private static Bitmap decode(String path) throws Exception {
		try (InputStream in = new BufferedInputStream(new FileInputStream(path))) {
			return BitmapFactory.decodeStream(in);
		}
	}

	private static boolean isGray(int pixel) {
		// Channels within 8 of each other count as gray, which absorbs JPEG noise in a desaturated
		// photo.
		return Math.abs(Color.red(pixel) - Color.green(pixel)) < 8 && Math.abs(Color.green(pixel) - Color.blue(pixel)) < 8;
	}

	@Test
	public void dryingTurnsThePhotosGrayAndRotatedThenOpensTheMontage() throws Exception {
		burst(4);
		// Both options hold through the drying run: photos should come out gray and rotated by
		// 90°.
		prefs.edit().putBoolean("preference_monochrome_effect", true)
				.putString("preference_force_oriantation_degree", "90").commit();
		// the camera screens start the drying screen with no extras once photo1..N are stored
		final Sechage sechage = Robolectric.buildActivity(Sechage.class, new Intent(context, Sechage.class)).setup().get();
		// Up to 10 s of looper time for the drying screen to move on to the montage.
		assertTrue(runUntil(() -> shadowOf(sechage).peekNextStartedActivity() != null, 10000));
		Intent next = shadowOf(sechage).getNextStartedActivity();
		assertEquals(RecapPhoto.class.getName(), next.getComponent().getClassName());
		for (int i = 1; i <= 5; i++)
			assertEquals(photos[i - 1], next.getStringExtra("photo" + i));
		for (int i = 0; i < 4; i++) {
			Bitmap written = decode(photos[i]);
			// The stored 40×30 file is now 30×40, so the rotation is written back into the same
			// file.
			assertEquals(30, written.getWidth());
			assertEquals(40, written.getHeight());
			assertTrue(isGray(written.getPixel(15, 20)));
		}
		// printing_progress must be false afterwards; the default of true makes a missing key fail
		// too.
		assertFalse(prefs.getBoolean("printing_progress", true));

		// without the developing page the montage opens as soon as the photos are done; an empty
		// first slot is skipped like the others
		burst(2);
		// Slot 1 is emptied after the burst, so only photo2 is a real file.
		photos[0] = "@null";
		prefs.edit().putString("photo1", "@null").putBoolean("preference_drying_page", false)
				.putString("preference_force_oriantation_degree", "0").commit();
		final Sechage quick = Robolectric.buildActivity(Sechage.class, new Intent(context, Sechage.class)).setup().get();
		// With preference_drying_page off, the montage must open within 400 ms of looper time,
		// eight steps.
		assertTrue(runUntil(() -> shadowOf(quick).peekNextStartedActivity() != null, 400));
		next = shadowOf(quick).getNextStartedActivity();
		assertEquals("@null", next.getStringExtra("photo1"));
		assertEquals(photos[1], next.getStringExtra("photo2"));
		assertEquals("@null", next.getStringExtra("photo3"));
		// photo2 is unrotated (40×30), so (20, 15) is its centre. It is still gray because
		// preference_monochrome_effect stays on from above.
		assertTrue(isGray(decode(photos[1]).getPixel(20, 15)));
	}

	/** Photo 1 on the drying page goes through each overlay in turn (b11, b6, b4, b2, b1), then shows plain. */
	@Test
	public void dryingShowsEveryOverlayStepOfTheFirstPhoto() throws Exception {
		burst(2);
		final Sechage sechage = Robolectric.buildActivity(Sechage.class, new Intent(context, Sechage.class)).setup().get();
		final ImageView view = sechage.findViewById(R.id.imageView1);
		final List<Bitmap> shown = new ArrayList<>();
		assertTrue(runUntil(() -> {
			Drawable d = view.getDrawable();
			Bitmap b = d instanceof BitmapDrawable ? ((BitmapDrawable) d).getBitmap() : null;
			// Records a bitmap only when it differs by identity from the last one recorded, so
			// each frame the view shows counts once.
			if (b != null && (shown.isEmpty() || shown.get(shown.size() - 1) != b))
				shown.add(b);
			return shadowOf(sechage).peekNextStartedActivity() != null;
		}, 10000));
		Bitmap plain = shown.get(shown.size() - 1);
		int[] overlays = { R.drawable.b11, R.drawable.b6, R.drawable.b4, R.drawable.b2, R.drawable.b1 };
		// At least six distinct frames: the five overlay steps and then the plain photo.
		assertTrue(shown.size() >= 6);
		for (int i = 0; i < 5; i++) {
			Bitmap overlay = BitmapFactory.decodeResource(context.getResources(), overlays[i]);
			// Each expected step is rebuilt at the overlay's size, with the plain photo drawn
			// under the overlay. It is matched against the frames counted back from the last: i =
			// 0 (b11) is sixth from the end.
			Bitmap step = Bitmap.createBitmap(overlay.getWidth(), overlay.getHeight(), overlay.getConfig());
			Canvas canvas = new Canvas(step);
			canvas.drawBitmap(plain, 0f, 0f, null);
			canvas.drawBitmap(overlay, 0f, 0f, null);
			assertTrue("step " + i, step.sameAs(shown.get(shown.size() - 6 + i)));
		}
	}

	private RecapPhoto open(Intent intent) {
		// setup drives the activity through create, start, resume and making it visible, so the
		// montage is on screen when this returns.
		return Robolectric.buildActivity(RecapPhoto.class, intent).setup().get();
	}

	private static String startedClass(Activity activity) {
		Intent next = shadowOf(activity).getNextStartedActivity();
		// Null when nothing was started; the intent's action when it has no component, as for a
		// chooser.
		return next == null ? null : next.getComponent() == null ? next.getAction() : next.getComponent().getClassName();
	}

	/** Colour at the centre of what an ImageView shows (0 when it shows nothing). */
	private static int centreColour(ImageView view) {
		Drawable drawable = view.getDrawable();
		// Drawables with no intrinsic size, such as a ColorDrawable (which reports -1), are
		// treated as showing nothing.
		if (drawable == null || drawable.getIntrinsicWidth() <= 0)
			return 0;
		Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
		drawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
		drawable.draw(new Canvas(bitmap));
		return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
	}

	private static boolean near(int colour, int expected) {
		// A tolerance of 40 per channel, and alpha above 200 so the 0 returned for an empty view
		// never matches.
		return Math.abs(Color.red(colour) - Color.red(expected)) < 40 && Math.abs(Color.green(colour) - Color.green(expected)) < 40
				&& Math.abs(Color.blue(colour) - Color.blue(expected)) < 40 && Color.alpha(colour) > 200;
	}

	@Test
	public void montageOpensForEveryTemplateAndFromTheGalleryWithoutAutomaticActions() throws Exception {
		burst(4);
		prefs.edit().putString("title_printed", "Our party").commit();
		final RecapPhoto recap = open(recapIntent(null));
		// The title shown comes from title_printed.
		assertEquals("Our party", ((TextView) recap.findViewById(R.id.titre)).getText().toString());
		// The second thumbnail shows photo2 (green), and the big view shows photo4 (yellow).
		assertTrue(runUntil(() -> near(centreColour(recap.findViewById(R.id.imageView2)), Color.GREEN), 3000));
		assertTrue(near(centreColour(recap.findViewById(R.id.imageViewBig)), Color.YELLOW));
		run(1500);
		// Automatic download and a 1 s return timer are switched on only after the first montage
		// has opened, and the gallery montages below open with them on. The checks at the end show
		// no return and no automatic download from any of them.
		prefs.edit().putBoolean("activate_auto_download", true).putString("preference_timer_back_to_main", "1").commit();

		// every template, on a landscape screen where none falls back, opened from the gallery
		RuntimeEnvironment.setQualifiers("land");
		prefs.edit().putInt("pref_text_oriantation", 1).commit();
		// Each of the templates 0 to 67 must open with the big image and a visible download
		// button.
		for (int theme = 0; theme <= 67; theme++) {
			prefs.edit().putString("template_skin", "" + theme).commit();
			RecapPhoto gallery = open(recapIntent("AllPictures"));
			assertNotNull(gallery.findViewById(R.id.imageViewBig));
			assertEquals(View.VISIBLE, gallery.findViewById(R.id.download).getVisibility());
		}
		run(4000);
		assertNull(shadowOf(recap).getNextStartedActivity());
		assertEquals(0, shots("AUTO_DOWNLOAD_MONTAGE").length);
		assertEquals(0, prefs.getInt("NB_DOWNLOAD", 0));
	}

	@Test
	public void landscapeTemplateFallsBackToThemeOneOnAPortraitScreenAndStoredAdjustmentsApply() throws Exception {
		burst(4);
		// Template 12 on a portrait screen, with printing switched off.
		prefs.edit().putString("template_skin", "12").putBoolean("activate_print", false).commit();
		RecapPhoto portrait = open(recapIntent("AllPictures"));
		// In portrait, ropeLin is absent and the print button is GONE. The landscape opening below
		// has ropeLin.
		assertNull(portrait.findViewById(R.id.ropeLin));
		assertEquals(View.GONE, portrait.findViewById(R.id.print).getVisibility());
		RuntimeEnvironment.setQualifiers("land");
		prefs.edit().putInt("pref_text_oriantation", 1).commit();
		assertNotNull(open(recapIntent("AllPictures")).findViewById(R.id.ropeLin));

		// stored per-element adjustments: stamp size, title bar size, title margin, rotation, visibility
		prefs.edit().putString("template_skin", "33").commit();
		RecapPhoto plain = open(recapIntent("AllPictures"));
		// Baselines from the unadjusted template, to compare the adjusted one against.
		ViewGroup.LayoutParams stamp = plain.findViewById(R.id.tampon).getLayoutParams();
		ViewGroup.LayoutParams bar = plain.findViewById(R.id.barreNoire_titre).getLayoutParams();
		ViewGroup.LayoutParams big = plain.findViewById(R.id.imageViewBig).getLayoutParams();
		int titleLeft = ((ViewGroup.MarginLayoutParams) plain.findViewById(R.id.titre).getLayoutParams()).leftMargin;
		// Each stored value adds to the baseline: the stamp width grows by 10 and its height stays
		// the same, the title bar height grows by 12 and the big image is untouched.
		// titre1_right_margin of 5 is expected to add 5 to the title's left margin, and the date
		// gets a 15° rotation.
		prefs.edit().putInt("tampon1_resize_width", 10).putInt("barreNoire_titre_resize_height", 12)
				.putInt("titre1_right_margin", 5).putInt("date1_rotation_droit", 15).putInt("tuto_visibility", View.INVISIBLE).commit();
		RecapPhoto adjusted = open(recapIntent("AllPictures"));
		assertEquals(stamp.width + 10, adjusted.findViewById(R.id.tampon).getLayoutParams().width);
		assertEquals(stamp.height, adjusted.findViewById(R.id.tampon).getLayoutParams().height);
		assertEquals(bar.height + 12, adjusted.findViewById(R.id.barreNoire_titre).getLayoutParams().height);
		assertEquals(big.height, adjusted.findViewById(R.id.imageViewBig).getLayoutParams().height);
		assertEquals(titleLeft + 5, ((ViewGroup.MarginLayoutParams) adjusted.findViewById(R.id.titre).getLayoutParams()).leftMargin);
		assertEquals(15f, adjusted.findViewById(R.id.date).getRotation(), 0.01f);
		assertEquals(View.INVISIBLE, adjusted.findViewById(R.id.tuto).getVisibility());
	}

	@Test
	public void downloadWritesTheMontageInTheScreenshotFolder() throws Exception {
		burst(4);
		RecapPhoto recap = open(recapIntent(null));
		// 200 ms for the photos to load before the montage is captured.
		run(200);
		recap.findViewById(R.id.download).performClick();
		run(200);
		File[] files = shots("DOWNLOAD");
		assertEquals(1, files.length);
		Bitmap montage = decode(files[0].getPath());
		// The saved montage is as wide as the conteneur view, the area that is captured.
		assertEquals(recap.findViewById(R.id.conteneur).getWidth(), montage.getWidth());
		// The toast ends with the saved file's absolute path.
		assertTrue(ShadowToast.getTextOfLatestToast().toString().endsWith(files[0].getAbsolutePath()));
		assertEquals(1, prefs.getInt("NB_DOWNLOAD", 0));
		assertFalse(prefs.getBoolean("printing_progress", true));
		assertEquals(View.VISIBLE, recap.findViewById(R.id.download).getVisibility());
	}

	@Test
	public void shareSendsTheMontageThroughTheChooserOrTheForcedApp() throws Exception {
		burst(3);
		RecapPhoto recap = open(recapIntent(null));
		run(200);
		recap.findViewById(R.id.share).performClick();
		run(200);
		// The share click starts a chooser that wraps an image/jpeg ACTION_SEND in EXTRA_INTENT.
		Intent chooser = shadowOf(recap).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("image/jpeg", send.getType());
		// The stream URI's path is the SHARE capture's absolute path.
		assertEquals(shots("SHARE")[0].getAbsolutePath(), ((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
		assertEquals(1, prefs.getInt("NB_SHARE_SENT", 0));

		// a forced app that is not installed: the chooser alone, counted once
		prefs.edit().putString("force_share_with", "org.example.absent").commit();
		recap.findViewById(R.id.share).performClick();
		run(200);
		// Exactly one activity is started, the chooser, and NB_SHARE_SENT rises by one.
		assertEquals(Intent.ACTION_CHOOSER, shadowOf(recap).getNextStartedActivity().getAction());
		assertNull(shadowOf(recap).getNextStartedActivity());
		assertEquals(2, prefs.getInt("NB_SHARE_SENT", 0));

		// an installed forced app gets the photo directly
		ComponentName sharer = new ComponentName("org.example.prints", "org.example.prints.ShareActivity");
		ShadowPackageManager packages = shadowOf(recap.getPackageManager());
		packages.installPackage(packageInfo("org.example.prints"));
		packages.addActivityIfNotPresent(sharer);
		IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
		filter.addDataType("image/*");
		packages.addIntentFilterForActivity(sharer, filter);
		prefs.edit().putString("force_share_with", "org.example.prints").commit();
		recap.findViewById(R.id.share).performClick();
		run(200);
		Intent direct = shadowOf(recap).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, direct.getAction());
		// The send goes straight to the installed package, with no chooser.
		assertEquals("org.example.prints", direct.getPackage());

		// installed but taking no photo: nothing is sent and the screen is not left printing
		packages.installPackage(packageInfo("org.example.other"));
		prefs.edit().putString("force_share_with", "org.example.other").commit();
		recap.findViewById(R.id.share).performClick();
		run(200);
		// Nothing is started, and printing_progress is reset to false.
		assertNull(shadowOf(recap).getNextStartedActivity());
		assertFalse(prefs.getBoolean("printing_progress", true));
	}

	/** A device switches the file-URI rule on for an app that targets 24+; from Main's start on, the share's file:// URI passes the system's check. */
	@Test
	public void shareFromTheGallerysMontagePassesTheFileUriRule() throws Exception {
		// Called through ReflectionHelpers, because the StrictMode method is not reachable
		// directly.
		ReflectionHelpers.callStaticMethod(StrictMode.class, "enableDeathOnFileUriExposure");
		folder.mkdirs();
		GalleryTest.write(new File(folder, "IMG_GRP_0101100000_20240101100000.jpg"), System.currentTimeMillis());
		Main main = Robolectric.buildActivity(Main.class).setup().get();
		// Grants every permission that AskPermissions lists, so Main proceeds to the gallery.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(new AskPermissions(main).permissions);
		main.findViewById(R.id.btnGallery).performClick();
		GroupPhotoActivity gallery = Robolectric.buildActivity(GroupPhotoActivity.class, CameraTest.nextStarted(main, GroupPhotoActivity.class)).setup().get();
		// Waits until the gallery's progress bar is GONE, meaning its scan has finished.
		GalleryTest.waitFor(() -> gallery.findViewById(R.id.pBAsync).getVisibility() == View.GONE);
		RecyclerView grid = gallery.findViewById(R.id.recycler_view);
		// Lays the grid out so its first thumbnail exists as a child view.
		GalleryTest.layout(grid);
		grid.getChildAt(0).findViewById(R.id.thumbnail).performClick();
		RecapPhoto recap = open(CameraTest.nextStarted(gallery, RecapPhoto.class));
		run(200);
		recap.findViewById(R.id.share).performClick();
		run(200);
		Intent chooser = shadowOf(recap).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// what the system's start of an activity does with the intent; a file:// URI throws FileUriExposedException
		for (String step : new String[] { "migrateExtraStreamToClipData", "prepareToLeaveProcess" })
			ReflectionHelpers.callInstanceMethod(chooser, step, ClassParameter.from(Context.class, recap));
	}

	/**
	 * A minimal PackageInfo with the package name set on it and on its ApplicationInfo.
	 */
	private static PackageInfo packageInfo(String name) {
		PackageInfo info = new PackageInfo();
		info.packageName = name;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = name;
		return info;
	}

	@Test
	public void automaticDownloadThenReturnToMainOnTheTimer() throws Exception {
		burst(4);
		prefs.edit().putBoolean("activate_auto_download", true).putString("preference_timer_back_to_main", "2").commit();
		RecapPhoto recap = open(recapIntent(null));
		// No download after 1000 ms but one after 1500 ms: the automatic download comes between
		// those times.
		run(1000);
		assertEquals(0, shots("AUTO_DOWNLOAD_MONTAGE").length);
		run(500);
		assertEquals(1, shots("AUTO_DOWNLOAD_MONTAGE").length);
		assertEquals(1, prefs.getInt("NB_DOWNLOAD", 0));
		// The return to Main comes between 3.5 s and 4.5 s after opening, and it sets
		// stop_auto_back_to_main.
		run(2000);
		assertNull(shadowOf(recap).getNextStartedActivity());
		run(1000);
		assertEquals(Main.class.getName(), startedClass(recap));
		assertTrue(prefs.getBoolean("stop_auto_back_to_main", false));
	}

	@Test
	public void returnTimerWaitsWhilePrintingEndsWithItsMontageAndZeroNeverReturns() throws Exception {
		burst(2);
		prefs.edit().putString("preference_timer_back_to_main", "1").commit();
		RecapPhoto printing = open(recapIntent(null));
		// printing_progress is set after opening, and while it stays true the 1 s timer never
		// returns, even over 5 s.
		prefs.edit().putBoolean("printing_progress", true).commit();
		run(5000);
		assertNull(shadowOf(printing).getNextStartedActivity());
		prefs.edit().putBoolean("printing_progress", false).commit();
		// Within 1 s of printing_progress turning false, Main is started, and only once over the
		// next 3 s.
		run(1000);
		assertEquals(Main.class.getName(), startedClass(printing));
		run(3000);
		assertNull(shadowOf(printing).getNextStartedActivity());

		// A timer of "0" never returns, even after 5 s.
		prefs.edit().putString("preference_timer_back_to_main", "0").commit();
		RecapPhoto never = open(recapIntent(null));
		run(5000);
		assertNull(shadowOf(never).getNextStartedActivity());

		// a montage left early (Main's start closes it) does not return during the next montage
		prefs.edit().putString("preference_timer_back_to_main", "3").commit();
		ActivityController<RecapPhoto> left = Robolectric.buildActivity(RecapPhoto.class, recapIntent(null)).setup();
		// The first montage is destroyed 1 s into its 3 s timer. Neither it nor the montage opened
		// next starts anything in the following 3.5 s.
		run(1000);
		left.pause().stop().destroy();
		RecapPhoto next = open(recapIntent(null));
		run(3500);
		assertNull(shadowOf(left.get()).getNextStartedActivity());
		assertNull(shadowOf(next).getNextStartedActivity());
	}

	@Test
	public void thumbnailShowsItsPhotoBigAndKeysAct() throws Exception {
		burst(4);
		// Volume down is mapped to the montage download.
		prefs.edit().putString("preference_volume_photomontage_down", "volume_download").commit();
		final RecapPhoto recap = open(recapIntent(null));
		final ImageView big = recap.findViewById(R.id.imageViewBig);
		assertTrue(runUntil(() -> near(centreColour(big), Color.YELLOW), 3000));
		// Tapping the second thumbnail shows photo2 big. Its frame turns red while the fourth
		// thumbnail's frame is white.
		recap.findViewById(R.id.imageView2p).performClick();
		assertTrue(runUntil(() -> near(centreColour(big), Color.GREEN), 3000));
		assertEquals(Color.RED, ((ColorDrawable) recap.findViewById(R.id.linearlayout2p).getBackground()).getColor());
		assertEquals(Color.WHITE, ((ColorDrawable) recap.findViewById(R.id.linearlayout4p).getBackground()).getColor());

		// onKeyDown returns true, so the mapped volume-down key is consumed, and its download
		// writes one DOWNLOAD capture.
		assertTrue(recap.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN)));
		run(200);
		assertEquals(1, shots("DOWNLOAD").length);
		// Volume up, with no mapping set here, also ends in a download: NB_DOWNLOAD reaches 2
		// after 1200 ms.
		recap.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
		run(1200);
		assertEquals(2, prefs.getInt("NB_DOWNLOAD", 0));
		// The camera key, back and the shutdown button each start Main.
		recap.onKeyDown(KeyEvent.KEYCODE_CAMERA, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_CAMERA));
		assertEquals(Main.class.getName(), startedClass(recap));
		recap.onBackPressed();
		assertEquals(Main.class.getName(), startedClass(recap));
		recap.findViewById(R.id.shutdown).performClick();
		assertEquals(Main.class.getName(), startedClass(recap));
	}

	@Test
	public void quotaRefusesDownloadAndShareAtTheMaximumAndWarnsBefore() throws Exception {
		burst(4);
		// Downloads are at their maximum, and shares are 6 below theirs.
		prefs.edit().putInt("NB_DOWNLOAD", FreemieumValidator.MAX_DOWNLOAD)
				.putInt("NB_SHARE_SENT", FreemieumValidator.MAX_SHARE - 6).commit();
		RecapPhoto recap = open(recapIntent(null));
		run(200);
		recap.findViewById(R.id.download).performClick();
		run(200);
		// The download is refused with an ERROR_TYPE alert, and NB_DOWNLOAD is left unchanged.
		assertEquals(0, shots("DOWNLOAD").length);
		assertEquals(SweetAlertDialog.ERROR_TYPE, ((SweetAlertDialog) ShadowDialog.getLatestDialog()).getAlertType());
		assertEquals(FreemieumValidator.MAX_DOWNLOAD, prefs.getInt("NB_DOWNLOAD", 0));

		recap.findViewById(R.id.share).performClick();
		run(200);
		// Near the limit, the share still goes out but a WARNING_TYPE alert is shown.
		assertEquals(SweetAlertDialog.WARNING_TYPE, ((SweetAlertDialog) ShadowDialog.getLatestDialog()).getAlertType());
		assertEquals(Intent.ACTION_CHOOSER, shadowOf(recap).getNextStartedActivity().getAction());
		// At MAX_SHARE, nothing is started and an ERROR_TYPE alert is shown.
		prefs.edit().putInt("NB_SHARE_SENT", FreemieumValidator.MAX_SHARE).commit();
		recap.findViewById(R.id.share).performClick();
		run(200);
		assertNull(shadowOf(recap).getNextStartedActivity());
		assertEquals(SweetAlertDialog.ERROR_TYPE, ((SweetAlertDialog) ShadowDialog.getLatestDialog()).getAlertType());
		// Exactly one SHARE capture exists, from the first share only.
		assertEquals(0, shots("SHARE").length - 1);
	}
}
