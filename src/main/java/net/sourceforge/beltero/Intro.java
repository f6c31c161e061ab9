/*
 * Shows a full-screen introduction of seven slides, each pairing a string, an image, and light and
 * dark background colours. It also shows a call-to-action button labelled from R.string.end_intro
 * and a visible back button. The slide set is chosen once, from the number getSizeDefaultInt
 * returns for the screen size bucket. Buckets below 40 put each string in the slide description,
 * and the others put it in the title. Fullscreen is requested before super.onCreate runs, and the
 * button settings follow it.
 */
package net.sourceforge.beltero;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;

import com.heinrichreimersoftware.materialintro.app.IntroActivity;
import com.heinrichreimersoftware.materialintro.slide.SimpleSlide;

public class Intro extends IntroActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setFullscreen(true);
        super.onCreate(savedInstanceState);

        setButtonCtaVisible(true);
        // The second call replaces the first, so tint mode 1 is the one kept; removing the next
        // line would leave mode 2.
        setButtonCtaTintMode(2);
        setButtonCtaTintMode(1);
        setButtonCtaLabel(R.string.end_intro);
        setButtonBackVisible(true);
        // Same pattern as the tint mode: the back button ends with function 1, the value passed
        // last.
        setButtonBackFunction(2);
        setButtonBackFunction(1);

         // Small screens map to 20 and normal screens to 30, both under 40, so they take this
         // branch with the text as descriptions. Large screens (50) and any other bucket (default
         // 40) go to the title branch, since 40 is not below 40.
         if (getSizeDefaultInt(getApplicationContext())<40) {
            addSlide(new SimpleSlide.Builder()

                    .description(R.string.intro1)
                    .image(R.drawable.intro1)
                    .background(R.color.bg_screen4)
                    .backgroundDark(R.color.DARKVIOLET)
                    .scrollable(true)
                    .build());

            addSlide(new SimpleSlide.Builder()

                    .description(R.string.intro2)
                    .image(R.drawable.intro2)
                    .background(R.color.ics_green_light)
                    .backgroundDark(R.color.ics_green_dark)
                    .scrollable(true)
                    .build());

            addSlide(new SimpleSlide.Builder()

                    .description(R.string.intro3)
                    .image(R.drawable.intro3)
                    .background(R.color.TAN)
                    .backgroundDark(R.color.DARKGOLDENROD)
                    .scrollable(true)
                    .build());

            addSlide(new SimpleSlide.Builder()

                    .description(R.string.intro4)
                    .image(R.drawable.intro4)
                    .background(R.color.ics_purple_light)
                    .backgroundDark(R.color.ics_purple_dark)
                    .scrollable(true)
                    .build());

            addSlide(new SimpleSlide.Builder()

                    .description(R.string.intro5)
                    .image(R.drawable.intro5)
                    .background(R.color.ics_orange_light)
                    .backgroundDark(R.color.ics_orange_dark)
                    .scrollable(true)
                    .build());
            addSlide(new SimpleSlide.Builder()

                    .description(R.string.intro6)
                    .image(R.drawable.intro6)
                    .background(R.color.bright_blue)
                    .backgroundDark(R.color.bleu)
                    .scrollable(true)
                    .build());

            // Unlike the other six slides, the text here is passed as a String already resolved
            // with getString, not as a resource id.
            addSlide(new SimpleSlide.Builder()

                    .description(getString(R.string.intro7))
                    .image(R.drawable.intro7)
                    .background(R.color.HOTPINK)
                    .backgroundDark(R.color.PALEVIOLETRED)
                    .scrollable(true)
                    .build());

        }
        else
        {
            // Same seven images and colours in the same order as above; only the text moves from
            // the description to the title.
            addSlide(new SimpleSlide.Builder()

                    .title(R.string.intro1)
                    .image(R.drawable.intro1)
                    .background(R.color.bg_screen4)
                    .backgroundDark(R.color.DARKVIOLET)
                    .scrollable(true)
                    .build());

            addSlide(new SimpleSlide.Builder()

                    .title(R.string.intro2)
                    .image(R.drawable.intro2)
                    .background(R.color.ics_green_light)
                    .backgroundDark(R.color.ics_green_dark)
                    .scrollable(true)
                    .build());

            addSlide(new SimpleSlide.Builder()

                    .title(R.string.intro3)
                    .image(R.drawable.intro3)
                    .background(R.color.TAN)
                    .backgroundDark(R.color.DARKGOLDENROD)
                    .scrollable(true)
                    .build());

            addSlide(new SimpleSlide.Builder()

                    .title(R.string.intro4)
                    .image(R.drawable.intro4)
                    .background(R.color.ics_purple_light)
                    .backgroundDark(R.color.ics_purple_dark)
                    .scrollable(true)
                    .build());

            addSlide(new SimpleSlide.Builder()

                    .title(R.string.intro5)
                    .image(R.drawable.intro5)
                    .background(R.color.ics_orange_light)
                    .backgroundDark(R.color.ics_orange_dark)
                    .scrollable(true)
                    .build());
            addSlide(new SimpleSlide.Builder()

                    .title(R.string.intro6)
                    .image(R.drawable.intro6)
                    .background(R.color.bright_blue)
                    .backgroundDark(R.color.bleu)
                    .scrollable(true)
                    .build());

            addSlide(new SimpleSlide.Builder()

                    .title(getString(R.string.intro7))
                    .image(R.drawable.intro7)
                    .background(R.color.HOTPINK)
                    .backgroundDark(R.color.PALEVIOLETRED)
                    .scrollable(true)
                    .build());
        }

    }

    /**
     * Maps the screen size bucket to a number that the caller compares against 40; the numbers
     * serve only as thresholds for that check.
     */
    private static int getSizeDefaultInt(Context context) {
        // Kept for extra-large and undefined buckets, which no case below matches.
        int size = 40; // normal
        // screenLayout packs several flags into one int; masking with SCREENLAYOUT_SIZE_MASK keeps
        // only the size bucket, so a large screen yields SCREENLAYOUT_SIZE_LARGE whatever the
        // other bits are.
        int screenSize = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;

        switch (screenSize) {
            case Configuration.SCREENLAYOUT_SIZE_SMALL: {
                size = 20;
                break;
            }
            case Configuration.SCREENLAYOUT_SIZE_NORMAL: {
                size = 30;
                break;
            }
            case Configuration.SCREENLAYOUT_SIZE_LARGE: {
                size = 50;
                break;
            }
            // also has the possibility of SCREENLAYOUT_SIZE_XLARGE
        }
        return size;
    }

}
