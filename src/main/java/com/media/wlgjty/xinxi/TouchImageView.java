/*
 * Displays one bitmap through an image matrix the view owns. Each time the view gets a nonzero
 * size, the matrix is reset so the whole image fits centered, and that scale is remembered.
 * Pinches then rescale around the gesture focus, between that scale and four times it. One-finger
 * moves shift the image.
 */
package com.media.wlgjty.xinxi;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * 看商品大图：图片先整张居中显示，两指缩放（1～4 倍），单指拖动。
 * ShowPricture 在后台线程里创建它，所以手势识别器到第一次触摸（界面线程）时才建。
 */
public class TouchImageView extends ImageView {
	private static final float MAX_SCALE = 4f;
	private final Matrix matrix = new Matrix();
	private ScaleGestureDetector scaleDetector;
	private float fitScale = 1f, lastX, lastY;

	public TouchImageView(Context context, Bitmap bitmap) {
		super(context);
		setImageBitmap(bitmap);
		setScaleType(ScaleType.MATRIX);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (getDrawable() == null || w == 0 || h == 0) {
			return;
		}
		RectF image = new RectF(0, 0, getDrawable().getIntrinsicWidth(), getDrawable().getIntrinsicHeight());
		// CENTER keeps the aspect ratio. For example, a 1000×500 image in a 500×800 view gets
		// scale min(0.5, 1.6) = 0.5, becomes 500×250, and is moved (800−250)/2 = 275 px down.
		matrix.setRectToRect(image, new RectF(0, 0, w, h), Matrix.ScaleToFit.CENTER);
		fitScale = scale();
		setImageMatrix(matrix);
	}

	private float scale() {
		float[] v = new float[9];
		matrix.getValues(v);
		return v[Matrix.MSCALE_X];
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (scaleDetector == null) {
			scaleDetector = new ScaleGestureDetector(getContext(),
					new ScaleGestureDetector.SimpleOnScaleGestureListener() {
						@Override
						public boolean onScale(ScaleGestureDetector d) {
							// 限制在整张显示的 1～4 倍之间
							float target = Math.max(fitScale, Math.min(fitScale * MAX_SCALE, scale() * d.getScaleFactor()));
							// Converts the clamped absolute scale into a relative factor. For
							// example, with fit 1, current 2 and gesture factor 3, the target is
							// min(4, 6) = 4, so f = 2.
							float f = target / scale();
							matrix.postScale(f, f, d.getFocusX(), d.getFocusY());
							setImageMatrix(matrix);
							return true;
						}
					});
		}
		scaleDetector.onTouchEvent(event);
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			lastX = event.getX();
			lastY = event.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			if (event.getPointerCount() == 1 && !scaleDetector.isInProgress()) {
				matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
				setImageMatrix(matrix);
			}
			// Updated even when no pan happened, so the first one-finger move after a pinch does
			// not jump.
			lastX = event.getX();
			lastY = event.getY();
			break;
		default:
			break;
		}
		return true;
	}
}
