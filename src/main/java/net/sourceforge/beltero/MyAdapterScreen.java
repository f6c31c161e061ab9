/*
 * Shows a grid of selectable background skins, each cell pairing a bundled drawable, loaded
 * through Universal Image Loader, with a checkbox. The constructor sets up the shared ImageLoader,
 * clears its caches, and builds a fixed list of 65 Item entries. Each Item compares its skin
 * number with the stored "template_skin" preference to decide whether it starts checked. getView
 * inflates a cell and passes its checkbox and image to Item.setchek, which installs the listeners.
 * Checking a box writes the chosen theme into shared preferences through the adapter's one shared
 * editor, removes a long set of per-element layout keys, commits, and raises skinchanged.
 */
package net.sourceforge.beltero;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;

import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Backs a grid of skins; the list order sets the grid order, while each Item's own position field
 * holds the skin number saved to preferences.
 */
final class MyAdapterScreen extends BaseAdapter {

	/**
	 * Kept for the inner Item class, which reads default shared preferences, and for
	 * getSaveLocation.
	 */
	Context context;
	/**
	 * Filled once in the constructor and never changed afterwards, so getCount stays at 65 for the
	 * adapter's lifetime.
	 */
	private final List<Item> mItems = new ArrayList<Item>();
	private final LayoutInflater mInflater;
	/**
	 * Per-call display options passed to displayImage in getView; they override the loader
	 * defaults built in the constructor.
	 */
	DisplayImageOptions options;
	private ImageLoader imageLoader;
	/**
	 * Self-reference so the anonymous listener inside Item can call the notify methods without
	 * qualifying the outer instance.
	 */
	MyAdapterScreen adapter;
	SharedPreferences prefs;
	/**
	 * One editor shared by every Item's checkbox listener; edits queued on it by anyone are
	 * applied together at the next commit.
	 */
	SharedPreferences.Editor editor;
	/**
	 * Placeholder drawable shown while an image loads, when it fails, and when the URI is empty.
	 */
	int fallback = R.drawable.no_image;
	/**
	 * Set to true once a skin has been chosen through a checkbox; nothing in this class resets it,
	 * so callers can read it after the grid closes.
	 */
	public boolean skinchanged = false;
    protected String fileToDeete;
	
