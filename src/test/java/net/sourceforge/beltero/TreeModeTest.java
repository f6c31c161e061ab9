/*
 * Runs the app's photo, montage, mail and gallery screens under Robolectric with storage in a tree
 * picked through ACTION_OPEN_DOCUMENT_TREE, checking the files written under booth, the mail queue
 * lines and the messages a local SMTP server receives. setUp starts that server, calls
 * Host.install(), grants the permissions AskPermissions lists and seeds the preferences the flow
 * needs; tearDown stops the server. Each test builds an activity, acts on it and builds the next
 * one from the recorded intent, using helpers from CameraTest, GalleryTest and MailTest. list()
 * and queueLines() read results back from plain files in the tree's folder.
 */
package net.sourceforge.beltero;

import static net.sourceforge.beltero.CameraTest.nextStarted;
import static net.sourceforge.beltero.GalleryTest.confirm;
import static net.sourceforge.beltero.GalleryTest.layout;
import static net.sourceforge.beltero.GalleryTest.menu;
import static net.sourceforge.beltero.GalleryTest.waitFor;
import static net.sourceforge.beltero.GalleryTest.write;
import static net.sourceforge.beltero.MailTest.findIntent;
import static net.sourceforge.beltero.MailTest.idle;
import static net.sourceforge.beltero.MailTest.setOnline;
import static net.sourceforge.beltero.MailTest.settle;
import static net.sourceforge.beltero.MailTest.type;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Environment;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.icegreen.greenmail.util.GreenMail;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import net.sourceforge.beltero.host.Host;

/**
 * The app's normal path on API 29+: Main has the user pick a storage tree (SAF) before the camera
 * opens, and the burst, the montage's download, the mail queue and the galleries then work in that
 * tree, which the host's documents provider serves. The tree's name holds a "_", as a user's may.
 */
@RunWith(RobolectricTestRunner.class)
public class TreeModeTest {

	/**
	 * Document id primary:Party_Pictures; the host serves this tree from Party_Pictures in the
	 * external storage directory, which is where booth points.
	 */
	private static final String TREE = "content://com.android.externalstorage.documents/tree/primary%3AParty_Pictures";

	private SharedPreferences prefs;
	/** The folder the app saves in: photoboothMini in the tree. */
	private File booth;
	/**
	 * Local SMTP server from MailTest; mail sent while online is counted on it.
	 */
	private GreenMail smtp;

	@Before
	public void setUp() {
		smtp = MailTest.startSmtp();
		Host.install();
		// A bare Activity is built only to read AskPermissions' permissions field, so the screens
		// find each of those permissions already granted.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(new AskPermissions(new Activity()).permissions);
		prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
		prefs.edit().putBoolean("first_time", false).putBoolean("asked_once", true).putString("preference_timer", "0")
				.putBoolean("preference_add_1_photo_sometimes", false).putBoolean("photoboothmini_sender_email", true)
				.putString("preference_volume_photomontage_up", "volume_back").commit();
		booth = new File(Environment.getExternalStorageDirectory(), "Party_Pictures/photoboothMini");
		// Only Party_Pictures is created here; photoboothMini inside it is left to the app or to
		// each test.
		booth.getParentFile().mkdirs();
	}

	@After
	public void tearDown() {
		MailTest.stopSmtp(smtp);
	}

