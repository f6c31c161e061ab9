// Stand-in for the phone's camera (android.hardware.Camera), a device: a Robolectric shadow over
// ShadowCamera. The device offers a back and a front camera (Host.install() adds them), zoom,
// several focus modes and an exposure lock, and takePicture hands the JPEG callback a plain grey
// JPEG of the chosen picture size (ShadowCamera hands back 0 bytes). Registered for all tests in
// src/test/resources/robolectric.properties.
package net.sourceforge.beltero.host;

import android.hardware.Camera;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

@Implements(Camera.class)
public class StandInCamera extends ShadowCamera {

	@RealObject
	private Camera camera;

	/** Adds a back and a front camera, as a phone has. */
	public static void addCameras() {
		Camera.CameraInfo back = new Camera.CameraInfo();
		back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
		back.orientation = 90;
		ShadowCamera.addCameraInfo(0, back);
		Camera.CameraInfo front = new Camera.CameraInfo();
		front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
		front.orientation = 270;
		ShadowCamera.addCameraInfo(1, front);
	}

	@Implementation
	@Override
	protected Camera.Parameters getParameters() {
		Camera.Parameters parameters = super.getParameters();
		if (parameters.get("zoom-supported") == null) {
			parameters.set("zoom-supported", "true");
			parameters.set("max-zoom", "10");
			parameters.set("zoom", "0");
			parameters.set("zoom-ratios", "100,120,140,160,180,200,220,240,260,280,300");
			parameters.set("focus-mode-values", "auto,continuous-picture,continuous-video,infinity");
			parameters.set("auto-exposure-lock-supported", "true");
			parameters.set("auto-exposure-lock", "false");
			parameters.set("picture-size", "800x600");
		}
		return parameters;
	}

	@Implementation
	@Override
	protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
		if (shutter != null) {
			shutter.onShutter();
		}
		if (raw != null) {
			raw.onPictureTaken(null, camera);
		}
		if (jpeg != null) {
			Camera.Size size = getParameters().getPictureSize();
			jpeg.onPictureTaken(plainJpeg(size.width, size.height), camera);
		}
	}

	private static byte[] plainJpeg(int width, int height) {
		BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				image.setRGB(x, y, 0x808080);
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			ImageIO.write(image, "jpg", out);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		return out.toByteArray();
	}
}
