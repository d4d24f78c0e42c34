/*
 * Checks that the magnify switch on the settings screen starts on, flips on a click and keeps its
 * state in a new settings screen. It also checks that the blur screen's frame during a stroke
 * holds the enlarged view only while the switch is on.
 */
package com.km.photoblurmagnify;

import static com.km.photoblurmagnify.BlurScreen.BLUE;
import static com.km.photoblurmagnify.BlurScreen.RED;
import static com.km.photoblurmagnify.BlurScreen.isBlurred;
import static com.km.photoblurmagnify.BlurScreen.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.km.photoblurmagnify.utils.PreferenceUtil;
import com.km.photoblurmagnify.views.EraseView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MagnifierTest {

	private int toggleOf(SettingActivity settings) {
		ImageView toggle = settings.findViewById(R.id.imageview_checkbox_mgnify);
		return shadowOf(toggle.getDrawable()).getCreatedFromResId();
	}

	@Test
	public void settingFlipsAndPersists() {
		SettingActivity settings = Robolectric.setupActivity(SettingActivity.class);
		assertEquals(R.drawable.toggle_on, toggleOf(settings));
		settings.findViewById(R.id.imageview_checkbox_mgnify).performClick();
		assertEquals(R.drawable.toggle_off, toggleOf(settings));

		// A fresh settings screen still shows off, so the choice is stored and not just drawn.
		assertEquals(R.drawable.toggle_off, toggleOf(Robolectric.setupActivity(SettingActivity.class)));
	}

	/** The frame while a thin stroke from x 250 to 170 at y 235 is held down. */
	private Bitmap frameDuringStroke() throws Exception {
		BlurActivity blur = BlurScreen.open(BlurScreen.photo(200, 100));
		EraseView view = blur.findViewById(R.id.eraseView);
		((SeekBar) blur.findViewById(R.id.seekBarBrushSize)).setProgress(2);
		touch(view, MotionEvent.ACTION_DOWN, 250, 235);
		view.getSavedBitmap();
		touch(view, MotionEvent.ACTION_MOVE, 170, 235);
		Bitmap frame = view.getSavedBitmap();
		touch(view, MotionEvent.ACTION_UP, 170, 235);
		// Once the finger lifts, the corner window is gone: that spot lies above the picture,
		// which starts at y 155, so it is transparent.
		assertEquals(0, view.getSavedBitmap().getPixel(53, 53));
		return frame;
	}

	@Test
	public void magnifierShowsTheEnlargedStrokeWhenOn() throws Exception {
		Bitmap frame = frameDuringStroke();
		// the window, 106 px wide in the top left corner, shows the picture twice as large around the finger
		assertTrue(isBlurred(frame.getPixel(53, 53)));
		// The finger rests at (170, 235), near the seam at x 160. At twice the size, window
		// offsets (-24, +30) and (-16, +30) from the centre (53, 53) map to picture points (158,
		// 250) and (162, 250), one on each side of the seam.
		assertEquals(RED, frame.getPixel(29, 83));
		assertEquals(BLUE, frame.getPixel(37, 83));
	}

	@Test
	public void noMagnifierWhenOff() throws Exception {
		PreferenceUtil.setEnableMagnify(RuntimeEnvironment.getApplication(), false);
		Bitmap frame = frameDuringStroke();
		assertEquals(0, frame.getPixel(53, 53));
		assertEquals(0, frame.getPixel(37, 83));
	}
}
