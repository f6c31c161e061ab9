package net.sourceforge.beltero;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;

@SuppressWarnings("deprecation")
public class EditRecapPhoto extends Activity {
	private TextView date;
	private TextView date_2;
	TextView tuto;
	TextView titre;
	TextView titre_2;
	LinearLayout Layout4Image;
	LinearLayout Layout4Image_2;
	ImageView tampon;
	ImageView tampon_2;
	Activity act;
	// numéro de l'élément selectionné
	public int object_selected = -1;

	LinearLayout linearlayout1p;
	LinearLayout linearlayout2p;
	LinearLayout linearlayout3p;
	LinearLayout linearlayout4p;
	LinearLayout linearlayout5p;

	ImageButton resizeRH;
	ImageButton resizeRV;
	ImageButton resizeBH;
	ImageButton resizeBV;
	LinearLayout Horizontallinearlayout;
	LinearLayout LayoutBigImage = null;

	LinearLayout barreNoire_titre = null;

	// barre de boutons pour les petites images
	LinearLayout layout_petits_boutonsimage = null;
	LinearLayout Petit1 =  null;
	LinearLayout Petit2 =  null;
	LinearLayout Petit3 =  null;
	LinearLayout Petit4 =  null;
	
	LinearLayout Petit1_2 =  null;
	LinearLayout Petit2_2 =  null;
	LinearLayout Petit3_2 =  null;
	LinearLayout Petit4_2 =  null;
	
	ImageView tampon3 =  null;
	ImageView tampon4 =  null;
	
	LinearLayout ropeLin =  null;
	LinearLayout pince1 =  null;
	LinearLayout pince2 =  null;
	LinearLayout pince3 =  null;
	LinearLayout pince4 =  null;
	LinearLayout pincevide =  null;
	
	// redemarre l'activité (pour actualiser les modifs)
	public void restartActivity() {
		// The toast uses the application context so it stays on screen after this activity
		// finishes below.
		Context context = getApplicationContext();
		Toast toast = Toast.makeText(context, context.getResources()
				.getString(R.string.edit_ok), Toast.LENGTH_LONG);
		toast.show();

		// The launching intent is reused so the restarted screen gets the same extras, plus an
		// empty "refresh" entry.
		Intent intent = getIntent();
		Bundle b = new Bundle();
		b.putString("refresh", "");
		intent.putExtras(b);
		// finish() runs before startActivity() so the old instance is closed and only the
		// restarted copy remains on the back stack.
		finish();
		startActivity(intent);
	}

