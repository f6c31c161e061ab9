// Stand-in for the DSLR (PTP over USB) camera library (not served by any registry): what a session
// screen shows of the camera's events, written from this project's callers.
package DSLR.view;

import android.graphics.Bitmap;

import DSLR.ptp.Camera;
import DSLR.ptp.model.LiveViewData;

public interface SessionView {
	void enableUi(boolean enabled);
	void cameraStarted(Camera camera);
	void cameraStopped(Camera camera);
	void propertyChanged(int property, int value);
	void propertyDescChanged(int property, int[] values);
	void setCaptureBtnText(String text);
	void focusStarted();
	void focusEnded(boolean hasFocused);
	void liveViewStarted();
	void liveViewStopped();
	void liveViewData(LiveViewData data);
	void capturedPictureReceived(int objectHandle, String filename, Bitmap thumbnail, Bitmap bitmap);
	void objectAdded(int handle, int format);
}
