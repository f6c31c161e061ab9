// Stand-in for the UVC camera library (com.serenegiant, not served by any registry): the view a UVC
// camera previews into, written from this project's callers.
package com.serenegiant.widget;

import android.graphics.SurfaceTexture;

public interface CameraViewInterface {
	void onResume();
	void onPause();
	void setAspectRatio(double aspectRatio);
	SurfaceTexture getSurfaceTexture();
}
