package net.sourceforge.beltero;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import java.util.Vector;

/**
 * Activity whose fields keep, for each movable screen element, its starting margins, rotation,
 * size and visibility, together with the sharing options, mail fields, images and print job lists.
 */
public class RecapPhoto extends Activity{

    private static final String TAG = "RecapPhoto";

    /**
     * Job states are consecutive from 1 to 7 and 0 is unused, so an int field left at its default
     * never matches a state.
     */
    public static final int STATE_CREATED = 1;
    public static final int STATE_QUEUED = 2;
    public static final int STATE_STARTED = 3;
    public static final int STATE_BLOCKED = 4;
    public static final int STATE_COMPLETED = 5;
    public static final int STATE_FAILED = 6;
    public static final int STATE_CANCELED = 7;

    /**
     * These ids are what object_selected holds. Each must stay unique, and none may be -1, which
     * object_selected uses for nothing selected.
     */
    public static final int tampon1_selected = 1;
    public static final int tampon2_selected = 2;
    public static final int titre1_selected = 3;
    public static final int titre2_selected = 4;
    public static final int date1_selected = 5;
    public static final int date2_selected = 6;
    public static final int Layout4Image1_selected = 7;
    public static final int Layout4Image2_selected = 8;
    public static final int LayoutBigImage_selected = 9;
    public static final int Petit1_selected = 10;
    public static final int Petit2_selected = 11;
    public static final int Petit3_selected = 12;
    public static final int Petit4_selected = 13;
    public static final int tampon3_selected = 14;
    public static final int tampon4_selected = 15;
    public static final int barreNoire_titre_selected = 16;
    public static final int Petit1_2_selected = 17;
    public static final int Petit2_2_selected = 18;
    public static final int Petit3_2_selected = 19;
    public static final int Petit4_2_selected = 20;
    /**
     * The ids jump from 20 to 37 here, so code must not assume the range is contiguous.
     */
    public static final int layout_petits_boutonsimage_selected = 37;
    public static final int tuto_selected = 38;
    /**
     * Every element gets the same group: left, top, right and bottom margins, rotation, width,
     * height and visibility. Rotation is set to 0 explicitly, and the ints default to 0.
     */
    int tampon1_left_margin_base ;
    int	tampon1_top_margin_base;
    int	tampon1_right_margin_base ;
    int	tampon1_bottom_margin_base ;
    float tampon1_rotation_base = 0 ;
    int	tampon1_width_base;
    int	tampon1_height_base ;
    int tampon1_visibility ;
    int tampon2_left_margin_base ;
    int	tampon2_top_margin_base;
    int	tampon2_right_margin_base ;
    int	tampon2_bottom_margin_base ;
    float tampon2_rotation_base = 0 ;
    int	tampon2_width_base;
    int	tampon2_height_base ;
    int tampon2_visibility ;
    int titre1_left_margin_base ;
    int	titre1_top_margin_base;
    int	titre1_right_margin_base ;
    int	titre1_bottom_margin_base ;
    float titre1_rotation_base = 0 ;
    int	titre1_width_base;
    int	titre1_height_base ;
    int titre1_visibility ;
    int titre2_left_margin_base ;
    int	titre2_top_margin_base;
    int	titre2_right_margin_base ;
    int	titre2_bottom_margin_base ;
    float titre2_rotation_base = 0 ;
    int	titre2_width_base;
    int	titre2_height_base ;
    int titre2_visibility ;
    int date1_left_margin_base ;
    int	date1_top_margin_base;
    int	date1_right_margin_base ;
    int	date1_bottom_margin_base ;
    float date1_rotation_base = 0 ;
    int	date1_width_base;
    int	date1_height_base ;
    int date1_visibility ;
    int date2_left_margin_base ;
    int	date2_top_margin_base;
    int	date2_right_margin_base ;
    int	date2_bottom_margin_base ;
    float date2_rotation_base = 0 ;
    int	date2_width_base;
    int	date2_height_base ;
    int date2_visibility ;
    int Layout4Image1_left_margin_base ;
    int	Layout4Image1_top_margin_base;
    int	Layout4Image1_right_margin_base ;
    int	Layout4Image1_bottom_margin_base ;
    float Layout4Image1_rotation_base = 0 ;
    int	Layout4Image1_width_base;
    int	Layout4Image1_height_base ;
    int Layout4Image1_visibility ;
    int Layout4Image2_left_margin_base ;
    int	Layout4Image2_top_margin_base;
    int	Layout4Image2_right_margin_base ;
    int	Layout4Image2_bottom_margin_base ;
    float Layout4Image2_rotation_base = 0 ;
    int	Layout4Image2_width_base;
    int	Layout4Image2_height_base ;
    int Layout4Image2_visibility ;