	@Test
	public void burstMontageMailGalleryAndResendOnThePickedTree() throws Exception {
		// the photo button has the user pick the tree first; Main stores the pick
		Main main = Robolectric.buildActivity(Main.class).setup().get();
		main.findViewById(R.id.btnPhoto).performClick();
		confirm();
		// After the confirmed dialog, Main asks for a tree for a result; the result is delivered
		// by hand with TREE as its data.
		ShadowActivity.IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, pick.intent.getAction());
		shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse(TREE)));
		// Clears the picker intent so nextStarted later finds the camera started by the second
		// tap.
		shadowOf(main).clearNextStartedActivities();
		main.findViewById(R.id.btnPhoto).performClick();

		// burst, drying, montage
		MainPhoto camera = Robolectric.buildActivity(MainPhoto.class, nextStarted(main, MainPhoto.class)).setup().get();
		camera.findViewById(R.id.take_photo).performClick();
		idle(30000);
		Sechage sechage = Robolectric.buildActivity(Sechage.class, nextStarted(camera, Sechage.class)).setup().get();
		// Waits until Sechage has started its next screen, which the following line takes as
		// RecapPhoto.
		settle(() -> shadowOf(sechage).peekNextStartedActivity() != null);
		RecapPhoto recap = Robolectric.buildActivity(RecapPhoto.class, nextStarted(sechage, RecapPhoto.class)).setup().get();
		idle(200);

		recap.findViewById(R.id.download).performClick();
		idle(200);
		// The download writes exactly one SCR_DOWNLOAD_ file into screenshotDir inside the tree.
		assertEquals(1, list(new File(booth, "screenshotDir"), "SCR_DOWNLOAD_").length);

		// Offline, the typed address is queued instead of sent: the toast says so, and the queue
		// gets one line of the address, a semicolon and the path of an SCR_EMAIL_ file.
		setOnline(false);
		recap.findViewById(R.id.message).performClick();
		idle(1100);
		type("later@example.com");
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.mail_send_later), ShadowToast.getTextOfLatestToast());
		String[] queued = queueLines();
		assertEquals(1, queued.length);
		assertTrue(queued[0], queued[0].startsWith("later@example.com;" + new File(booth, "screenshotDir/SCR_EMAIL_")));

		// back to Main, the gallery lists the group and opens its montage
		recap.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
		main = Robolectric.buildActivity(Main.class, nextStarted(recap, Main.class)).setup().get();
		main.findViewById(R.id.btnGallery).performClick();
		GroupPhotoActivity gallery = Robolectric.buildActivity(GroupPhotoActivity.class, nextStarted(main, GroupPhotoActivity.class)).setup().get();
		waitFor(() -> gallery.findViewById(R.id.pBAsync).getVisibility() == View.GONE);
		RecyclerView grid = gallery.findViewById(R.id.recycler_view);
		layout(grid);
		assertEquals(1, grid.getAdapter().getItemCount());
		assertEquals("4 photo(s)", ((TextView) grid.getChildAt(0).findViewById(R.id.count)).getText().toString());
		grid.getChildAt(0).findViewById(R.id.thumbnail).performClick();
		Intent group = nextStarted(gallery, RecapPhoto.class);
		assertEquals("GroupPhotoActivity", group.getStringExtra("provenance"));
		RecapPhoto again = Robolectric.buildActivity(RecapPhoto.class, group).setup().get();
		ImageView big = again.findViewById(R.id.imageViewBig);
		settle(() -> big.getDrawable() != null);
		// Waits for the image load before checking that the montage drew a real photo.
		assertNotEquals(R.drawable.no_image, shadowOf(big.getDrawable()).getCreatedFromResId()); // the photo, not the error picture

		// the settings list the queued mail; online, resend sends it and removes its line
		main.findViewById(R.id.btnParametre).performClick();
		MyPreferenceFragment settings = Robolectric.buildActivity(MyPreferenceFragment.class, nextStarted(main, MyPreferenceFragment.class)).setup().get();
		AllMailAwaiting waiting = Robolectric.buildActivity(AllMailAwaiting.class, findIntent(settings.getPreferenceScreen(), AllMailAwaiting.class.getName())).setup().get();
		GridView mails = waiting.findViewById(R.id.gridview);
		assertEquals(1, mails.getAdapter().getCount());
		// getView is called on the adapter directly, so the row needs no layout.
		assertEquals("later@example.com", ((TextView) mails.getAdapter().getView(0, null, mails).findViewById(R.id.to)).getText().toString());

		setOnline(true);
		Preference resend = settings.findPreference("resend");
		// The resend preference's listener is invoked directly rather than through a click.
		resend.getOnPreferenceClickListener().onPreferenceClick(resend);
		// Waits until the server holds the message and the queue file has no line left.
		settle(() -> smtp.getReceivedMessages().length == 1 && queueLines().length == 0);
		assertEquals("later@example.com", smtp.getReceivedMessages()[0].getAllRecipients()[0].toString());

		// offline, a second typed address: the tree's log of typed addresses keeps both, and no queue line
		setOnline(false);
		again.findViewById(R.id.message).performClick();
		idle(1100);
		type("second@example.com");
		// The typed-address log is whitespace-separated, so the trimmed text splits into exactly
		// the two addresses.
		String log = new String(Files.readAllBytes(new File(booth, "EmailToSends/EmailInfoList.txt").toPath()), StandardCharsets.UTF_8);
		assertArrayEquals(new String[] {"later@example.com", "second@example.com"}, log.trim().split("\\s+"));
	}

	@Test
	public void galleriesListOpenAndDeleteTheTreesGroupsAndVideos() throws Exception {
		// the tree stored as Main stores the pick; two groups and a video, as the camera names them
		prefs.edit().putBoolean("preference_use_external_sdcard", true).putString("preference_save_location_ext_sdcard_uri", TREE)
				.putString("preference_save_location", booth.getAbsolutePath()).commit();
		// before anything is saved the tree has no photoboothMini folder: the video gallery lists nothing
		booth.getParentFile().mkdirs();
		// Only Party_Pictures exists here, so the video gallery finds no photoboothMini folder and
		// lists nothing.
		assertEquals(0, ((GridView) Robolectric.buildActivity(AllVideosActivity.class).setup().get().findViewById(R.id.gridview)).getAdapter().getCount());
		booth.mkdirs();
		// Names follow the camera's IMG_GRP_ and VID_GRP_ pattern; the first two share their
		// middle part and form one group, as the single group left after files[2] is deleted
		// shows.
		File[] files = { new File(booth, "IMG_GRP_0101100000_20240101100000.jpg"), new File(booth, "IMG_GRP_0101100000_20240101100003.jpg"),
				new File(booth, "IMG_GRP_0202120000_20240202120000.jpg"), new File(booth, "VID_GRP_0303100000_20240303100000.mp4") };
		for (int i = 0; i < files.length; i++)
			write(files[i], System.currentTimeMillis() - 1000 * i);

		// the camera key's gallery: a row a group; a group opens its montage; its button deletes it in the tree
		Main main = Robolectric.buildActivity(Main.class).setup().get();
		main.onKeyDown(KeyEvent.KEYCODE_CAMERA, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_CAMERA));
		AllPictures pictures = Robolectric.buildActivity(AllPictures.class, nextStarted(main, AllPictures.class)).setup().get();
		waitFor(() -> pictures.findViewById(R.id.pBAsync).getVisibility() == View.GONE);
		GridView grid = pictures.findViewById(R.id.gridview);
		assertEquals(8, grid.getAdapter().getCount());
		// The photo1 extra shows that item 4 is files[2]: its document uri is the tree uri plus
		// the encoded path below the volume.
		grid.performItemClick(null, 4, 4);
		Intent recap = nextStarted(pictures, RecapPhoto.class);
		assertEquals("AllPictures", recap.getStringExtra("provenance"));
		assertEquals(TREE + "/document/primary%3AParty_Pictures%2FphotoboothMini%2F" + files[2].getName(), recap.getStringExtra("photo1"));
		// That row's optionsList deletes only files[2] once confirmed; files[0] of the other group
		// stays.
		grid.getAdapter().getView(4, null, grid).findViewById(R.id.optionsList).performClick();
		confirm();
		assertFalse(files[2].exists());
		assertTrue(files[0].exists());

		// the gallery button's groups: the menu deletes the other group; the video link lists and deletes the video
		main.findViewById(R.id.btnGallery).performClick();
		GroupPhotoActivity photos = Robolectric.buildActivity(GroupPhotoActivity.class, nextStarted(main, GroupPhotoActivity.class)).setup().get();
		waitFor(() -> photos.findViewById(R.id.pBAsync).getVisibility() == View.GONE);
		RecyclerView groups = photos.findViewById(R.id.recycler_view);
		layout(groups);
		// With files[2] gone one group is left, and its menu delete removes both of its files.
		assertEquals(1, groups.getAdapter().getItemCount());
		menu(groups.getChildAt(0), R.id.delete_group);
		confirm();
		assertFalse(files[0].exists() || files[1].exists());
		photos.findViewById(R.id.take_photo_white_black).performClick();
		AllVideosActivity videos = Robolectric.buildActivity(AllVideosActivity.class, nextStarted(photos, AllVideosActivity.class)).setup().get();
		GridView list = videos.findViewById(R.id.gridview);
		// The video list now sees the one mp4.
		assertEquals(1, list.getAdapter().getCount());
		list.getAdapter().getView(0, null, list).findViewById(R.id.optionsList).performClick();
		confirm();
		assertFalse(files[3].exists());
	}

	/** With the DSLR (camera 2) in portrait, the drying page turns a tree's photo by 180°, once. */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void dryingTurnsADslrPortraitPhotoOnTheTreeByHalfATurn() throws Exception {
		// Camera 2 with the drying page off; photo1 names the file by its document uri in the
		// tree, and the other slots get "@null".
		prefs.edit().putBoolean("preference_use_external_sdcard", true).putString("preference_save_location_ext_sdcard_uri", TREE)
				.putString("preference_camera", "2").putBoolean("preference_drying_page", false).commit();
		booth.mkdirs();
		File file = new File(booth, "IMG_1_20240101120000.jpg");
		// A 40 by 30 red bitmap whose right half, x 20 to 40, the default black Paint fills; after
		// a half turn the black half lies on the left, so (5, 15) is black and (35, 15) red, and a
		// second turn would fail both checks.
		Bitmap photo = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		photo.eraseColor(Color.RED);
		new Canvas(photo).drawRect(20, 0, 40, 30, new Paint());
		try (FileOutputStream out = new FileOutputStream(file)) {
			photo.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		SharedPreferences.Editor editor = prefs.edit().putString("photo1", TREE + "/document/primary%3AParty_Pictures%2FphotoboothMini%2F" + file.getName());
		for (int i = 2; i <= 5; i++)
			editor.putString("photo" + i, "@null");
		editor.commit();
		Sechage sechage = Robolectric.buildActivity(Sechage.class).setup().get();
		// Waiting for Sechage's next screen means its work on the file has ended before the file
		// is decoded.
		settle(() -> shadowOf(sechage).peekNextStartedActivity() != null);
		Bitmap turned = BitmapFactory.decodeFile(file.getPath());
		assertEquals(Color.BLACK, turned.getPixel(5, 15));
		assertEquals(Color.RED, turned.getPixel(35, 15));
	}

	private static File[] list(File dir, String prefix) {
		// listFiles returns null for a missing folder; that case becomes an empty array so length
		// checks still work.
		File[] files = dir.listFiles((d, name) -> name.startsWith(prefix));
		return files == null ? new File[0] : files;
	}

	/** The queue file's lines in the tree (the app writes each after a CRLF). */
	private String[] queueLines() {
		File queue = new File(booth, "EmailToSends/EmailToSend.txt");
		try {
			// A missing queue file counts as no lines; trim drops the leading CRLF, and splitting
			// on a newline with the whitespace around it also removes each carriage return.
			String text = queue.exists() ? new String(Files.readAllBytes(queue.toPath()), StandardCharsets.UTF_8).trim() : "";
			return text.isEmpty() ? new String[0] : text.split("\\s*\\n\\s*");
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}
}
