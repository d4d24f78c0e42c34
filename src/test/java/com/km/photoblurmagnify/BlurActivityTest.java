/*
 * Drives the blur screen with a 200 x 100 photo, half red and half blue, opened as a user opens
 * it. Fitted into the view, the picture puts the red/blue seam at view x 160, and view y 235 is
 * picture row 80. Strokes across the seam leave mixed pixels there. The tests then check brush
 * width, undo and redo, the saved file, the help button, the back key, and a photo that can't be
 * read.
 */
package com.km.photoblurmagnify;

import static com.km.photoblurmagnify.BlurScreen.BLUE;
import static com.km.photoblurmagnify.BlurScreen.isBlurred;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import com.km.photoblurmagnify.beans.AppConstant;
import com.km.photoblurmagnify.views.EraseView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class BlurActivityTest {

	private BlurActivity blur;
	private EraseView view;

	@Before
	public void openBlurScreen() throws Exception {
		blur = BlurScreen.open(BlurScreen.photo(200, 100));
		view = blur.findViewById(R.id.eraseView);
	}

	@Test
	public void dragBlursThePictureUnderTheStrokeOnly() {
		// The stroke runs from x 100 to 220 along y 235, across the seam at 160, so pixel 170 must
		// mix both colours while the finger is still down.
		BlurScreen.touch(view, android.view.MotionEvent.ACTION_DOWN, 100, 235);
		BlurScreen.touch(view, android.view.MotionEvent.ACTION_MOVE, 220, 235);
		assertTrue(isBlurred(view.getSavedBitmap().getPixel(170, 235)));

		BlurScreen.touch(view, android.view.MotionEvent.ACTION_UP, 220, 235);
		Bitmap frame = view.getSavedBitmap();
		assertTrue(isBlurred(frame.getPixel(170, 235)));
		// 45 px below the stroke and 80 px past its end, the picture keeps its plain blue.
		assertEquals(BLUE, frame.getPixel(170, 280));
		assertEquals(BLUE, frame.getPixel(300, 235));
	}

	@Test
	public void seekBarSetsTheBrushWidthAndBrushButtonTogglesIt() {
		SeekBar seekBar = blur.findViewById(R.id.seekBarBrushSize);
		// With a thin brush, 1 px off the stroke line is blurred and 10 px off is not.
		seekBar.setProgress(2);
		BlurScreen.drag(view, 100, 235, 220, 235);
		assertTrue(isBlurred(view.getSavedBitmap().getPixel(170, 236)));
		assertEquals(BLUE, view.getSavedBitmap().getPixel(170, 245));

		blur.findViewById(R.id.btnBrushSize).performClick();
		assertFalse(seekBar.isShown());
		blur.findViewById(R.id.btnBrushSize).performClick();
		assertTrue(seekBar.isShown());
	}

	@Test
	public void undoAndRedoStrokes() {
		BlurScreen.drag(view, 100, 235, 220, 235);
		View undo = ((ViewGroup) blur.findViewById(R.id.view_undo)).getChildAt(0);
		View redo = ((ViewGroup) blur.findViewById(R.id.view_redo)).getChildAt(0);

		// Undo brings back the unblurred pixel, and redo brings back the blurred one.
		undo.performClick();
		assertEquals(BLUE, view.getSavedBitmap().getPixel(170, 235));
		redo.performClick();
		assertTrue(isBlurred(view.getSavedBitmap().getPixel(170, 235)));
	}

	@Test
	public void saveWritesTheCroppedPictureAsPng() {
		BlurScreen.drag(view, 100, 235, 220, 235);
		blur.findViewById(R.id.btnSave).performClick();
		// The main looper has to run before the toast and the file are checked.
		BlurScreen.idle();

		assertEquals("Saving Success", ShadowToast.getTextOfLatestToast());
		File[] saved = new File(Environment.getExternalStorageDirectory(), "PhotoBlurMagnify").listFiles();
		assertEquals(1, saved.length);
		assertTrue(saved[0].getName().endsWith(AppConstant.FILE_EXTENSION));
		Bitmap png = BitmapFactory.decodeFile(saved[0].getPath());
		// The PNG holds only the 320 x 160 picture, without the transparent bands of the taller
		// view, so view pixel (170, 235) is saved at (170, 80).
		assertEquals(320, png.getWidth());
		assertEquals(160, png.getHeight());
		assertTrue(isBlurred(png.getPixel(170, 80)));
		assertEquals(BLUE, png.getPixel(300, 80));
	}

	@Test
	public void helpButtonOpensHelp() {
		blur.findViewById(R.id.btnHelp).performClick();
		Intent help = shadowOf(blur).getNextStartedActivity();
		assertEquals(HelpActivity.class.getName(), help.getComponent().getClassName());
		// Building the help screen from the started intent shows that it opens without throwing.
		Robolectric.buildActivity(HelpActivity.class, help).setup();
	}

	@Test
	public void backLeavesTheBlurScreen() {
		blur.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		blur.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertTrue(blur.isFinishing());
	}

	@Test
	public void unreadablePhotoClosesTheBlurScreen() throws Exception {
		BlurActivity broken = BlurScreen.open(android.net.Uri.fromFile(new File("/nonexistent.png")));
		// The fixture's activity only supplies the string resource here.
		assertEquals(blur.getString(R.string.loading_fail_message), ShadowToast.getTextOfLatestToast());
		assertTrue(broken.isFinishing());
	}
}
