/*
 * Lets the user move, rotate, resize and hide the parts of the recap photo montage by tapping a
 * part and then a toolbar button. Each toolbar tap adds a fixed step to an integer in the default
 * SharedPreferences, commits it and restarts the activity. The key is the part's key prefix plus
 * an adjustment suffix. onCreate then rebuilds the screen and has a RecapPhoto instance apply
 * every stored value, so the preferences carry the edits from one instance to the next. The
 * selected part is held in object_selected, a code that ELEMENT_CODES and ELEMENT_KEYS map to a
 * key prefix; InitBorders removes the old green frame before a new part is framed. A confirmed
 * reset removes every prefix and suffix pair, and helpers pick a default text size from the screen
 * size class and resolve a picture folder under DCIM.
 */
package net.sourceforge.beltero;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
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
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.nostra13.universalimageloader.core.ImageLoader;

import cn.pedant.SweetAlert.SweetAlertDialog;

import helpers.BitmapTools;
import helpers.PhotomontageLoader;

import java.io.File;

/**
 * Activity that edits the recap photo layout. It declares the selection constants,
 * the view references and saved layout values, and two static helpers that pick a
 * default size from the screen layout.
 */
@SuppressWarnings("deprecation")
public class EditRecapPhoto extends Activity {
    
	   /**
	    * Selection codes kept in object_selected. A code reaches its preference keys only through
	    * ELEMENT_CODES, which pairs it with a prefix in ELEMENT_KEYS at the same index. A new part
	    * therefore needs its code and its prefix added at one index in both arrays, and codes must
	    * stay distinct because elementKey returns the first match.
	    */
	   public static final int tampon1_selected = 1;
	    public static final int tampon2_selected = 2;
	    public static final int titre1_selected= 3;
	    public static final int titre2_selected = 4;
	    public static final int date1_selected= 5;
	    public static final int date2_selected = 6;
	    public static final int Layout4Image1_selected = 7;
	    public static final int Layout4Image2_selected = 8;
	    public static final int LayoutBigImage_selected = 9;
	    public static final int Petit1_selected = 10;
	    public static final int Petit2_selected = 11;
	    public static final int Petit3_selected = 12;
	    public static final int Petit4_selected = 13;
	    public static final int tampon3_selected =14;
	    public static final int tampon4_selected =15;
	    public static final int barreNoire_titre_selected =16;
	    public static final int ropeLin_selected =17;
	    public static final int pincevide_selected =18;
	    public static final int pince1_selected =19;
	    public static final int pince2_selected =20;
	    public static final int pince3_selected =21;
	    public static final int pince4_selected =22;
	    
	    /**
	     * elementKey matches codes by equality, not by range, so the jump from 22 to 33 has no
	     * effect.
	     */
	    public static final int Petit1_2_selected =33;
	    public static final int Petit2_2_selected =34;
	    public static final int Petit3_2_selected =35;
	    public static final int Petit4_2_selected =36;
	    public static final int layout_petits_boutonsimage_selected =37;
	    public static final int tuto_selected =38;
	    
	
		

	    
	    /**
	     * Code of the part framed in green, or -1 when none is. selectable's listener sets it and
	     * InitBorders puts it back to -1. Each restarted instance starts again at -1, which is how
	     * a restart clears the selection.
	     */
	    public int object_selected=-1;
	    
	    /**
	     * These stay null when the current template layout has no view with the matching id;
	     * selectable returns early for a null view, so such parts simply cannot be picked.
	     */
	    LinearLayout LayoutBigImage = null;
	    LinearLayout barreNoire_titre = null;
	    LinearLayout layout_petits_boutonsimage = null;
	    LinearLayout LinearLayout005;
	    LinearLayout Petit1 = null;
	    LinearLayout Petit2 = null;
	    LinearLayout Petit3 = null;
	    LinearLayout Petit4 = null;
	    LinearLayout Petit1_2 = null;
	    LinearLayout Petit2_2 = null;
	    LinearLayout Petit3_2 = null;
	    LinearLayout Petit4_2 = null;
	    ImageView tampon3 = null;
	    ImageView tampon4 = null;
	    LinearLayout ropeLin = null;
	    LinearLayout pince1 = null;
	    LinearLayout pince2 = null;
	    LinearLayout pince3 = null;
	    LinearLayout pince4 = null;
	    LinearLayout pincevide = null;
	    
	    ImageButton back,download,share,print;
	    
	    RelativeLayout conteneur;
	    
	   
	    
	    String photo1 = "@null";
	    String photo2 = "@null";
	    String photo3 = "@null";
	    String photo4 = "@null";
	    String photo5 = "@null";
	    boolean print_auto_begin=false;
	    boolean no_print_auto=false;
	    boolean test_design=false;
	    int imageView1_width=-1;
	    int imageView1_height=-1;
	    int indexJobEnCours=-1;
	    // Tuto
	    TextView tuto;
	    boolean hide_tuto=false;
	    boolean hide_tuto_buttons=false;

	    
	   
	    ImageLoader imageloader;
	    TextView titre,titre_2;
	    private TextView date;
	    private TextView date_2;
	    ProgressBar progressBar1;
	    ImageView imageView1,imageView2,imageView3,imageView4,imageView5,imageView1_2,imageView2_2,imageView3_2,imageView4_2,imageViewBig,imageView005,feu1,feu2,feu3,feu4,feu5,tampon,tampon_2;
	    Bitmap bitmap1,bitmap2,bitmap3,bitmap4,orientedBitmap1,orientedBitmap2,orientedBitmap3,orientedBitmap4,orientedBitmap5;
	    ImageButton imageView11,imageView22,imageView33,imageView44,imageView55;
	    ImageButton rotation1,rotation2,resizeRV,resizeRH,resizeBV,resizeBH,droit,gauche,haut,bas;
	    ImageButton message;
	    private ImageButton vue;
	    FrameLayout frame;
	    LinearLayout Horizontallinearlayout,Layout4Image,Layout4Image_2;
	    LinearLayout linearlayout1p,linearlayout2p,linearlayout3p,linearlayout4p,linearlayout5p;
	    Activity act,sechage;
	    private String mPath;
	    private Bitmap bitmapscreen;
	    private TextView titre_page;
	    private int orienta;
	    private String from;
	    private String to;
	    private String subject;
	    private String body;
	    private String name;
	    private String password;
	    private boolean option_share;
	    private boolean option_mail;
	    private boolean option_print;
	    private boolean option_download;
	    private boolean option_stamp;
	    private boolean option_stamp_custom;
	    public boolean etat;
	    int pref_value_int1 ;


