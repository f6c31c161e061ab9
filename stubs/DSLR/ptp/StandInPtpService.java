// Stand-in for the DSLR (PTP over USB) camera library (not served by any registry): the PtpService
// behind PtpService.Singleton. Its one stand-in camera (no real USB device is opened) reports plain
// frames and pictures on the main thread. Written from this project's callers.
package DSLR.ptp;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import DSLR.ptp.model.LiveViewData;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/** The one PtpService: its stand-in camera draws plain frames and pictures. */
final class StandInPtpService implements PtpService {
	private static final String TAG = "PtpService";
	private static final int PROPERTY_EXPOSURE_INDEX = 0x500F; // PTP: ISO
	private static final int FORMAT_JPEG = 0x3801; // PTP: EXIF/JPEG object
	// Like a camera on USB, the stand-in answers initialize after a moment (permission, PTP
	// session), so a client that binds to the service meanwhile hears the camera start.
	private static final long CONNECT_DELAY_MS = 500;

	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private Camera.CameraListener mListener;
	private StandInCamera mCamera;

	StandInPtpService() {
	}

	@Override
	public void setCameraListener(Camera.CameraListener listener) {
		mListener = listener;
	}

	@Override
	public void initialize(Context context, Intent intent) {
		post(CONNECT_DELAY_MS, new Event() {
			@Override
			public void send(Camera.CameraListener listener) {
				if (!PtpService.Singleton.isStandInCameraAttached()) {
					mCamera = null;
					listener.onNoCameraFound();
					return;
				}
				boolean opened = mCamera == null;
				if (opened) mCamera = new StandInCamera();
				listener.onCameraStarted(mCamera);
				if (opened) {
					listener.onPropertyChanged(PROPERTY_EXPOSURE_INDEX, 100);
					mCamera.setLiveView(true);
				}
			}
		});
	}

	@Override
	public void shutdown() {
		final StandInCamera camera = mCamera;
		mCamera = null;
		if (camera == null) return;
		post(new Event() {
			@Override
			public void send(Camera.CameraListener listener) {
				listener.onCameraStopped(camera);
			}
		});
	}

	private interface Event {
		void send(Camera.CameraListener listener);
	}

	/** Runs the event on the main thread for the listener set at that time, if any. */
	private void post(final Event event) {
		post(0, event);
	}

	private void post(long delayMs, final Event event) {
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (mListener != null) event.send(mListener);
			}
		}, delayMs);
	}

	private static Bitmap plainPicture(int width, int height, int color, String text) {
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.drawColor(color);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(Color.WHITE);
		paint.setTextSize(height / 10f);
		paint.setTextAlign(Paint.Align.CENTER);
		canvas.drawText(text, width / 2f, height / 2f, paint);
		return bitmap;
	}

	private final class StandInCamera implements Camera {
		private int mSampleSize = 1;
		private boolean mLiveView;
		private int mPictures;

		@Override
		public String getDeviceName() {
			return "Stand-in DSLR";
		}

		@Override
		public void setCapturedPictureSampleSize(int sampleSize) {
			mSampleSize = Math.max(1, sampleSize);
		}

		@Override
		public void setLiveView(boolean enabled) {
			mLiveView = enabled;
			post(new Event() {
				@Override
				public void send(Camera.CameraListener listener) {
					if (!mLiveView) {
						listener.onLiveViewStopped();
						return;
					}
					listener.onLiveViewStarted();
					LiveViewData data = new LiveViewData();
					data.bitmap = plainPicture(640, 426, Color.rgb(40, 90, 140), "Live view");
					listener.onLiveViewData(data);
				}
			});
		}

		@Override
		public void capture() {
			final int handle = ++mPictures;
			final String filename = String.format("IMG_%04d.JPG", handle);
			post(new Event() {
				@Override
				public void send(Camera.CameraListener listener) {
					listener.onObjectAdded(handle, FORMAT_JPEG);
					Bitmap thumbnail = plainPicture(160, 106, Color.rgb(140, 60, 40), filename);
					Bitmap bitmap = plainPicture(1800 / mSampleSize, 1200 / mSampleSize, Color.rgb(140, 60, 40), filename);
					listener.onCapturedPictureReceived(handle, filename, thumbnail, bitmap);
				}
			});
		}

		@Override
		public void writeDebugInfo(File out) {
			if (out == null) return;
			try {
				FileWriter writer = new FileWriter(out);
				writer.write(getDeviceInfo());
				writer.close();
			} catch (IOException e) {
				Log.e(TAG, "writeDebugInfo failed", e);
			}
		}

		@Override
		public String getDeviceInfo() {
			return "Manufacturer: Stand-in\nModel: " + getDeviceName() + "\nPictures taken: " + mPictures + "\n";
		}
	}
}
