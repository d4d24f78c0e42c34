/*
 * getExactTouchPoint maps each touch from screen coordinates into picture coordinates and extends
 * a stroke path there. customMagnifyView then renders a square bitmap centred on that point: the
 * original picture, then the stroke, then the blur behind them, all magnified. It draws this
 * bitmap clipped to a circle in a top corner of the caller's canvas. resetMagnifyPath starts a new
 * stroke, and recycleBitmap frees the window bitmap.
 */
package com.km.photoblurmagnify.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.view.View;

/** The round window that EraseView shows with the picture under the finger enlarged. */
public class MagnifyView extends View {

	/**
	 * Magnification relative to the on-screen picture. It also sets the radius of the brush-size
	 * ring.
	 */
	private static final float ZOOM = 2f;

	private Path mPath = new Path();
	private float mTouchX, mTouchY, mPointX, mPointY, mRotation;
	private Bitmap mBitmap;
	private Paint mBlurPaint = new Paint();
	private Paint mOutlinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public MagnifyView(Context context) {
		super(context);
		// DST_OVER paints only where the window is still fully or partly transparent, so the blur
		// ends up underneath the picture and stroke already drawn.
		mBlurPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OVER));
		mOutlinePaint.setStyle(Paint.Style.STROKE);
		mOutlinePaint.setStrokeWidth(2);
		mOutlinePaint.setColor(Color.WHITE);
	}

	/** Maps the touch point back through EraseView's transform and adds it to the stroke. */
	public void getExactTouchPoint(float x, float y, int width, int height, float rotate, float rotateTemp,
			float scale, float tx, float ty) {
		mTouchX = x;
		mTouchY = y;
		mRotation = rotate + rotateTemp;
		// The pan is removed first, then rotation and scale are undone about the view centre. For
		// example, with width and height 100, scale 2, no rotation, no pan and a touch at (70,50),
		// the point becomes (60,50).
		float[] point = { x - tx, y - ty };
		Matrix matrix = new Matrix();
		matrix.postRotate(-mRotation, width / 2, height / 2);
		matrix.postScale(1 / scale, 1 / scale, width / 2, height / 2);
		matrix.mapPoints(point);
		mPointX = point[0];
		mPointY = point[1];
		// The first point after a reset starts the path, and later points join it with straight
		// segments.
		if (mPath.isEmpty()) {
			mPath.moveTo(mPointX, mPointY);
		} else {
			mPath.lineTo(mPointX, mPointY);
		}
	}

	/** Draws the window in the top corner away from the finger. */
	public void customMagnifyView(Canvas canvas, int lineWidth, Paint paint, Bitmap original, int width,
			int height, float scale, Bitmap blur) {
		if (original == null || blur == null) {
			return;
		}
		// The window is a third of the shorter side, so a 900×1600 view gives 300.
		int size = Math.min(width, height) / 3;
		// The bitmap is reused across frames and rebuilt only when the size changes.
		if (mBitmap == null || mBitmap.getWidth() != size) {
			mBitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		}
		mBitmap.eraseColor(Color.TRANSPARENT);
		Canvas window = new Canvas(mBitmap);
		// These transforms act on points in reverse order: the touch point moves to the origin, is
		// rotated and zoomed like the view, and then lands at the window centre.
		window.translate(size / 2f, size / 2f);
		window.scale(ZOOM * scale, ZOOM * scale);
		window.rotate(mRotation);
		window.translate(-mPointX, -mPointY);
		window.drawBitmap(original, 0, 0, null);
		float strokeWidth = paint.getStrokeWidth();
		// The path is in picture coordinates on a canvas scaled by ZOOM*scale, so a width of
		// lineWidth/scale draws lineWidth*ZOOM pixels wide. The caller's stroke width is restored
		// afterwards.
		paint.setStrokeWidth(lineWidth / scale);
		window.drawPath(mPath, paint);
		paint.setStrokeWidth(strokeWidth);
		window.drawBitmap(blur, 0, 0, mBlurPaint);

		// The window goes to the top-right when the touch is in the top-left quarter, and to the
		// top-left otherwise. For example, with width 900, height 1600 and a touch at (100,200),
		// left becomes 600.
		float left = mTouchX < width / 2 && mTouchY < height / 2 ? width - size : 0;
		float radius = size / 2f;
		Path circle = new Path();
		circle.addCircle(left + radius, radius, radius, Path.Direction.CW);
		canvas.save();
		canvas.clipPath(circle);
		canvas.drawBitmap(mBitmap, left, 0, null);
		canvas.restore();
		canvas.drawCircle(left + radius, radius, radius, mOutlinePaint);
		// The inner ring shows the brush width at the same zoom as the stroke inside the window.
		canvas.drawCircle(left + radius, radius, lineWidth * ZOOM / 2, mOutlinePaint);
	}

	public void resetMagnifyPath() {
		mPath.reset();
	}

	public void recycleBitmap() {
		if (mBitmap != null) {
			mBitmap.recycle();
			mBitmap = null;
		}
	}
}