	// cette fonction enleve les dotted lines
	public void InitBorders() {
		// These four buttons are made visible on every call, whatever is selected.
		resizeRH.setVisibility(View.VISIBLE);
		resizeRV.setVisibility(View.VISIBLE);
		resizeBH.setVisibility(View.VISIBLE);
		resizeBV.setVisibility(View.VISIBLE);

		if (object_selected == 38) {
			tuto.setBackgroundDrawable(new Border(0, 0));
			Horizontallinearlayout.setVisibility(View.GONE);
			object_selected = -1;
		}

		if (object_selected == 37) {
			layout_petits_boutonsimage
					.setBackgroundDrawable(new Border(0, 0));
			Horizontallinearlayout.setVisibility(View.GONE);
			object_selected = -1;
		}

		if (object_selected == 1) {
			tampon.setBackgroundDrawable(new Border(0, 0));
			Horizontallinearlayout.setVisibility(View.GONE);
			object_selected = -1;
		}

		if (object_selected == 15) {
					tampon4.setBackgroundDrawable(new Border(0, 0));
			Horizontallinearlayout.setVisibility(View.GONE);
			object_selected = -1;
		}

		if (object_selected == 14) {
			tampon3.setBackgroundDrawable(new Border(0, 0));
			Horizontallinearlayout.setVisibility(View.GONE);
			object_selected = -1;
		}

		if (object_selected == 2) {
			tampon_2.setBackgroundDrawable(new Border(0, 0));
			Horizontallinearlayout.setVisibility(View.GONE);
			object_selected = -1;
		}

		if (object_selected == 3) {
			titre.setBackgroundDrawable(new Border(0, 0));
			Horizontallinearlayout.setVisibility(View.GONE);
			object_selected = -1;
		}

		if (object_selected == 4) {
			titre_2.setBackgroundDrawable(new Border(0, 0));
			Horizontallinearlayout.setVisibility(View.GONE);
			object_selected = -1;
		}

		if (object_selected == 5) {
			date.setBackgroundDrawable(new Border(0, 0));
			Horizontallinearlayout.setVisibility(View.GONE);
			object_selected = -1;
		}

		if (object_selected == 6) {
			date_2.setBackgroundDrawable(new Border(0, 0));
			Horizontallinearlayout.setVisibility(View.GONE);
			object_selected = -1;
		}

		if (object_selected == 7) {
			Layout4Image.setBackgroundDrawable(new Border(0, 0));
			Horizontallinearlayout.setVisibility(View.GONE);
			object_selected = -1;
		}

		if (object_selected == 8) {
			Layout4Image_2.setBackgroundDrawable(new Border(0, 0));
			Horizontallinearlayout.setVisibility(View.GONE);
			object_selected = -1;
		}

		if (object_selected == 9) {
			LayoutBigImage.setBackgroundDrawable(new Border(0, 0));
			Horizontallinearlayout.setVisibility(View.GONE);
			object_selected = -1;
		}

		if (object_selected == 10) {
			Petit1.setBackgroundDrawable(new Border(0, 0));
			Horizontallinearlayout.setVisibility(View.GONE);
			object_selected = -1;
		}

		if (object_selected == 11) {
			Petit2.setBackgroundDrawable(new Border(0, 0));
			Horizontallinearlayout.setVisibility(View.GONE);
			object_selected = -1;
		}

		if (object_selected == 12) {
			Petit3.setBackgroundDrawable(new Border(0, 0));
			Horizontallinearlayout.setVisibility(View.GONE);
			object_selected = -1;
		}

		if (object_selected == 13) {
			Petit4.setBackgroundDrawable(new Border(0, 0));
			Horizontallinearlayout.setVisibility(View.GONE);
			object_selected = -1;
		}

		if (object_selected == 33) {
			Petit1_2.setBackgroundDrawable(new Border(0, 0));
			Horizontallinearlayout.setVisibility(View.GONE);
			object_selected = -1;
		}

		if (object_selected == 34) {
			Petit2_2.setBackgroundDrawable(new Border(0, 0));
			Horizontallinearlayout.setVisibility(View.GONE);
			object_selected = -1;
		}

		if (object_selected == 35) {
			Petit3_2.setBackgroundDrawable(new Border(0, 0));
			Horizontallinearlayout.setVisibility(View.GONE);
			object_selected = -1;
		}

		if (object_selected == 36) {
			Petit4_2.setBackgroundDrawable(new Border(0, 0));
			Horizontallinearlayout.setVisibility(View.GONE);
			object_selected = -1;
		}

		if (object_selected == 19) {
			pince1.setBackgroundDrawable(new Border(0, 0));
			Horizontallinearlayout.setVisibility(View.GONE);
			object_selected = -1;
		}

		if (object_selected == 20) {
			pince2.setBackgroundDrawable(new Border(0, 0));
			Horizontallinearlayout.setVisibility(View.GONE);
			object_selected = -1;
		}

		if (object_selected == 21) {
			pince3.setBackgroundDrawable(new Border(0, 0));
			Horizontallinearlayout.setVisibility(View.GONE);
			object_selected = -1;
		}

		if (object_selected == 22) {
			pince4.setBackgroundDrawable(new Border(0, 0));
			Horizontallinearlayout.setVisibility(View.GONE);
			object_selected = -1;
		}

		if (object_selected == 18) {
			pincevide.setBackgroundDrawable(new Border(0, 0));
			Horizontallinearlayout.setVisibility(View.GONE);
			object_selected = -1;
		}
		
		if (object_selected == 17) {
			ropeLin.setBackgroundDrawable(new Border(0, 0));
			Horizontallinearlayout.setVisibility(View.GONE);
			object_selected = -1;
		}
		
		if (object_selected == 16) {
			barreNoire_titre.setBackgroundDrawable(new Border(0, 0));
			Horizontallinearlayout.setVisibility(View.GONE);
			object_selected = -1;
		}

	}

	
	/**
	 * Extras may be null when the screen was opened without any. Only the "provenance_home" key
	 * sends the user back to Main; otherwise the preferences screen opens.
	 */
	public void clickedPreviousPage(@SuppressWarnings("unused") View v) {
		Bundle b = act.getIntent().getExtras();
		if (b != null && b.containsKey("provenance_home")) {
			startActivityForResult(new Intent(getApplicationContext(),
					Main.class), 0);
		} else {
			startActivity(new Intent(getApplicationContext(),
					MyPreferenceFragment.class));
		}

	}

