/*
 * Blurs a bitmap with a box filter run as two passes over flat pixel arrays. The horizontal pass
 * reads from pixels and writes to rows. The vertical pass reads rows and writes back into pixels,
 * which becomes the result.
 */
package com.km.photoblurmagnify.utils;

import android.graphics.Bitmap;

public class EffectUtils {

	/**
	 * A box-blurred copy of the bitmap, alpha kept: a horizontal and a vertical
	 * pass of running sums, so its time does not grow with the radius.
	 */
	public static Bitmap fastblur(Bitmap source, int radius) {
		int w = source.getWidth();
		int h = source.getHeight();
		int[] pixels = new int[w * h];
		// Scratch array that holds the horizontally blurred image between the two passes.
		int[] rows = new int[w * h];
		source.getPixels(pixels, 0, w, 0, 0, w, h);
		// Lines start w apart and pixels are 1 apart, so each line is a row. For example, with w =
		// 4, row 2 starts at index 8. The next call swaps the two values so that each line is a
		// column.
		blurLines(pixels, rows, h, w, w, 1, radius);
		blurLines(rows, pixels, w, h, 1, w, radius);
		Bitmap result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		result.setPixels(pixels, 0, w, 0, 0, w, h);
		return result;
	}

	private static void blurLines(int[] in, int[] out, int lines, int length, int lineStep, int step, int radius) {
		// Window width. For example, radius 2 gives div 5. Edge pixels are repeated through clamp,
		// so every window holds div samples and the divisor never changes at the borders.
		int div = 2 * radius + 1;
		for (int line = 0; line < lines; line++) {
			int start = line * lineStep;
			int r = 0, g = 0, b = 0;
			// Fills the window centred on position 0. Positions before the start clamp to pixel 0.
			for (int i = -radius; i <= radius; i++) {
				int p = in[start + clamp(i, length) * step];
				r += (p >> 16) & 0xff;
				g += (p >> 8) & 0xff;
				b += p & 0xff;
			}
			for (int i = 0; i < length; i++) {
				int index = start + i * step;
				// Alpha is copied from the centre pixel and is not averaged. The colour channels
				// are truncated by integer division.
				out[index] = (in[index] & 0xff000000) | (r / div) << 16 | (g / div) << 8 | (b / div);
				// Slides the window by one: the pixel at i+radius+1 enters and the one at i-radius
				// leaves. For example, with length 3 and radius 1, at i = 2 the entering index
				// clamps to 2.
				int add = in[start + clamp(i + radius + 1, length) * step];
				int remove = in[start + clamp(i - radius, length) * step];
				r += ((add >> 16) & 0xff) - ((remove >> 16) & 0xff);
				g += ((add >> 8) & 0xff) - ((remove >> 8) & 0xff);
				b += (add & 0xff) - (remove & 0xff);
			}
		}
	}

	private static int clamp(int i, int length) {
		return Math.max(0, Math.min(length - 1, i));
	}
}
