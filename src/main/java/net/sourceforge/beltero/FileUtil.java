package net.sourceforge.beltero;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.util.Log;

/**
 * File-system paths of storage trees picked with ACTION_OPEN_DOCUMENT_TREE.
 */
public class FileUtil {

	private static final String TAG = "FileUtil";

	/**
	 * The path of the folder a tree URI points to: the tree id "primary:DCIM" gives
	 * &lt;external storage&gt;/DCIM, "1234-5678:DCIM" gives /storage/1234-5678/DCIM. Never null (callers
	 * wrap it in a File): "" when the URI is not a storage tree.
	 */
	public static String getFullPathFromTreeUri(Uri treeUri, Context con) {
		try {
			String treeId = DocumentsContract.getTreeDocumentId(treeUri);
			String[] parts = treeId.split(":", 2);
			String volumePath;
			if (parts[0].equals("primary"))
				volumePath = Environment.getExternalStorageDirectory().getPath();
			else
				volumePath = "/storage/" + parts[0];
			String folder = parts.length > 1 ? parts[1] : "";
			while (folder.endsWith("/"))
				folder = folder.substring(0, folder.length() - 1);
			if (folder.isEmpty())
				return volumePath;
			return volumePath + "/" + folder;
		} catch (Exception e) {
			if (MyDebug.LOG)
				Log.e(TAG, "tree uri " + treeUri, e);
			return "";
		}
	}
}
