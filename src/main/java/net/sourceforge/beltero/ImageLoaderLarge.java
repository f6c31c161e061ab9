package net.sourceforge.beltero;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

import helpers.BitmapTools;

/**
 * Shows a picture (file path or content URI string) in an ImageView, decoded at up to the display
 * size on a background thread.
 */
public class ImageLoaderLarge {

	private final Context context;
	private final Handler handler = new Handler(Looper.getMainLooper());
	/** Picture last asked for each view, so a recycled list cell shows only its latest picture. */
	private final Map<ImageView, String> requested = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());

	public ImageLoaderLarge(Context context) {
		this.context = context;
	}

	public void DisplayImage(final String filePath, final ImageView imageView) {
		requested.put(imageView, filePath);
		imageView.setImageDrawable(null);
		new Thread(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = BitmapTools.decodeSampled(context, filePath, BitmapTools.screenSide(context));
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (bitmap != null && filePath.equals(requested.get(imageView)))
							imageView.setImageBitmap(bitmap);
					}
				});
			}
		}).start();
	}
}
