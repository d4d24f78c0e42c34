/*
 * Turns touch events into a zoom factor: a second finger going down records the finger gap and the
 * current scale, and each later move sets the scale to that saved scale times the gap's growth.
 * Any lift or cancel ends the gesture, so the next pinch builds on the last.
 */
package com.km.photoblurmagnify.utils;

import android.view.MotionEvent;

/** Follows the distance between two fingers; the scale carries over from one pinch to the next. */
public class ScaleGestureDetector {

	public interface OnScaleGestureListener {
		void OnScale(ScaleGestureDetector scaleDetector);
	}

	private OnScaleGestureListener mListener;
	private boolean isScaling;
	private float mScale = 1f, mStartScale, mStartDistance;

	public ScaleGestureDetector(OnScaleGestureListener listener) {
		mListener = listener;
	}

	public float getScale() {
		return mScale;
	}

	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_POINTER_DOWN:
			if (event.getPointerCount() == 2) {
				mStartDistance = distanceBetweenFingers(event);
				mStartScale = mScale;
				isScaling = true;
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (isScaling) {
				// A gap that grows from 100 to 200 px doubles the scale.
				mScale = mStartScale * distanceBetweenFingers(event) / mStartDistance;
				mListener.OnScale(this);
			}
			break;
		case MotionEvent.ACTION_POINTER_UP:
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			isScaling = false;
			break;
		}
		return true;
	}

	private float distanceBetweenFingers(MotionEvent event) {
		return (float) Math.hypot(event.getX(1) - event.getX(0), event.getY(1) - event.getY(0));
	}
}
