package helpers;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import net.sourceforge.beltero.R;
import net.sourceforge.beltero.Theme;


/**
 * Configures the photomontage layout the recap screen has just inflated, before the screen applies
 * the user's own settings (which win over these): a template gets its Theme's background, text
 * colour and title font, and every layout keeps only as many photo slots as photos are taken.
 */
public class PhotomontageLoader {

	/** Strip, second strip and thumbnail frame of photo slots 1 to 4. */
	private static final int[][] PHOTO_SLOTS = {
			{ R.id.imageView1, R.id.imageView1_2, R.id.linearlayout1p },
			{ R.id.imageView2, R.id.imageView2_2, R.id.linearlayout2p },
			{ R.id.imageView3, R.id.imageView3_2, R.id.linearlayout3p },
			{ R.id.imageView4, R.id.imageView4_2, R.id.linearlayout4p } };

	private final Activity act;
	private final SharedPreferences prefs;

	public PhotomontageLoader(Activity act) {
		this.act = act;
		prefs = PreferenceManager.getDefaultSharedPreferences(act);
	}

	/** Configures the layout of template templateId (a Theme id). */
	public void load_config(int templateId) {
		Theme theme = new Theme(templateId);

		View conteneur = act.findViewById(R.id.conteneur);
		if (conteneur != null && theme.drawable_background != 0)
			conteneur.setBackgroundResource(theme.drawable_background);

		// 0 is the "no colour" value of Theme.
		int color = theme.Colorid;
		if (color != 0) {
			for (int id : new int[] { R.id.titre, R.id.date, R.id.titre_2, R.id.date_2 }) {
				TextView text = act.findViewById(id);
				if (text != null)
					text.setTextColor(color);
			}
		}
		// Fontid n (1 or more) is entry n-1 of FontList, as for the "yourPref" preference.
		int font = theme.Fontid;
		if (font > 0) {
			Typeface typeface = Typeface.createFromAsset(act.getAssets(), "fonts/" + new FontList().mItems.get(font - 1));
			for (int id : new int[] { R.id.titre, R.id.titre_2 }) {
				TextView text = act.findViewById(id);
				if (text != null)
					text.setTypeface(typeface);
			}
		}

		showPhotoSlots(theme.nbr_photo_to_take);
	}

	/** Configures the default layout (recap_photo, no template), which takes four photos. */
	public void config_recap_photo() {
		showPhotoSlots(4);
	}

	/**
	 * Hides the photo slots beyond the number of photos taken: the forced count
	 * (preference_force_number_photo_to_take, "0" = none) or else templateCount, as the camera
	 * and drying screens count them.
	 */
	private void showPhotoSlots(int templateCount) {
		int forced = Integer.parseInt(prefs.getString("preference_force_number_photo_to_take", "0"));
		int count = forced != 0 ? forced : templateCount;
		for (int slot = count; slot < PHOTO_SLOTS.length; slot++) {
			for (int id : PHOTO_SLOTS[slot]) {
				View view = act.findViewById(id);
				if (view != null)
					view.setVisibility(View.GONE);
			}
		}
	}
}
