// Stand-in for the DSLR (PTP over USB) camera library (not served by any registry): the PTP link.
// It finds one stand-in camera (no real USB device is opened) and reports it to the listener on the
// main thread, or onNoCameraFound when set to have none. Written from this project's callers.
package DSLR.ptp;

import android.content.Context;
import android.content.Intent;

public interface PtpService {

	void setCameraListener(Camera.CameraListener listener);

	/**
	 * Looks for a camera: onCameraStarted (then its properties and live view) when found, else
	 * onNoCameraFound. With a camera already open the session is kept and announced again.
	 */
	void initialize(Context context, Intent intent);

	/** Closes the camera (onCameraStopped). */
	void shutdown();

	class Singleton {
		private static PtpService sInstance;
		private static boolean sStandInCameraAttached = true;

		public static synchronized PtpService getInstance(Context context) {
			if (sInstance == null) sInstance = new StandInPtpService();
			return sInstance;
		}

		/** For tests: whether the stand-in camera is plugged in (it is by default). */
		public static void setStandInCameraAttached(boolean attached) {
			sStandInCameraAttached = attached;
		}

		static boolean isStandInCameraAttached() {
			return sStandInCameraAttached;
		}
	}
}