    int LayoutBigImage_left_margin_base ;
    int	LayoutBigImage_top_margin_base;
    int	LayoutBigImage_right_margin_base ;
    int	LayoutBigImage_bottom_margin_base ;
    float LayoutBigImage_rotation_base = 0 ;
    int	LayoutBigImage_width_base;
    int	LayoutBigImage_height_base ;
    int LayoutBigImage_visibility ;
    int barreNoire_titre_left_margin_base ;
    int	barreNoire_titre_top_margin_base;
    int	barreNoire_titre_right_margin_base ;
    int	barreNoire_titre_bottom_margin_base ;
    float barreNoire_titre_rotation_base = 0 ;
    int	barreNoire_titre_width_base;
    int	barreNoire_titre_height_base ;
    int barreNoire_titre_visibility ;
    int Petit1_left_margin_base ;
    int	Petit1_top_margin_base;
    int	Petit1_right_margin_base ;
    int	Petit1_bottom_margin_base ;
    float Petit1_rotation_base = 0 ;
    int	Petit1_width_base;
    int	Petit1_height_base ;
    int Petit1_visibility ;
    /**
     * Petit groups also carry border width and height. The height field is spelled "bordder" in
     * every Petit group, and references must use that spelling.
     */
    int	Petit1_width_border_base;
    int	Petit1_height_bordder_base;
    int Petit2_left_margin_base ;
    int	Petit2_top_margin_base;
    int	Petit2_right_margin_base ;
    int	Petit2_bottom_margin_base ;
    float Petit2_rotation_base = 0 ;
    int	Petit2_width_base;
    int	Petit2_height_base ;
    int Petit2_visibility ;
    int	Petit2_width_border_base;
    int	Petit2_height_bordder_base;

