/*
 * Tests the bitmap helpers on pictures split into a red left half and a blue right half: blurring,
 * fitting into a box, sampled decoding from a Uri, and the four-state limit of the undo/redo
 * history.
 */
package com.km.photoblurmagnify.utils;

import static com.km.photoblurmagnify.BlurScreen.BLUE;
import static com.km.photoblurmagnify.BlurScreen.RED;
import static com.km.photoblurmagnify.BlurScreen.isBlurred;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;

import com.km.photoblurmagnify.BlurScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class BitmapRulesTest {

	private static Bitmap halves(int w, int h) {
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		for (int x = 0; x < w; x++) {
			for (int y = 0; y < h; y++) {
				bitmap.setPixel(x, y, x < w / 2 ? RED : BLUE);
			}
		}
		return bitmap;
	}

	@Test
	public void fastblurMixesWithinTheRadiusKeepsAlphaAndLeavesTheSource() {
		Bitmap source = halves(300, 20);
		source.setPixel(0, 0, Color.TRANSPARENT);
		// Radius 50 on a seam at x 150: x 140 and 160 mix, while x 60 and 240, 90 px away, stay
		// pure. The transparent corner stays transparent, and the source keeps its red at x 149,
		// so a new bitmap comes back.
		Bitmap blurred = EffectUtils.fastblur(source, 50);

		assertEquals(300, blurred.getWidth());
		assertEquals(20, blurred.getHeight());
		assertTrue(isBlurred(blurred.getPixel(140, 10)));
		assertTrue(isBlurred(blurred.getPixel(160, 10)));
		assertEquals(RED, blurred.getPixel(60, 10));
		assertEquals(BLUE, blurred.getPixel(240, 10));
		assertEquals(0, Color.alpha(blurred.getPixel(0, 0)));
		assertEquals(RED, source.getPixel(149, 10));
	}

	@Test
	public void fitToViewByRectKeepsAspectAndCentres() {
		// The scale is min(100/200, 100/100) = 0.5, which gives 100 x 50 placed at top 25, so rows
		// 20 and 80 are empty.
		Bitmap wide = BitmapUtil.fitToViewByRect(halves(200, 100), 100, 100);
		assertEquals(100, wide.getWidth());
		assertEquals(100, wide.getHeight());
		assertEquals(0, wide.getPixel(50, 20));
		assertEquals(RED, wide.getPixel(20, 30));
		assertEquals(BLUE, wide.getPixel(80, 70));
		assertEquals(0, wide.getPixel(50, 80));

		// The scale is min(2, 1) = 1, which keeps 50 x 100 centred at left 25: red at x 25..49,
		// blue at x 50..74.
		Bitmap tall = BitmapUtil.fitToViewByRect(halves(50, 100), 100, 100);
		assertEquals(0, tall.getPixel(20, 50));
		assertEquals(RED, tall.getPixel(30, 50));
		assertEquals(BLUE, tall.getPixel(70, 50));
		assertEquals(0, tall.getPixel(80, 50));
	}

	@Test
	public void getBitmapFromUriSamplesDownAndGivesNullWhenUnreadable() throws Exception {
		Uri photo = BlurScreen.photo(800, 400);
		// The sample size doubles while both halved sides still reach 100: it goes to 2, then 4,
		// and stops because 800 / 8 = 100 reaches the target but 400 / 8 = 50 falls short. That
		// gives 200 x 100.
		Bitmap gallery = BitmapUtil.getBitmapFromUri(RuntimeEnvironment.getApplication(), 100, 100, true, photo, null);
		assertEquals(200, gallery.getWidth());
		assertEquals(100, gallery.getHeight());
		// For 300 x 300, 400 / 2 = 200 is already too short, so the sample size stays 1; a file
		// Uri decodes by either path.
		Bitmap file = BitmapUtil.getBitmapFromUri(RuntimeEnvironment.getApplication(), 300, 300, false, photo, null);
		assertEquals(800, file.getWidth());

		Uri missing = Uri.fromFile(new File("/nonexistent.png"));
		assertNull(BitmapUtil.getBitmapFromUri(RuntimeEnvironment.getApplication(), 100, 100, true, missing, null));
		assertNull(BitmapUtil.getBitmapFromUri(RuntimeEnvironment.getApplication(), 100, 100, false, missing, null));
	}

	/** saveState names its file by the clock's millisecond, which the states here must not share. */
	@Test
	public void undoKeepsFourStatesAndANewStateDropsRedo() throws Exception {
		BitmapUndoRedoManager manager = new BitmapUndoRedoManager(RuntimeEnvironment.getApplication());
		Bitmap[] states = new Bitmap[6];
		for (int i = 0; i < states.length; i++) {
			states[i] = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
			manager.saveState(states[i]);
			Thread.sleep(2);
		}
		// After six saves, undo returns states 4, 3 and 2, then 2 again: only four states stay,
		// and undo stops at the oldest.
		assertFalse(manager.isRedo());
		assertSame(states[4], manager.getUndo());
		assertSame(states[3], manager.getUndo());
		assertSame(states[2], manager.getUndo());
		assertSame(states[2], manager.getUndo());
		assertTrue(manager.isRedo());
		assertSame(states[3], manager.getRedo());

		Thread.sleep(2);
		manager.saveState(states[0]);
		assertFalse(manager.isRedo());
		// The new save drops the redo branch; with nothing to redo, getRedo hands back the bitmap
		// just saved.
		assertSame(states[0], manager.getRedo());
	}
}
