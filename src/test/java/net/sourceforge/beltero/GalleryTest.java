/*
 * Drives the gallery screens under Robolectric against real JPEG and video files written into
 * DCIM/photoboothMini, then checks their grids, the intents they start and the files deleted.
 * setUp writes two groups whose names share a group part, with modification times that make the
 * two-photo group the newest. Each test builds the screens it needs and, before reading any views,
 * runs the main looper through waitFor or layout so that background scans and posted adapter
 * updates have landed. The static find helper is also used by HomeTest.
 */
package net.sourceforge.beltero;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.recyclerview.widget.RecyclerView;

import net.sourceforge.beltero.host.Host;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * The galleries: photo groups (GroupPhotoActivity from Main's gallery button, AllPictures from
 * Main's keys), videos (AllVideosActivity from the photo gallery, AllVideos) and VideoPlayer, on
 * the files the camera screens write into the save folder (DCIM/photoboothMini).
 */
@RunWith(RobolectricTestRunner.class)
public class GalleryTest {

	/**
	 * Save folder that the galleries scan; setUp creates it, and photo and video write into it.
	 */
	private File folder;
	/** Newest group: two photos. */
	private File[] newer;
	/** Older group: three photos. */
	private File[] older;

	@Before
	public void setUp() throws Exception {
		Host.install();
		// With first_time false, Main skips Splash, so the next started activity is the one the
		// button or key under test launches.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putBoolean("first_time", false).commit();
		folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "photoboothMini");
		folder.mkdirs();
		// Within a group the files are 3 s apart, and the newer group is about 40 s newer. So the
		// newer group lists first, and inside each group photo1 is the file with the latest time
		// (newer[1], older[2]).
		long now = System.currentTimeMillis();
		older = new File[] { photo("IMG_GRP_0101100000_20240101100000.jpg", now - 60000),
				photo("IMG_GRP_0101100000_20240101100003.jpg", now - 57000),
				photo("IMG_GRP_0101100000_20240101100006.jpg", now - 54000) };
		newer = new File[] { photo("IMG_GRP_0202120000_20240202120000.jpg", now - 20000),
				photo("IMG_GRP_0202120000_20240202120003.jpg", now - 17000) };
	}

	@Test
	public void galleryButtonListsGroupsNewestFirstOpensRecapAndDeletesBehindPassword() throws Exception {
		Main main = Robolectric.buildActivity(Main.class).setup().get();
		String[] asked = new AskPermissions(main).permissions;
		// a device denies, without a dialog, what the manifest does not request
		List<String> requested = Arrays.asList(main.getPackageManager()
				.getPackageInfo(main.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
		assertTrue(requested.containsAll(Arrays.asList(asked)));
		// Granting the permissions up front keeps the gallery button from stopping at a permission
		// request, as it does in HomeTest.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked);
		main.findViewById(R.id.btnGallery).performClick();
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(GroupPhotoActivity.class.getName(), intent.getComponent().getClassName());

		final GroupPhotoActivity gallery = Robolectric.buildActivity(GroupPhotoActivity.class, intent).setup().get();
		// GroupPhotoActivity fills its list in the background and hides pBAsync when done; reading
		// the adapter earlier could find it empty.
		waitFor(() -> gallery.findViewById(R.id.pBAsync).getVisibility() == View.GONE);
		RecyclerView grid = gallery.findViewById(R.id.recycler_view);
		// A RecyclerView creates no child views until it is measured and laid out, so without this
		// getChildAt would return null.
		layout(grid);
		assertEquals(2, grid.getAdapter().getItemCount());
		// Child 0 is the newer group with two photos, and child 1 is the older group with three.
		assertEquals("2 photo(s)", ((TextView) grid.getChildAt(0).findViewById(R.id.count)).getText().toString());
		assertEquals("3 photo(s)", ((TextView) grid.getChildAt(1).findViewById(R.id.count)).getText().toString());

		// tapping the newest group's photo opens its montage
		grid.getChildAt(0).findViewById(R.id.thumbnail).performClick();
		Intent recap = shadowOf(gallery).getNextStartedActivity();
		assertEquals(RecapPhoto.class.getName(), recap.getComponent().getClassName());
		assertEquals("GroupPhotoActivity", recap.getStringExtra("provenance"));
		// The recap gets the group's files as photo1, photo2 and so on, newest first; slots past
		// the group's size carry the literal "@null".
		assertEquals(newer[1].getAbsolutePath(), recap.getStringExtra("photo1"));
		assertEquals(newer[0].getAbsolutePath(), recap.getStringExtra("photo2"));
		assertEquals("@null", recap.getStringExtra("photo3"));
		assertEquals("@null", recap.getStringExtra("photo5"));

		// its menu: show the older group
		menu(grid.getChildAt(1), R.id.show_group);
		// The older group's three files fill photo1 to photo3 in reverse order of their times, so
		// photo4 is empty.
		recap = shadowOf(gallery).getNextStartedActivity();
		assertEquals(older[2].getAbsolutePath(), recap.getStringExtra("photo1"));
		assertEquals(older[0].getAbsolutePath(), recap.getStringExtra("photo3"));
		assertEquals("@null", recap.getStringExtra("photo4"));

		// delete behind the admin password: a wrong one is refused, the right one leads to the confirmation
		PreferenceManager.getDefaultSharedPreferences(gallery).edit().putBoolean("preference_option_password", true)
				.putString("adminpassword", "1234").commit();
		// With the password option on, deleting a group first prompts for the password stored
		// under adminpassword.
		menu(grid.getChildAt(1), R.id.delete_group);
		// A wrong entry shows the popup_false toast, and every file stays in place.
		password("0000");
		assertEquals(gallery.getString(R.string.popup_false), ShadowToast.getTextOfLatestToast());
		assertTrue(older[0].exists());
		menu(grid.getChildAt(1), R.id.delete_group);
		password("1234");
		// The right password only opens the confirmation; the files are deleted once it is
		// confirmed.
		confirm();
		for (File file : older) {
			assertFalse(file.exists());
		}
		assertTrue(newer[0].exists());
		// A new layout picks up the rebuilt list: one card, the newer group with its two photos.
		layout(grid);
		assertEquals(1, grid.getAdapter().getItemCount());
		assertEquals("2 photo(s)", ((TextView) grid.getChildAt(0).findViewById(R.id.count)).getText().toString());
	}

	@Test
	public void galleryKeyOpensAllPicturesWhichOpensRecapAndDeletesAGroup() throws Exception {
		Main main = Robolectric.buildActivity(Main.class).setup().get();
		// The camera key on Main opens AllPictures when no key setting is stored.
		main.onKeyDown(KeyEvent.KEYCODE_CAMERA, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_CAMERA));
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(AllPictures.class.getName(), intent.getComponent().getClassName());

		final AllPictures gallery = Robolectric.buildActivity(AllPictures.class, intent).setup().get();
		waitFor(() -> gallery.findViewById(R.id.pBAsync).getVisibility() == View.GONE);
		final GridView grid = gallery.findViewById(R.id.gridview);
		// a row of four cells a group, newest group first, padded with empty cells
		assertEquals(8, grid.getAdapter().getCount());
		// Two groups of four cells each give 8. The newer group fills cells 0 and 1 and is padded
		// with "@vide" up to cell 3; the older group starts at cell 4.
		assertEquals(newer[1].getPath(), ((MyAdapter.Item) grid.getAdapter().getItem(0)).path);
		assertEquals("@vide", ((MyAdapter.Item) grid.getAdapter().getItem(3)).path);
		assertEquals(older[2].getPath(), ((MyAdapter.Item) grid.getAdapter().getItem(4)).path);

		// Cell 5 lies in the older group's row, so the recap carries that group's three files and
		// no fourth.
		grid.performItemClick(null, 5, 5);
		Intent recap = shadowOf(gallery).getNextStartedActivity();
		assertEquals(RecapPhoto.class.getName(), recap.getComponent().getClassName());
		assertEquals("AllPictures", recap.getStringExtra("provenance"));
		assertEquals("@null", recap.getStringExtra("photo4"));
		for (String key : new String[] { "photo1", "photo2", "photo3" }) {
			assertTrue(recap.getStringExtra(key).contains("IMG_GRP_0101100000_"));
		}
		grid.performItemClick(null, 3, 3); // an empty cell opens nothing
		assertEquals(null, shadowOf(gallery).getNextStartedActivity());

		// Cell 4 is the first cell of the older group's row, and its options button asks to delete
		// the whole group.
		grid.getAdapter().getView(4, null, grid).findViewById(R.id.optionsList).performClick();
		confirm();
		for (File file : older) {
			assertFalse(file.exists());
		}
		// The deletion triggers a new background scan, so the count is polled until only the newer
		// group's row of four remains.
		waitFor(() -> grid.getAdapter().getCount() == 4);
		assertEquals(newer[1].getPath(), ((MyAdapter.Item) grid.getAdapter().getItem(0)).path);
	}

	@Test
	public void videoLinkOpensAllVideosActivityWhichPlaysAndDeletesAVideo() throws Exception {
		File first = video("VID_GRP_0101100000_20240101100000.mp4", System.currentTimeMillis() - 30000);
		// The second video is 20 s newer than the first, so it takes cell 0.
		File second = video("VID_GRP_0202120000_20240202120000.mp4", System.currentTimeMillis() - 10000);
		Main main = Robolectric.buildActivity(Main.class).setup().get();
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(new AskPermissions(main).permissions);
		main.findViewById(R.id.btnGallery).performClick();
		Activity photos = Robolectric.buildActivity(GroupPhotoActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
		// On the photo gallery, the take_photo_white_black view opens the video gallery.
		photos.findViewById(R.id.take_photo_white_black).performClick();
		Intent intent = shadowOf(photos).getNextStartedActivity();
		assertEquals(AllVideosActivity.class.getName(), intent.getComponent().getClassName());

		AllVideosActivity videos = Robolectric.buildActivity(AllVideosActivity.class, intent).setup().get();
		GridView grid = videos.findViewById(R.id.gridview);
		assertEquals(2, grid.getAdapter().getCount());
		grid.performItemClick(null, 0, 0);
		Intent player = shadowOf(videos).getNextStartedActivity();
		assertEquals(VideoPlayer.class.getName(), player.getComponent().getClassName());
		// The player gets the video's absolute path in the video_name extra.
		assertEquals(second.getAbsolutePath(), player.getStringExtra("video_name"));

		// deleting the newest: the remaining cell plays its own video
		grid.getAdapter().getView(0, null, grid).findViewById(R.id.optionsList).performClick();
		confirm();
		assertFalse(second.exists());
		assertTrue(first.exists());
		// The adapter already holds one entry once the main looper has idled, with no rescan to
		// wait for.
		assertEquals(1, grid.getAdapter().getCount());
		grid.performItemClick(null, 0, 0);
		assertEquals(first.getAbsolutePath(), shadowOf(videos).getNextStartedActivity().getStringExtra("video_name"));

		// On the video gallery, take_photo leads to AllPictures.
		videos.findViewById(R.id.take_photo).performClick();
		assertEquals(AllPictures.class.getName(), shadowOf(videos).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void allVideosPlaysAndDeletesAVideo() throws Exception {
		File video = video("VID_GRP_0101100000_20240101100000.mp4", System.currentTimeMillis());
		// AllVideos is built without an intent and lists the single video in the save folder.
		AllVideos videos = Robolectric.buildActivity(AllVideos.class).setup().get();
		GridView grid = videos.findViewById(R.id.gridview);
		assertEquals(1, grid.getAdapter().getCount());
		grid.performItemClick(null, 0, 0);
		assertEquals(video.getPath(), shadowOf(videos).getNextStartedActivity().getStringExtra("video_name"));

		grid.getAdapter().getView(0, null, grid).findViewById(R.id.optionsList).performClick();
		confirm();
		assertFalse(video.exists());
		assertEquals(0, grid.getAdapter().getCount());
	}

	@Test
	public void videoPlayerPlaysAFileOrAContentUriAndBackReturns() throws Exception {
		File video = video("VID_GRP_0101100000_20240101100000.mp4", System.currentTimeMillis());
		VideoPlayer player = Robolectric.buildActivity(VideoPlayer.class,
				new Intent().putExtra("video_name", video.getAbsolutePath())).setup().get();
		// find walks the window's view tree to reach the player's VideoView.
		VideoView view = find(player.getWindow().getDecorView(), VideoView.class);
		assertEquals(video.getAbsolutePath(), shadowOf(view).getVideoPath());
		assertTrue(view.isPlaying());
		// Back finishes the player.
		player.onBackPressed();
		assertTrue(player.isFinishing());

		// A content URI in video_name is handed to the view as a URI, not as a path, so the shadow
		// reports it through getVideoURIString.
		String uri = "content://com.android.externalstorage.documents/tree/primary%3ADCIM/document/primary%3ADCIM%2FphotoboothMini%2FVID_GRP_1.mp4";
		player = Robolectric.buildActivity(VideoPlayer.class, new Intent().putExtra("video_name", uri)).setup().get();
		assertEquals(uri, shadowOf(find(player.getWindow().getDecorView(), VideoView.class)).getVideoURIString());
	}

	/** The media store's rows, as the galleries read them: group files only, the newest added first, a group a card. */
	@Test
	public void groupsGatherTheirFilesByGroupNameNewestFirst() throws Exception {
		long now = System.currentTimeMillis();
		photo("IMG_20240303100000.jpg", now); // a single photo, in no group
		photo("IMG_GRP_0303100000.jpg", now); // too few parts for a group name
		video("VID_GRP_0303100000_20240303100000.mp4", now);
		// This name has the group pattern but the file lies under Pictures, outside the save
		// folder.
		File elsewhere = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
				"IMG_GRP_0404100000_20240404100000.jpg");
		elsewhere.getParentFile().mkdirs();
		write(elsewhere, now);
		File latest = photo("IMG_GRP_0101100000_20240101100009.jpg", now - 1000); // newest file of the older group

		final GroupPhotoActivity gallery = Robolectric.buildActivity(GroupPhotoActivity.class).setup().get();
		waitFor(() -> gallery.findViewById(R.id.pBAsync).getVisibility() == View.GONE);
		RecyclerView grid = gallery.findViewById(R.id.recycler_view);
		layout(grid);
		// Only the two setUp groups make cards. The single photo, the name with too few parts, the
		// video and the file under Pictures are all left out.
		assertEquals(2, grid.getAdapter().getItemCount());
		// The older group now leads with four photos, because its file latest (1 s old) is newer
		// than any file of the newer group (17 s and older).
		assertEquals("4 photo(s)", ((TextView) grid.getChildAt(0).findViewById(R.id.count)).getText().toString());
		grid.getChildAt(0).findViewById(R.id.thumbnail).performClick();
		Intent recap = shadowOf(gallery).getNextStartedActivity();
		assertEquals(latest.getAbsolutePath(), recap.getStringExtra("photo1"));
		assertEquals(older[0].getAbsolutePath(), recap.getStringExtra("photo4"));
		assertEquals("2 photo(s)", ((TextView) grid.getChildAt(1).findViewById(R.id.count)).getText().toString());
	}

	/** The storage tree chosen while the photo gallery stays open: its cells still hold file paths. */
	@Test
	public void allPicturesListedBeforeATreeIsChosenStillShowAndOpenTheirFiles() throws Exception {
		final AllPictures gallery = Robolectric.buildActivity(AllPictures.class).setup().get();
		waitFor(() -> gallery.findViewById(R.id.pBAsync).getVisibility() == View.GONE);
		// Switching to a storage tree after the list is built must not change how the cells
		// already listed load: they still read their file paths.
		PreferenceManager.getDefaultSharedPreferences(gallery).edit().putBoolean("preference_use_external_sdcard", true)
				.putString("preference_save_location_ext_sdcard_uri", "content://com.android.externalstorage.documents/tree/primary%3ADCIM").commit();
		GridView grid = gallery.findViewById(R.id.gridview);
		// getView with no convertView builds a fresh cell, and its picture loads asynchronously,
		// hence the wait below.
		final ImageView picture = grid.getAdapter().getView(0, null, grid).findViewById(R.id.picture);
		// the photo itself (8 px wide), not the placeholder of a failed load
		waitFor(() -> picture.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) picture.getDrawable()).getBitmap().getWidth() == 8);
		grid.performItemClick(null, 0, 0);
		assertEquals(newer[1].getPath(), shadowOf(gallery).getNextStartedActivity().getStringExtra("photo1"));
	}

	/** Group names of other lengths (1, 12): a group holds its own files alone; the scan's groups reach the grid on the main thread. */
	@Test
	public void groupsWhoseNamesStartAlikeKeepTheirOwnFiles() throws Exception {
		long now = System.currentTimeMillis();
		// Groups "1" and "12" share a leading character; each must keep only its own files.
		photo("IMG_GRP_1_20240505100000.jpg", now);
		File[] twelve = { photo("IMG_GRP_12_20240505100000.jpg", now - 5000), photo("IMG_GRP_12_20240505100003.jpg", now - 4000) };
		List<Runnable> background = new ArrayList<>();
		// Background tasks are queued in this list instead of being run, so the test can run the
		// scan itself on the test thread.
		ShadowPausedAsyncTask.overrideExecutor(background::add);
		GroupPhotoActivity groups = Robolectric.buildActivity(GroupPhotoActivity.class).setup().get();
		RecyclerView cards = groups.findViewById(R.id.recycler_view);
		background.get(0).run(); // the scan, while the grid shows its list
		// The scan's result reaches the adapter only when the main looper runs, which layout does
		// before measuring.
		assertEquals(0, cards.getAdapter().getItemCount());
		layout(cards);
		// Four cards: groups 1 and 12 plus the two setUp groups, with group 1 (newest file) first.
		assertEquals(4, cards.getAdapter().getItemCount());
		assertEquals("1 photo(s)", ((TextView) cards.getChildAt(0).findViewById(R.id.count)).getText().toString());
		assertEquals("2 photo(s)", ((TextView) cards.getChildAt(1).findViewById(R.id.count)).getText().toString());
		ShadowPausedAsyncTask.overrideExecutor(null);

		final AllPictures gallery = Robolectric.buildActivity(AllPictures.class).setup().get();
		waitFor(() -> gallery.findViewById(R.id.pBAsync).getVisibility() == View.GONE);
		final GridView grid = gallery.findViewById(R.id.gridview);
		// Four groups of one four-cell row each give 16 cells.
		assertEquals(16, grid.getAdapter().getCount());
		grid.getAdapter().getView(8, null, grid).findViewById(R.id.optionsList).performClick(); // the 0202 group
		confirm();
		waitFor(() -> grid.getAdapter().getCount() == 12); // the rescan sizes group 1 by its own file
		// Cell 0 now heads group 1. Deleting it must leave both of group 12's files.
		grid.getAdapter().getView(0, null, grid).findViewById(R.id.optionsList).performClick(); // group 1
		confirm();
		assertTrue(twelve[0].exists() && twelve[1].exists());
		// Two rows remain: group 12 and the older setUp group.
		waitFor(() -> grid.getAdapter().getCount() == 8);
	}

	private File photo(String name, long time) throws Exception {
		// Writes a decodable JPEG into the save folder with the given time and returns it so tests
		// can compare paths.
		File file = new File(folder, name);
		write(file, time);
		return file;
	}

	static void write(File file, long time) throws Exception {
		// An 8×6 bitmap keeps the file small, and its 8 px width lets a test tell the loaded photo
		// from a placeholder.
		Bitmap bitmap = Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888);
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
		}
		// The time is set after the stream is closed, so the write itself cannot change it again.
		file.setLastModified(time);
	}

	private File video(String name, long time) throws Exception {
		File file = new File(folder, name);
		try (FileOutputStream out = new FileOutputStream(file)) {
			// The content is twelve fixed bytes; the file is dated like a photo so it sorts by the
			// given time.
			out.write(new byte[] { 0, 0, 0, 24, 'f', 't', 'y', 'p', 'm', 'p', '4', '2' });
		}
		file.setLastModified(time);
		return file;
	}

	/** Chooses an item of a card's overflow menu. */
	static void menu(View card, int item) {
		// The popup is taken from the shadow's latest menu, and its listener is called directly
		// with the chosen item.
		card.findViewById(R.id.overflow).performClick();
		PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
		shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(item));
		// Idling runs whatever the item posted, such as the dialog it opens.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void password(String entry) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Fills the first EditText found in the latest dialog, then presses SweetAlert's confirm
		// button.
		find(dialog.getWindow().getDecorView(), EditText.class).setText(entry);
		dialog.findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void confirm() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Fails at once if no dialog is showing, instead of clicking a dismissed one.
		assertTrue(dialog.isShowing());
		dialog.findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void layout(View view) {
		// Posted work such as adapter updates runs before the measure, so the layout sees the
		// current item count.
		shadowOf(Looper.getMainLooper()).idle();
		// 800 × 4000 px is tall enough for every card in these tests to be laid out as a child.
		view.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
		view.layout(0, 0, 800, 4000);
	}

	static <T extends View> T find(View view, Class<T> type) {
		// Depth-first search that returns the first view of the type, the root included, or null
		// if there is none.
		if (type.isInstance(view))
			return type.cast(view);
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				T found = find(((ViewGroup) view).getChildAt(i), type);
				if (found != null)
					return found;
			}
		}
		return null;
	}

	/** Runs the main looper until the background work the screen started has shown its result. */
	static void waitFor(Callable<Boolean> done) throws Exception {
		// At most 500 rounds of 20 ms (about 10 s). Sleeping on the test thread lets background
		// threads finish, and idling the main looper delivers what they posted; the final assert
		// fails the test on a timeout.
		for (int i = 0; i < 500 && !done.call(); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(done.call());
	}
}
