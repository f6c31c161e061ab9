// Stand-in for the DSLR (PTP over USB) camera library (not served by any registry): the connected
// camera and the listeners it reports to, written from this project's callers.
package DSLR.ptp;

import android.graphics.Bitmap;

import DSLR.ptp.model.LiveViewData;
import DSLR.ptp.model.ObjectInfo;

import java.io.File;

public interface Camera {

	/** Camera events; PtpService calls them on the main thread. */
	interface CameraListener {
		void onCameraStarted(Camera camera);
		void onCameraStopped(Camera camera);
		void onNoCameraFound();
		void onError(String message);
		void onPropertyChanged(int property, int value);
		void onPropertyStateChanged(int property, boolean enabled);
		void onPropertyDescChanged(int property, int[] values);
		void onLiveViewStarted();
		void onLiveViewData(LiveViewData data);
		void onLiveViewStopped();
		void onCapturedPictureReceived(int objectHandle, String filename, Bitmap thumbnail, Bitmap bitmap);
		void onBulbStarted();
		void onBulbExposureTime(int seconds);
		void onBulbStopped();
		void onFocusStarted();
		void onFocusEnded(boolean hasFocused);
		void onFocusPointsChanged();
		void onObjectAdded(int handle, int format);
	}

	interface RetrieveImageInfoListener {
		void onImageInfoRetrieved(int handle, ObjectInfo info, Bitmap bmp);
	}

	String getDeviceName();

	/** Captured pictures are delivered at 1/sampleSize of their size. */
	void setCapturedPictureSampleSize(int sampleSize);

	void setLiveView(boolean enabled);

	/** Takes a picture; it arrives through onObjectAdded and onCapturedPictureReceived. */
	void capture();

	/** Writes getDeviceInfo() to the file (nothing if null). */
	void writeDebugInfo(File out);

	String getDeviceInfo();
}