	public MyAdapterScreen(Context context) 
	{
		// Inflater used by getView to build each grid cell.
		mInflater = LayoutInflater.from(context);
		this.context = context;


		// Loader-wide defaults: cache on disk and in memory, scale exactly to the target view, and
		// fade images in over 500 ms.
		DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
				.cacheOnDisc(true).cacheInMemory(true)
				.imageScaleType(ImageScaleType.EXACTLY)
				.displayer(new FadeInBitmapDisplayer(500)).build();

		// Uses a weak-reference memory cache and a disk cache capped at 100*1024*1024 =
		// 104,857,600 bytes.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				context)
				.defaultDisplayImageOptions(defaultOptions)
				.memoryCache(new WeakMemoryCache()).discCacheSize(100*1024*1024).build();

		// ImageLoader is a process-wide singleton, so this configuration is applied to the shared
		// instance rather than to this adapter alone.
		ImageLoader.getInstance().init(config);

		// resetViewBeforeLoading clears the target ImageView before each load, so a cell never
		// keeps an earlier image while the fallback placeholder shows.
		options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisc(true)
				.resetViewBeforeLoading(true).showImageForEmptyUri(fallback)
				.showImageOnFail(fallback).showImageOnLoading(fallback).build();

		imageLoader = ImageLoader.getInstance();
		// Both caches are emptied each time an adapter is built, so thumbnails are decoded again
		// from resources.
		imageLoader.clearDiskCache();
		imageLoader.clearMemoryCache();
		adapter = this;
		prefs = PreferenceManager.getDefaultSharedPreferences(context);
		// Created once here and reused by every listener; changes are only written when one of
		// them calls commit.
		editor = prefs.edit();

		// Integer.parseInt throws NumberFormatException if the stored value is not an integer
		// string; a missing key reads as "1" and is not written back.
		String themeval=PreferenceManager.getDefaultSharedPreferences(context).getString("template_skin", "1");
		int int_themeval = Integer.parseInt(themeval);
		// When the value parses to 0, the canonical string "0" is stored and committed
		// synchronously; for any other value nothing is written here.
		if (int_themeval== 0){
		    editor.putString("template_skin", ""+int_themeval);			
			 editor.commit();
		}
		// Each Item is (drawable id, skin number, theme name); the Item constructor reads
		// preferences once per entry. Past index 35 the list index and skin number part ways, e.g.
		// index 36 holds skin 38, skins 36 and 37 sit at indices 56 and 57, and skins 39, 42 and
		// 43 have no entry.
		mItems.add(new Item(R.drawable.theme0,0,"theme0"));
		mItems.add(new Item(R.drawable.theme1, 1,"theme1"));
		mItems.add(new Item(R.drawable.theme2,2,"theme2"));
		mItems.add(new Item(R.drawable.theme3_2,3,"theme3"));
		mItems.add(new Item(R.drawable.theme4_2, 4,"theme4"));
		mItems.add(new Item(R.drawable.theme5_2,5,"theme5"));
		mItems.add(new Item(R.drawable.theme6_2,6,"theme6"));
		mItems.add(new Item(R.drawable.theme7_2,7,"theme7"));
		mItems.add(new Item(R.drawable.themewhitev2png,8,"theme8"));
		mItems.add(new Item(R.drawable.landscape,9,"theme9"));
		mItems.add(new Item(R.drawable.red,10,"theme10"));
		mItems.add(new Item(R.drawable.double_cinema,11,"theme11"));
		mItems.add(new Item(R.drawable.ropeland,12,"theme12"));
		mItems.add(new Item(R.drawable.bkg13,13,"theme13"));
		mItems.add(new Item(R.drawable.bkg14,14,"theme14"));
		mItems.add(new Item(R.drawable.bkg15,15,"theme15"));
		mItems.add(new Item(R.drawable.theme16,16,"theme16"));
		mItems.add(new Item(R.drawable.theme17,17,"theme17"));
		mItems.add(new Item(R.drawable.theme18,18,"theme18"));
		mItems.add(new Item(R.drawable.theme19,19,"theme19"));
		mItems.add(new Item(R.drawable.theme20,20,"theme20"));
		mItems.add(new Item(R.drawable.theme21,21,"theme21"));
		mItems.add(new Item(R.drawable.theme22,22,"theme22"));
		mItems.add(new Item(R.drawable.theme23,23,"theme23"));	
		mItems.add(new Item(R.drawable.theme24,24,"theme24"));
		mItems.add(new Item(R.drawable.theme25,25,"theme25"));
		mItems.add(new Item(R.drawable.theme26,26,"theme26"));
		mItems.add(new Item(R.drawable.theme27,27,"theme27"));
		mItems.add(new Item(R.drawable.theme28,28,"theme28"));
		mItems.add(new Item(R.drawable.theme29,29,"theme29"));
		mItems.add(new Item(R.drawable.theme30,30,"theme30"));
		mItems.add(new Item(R.drawable.theme31,31,"theme31"));
		mItems.add(new Item(R.drawable.theme32,32,"theme32"));
		mItems.add(new Item(R.drawable.theme33,33,"theme33"));
		mItems.add(new Item(R.drawable.theme34,34,"theme34"));
		mItems.add(new Item(R.drawable.theme35,35,"theme35"));	
		mItems.add(new Item(R.drawable.theme38,38,"theme38"));
		mItems.add(new Item(R.drawable.theme40,40,"theme40"));
		mItems.add(new Item(R.drawable.theme41,41,"theme41"));	
		mItems.add(new Item(R.drawable.theme44,44,"theme44"));
		mItems.add(new Item(R.drawable.theme45,45,"theme45"));
		mItems.add(new Item(R.drawable.theme46,46,"theme46"));
		mItems.add(new Item(R.drawable.theme47,47,"theme47"));
		mItems.add(new Item(R.drawable.theme48,48,"theme48"));
		mItems.add(new Item(R.drawable.theme49,49,"theme49"));
		mItems.add(new Item(R.drawable.theme50,50,"theme50"));
		mItems.add(new Item(R.drawable.theme51,51,"theme51"));
		mItems.add(new Item(R.drawable.theme52,52,"theme52"));
		mItems.add(new Item(R.drawable.theme53,53,"theme53"));
		mItems.add(new Item(R.drawable.theme54,54,"theme54"));
		mItems.add(new Item(R.drawable.theme55,55,"theme55"));
		mItems.add(new Item(R.drawable.theme56,56,"theme56"));
		mItems.add(new Item(R.drawable.theme57,57,"theme57"));
		mItems.add(new Item(R.drawable.theme58,58,"theme58"));
		mItems.add(new Item(R.drawable.theme59,59,"theme59"));
		mItems.add(new Item(R.drawable.theme60,60,"theme60"));	
		mItems.add(new Item(R.drawable.theme36,36,"theme36"));	
		mItems.add(new Item(R.drawable.theme37,37,"theme37"));
		mItems.add(new Item(R.drawable.theme61,61,"theme61"));
		mItems.add(new Item(R.drawable.theme62,62,"theme62"));
		mItems.add(new Item(R.drawable.theme63,63,"theme63"));
		mItems.add(new Item(R.drawable.theme64,64,"theme64"));	
		mItems.add(new Item(R.drawable.theme65,65,"theme65"));
		mItems.add(new Item(R.drawable.theme66,66,"theme66"));
		mItems.add(new Item(R.drawable.theme67,67,"theme67"));
	}
	
