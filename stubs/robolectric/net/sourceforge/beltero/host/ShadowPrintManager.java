// Stand-in for Android's print service and printer (the host's PrintManager with its print spooler),
// which Robolectric, the host here, lacks: its PrintManager hands back no print job. This shadow
// plays the print dialog, the spooler and one printer: print() makes a job (created), asks the
// app's PrintDocumentAdapter for its layout and then, on the main looper, has it write the document
// into a PDF file of the spool; the printer takes a PDF with pages and reports the job with its
// answer (default completed), a failed, empty or malformed write as failed, a cancelled one as
// cancelled. Registered for all tests in
// src/test/resources/robolectric.properties.
package net.sourceforge.beltero.host;

import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.Handler;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.print.PageRange;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintDocumentInfo;
import android.print.PrintJob;
import android.print.PrintJobId;
import android.print.PrintJobInfo;
import android.print.PrintManager;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.annotation.Resetter;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

@Implements(PrintManager.class)
public class ShadowPrintManager {

	/** The spooler: every job of the app, oldest first, and the PDF each one was written into. */
	private static final List<PrintJobInfo> jobs = new ArrayList<PrintJobInfo>();
	private static final Map<PrintJobId, File> documents = new HashMap<PrintJobId, File>();
	private static int printerAnswer = PrintJobInfo.STATE_COMPLETED;

	@RealObject
	private PrintManager realManager;

	@Resetter
	public static void reset() {
		jobs.clear();
		documents.clear();
		printerAnswer = PrintJobInfo.STATE_COMPLETED;
	}

	/** The state the printer reports for the next documents it takes (queued, started, blocked, ...). */
	public static void setPrinterAnswer(int state) {
		printerAnswer = state;
	}

	/** The PDF file the app's adapter wrote for this job, or null while it has written nothing. */
	public static File getDocument(PrintJobId id) {
		return documents.get(id);
	}

	@Implementation
	protected PrintJob print(String printJobName, final PrintDocumentAdapter adapter, PrintAttributes attributes) {
		final PrintJobInfo info = new PrintJobInfo();
		info.setId(new PrintJobId(UUID.randomUUID().toString()));
		info.setLabel(printJobName);
		info.setCreationTime(System.currentTimeMillis());
		info.setCopies(1);
		info.setState(PrintJobInfo.STATE_CREATED);
		// The print dialog completes what the app left open (no paper, or an UNKNOWN_ one that only
		// tells the orientation) with the printer's defaults: A4 paper at 72 dpi, no margins.
		PrintAttributes.MediaSize paper = attributes.getMediaSize();
		if (paper == null || paper.getId().startsWith("UNKNOWN_")) {
			paper = paper != null && !paper.isPortrait() ? PrintAttributes.MediaSize.ISO_A4.asLandscape() : PrintAttributes.MediaSize.ISO_A4;
		}
		PrintAttributes.Builder chosen = new PrintAttributes.Builder()
				.setMediaSize(paper)
				.setResolution(new PrintAttributes.Resolution("standin", "72 dpi", 72, 72))
				.setMinMargins(PrintAttributes.Margins.NO_MARGINS)
				.setColorMode(attributes.getColorMode() != 0 ? attributes.getColorMode() : PrintAttributes.COLOR_MODE_COLOR);
		final PrintAttributes printAttributes = chosen.build();
		info.setAttributes(printAttributes);
		jobs.add(info);

		final File spool = new File(RuntimeEnvironment.getApplication().getCacheDir(), "print_spool");
		spool.mkdirs();
		final File pdf = new File(spool, info.getId().hashCode() + ".pdf");
		adapter.onStart();
		adapter.onLayout(null, printAttributes, new CancellationSignal(), new PrintDocumentAdapter.LayoutResultCallback() {
			@Override
			public void onLayoutFinished(PrintDocumentInfo documentInfo, boolean changed) {
				info.setDocumentInfo(documentInfo);
				// The system asks for the document once this callback has returned, on the main thread.
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						write(adapter, info, pdf);
					}
				});
			}

