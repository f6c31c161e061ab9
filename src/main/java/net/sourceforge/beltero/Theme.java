/*
 * Turns a theme selector, given either as a name such as "theme12" or as the plain number 12, into
 * a fixed bundle of display settings. The bundle holds a background drawable id, a recap layout
 * id, a font number, a text color, a signed text-size value, an orientation flag, a photo count
 * and sometimes a default title. Both constructors work the same way: a run of separate if tests
 * compares the selector with each known value, and the matching block overwrites the field
 * initializers. Nothing is computed after construction, so callers just read the fields. A
 * selector that matches no block leaves every field at its declared initial value.
 */
package net.sourceforge.beltero;

import android.graphics.Color;

/**
 * Settings live in mutable instance fields with no getters. Other classes in the package read them
 * directly and could also reassign them; the public ones are reachable from anywhere.
 */
public class Theme {

    /**
     * PORTRAIT and LANDSCAPE are ordinary per-instance ints, not static final constants, so each
     * Theme carries its own copy. The constructors only ever copy one of them into oriantation,
     * and the two values 0 and 1 are what readers of that field see.
     */
    int PORTRAIT = 0;
    int LANDSCAPE = 1;
    /**
     * Holds an id from the generated R.drawable class. It stays 0 when the selector matches no
     * block, because nothing else assigns it.
     */
    public int drawable_background;
    /**
     * Holds an id from the generated R.layout class, package-private, so only classes in this
     * package can read which recap layout a theme uses. Several themes share one layout and differ
     * only in background or photo count.
     */
    int layout_recap;
    /**
     * A signed adjustment whose use lies with the readers of this field. The assignments here
     * range from -17 up to 8, and blocks that do not mention it leave it at 0.
     */
    int TextSize =0;
    /**
     * Starts at -1 and only keeps that value when no block matches. The blocks here set numbers
     * between 1 and 25, so -1 is the one value a reader can take as "no theme selected".
     */
    public int Fontid = -1;
    /**
     * A packed ARGB color int as produced by android.graphics.Color. The initial 0 is fully
     * transparent black, the same int as Color.TRANSPARENT, so an unmatched selector yields text
     * that would not show.
     */
    public int Colorid =0;
    /**
     * Declared after PORTRAIT on purpose: Java runs field initializers top to bottom, so PORTRAIT
     * is already 0 here. Moving this line above PORTRAIT would be an illegal forward reference and
     * fail to compile.
     */
    int oriantation = PORTRAIT;
    /**
     * Defaults to 4, so an unmatched selector still asks for four photos. The blocks here assign
     * values from 1 to 4, and no block sets a count above 4.
     */
    public int nbr_photo_to_take = 4;

    /**
     * Only a few blocks assign a title, and they use \n inside the string to force line breaks.
     * Every other theme keeps the initializer, and nothing here trims or checks the text.
     */
    String default_titre = "";