    int Petit3_left_margin_base ;
    int	Petit3_top_margin_base;
    int	Petit3_right_margin_base ;
    int	Petit3_bottom_margin_base ;
    float Petit3_rotation_base = 0 ;
    int	Petit3_width_base;
    int	Petit3_height_base ;
    int Petit3_visibility ;
    int	Petit3_width_border_base;
    int	Petit3_height_bordder_base;
    int Petit4_left_margin_base ;
    int	Petit4_top_margin_base;
    int	Petit4_right_margin_base ;
    int	Petit4_bottom_margin_base ;
    float Petit4_rotation_base = 0 ;
    int	Petit4_width_base;
    int	Petit4_height_base ;
    int Petit4_visibility ;
    int	Petit4_width_border_base;
    int	Petit4_height_bordder_base;
    int Petit1_2_left_margin_base ;
    int	Petit1_2_top_margin_base;
    int	Petit1_2_right_margin_base ;
    int	Petit1_2_bottom_margin_base ;
    float Petit1_2_rotation_base = 0 ;
    int	Petit1_2_width_base;
    int	Petit1_2_height_base ;
    int Petit1_2_visibility ;
    int	Petit1_2_width_border_base;
    int	Petit1_2_height_bordder_base;
    int Petit2_2_left_margin_base ;
    int	Petit2_2_top_margin_base;
    int	Petit2_2_right_margin_base ;
    int	Petit2_2_bottom_margin_base ;
    float Petit2_2_rotation_base = 0 ;
    int	Petit2_2_width_base;
    int	Petit2_2_height_base ;
    int Petit2_2_visibility ;
    int	Petit2_2_width_border_base;
    int	Petit2_2_height_bordder_base;
    int Petit3_2_left_margin_base ;
    int	Petit3_2_top_margin_base;
    int	Petit3_2_right_margin_base ;
    int	Petit3_2_bottom_margin_base ;
    float Petit3_2_rotation_base = 0 ;
    int	Petit3_2_width_base;
    int	Petit3_2_height_base ;
    int Petit3_2_visibility ;
    int	Petit3_2_width_border_base;
    int	Petit3_2_height_bordder_base;
    int Petit4_2_left_margin_base ;
    int	Petit4_2_top_margin_base;
    int	Petit4_2_right_margin_base ;
    int	Petit4_2_bottom_margin_base ;
    float Petit4_2_rotation_base = 0 ;
    int	Petit4_2_width_base;
    int	Petit4_2_height_base ;
    int Petit4_2_visibility ;
    int	Petit4_2_width_border_base;
    int	Petit4_2_height_bordder_base;
    int tampon3_left_margin_base ;
    int	tampon3_top_margin_base;
    int	tampon3_right_margin_base ;
    int	tampon3_bottom_margin_base ;
    float tampon3_rotation_base = 0 ;
    int	tampon3_width_base;
    int	tampon3_height_base ;
    int tampon3_visibility ;
    int tampon4_left_margin_base ;
    int	tampon4_top_margin_base;
    int	tampon4_right_margin_base ;
    int	tampon4_bottom_margin_base ;
    float tampon4_rotation_base = 0 ;
    int	tampon4_width_base;
    int	tampon4_height_base ;
    int tampon4_visibility ;
    int ropeLin_left_margin_base ;
    int	ropeLin_top_margin_base;
    int	ropeLin_right_margin_base ;
    int	ropeLin_bottom_margin_base ;
    float ropeLin_rotation_base = 0 ;
    int	ropeLin_width_base;
    int	ropeLin_height_base ;
    int ropeLin_visibility ;
    int pince1_left_margin_base ;
    int	pince1_top_margin_base;
    int	pince1_right_margin_base ;
    int	pince1_bottom_margin_base ;
    float pince1_rotation_base = 0 ;
    int	pince1_width_base;
    int	pince1_height_base ;
    int pince1_visibility ;
    int pince2_left_margin_base ;
    int	pince2_top_margin_base;
    int	pince2_right_margin_base ;
    int	pince2_bottom_margin_base ;
    float pince2_rotation_base = 0 ;
    int	pince2_width_base;
    int	pince2_height_base ;
    int pince2_visibility ;
    int pince3_left_margin_base ;
    int	pince3_top_margin_base;
    int	pince3_right_margin_base ;
    int	pince3_bottom_margin_base ;
    float pince3_rotation_base = 0 ;
    int	pince3_width_base;
    int	pince3_height_base ;
    int pince3_visibility ;
    int pince4_left_margin_base ;
    int	pince4_top_margin_base;
    int	pince4_right_margin_base ;
    int	pince4_bottom_margin_base ;
    float pince4_rotation_base = 0 ;
    int	pince4_width_base;
    int	pince4_height_base ;
    int pince4_visibility ;
    int pincevide_left_margin_base ;
    int	pincevide_top_margin_base;
    int	pincevide_right_margin_base ;
    int	pincevide_bottom_margin_base ;
    float pincevide_rotation_base = 0 ;
    int	pincevide_width_base;
    int	pincevide_height_base ;
    int pincevide_visibility ;
    /**
     * This group has no width or height fields, unlike the others.
     */
    int layout_petits_boutonsimage_left_margin_base ;
    int	layout_petits_boutonsimage_top_margin_base;
    int	layout_petits_boutonsimage_right_margin_base ;
    int	layout_petits_boutonsimage_bottom_margin_base ;
    float layout_petits_boutonsimage_rotation_base = 0 ;

    int layout_petits_boutonsimage_visibility ;
    /**
     * The tuto group also has no width or height fields.
     */
    int tuto_left_margin_base ;
    int	tuto_top_margin_base;
    int tuto_right_margin_base ;
    int	tuto_bottom_margin_base ;

    float tuto_rotation_base = 0 ;

    int tuto_visibility ;

    boolean print_auto_begin = false;
    boolean no_print_auto = false;
    boolean test_design = false;
    /**
     * Starts at -1 rather than 0, so an unset size can be told apart from a real zero.
     */
    int imageView1_width = -1;
    int imageView1_height = -1;

    private boolean option_download;
    private boolean option_mail;
    private boolean option_print;
    private boolean option_share;
    private boolean option_stamp;
    private boolean option_stamp_custom;
    private boolean etat2;
    private String from;
    private String password;
    private String to;
    private String subject;
    private String body;
    private String name;
    public boolean etat;
    TextView titre;
    private TextView titre_page;