			@Override
			public void onLayoutFailed(CharSequence error) {
				end(adapter, info, PrintJobInfo.STATE_FAILED);
			}

			@Override
			public void onLayoutCancelled() {
				end(adapter, info, PrintJobInfo.STATE_CANCELED);
			}
		}, new Bundle());
		return job(info);
	}

	private void write(final PrintDocumentAdapter adapter, final PrintJobInfo info, final File pdf) {
		final ParcelFileDescriptor destination;
		try {
			destination = ParcelFileDescriptor.open(pdf, ParcelFileDescriptor.MODE_READ_WRITE
					| ParcelFileDescriptor.MODE_CREATE | ParcelFileDescriptor.MODE_TRUNCATE);
		} catch (IOException e) {
			end(adapter, info, PrintJobInfo.STATE_FAILED);
			return;
		}
		adapter.onWrite(new PageRange[] {PageRange.ALL_PAGES}, destination, new CancellationSignal(), new PrintDocumentAdapter.WriteResultCallback() {
			@Override
			public void onWriteFinished(PageRange[] pages) {
				close(destination);
				documents.put(info.getId(), pdf);
				end(adapter, info, isPdf(pdf) ? printerAnswer : PrintJobInfo.STATE_FAILED);
			}

			@Override
			public void onWriteFailed(CharSequence error) {
				close(destination);
				end(adapter, info, PrintJobInfo.STATE_FAILED);
			}

			@Override
			public void onWriteCancelled() {
				close(destination);
				end(adapter, info, PrintJobInfo.STATE_CANCELED);
			}
		});
	}

	private static void end(PrintDocumentAdapter adapter, PrintJobInfo info, int state) {
		info.setState(state);
		adapter.onFinish();
	}

	private static void close(ParcelFileDescriptor descriptor) {
		try {
			descriptor.close();
		} catch (IOException ignored) {
			// already closed by the adapter
		}
	}

	/** What the printer accepts: a PDF file, start and end-of-file marks, with at least one page. */
	private static boolean isPdf(File file) {
		byte[] bytes = new byte[(int) file.length()];
		try (FileInputStream in = new FileInputStream(file)) {
			int read = 0;
			while (read < bytes.length) {
				int n = in.read(bytes, read, bytes.length - read);
				if (n < 0) break;
				read += n;
			}
		} catch (IOException e) {
			return false;
		}
		String text = new String(bytes, java.nio.charset.StandardCharsets.ISO_8859_1);
		return text.startsWith("%PDF-") && text.trim().endsWith("%%EOF") && text.contains("/Type /Page ");
	}

	private PrintJob job(PrintJobInfo info) {
		return ReflectionHelpers.callConstructor(PrintJob.class,
				ClassParameter.from(PrintJobInfo.class, new PrintJobInfo(info)),
				ClassParameter.from(PrintManager.class, realManager));
	}

	@Implementation
	protected List<PrintJob> getPrintJobs() {
		List<PrintJob> list = new ArrayList<PrintJob>();
		for (PrintJobInfo info : jobs) {
			list.add(job(info));
		}
		return list;
	}

	@Implementation
	protected PrintJob getPrintJob(PrintJobId printJobId) {
		PrintJobInfo info = getPrintJobInfo(printJobId);
		return info == null ? null : job(info);
	}

	@Implementation
	protected PrintJobInfo getPrintJobInfo(PrintJobId printJobId) {
		for (PrintJobInfo info : jobs) {
			if (info.getId().equals(printJobId)) return new PrintJobInfo(info);
		}
		return null;
	}

	/** The user cancels the job in the system's print queue. */
	@Implementation
	protected void cancelPrintJob(PrintJobId printJobId) {
		for (PrintJobInfo info : jobs) {
			if (info.getId().equals(printJobId)) info.setState(PrintJobInfo.STATE_CANCELED);
		}
	}
}