    // Builds the theme from its name ("theme0" .. "theme67")
    public Theme(String theme) {

        // theme.equals is called on the argument itself, so a null name throws
        // NullPointerException at this first test before any field changes. The comparison is
        // case-sensitive, so "Theme1" or " theme1" matches nothing and leaves the initial values.
        if (theme.equals("theme1")) {

            drawable_background = R.drawable.bkg6;
            layout_recap = R.layout.recap_photo;

            Fontid = 1;
            Colorid = Color.BLACK;
            // This block lowers TextSize to -10, while the theme0 block below leaves it at 0 even
            // though both use black text.
            TextSize =-10;
            oriantation = PORTRAIT;
            nbr_photo_to_take = 4;
        }
        // The tests are independent ifs, not an else-if chain, so after a match every remaining
        // comparison still runs. Each block assigns its fields outright, which means the order of
        // blocks does not change the result for a single matching name.
        if (theme.equals("theme0")) {

            drawable_background = R.drawable.bkg7;
            layout_recap = R.layout.recap_photo_white;

            Fontid = 9;
            Colorid = Color.BLACK;

            oriantation = PORTRAIT;
            nbr_photo_to_take = 4;

        }
        // Uses the same font number 11 and white color as the other blackboard-background themes.
        // It differs by asking for three photos instead of four, which the rope layout is paired
        // with.
        if (theme.equals("theme2")) {

            drawable_background = R.drawable.tableaunoir;
            layout_recap = R.layout.recap_photo_rope;

            Fontid = 11;
            Colorid = Color.WHITE;
            oriantation = PORTRAIT;
            nbr_photo_to_take = 3;

        }

        // theme3 and theme4 below share layout, font, color and photo count; only the background
        // drawable differs.
        if (theme.equals("theme3")) {

            drawable_background = R.drawable.imagenoir;
            layout_recap = R.layout.recap_photo_x4;

            Fontid = 3;
            Colorid = Color.WHITE;
            oriantation = PORTRAIT;
            nbr_photo_to_take = 4;

        }
        if (theme.equals("theme4")) {



            drawable_background = R.drawable.theme4f;
            layout_recap = R.layout.recap_photo_x4;

            Fontid = 3;
            Colorid = Color.WHITE;
            oriantation = PORTRAIT;
            nbr_photo_to_take = 4;

        }
        // The assignments come in a different order from the neighbouring blocks. Within one block
        // the order has no effect because each line writes a different field.
        if (theme.equals("theme5")) {

            drawable_background = R.drawable.theme5f;
            layout_recap = R.layout.recap_photo;

            Fontid = 1;
            Colorid = Color.BLACK;
            nbr_photo_to_take = 4;
            oriantation = PORTRAIT;

        }

        if (theme.equals("theme6")) {

            drawable_background = R.drawable.bg_dark;
            layout_recap = R.layout.recap_photo;

            Fontid = 1;
            Colorid = Color.WHITE;
            oriantation = PORTRAIT;
            nbr_photo_to_take = 4;


        }

        // Color.RED is the int 0xFFFF0000, fully opaque red. It is the only theme here that uses
        // that constant.
        if (theme.equals("theme7")) {

            drawable_background = R.drawable.theme7f;
            layout_recap = R.layout.recap_photo_old;

            Fontid = 1;
            Colorid = Color.RED;

            oriantation = PORTRAIT;
            nbr_photo_to_take = 4;


        }

        if (theme.equals("theme8")) {

            drawable_background = R.drawable.bkg7;
            layout_recap = R.layout.recap_photo_white_v2;
            Fontid = 9;
            Colorid = Color.BLACK;
            TextSize =-10;
            oriantation = PORTRAIT;
            nbr_photo_to_take = 4;
        }
        // The first landscape theme in the list. It also sets TextSize to -10 and black text on
        // the same dark background that theme6 pairs with white text.
        if (theme.equals("theme9")) {

            drawable_background = R.drawable.bg_dark;
            layout_recap = R.layout.recap_photo_land;
            Fontid = 1;
            Colorid = Color.BLACK;
            TextSize =-10;
            oriantation = LANDSCAPE;
            nbr_photo_to_take = 4;


        }

        // TextSize -5 sits between the default 0 and the -10 used by most of the other black-text
        // themes.
        if (theme.equals("theme10")) {

            drawable_background = R.drawable.red_dots;
            layout_recap = R.layout.recap_photo;
            Fontid = 1;
            Colorid = Color.BLACK;
            TextSize =-5;

            oriantation = PORTRAIT;
            nbr_photo_to_take = 4;

        }
        if (theme.equals("theme11")) {

            drawable_background = R.drawable.bkg7;
            layout_recap = R.layout.recap_photo_white_double;
            Fontid = 9;
            Colorid = Color.BLACK;
            TextSize =-10;
            oriantation = PORTRAIT;
            nbr_photo_to_take = 4;
        }
        if (theme.equals("theme12")) {

            drawable_background = R.drawable.tableaunoir;
            layout_recap = R.layout.recap_photo_rope_land;
            Fontid = 11;
            Colorid = Color.WHITE;
            oriantation = LANDSCAPE;
            nbr_photo_to_take = 4;


        }

        if (theme.equals("theme13")) {

            drawable_background = R.drawable.tableaunoir;
            layout_recap = R.layout.recap_photo_4x_land;
            Fontid = 11;
            Colorid = Color.WHITE;
            oriantation = LANDSCAPE;
            nbr_photo_to_take = 4;


        }

        // theme14 and theme15 share the same landscape layout and settings. They differ only in
        // the photo count, 2 here against 1 below, so the count is what tells them apart.
        if (theme.equals("theme14")) {

            drawable_background = R.drawable.bkg6;
            layout_recap = R.layout.recap_photo_1x_land;
            Fontid = 1;
            Colorid = Color.BLACK;
            TextSize =-10;
            oriantation = LANDSCAPE;
            nbr_photo_to_take = 2;


        }


        if (theme.equals("theme15")) {

            drawable_background = R.drawable.bkg6;
            layout_recap = R.layout.recap_photo_1x_land;
            Fontid = 1;
            Colorid = Color.BLACK;
            TextSize =-10;
            oriantation = LANDSCAPE;
            nbr_photo_to_take = 1;



        }

        // Same background, font and color as theme11, but with a layout for three pictures.
        // nbr_photo_to_take drops to 3 to match.
        if (theme.equals("theme16")) {

            drawable_background = R.drawable.bkg7;
            layout_recap = R.layout.recap_photo_white_double_3pics;
            Fontid = 9;
            Colorid = Color.BLACK;
            TextSize =-10;

            oriantation = PORTRAIT;
            nbr_photo_to_take = 3;


        }

        if (theme.equals("theme17")) {

            drawable_background = R.drawable.bkg7;
            layout_recap = R.layout.recap_photo_white_double_no_cinema;
            Fontid = 9;
            Colorid = Color.BLACK;
            TextSize =-10;
            oriantation = PORTRAIT;
            nbr_photo_to_take = 4;


        }

        if (theme.equals("theme18")) {

            drawable_background = R.drawable.bkg7;
            layout_recap = R.layout.recap_photo_white_double_no_cinema_3pics;
            Fontid = 9;
            Colorid = Color.BLACK;
            TextSize =-10;
            oriantation = PORTRAIT;
            nbr_photo_to_take = 3;

        }
        // Landscape version of the white double-strip style with three photos; theme20 below keeps
        // the same values but asks for two.
        if (theme.equals("theme19")) {

            drawable_background = R.drawable.bkg7;
            layout_recap = R.layout.recap_photo_double_land;
            Fontid = 9;
            Colorid = Color.BLACK;
            TextSize =-10;

            oriantation = LANDSCAPE;
            nbr_photo_to_take = 3;


        }
        if (theme.equals("theme20")) {

            drawable_background = R.drawable.bkg7;
            layout_recap = R.layout.recap_photo_double_land_2pics;
            Fontid = 9;
            Colorid = Color.BLACK;
            TextSize =-10;

            oriantation = LANDSCAPE;
            nbr_photo_to_take = 2;


        }

        // theme21 and theme22 use the single-picture layout on a blackboard background. They ask
        // for 2 and 1 photos respectively, with every other field equal.
        if (theme.equals("theme21")) {

            drawable_background = R.drawable.tableaunoir;
            layout_recap = R.layout.recap_photo_x1;
            Fontid = 9;
            Colorid = Color.WHITE;
            TextSize =-10;
            oriantation = PORTRAIT;
            nbr_photo_to_take = 2;


        }

        if (theme.equals("theme22")) {

            drawable_background = R.drawable.tableaunoir;
            layout_recap = R.layout.recap_photo_x1;
            Fontid = 9;
            Colorid = Color.WHITE;
            TextSize =-10;
            oriantation = PORTRAIT;
            nbr_photo_to_take = 1;


        }

        // A landscape rope layout variant that uses font 9 and TextSize -10 rather than the font
        // 11 used by theme12.
        if (theme.equals("theme23")) {

            drawable_background = R.drawable.tableaunoir;
            layout_recap = R.layout.recap_photo_rope_land_no_rotation;
            Fontid = 9;
            Colorid = Color.WHITE;
            TextSize =-10;
            oriantation = LANDSCAPE;
            nbr_photo_to_take = 4;
        }

        if (theme.equals("theme24")) {

            drawable_background = R.drawable.bkg6;
            layout_recap = R.layout.recap_photo_land_no_rotation;
            Fontid = 1;
            Colorid = Color.BLACK;

            TextSize =-10;
            oriantation = LANDSCAPE;
            nbr_photo_to_take = 4;
        }


        // Portrait rope variant with three photos, matching theme2 except for its layout id.
        if (theme.equals("theme25")) {

            drawable_background = R.drawable.tableaunoir;
            layout_recap = R.layout.recap_photo_rope_no_rotation;
            Fontid = 11;
            Colorid = Color.WHITE;
            oriantation = PORTRAIT;
            nbr_photo_to_take = 3;
        }


        // theme26 and theme52 assign exactly the same values, so either name produces an identical
        // set of fields.
        if (theme.equals("theme26")) {

            drawable_background = R.drawable.theme4f;
            layout_recap = R.layout.recap_photo_no_rotation;
            Fontid = 3;
            Colorid = Color.WHITE;
            oriantation = PORTRAIT;
            nbr_photo_to_take = 4;
        }

        if (theme.equals("theme27")) {

            drawable_background = R.drawable.bkg6;
            layout_recap = R.layout.recap_photo_1x_land_full;
            Fontid = 1;
            Colorid = Color.BLACK;

            TextSize =-10;
            oriantation = LANDSCAPE;
            nbr_photo_to_take = 4;
        }


        if (theme.equals("theme28")) {

            drawable_background = R.drawable.tableaunoir;
            layout_recap = R.layout.recap_photo_x1_full;
            Fontid = 9;
            Colorid = Color.WHITE;
            TextSize =-10;
            oriantation = PORTRAIT;
            nbr_photo_to_take = 4;
        }

        // TextSize -15 is among the strongest reductions in the list, paired with font 14 and
        // three photos in landscape.
        if (theme.equals("theme29")) {

            drawable_background = R.drawable.bkg_orange;
            layout_recap = R.layout.recap_photo_land_halloween;
            Fontid = 14;
            Colorid = Color.BLACK;
            TextSize =-15;

            oriantation = LANDSCAPE;
            nbr_photo_to_take = 3;


        }
        // The portrait sibling of theme29 shares background and font but leaves TextSize at 0 and
        // switches to white text with four photos.
        if (theme.equals("theme30")) {

            drawable_background = R.drawable.bkg_orange;
            layout_recap = R.layout.recap_photo_halloween;
            Fontid = 14;
            Colorid = Color.WHITE;
            oriantation = PORTRAIT;
            nbr_photo_to_take = 4;
        }


        if (theme.equals("theme31")) {

            drawable_background = R.drawable.tableaunoir;
            layout_recap = R.layout.recap_photo_rope_land_tampon_centre;
            Fontid = 11;
            Colorid = Color.WHITE;
            oriantation = LANDSCAPE;
            nbr_photo_to_take = 4;
        }

        if (theme.equals("theme32")) {

            drawable_background = R.drawable.tableaunoir;
            layout_recap = R.layout.recap_photo_rope_land_no_rotation_tampon_centre;
            Fontid = 9;
            Colorid = Color.WHITE;
            TextSize =-10;
            oriantation = LANDSCAPE;
            nbr_photo_to_take = 4;


        }

        // Font 5 is used only by this theme. It pairs with TextSize -15, black text and three
        // photos in landscape.
        if (theme.equals("theme33")) {

            drawable_background = R.drawable.background_cinema;
            layout_recap = R.layout.recap_photo_land_cinema2;
            Fontid = 5;
            Colorid = Color.BLACK;

            TextSize =-15;
            oriantation = LANDSCAPE;
            nbr_photo_to_take = 3;

        }
        if (theme.equals("theme34")) {

            drawable_background = R.drawable.red_fonce;
            layout_recap = R.layout.recap_photo_land_noel1;
            Fontid = 9;
            Colorid = Color.WHITE;
            TextSize =-5;
            oriantation = LANDSCAPE;
            nbr_photo_to_take = 3;

        }
        if (theme.equals("theme35")) {

            drawable_background = R.drawable.bkg7;
            layout_recap = R.layout.recap_photo_noel1;
            Fontid = 9;
            Colorid = Color.BLACK;
            oriantation = PORTRAIT;
            nbr_photo_to_take = 4;


        }

        // theme36 and theme37 pair a bokeh background with font 9 in black. The landscape one
        // takes 3 photos and the portrait one takes 4.
        if (theme.equals("theme36")) {

            drawable_background = R.drawable.bokeh_1;
            layout_recap = R.layout.recap_photo_land_2018;
            Fontid = 9;
            Colorid = Color.BLACK;
            oriantation = LANDSCAPE;
            nbr_photo_to_take = 3;


        }
        if (theme.equals("theme37")) {

            drawable_background = R.drawable.bokeh_2;
            layout_recap = R.layout.recap_photo_2018;
            Fontid = 9;
            Colorid = Color.BLACK;
            oriantation = PORTRAIT;
            nbr_photo_to_take = 4;


        }
        // theme38 and theme39 differ only in layout id. Both use font 12 in white on the same dark
        // red background.
        if (theme.equals("theme38")) {

            drawable_background = R.drawable.red_fonce;
            layout_recap = R.layout.recap_photo_music;
            Fontid = 12;
            Colorid = Color.WHITE;
            oriantation = PORTRAIT;
            nbr_photo_to_take = 4;


        }

        if (theme.equals("theme39")) {

            drawable_background = R.drawable.red_fonce;
            layout_recap = R.layout.recap_photo_music2;
            Fontid = 12;
            Colorid = Color.WHITE;
            oriantation = PORTRAIT;
            nbr_photo_to_take = 4;


        }

        if (theme.equals("theme40")) {

            drawable_background = R.drawable.bkg7;
            layout_recap = R.layout.recap_photo_x4_white;
            Fontid = 3;
            Colorid = Color.BLACK;
            oriantation = PORTRAIT;
            nbr_photo_to_take = 4;


        }

        if (theme.equals("theme40")) {

            drawable_background = R.drawable.bkg7;
            layout_recap = R.layout.recap_photo_x4_white;
            Fontid = 3;
            Colorid = Color.BLACK;
            oriantation = PORTRAIT;
            nbr_photo_to_take = 4;


        }

        // Landscape layout with the largest TextSize in the list, 8. It keeps the photo count at 4
        // even though the layout name mentions two pictures.
        if (theme.equals("theme41")) {

            drawable_background = R.drawable.wall;
            layout_recap = R.layout.recap_photo_big_background_2pics;
            Fontid = 11;
            Colorid = Color.WHITE;
            oriantation = LANDSCAPE;
            nbr_photo_to_take = 4;
            TextSize =8;

        }


        if (theme.equals("theme42")) {

            drawable_background = R.drawable.backgroundgris;
            layout_recap = R.layout.recap_photo_rope_gold;
            Fontid = 13;

            // Color.parseColor turns "#RRGGBB" into an opaque ARGB int by adding alpha 0xFF,
            // giving 0xFF4A342F here. A malformed string would make it throw
            // IllegalArgumentException and abort the constructor.
            Colorid = Color.parseColor ("#4a342f");
            oriantation = PORTRAIT;
            // Two statements share this line: three photos and a small positive TextSize of 1.
            nbr_photo_to_take = 3; TextSize =1;

        }

        if (theme.equals("theme43")) {
            drawable_background = R.drawable.backgroundgris;
            layout_recap = R.layout.recap_photo_rope_land_gold;
            Fontid = 13;

            Colorid = Color.parseColor ("#4a342f");
            oriantation = LANDSCAPE;
            nbr_photo_to_take = 3; TextSize =1;

        }


        // theme44 and theme45 share font 17 in white on dark red. The landscape one adds TextSize
        // -15 and drops to three photos.
        if (theme.equals("theme44")) {

            drawable_background = R.drawable.red_fonce;
            layout_recap = R.layout.recap_photo_mardi_gras;
            Fontid = 17;
            Colorid = Color.WHITE;
            oriantation = PORTRAIT;
            nbr_photo_to_take = 4;

        }


        if (theme.equals("theme45")) {

            drawable_background = R.drawable.red_fonce;
            layout_recap = R.layout.recap_photo_land_mardi_gras;
            Fontid = 17;
            Colorid = Color.WHITE;
            TextSize =-15;
            oriantation = LANDSCAPE;
            nbr_photo_to_take = 3;

        }



        // theme46 assigns the same values as theme13, so the two names give identical themes.
        if (theme.equals("theme46")) {

            drawable_background = R.drawable.tableaunoir;
            layout_recap = R.layout.recap_photo_4x_land;
            Fontid = 11;
            Colorid = Color.WHITE;
            oriantation = LANDSCAPE;
            nbr_photo_to_take = 4;


        }

        // theme47 and theme48 share font 11 in black. They differ in background, orientation and
        // photo count (4 portrait against 3 landscape).
        if (theme.equals("theme47")) {

            drawable_background = R.drawable.blanc;
            layout_recap = R.layout.recap_photo_st_patrick;
            Fontid = 11;
            Colorid = Color.BLACK;
            oriantation = PORTRAIT;
            nbr_photo_to_take = 4;


        }

        if (theme.equals("theme48")) {

            drawable_background = R.drawable.bkg7;
            layout_recap = R.layout.recap_photo_land_st_patrick;
            Fontid = 11;
            Colorid = Color.BLACK;
            oriantation = LANDSCAPE;
            nbr_photo_to_take = 3;
        }


        if (theme.equals("theme49")) {

            drawable_background = R.drawable.viloet;
            layout_recap = R.layout.recap_photo_x4_echappe;
            Fontid = 16;
            Colorid = Color.parseColor ("#372248");
            oriantation = PORTRAIT;
            nbr_photo_to_take = 4;
            // The \n escapes split the title into four lines. Whatever draws it must allow a
            // multi-line title.
            default_titre = "Souvenir du \nFestival \nHorizon Nord \n31 mai / 3 juin 2018";
            TextSize = -12;
        }

        // Same layout and title as theme49 on a different background. It uses font 21 and the
        // smallest TextSize in the list, -17.
        if (theme.equals("theme50")) {
            drawable_background = R.drawable.blanc;
            layout_recap = R.layout.recap_photo_x4_echappe;
            Fontid = 21;
            Colorid = Color.parseColor ("#372248");
            oriantation = PORTRAIT;
            nbr_photo_to_take = 4;
            default_titre = "Souvenir du \nFestival \nHorizon Nord \n31 mai / 3 juin 2018";
            TextSize = -17;
        }

        if (theme.equals("theme51")) {
            drawable_background = R.drawable.viloet;
            layout_recap = R.layout.recap_photo_x4_echappe3;
            Fontid = 15;
            Colorid = Color.parseColor ("#372248");
            oriantation = PORTRAIT;
            nbr_photo_to_take = 4;
            // Here the first two words share a line, so the title has three lines instead of four.
            default_titre = "Souvenir du Festival \nHorizon Nord \n31 mai / 3 juin 2018";
            TextSize = -12;
        }

        if (theme.equals("theme52")) {

            drawable_background = R.drawable.theme4f;
            layout_recap = R.layout.recap_photo_no_rotation;
            Fontid = 3;
            Colorid = Color.WHITE;
            oriantation = PORTRAIT;
            nbr_photo_to_take = 4;
        }

        // The assignments here are out of the usual order, with Fontid last. Since each line
        // writes a distinct field, the result is the same as any other order.
        if (theme.equals("theme53")) {

            drawable_background = R.drawable.blanc;
            layout_recap = R.layout.recap_photo_3x_land;
            // parseColor on "#158799" yields 0xFF158799, an opaque color, because parseColor adds
            // a full alpha byte to six-digit strings.
            Colorid = Color.parseColor ("#158799");
            oriantation = LANDSCAPE;
            default_titre = "Happy \nBirthday \nPhotoboothMini";
            nbr_photo_to_take = 3;TextSize =-2;
            Fontid = 17;
        }

        if (theme.equals("theme54")) {

            drawable_background = R.drawable.blanc;
            layout_recap = R.layout.recap_photo_kids;
            Fontid = 15;
            Colorid = Color.parseColor ("#372248");

            oriantation = PORTRAIT;
            nbr_photo_to_take = 4;
            default_titre = "Happy \nBirthday \nPhotoboothMini";
            TextSize = -10;
        }

        // theme55 assigns exactly the same values as theme18, so both names produce equal fields.
        if (theme.equals("theme55")) {

            drawable_background = R.drawable.bkg7;
            layout_recap = R.layout.recap_photo_white_double_no_cinema_3pics;
            Fontid = 9;
            Colorid = Color.BLACK;
            TextSize =-10;
            oriantation = PORTRAIT;
            nbr_photo_to_take = 3;

        }

        if (theme.equals("theme56")) {

            drawable_background = R.drawable.theme5f;
            layout_recap = R.layout.recap_photo_travel_land;
            Fontid = 11;
            Colorid = Color.WHITE;
            oriantation = LANDSCAPE;
            nbr_photo_to_take = 4;


        }

        // Same fields as theme13 except for the layout id, which points at a custom landscape
        // layout.
        if (theme.equals("theme57")) {

            drawable_background = R.drawable.tableaunoir;
            layout_recap = R.layout.recap_photo_4x_land_custom;
            Fontid = 11;
            Colorid = Color.WHITE;
            oriantation = LANDSCAPE;
            nbr_photo_to_take = 4;


        }

        if (theme.equals("theme58")) {

            drawable_background = R.drawable.blanc;
            layout_recap = R.layout.recap_photo_x4_echappe_avion;
            Fontid = 21;
            Colorid = Color.parseColor ("#372248");
            oriantation = PORTRAIT;
            nbr_photo_to_take = 4;
            // The title contains a \n and no TextSize is set, so this theme keeps the default
            // TextSize of 0.
            default_titre = "Scène Exemple airlines\n vous souhaite un bon spectacle!";
        }

        // theme59, theme60 and theme61 share font 22, the parsed color, TextSize 5, landscape and
        // three photos. theme60 and theme61 also share the layout, so only their backgrounds
        // differ.
        if (theme.equals("theme59")) {

            drawable_background = R.drawable.noel__2018;
            layout_recap = R.layout.recap_photo__chrismas_2019;
            Fontid = 22;
            Colorid = Color.parseColor ("#FB0644");
            TextSize =5;
            oriantation = LANDSCAPE;
            nbr_photo_to_take = 3;

        }

        if (theme.equals("theme60")) {

            drawable_background = R.drawable.snow;
            layout_recap = R.layout.recap_photo_3_curvy_2019;
            Fontid = 22;
            Colorid = Color.parseColor ("#FB0644");
            TextSize =5;
            oriantation = LANDSCAPE;
            nbr_photo_to_take = 3;

        }

        if (theme.equals("theme61")) {

            drawable_background = R.drawable.snow_bright;
            layout_recap = R.layout.recap_photo_3_curvy_2019;
            Fontid = 22;
            Colorid = Color.parseColor ("#FB0644");
            TextSize =5;
            oriantation = LANDSCAPE;
            nbr_photo_to_take = 3;

        }



        if (theme.equals("theme62")) {

            drawable_background = R.drawable.blanc;
            layout_recap = R.layout.recap_photo_wedding_4x2;
            Fontid = 18;
            // "#000000" parses to 0xFF000000, the same int as Color.BLACK. The explicit TextSize =
            // 0 only repeats the initializer.
            Colorid = Color.parseColor ("#000000");
            TextSize =0;
            oriantation = LANDSCAPE;
            nbr_photo_to_take = 4;

        }

        if (theme.equals("theme63")) {

            drawable_background = R.drawable.blanc;
            layout_recap = R.layout.recap_photo_wedding_3x2;
            Fontid = 6;
            Colorid = Color.parseColor ("#000000");
            // The title string and a TextSize of 0 share one line. The title uses \n to split into
            // two lines.
            default_titre = "Photobooth\nMini";TextSize =0;
            oriantation = LANDSCAPE;
            nbr_photo_to_take = 3;

        }


        // Portrait retirement theme with four photos. theme65 below is its landscape partner with
        // three photos and the same font, color, title and TextSize.
        if (theme.equals("theme64")) {

            drawable_background = R.drawable.blanc;
            layout_recap = R.layout.recap_photo_retirement;
            Fontid = 15;
            Colorid = Color.parseColor ("#d03d4f");
            oriantation = PORTRAIT;
            nbr_photo_to_take = 4;
            default_titre = "Happy Retirement PhotoboothMini";
            TextSize = -4;
        }

        if (theme.equals("theme65")) {

            drawable_background = R.drawable.blanc;
            layout_recap = R.layout.recap_photo_retirement_land;
            Colorid = Color.WHITE;
            oriantation = LANDSCAPE;
            // Colorid is assigned twice in this block. This second assignment runs last, so the
            // stored color is the parsed value 0xFFD03D4F and the earlier Color.WHITE has no
            // effect.
            Colorid = Color.parseColor ("#d03d4f");
            default_titre = "Happy Retirement PhotoboothMini";
            nbr_photo_to_take = 3;TextSize =-4;
            Fontid = 15;
        }




        // Font 25 is used only by this theme. It pairs with a fixed default title and TextSize -8.
        if (theme.equals("theme66")) {

            drawable_background = R.drawable.bg_wedding_david;
            layout_recap = R.layout.recap_photo_white_double_wedding;
            Fontid = 25;
            Colorid = Color.parseColor ("#000000");
            oriantation = PORTRAIT;
            nbr_photo_to_take = 4;
            default_titre = "Alice & Bob";
            TextSize = -8;
        }

        // The last name this constructor recognises. Any other string, such as "theme68", leaves
        // every field at its initializer.
        if (theme.equals("theme67")) {

            drawable_background = R.drawable.tableaunoir;
            layout_recap = R.layout.recap_photo_rope_instagram;
            Fontid = 11;
            Colorid = Color.WHITE;
            oriantation = PORTRAIT;
            nbr_photo_to_take = 3;
        }

    }