	    /*
	     * Layout_petits_boutonsimage
	     */
	    int layout_petits_boutonsimage_bottom_margin_base;
	    int layout_petits_boutonsimage_left_margin_base;
	    int layout_petits_boutonsimage_right_margin_base;
	    float layout_petits_boutonsimage_rotation_base;
	    int layout_petits_boutonsimage_top_margin_base;
	    int layout_petits_boutonsimage_visibility;
	
	
	   /*
	    * barreNoire_titre
	    */
	   
	    int barreNoire_titre_height_base; 
	    int barreNoire_titre_width_base;
	    int barreNoire_titre_bottom_margin_base;
	    int barreNoire_titre_left_margin_base;
	    int barreNoire_titre_right_margin_base;
	   
	    float barreNoire_titre_rotation_base;
	    int barreNoire_titre_top_margin_base;
	    int barreNoire_titre_visibility;

	    /*
	     * Photos
	     */
	    int LayoutBigImage_height_base; 
	    int LayoutBigImage_width_base;
	    int LayoutBigImage_bottom_margin_base;
	    int LayoutBigImage_left_margin_base;
	    int LayoutBigImage_right_margin_base;
	    
	    float LayoutBigImage_rotation_base;
	    int LayoutBigImage_top_margin_base;
	    int LayoutBigImage_visibility;
	    int Layout4Image1_height_base; 
	    int Layout4Image1_width_base;
	    int Layout4Image1_bottom_margin_base;
	    int Layout4Image1_left_margin_base;
	    int Layout4Image1_right_margin_base;
	    
	    float Layout4Image1_rotation_base;
	    int Layout4Image1_top_margin_base;
	    int Layout4Image1_visibility;
	    int Layout4Image2_height_base; 
	    int Layout4Image2_width_base;
	    int Layout4Image2_bottom_margin_base;
	    int Layout4Image2_left_margin_base;
	    int Layout4Image2_right_margin_base;
	    
	    float Layout4Image2_rotation_base;
	    int Layout4Image2_top_margin_base;
	    int Layout4Image2_visibility;
	    
	    int Petit1_height_base; 
	    int Petit1_width_base;
	    int Petit1_bottom_margin_base;
	    int Petit1_left_margin_base;
	    int Petit1_right_margin_base;
	    
	    float Petit1_rotation_base;
	    int Petit1_top_margin_base;
	    int Petit1_visibility;
	    int Petit2_height_base; 
	    int Petit2_width_base;
	    int Petit2_bottom_margin_base;
	    int Petit2_left_margin_base;
	    int Petit2_right_margin_base;
	    
	    float Petit2_rotation_base;
	    int Petit2_top_margin_base;
	    int Petit2_visibility;
	    int Petit3_height_base; 
	    int Petit3_width_base;
	    int Petit3_bottom_margin_base;
	    int Petit3_left_margin_base;
	    int Petit3_right_margin_base;
	    
	    float Petit3_rotation_base;
	    int Petit3_top_margin_base;
	    int Petit3_visibility;
	    int Petit4_height_base; 
	    int Petit4_width_base;
	    int Petit4_bottom_margin_base;
	    int Petit4_left_margin_base;
	    int Petit4_right_margin_base;
	    
	    float Petit4_rotation_base;
	    int Petit4_top_margin_base;
	    int Petit4_visibility;
	    int Petit1_2_height_base; 
	    int Petit1_2_width_base;
	    int Petit1_2_bottom_margin_base;
	    int Petit1_2_left_margin_base;
	    int Petit1_2_right_margin_base;
	    
	    float Petit1_2_rotation_base;
	    int Petit1_2_top_margin_base;
	    int Petit1_2_visibility;
	    int Petit2_2_height_base; 
	    int Petit2_2_width_base;
	    int Petit2_2_bottom_margin_base;
	    int Petit2_2_left_margin_base;
	    int Petit2_2_right_margin_base;
	    
	    float Petit2_2_rotation_base;
	    int Petit2_2_top_margin_base;
	    int Petit2_2_visibility;
	    int Petit3_2_height_base; 
	    int Petit3_2_width_base;
	    int Petit3_2_bottom_margin_base;
	    int Petit3_2_left_margin_base;
	    int Petit3_2_right_margin_base;
	    
	    float Petit3_2_rotation_base;
	    int Petit3_2_top_margin_base;
	    int Petit3_2_visibility;
	    int Petit4_2_height_base; 
	    int Petit4_2_width_base;
	    int Petit4_2_bottom_margin_base;
	    int Petit4_2_left_margin_base;
	    int Petit4_2_right_margin_base;
	    
	    float Petit4_2_rotation_base;
	    int Petit4_2_top_margin_base;
	    int Petit4_2_visibility;
      
	    
	    int Petit1_width_border_base; 
	    int Petit1_height_bordder_base; 
	    int Petit1_2_width_border_base; 
	    int Petit1_2_height_bordder_base; 
	    
	    int Petit2_width_border_base; 
	    int Petit2_height_bordder_base; 
	    int Petit2_2_width_border_base; 
	    int Petit2_2_height_bordder_base; 
	    int Petit3_width_border_base; 
	    int Petit3_height_bordder_base; 
	    int Petit3_2_width_border_base; 
	    int Petit3_2_height_bordder_base; 
	    int Petit4_width_border_base; 
	    int Petit4_height_bordder_base; 
	    int Petit4_2_width_border_base; 
	    int Petit4_2_height_bordder_base; 
	    
	    
	    /*
	     * Pinces
	     */
	    int pince1_height_base; 
	    int pince1_width_base;
	    int pince1_bottom_margin_base;
	    int pince1_left_margin_base;
	    int pince1_right_margin_base;
	   
	    float pince1_rotation_base;
	    int pince1_top_margin_base;
	    int pince1_visibility;
	    int pince2_height_base; 
	    int pince2_width_base;
	    int pince2_bottom_margin_base;
	    int pince2_left_margin_base;
	    int pince2_right_margin_base;
	  