	/**
	 * The five small-layout handlers keep exactly one of the five layouts red and the other four
	 * white.
	 */
	public void clickedOnSamll1(@SuppressWarnings("unused") View v) {
		linearlayout1p.setBackgroundColor(Color.RED);
		linearlayout2p.setBackgroundColor(Color.WHITE);
		linearlayout3p.setBackgroundColor(Color.WHITE);
		linearlayout4p.setBackgroundColor(Color.WHITE);
		linearlayout5p.setBackgroundColor(Color.WHITE);
	}

	public void clickedOnSamll2(@SuppressWarnings("unused") View v) {
		linearlayout2p.setBackgroundColor(Color.RED);
		linearlayout1p.setBackgroundColor(Color.WHITE);
		linearlayout3p.setBackgroundColor(Color.WHITE);
		linearlayout4p.setBackgroundColor(Color.WHITE);
		linearlayout5p.setBackgroundColor(Color.WHITE);
	}

	public void clickedOnSamll3(@SuppressWarnings("unused") View v) {
		linearlayout3p.setBackgroundColor(Color.RED);
		linearlayout1p.setBackgroundColor(Color.WHITE);
		linearlayout2p.setBackgroundColor(Color.WHITE);
		linearlayout4p.setBackgroundColor(Color.WHITE);
		linearlayout5p.setBackgroundColor(Color.WHITE);
	}

	public void clickedOnSamll4(@SuppressWarnings("unused") View v) {
		linearlayout4p.setBackgroundColor(Color.RED);
		linearlayout1p.setBackgroundColor(Color.WHITE);
		linearlayout2p.setBackgroundColor(Color.WHITE);
		linearlayout3p.setBackgroundColor(Color.WHITE);
		linearlayout5p.setBackgroundColor(Color.WHITE);
	}

	public void clickedOnSamll5(@SuppressWarnings("unused") View v) {
		linearlayout5p.setBackgroundColor(Color.RED);
		linearlayout1p.setBackgroundColor(Color.WHITE);
		linearlayout2p.setBackgroundColor(Color.WHITE);
		linearlayout3p.setBackgroundColor(Color.WHITE);
		linearlayout4p.setBackgroundColor(Color.WHITE);
	}

	private String getSaveLocation() {
		// Falls back to "photoboothMini" when the preference has never been set.
		String pref = PreferenceManager.getDefaultSharedPreferences(this)
				.getString("preference_save_location", "photoboothMini");
		return pref;
	}

	static File getBaseFolder() {
		return Environment
				.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
	}

	/**
	 * An absolute path is used as it stands, and a relative path is resolved under the public DCIM
	 * folder. For example, "photoboothMini/" becomes DCIM/photoboothMini and "/sdcard/x/" becomes
	 * /sdcard/x. Only one trailing slash is removed.
	 */
	static File getImageFolder(String path) {
		// strip trailing slash
		if (path.length() > 0 && path.lastIndexOf('/') == path.length() - 1)
			path = path.substring(0, path.length() - 1);
		if (path.startsWith("/"))
			return new File(path);
		return new File(getBaseFolder(), path);
	}

	public File getImageFolder() {
		return getImageFolder(getSaveLocation());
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

	/**
	 * Draws only the outline of its bounds with the colour and stroke width given at construction.
	 */
	public class Border extends Drawable {
		// Draw location
		public Rect bounds_rect;
		public Paint paint = new Paint();

		public Border(int color, int thickness) {
			paint.setColor(color);
			paint.setStrokeWidth(thickness);
			paint.setStyle(Paint.Style.STROKE);
		}

		@Override
		public void onBoundsChange(Rect bounds) {
			// The bounds are kept so that draw() can outline the area the view assigned.
			bounds_rect = bounds;
		}

		@Override
		public void draw(Canvas canvas) {
			canvas.drawRect(bounds_rect, paint);
		}

		@Override
		public int getOpacity() {
			return 0;
		}

		/**
		 * Alpha and colour filters are ignored, so only the constructor's paint settings take
		 * effect.
		 */
		@Override
		public void setAlpha(int alpha) {

		}

		@Override
		public void setColorFilter(ColorFilter cf) {

		}
	}

	// évenement quand on appuis sur le bouton retour (le bouton tactile du
	// téléphone)
	@Override
	public void onBackPressed() {
		// Instead of closing this screen, Back always opens Main.
		startActivity(new Intent(act, Main.class));
	}
}