    /**
     * -1 until a job index is stored.
     */
    int indexJobEnCours = -1;
    boolean hide_tuto = false;

    private Bitmap bitmapscreen;

    private String subject2;

    private String body2;

    /**
     * Starts as an empty string instead of null, unlike subject2 and body2.
     */
    private String to2 = "";

    private String mPath;

    /**
     * This field and imageloader further down differ only in letter case. They are separate
     * fields, so setting one leaves the other unchanged.
     */
    private com.nostra13.universalimageloader.core.ImageLoader imageLoader;

    ImageView imageView1, imageView2, imageView3, imageView4, imageView5 , imageView1_2, imageView2_2, imageView3_2,imageView4_2, imageViewBig, imageView005 , tampon , cadre, tampon_2 , feu1, feu2, feu3, feu4, feu5 ;
    ImageButton imageView11, imageView22, imageView33 , imageView44, imageView55 ;

    FrameLayout frame;
    ProgressBar progressBar1;
    TextView titre_2;
    private TextView date;
    private TextView date_2;


    Bitmap bitmap1, bitmap2, bitmap3, bitmap4, orientedBitmap1, orientedBitmap2, orientedBitmap3, orientedBitmap4 ,orientedBitmap5;
    ImageButton print, share , message, download, back;

    RelativeLayout conteneur;

    LinearLayout lineHaut, linearlayout1p, linearlayout2p,linearlayout3p,linearlayout4p,linearlayout5p, LinearLayout005;
    String path1,path2,path3,path4,path5;
    String photo1 = "@null";
    String photo2 = "@null";
    String photo3 = "@null";
    String photo4 = "@null";
    String photo5 = "@null";
    DisplayImageOptions options;

    /**
     * Drawable resource id, not a Bitmap.
     */
    int fallback = R.drawable.no_image;

    private int orienta;

    Activity act;
    Activity sechage;

    com.nostra13.universalimageloader.core.ImageLoader imageloader;
    /**
     * Flip modes are 1 and 2 and must stay distinct.
     */
    static final int FLIP_VERTICAL = 1;
    static final int FLIP_HORIZONTAL = 2;
    /**
     * Elements are typed Object, so readers must cast them.
     */
    Vector<Object> vect_printjobs1;
    Vector<Object> vect_printjobs2;


    LinearLayout Layout4Image_2 = null;
    LinearLayout Layout4Image = null;
    /**
     * -1 means nothing is selected; otherwise it holds one of the *_selected ids above.
     */
    public int object_selected = -1;
    LinearLayout LayoutBigImage = null;
    LinearLayout barreNoire_titre = null;
    LinearLayout Petit1 = null;
    LinearLayout Petit2 = null;
    LinearLayout Petit3 = null;
    LinearLayout Petit4 = null;
    LinearLayout Petit1_2= null;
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
    TextView tuto = null;
    LinearLayout layout_petits_boutonsimage = null;

    boolean hide_tuto_buttons = false;


    /**
     * Default size value chosen from the screen size class.
     *
     * @param context
     */
    private static String getSizeDefault(Context context) {
        // Returned whenever the size class matches no case below, for example
        // SCREENLAYOUT_SIZE_UNDEFINED. It also equals the LARGE value.
        String val = "40";
        // screenLayout packs other flags alongside the size class, so only the size bits are kept
        // before the switch.
        int screenSize = context.getResources().getConfiguration().screenLayout &
                Configuration.SCREENLAYOUT_SIZE_MASK;

        // The result is a String, so callers parse it if they need a number. A NORMAL screen gives
        // "30" and an XLARGE screen gives "50".
        switch (screenSize) {
            case Configuration.SCREENLAYOUT_SIZE_SMALL:
                val = "20";
                break;
            case Configuration.SCREENLAYOUT_SIZE_NORMAL:
                val = "30";
                break;
            // This matches the initial value, but keeping the case makes the mapping explicit if
            // the default ever changes.
            case Configuration.SCREENLAYOUT_SIZE_LARGE:
                val = "40";
                break;
            case Configuration.SCREENLAYOUT_SIZE_XLARGE:
                val = "50";
                break;
        }
        return val;
    }

}
