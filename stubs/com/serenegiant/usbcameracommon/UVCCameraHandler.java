// Stand-in for the UVC camera library (com.serenegiant, not served by any registry): the camera
// handler. It drives the stand-in camera of USBMonitor: the preview, stills and clips are plain frames
// (one solid colour with the size written on it), not pictures from a real device. Written from this
// project's callers.
package com.serenegiant.usbcameracommon;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.net.Uri;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.util.Log;

import com.serenegiant.usb.USBMonitor;
import com.serenegiant.widget.CameraViewInterface;
import com.serenegiant.widget.UVCCameraTextureView;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;

public class UVCCameraHandler {
	private static final String TAG = "UVCCameraHandler";

	/** The frame sizes the stand-in camera offers, stored for SettingsUvc on open. */
	private static final String[] SUPPORTED_SIZES = {"640x480", "800x600", "1280x720", "1280x960", "1920x1080"};
	private static final int FRAME_COLOR = Color.rgb(40, 90, 140);
	// Clips are small: QCIF at 5 frames a second.
	private static final int VIDEO_WIDTH = 176;
	private static final int VIDEO_HEIGHT = 144;
	private static final int VIDEO_FPS = 5;

	private final Activity mActivity;
	private final CameraViewInterface mView;
	private final int mWidth;
	private final int mHeight;
	private boolean mOpened;
	private boolean mPreviewing;
	private String mRecordingPath;
	private long mRecordingStart;

	private UVCCameraHandler(Activity activity, CameraViewInterface view, int width, int height) {
		mActivity = activity;
		mView = view;
		mWidth = width;
		mHeight = height;
	}

	/**
	 * encoderType and format (0 YUYV, 1 MJPEG) change nothing for the stand-in: every format gives
	 * the same frames.
	 */
	public static UVCCameraHandler createHandler(Activity activity, CameraViewInterface cameraView,
			int encoderType, int width, int height, int format) {
		return new UVCCameraHandler(activity, cameraView, width, height);
	}

	/** Opens the camera and stores its frame sizes as resolution_size / resolution_<i> ("WxH"). */
	public synchronized void open(USBMonitor.UsbControlBlock ctrlBlock) {
		if (ctrlBlock == null) return;
		mOpened = true;
		SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(mActivity).edit();
		editor.putInt("resolution_size", SUPPORTED_SIZES.length);
		for (int i = 0; i < SUPPORTED_SIZES.length; i++) {
			editor.putString("resolution_" + i, SUPPORTED_SIZES[i]);
		}
		editor.commit();
	}

	public synchronized boolean isOpened() {
		return mOpened;
	}

	/** Shows the preview frame in the camera view (the surface itself is not drawn into). */
	public synchronized void startPreview(Object surface) {
		if (!mOpened) return;
		mPreviewing = true;
		if (mView instanceof UVCCameraTextureView) {
			((UVCCameraTextureView) mView).setFrame(makeFrame(mWidth, mHeight));
		}
	}

	public synchronized void close() {
		if (isRecording()) stopRecording();
		if (mPreviewing && mView instanceof UVCCameraTextureView) {
			((UVCCameraTextureView) mView).setFrame(null);
		}
		mPreviewing = false;
		mOpened = false;
	}

	public void release() {
		close();
	}

	/**
	 * Writes a JPEG of one frame at the preview size to a file path or to a content:// document.
	 */
	public synchronized void captureStill(String path) {
		if (!mOpened || path == null) return;
		Bitmap frame = makeFrame(mWidth, mHeight);
		OutputStream out = null;
		try {
			if (path.startsWith("content://")) {
				out = mActivity.getContentResolver().openOutputStream(Uri.parse(path));
			} else {
				out = new FileOutputStream(path);
			}
			frame.compress(Bitmap.CompressFormat.JPEG, 90, out);
		} catch (Exception e) {
			Log.e(TAG, "captureStill failed: " + path, e);
		} finally {
			try {
				if (out != null) out.close();
			} catch (Exception e) {
				Log.e(TAG, "captureStill close failed", e);
			}
		}
	}

	public synchronized boolean isRecording() {
		return mRecordingPath != null;
	}

