package net.sourceforge.beltero;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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
import java.io.File;

/**
 * Activity that edits the recap photo layout. It declares the selection constants,
 * the view references and saved layout values, and two static helpers that pick a
 * default size from the screen layout.
 */
@SuppressWarnings("deprecation")
public class EditRecapPhoto extends Activity {
    
	   /**
	    * Each editable element has its own code, and object_selected holds one of them. The codes
	    * must stay distinct, because one value names one element.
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
	     * These codes start at 33, so 23 to 32 are not used by any constant here. A new element
	     * can take a free code but must not repeat one already in use.
	     */
	    public static final int Petit1_2_selected =33;
	    public static final int Petit2_2_selected =34;
	    public static final int Petit3_2_selected =35;
	    public static final int Petit4_2_selected =36;
	    public static final int layout_petits_boutonsimage_selected =37;
	    public static final int tuto_selected =38;
	    
	
		

	    
	    /**
	     * -1 matches none of the selection codes above, so it means that no element is selected
	     * yet.
	     */
	    public int object_selected=-1;
	    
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
	    /**
	     * Both sizes start at -1, which no measured view size can be, so code can tell whether
	     * they have been stored yet.
	     */
	    int imageView1_width=-1;
	    int imageView1_height=-1;
	    /**
	     * -1 means no job index has been stored yet.
	     */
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
	    /**
	     * Each element below keeps the same group of saved values: height, width, four margins, a
	     * float rotation and a visibility. A new element should follow the same shape so it can be
	     * saved and restored like the others.
	     */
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
	    
	    /**
	     * Rotation is the only float in each group, so it keeps fractional values that an int
	     * field would cut off.
	     */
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
      
	    
	    /**
	     * Each small frame keeps a saved border size for width and for height, in addition to its
	     * layout values above. This applies to both the first set and the "_2" set.
	     */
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
	        
	        /**
	         * tampon4 is declared before tampon3 here, while the selection codes give tampon3 14
	         * and tampon4 15. Match fields by name, not by position.
	         */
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
	        /**
	         * tuto keeps no saved height or width, only its margins, rotation and visibility.
	         */
	        int tuto_left_margin_base;
	        int tuto_right_margin_base;
	        
	        float tuto_rotation_base;
	        int tuto_top_margin_base;
	        int tuto_visibility;


	/**
	 * Maps the screen size class to a default size and returns it as decimal text, for example
	 * "30" on a normal screen. getSizeDefaultInt uses the same mapping, so change both together or
	 * the text and integer defaults will disagree.
	 */
	private static String getSizeDefault(Context context){
		 // screenLayout packs several flags into one int, so only the size bits are kept here. A
		 // normal-size screen that also carries other layout flags still matches
		 // SCREENLAYOUT_SIZE_NORMAL after the mask and gives 30.
		 int screenLayout = context.getResources().getConfiguration().screenLayout &
			        Configuration.SCREENLAYOUT_SIZE_MASK;
		 
		 // This starting value is always overwritten by the switch, since the default branch also
		 // assigns 40.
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
		    // SCREENLAYOUT_SIZE_UNDEFINED, and any size class not listed above, falls back to 40,
		    // the same value as large screens.
		    default:
		    	size_default = 40;
		    }
		    
		    // The result is only ever "20", "30", "40" or "50".
		    return String.valueOf(size_default);
	}
 
	/**
	 * Integer twin of getSizeDefault with the same mapping (small 20, normal 30, large 40, xlarge
	 * 50, anything else 40).
	 */
	private static int getSizeDefaultInt(Context context){
		 // The size bits are masked out for the same reason as in getSizeDefault. Without the
		 // mask, other flags would make every case miss and return 40.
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
