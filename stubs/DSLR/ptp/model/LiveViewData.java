// Stand-in for the DSLR (PTP over USB) camera library (not served by any registry): one live view
// frame, written from this project's callers.
package DSLR.ptp.model;

import android.graphics.Bitmap;

public class LiveViewData {
	/** The frame as a picture. */
	public Bitmap bitmap;
}