	    float pince2_rotation_base;
	    int pince2_top_margin_base;
	    int pince2_visibility;
	    int pince3_height_base; 
	    int pince3_width_base;
	    int pince3_bottom_margin_base;
	    int pince3_left_margin_base;
	    int pince3_right_margin_base;
	    
	    float pince3_rotation_base;
	    int pince3_top_margin_base;
	    int pince3_visibility;
	    int pince4_height_base; 
	    int pince4_width_base;
	    int pince4_bottom_margin_base;
	    int pince4_left_margin_base;
	    int pince4_right_margin_base;
	    
	    float pince4_rotation_base;
	    int pince4_top_margin_base;
	    int pince4_visibility;
	    int pincevide_height_base; 
	    int pincevide_width_base;
	    int pincevide_bottom_margin_base;
	    int pincevide_left_margin_base;
	    int pincevide_right_margin_base;
	    
	    float pincevide_rotation_base;
	    int pincevide_top_margin_base;
	    int pincevide_visibility;
	    
	    /* ropeLin */ 
	       
	        int ropeLin_height_base; 
	        int ropeLin_width_base;
	        int ropeLin_bottom_margin_base;
	        int ropeLin_left_margin_base;
	        int ropeLin_right_margin_base;
	        
	        float ropeLin_rotation_base;
	        int ropeLin_top_margin_base;
	        int ropeLin_visibility;

	        /*
	         * Titres
	         */
	        int titre1_height_base; 
	        int titre1_width_base;
	        int titre1_bottom_margin_base;
	        int titre1_left_margin_base;
	        int titre1_right_margin_base;
	        
	        float titre1_rotation_base;
	        int titre1_top_margin_base;
	        int titre1_visibility;
	        int titre2_height_base; 
	        int titre2_width_base;
	        int titre2_bottom_margin_base;
	        int titre2_left_margin_base;
	        int titre2_right_margin_base;
	        
	        float titre2_rotation_base;
	        int titre2_top_margin_base;
	        int titre2_visibility;
	        
	       /*
	        * Dates
	        */
	       
	        int date1_height_base; 
	        int date1_width_base;
	        int date1_bottom_margin_base;
	        int date1_left_margin_base;
	        int date1_right_margin_base;
	        
	        float date1_rotation_base;
	        int date1_top_margin_base;
	        int date1_visibility;
	        int date2_height_base; 
	        int date2_width_base;
	        int date2_bottom_margin_base;
	        int date2_left_margin_base;
	        int date2_right_margin_base;
	        
	        float date2_rotation_base;
	        int date2_top_margin_base;
	        int date2_visibility;
	      
	        /*
	         * Tampons
	         */
         int tampon1_height_base; 
	        int tampon1_width_base;
	        int tampon1_bottom_margin_base;
	        int tampon1_left_margin_base;
	        int tampon1_right_margin_base;
	        
	        float tampon1_rotation_base;
	        int tampon1_top_margin_base;
	        int tampon1_visibility;
	        int tampon2_height_base; 
	        int tampon2_width_base;
	        int tampon2_bottom_margin_base;
	        int tampon2_left_margin_base;
	        int tampon2_right_margin_base;
	        
	        float tampon2_rotation_base;
	        int tampon2_top_margin_base;
	        int tampon2_visibility;
	        
	        int tampon4_height_base; 
	        int tampon4_width_base;
	        int tampon4_bottom_margin_base;
	        int tampon4_left_margin_base;
	        int tampon4_right_margin_base;
	        
	        float tampon4_rotation_base;
	        int tampon4_top_margin_base;
	        int tampon4_visibility;
	        
	        int tampon3_height_base; 
	        int tampon3_width_base;
	        int tampon3_bottom_margin_base;
	        int tampon3_left_margin_base;
	        int tampon3_right_margin_base;
	       
	        float tampon3_rotation_base;
	        int tampon3_top_margin_base;
	        int tampon3_visibility;
	        
	        /*
	        * Tuto
	        */
	        int tuto_bottom_margin_base;
	        int tuto_left_margin_base;
	        int tuto_right_margin_base;
	        
	        float tuto_rotation_base;
	        int tuto_top_margin_base;
	        int tuto_visibility;


	/**
	 * Default text size in sp as a string, because it serves as the fallback of the string
	 * preference pref_text_size, which onCreate parses back to an int. The mask keeps only the
	 * size class of screenLayout: small gives "20", normal "30", large "40", xlarge "50", and any
	 * other value "40". On a normal phone with no stored size, titles get 30 sp and dates 30 / 2 =
	 * 15 sp.
	 */
	private static String getSizeDefault(Context context){
		 int screenLayout = context.getResources().getConfiguration().screenLayout &
			        Configuration.SCREENLAYOUT_SIZE_MASK;
		 
		 long size_default = 40;

		    switch (screenLayout) {
		    case Configuration.SCREENLAYOUT_SIZE_SMALL:
		        size_default = 20;
		        break;
		    case Configuration.SCREENLAYOUT_SIZE_NORMAL:
		    	size_default = 30;
		        break;
		    case Configuration.SCREENLAYOUT_SIZE_LARGE:
		        size_default = 40;
		        break;
		    case Configuration.SCREENLAYOUT_SIZE_XLARGE:
		        size_default = 50;
		        break;
		    default:
		    	size_default = 40;
		    }
		    
		    return String.valueOf(size_default);
	}
 
	/**
	 * Same size table as getSizeDefault, returned as an int for callers that need a number rather
	 * than a preference default string.
	 */
	private static int getSizeDefaultInt(Context context){
		 int screenLayout = context.getResources().getConfiguration().screenLayout &
			        Configuration.SCREENLAYOUT_SIZE_MASK;
		 
		 int size_default = 40;

		    switch (screenLayout) {
		    case Configuration.SCREENLAYOUT_SIZE_SMALL:
		        size_default = 20;
		        break;
		    case Configuration.SCREENLAYOUT_SIZE_NORMAL:
		    	size_default = 30;
		        break;
		    case Configuration.SCREENLAYOUT_SIZE_LARGE:
		        size_default = 40;
		        break;
		    case Configuration.SCREENLAYOUT_SIZE_XLARGE:
		        size_default = 50;
		        break;
		    default:
		    	size_default = 40;
		    }
		    
		    return size_default;
	}
 
	
	