	/**
	 * Returns 65, the number of entries added in the constructor.
	 */
	public int getCount() {
		return mItems.size();
	}

	/**
	 * Indexes by list position, not skin number; an out-of-range index throws
	 * IndexOutOfBoundsException from ArrayList.
	 */
	public Item getItem(int i) {
		return mItems.get(i);
	}
	
	/**
	 * Resolves the save-location preference through the static overload; with the default
	 * "photoboothMini" this is the folder photoboothMini under the public DCIM directory.
	 */
	public File getImageFolder() {
		return getImageFolder(getSaveLocation());
	}
	
	private String getSaveLocation() {
		SharedPreferences pref = PreferenceManager
				.getDefaultSharedPreferences(context);
		// Falls back to "photoboothMini" when the preference is unset.
		return pref.getString("preference_save_location", "photoboothMini"); //$NON-NLS-1$ //$NON-NLS-2$
	}
	
	/**
	 * Get the user visible photos directory.
	 */
	static File getBaseFolder() {
		return Environment
				.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
	}
	
	/**
	 * Returns an absolute path unchanged, apart from one trailing slash, and resolves any other
	 * path under the DCIM base folder, e.g. "/mnt/pics/" becomes /mnt/pics and "shots" becomes
	 * DCIM/shots.
	 */
	static File getImageFolder(String path) {
		// Remove trailing slash.
		if (path.length() > 0 && path.lastIndexOf('/') == path.length() - 1) {
			// Only one trailing slash is stripped, so "pics//" leaves "pics/".
			path = path.substring(0, path.length() - 1);
		}
		// Absolute path.
		if (path.startsWith("/")) { //$NON-NLS-1$
			return new File(path);
		}
		// Path is relative to the images folder.
		return new File(getBaseFolder(), path);
	}
	
	/**
	 * Inner (non-static) class so its listeners can use the adapter's context, editor, getCount,
	 * getItem, adapter and skinchanged directly.
	 */
	class Item
	{
		public final int drawableId;
		/**
		 * Skin number written to "template_skin" when this item is chosen; it is not the list
		 * index.
		 */
		public int position = -1;
		/**
		 * True when this item is the current skin. setchek reads it to check the box on first
		 * bind, and the listener updates it.
		 */
		boolean chackable = false;
		/**
		 * Name written to the four background theme keys when this item is chosen.
		 */
		String theme = "";
		/**
		 * Checkbox of the cell most recently bound to this item; it stays null until getView binds
		 * the item and is replaced on each new bind.
		 */
		CheckBox cb;

