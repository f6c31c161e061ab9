// Stand-in for the phone's video recorder (android.media.MediaRecorder with the camera and the
// microphone), a device: a Robolectric shadow over ShadowMediaRecorder that, when the recording
// stops, writes a small file at the output path (ShadowMediaRecorder writes none). Registered for
// all tests in src/test/resources/robolectric.properties.
package net.sourceforge.beltero.host;

import android.media.MediaRecorder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaRecorder;

import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

@Implements(MediaRecorder.class)
public class StandInMediaRecorder extends ShadowMediaRecorder {

	@Implementation
	@Override
	protected void stop() {
		super.stop();
		if (getOutputPath() == null) {
			return;
		}
		try (FileOutputStream out = new FileOutputStream(getOutputPath())) {
			// an MP4 file-type box and nothing more: the recording of a device this host lacks
			out.write(new byte[] {0, 0, 0, 16});
			out.write("ftypisom".getBytes(StandardCharsets.US_ASCII));
			out.write(new byte[] {0, 0, 2, 0});
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}
}