	/** Starts a clip; the .mp4 is written to this path when stopRecording is called. */
	public synchronized void startRecording(String path) {
		if (!mOpened || mRecordingPath != null || path == null) return;
		mRecordingPath = path;
		mRecordingStart = SystemClock.uptimeMillis();
	}

	/** Ends the clip and writes it: plain frames (H.264 in MP4) covering the time recorded. */
	public synchronized void stopRecording() {
		if (mRecordingPath == null) return;
		String path = mRecordingPath;
		long durationMs = SystemClock.uptimeMillis() - mRecordingStart;
		mRecordingPath = null;
		try {
			writeClip(path, durationMs);
		} catch (Exception e) {
			Log.e(TAG, "recording failed: " + path, e);
		}
	}

	/** A frame of the stand-in camera: one solid colour with its size written in the middle. */
	private static Bitmap makeFrame(int width, int height) {
		Bitmap frame = Bitmap.createBitmap(Math.max(width, 1), Math.max(height, 1), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(frame);
		canvas.drawColor(FRAME_COLOR);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(Color.WHITE);
		paint.setTextSize(Math.max(height / 12f, 10f));
		paint.setTextAlign(Paint.Align.CENTER);
		canvas.drawText(width + "x" + height, width / 2f, height / 2f, paint);
		return frame;
	}

	private static void writeClip(String path, long durationMs) throws Exception {
		int frames = (int) Math.max(1, durationMs * VIDEO_FPS / 1000);
		// the frame colour as one YUV 4:2:0 semi-planar picture
		int r = Color.red(FRAME_COLOR), g = Color.green(FRAME_COLOR), b = Color.blue(FRAME_COLOR);
		byte y = (byte) ((66 * r + 129 * g + 25 * b + 128 >> 8) + 16);
		byte u = (byte) ((-38 * r - 74 * g + 112 * b + 128 >> 8) + 128);
		byte v = (byte) ((112 * r - 94 * g - 18 * b + 128 >> 8) + 128);
		int lumaSize = VIDEO_WIDTH * VIDEO_HEIGHT;
		byte[] yuv = new byte[lumaSize * 3 / 2];
		for (int i = 0; i < lumaSize; i++) yuv[i] = y;
		for (int i = lumaSize; i < yuv.length; i += 2) {
			yuv[i] = u;
			yuv[i + 1] = v;
		}

		MediaFormat format = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, VIDEO_WIDTH, VIDEO_HEIGHT);
		format.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar);
		format.setInteger(MediaFormat.KEY_BIT_RATE, 200000);
		format.setInteger(MediaFormat.KEY_FRAME_RATE, VIDEO_FPS);
		format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 1);
		format.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, yuv.length);
		MediaCodec codec = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_VIDEO_AVC);
		MediaMuxer muxer = new MediaMuxer(path, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
		codec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
		codec.start();
		MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
		int track = -1;
		int queued = 0;
		boolean done = false;
		// bounded, so an encoder that never signals the end cannot hold the caller
		for (int round = 0; !done && round < frames * 20 + 200; round++) {
			if (queued <= frames) {
				int in = codec.dequeueInputBuffer(10000);
				if (in >= 0) {
					ByteBuffer buffer = codec.getInputBuffer(in);
					buffer.clear();
					long timeUs = queued * 1000000L / VIDEO_FPS;
					if (queued < frames) {
						int size = Math.min(yuv.length, buffer.remaining());
						buffer.put(yuv, 0, size);
						codec.queueInputBuffer(in, 0, size, timeUs, 0);
					} else {
						codec.queueInputBuffer(in, 0, 0, timeUs, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
					}
					queued++;
				}
			}
			int out = codec.dequeueOutputBuffer(info, 10000);
			if (out == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED && track < 0) {
				track = muxer.addTrack(codec.getOutputFormat());
				muxer.start();
			} else if (out >= 0) {
				if (track < 0) {
					track = muxer.addTrack(codec.getOutputFormat());
					muxer.start();
				}
				ByteBuffer data = codec.getOutputBuffer(out);
				if (info.size > 0 && (info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) == 0) {
					data.position(info.offset);
					data.limit(info.offset + info.size);
					muxer.writeSampleData(track, data, info);
				}
				done = (info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0;
				codec.releaseOutputBuffer(out, false);
			}
		}
		codec.stop();
		codec.release();
		if (track >= 0) muxer.stop();
		muxer.release();
	}
}