		Item(int drawableId, int mposition, String theme) {
			this.drawableId = drawableId;
			this.position = mposition;
			this.theme = theme;
			// check if the skin is this one
			SharedPreferences mPrefs = PreferenceManager
					.getDefaultSharedPreferences(context);
			// When "template_skin" is missing, the default depends on
			// "preference_apparence_general": if that parses to 0 (its own default "0"), the skin
			// is "6", otherwise "1". On a fresh install with neither key set, only the item with
			// position 6 starts checked. Both parseInt calls throw on non-integer strings.
			String themeval = mPrefs.getString("template_skin", (Integer.parseInt(mPrefs.getString("preference_apparence_general", "0"))==0 ? "6" : "1"));
			if (mposition == Integer.parseInt(themeval))
				this.chackable = true;
		}
		/**
		 * Called from getView for each bind. It stores the cell's checkbox, checks it if this item
		 * is the current skin, and installs the image-click and checked-change listeners.
		 */
		public void setchek(CheckBox cb, ImageView imageView) {
			this.cb = cb;
			// Only ever checks the box here; a freshly inflated box keeps whatever state the
			// layout gives it when chackable is false.
			if (chackable) {
				this.cb.setChecked(true);
			}
			imageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Tapping the thumbnail only checks the box. CompoundButton fires its listener
					// only when the state actually changes, so tapping an already checked cell
					// does nothing.
					Item.this.cb.setChecked(true);
				}
			});
			this.cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {
					// Unchecking is ignored; only a transition to checked writes preferences.
					if (isChecked) {
						// Walks every item by list index and acts only on items that have a bound
						// checkbox which is currently checked, which includes the one just
						// checked.
						for (int i = 0; i < getCount(); i++) {
							if (getItem(i).cb != null) {

								if (getItem(i).cb.isChecked()) {
									// The values written come from the enclosing Item (theme,
									// position), not from getItem(i). Choosing the entry built as
									// (theme5_2, 5, "theme5") stores "theme5" under all four
									// background keys and "5" under "template_skin".
									editor.putString("backround_home_theme",
											theme);
									editor.putString("backround_drying_theme",
											theme);
									editor.putString("backround_recap_theme",
											theme);
									editor.putString(
											"backround_list_photo_theme", theme);
									editor.putString("template_skin", ""+position);
									// Resets the text colour, font and size modifiers to 0 and
									// sets the forced photo count to "0".
									editor.putInt("text_color_modif", 0);
									editor.putInt("text_font_modif", 0);
									editor.putInt("pref_text_size_modif", 0);
									editor.putString("preference_force_number_photo_to_take", "0");
							           
									// Each removal below deletes a per-element layout override:
									// margins, rotations, resize width and height, and visibility.
									// Readers of a removed key get the default they pass to the
									// getter. The sets differ per element: tampon2 has no top
									// margin or rotation keys, and the titre, date, tuto and
									// layout_petits_boutonsimage entries have no resize keys.
									editor.remove("tampon1_left_margin");
							        editor.remove("tampon1_right_margin");		           
							        editor.remove("tampon1_bottom_margin");
							        editor.remove("tampon1_top_margin");
							           
							        editor.remove("tampon1_rotation_gauche");
							        editor.remove("tampon1_rotation_droit");		           
							        editor.remove("tampon1_resize_width");
							        editor.remove("tampon1_resize_height");
							        editor.remove("tampon1_visibility");
							       
							       editor.remove("tampon2_left_margin");
								        editor.remove("tampon2_right_margin");		           
								        editor.remove("tampon2_bottom_margin");
							        editor.remove("tampon2_resize_width");
							        editor.remove("tampon2_resize_height");
							        editor.remove("tampon2_visibility");
							        
							        
							        editor.remove("tampon3_left_margin");
							        editor.remove("tampon3_right_margin");		           
							        editor.remove("tampon3_bottom_margin");
							        editor.remove("tampon3_top_margin");
							           
							        editor.remove("tampon3_rotation_gauche");
							        editor.remove("tampon3_rotation_droit");		           
							        editor.remove("tampon3_resize_width");
							        editor.remove("tampon3_resize_height");
							        editor.remove("tampon3_visibility");
							        
							        
							        editor.remove("tampon4_left_margin");
							        editor.remove("tampon4_right_margin");		           
							        editor.remove("tampon4_bottom_margin");
							        editor.remove("tampon4_top_margin");
							           
							        editor.remove("tampon4_rotation_gauche");
							        editor.remove("tampon4_rotation_droit");		           
							        editor.remove("tampon4_resize_width");
							        editor.remove("tampon4_resize_height");
							        editor.remove("tampon4_visibility");
							        
							        
							        // Title elements have margin, rotation and visibility keys
							        // only; no resize keys are removed for them.
							        editor.remove("titre1_left_margin");
							        editor.remove("titre1_right_margin");		           
							        editor.remove("titre1_bottom_margin");
							        editor.remove("titre1_top_margin");
							           
							        editor.remove("titre1_rotation_gauche");
							        editor.remove("titre1_rotation_droit");		           
							        editor.remove("titre1_visibility");
							        
							       

							        editor.remove("titre2_left_margin");
							        editor.remove("titre2_right_margin");		           
							        editor.remove("titre2_bottom_margin");
							        editor.remove("titre2_top_margin");
							           
							        editor.remove("titre2_rotation_gauche");
							        editor.remove("titre2_rotation_droit");		           
							        editor.remove("titre2_visibility");
							        
							      

							        // Date elements follow the same key set as the title elements.
							        editor.remove("date1_left_margin");
							        editor.remove("date1_right_margin");		           
							        editor.remove("date1_bottom_margin");
							        editor.remove("date1_top_margin");
							           
							        editor.remove("date1_rotation_gauche");
							        editor.remove("date1_rotation_droit");		           
							        editor.remove("date1_visibility");
							     

							        editor.remove("date2_left_margin");
							        editor.remove("date2_right_margin");		           
							        editor.remove("date2_bottom_margin");
							        editor.remove("date2_top_margin");
							           
							        editor.remove("date2_rotation_gauche");
							        editor.remove("date2_rotation_droit");		           
							        editor.remove("date2_visibility");
							        
									// Image frame, black bar, small-image and pince elements each
									// lose the full nine-key set: four margins, two rotations, two
									// resize values and visibility.
									editor.remove("Layout4Image1_left_margin");
							        editor.remove("Layout4Image1_right_margin");		           
							        editor.remove("Layout4Image1_bottom_margin");
							        editor.remove("Layout4Image1_top_margin");
							           
							        editor.remove("Layout4Image1_rotation_gauche");
							        editor.remove("Layout4Image1_rotation_droit");		           
									editor.remove("Layout4Image1_resize_width");
							        editor.remove("Layout4Image1_resize_height");
							        editor.remove("Layout4Image1_visibility");
							        
									editor.remove("LayoutBigImage_left_margin");
							        editor.remove("LayoutBigImage_right_margin");		           
							        editor.remove("LayoutBigImage_bottom_margin");
							        editor.remove("LayoutBigImage_top_margin");
							           
							        editor.remove("LayoutBigImage_rotation_gauche");
							        editor.remove("LayoutBigImage_rotation_droit");		           
									editor.remove("LayoutBigImage_resize_width");
							        editor.remove("LayoutBigImage_resize_height");
							        editor.remove("LayoutBigImage_visibility");
							        
							        
									editor.remove("barreNoire_titre_left_margin");
							        editor.remove("barreNoire_titre_right_margin");		           
							        editor.remove("barreNoire_titre_bottom_margin");
							        editor.remove("barreNoire_titre_top_margin");
							           
							        editor.remove("barreNoire_titre_rotation_gauche");
							        editor.remove("barreNoire_titre_rotation_droit");		           
									editor.remove("barreNoire_titre_resize_width");
							        editor.remove("barreNoire_titre_resize_height");
							        editor.remove("barreNoire_titre_visibility");
							    
							        
									editor.remove("Layout4Image2_left_margin");
							        editor.remove("Layout4Image2_right_margin");		           
							        editor.remove("Layout4Image2_bottom_margin");
							        editor.remove("Layout4Image2_top_margin");
							           
							        editor.remove("Layout4Image2_rotation_gauche");
							        editor.remove("Layout4Image2_rotation_droit");		           
									editor.remove("Layout4Image2_resize_width");
							        editor.remove("Layout4Image2_resize_height");
							        editor.remove("Layout4Image2_visibility");
							        
									editor.remove("Petit1_left_margin");
							        editor.remove("Petit1_right_margin");		           
							        editor.remove("Petit1_bottom_margin");
							        editor.remove("Petit1_top_margin");
							           
							        editor.remove("Petit1_rotation_gauche");
							        editor.remove("Petit1_rotation_droit");		           
									editor.remove("Petit1_resize_width");
							        editor.remove("Petit1_resize_height");
							        editor.remove("Petit1_visibility");
							        
									editor.remove("Petit2_left_margin");
							        editor.remove("Petit2_right_margin");		           
							        editor.remove("Petit2_bottom_margin");
							        editor.remove("Petit2_top_margin");
							           
							        editor.remove("Petit2_rotation_gauche");
							        editor.remove("Petit2_rotation_droit");		           
									editor.remove("Petit2_resize_width");
							        editor.remove("Petit2_resize_height");
							        editor.remove("Petit2_visibility");
							        
									editor.remove("Petit3_left_margin");
							        editor.remove("Petit3_right_margin");		           
							        editor.remove("Petit3_bottom_margin");
							        editor.remove("Petit3_top_margin");
							           
							        editor.remove("Petit3_rotation_gauche");
							        editor.remove("Petit3_rotation_droit");		           
									editor.remove("Petit3_resize_width");
							        editor.remove("Petit3_resize_height");
							        editor.remove("Petit3_visibility");
							        
									editor.remove("Petit4_left_margin");
							        editor.remove("Petit4_right_margin");		           
							        editor.remove("Petit4_bottom_margin");
							        editor.remove("Petit4_top_margin");
							           
							        editor.remove("Petit4_rotation_gauche");
							        editor.remove("Petit4_rotation_droit");		           
									editor.remove("Petit4_resize_width");
							        editor.remove("Petit4_resize_height");
							        editor.remove("Petit4_visibility");
									editor.remove("Petit1_2_left_margin");
							        editor.remove("Petit1_2_right_margin");		           
							        editor.remove("Petit1_2_bottom_margin");
							        editor.remove("Petit1_2_top_margin");
							           
							        editor.remove("Petit1_2_rotation_gauche");
							        editor.remove("Petit1_2_rotation_droit");		           
									editor.remove("Petit1_2_resize_width");
							        editor.remove("Petit1_2_resize_height");
							        editor.remove("Petit1_2_visibility");
							        
									editor.remove("Petit2_2_left_margin");
							        editor.remove("Petit2_2_right_margin");		           
							        editor.remove("Petit2_2_bottom_margin");
							        editor.remove("Petit2_2_top_margin");
							           
							        editor.remove("Petit2_2_rotation_gauche");
							        editor.remove("Petit2_2_rotation_droit");		           
									editor.remove("Petit2_2_resize_width");
							        editor.remove("Petit2_2_resize_height");
							        editor.remove("Petit2_2_visibility");
							        
									editor.remove("Petit3_2_left_margin");
							        editor.remove("Petit3_2_right_margin");		           
							        editor.remove("Petit3_2_bottom_margin");
							        editor.remove("Petit3_2_top_margin");
							           
							        editor.remove("Petit3_2_rotation_gauche");
							        editor.remove("Petit3_2_rotation_droit");		           
									editor.remove("Petit3_2_resize_width");
							        editor.remove("Petit3_2_resize_height");
							        editor.remove("Petit3_2_visibility");
							        
									editor.remove("Petit4_2_left_margin");
							        editor.remove("Petit4_2_right_margin");		           
							        editor.remove("Petit4_2_bottom_margin");
							        editor.remove("Petit4_2_top_margin");
							           
							        editor.remove("Petit4_2_rotation_gauche");
							        editor.remove("Petit4_2_rotation_droit");		           
									editor.remove("Petit4_2_resize_width");
							        editor.remove("Petit4_2_resize_height");
							        editor.remove("Petit4_2_visibility");
							        
									editor.remove("pince1_left_margin");
							        editor.remove("pince1_right_margin");		           
							        editor.remove("pince1_bottom_margin");
							        editor.remove("pince1_top_margin");
							           
							        editor.remove("pince1_rotation_gauche");
							        editor.remove("pince1_rotation_droit");		           
									editor.remove("pince1_resize_width");
							        editor.remove("pince1_resize_height");
							        editor.remove("pince1_visibility");
							        
									editor.remove("pince2_left_margin");
							        editor.remove("pince2_right_margin");		           
							        editor.remove("pince2_bottom_margin");
							        editor.remove("pince2_top_margin");
							           
							        editor.remove("pince2_rotation_gauche");
							        editor.remove("pince2_rotation_droit");		           
									editor.remove("pince2_resize_width");
							        editor.remove("pince2_resize_height");
							        editor.remove("pince2_visibility");
							        
									editor.remove("pince3_left_margin");
							        editor.remove("pince3_right_margin");		           
							        editor.remove("pince3_bottom_margin");
							        editor.remove("pince3_top_margin");
							           
							        editor.remove("pince3_rotation_gauche");
							        editor.remove("pince3_rotation_droit");		           
									editor.remove("pince3_resize_width");
							        editor.remove("pince3_resize_height");
							        editor.remove("pince3_visibility");
							        
									editor.remove("pince4_left_margin");
							        editor.remove("pince4_right_margin");		           
							        editor.remove("pince4_bottom_margin");
							        editor.remove("pince4_top_margin");
							           
							        editor.remove("pince4_rotation_gauche");
							        editor.remove("pince4_rotation_droit");		           
									editor.remove("pince4_resize_width");
							        editor.remove("pince4_resize_height");
							        editor.remove("pince4_visibility");
							        
							        editor.remove("pincevide_left_margin");
							        editor.remove("pincevide_right_margin");		           
							        editor.remove("pincevide_bottom_margin");
							        editor.remove("pincevide_top_margin");
							           
							        editor.remove("pincevide_rotation_gauche");
							        editor.remove("pincevide_rotation_droit");		           
									editor.remove("pincevide_resize_width");
							        editor.remove("pincevide_resize_height");
							        editor.remove("pincevide_visibility");
							        

							        
									// Same nine-key set for ropeLin; tuto and
									// layout_petits_boutonsimage below have no resize keys.
									editor.remove("ropeLin_left_margin");
							        editor.remove("ropeLin_right_margin");		           
							        editor.remove("ropeLin_bottom_margin");
							        editor.remove("ropeLin_top_margin");
							           
							        editor.remove("ropeLin_rotation_gauche");
							        editor.remove("ropeLin_rotation_droit");		           
									editor.remove("ropeLin_resize_width");
							        editor.remove("ropeLin_resize_height");
							        editor.remove("ropeLin_visibility");
							        
									editor.remove("tuto_left_margin");
							        editor.remove("tuto_right_margin");		           
							        editor.remove("tuto_bottom_margin");
							        editor.remove("tuto_top_margin");
							           
							        editor.remove("tuto_rotation_gauche");
							        editor.remove("tuto_rotation_droit");		           
							        editor.remove("tuto_visibility");						        
							        
									editor.remove("layout_petits_boutonsimage_left_margin");
							        editor.remove("layout_petits_boutonsimage_right_margin");		           
							        editor.remove("layout_petits_boutonsimage_bottom_margin");
							        editor.remove("layout_petits_boutonsimage_top_margin");
							           
							        editor.remove("layout_petits_boutonsimage_rotation_gauche");
							        editor.remove("layout_petits_boutonsimage_rotation_droit");		           
							        editor.remove("layout_petits_boutonsimage_visibility");
							        
							        
							        // Raised before the commit so callers can tell that the stored
							        // skin and layout settings were reset.
							        skinchanged = true;
									// commit writes every queued put and remove in one synchronous
									// write to the preferences file.
									editor.commit();
									// Unchecking fires this same listener with isChecked false,
									// which returns without doing anything.
									getItem(i).cb.setChecked(false);
									getItem(i).chackable = false;
								}
							}
							// Asks the attached grid to drop and rebuild its cells, so each
							// rebinding runs setchek again with fresh checkboxes.
							adapter.notifyDataSetInvalidated();
							adapter.notifyDataSetChanged();
						}
						Item.this.cb.setChecked(true);
						chackable = true;
					}

				}

			});
		}

		}
	/**
	 * Ignores convertView and inflates a new cell on every call, so no view is recycled. Each bind
	 * gives the Item a new checkbox, and the checked-change loop only sees the most recently bound
	 * boxes.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		convertView = mInflater.inflate(R.layout.grid_item_screen, parent, false);

		// setTag with a key requires a resource id as the key; the ids of the child views are
		// used, and the views are read straight back below.
		convertView.setTag(R.id.picture, convertView.findViewById(R.id.picture));
		convertView.setTag(R.id.checkBox1, convertView.findViewById(R.id.checkBox1));
		
		CheckBox cb = (CheckBox) convertView.getTag(R.id.checkBox1);
		ImageView picture = (ImageView) convertView.getTag(R.id.picture);
		
		Item item = getItem(position);
		
		// Listeners are installed before the image request starts, so the cell reacts to taps
		// while the fallback placeholder shows.
		item.setchek(cb,picture);
		
		
		// CENTER_INSIDE scales the thumbnail down to fit the cell without cropping and never
		// enlarges it.
		picture.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		imageLoader.displayImage("drawable://" + item.drawableId, picture, options);
		
		return convertView;
	}

	/**
	 * Ids equal list positions, so they are stable only because the list never changes after
	 * construction.
	 */
	public long getItemId(int i) {
		return i;
	}

}