    // Builds the theme from its index (0 .. 67)
    public Theme (int idtheme){
        // The index is copied into i and compared with ==, so any int is accepted. A negative
        // value or one above 67 simply matches no block.
        int i = idtheme;


        // Each numbered block leaves the same field values as the string constructor does for
        // "theme" followed by that number. For example, 14 and "theme14" both give two photos in
        // landscape, so the two lists must be edited together to stay in step.
        if (i==1){

            drawable_background = R.drawable.bkg6;
            layout_recap = R.layout.recap_photo;

            Fontid = 1;
            Colorid = Color.BLACK;
            TextSize = -10;

            oriantation = PORTRAIT;
            nbr_photo_to_take = 4;
        }
        if (i==0){

            drawable_background = R.drawable.bkg7;
            layout_recap = R.layout.recap_photo_white;
            Fontid = 9;
            Colorid = Color.BLACK;
            oriantation = PORTRAIT;
            nbr_photo_to_take = 4;

        }

        if (i==2){

            drawable_background = R.drawable.tableaunoir;
            layout_recap = R.layout.recap_photo_rope;
            Fontid = 11;
            Colorid = Color.WHITE;
            oriantation = PORTRAIT;
            nbr_photo_to_take = 3;

        }

        if (i==3){

            drawable_background = R.drawable.imagenoir;
            layout_recap = R.layout.recap_photo_x4;
            Fontid = 3;
            Colorid = Color.WHITE;
            oriantation = PORTRAIT;
            nbr_photo_to_take = 4;

        }
        if (i==4){



            drawable_background = R.drawable.theme4f;
            layout_recap = R.layout.recap_photo_x4;
            Fontid = 3;
            Colorid = Color.WHITE;
            oriantation = PORTRAIT;
            nbr_photo_to_take = 4;

        }
        // This block does not assign oriantation. It still ends up PORTRAIT because the field
        // initializer already set it, which matches the string block for "theme5".
        if (i==5){

            drawable_background = R.drawable.theme5f;
            layout_recap = R.layout.recap_photo;
            Fontid = 1;
            Colorid = Color.BLACK;
            nbr_photo_to_take = 4;
        }

        if (i==6){

            drawable_background = R.drawable.bg_dark;
            layout_recap = R.layout.recap_photo;
            Fontid = 1;
            Colorid = Color.WHITE;
            oriantation = PORTRAIT;
            nbr_photo_to_take = 4;


        }
        if (i==7){

            drawable_background = R.drawable.theme7f;
            layout_recap = R.layout.recap_photo_old;
            Fontid = 1;
            Colorid = Color.RED;
            oriantation = PORTRAIT;
            nbr_photo_to_take = 4;

        }

        // Same values as index 0 except for the layout id and TextSize -10.
        if (i==8){

            drawable_background = R.drawable.bkg7;
            layout_recap = R.layout.recap_photo_white_v2;
            Fontid = 9;
            Colorid = Color.BLACK;
            TextSize = -10;

            oriantation = PORTRAIT;
            nbr_photo_to_take = 4;
        }
        if (i==9){

            drawable_background = R.drawable.bg_dark;
            layout_recap = R.layout.recap_photo_land;
            Fontid = 1;
            Colorid = Color.BLACK;
            TextSize = -10;

            oriantation = LANDSCAPE;
            nbr_photo_to_take = 4;


        }
        if (i==10){


            drawable_background = R.drawable.red_dots;
            layout_recap = R.layout.recap_photo;
            Fontid = 1;
            Colorid = Color.BLACK;

            TextSize = -5;
            oriantation = PORTRAIT;
            nbr_photo_to_take = 4;

        }


        if (i==11){


            drawable_background = R.drawable.bkg7;
            layout_recap = R.layout.recap_photo_white_double;
            Fontid = 9;
            Colorid = Color.BLACK;
            TextSize = -10;

            oriantation = PORTRAIT;
            nbr_photo_to_take = 4;

        }


        // Index 12 gives the landscape rope layout with four photos. It shares background, font
        // and color with index 2, which is portrait with three.
        if (i==12){


            drawable_background = R.drawable.tableaunoir;
            layout_recap = R.layout.recap_photo_rope_land;
            Fontid = 11;
            Colorid = Color.WHITE;
            oriantation = LANDSCAPE;
            nbr_photo_to_take = 4;
        }


        if (i==13){


            drawable_background = R.drawable.tableaunoir;
            layout_recap = R.layout.recap_photo_4x_land;
            Fontid = 11;
            Colorid = Color.WHITE;
            oriantation = LANDSCAPE;
            nbr_photo_to_take = 4;

        }
        if (i==14){


            drawable_background = R.drawable.bkg6;
            layout_recap = R.layout.recap_photo_1x_land;
            Fontid = 1;
            Colorid = Color.BLACK;
            TextSize = -10;
            oriantation = LANDSCAPE;
            nbr_photo_to_take = 2;


        }


        // Index 15 is the only landscape theme in this list that asks for a single photo.
        if (i==15){


            drawable_background = R.drawable.bkg6;
            layout_recap = R.layout.recap_photo_1x_land;
            Fontid = 1;
            Colorid = Color.BLACK;
            TextSize = -10;
            oriantation = LANDSCAPE;
            nbr_photo_to_take = 1;


        }
        if (i==16){

            drawable_background = R.drawable.bkg7;
            layout_recap = R.layout.recap_photo_white_double_3pics;
            Fontid = 9;
            Colorid = Color.BLACK;
            TextSize = -10;

            oriantation = PORTRAIT;
            nbr_photo_to_take = 3;


        }

        if (i==17){

            drawable_background = R.drawable.bkg7;
            layout_recap = R.layout.recap_photo_white_double_no_cinema;
            Fontid = 9;
            Colorid = Color.BLACK;
            TextSize = -10;
            oriantation = PORTRAIT;
            nbr_photo_to_take = 4;


        }


        if (i==18){

            drawable_background = R.drawable.bkg7;
            layout_recap = R.layout.recap_photo_white_double_no_cinema_3pics;
            Fontid = 9;
            Colorid = Color.BLACK;
            TextSize = -10;
            oriantation = PORTRAIT;
            nbr_photo_to_take = 3;
        }
        if (i==19){

            drawable_background = R.drawable.bkg7;
            layout_recap = R.layout.recap_photo_double_land;
            Fontid = 9;
            Colorid = Color.BLACK;
            TextSize = -10;

            oriantation = LANDSCAPE;
            nbr_photo_to_take = 3;


        }
        if (i==20){

            drawable_background = R.drawable.bkg7;
            layout_recap = R.layout.recap_photo_double_land_2pics;
            Fontid = 9;
            Colorid = Color.BLACK;
            TextSize = -10;

            oriantation = LANDSCAPE;
            nbr_photo_to_take = 2;


        }

        // Index 21 asks for two photos and index 22 for one. Both use the single-picture layout on
        // the blackboard background.
        if (i==21){


            drawable_background = R.drawable.tableaunoir;
            layout_recap = R.layout.recap_photo_x1;
            Fontid = 9;
            Colorid = Color.WHITE;
            TextSize = -10;
            oriantation = PORTRAIT;
            nbr_photo_to_take = 2;
        }

        if (i==22){


            drawable_background = R.drawable.tableaunoir;
            layout_recap = R.layout.recap_photo_x1;
            Fontid = 9;
            Colorid = Color.WHITE;
            TextSize = -10;

            oriantation = PORTRAIT;
            nbr_photo_to_take = 1;


        }

        if (i==23){

            drawable_background = R.drawable.tableaunoir;
            layout_recap = R.layout.recap_photo_rope_land_no_rotation;
            Fontid = 9;
            Colorid = Color.WHITE;
            TextSize = -10;
            oriantation = LANDSCAPE;
            nbr_photo_to_take = 4;

        }
        // Landscape theme on the bkg6 background with a layout whose name says no rotation. The
        // font, color and TextSize are the same as index 1.
        if (i==24){

            drawable_background = R.drawable.bkg6;
            layout_recap = R.layout.recap_photo_land_no_rotation;
            Fontid = 1;
            Colorid = Color.BLACK;
            TextSize = -10;
            oriantation = LANDSCAPE;
            nbr_photo_to_take = 4;

        }

        if (i==25){
            drawable_background = R.drawable.tableaunoir;
            layout_recap = R.layout.recap_photo_rope_no_rotation;
            Fontid = 11;
            Colorid = Color.WHITE;
            oriantation = PORTRAIT;
            nbr_photo_to_take = 3;

        }

        // Index 26 and index 52 leave identical fields, so a caller cannot tell them apart from
        // the resulting Theme.
        if (i==26){

            drawable_background = R.drawable.theme4f;
            layout_recap = R.layout.recap_photo_no_rotation;
            Fontid = 3;
            Colorid = Color.WHITE;
            oriantation = PORTRAIT;
            nbr_photo_to_take = 4;


        }

        if (i==27){

            drawable_background = R.drawable.bkg6;
            layout_recap = R.layout.recap_photo_1x_land_full;
            Fontid = 1;
            Colorid = Color.BLACK;
            TextSize = -10;
            oriantation = LANDSCAPE;
            nbr_photo_to_take = 4;

        }

        if (i==28){

            drawable_background = R.drawable.tableaunoir;
            layout_recap = R.layout.recap_photo_x1_full;
            Fontid = 9;
            Colorid = Color.WHITE;
            TextSize = -10;
            oriantation = PORTRAIT;
            nbr_photo_to_take = 4;

        }

        // The TextSize of -15 is written without spaces here but has the same value as the string
        // constructor's block.
        if (i==29){


            drawable_background = R.drawable.bkg_orange;
            layout_recap = R.layout.recap_photo_land_halloween;
            Fontid = 14;
            Colorid = Color.BLACK;
            TextSize =-15;

            oriantation = LANDSCAPE;
            nbr_photo_to_take = 3;

        }

        if (i==30){

            drawable_background = R.drawable.bkg_orange;
            layout_recap = R.layout.recap_photo_halloween;
            Fontid = 14;
            Colorid = Color.WHITE;
            oriantation = PORTRAIT;
            nbr_photo_to_take = 4;

        }



        if (i==31){

            drawable_background = R.drawable.tableaunoir;
            layout_recap = R.layout.recap_photo_rope_land_tampon_centre;
            Fontid = 11;
            Colorid = Color.WHITE;
            oriantation = LANDSCAPE;
            nbr_photo_to_take = 4;

        }

        // Font 9 with TextSize -10 on the blackboard background. Index 31 uses font 11 with no
        // TextSize on the same background.
        if (i==32){

            drawable_background = R.drawable.tableaunoir;
            layout_recap = R.layout.recap_photo_rope_land_no_rotation_tampon_centre;
            Fontid = 9;
            Colorid = Color.WHITE;
            TextSize = -10;
            oriantation = LANDSCAPE;
            nbr_photo_to_take = 4;


        }


        // The cinema background theme: font 5, black text, TextSize -15, landscape, three photos.
        if (i==33){

            drawable_background = R.drawable.background_cinema;
            layout_recap = R.layout.recap_photo_land_cinema2;
            Fontid = 5;
            Colorid = Color.BLACK;

            TextSize =-15;
            oriantation = LANDSCAPE;
            nbr_photo_to_take = 3;

        }

        if (i==34){

            drawable_background = R.drawable.red_fonce;
            layout_recap = R.layout.recap_photo_land_noel1;
            Fontid = 9;
            Colorid = Color.WHITE;
            TextSize =-5;
            oriantation = LANDSCAPE;
            nbr_photo_to_take = 3;

        }
        // Index 34 (landscape, white, three photos) and index 35 (portrait, black, four photos)
        // share only font 9.
        if (i==35){

            drawable_background = R.drawable.bkg7;
            layout_recap = R.layout.recap_photo_noel1;
            Fontid = 9;
            Colorid = Color.BLACK;
            oriantation = PORTRAIT;
            nbr_photo_to_take = 4;

        }

        if (i==36){

            drawable_background = R.drawable.bokeh_1;
            layout_recap = R.layout.recap_photo_land_2018;
            Fontid = 9;
            Colorid = Color.BLACK;
            oriantation = LANDSCAPE;
            nbr_photo_to_take = 3;

        }
        if (i==37){

            drawable_background = R.drawable.bokeh_2;
            layout_recap = R.layout.recap_photo_2018;
            Fontid = 9;
            Colorid = Color.BLACK;
            oriantation = PORTRAIT;
            nbr_photo_to_take = 4;

        }
        if (i==38){

            drawable_background = R.drawable.red_fonce;
            layout_recap = R.layout.recap_photo_music;
            Fontid = 12;
            Colorid = Color.WHITE;
            oriantation = PORTRAIT;
            nbr_photo_to_take = 4;

        }

        if (i==39){

            drawable_background = R.drawable.red_fonce;
            layout_recap = R.layout.recap_photo_music2;
            Fontid = 12;
            Colorid = Color.WHITE;
            oriantation = PORTRAIT;
            nbr_photo_to_take = 4;

        }

        // Index 40 gives black text on the bkg7 background with font 3 and four photos in
        // portrait.
        if (i==40){

            drawable_background = R.drawable.bkg7;
            layout_recap = R.layout.recap_photo_x4_white;
            Fontid = 3;
            Colorid = Color.BLACK;
            oriantation = PORTRAIT;
            nbr_photo_to_take = 4;

        }
        if (i==41){

            drawable_background = R.drawable.wall;
            layout_recap = R.layout.recap_photo_big_background_2pics;
            Fontid = 11;
            Colorid = Color.WHITE;
            oriantation = LANDSCAPE;
            nbr_photo_to_take = 4;
            TextSize =8;

        }


        // parseColor adds a full alpha byte to the six-digit hex string, so Colorid becomes
        // 0xFF4A342F, the same int the string constructor stores.
        if (i==42){

            drawable_background = R.drawable.backgroundgris;
            layout_recap = R.layout.recap_photo_rope_gold;
            Fontid = 13;

            Colorid = Color.parseColor ("#4a342f");
            oriantation = PORTRAIT;
            nbr_photo_to_take = 3; TextSize =1;

        }

        if (i==43){

            drawable_background = R.drawable.backgroundgris;
            layout_recap = R.layout.recap_photo_rope_land_gold;
            Fontid = 13;

            Colorid = Color.parseColor ("#4a342f");
            oriantation = LANDSCAPE;
            nbr_photo_to_take = 3; TextSize =1;

        }

        if (i==44){

            drawable_background = R.drawable.red_fonce;
            layout_recap = R.layout.recap_photo_mardi_gras;
            Fontid = 17;
            Colorid = Color.WHITE;
            oriantation = PORTRAIT;
            nbr_photo_to_take = 4;

        }


        if (i==45){

            drawable_background = R.drawable.red_fonce;
            layout_recap = R.layout.recap_photo_land_mardi_gras;
            Fontid = 17;
            Colorid = Color.WHITE;
            TextSize = -15;
            oriantation = LANDSCAPE;
            nbr_photo_to_take = 3;

        }


        // Index 46 leaves the same fields as index 13.
        if (i==46){

            drawable_background = R.drawable.tableaunoir;
            layout_recap = R.layout.recap_photo_4x_land;
            Fontid = 11;
            Colorid = Color.WHITE;
            oriantation = LANDSCAPE;
            nbr_photo_to_take = 4;


        }

        if (i==47){

            drawable_background = R.drawable.blanc;
            layout_recap = R.layout.recap_photo_st_patrick;
            Fontid = 11;
            Colorid = Color.BLACK;
            oriantation = PORTRAIT;
            nbr_photo_to_take = 4;


        }

        if (i==48){

            drawable_background = R.drawable.bkg7;
            layout_recap = R.layout.recap_photo_land_st_patrick;
            Fontid = 11;
            Colorid = Color.BLACK;
            oriantation = LANDSCAPE;
            nbr_photo_to_take = 3;
        }
        // One of the few blocks that sets default_titre. The \n escapes split the stored text into
        // four lines.
        if (i==49){

            drawable_background = R.drawable.viloet;
            layout_recap = R.layout.recap_photo_x4_echappe;
            Fontid = 16;
            Colorid = Color.parseColor ("#372248");
            oriantation = PORTRAIT;
            nbr_photo_to_take = 4;
            default_titre = "Souvenir du \nFestival \nHorizon Nord \n31 mai / 3 juin 2018";
            TextSize = -12;
        }

        // The smallest TextSize in this list, -17, together with font 21 on the blanc background.
        if (i==50){
            drawable_background = R.drawable.blanc;
            layout_recap = R.layout.recap_photo_x4_echappe;
            Fontid = 21;
            Colorid = Color.parseColor ("#372248");
            oriantation = PORTRAIT;
            nbr_photo_to_take = 4;
            default_titre = "Souvenir du \nFestival \nHorizon Nord \n31 mai / 3 juin 2018";
            TextSize = -17;
        }

        if (i==51){
            drawable_background = R.drawable.viloet;
            layout_recap = R.layout.recap_photo_x4_echappe3;
            Fontid = 15;
            Colorid = Color.parseColor ("#372248");
            oriantation = PORTRAIT;
            nbr_photo_to_take = 4;
            default_titre = "Souvenir du Festival \nHorizon Nord \n31 mai / 3 juin 2018";
            TextSize = -12;
        }

        if (i==52){

            drawable_background = R.drawable.theme4f;
            layout_recap = R.layout.recap_photo_no_rotation;
            Fontid = 3;
            Colorid = Color.WHITE;
            oriantation = PORTRAIT;
            nbr_photo_to_take = 4;


        }

        if (i==53){


            drawable_background = R.drawable.blanc;
            layout_recap = R.layout.recap_photo_3x_land;
            Colorid = Color.WHITE;
            oriantation = LANDSCAPE;
            // Colorid was set to Color.WHITE two lines earlier. This later assignment overwrites
            // it, so the stored color is 0xFF158799, the same as for the name "theme53".
            Colorid = Color.parseColor ("#158799");
            default_titre = "Happy \nBirthday \nPhotoboothMini";
            nbr_photo_to_take = 3;
            TextSize =-2;
            Fontid = 17;
        }

        if (i==54){


            drawable_background = R.drawable.blanc;
            layout_recap = R.layout.recap_photo_kids;
            Fontid = 15;
            Colorid = Color.parseColor ("#372248");
            oriantation = PORTRAIT;
            nbr_photo_to_take = 4;
            default_titre = "Happy \nBirthday \nPhotoboothMini";
            TextSize = -10;

        }

        // Index 55 leaves the same fields as index 18: three photos on the no-cinema double
        // layout.
        if (i==55){


            drawable_background = R.drawable.bkg7;
            layout_recap = R.layout.recap_photo_white_double_no_cinema_3pics;
            Fontid = 9;
            Colorid = Color.BLACK;
            TextSize = -10;
            oriantation = PORTRAIT;
            nbr_photo_to_take = 3;

        }

        if (i==56){
            drawable_background = R.drawable.theme5f;
            layout_recap = R.layout.recap_photo_travel_land;
            Fontid = 11;
            Colorid = Color.WHITE;
            oriantation = LANDSCAPE;
            nbr_photo_to_take = 4;

        }
        if (i==57){

            drawable_background = R.drawable.tableaunoir;
            layout_recap = R.layout.recap_photo_4x_land_custom;
            Fontid = 11;
            Colorid = Color.WHITE;
            oriantation = LANDSCAPE;
            nbr_photo_to_take = 4;


        }

        // No TextSize assignment here, so the value stays at the initializer 0.
        if (i==58){

            drawable_background = R.drawable.blanc;
            layout_recap = R.layout.recap_photo_x4_echappe_avion;
            Fontid = 21;
            Colorid = Color.parseColor ("#372248");
            oriantation = PORTRAIT;
            nbr_photo_to_take = 4;
            default_titre = "Scène Exemple airlines\n vous souhaite un bon spectacle!";
        }

        if (i==59){

            drawable_background = R.drawable.noel__2018;
            layout_recap = R.layout.recap_photo__chrismas_2019;
            Fontid = 22;
            Colorid = Color.parseColor ("#FB0644");
            TextSize =5;
            oriantation = LANDSCAPE;
            nbr_photo_to_take = 3;

        }

        if (i==60){

            drawable_background = R.drawable.snow;
            layout_recap = R.layout.recap_photo_3_curvy_2019;
            Fontid = 22;
            Colorid = Color.parseColor ("#FB0644");
            TextSize =5;
            oriantation = LANDSCAPE;
            nbr_photo_to_take = 3;

        }

        // Identical to index 60 except for the background drawable.
        if (i==61){

            drawable_background = R.drawable.snow_bright;
            layout_recap = R.layout.recap_photo_3_curvy_2019;
            Fontid = 22;
            Colorid = Color.parseColor ("#FB0644");
            TextSize =5;
            oriantation = LANDSCAPE;
            nbr_photo_to_take = 3;

        }

        // "#000000" parses to the same int as Color.BLACK, and TextSize = 0 only repeats the
        // initializer.
        if (i==62){

            drawable_background = R.drawable.blanc;
            layout_recap = R.layout.recap_photo_wedding_4x2;
            Fontid = 18;
            Colorid = Color.parseColor ("#000000");
            TextSize =0;
            oriantation = LANDSCAPE;
            nbr_photo_to_take = 4;

        }

        if (i==63){

            drawable_background = R.drawable.blanc;
            layout_recap = R.layout.recap_photo_wedding_3x2;
            Fontid = 6;
            Colorid = Color.parseColor ("#000000");
            default_titre = "Photobooth\nMini";TextSize =0;
            oriantation = LANDSCAPE;
            nbr_photo_to_take = 3;

        }


        if (i==64){


            drawable_background = R.drawable.blanc;
            layout_recap = R.layout.recap_photo_retirement;
            Fontid = 15;
            Colorid = Color.parseColor ("#d03d4f");
            oriantation = PORTRAIT;
            nbr_photo_to_take = 4;
            default_titre = "Happy Retirement PhotoboothMini";
            TextSize = -4;
        }

        if (i==65){


            drawable_background = R.drawable.blanc;
            layout_recap = R.layout.recap_photo_retirement_land;
            Colorid = Color.WHITE;
            oriantation = LANDSCAPE;
            // Colorid is assigned Color.WHITE two lines earlier and then overwritten here, so the
            // final color is 0xFFD03D4F.
            Colorid = Color.parseColor ("#d03d4f");
            default_titre = "Happy Retirement PhotoboothMini";
            nbr_photo_to_take = 3;TextSize =-4;
            Fontid = 15;
        }


        // Font 25 appears only in this block and its string counterpart. It pairs with a fixed
        // default title and TextSize -8.
        if (i==66){


            drawable_background = R.drawable.bg_wedding_david;
            layout_recap = R.layout.recap_photo_white_double_wedding;
            Fontid = 25;
            Colorid = Color.parseColor ("#000000");
            oriantation = PORTRAIT;
            nbr_photo_to_take = 4;
            default_titre = "Alice & Bob";
            TextSize = -8;
        }

        // The highest index handled. Any value above 67, or below 0, leaves all fields at their
        // initializers, including Fontid at -1 and Colorid at 0.
        if (i==67){
            drawable_background = R.drawable.tableaunoir;
            layout_recap = R.layout.recap_photo_rope_instagram;
            Fontid = 11;
            Colorid = Color.WHITE;
            oriantation = PORTRAIT;
            nbr_photo_to_take = 3;
        }



    }
}
