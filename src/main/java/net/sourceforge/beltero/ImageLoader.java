package net.sourceforge.beltero;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;

import helpers.BitmapTools;

/**
 * Decodes picture files (custom icons) down-sampled to about half the display size.
 */
public class ImageLoader {

	private final Context context;

	public ImageLoader(Context context) {
		this.context = context;
	}

	/** The picture in f, down-sampled; null when it cannot be read. */
	public Bitmap decodeFile(File f) {
		return BitmapTools.decodeSampled(context, f.getAbsolutePath(), BitmapTools.screenSide(context) / 2);
	}
}
