/*
 * Holds a fixed, ordered list of 25 font file names in the public mItems list, filled in by the
 * constructor.
 */
package helpers;

import java.util.ArrayList;
import java.util.List;

public class FontList {

    public List<String> mItems=new ArrayList<>();
    public FontList() {
        mItems.add("angelina.ttf");
        mItems.add("feelscript.otf");
        mItems.add("jami.ttf");
        mItems.add("mistery_curse.ttf");
        mItems.add("mv_boli.ttf");
        mItems.add("perecs.ttf");
        mItems.add("scripto.ttf");
        mItems.add("sophie.ttf");
        // jami.ttf appears a second time, so it sits at both index 2 and index 8, and the list has
        // 24 distinct names.
        mItems.add("jami.ttf");
        mItems.add("valerie.ttf");
        mItems.add("virginie.ttf");
        mItems.add("erasdust.ttf");
        mItems.add("Maria_lucia.ttf");
        mItems.add("halloween.ttf");
        mItems.add("chococooky.ttf");

        mItems.add("cooljazz.ttf");
        mItems.add("droid_sans.ttf");
        mItems.add("kunstler.ttf");
        mItems.add("lucida_calligraphy_italic.ttf");
        mItems.add("palace_script_mt.ttf");
        mItems.add("Walsheim_Bold.ttf");
        mItems.add("Walsheim_Light.ttf");
        mItems.add("Walsheim_medium.ttf");
        mItems.add("Walsheim_oblique.ttf");
        mItems.add("AlexBrush.ttf");

    }
}