	/**
	 * Key prefixes of the editable elements (the keys RecapPhoto reads: prefix + "_left_margin",
	 * "_right_margin", "_top_margin", "_bottom_margin", "_rotation_gauche", "_rotation_droit",
	 * "_resize_width", "_resize_height", "_visibility"), at the index of their selection code in
	 * ELEMENT_CODES.
	 */
	static final int[] ELEMENT_CODES = { tampon1_selected, tampon2_selected, titre1_selected,
			titre2_selected, date1_selected, date2_selected, Layout4Image1_selected,
			Layout4Image2_selected, LayoutBigImage_selected, Petit1_selected, Petit2_selected,
			Petit3_selected, Petit4_selected, tampon3_selected, tampon4_selected,
			barreNoire_titre_selected, ropeLin_selected, pincevide_selected, pince1_selected,
			pince2_selected, pince3_selected, pince4_selected, Petit1_2_selected, Petit2_2_selected,
			Petit3_2_selected, Petit4_2_selected, layout_petits_boutonsimage_selected, tuto_selected };
	/**
	 * Parallel to ELEMENT_CODES: both hold 28 entries, and elementKey relies on a code's index in
	 * one being its prefix's index in the other, so reordering only one array sends edits to the
	 * wrong part.
	 */
	static final String[] ELEMENT_KEYS = { "tampon1", "tampon2", "titre1", "titre2", "date1",
			"date2", "Layout4Image1", "Layout4Image2", "LayoutBigImage", "Petit1", "Petit2", "Petit3",
			"Petit4", "tampon3", "tampon4", "barreNoire_titre", "ropeLin", "pincevide", "pince1",
			"pince2", "pince3", "pince4", "Petit1_2", "Petit2_2", "Petit3_2", "Petit4_2",
			"layout_petits_boutonsimage", "tuto" };
	/**
	 * Suffixes appended to each prefix. The reset dialog removes all 28 × 9 = 252 combinations, so
	 * a suffix that addStep or switchVisibility writes but that is missing here would survive a
	 * reset.
	 */
	static final String[] ADJUSTMENT_KEYS = { "_left_margin", "_right_margin", "_top_margin",
			"_bottom_margin", "_rotation_gauche", "_rotation_droit", "_resize_width",
			"_resize_height", "_visibility" };

	/** One tap of the toolbar: pixels for a move or a resize, degrees for a rotation. */
	static final int MOVE_STEP = 10;
	static final int ROTATION_STEP = 5;
	static final int RESIZE_STEP = 10;

