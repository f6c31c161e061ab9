package net.sourceforge.beltero;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.ImageView;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Shows a frame of a video (file path or content URI string) in an ImageView as its thumbnail.
 * The frame is read on a background thread.
 */
public class VideoImageLoader {

	private static final String TAG = "VideoImageLoader";
	/** Longer side of the thumbnails in pixels. */
	private static final int THUMBNAIL_SIZE = 512;

	private final Context context;
	private final Handler handler = new Handler(Looper.getMainLooper());
	/** Video last asked for each view, so a recycled list cell shows only its latest thumbnail. */
	private final Map<ImageView, String> requested = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());

	public VideoImageLoader(Context context) {
		this.context = context;
	}

	public void DisplayImage(final String videoPath, final ImageView imageView) {
		requested.put(imageView, videoPath);
		imageView.setImageDrawable(null);
		new Thread(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = thumbnail(videoPath);
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (bitmap != null && videoPath.equals(requested.get(imageView)))
							imageView.setImageBitmap(bitmap);
					}
				});
			}
		}).start();
	}

	/** A frame of the video scaled to THUMBNAIL_SIZE; null when the video cannot be read. */
	private Bitmap thumbnail(String videoPath) {
		MediaMetadataRetriever retriever = new MediaMetadataRetriever();
		try {
			if (videoPath.startsWith("content:"))
				retriever.setDataSource(context, Uri.parse(videoPath));
			else
				retriever.setDataSource(videoPath);
			Bitmap frame = retriever.getFrameAtTime();
			if (frame == null)
				return null;
			float scale = (float) THUMBNAIL_SIZE / Math.max(frame.getWidth(), frame.getHeight());
			if (scale >= 1)
				return frame;
			return Bitmap.createScaledBitmap(frame, Math.round(frame.getWidth() * scale),
					Math.round(frame.getHeight() * scale), true);
		} catch (Exception e) {
			if (MyDebug.LOG)
				Log.e(TAG, "thumbnail " + videoPath, e);
			return null;
		} finally {
			try {
				retriever.release();
			} catch (Exception e) {
			}
		}
	}
}
