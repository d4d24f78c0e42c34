/*
 * Exercises zoom mode on the blur screen, which setup enters, with the photo's seam at view x 160.
 * One finger pans, two fingers scale and rotate, and the brush tools stay hidden until the touch
 * button is pressed. A stroke made after zooming blurs the picture under the finger.
 */
package com.km.photoblurmagnify;

import static com.km.photoblurmagnify.BlurScreen.BLUE;
import static com.km.photoblurmagnify.BlurScreen.POINTER_2_DOWN;
import static com.km.photoblurmagnify.BlurScreen.POINTER_2_UP;
import static com.km.photoblurmagnify.BlurScreen.RED;
import static com.km.photoblurmagnify.BlurScreen.isBlurred;
import static com.km.photoblurmagnify.BlurScreen.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.km.photoblurmagnify.views.EraseView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ZoomTest {

	private BlurActivity blur;
	private EraseView view;

	@Before
	public void openBlurScreenInZoomMode() throws Exception {
		blur = BlurScreen.open(BlurScreen.photo(200, 100));
		view = blur.findViewById(R.id.eraseView);
		blur.findViewById(R.id.buttonZoom).performClick();
	}

	private int imageOf(int id) {
		// Reads which drawable resource the image view was built from.
		return shadowOf(((ImageView) blur.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	/** The colour that the button shows at its centre. */
	private int colourOf(int id) {
		View button = blur.findViewById(id);
		Bitmap shown = Bitmap.createBitmap(button.getWidth(), button.getHeight(), Bitmap.Config.ARGB_8888);
		button.draw(new Canvas(shown));
		return shown.getPixel(button.getWidth() / 2, button.getHeight() / 2);
	}

	/** Two fingers go down at (x0, y0) and (x1, y1), move to (x2, y2) and (x3, y3), and lift. */
	private void twoFingers(float x0, float y0, float x1, float y1, float x2, float y2, float x3, float y3) {
		touch(view, MotionEvent.ACTION_DOWN, x0, y0);
		touch(view, POINTER_2_DOWN, x0, y0, x1, y1);
		// The move and the second finger's lift carry both fingers, as Android sends them; the
		// final up carries one.
		touch(view, MotionEvent.ACTION_MOVE, x2, y2, x3, y3);
		touch(view, POINTER_2_UP, x2, y2, x3, y3);
		touch(view, MotionEvent.ACTION_UP, x2, y2);
	}

	@Test
	public void zoomButtonHidesTheBrushToolsAndTouchButtonBringsThemBack() {
		assertEquals(R.drawable.btn_zoom_selected, imageOf(R.id.buttonZoom));
		assertEquals(R.drawable.btn_touch_normal, imageOf(R.id.buttonDelete));
		assertEquals(View.INVISIBLE, blur.findViewById(R.id.view_undo).getVisibility());
		assertEquals(View.GONE, blur.findViewById(R.id.seekBarBrushSize).getVisibility());
		BlurScreen.drag(view, 100, 235, 220, 235);
		// In zoom mode the drag moves the picture instead of blurring it, so the spot checked
		// stays plain blue.
		assertEquals(BLUE, view.getSavedBitmap().getPixel(290, 235));

		blur.findViewById(R.id.buttonDelete).performClick();
		assertEquals(R.drawable.btn_touch_selected, imageOf(R.id.buttonDelete));
		assertEquals(R.drawable.btn_zoom_normal, imageOf(R.id.buttonZoom));
		assertEquals(View.VISIBLE, blur.findViewById(R.id.view_save).getVisibility());
		assertEquals(View.VISIBLE, blur.findViewById(R.id.seekBarBrushSize).getVisibility());
	}

	@Test
	public void imageButtonsShowOpaqueArtThatDiffersByState() {
		int zoomSelected = colourOf(R.id.buttonZoom), touchNormal = colourOf(R.id.buttonDelete);
		blur.findViewById(R.id.buttonDelete).performClick();
		assertNotEquals(zoomSelected, colourOf(R.id.buttonZoom));
		assertNotEquals(touchNormal, colourOf(R.id.buttonDelete));
		for (int id : new int[] {R.id.buttonZoom, R.id.buttonDelete, R.id.btnHelp, R.id.btnBrushSize, R.id.btnSave}) {
			assertEquals(0xFF, Color.alpha(colourOf(id)));
		}
	}

	@Test
	public void oneFingerPans() {
		BlurScreen.drag(view, 100, 100, 100, 200);
		// Panned down 100 px, the picture spans y 255..414: y 160 is now empty, and y 400 shows
		// what was red at y 300.
		assertEquals(0, view.getSavedBitmap().getPixel(100, 160));
		assertEquals(RED, view.getSavedBitmap().getPixel(100, 400));
	}

	@Test
	public void twoFingersPinchToScale() {
		twoFingers(110, 235, 210, 235, 60, 235, 260, 235);
		// The gap grows from 100 to 200 px about the midpoint (160, 235). Doubled there, the
		// picture spans x -160..480 and y 75..395, so (100, 100) falls in the red half and (220,
		// 380) in the blue half.
		assertEquals(RED, view.getSavedBitmap().getPixel(100, 100));
		assertEquals(BLUE, view.getSavedBitmap().getPixel(220, 380));
	}

	@Test
	public void twoFingersTwistToRotateTheWayTheyTurn() {
		twoFingers(110, 235, 210, 235, 160, 185, 160, 285);
		// The second finger swings from the right of the first to below it, a clockwise quarter
		// turn on screen. The picture, now 160 wide and 320 tall about (160, 235), has its red
		// half on top and blue below, and nothing lies at x 40.
		assertEquals(RED, view.getSavedBitmap().getPixel(160, 120));
		assertEquals(BLUE, view.getSavedBitmap().getPixel(160, 350));
		assertEquals(0, view.getSavedBitmap().getPixel(40, 235));
	}

	@Test
	public void strokeAfterZoomAndPanBlursThePartUnderTheFinger() {
		twoFingers(110, 235, 210, 235, 60, 235, 260, 235);
		// After the doubling, this drag pans the picture down 40 px, so y 275 is the photo's
		// middle row again, with the seam still at x 160.
		BlurScreen.drag(view, 100, 235, 100, 275);
		blur.findViewById(R.id.buttonDelete).performClick();

		BlurScreen.drag(view, 120, 275, 200, 275);
		assertTrue(isBlurred(view.getSavedBitmap().getPixel(170, 275)));
		// The blur stays near the stroke: 50 px below it and 30 px past its end remain blue.
		assertEquals(BLUE, view.getSavedBitmap().getPixel(170, 325));
		assertEquals(BLUE, view.getSavedBitmap().getPixel(230, 275));
	}
}
