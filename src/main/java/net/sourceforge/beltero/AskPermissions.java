package net.sourceforge.beltero;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Runtime permissions of the app, grouped by the screen that needs them. Results come back to
 * the activity's onRequestPermissionsResult with request code 101.
 */
public class AskPermissions {
	private static final String TAG = "AskPermissions";
	public static final int REQUEST_CODE = 101;

	private final Activity act;

	/** Every permission of the groups below. */
	public String[] permissions;
	/** Camera screen in photo mode. */
	public String[] permissions_photos;
	/** Camera screen in video mode. */
	public String[] permissions_video;
	/** Gallery screens (they read the photos through MediaStore). */
	public String[] permissions_gallery;
	/** Settings (settings files and image pickers). */
	public String[] permissions_settings;

	public AskPermissions(Activity act) {
		this.act = act;
		// Up to Android 9 the photos are written as plain files under DCIM. From Android 10 on
		// they are written through the document tree, and only reading other media needs a grant.
		String[] storage;
		String[] storageForCamera;
		if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
			storage = new String[] { Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE };
			storageForCamera = storage;
		} else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.S_V2) {
			storage = new String[] { Manifest.permission.READ_EXTERNAL_STORAGE };
			storageForCamera = new String[0];
		} else {
			storage = new String[] { Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO };
			storageForCamera = new String[0];
		}
		permissions_photos = join(new String[] { Manifest.permission.CAMERA }, storageForCamera);
		permissions_video = join(new String[] { Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO }, storageForCamera);
		permissions_gallery = storage;
		permissions_settings = storage;
		permissions = join(join(permissions_video, permissions_photos), join(permissions_gallery, permissions_settings));
	}

	private static String[] join(String[] a, String[] b) {
		Set<String> all = new LinkedHashSet<String>();
		for (String s : a)
			all.add(s);
		for (String s : b)
			all.add(s);
		return all.toArray(new String[0]);
	}

	/** The array of a group name; an unknown name means all permissions. */
	private String[] group(String name) {
		if ("permissions_photos".equals(name))
			return permissions_photos;
		if ("permissions_video".equals(name))
			return permissions_video;
		if ("permissions_gallery".equals(name))
			return permissions_gallery;
		if ("permissions_settings".equals(name))
			return permissions_settings;
		return permissions;
	}

	private List<String> missing(String[] list) {
		List<String> missing = new ArrayList<String>();
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
			return missing;
		for (String permission : list) {
			if (act.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED)
				missing.add(permission);
		}
		return missing;
	}

	/** True when every permission of the app is granted (always true before Android 6). */
	public boolean arePermissionsEnabled() {
		return missing(permissions).isEmpty();
	}

	/**
	 * Asks for the permissions of the group that are not granted yet. When none is missing the
	 * result is delivered at once, so the activity still runs its pending action.
	 */
	public void requestMultiplePermissions(String groupName) {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
			return;
		List<String> missing = missing(group(groupName));
		if (MyDebug.LOG)
			Log.d(TAG, "requestMultiplePermissions " + groupName + ": " + missing);
		if (missing.isEmpty()) {
			act.onRequestPermissionsResult(REQUEST_CODE, new String[0], new int[0]);
			return;
		}
		act.requestPermissions(missing.toArray(new String[0]), REQUEST_CODE);
	}
}
