/*
 * Turns file paths into URI strings in two ways. getUriFromPath asks the media scanner to scan the
 * path and blocks on a latch until its callback reports. getUriFromPathFromAppSubFolder walks a
 * Storage Access Framework tree saved in preferences down to the file. Both methods are static,
 * and the class holds no state.
 */
package helpers;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.util.Log;

import androidx.documentfile.provider.DocumentFile;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public abstract class FileUtils {

    /**
     * Waits up to 10 s for the media scanner's answer; "" when it gives no URI or none in time.
     * Call it off the main thread: below API 29 the scanner's connection is made on the main
     * thread, so a caller there waits out the 10 s.
     */
    public static String getUriFromPath(Context ctx, String path) {

        // A one-element array lets the anonymous callback, which can only capture effectively
        // final locals, write the result back.
        final String[] urip = {""};
        final CountDownLatch scanned = new CountDownLatch(1);
            MediaScannerConnection.scanFile(ctx, new String[]{ path }, null,
                    new MediaScannerConnection.OnScanCompletedListener() {
                        @Override
                        public void onScanCompleted(String path, Uri uri) {
                            if (uri != null) {
                                Log.i("onScanCompleted",uri.getPath());
                                urip[0] = uri.getPath();
                            }
                            scanned.countDown();
                        }
                    });
            try {
                scanned.await(10, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                // Restores the interrupt flag so callers can see it. The method then returns
                // whatever the callback has stored, or "".
                Thread.currentThread().interrupt();
            }
            return urip[0];

    }

    public static String getUriFromPathFromAppSubFolder(Context context, String path) {

        DocumentFile tree = DocumentFile.fromTreeUri(context, Uri.parse(PreferenceManager.getDefaultSharedPreferences(context).getString("preference_save_location_ext_sdcard_uri", "@null")));

        DocumentFile subTree = tree.findFile("photoboothMini");
        if (subTree == null) subTree = tree.createDirectory("photoboothMini");

        // Takes the last two path segments: "/a/b/party/IMG_1.jpg" gives subFolder "party" and
        // filename "IMG_1.jpg". The path needs at least one "/" before the name, or index length -
        // 2 is out of range.
        String subFolder = path.split("/")[path.split("/").length - 2];
        String filename = path.split("/")[path.split("/").length - 1];

        DocumentFile subsubTree = subTree.findFile(subFolder);
        if (subsubTree == null) subsubTree = subTree.createDirectory(subFolder);

        // Missing folders are created, but the file is only looked up.
        DocumentFile file = subsubTree.findFile(filename);

        Log.i("FileUtils","getUriFromPathFromAppSubFolder====>>"+file.getUri());

        return String.valueOf(file.getUri()) ;

    }

}
