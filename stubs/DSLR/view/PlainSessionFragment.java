// Stand-in for the DSLR (PTP over USB) camera library (not served by any registry): the plain session
// screen both library fragments share, built in code: a status line, the last frame or picture and a
// button that asks the camera to capture. Written from this project's callers.
package DSLR.view;

import android.app.Fragment;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import DSLR.ptp.Camera;
import DSLR.ptp.model.LiveViewData;

abstract class PlainSessionFragment extends Fragment implements SessionView {

	private Camera camera;
	private TextView status;
	private TextView info;
	private ImageView picture;
	private Button capture;

	/** Hands this fragment to its activity's setSessionView. */
	abstract void registerWithActivity();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		LinearLayout root = new LinearLayout(getActivity());
		root.setOrientation(LinearLayout.VERTICAL);
		status = new TextView(getActivity());
		status.setText("No camera");
		info = new TextView(getActivity());
		// readable on the session layout's black background
		status.setTextColor(Color.WHITE);
		info.setTextColor(Color.WHITE);
		picture = new ImageView(getActivity());
		picture.setScaleType(ImageView.ScaleType.FIT_CENTER);
		capture = new Button(getActivity());
		capture.setText("Fire");
		capture.setEnabled(false);
		capture.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (camera != null) camera.capture();
			}
		});
		root.addView(status);
		root.addView(info);
		root.addView(picture, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
		root.addView(capture);
		registerWithActivity();
		return root;
	}

	@Override
	public void enableUi(boolean enabled) {
		capture.setEnabled(enabled && camera != null);
	}

	@Override
	public void cameraStarted(Camera camera) {
		this.camera = camera;
		status.setText(camera.getDeviceName());
		capture.setEnabled(true);
	}

	@Override
	public void cameraStopped(Camera camera) {
		this.camera = null;
		status.setText("No camera");
		capture.setEnabled(false);
	}

	@Override
	public void propertyChanged(int property, int value) {
		info.setText(String.format("Property 0x%04X: %d", property, value));
	}

	@Override
	public void propertyDescChanged(int property, int[] values) {
		info.setText(String.format("Property 0x%04X: %d values", property, values == null ? 0 : values.length));
	}

	@Override
	public void setCaptureBtnText(String text) {
		capture.setText(text);
	}

	@Override
	public void focusStarted() {
		info.setText("Focusing");
	}

	@Override
	public void focusEnded(boolean hasFocused) {
		info.setText(hasFocused ? "In focus" : "Not in focus");
	}

	@Override
	public void liveViewStarted() {
		info.setText("Live view");
	}

	@Override
	public void liveViewStopped() {
		info.setText("Live view stopped");
	}

	@Override
	public void liveViewData(LiveViewData data) {
		if (data != null && data.bitmap != null) picture.setImageBitmap(data.bitmap);
	}

	@Override
	public void capturedPictureReceived(int objectHandle, String filename, Bitmap thumbnail, Bitmap bitmap) {
		info.setText(filename);
		picture.setImageBitmap(bitmap != null ? bitmap : thumbnail);
	}

	@Override
	public void objectAdded(int handle, int format) {
		info.setText("Picture " + handle + " taken");
	}
}
