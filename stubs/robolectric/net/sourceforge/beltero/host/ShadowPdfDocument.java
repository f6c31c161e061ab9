// Stand-in for Android's PDF renderer (android.graphics.pdf.PdfDocument, native Skia code on a
// device), which Robolectric, the host here, cannot run: its document is born closed. Each page is
// drawn on a bitmap canvas of the page's size in points, translated and clipped to the page's
// content rectangle as on a device; writeTo writes a plain PDF with one full-page RGB image
// (FlateDecode) per page. Registered for all tests in src/test/resources/robolectric.properties.
package net.sourceforge.beltero.host;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.pdf.PdfDocument;

import dalvik.system.CloseGuard;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.DeflaterOutputStream;

@Implements(PdfDocument.class)
public class ShadowPdfDocument {

	@RealObject
	private PdfDocument realDocument;

	private final List<PdfDocument.PageInfo> pages = new ArrayList<PdfDocument.PageInfo>();
	private final List<Bitmap> pictures = new ArrayList<Bitmap>();
	private PdfDocument.Page current;
	private Bitmap currentPicture;
	private boolean closed;

	@Implementation
	protected PdfDocument.Page startPage(PdfDocument.PageInfo pageInfo) {
		if (closed) throw new IllegalStateException("document is closed!");
		if (current != null) throw new IllegalStateException("Previous page not finished!");
		// A null pageInfo fails here with a NullPointerException, where Android rejects it with an
		// IllegalArgumentException.
		currentPicture = Bitmap.createBitmap(pageInfo.getPageWidth(), pageInfo.getPageHeight(), Bitmap.Config.ARGB_8888);
		currentPicture.eraseColor(Color.WHITE);
		Canvas canvas = new Canvas(currentPicture);
		Rect content = pageInfo.getContentRect();
		canvas.clipRect(content);
		canvas.translate(content.left, content.top);
		current = ReflectionHelpers.callConstructor(PdfDocument.Page.class,
				ClassParameter.from(Canvas.class, canvas), ClassParameter.from(PdfDocument.PageInfo.class, pageInfo));
		return current;
	}

	@Implementation
	protected void finishPage(PdfDocument.Page page) {
		// A null page gives an IllegalStateException in this stub, where Android throws an
		// IllegalArgumentException; this stub also skips the closed-document check that Android
		// makes first.
		if (page == null || page != current) throw new IllegalStateException("invalid page");
		pages.add(page.getInfo());
		pictures.add(currentPicture);
		// Unlike Android, the stub does not finish the page, so the page's canvas stays usable
		// after finishPage instead of being released.
		current = null;
		currentPicture = null;
	}

	@Implementation
	protected List<PdfDocument.PageInfo> getPages() {
		return new ArrayList<PdfDocument.PageInfo>(pages);
	}

	@Implementation
	protected void close() {
		closed = true;
		current = null;
		((CloseGuard) ReflectionHelpers.getField(realDocument, "mCloseGuard")).close();
	}

	@Implementation
	protected void writeTo(OutputStream out) throws IOException {
		if (closed) throw new IllegalStateException("document is closed!");
		if (current != null) throw new IllegalStateException("Current page not finished!");
		ByteArrayOutputStream pdf = new ByteArrayOutputStream();
		List<Integer> offsets = new ArrayList<Integer>();
		text(pdf, "%PDF-1.4\n");
		int count = pictures.size();
		StringBuilder kids = new StringBuilder();
		for (int i = 0; i < count; i++) kids.append(3 + 3 * i).append(" 0 R ");
		offsets.add(pdf.size());
		text(pdf, "1 0 obj\n<< /Type /Catalog /Pages 2 0 R >>\nendobj\n");
		offsets.add(pdf.size());
		text(pdf, "2 0 obj\n<< /Type /Pages /Kids [ " + kids + "] /Count " + count + " >>\nendobj\n");
		for (int i = 0; i < count; i++) {
			Bitmap picture = pictures.get(i);
			int w = picture.getWidth(), h = picture.getHeight();
			int page = 3 + 3 * i;
			offsets.add(pdf.size());
			text(pdf, page + " 0 obj\n<< /Type /Page /Parent 2 0 R /MediaBox [0 0 " + w + " " + h + "] /Resources << /XObject << /Im0 "
					+ (page + 2) + " 0 R >> >> /Contents " + (page + 1) + " 0 R >>\nendobj\n");
			String draw = "q " + w + " 0 0 " + h + " 0 0 cm /Im0 Do Q";
			offsets.add(pdf.size());
			text(pdf, (page + 1) + " 0 obj\n<< /Length " + draw.length() + " >>\nstream\n" + draw + "\nendstream\nendobj\n");
			byte[] image = rgb(picture);
			offsets.add(pdf.size());
			text(pdf, (page + 2) + " 0 obj\n<< /Type /XObject /Subtype /Image /Width " + w + " /Height " + h
					+ " /ColorSpace /DeviceRGB /BitsPerComponent 8 /Filter /FlateDecode /Length " + image.length + " >>\nstream\n");
			pdf.write(image);
			text(pdf, "\nendstream\nendobj\n");
		}
		int xref = pdf.size();
		text(pdf, "xref\n0 " + (offsets.size() + 1) + "\n0000000000 65535 f \n");
		for (int offset : offsets) text(pdf, String.format("%010d 00000 n \n", offset));
		text(pdf, "trailer\n<< /Size " + (offsets.size() + 1) + " /Root 1 0 R >>\nstartxref\n" + xref + "\n%%EOF\n");
		pdf.writeTo(out);
		out.flush();
	}

	private static byte[] rgb(Bitmap picture) throws IOException {
		int w = picture.getWidth(), h = picture.getHeight();
		int[] pixels = new int[w * h];
		picture.getPixels(pixels, 0, w, 0, 0, w, h);
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (DeflaterOutputStream deflater = new DeflaterOutputStream(bytes)) {
			byte[] row = new byte[w * 3];
			for (int y = 0; y < h; y++) {
				for (int x = 0; x < w; x++) {
					int p = pixels[y * w + x];
					row[3 * x] = (byte) Color.red(p);
					row[3 * x + 1] = (byte) Color.green(p);
					row[3 * x + 2] = (byte) Color.blue(p);
				}
				deflater.write(row);
			}
		}
		return bytes.toByteArray();
	}

	private static void text(ByteArrayOutputStream out, String s) {
		byte[] b = s.getBytes(StandardCharsets.ISO_8859_1);
		out.write(b, 0, b.length);
	}
}
