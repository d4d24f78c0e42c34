/*
 * Checks the launcher: a picked photo reaches the blur screen fitted into the view behind a
 * loading dialog, a cancelled pick starts nothing more, and the settings button opens settings.
 */
package com.km.photoblurmagnify;

import static com.km.photoblurmagnify.BlurScreen.BLUE;
import static com.km.photoblurmagnify.BlurScreen.RED;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;

import com.km.photoblurmagnify.views.EraseView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Test
	public void pickedPhotoOpensFittedOnTheBlurScreen() throws Exception {
		BlurActivity blur = BlurScreen.open(BlurScreen.photo(200, 100));

		Bitmap frame = ((EraseView) blur.findViewById(R.id.eraseView)).getSavedBitmap();
		// The fitted 320 x 160 picture spans y 155..314, so y 235 lies inside it, x 80 in the red
		// half and x 240 in the blue one, while y 100 lies above it and is transparent.
		assertEquals(RED, frame.getPixel(80, 235));
		assertEquals(BLUE, frame.getPixel(240, 235));
		assertEquals(0, frame.getPixel(160, 100));
		ProgressDialog loading = (ProgressDialog) ShadowDialog.getLatestDialog();
		assertEquals("Loading...", shadowOf(loading).getMessage());
		// The dialog is dismissed once loading ends.
		assertFalse(loading.isShowing());
	}

	@Test
	public void cancelledPickStartsNothingAndSettingsButtonOpensSettings() {
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		main.findViewById(R.id.btnPickPhoto).performClick();
		shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent,
				Activity.RESULT_CANCELED, new Intent());
		// The pick request itself is the only started activity; after the cancelled result,
		// nothing else follows.
		assertEquals(Intent.ACTION_PICK, shadowOf(main).getNextStartedActivity().getAction());
		assertNull(shadowOf(main).getNextStartedActivity());

		main.findViewById(R.id.btnSettings).performClick();
		assertEquals(SettingActivity.class.getName(),
				shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}
}
