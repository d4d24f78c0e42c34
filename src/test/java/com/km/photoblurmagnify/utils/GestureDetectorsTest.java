/*
 * Feeds the same touch events to both gesture detectors and counts the listener calls.
 */
package com.km.photoblurmagnify.utils;

import static com.km.photoblurmagnify.BlurScreen.POINTER_2_DOWN;
import static com.km.photoblurmagnify.BlurScreen.POINTER_2_UP;
import static com.km.photoblurmagnify.BlurScreen.event;
import static org.junit.Assert.assertEquals;

import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GestureDetectorsTest {

	private int calls;

	private void send(float[][] events, int[] actions, RotationGestureDetector rotation, ScaleGestureDetector scale) {
		for (int i = 0; i < actions.length; i++) {
			MotionEvent event = event(actions[i], events[i]);
			rotation.onTouchEvent(event);
			scale.onTouchEvent(event);
		}
	}

	@Test
	public void secondPinchContinuesAndOneFingerLiftedEndsTheGesture() {
		RotationGestureDetector rotation = new RotationGestureDetector(detector -> calls++);
		ScaleGestureDetector scale = new ScaleGestureDetector(detector -> calls++);
		int[] pinch = { MotionEvent.ACTION_DOWN, POINTER_2_DOWN, MotionEvent.ACTION_MOVE, POINTER_2_UP,
				MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP };

		// Fingers at (0, 0) and (100, 0) move to (0, 0) and (0, 200): the gap doubles and the line
		// turns from 0 to 90 degrees, one call from each detector. The one-finger move after the
		// second lift calls neither.
		send(new float[][] { { 0, 0 }, { 0, 0, 100, 0 }, { 0, 0, 0, 200 }, { 0, 0, 0, 200 }, { 50, 50 }, { 50, 50 } },
				pinch, rotation, scale);
		assertEquals(2f, scale.getScale(), 1e-4);
		assertEquals(90f, rotation.getAngle(), 1e-4);
		assertEquals(2, calls);

		send(new float[][] { { 0, 0 }, { 0, 0, 100, 100 }, { 0, 0, -150, 0 }, { 0, 0, -150, 0 }, { 9, 9 }, { 9, 9 } },
				pinch, rotation, scale);
		// The second pinch starts at scale 2, a gap of hypot(100, 100) ≈ 141.4 and an angle of 45.
		// Moving to (-150, 0) gives 2 × 150 / 141.4 ≈ 2.12 and a fresh turn of 135.
		assertEquals(2f * 150 / (float) Math.hypot(100, 100), scale.getScale(), 1e-4);
		assertEquals(135f, rotation.getAngle(), 1e-4);
		assertEquals(4, calls);
	}
}