	/**
	 * Shows the chosen template as RecapPhoto shows it, with the stored adjustments applied by
	 * RecapPhoto's own code, and makes each element selectable; the toolbar then adds steps to the
	 * selected element's keys.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		act = this;
		final SharedPreferences prefms = PreferenceManager.getDefaultSharedPreferences(this);

		// A stored 0, or no value at all, locks the screen to portrait; any other value locks it
		// to landscape.
		orienta = prefms.getInt("pref_text_oriantation", 0);
		if (orienta == 0) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		} else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}

		// Same template choice as RecapPhoto: "-1" is the default recap_photo, a landscape theme on
		// a portrait screen falls back to theme 1.
		int template_skin = Integer.parseInt(prefms.getString("template_skin", "-1"));
		// The stored value must be an integer string, since parseInt throws on anything else.
		if (template_skin != -1) {
			Theme currentTheme = new Theme(template_skin);
			// template_skin is rewritten along with the theme, so load_config,
			// applyStoredAdjustments and the later checks for templates 3, 4, 40, 50, 56 and 58
			// all see theme 1 after the fallback.
			if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT && currentTheme.oriantation == 1) {
				currentTheme = new Theme(1);
				template_skin = 1;
			}
			// The layout must be set before the lookups below, which read their views from it.
			setContentView(currentTheme.layout_recap);
			new PhotomontageLoader(act).load_config(template_skin);
		} else {
			setContentView(R.layout.recap_photo);
			new PhotomontageLoader(act).config_recap_photo();
		}

		// findViewById returns null for an id the chosen layout lacks; the text loops below check
		// for null and selectable skips null views.
		conteneur = findViewById(R.id.conteneur);
		titre = findViewById(R.id.titre);
		titre_2 = findViewById(R.id.titre_2);
		date = findViewById(R.id.date);
		date_2 = findViewById(R.id.date_2);
		tuto = findViewById(R.id.tuto);
		layout_petits_boutonsimage = findViewById(R.id.layout_petits_boutonsimage);
		tampon = findViewById(R.id.tampon);
		tampon_2 = findViewById(R.id.tampon_2);
		tampon3 = findViewById(R.id.tampon3);
		tampon4 = findViewById(R.id.tampon4);
		Layout4Image = findViewById(R.id.Layout4Image);
		Layout4Image_2 = findViewById(R.id.Layout4Image_2);
		LayoutBigImage = findViewById(R.id.LayoutBigImage);
		barreNoire_titre = findViewById(R.id.barreNoire_titre);
		Petit1 = findViewById(R.id.petit1);
		Petit2 = findViewById(R.id.petit2);
		Petit3 = findViewById(R.id.petit3);
		Petit4 = findViewById(R.id.petit4);
		Petit1_2 = findViewById(R.id.petit1_2);
		Petit2_2 = findViewById(R.id.petit2_2);
		Petit3_2 = findViewById(R.id.petit3_2);
		Petit4_2 = findViewById(R.id.petit4_2);
		ropeLin = findViewById(R.id.ropeLin);
		pincevide = findViewById(R.id.pincevide);
		pince1 = findViewById(R.id.pince1);
		pince2 = findViewById(R.id.pince2);
		pince3 = findViewById(R.id.pince3);
		pince4 = findViewById(R.id.pince4);
		imageView1 = findViewById(R.id.imageView1);
		imageView2 = findViewById(R.id.imageView2);
		imageView3 = findViewById(R.id.imageView3);
		imageView4 = findViewById(R.id.imageView4);
		imageView1_2 = findViewById(R.id.imageView1_2);
		imageView2_2 = findViewById(R.id.imageView2_2);
		imageView3_2 = findViewById(R.id.imageView3_2);
		imageView4_2 = findViewById(R.id.imageView4_2);
		imageViewBig = findViewById(R.id.imageViewBig);
		linearlayout1p = findViewById(R.id.linearlayout1p);
		linearlayout2p = findViewById(R.id.linearlayout2p);
		linearlayout3p = findViewById(R.id.linearlayout3p);
		linearlayout4p = findViewById(R.id.linearlayout4p);
		linearlayout5p = findViewById(R.id.linearlayout5p);

		// The texts, their size and colour and the background the montage will show, so the
		// elements are placed at their real size.
		Theme theme = new Theme(prefms.getString("backround_recap_theme", "@null"));
		BitmapTools.LoadBackground(act, "backround_location_recap", "backround_recap_theme", conteneur, theme);
		// pref_text_size is stored as a string; with none stored, the screen-size default applies,
		// for example "30" on a normal screen.
		int tmp_sizeText = Integer.parseInt(prefms.getString("pref_text_size", getSizeDefault(act)));
		String tmp_title = prefms.getString("title_printed", "Photobooth mini");
		// The theme's default title replaces the title only while the user keeps the stock
		// "Photobooth mini" text; any other stored title is kept as it is.
		if (!theme.default_titre.equals("") && tmp_title.equals("Photobooth mini"))
			tmp_title = theme.default_titre;
		// "@null" marks that no fixed date is stored, so today's date is shown in the device's
		// short date format.
		String tmp_date = prefms.getString("date_printed", "@null");
		if (tmp_date.equals("@null"))
			tmp_date = android.text.format.DateFormat.getDateFormat(this).format(new java.util.Date());
		// 0 is the fallback when no colour is stored, and the texts then keep their layout colour.
		// A stored value of 0, which is fully transparent, is ignored in the same way.
		int temp_colorText = prefms.getInt("text_color", 0);
		for (TextView text : new TextView[] { titre, titre_2, date, date_2, tuto }) {
			if (text != null && temp_colorText != 0)
				text.setTextColor(temp_colorText);
		}
		for (TextView text : new TextView[] { titre, titre_2 }) {
			if (text != null) {
				text.setText(tmp_title);
				text.setTextSize(TypedValue.COMPLEX_UNIT_SP, tmp_sizeText);
			}
		}
		// Templates 50 and 58 keep the date text and size from their layout. Dates get half the
		// title size by integer division, so a 25 sp title gives 12 sp dates.
		for (TextView text : new TextView[] { date, date_2 }) {
			if (text != null && template_skin != 50 && template_skin != 58) {
				text.setText(tmp_date);
				text.setTextSize(TypedValue.COMPLEX_UNIT_SP, tmp_sizeText / 2);
			}
		}

		// RecapPhoto's adjustment code runs on a RecapPhoto that finds its views in this screen.
		RecapPhoto montage = new RecapPhoto() {
			@Override
			public <T extends View> T findViewById(int id) {
				return EditRecapPhoto.this.findViewById(id);
			}
		};
		// Assigned before applyStoredAdjustments runs, so the montage's fields point at this
		// screen's views when it places them.
		montage.titre = titre;
		montage.titre_2 = titre_2;
		montage.date = date;
		montage.date_2 = date_2;
		montage.tuto = tuto;
		montage.layout_petits_boutonsimage = layout_petits_boutonsimage;
		montage.tampon = tampon;
		montage.tampon_2 = tampon_2;
		montage.Layout4Image = Layout4Image;
		montage.Layout4Image_2 = Layout4Image_2;
		montage.imageView1 = imageView1;
		montage.imageView2 = imageView2;
		montage.imageView3 = imageView3;
		montage.imageView4 = imageView4;
		montage.imageView1_2 = imageView1_2;
		montage.imageView2_2 = imageView2_2;
		montage.imageView3_2 = imageView3_2;
		montage.imageView4_2 = imageView4_2;
		montage.imageViewBig = imageViewBig;
		// Gets the possibly rewritten template_skin, so the adjustments are applied for the
		// template actually shown.
		montage.applyStoredAdjustments(prefms, template_skin);

		// build linear layout of Buttons
		Horizontallinearlayout = new LinearLayout(this);
		Horizontallinearlayout.setOrientation(LinearLayout.VERTICAL);
		RelativeLayout.LayoutParams Horizontal_linearlayoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		Horizontal_linearlayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		Horizontallinearlayout.setLayoutParams(Horizontal_linearlayoutParams);

		LinearLayout linearLayout_next = new LinearLayout(this);
		linearLayout_next.setBackground(getResources().getDrawable(R.drawable.bg_transparen_arondi));
		linearLayout_next.setOrientation(LinearLayout.HORIZONTAL);
		linearLayout_next.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		Horizontallinearlayout.addView(linearLayout_next);
		linearLayout_next.setGravity(Gravity.CENTER);

		// The order of these calls is the left-to-right order on screen. The listener below
		// compares buttons by identity, so these fields must hold these exact instances.
		gauche = toolButton(linearLayout_next, R.drawable.arraow_left);
		droit = toolButton(linearLayout_next, R.drawable.arrow_right);
		haut = toolButton(linearLayout_next, R.drawable.arrow_top);
		bas = toolButton(linearLayout_next, R.drawable.arrow_down);
		rotation1 = toolButton(linearLayout_next, R.drawable.rotation1);
		rotation2 = toolButton(linearLayout_next, R.drawable.rotation2);
		resizeRV = toolButton(linearLayout_next, R.drawable.resize_rv);
		resizeRH = toolButton(linearLayout_next, R.drawable.resize_rh);
		resizeBH = toolButton(linearLayout_next, R.drawable.resize_bh);
		resizeBV = toolButton(linearLayout_next, R.drawable.resize_bv);
		vue = toolButton(linearLayout_next, R.drawable.eye);

		conteneur.addView(Horizontallinearlayout);
		// The toolbar stays hidden until an element is selected.
		Horizontallinearlayout.setVisibility(View.GONE);

		// Each toolbar button adds one step to the selected element's key, then the screen
		// restarts and RecapPhoto's code places the element anew.
		View.OnClickListener tool = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Example: with tampon1 selected and tampon1_left_margin stored as 20, a tap on
				// gauche writes 30. The two shrink buttons add -10 and the two grow buttons +10 to
				// the same width and height keys. rotation1 and rotation2 add to two separate
				// keys, not to one signed angle.
				if (v == gauche) addStep("_left_margin", MOVE_STEP);
				else if (v == droit) addStep("_right_margin", MOVE_STEP);
				else if (v == haut) addStep("_top_margin", MOVE_STEP);
				else if (v == bas) addStep("_bottom_margin", MOVE_STEP);
				else if (v == rotation1) addStep("_rotation_gauche", ROTATION_STEP);
				else if (v == rotation2) addStep("_rotation_droit", ROTATION_STEP);
				else if (v == resizeRV) addStep("_resize_height", -RESIZE_STEP);
				else if (v == resizeRH) addStep("_resize_width", -RESIZE_STEP);
				else if (v == resizeBH) addStep("_resize_width", RESIZE_STEP);
				else if (v == resizeBV) addStep("_resize_height", RESIZE_STEP);
				else if (v == vue) switchVisibility();
			}
		};
		// All eleven buttons share this one listener; a button built above but left out of this
		// list would do nothing when tapped.
		for (ImageButton button : new ImageButton[] { gauche, droit, haut, bas, rotation1, rotation2,
				resizeRV, resizeRH, resizeBH, resizeBV, vue })
			button.setOnClickListener(tool);

		// Reset removes every stored adjustment of every element of the montage.
		ImageButton reset = new ImageButton(this);
		conteneur.addView(reset);
		reset.setImageDrawable(getResources().getDrawable(R.drawable.reset));
		reset.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				new SweetAlertDialog(act, SweetAlertDialog.WARNING_TYPE)
						.setTitleText(getApplicationContext().getResources().getString(R.string.confirm_reset))
						.setCancelText(getApplicationContext().getResources().getString(R.string.popup_cancel))
						.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
							@Override
							public void onClick(SweetAlertDialog sDialog) {
								// Keys are removed rather than set to zero, so each later read
								// gets its fallback value: 0 for addStep's steps and -1, meaning
								// visible, for switchVisibility.
								SharedPreferences.Editor esditor = PreferenceManager
										.getDefaultSharedPreferences(getApplicationContext()).edit();
								for (String element : ELEMENT_KEYS)
									for (String adjustment : ADJUSTMENT_KEYS)
										esditor.remove(element + adjustment);
								// commit finishes the write before the restart, so the new
								// instance reads the cleared values.
								esditor.commit();
								sDialog.dismiss();
								restartActivity();
							}
						})
						.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
							@Override
							public void onClick(SweetAlertDialog sDialog) {
								sDialog.dismiss();
							}
						})
						.show();
			}
		});

		// A tap beside the elements while one is selected restarts the screen, which clears the
		// selection.
		conteneur.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With nothing selected the tap is ignored. A tap on a selectable part goes to
				// that part's own listener, not to this one.
				if (object_selected != -1) {
					restartActivity();
				}
			}
		});

		// RecapPhoto leaves the title and first date of templates 3, 4, 40 and 56 where the layout
		// puts them, so they are not offered; texts, the thumbnail row and the hint have no size
		// keys.
		boolean fixedTexts = template_skin == 3 || template_skin == 4 || template_skin == 40 || template_skin == 56;
		selectable(tampon, tampon1_selected, true);
		selectable(tampon_2, tampon2_selected, true);
		// Passing null makes selectable return at once, so the fixed title and date get no
		// listener and no faded look.
		selectable(fixedTexts ? null : titre, titre1_selected, false);
		selectable(titre_2, titre2_selected, false);
		selectable(fixedTexts ? null : date, date1_selected, false);
		selectable(date_2, date2_selected, false);
		selectable(Layout4Image, Layout4Image1_selected, true);
		selectable(Layout4Image_2, Layout4Image2_selected, true);
		selectable(LayoutBigImage, LayoutBigImage_selected, true);
		selectable(Petit1, Petit1_selected, true);
		selectable(Petit2, Petit2_selected, true);
		selectable(Petit3, Petit3_selected, true);
		selectable(Petit4, Petit4_selected, true);
		selectable(tampon3, tampon3_selected, true);
		selectable(tampon4, tampon4_selected, true);
		selectable(barreNoire_titre, barreNoire_titre_selected, true);
		selectable(ropeLin, ropeLin_selected, true);
		selectable(pincevide, pincevide_selected, true);
		selectable(pince1, pince1_selected, true);
		selectable(pince2, pince2_selected, true);
		selectable(pince3, pince3_selected, true);
		selectable(pince4, pince4_selected, true);
		selectable(Petit1_2, Petit1_2_selected, true);
		selectable(Petit2_2, Petit2_2_selected, true);
		selectable(Petit3_2, Petit3_2_selected, true);
		selectable(Petit4_2, Petit4_2_selected, true);
		// The thumbnail row and the hint only move, rotate and toggle, so their selection hides
		// the four resize buttons.
		selectable(layout_petits_boutonsimage, layout_petits_boutonsimage_selected, false);
		selectable(tuto, tuto_selected, false);
	}

	/** Adds a toolbar button, a twelfth of the display wide, as EditMain's toolbar has. */
	private ImageButton toolButton(LinearLayout bar, int drawable) {
		// Example: on a display 1080 px wide, each button is 1080 / 12 = 90 px square, so the
		// eleven buttons take 990 px and fit in one row. getLayoutParams returns params only after
		// addView has given the button default ones, which is why the size is set after adding.
		ImageButton button = new ImageButton(this);
		button.setBackground(getResources().getDrawable(R.drawable.bakground_selector));
		button.setImageDrawable(getResources().getDrawable(drawable));
		bar.addView(button);
		int item_size = (getWindowManager().getDefaultDisplay().getWidth()) / 12;
		button.getLayoutParams().height = item_size;
		button.getLayoutParams().width = item_size;
		return button;
	}

