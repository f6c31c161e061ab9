// Stand-in for the UVC camera library (com.serenegiant, not served by any registry): the preview view
// named in the layouts (camera_view). A plain View that keeps the width/height ratio it is given and
// draws the last preview frame the stand-in camera handler hands it. Written from this project's callers.
package com.serenegiant.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.util.AttributeSet;
import android.view.View;

public class UVCCameraTextureView extends View implements CameraViewInterface {

	private double mAspectRatio = -1;
	private SurfaceTexture mSurfaceTexture;
	private Bitmap mFrame;
	private boolean mResumed;

	public UVCCameraTextureView(Context context) {
		super(context);
	}

	public UVCCameraTextureView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public UVCCameraTextureView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void onResume() {
		mResumed = true;
		postInvalidate();
	}

	@Override
	public void onPause() {
		mResumed = false;
		postInvalidate();
	}

	@Override
	public void setAspectRatio(double aspectRatio) {
		if (aspectRatio > 0 && aspectRatio != mAspectRatio) {
			mAspectRatio = aspectRatio;
			requestLayout();
		}
	}

	/** The texture the app wraps in a Surface for startPreview; made on first use. */
	@Override
	public synchronized SurfaceTexture getSurfaceTexture() {
		if (mSurfaceTexture == null) {
			mSurfaceTexture = new SurfaceTexture(0);
		}
		return mSurfaceTexture;
	}

	/** Shows a preview frame (null clears it); may be called from any thread. */
	public void setFrame(Bitmap frame) {
		mFrame = frame;
		postInvalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (mAspectRatio <= 0) return;
		int width = getMeasuredWidth();
		int height = getMeasuredHeight();
		if (width == 0 || height == 0) return;
		// shrink one side so that width / height equals the camera's ratio
		if (width > height * mAspectRatio) {
			width = (int) (height * mAspectRatio);
		} else {
			height = (int) (width / mAspectRatio);
		}
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		Bitmap frame = mFrame;
		if (mResumed && frame != null) {
			canvas.drawBitmap(frame, null, new Rect(0, 0, getWidth(), getHeight()), null);
		}
	}
}
