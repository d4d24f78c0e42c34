/*
 * Turns touch events into a turn angle: a second finger going down fixes the starting direction of
 * the line between the fingers, each later move reports the turn since then, and any lift or
 * cancel ends the gesture.
 */
package com.km.photoblurmagnify.utils;

import android.view.MotionEvent;

/** Follows two fingers and tells by how many degrees the line between them has turned. */
public class RotationGestureDetector {

	public interface OnRotationGestureListener {
		void OnRotation(RotationGestureDetector rotationDetector);
	}

	private OnRotationGestureListener mListener;
	private boolean isRotating;
	private float mStartAngle, mAngle;

	public RotationGestureDetector(OnRotationGestureListener listener) {
		mListener = listener;
	}

	public float getAngle() {
		return mAngle;
	}

	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_POINTER_DOWN:
			if (event.getPointerCount() == 2) {
				mStartAngle = angleBetweenFingers(event);
				isRotating = true;
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (isRotating) {
				// Adding 540 keeps the dividend positive, so the result lies from -180 up to 180;
				// for a start of 45 and a line now at 180, (135 + 540) % 360 - 180 = 135.
				mAngle = (angleBetweenFingers(event) - mStartAngle + 540) % 360 - 180;
				mListener.OnRotation(this);
			}
			break;
		case MotionEvent.ACTION_POINTER_UP:
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			isRotating = false;
			break;
		}
		return true;
	}

	private float angleBetweenFingers(MotionEvent event) {
		return (float) Math.toDegrees(Math.atan2(event.getY(1) - event.getY(0), event.getX(1) - event.getX(0)));
	}
}
