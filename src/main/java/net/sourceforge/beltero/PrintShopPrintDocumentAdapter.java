/*
 * Prints one bitmap as a single-page PDF through the Android print framework. onLayout creates a
 * PrintedPdfDocument for the attributes chosen in the print dialog and records the page count.
 * onWrite then draws the bitmap on each requested page, writes the PDF to the destination
 * descriptor and closes the document. The two calls share pdfDocument and pageCount, so onWrite
 * relies on an onLayout having run first. Placement follows the "preference_scale_fill_print"
 * preference: fit inside the page, or grow to cover it from the top-left corner.
 */
package net.sourceforge.beltero;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.pdf.PdfDocument;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.preference.PreferenceManager;
import android.print.PageRange;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintDocumentInfo;
import android.print.pdf.PrintedPdfDocument;

import java.io.FileOutputStream;
import java.io.IOException;

public class PrintShopPrintDocumentAdapter extends PrintDocumentAdapter {
    private PrintedPdfDocument pdfDocument;

    /**
     * The bitmap passed to the constructor; every write draws it again.
     */
    private Bitmap ImageBitmap;
    private Context context;
    private int pageCount; // need to save for onWrite()

    public PrintShopPrintDocumentAdapter(Bitmap bm, Context context2) {
        this.ImageBitmap = bm;
        context = context2;
    }

    @Override
    public void onLayout(PrintAttributes oldAttributes, PrintAttributes newAttributes, CancellationSignal cancellationSignal, LayoutResultCallback callback, Bundle metadata) {
        // A cancellation from the framework is reported back through this callback.
        cancellationSignal.setOnCancelListener(new CancellationSignal.OnCancelListener()
        {
            @Override
            public void onCancel()
            {
                callback.onLayoutCancelled();
            }
        });

        // There is always one page. Layout is reported as changed when this differs from the
        // stored count, so the first layout, with pageCount still 0, reports a change, and when
        // the print attributes (paper, orientation, margins) changed, as the page is then redrawn.
        int pagecount = 1;
        int heigth;
        heigth = newAttributes.getMediaSize().getHeightMils();
        // Recreate pdf document
        pdfDocument = new PrintedPdfDocument(context, newAttributes);

        {
            PrintDocumentInfo.Builder builder = new PrintDocumentInfo.Builder("photoboothmini_file.pdf").setContentType(PrintDocumentInfo.CONTENT_TYPE_DOCUMENT).setPageCount(pagecount);
            PrintDocumentInfo info = builder.build();
            callback.onLayoutFinished(info, (pagecount != pageCount) || !newAttributes.equals(oldAttributes));
            pageCount = pagecount;
        }
    }

    @Override
    public void onWrite(PageRange[] pageRanges, ParcelFileDescriptor destination, CancellationSignal cancellationSignal, WriteResultCallback callback) {
        // On cancel the document is closed and dropped, so a later write needs a new layout first.
        cancellationSignal.setOnCancelListener(new CancellationSignal.OnCancelListener() {
            @Override
            public void onCancel() {
                pdfDocument.close();
                pdfDocument = null;
                callback.onWriteCancelled();
            }
        });

        // Pages are counted from 0, and only those inside a requested range are drawn.
        // PageRange.ALL_PAGES spans 0 to Integer.MAX_VALUE, so it matches every page.
        for (int i = 0; i < pageCount; i++) {
            if (pageRangesContainPage(i, pageRanges)) {
                PdfDocument.Page page = pdfDocument.startPage(i);
                drawPage(i, page.getCanvas());
                pdfDocument.finishPage(page);
            }
        }  try {
            // Whether writing succeeds or fails, the finally block closes the document and clears
            // the field. A failure reports its exception text and skips onWriteFinished.
            pdfDocument.writeTo(new FileOutputStream(destination.getFileDescriptor()));
        } catch (IOException e) {
            callback.onWriteFailed(e.toString());
            return;
        } finally {
            pdfDocument.close();
            pdfDocument = null;
        }

        callback.onWriteFinished(pageRanges);
    }