	/**
	 * A tap on the element clears the earlier selection, frames the element in green, shows the
	 * toolbar (without the resize buttons for an element with no size keys) and records the
	 * selection. An element the montage hides shows faded here, so it can be picked and shown
	 * again.
	 */
	private void selectable(final View element, final int code, final boolean resizable) {
		// Null for ids missing from the template and for the fixed texts of templates 3, 4, 40 and
		// 56.
		if (element == null)
			return;
		// -1 means no visibility is stored, which counts as visible. Every code passed here has a
		// prefix in ELEMENT_KEYS, so elementKey returns a prefix, never null.
		int stored = PreferenceManager.getDefaultSharedPreferences(this).getInt(elementKey(code) + "_visibility", -1);
		if (stored == View.INVISIBLE || stored == View.GONE) {
			// An INVISIBLE or GONE view receives no taps, so the view is made VISIBLE at 30%
			// opacity to stay selectable here. The stored value is left unchanged.
			element.setVisibility(View.VISIBLE);
			element.setAlpha(0.3f);
		}
		element.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Runs first so the old frame is cleared and all four resize buttons are shown
				// again. Hiding them below for a part without size keys therefore lasts only until
				// the next selection.
				InitBorders();
				// The frame is set as the view's background, so it takes the place of the layout's
				// background until a restart rebuilds the screen.
				element.setBackgroundDrawable(new Border(Color.GREEN, 10));
				if (!resizable) {
					resizeRH.setVisibility(View.GONE);
					resizeRV.setVisibility(View.GONE);
					resizeBH.setVisibility(View.GONE);
					resizeBV.setVisibility(View.GONE);
				}
				Horizontallinearlayout.setVisibility(View.VISIBLE);
				object_selected = code;
			}
		});
	}

	/** Key prefix of the element with this selection code, or null. */
	static String elementKey(int code) {
		// Linear scan over the 28 pairs. -1, or any code not listed, returns null, which addStep
		// and switchVisibility treat as nothing to change.
		for (int i = 0; i < ELEMENT_CODES.length; i++) {
			if (ELEMENT_CODES[i] == code)
				return ELEMENT_KEYS[i];
		}
		return null;
	}

	/** Adds step to the selected element's key prefix + suffix and restarts the screen. */
	void addStep(String suffix, int step) {
		String element = elementKey(object_selected);
		if (element == null)
			return;
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		// An unstored key counts as 0, so the first tap stores exactly one step: an absent
		// tuto_rotation_droit becomes 5, then 10 on the next tap. No bound is applied, so three
		// taps on resizeRH from 0 store -30. commit finishes before the restart, so the new
		// instance places the part from the new value.
		prefs.edit().putInt(element + suffix, prefs.getInt(element + suffix, 0) + step).commit();
		restartActivity();
	}

	/** Hides the selected element in the montage (INVISIBLE), or shows it again. */
	void switchVisibility() {
		String element = elementKey(object_selected);
		if (element == null)
			return;
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		// Example: for a part never hidden, -1 becomes INVISIBLE (4); the next tap turns 4 into
		// VISIBLE (0). A GONE (8) value also turns into VISIBLE.
		int stored = prefs.getInt(element + "_visibility", -1);
		prefs.edit().putInt(element + "_visibility",
				(stored == View.INVISIBLE || stored == View.GONE) ? View.VISIBLE : View.INVISIBLE).commit();
		restartActivity();
	}

	/** The templates' mail button: the editor sends nothing. */
	public void takeScreenshotAndSendMail(@SuppressWarnings("unused") View v) {
	}

	
	// redemarre l'activité (pour actualiser les modifs)
	public void restartActivity() {
		// The toast is shown on the application context, so it stays on screen while this instance
		// finishes and the new one starts.
		Context context = getApplicationContext();
		Toast.makeText(context, context.getResources()
				.getString(R.string.edit_ok), Toast.LENGTH_LONG).show();

		// The same intent is reused, so extras such as provenance_home reach the new instance for
		// clickedPreviousPage; putExtras adds the "refresh" extra to them.
		Intent intent = getIntent();
		Bundle b = new Bundle();
		b.putString("refresh", "");
		intent.putExtras(b);
		// finish removes this instance, so each edit replaces the screen instead of stacking
		// another copy on the back stack.
		finish();
		startActivity(intent);
	}

	// cette fonction enleve les dotted lines
	public void InitBorders() {
		// The resize buttons are shown again here because selectable hides them for parts without
		// size keys, and nothing else shows them.
		resizeRH.setVisibility(View.VISIBLE);
		resizeRV.setVisibility(View.VISIBLE);
		resizeBH.setVisibility(View.VISIBLE);
		resizeBV.setVisibility(View.VISIBLE);

		// Each branch sets object_selected to -1, so the later checks fail and at most one branch
		// runs per call. With nothing selected, only the resize buttons change.
		if (object_selected == tuto_selected) {
			// Border(0, 0) strokes in colour 0, which is fully transparent, so the green frame
			// disappears. The view keeps this empty Border as its background.
			tuto.setBackgroundDrawable(new Border(0, 0));
			// The toolbar stays hidden until the caller, selectable's listener, shows it again for
			// the new part.
			Horizontallinearlayout.setVisibility(View.GONE);
			object_selected = -1;
		}

		if (object_selected == layout_petits_boutonsimage_selected) {
			layout_petits_boutonsimage
					.setBackgroundDrawable(new Border(0, 0));
			Horizontallinearlayout.setVisibility(View.GONE);
			object_selected = -1;
		}

		if (object_selected == tampon1_selected) {
			tampon.setBackgroundDrawable(new Border(0, 0));
			Horizontallinearlayout.setVisibility(View.GONE);
			object_selected = -1;
		}

		if (object_selected == tampon4_selected) {
					tampon4.setBackgroundDrawable(new Border(0, 0));
			Horizontallinearlayout.setVisibility(View.GONE);
			object_selected = -1;
		}

		if (object_selected == tampon3_selected) {
			tampon3.setBackgroundDrawable(new Border(0, 0));
			Horizontallinearlayout.setVisibility(View.GONE);
			object_selected = -1;
		}

		if (object_selected == tampon2_selected) {
			tampon_2.setBackgroundDrawable(new Border(0, 0));
			Horizontallinearlayout.setVisibility(View.GONE);
			object_selected = -1;
		}

		if (object_selected == titre1_selected) {
			titre.setBackgroundDrawable(new Border(0, 0));
			Horizontallinearlayout.setVisibility(View.GONE);
			object_selected = -1;
		}

		if (object_selected == titre2_selected) {
			titre_2.setBackgroundDrawable(new Border(0, 0));
			Horizontallinearlayout.setVisibility(View.GONE);
			object_selected = -1;
		}

		if (object_selected == date1_selected) {
			date.setBackgroundDrawable(new Border(0, 0));
			Horizontallinearlayout.setVisibility(View.GONE);
			object_selected = -1;
		}

		if (object_selected == date2_selected) {
			date_2.setBackgroundDrawable(new Border(0, 0));
			Horizontallinearlayout.setVisibility(View.GONE);
			object_selected = -1;
		}

		if (object_selected == Layout4Image1_selected) {
			Layout4Image.setBackgroundDrawable(new Border(0, 0));
			Horizontallinearlayout.setVisibility(View.GONE);
			object_selected = -1;
		}

		if (object_selected == Layout4Image2_selected) {
			Layout4Image_2.setBackgroundDrawable(new Border(0, 0));
			Horizontallinearlayout.setVisibility(View.GONE);
			object_selected = -1;
		}

		if (object_selected == LayoutBigImage_selected) {
			LayoutBigImage.setBackgroundDrawable(new Border(0, 0));
			Horizontallinearlayout.setVisibility(View.GONE);
			object_selected = -1;
		}

		if (object_selected == Petit1_selected) {
			Petit1.setBackgroundDrawable(new Border(0, 0));
			Horizontallinearlayout.setVisibility(View.GONE);
			object_selected = -1;
		}

		if (object_selected == Petit2_selected) {
			Petit2.setBackgroundDrawable(new Border(0, 0));
			Horizontallinearlayout.setVisibility(View.GONE);
			object_selected = -1;
		}

		if (object_selected == Petit3_selected) {
			Petit3.setBackgroundDrawable(new Border(0, 0));
			Horizontallinearlayout.setVisibility(View.GONE);
			object_selected = -1;
		}

		if (object_selected == Petit4_selected) {
			Petit4.setBackgroundDrawable(new Border(0, 0));
			Horizontallinearlayout.setVisibility(View.GONE);
			object_selected = -1;
		}

		if (object_selected == Petit1_2_selected) {
			Petit1_2.setBackgroundDrawable(new Border(0, 0));
			Horizontallinearlayout.setVisibility(View.GONE);
			object_selected = -1;
		}

		if (object_selected == Petit2_2_selected) {
			Petit2_2.setBackgroundDrawable(new Border(0, 0));
			Horizontallinearlayout.setVisibility(View.GONE);
			object_selected = -1;
		}

		if (object_selected == Petit3_2_selected) {
			Petit3_2.setBackgroundDrawable(new Border(0, 0));
			Horizontallinearlayout.setVisibility(View.GONE);
			object_selected = -1;
		}

		if (object_selected == Petit4_2_selected) {
			Petit4_2.setBackgroundDrawable(new Border(0, 0));
			Horizontallinearlayout.setVisibility(View.GONE);
			object_selected = -1;
		}

		if (object_selected == pince1_selected) {
			pince1.setBackgroundDrawable(new Border(0, 0));
			Horizontallinearlayout.setVisibility(View.GONE);
			object_selected = -1;
		}

		if (object_selected == pince2_selected) {
			pince2.setBackgroundDrawable(new Border(0, 0));
			Horizontallinearlayout.setVisibility(View.GONE);
			object_selected = -1;
		}

		if (object_selected == pince3_selected) {
			pince3.setBackgroundDrawable(new Border(0, 0));
			Horizontallinearlayout.setVisibility(View.GONE);
			object_selected = -1;
		}

		if (object_selected == pince4_selected) {
			pince4.setBackgroundDrawable(new Border(0, 0));
			Horizontallinearlayout.setVisibility(View.GONE);
			object_selected = -1;
		}

		if (object_selected == pincevide_selected) {
			pincevide.setBackgroundDrawable(new Border(0, 0));
			Horizontallinearlayout.setVisibility(View.GONE);
			object_selected = -1;
		}
		
		if (object_selected == ropeLin_selected) {
			ropeLin.setBackgroundDrawable(new Border(0, 0));
			Horizontallinearlayout.setVisibility(View.GONE);
			object_selected = -1;
		}
		
		if (object_selected == barreNoire_titre_selected) {
			barreNoire_titre.setBackgroundDrawable(new Border(0, 0));
			Horizontallinearlayout.setVisibility(View.GONE);
			object_selected = -1;
		}

	}

	
	/**
	 * The provenance_home extra survives restarts because restartActivity reuses the intent. With
	 * it the user goes to Main, otherwise to MyPreferenceFragment. This activity is not finished,
	 * so it stays below on the back stack.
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
	 * Marks thumbnail frame 1 of five in red and sets the other four to white. Each of the five
	 * handlers follows this pattern for its own frame, so only the last tapped frame is red.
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

	/**
	 * The default "photoboothMini" is a relative path, so getImageFolder places it under DCIM.
	 */
	private String getSaveLocation() {
		return PreferenceManager.getDefaultSharedPreferences(this)
				.getString("preference_save_location", "photoboothMini");
	}

	/**
	 * Public DCIM directory of the shared external storage, the parent of every relative save
	 * location.
	 */
	static File getBaseFolder() {
		return Environment
				.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
	}

	static File getImageFolder(String path) {
		// strip trailing slash
		if (path.length() > 0 && path.lastIndexOf('/') == path.length() - 1)
			path = path.substring(0, path.length() - 1);
		if (path.startsWith("/"))
			return new File(path);
		return new File(getBaseFolder(), path);
	}

	/**
	 * Resolves the stored save location with the rules of getImageFolder(String).
	 */
	public File getImageFolder() {
		return getImageFolder(getSaveLocation());
	}

	/**
	 * Drawable that strokes the outline of its bounds in one colour and width with no fill, so the
	 * view's content shows through the frame.
	 */
	public class Border extends Drawable {
		// Draw location
		public Rect bounds_rect;
		public Paint paint = new Paint();

		public Border(int color, int thickness) {
			paint.setColor(color);
			// The width is in pixels and the stroke is centred on the rectangle's edges, so half
			// of a 10 px frame lies outside the bounds.
			paint.setStrokeWidth(thickness);
			paint.setStyle(Paint.Style.STROKE);
		}

		@Override
		public void onBoundsChange(Rect bounds) {
			// Keeps the Rect it is given and reads it at each draw, so the frame follows the
			// latest bounds the view reports.
			bounds_rect = bounds;
		}

		@Override
		public void draw(Canvas canvas) {
			canvas.drawRect(bounds_rect, paint);
		}

		@Override
		public int getOpacity() {
			// 0 is the value of PixelFormat.UNKNOWN.
			return 0;
		}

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
		// super is not called, so the back key opens Main and this activity is not finished; it
		// stays on the back stack under Main.
		startActivity(new Intent(act, Main.class));
	}
}
