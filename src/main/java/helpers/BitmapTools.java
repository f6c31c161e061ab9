package helpers;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Build;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.exifinterface.media.ExifInterface;

import com.bumptech.glide.Glide;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import net.sourceforge.beltero.ImageLoader;
import net.sourceforge.beltero.R;
import net.sourceforge.beltero.Theme;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

/**
 * Picture helpers shared by the screens: custom icons and backgrounds chosen in the settings,
 * photo loading, and the bitmap transforms of the drying screen.
 * "@null" is the value of an unset picture preference.
 */
public class BitmapTools {

	private static final String TAG = "BitmapTools";

	/** Modes of flip(): a vertical flip (portrait) or a horizontal one (landscape). */
	private static final int FLIP_VERTICAL = 1;
	private static final int FLIP_HORIZONTAL = 2;

	/**
	 * Application context of the last caller that passed one. rotateBitmap() gets no context but
	 * needs a ContentResolver to read a photo stored as a content URI (SD-card mode).
	 */
	private static Context appContext;

	/**
	 * Shows the custom image chosen in the settings for prefKey in view. The preference holds the
	 * file path and prefKey+"_uri" its content URI, which is read instead from API 29 on.
	 * Returns false, leaving the view as it is, when no image is set or it cannot be decoded.
	 */
	public static boolean LoadCustomIcon(Context ctx, String prefKey, ImageView view) {
		appContext = ctx.getApplicationContext();
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ctx);
		String path = prefs.getString(prefKey, "@null");
		if (path.equals("@null"))
			return false;
		String uri = prefs.getString(prefKey + "_uri", "@null");
		Bitmap bitmap;
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P && !uri.equals("@null"))
			bitmap = decodeSampled(ctx, uri, screenSide(ctx) / 2);
		else
			bitmap = new ImageLoader(ctx).decodeFile(new File(path));
		if (bitmap == null)
			return false;
		view.setImageBitmap(bitmap);
		view.setScaleType(ImageView.ScaleType.FIT_CENTER);
		return true;
	}

	/**
	 * Sets the background of container from the settings. Both preferences unset: the layout
	 * background stays. Only the picture path (locationKey) set: that file is loaded scaled to the
	 * display and center-cropped. A theme (themeKey) set: the theme background wins and the stored
	 * path is removed so it no longer applies.
	 */
	public static void LoadBackground(final Activity act, String locationKey, String themeKey, final View container, Theme theme) {
		appContext = act.getApplicationContext();
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(act);
		String backround_location = prefs.getString(locationKey, "@null");
		String theme_name = prefs.getString(themeKey, "@null");

		if (backround_location.equals("@null") && theme_name.equals("@null"))
			return;

		if (!backround_location.equals("@null") && theme_name.equals("@null")) {
			try {
				File imgFile = new File(backround_location);
				int width = act.getWindowManager().getDefaultDisplay().getWidth();
				int height = act.getWindowManager().getDefaultDisplay().getHeight();
				// The ImageView is never shown; its drawable becomes the container background once
				// Picasso has loaded it off the main thread.
				final ImageView img = new ImageView(act);
				Picasso.get()
						.load("file:" + imgFile.getAbsolutePath())
						.resize(width, height).centerCrop()
						.into(img, new Callback() {
							@Override
							public void onSuccess() {
								if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN)
									container.setBackgroundDrawable(img.getDrawable());
								else
									container.setBackground(img.getDrawable());
							}

							@Override
							public void onError(Exception e) {
								Context context = act.getApplicationContext();
								Toast.makeText(context, context.getResources().getString(R.string.error_loading_background),
										Toast.LENGTH_LONG).show();
							}
						});
			} catch (Exception e) {
				if (MyDebug.LOG)
					Log.e(TAG, "background " + backround_location, e);
			}
		} else if (!theme_name.equals("@null")) {
			container.setBackgroundResource(theme.drawable_background);
			SharedPreferences.Editor editor = prefs.edit();
			editor.remove(locationKey);
			editor.apply();
		}
	}

	/**
	 * Loads a photo into view, scaled to the view off the main thread. path is "file://"+path or
	 * a content URI string; a null path, or a picture that cannot be read, shows no_image.
	 */
	public static void loadPathInImageView(Context ctx, String path, ImageView view) {
		appContext = ctx.getApplicationContext();
		Glide.with(ctx)
				.load(path == null ? null : Uri.parse(path))
				.error(R.drawable.no_image)
				.into(view);
	}

	/**
	 * This returns a new bitmap and leaves the source untouched. The output is sized to hold the
	 * rotated image, so 90 degrees turns 640x480 into 480x640. Filtering is on to smooth angles
	 * that are not multiples of 90.
	 */
	public static Bitmap Rotate(Bitmap bitmap, float degrees) {
		Matrix matrix = new Matrix();
		matrix.postRotate(degrees);
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
				bitmap.getHeight(), matrix, true);
	}

	/** A gray copy of bitmap (saturation 0). */
	public static Bitmap toGrayscale(Bitmap bitmap) {
		Bitmap gray = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		ColorMatrix colorMatrix = new ColorMatrix();
		colorMatrix.setSaturation(0);
		Paint paint = new Paint();
		paint.setColorFilter(new ColorMatrixColorFilter(colorMatrix));
		new Canvas(gray).drawBitmap(bitmap, 0, 0, paint);
		return gray;
	}

	/** A mirrored copy of bitmap: FLIP_VERTICAL (1) turns it upside down, FLIP_HORIZONTAL (2) left to right. */
	public static Bitmap flip(Bitmap bitmap, int mode) {
		Matrix matrix = new Matrix();
		if (mode == FLIP_VERTICAL)
			matrix.preScale(1.0f, -1.0f);
		else if (mode == FLIP_HORIZONTAL)
			matrix.preScale(-1.0f, 1.0f);
		else
			return bitmap;
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}

	/** A copy of bitmap turned clockwise by degrees. */
	public static Bitmap rotateBitmapSimple(Bitmap bitmap, int degrees) {
		Matrix matrix = new Matrix();
		matrix.postRotate(degrees);
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}

	/**
	 * Turns bitmap upright by the EXIF orientation of the photo it was decoded from. pathOrUri is
	 * a file path or, in SD-card mode, a content URI string. Without EXIF orientation, or when the
	 * file cannot be read, bitmap is returned as it is.
	 */
	public static Bitmap rotateBitmap(String pathOrUri, Bitmap bitmap) {
		if (bitmap == null)
			return null;
		int orientation = ExifInterface.ORIENTATION_NORMAL;
		InputStream in = null;
		try {
			in = open(appContext, pathOrUri);
			orientation = new ExifInterface(in).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
		} catch (Exception e) {
			if (MyDebug.LOG)
				Log.e(TAG, "exif " + pathOrUri, e);
		} finally {
			try {
				if (in != null)
					in.close();
			} catch (Exception e) {
			}
		}

		Matrix matrix = new Matrix();
		switch (orientation) {
		case ExifInterface.ORIENTATION_FLIP_HORIZONTAL:
			matrix.setScale(-1, 1);
			break;
		case ExifInterface.ORIENTATION_ROTATE_180:
			matrix.setRotate(180);
			break;
		case ExifInterface.ORIENTATION_FLIP_VERTICAL:
			matrix.setScale(1, -1);
			break;
		case ExifInterface.ORIENTATION_TRANSPOSE:
			matrix.setRotate(90);
			matrix.postScale(-1, 1);
			break;
		case ExifInterface.ORIENTATION_ROTATE_90:
			matrix.setRotate(90);
			break;
		case ExifInterface.ORIENTATION_TRANSVERSE:
			matrix.setRotate(-90);
			matrix.postScale(-1, 1);
			break;
		case ExifInterface.ORIENTATION_ROTATE_270:
			matrix.setRotate(-90);
			break;
		default:
			return bitmap;
		}
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}

	/**
	 * Decodes a picture given as a file path, "file://" URI or content URI, down-sampled by a power
	 * of two so that its longer side stays under 2*maxSize. Returns null when it cannot be read.
	 */
	public static Bitmap decodeSampled(Context ctx, String pathOrUri, int maxSize) {
		try {
			BitmapFactory.Options bounds = new BitmapFactory.Options();
			bounds.inJustDecodeBounds = true;
			InputStream in = open(ctx, pathOrUri);
			BitmapFactory.decodeStream(in, null, bounds);
			in.close();

			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inSampleSize = 1;
			int side = Math.max(bounds.outWidth, bounds.outHeight);
			while (side / (options.inSampleSize * 2) >= maxSize)
				options.inSampleSize *= 2;
			in = open(ctx, pathOrUri);
			Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
			in.close();
			return bitmap;
		} catch (Exception e) {
			if (MyDebug.LOG)
				Log.e(TAG, "decode " + pathOrUri, e);
			return null;
		}
	}

	private static InputStream open(Context ctx, String pathOrUri) throws Exception {
		if (pathOrUri.startsWith("content:"))
			return ctx.getContentResolver().openInputStream(Uri.parse(pathOrUri));
		if (pathOrUri.startsWith("file:"))
			return new FileInputStream(Uri.parse(pathOrUri).getPath());
		return new FileInputStream(pathOrUri);
	}

	/** The longer side of the display in pixels. */
	public static int screenSide(Context ctx) {
		DisplayMetrics metrics = ctx.getResources().getDisplayMetrics();
		return Math.max(metrics.widthPixels, metrics.heightPixels);
	}
}