    /**
     * Both range ends are inclusive: a range from 0 to 0 contains page 0 only.
     */
    private boolean pageRangesContainPage(int page, PageRange[] pageRanges) {
        for (PageRange range : pageRanges) {
            if ((page >= range.getStart()) && (page <= range.getEnd())) {
                return true;
            }
        }
        return false;
    }

    private void drawPage(int page, Canvas canvas) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        boolean scale_fill_print = Boolean.valueOf(sharedPreferences.getBoolean("preference_scale_fill_print", false));

        // Fit mode scales the bitmap to the largest size inside the page. A 2000×1000 bitmap
        // on a 595×842 canvas gives scale 0.2975, drawn 595×298, with (842-298)/2 = 272 above and
        // below: rect (0, 272, 595, 570).
        if (!scale_fill_print) {
            float cwidth = canvas.getWidth();
            float cheight = canvas.getHeight();
            int bm_w = ImageBitmap.getWidth();
            int bm_h = ImageBitmap.getHeight();

            bm_w = ImageBitmap.getWidth();
            bm_h = ImageBitmap.getHeight();

            // Approximate the page scaling
            float scale = Math.min((float) canvas.getWidth() / (float) bm_w, (float) canvas.getHeight() / (float) bm_h);
            int width = Math.round(bm_w * scale);
            int heigth = Math.round(bm_h * scale);

            // Center the scaled image on the page
            double ewidth = cwidth - width;
            double eheight = cheight - heigth;
            // Half of the spare space goes to each side; integer division drops an odd pixel.
            // Right and bottom are measured back from the far edges.
            int new_left = new Double(ewidth).intValue() / 2;
            int new_top = new Double(eheight).intValue() / 2;
            int new_right = canvas.getWidth() - new Double(ewidth).intValue() / 2;
            int new_bottom = canvas.getHeight() - new Double(eheight).intValue() / 2;

            Rect rect = new Rect(new_left, new_top, new_right, new_bottom);

            canvas.drawBitmap(ImageBitmap, null, rect, new Paint());
        } else {
            float cwidth = canvas.getWidth();
            float cheight = canvas.getHeight();
            int bm_w = ImageBitmap.getWidth();
            int bm_h = ImageBitmap.getHeight();

            bm_w = ImageBitmap.getWidth();
            bm_h = ImageBitmap.getHeight();

            int width = bm_w;
            int heigth = bm_h;
            // Approximate the page scaling
            float scale = (bm_w >= bm_h) ? cwidth / (float) bm_w/1000 : cheight / (float) bm_h/1000;
            int i = 0;


            // Fill mode steps the scale in increments of a thousandth of the fit-to-width factor
            // (fit-to-height for a portrait bitmap) until the image covers the page. It then draws
            // from the top-left corner, so anything past the right or bottom edge is cut off.
            // Example: a 400×200 bitmap on a 595×842 canvas has a step of 595/400/1000 =
            // 0.0014875. Growth stops at i = 2829, where the size is 1683×842, giving rect (0, 0,
            // 1683, 842).
            if (width < cwidth || heigth < cheight) {
                i=1;
                while (width < cwidth || heigth < cheight) {
                    width = Math.round(bm_w * (scale * i));
                    heigth = Math.round(bm_h * (scale * i));
                    i++;
                }
            } else {
                // When the bitmap already covers the page in both directions, it is divided by
                // growing multiples of the step until one side no longer exceeds the page.
                i=1;
                while (width > cwidth && heigth > cheight) {
                    width = Math.round(bm_w / (scale * i));
                    heigth = Math.round(bm_h / (scale * i));
                    i++;
                }
            }

                Rect rect = new Rect(0, 0, width, heigth);
                canvas.drawBitmap(ImageBitmap, null, rect, new Paint());
        }
    }

}
