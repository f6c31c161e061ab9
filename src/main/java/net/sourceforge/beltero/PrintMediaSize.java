/*
 * Translates an integer index into one of the predefined PrintAttributes.MediaSize constants. The
 * mapping is a fixed table in a single switch: the ISO A, B and C series first, then North
 * American, Chinese and Japanese sizes. Any number outside 0 to 81 gives null.
 */
package net.sourceforge.beltero;

import android.print.PrintAttributes;

public class PrintMediaSize {

    /**
     * Returns null for any number outside 0 to 81, negatives included, so callers must handle that
     * before passing the result on. The numbers are positions in the table, so changing a case
     * number changes which paper size every caller holding that number receives.
     */
    public static PrintAttributes.MediaSize getSelectedMediaSize(int media_size) {
        PrintAttributes.MediaSize pa = null;
        switch (media_size) {
            // 0 to 10 are ISO A0 through A10, so the number equals the A-series index.
            case 0:
                pa = PrintAttributes.MediaSize.ISO_A0;
                break;
            case 1:
                pa = PrintAttributes.MediaSize.ISO_A1;
                break;
            case 2:
                pa = PrintAttributes.MediaSize.ISO_A2;
                break;
            case 3:
                pa = PrintAttributes.MediaSize.ISO_A3;
                break;
            case 4:
                pa = PrintAttributes.MediaSize.ISO_A4;
                break;
            case 5:
                pa = PrintAttributes.MediaSize.ISO_A5;
                break;
            case 6:
                pa = PrintAttributes.MediaSize.ISO_A6;
                break;
            case 7:
                pa = PrintAttributes.MediaSize.ISO_A7;
                break;
            case 8:
                pa = PrintAttributes.MediaSize.ISO_A8;
                break;
            case 9:
                pa = PrintAttributes.MediaSize.ISO_A9;
                break;
            case 10:
                pa = PrintAttributes.MediaSize.ISO_A10;
                break;
            // 11 to 21 are ISO B0 through B10. The B index is the number minus 11; for example, 15
            // gives B4.
            case 11:
                pa = PrintAttributes.MediaSize.ISO_B0;
                break;
            case 12:
                pa = PrintAttributes.MediaSize.ISO_B1;
                break;
            case 13:
                pa = PrintAttributes.MediaSize.ISO_B2;
                break;
            case 14:
                pa = PrintAttributes.MediaSize.ISO_B3;
                break;
            case 15:
                pa = PrintAttributes.MediaSize.ISO_B4;
                break;
            case 16:
                pa = PrintAttributes.MediaSize.ISO_B5;
                break;
            case 17:
                pa = PrintAttributes.MediaSize.ISO_B6;
                break;
            case 18:
                pa = PrintAttributes.MediaSize.ISO_B7;
                break;
            case 19:
                pa = PrintAttributes.MediaSize.ISO_B8;
                break;
            case 20:
                pa = PrintAttributes.MediaSize.ISO_B9;
                break;
            case 21:
                pa = PrintAttributes.MediaSize.ISO_B10;
                break;
            // 22 to 32 are ISO C0 through C10. The C index is the number minus 22; for example, 26
            // gives C4.
            case 22:
                pa = PrintAttributes.MediaSize.ISO_C0;
                break;
            case 23:
                pa = PrintAttributes.MediaSize.ISO_C1;
                break;
            case 24:
                pa = PrintAttributes.MediaSize.ISO_C2;
                break;
            case 25:
                pa = PrintAttributes.MediaSize.ISO_C3;
                break;
            case 26:
                pa = PrintAttributes.MediaSize.ISO_C4;
                break;
            case 27:
                pa = PrintAttributes.MediaSize.ISO_C5;
                break;
            case 28:
                pa = PrintAttributes.MediaSize.ISO_C6;
                break;
            case 29:
                pa = PrintAttributes.MediaSize.ISO_C7;
                break;
            case 30:
                pa = PrintAttributes.MediaSize.ISO_C8;
                break;
            case 31:
                pa = PrintAttributes.MediaSize.ISO_C9;
                break;
            case 32:
                pa = PrintAttributes.MediaSize.ISO_C10;
                break;
            // 33 to 44 are North American sizes: letter and legal variants first, then ledger,
            // tabloid, the three index-card sizes, monarch, quarto and foolscap.
            case 33:
                pa = PrintAttributes.MediaSize.NA_LETTER;
                break;
            case 34:
                pa = PrintAttributes.MediaSize.NA_GOVT_LETTER;
                break;
            case 35:
                pa = PrintAttributes.MediaSize.NA_LEGAL;
                break;
            case 36:
                pa = PrintAttributes.MediaSize.NA_JUNIOR_LEGAL;
                break;
            case 37:
                pa = PrintAttributes.MediaSize.NA_LEDGER;
                break;
            case 38:
                pa = PrintAttributes.MediaSize.NA_TABLOID;
                break;
            case 39:
                pa = PrintAttributes.MediaSize.NA_INDEX_3X5;
                break;
            case 40:
                pa = PrintAttributes.MediaSize.NA_INDEX_4X6;
                break;
            case 41:
                pa = PrintAttributes.MediaSize.NA_INDEX_5X8;
                break;
            case 42:
                pa = PrintAttributes.MediaSize.NA_MONARCH;
                break;
            case 43:
                pa = PrintAttributes.MediaSize.NA_QUARTO;
                break;
            case 44:

                pa = PrintAttributes.MediaSize.NA_FOOLSCAP;
                break;
            // 45 and 46 are the two ROC sizes, 8K then 16K.
            case 45:
                pa = PrintAttributes.MediaSize.ROC_8K;
                break;
            case 46:
                pa = PrintAttributes.MediaSize.ROC_16K;
                break;
            // 47 to 56 are PRC 1 through PRC 10, so the PRC number is the case minus 46; for
            // example, 50 gives PRC 4. 57 is PRC 16K.
            case 47:
                pa = PrintAttributes.MediaSize.PRC_1;
                break;
            case 48:
                pa = PrintAttributes.MediaSize.PRC_2;
                break;
            case 49:
                pa = PrintAttributes.MediaSize.PRC_3;
                break;
            case 50:
                pa = PrintAttributes.MediaSize.PRC_4;
                break;
            case 51:
                pa = PrintAttributes.MediaSize.PRC_5;
                break;
            case 52:
                pa = PrintAttributes.MediaSize.PRC_6;
                break;
            case 53:
                pa = PrintAttributes.MediaSize.PRC_7;
                break;
            case 54:
                pa = PrintAttributes.MediaSize.PRC_8;
                break;
            case 55:
                pa = PrintAttributes.MediaSize.PRC_9;
                break;
            case 56:
                pa = PrintAttributes.MediaSize.PRC_10;
                break;
            case 57:
                pa = PrintAttributes.MediaSize.PRC_16K;
                break;
            // 58 to 60 are the three OM sizes.
            case 58:
                pa = PrintAttributes.MediaSize.OM_PA_KAI;
                break;
            case 59:
                pa = PrintAttributes.MediaSize.OM_DAI_PA_KAI;
                break;
            case 60:
                pa = PrintAttributes.MediaSize.OM_JUURO_KU_KAI;
                break;
            // 61 to 71 are JIS B sizes in descending order, B10 at 61 down to B0 at 71, unlike the
            // ascending ISO series. The JIS index is 71 minus the number; for example, 66 gives
            // B5.
            case 61:
                pa = PrintAttributes.MediaSize.JIS_B10;
                break;
            case 62:
                pa = PrintAttributes.MediaSize.JIS_B9;
                break;
            case 63:
                pa = PrintAttributes.MediaSize.JIS_B8;
                break;
            case 64:
                pa = PrintAttributes.MediaSize.JIS_B7;
                break;
            case 65:
                pa = PrintAttributes.MediaSize.JIS_B6;
                break;
            case 66:
                pa = PrintAttributes.MediaSize.JIS_B5;
                break;
            case 67:
                pa = PrintAttributes.MediaSize.JIS_B4;
                break;
            case 68:
                pa = PrintAttributes.MediaSize.JIS_B3;
                break;
            case 69:
                pa = PrintAttributes.MediaSize.JIS_B2;
                break;
            case 70:
                pa = PrintAttributes.MediaSize.JIS_B1;
                break;
            case 71:
                pa = PrintAttributes.MediaSize.JIS_B0;
                break;
            // 72 is JIS executive, the only non-B JIS size in the table.
            case 72:
                pa = PrintAttributes.MediaSize.JIS_EXEC;
                break;
            // 73 to 81 are Japanese sizes: the Chou envelopes in descending order (4, 3, 2), then
            // hagaki, oufuku, kahu, kaku 2, you 4 and photo L.
            case 73:
                pa = PrintAttributes.MediaSize.JPN_CHOU4;
                break;
            case 74:
                pa = PrintAttributes.MediaSize.JPN_CHOU3;
                break;
            case 75:
                pa = PrintAttributes.MediaSize.JPN_CHOU2;
                break;
            case 76:
                pa = PrintAttributes.MediaSize.JPN_HAGAKI;
                break;
            case 77:
                pa = PrintAttributes.MediaSize.JPN_OUFUKU;
                break;
            case 78:
                pa = PrintAttributes.MediaSize.JPN_KAHU;

                break;
            case 79:
                pa = PrintAttributes.MediaSize.JPN_KAKU2;
                break;
            case 80:
                pa = PrintAttributes.MediaSize.JPN_YOU4;
                break;
            case 81:
                pa = PrintAttributes.MediaSize.JPN_OE_PHOTO_L;
                break;
            // Unlisted numbers leave pa at null.
            default:
                break;
        }
        // Single exit: pa is null unless one of the cases above matched.
        return pa;
    }
}
