// Stand-in for the device's media provider (MediaStore, authority "media"), which Robolectric, the
// host here, lacks. Written from this project's callers: it answers their queries on the image and
// video tables (content://media/external/images/media, .../video/media) with the columns they read,
// built at each query from the files on shared storage (the save folder and the rest of external
// storage), as the media scanner would have indexed them; it also opens .../media/<id>.
// Host.install() registers it.
package net.sourceforge.beltero.host;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.preference.PreferenceManager;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class MediaProviderStandIn extends ContentProvider {

	private static final String[] IMAGE_TYPES = { "jpg", "image/jpeg", "jpeg", "image/jpeg", "png", "image/png" };
	private static final String[] VIDEO_TYPES = { "mp4", "video/mp4", "3gp", "video/3gpp" };
	private static final String COLUMNS = "_id INTEGER PRIMARY KEY, _data TEXT, _display_name TEXT, mime_type TEXT,"
			+ " _size INTEGER, date_added INTEGER, date_modified INTEGER, datetaken INTEGER, orientation INTEGER";

	/** Row ids given to files, kept while the provider lives so that .../media/<id> stays valid. */
	private final Map<String, Long> ids = new HashMap<String, Long>();
	private long nextId = 1;

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		String[] types = types(uri);
		if (types == null)
			return null;
		SQLiteDatabase db = SQLiteDatabase.create(null);
		try {
			db.execSQL("CREATE TABLE media (" + COLUMNS + ")");
			for (File file : mediaFiles(types)) {
				ContentValues row = new ContentValues();
				row.put("_id", id(file));
				row.put("_data", file.getAbsolutePath());
				row.put("_display_name", file.getName());
				row.put("mime_type", mimeType(file, types));
				row.put("_size", file.length());
				row.put("date_added", file.lastModified() / 1000);
				row.put("date_modified", file.lastModified() / 1000);
				row.put("datetaken", file.lastModified());
				row.put("orientation", 0);
				db.insert("media", null, row);
			}
			String single = uri.getPathSegments().size() > 3 ? uri.getLastPathSegment() : null;
			if (single != null) {
				selection = (selection == null || selection.isEmpty() ? "" : "(" + selection + ") AND ") + "_id = " + Long.parseLong(single);
			}
			Cursor rows = db.query("media", projection, selection, selectionArgs, null, null, sortOrder,
					uri.getQueryParameter("limit"));
			// The database goes with this call: the caller gets a copy of the rows.
			MatrixCursor copy = new MatrixCursor(rows.getColumnNames());
			while (rows.moveToNext()) {
				Object[] values = new Object[rows.getColumnCount()];
				for (int i = 0; i < values.length; i++)
					values[i] = rows.getType(i) == Cursor.FIELD_TYPE_INTEGER ? (Object) rows.getLong(i) : rows.getString(i);
				copy.addRow(values);
			}
			rows.close();
			return copy;
		} finally {
			db.close();
		}
	}

	@Override
	public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
		String[] types = types(uri);
		if (types != null && uri.getPathSegments().size() > 3) {
			long wanted = Long.parseLong(uri.getLastPathSegment());
			for (File file : mediaFiles(types)) {
				if (id(file) == wanted)
					return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
			}
		}
		throw new FileNotFoundException(uri.toString());
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}

	/** The file types of the table the URI names (external/images/media or external/video/media), else null. */
	private static String[] types(Uri uri) {
		List<String> path = uri.getPathSegments();
		if (path.size() < 3 || !path.get(2).equals("media"))
			return null;
		if (path.get(1).equals("images"))
			return IMAGE_TYPES;
		if (path.get(1).equals("video"))
			return VIDEO_TYPES;
		return null;
	}

	private long id(File file) {
		String key = file.getAbsolutePath();
		Long id = ids.get(key);
		if (id == null) {
			id = nextId++;
			ids.put(key, id);
		}
		return id;
	}

	/** The files of these types under external storage and under the save folder, if it lies elsewhere. */
	private List<File> mediaFiles(String[] types) {
		List<File> found = new ArrayList<File>();
		// Shared storage's root, the parent of its public folders (under Robolectric
		// getExternalStorageDirectory() names another folder).
		File root = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getParentFile();
		collect(root, types, found);
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
		String location = prefs.getString("preference_save_location", "photoboothMini");
		if (location.startsWith("/") && !location.startsWith(root.getAbsolutePath() + "/"))
			collect(new File(location), types, found);
		return found;
	}

	private static void collect(File dir, String[] types, List<File> found) {
		File[] children = dir.listFiles();
		if (children == null)
			return;
		for (File child : children) {
			if (child.isDirectory())
				collect(child, types, found);
			else if (mimeType(child, types) != null)
				found.add(child);
		}
	}

	private static String mimeType(File file, String[] types) {
		String name = file.getName().toLowerCase(Locale.ROOT);
		for (int i = 0; i < types.length; i += 2) {
			if (name.endsWith("." + types[i]))
				return types[i + 1];
		}
		return null;
	}
}
