package com.km.photoblurmagnify;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.View;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/** Test helper: a made photo, the blur screen opened from the launcher as a user does, and touches. */
public class BlurScreen {

	public static final int RED = 0xFFFF0000, BLUE = 0xFF0000FF;
	/**
	 * Pointer index 1 goes into the bits above ACTION_POINTER_INDEX_SHIFT, so the event says the
	 * second finger went down or up.
	 */
	public static final int POINTER_2_DOWN = MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
	public static final int POINTER_2_UP = MotionEvent.ACTION_POINTER_UP | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;

	/** A w x h PNG, red on the left half and blue on the right. */
	public static Uri photo(int w, int h) throws Exception {
		Bitmap photo = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(photo);
		canvas.drawColor(Color.BLUE);
		Paint red = new Paint();
		red.setColor(Color.RED);
		// The red rectangle ends at w / 2, so for w 200 it covers x 0..99.
		canvas.drawRect(0, 0, w / 2, h, red);
		// The size is in the name, so photos of different sizes do not overwrite each other.
		File file = new File(Environment.getExternalStorageDirectory(), "photo" + w + "x" + h + ".png");
		FileOutputStream out = new FileOutputStream(file);
		photo.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		return Uri.fromFile(file);
	}

	/**
	 * Picks the photo on the launcher and opens the blur screen with it; the background
	 * tasks run at once. A 200 x 100 photo fills x 0..319, y 155..314 of the 320 x 470 view.
	 */
	public static BlurActivity open(Uri photo) {
		// Background tasks run on the calling thread, so the photo is loaded before open returns.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		main.findViewById(R.id.btnPickPhoto).performClick();
		ShadowActivity.IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		assertEquals("image/*", pick.intent.getType());
		shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(photo));
		// 200 x 100 fitted to width 320 becomes 320 x 160. It is centred as (470 - 160) / 2 = 155,
		// hence y 155..314.
		BlurActivity blur = Robolectric.buildActivity(BlurActivity.class, shadowOf(main).getNextStartedActivity())
				.setup().get();
		idle();
		return blur;
	}

	/** One touch event with a finger at each (x, y) pair, then the time of a frame passes. */
	public static void touch(View view, int action, float... xy) {
		view.dispatchTouchEvent(event(action, xy));
		idle();
	}

	public static MotionEvent event(int action, float... xy) {
		// Each finger takes two values. An odd last value is dropped.
		int count = xy.length / 2;
		MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
		for (int i = 0; i < count; i++) {
			properties[i] = new MotionEvent.PointerProperties();
			// Ids are 0..count-1 in order, so each pointer's index equals its id.
			properties[i].id = i;
			properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = xy[2 * i];
			coords[i].y = xy[2 * i + 1];
		}
		return MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, count, properties, coords, 0, 0, 1, 1, 0, 0,
				InputDevice.SOURCE_TOUCHSCREEN, 0);
	}

	public static void drag(View view, float x0, float y0, float x1, float y1) {
		touch(view, MotionEvent.ACTION_DOWN, x0, y0);
		touch(view, MotionEvent.ACTION_MOVE, x1, y1);
		touch(view, MotionEvent.ACTION_UP, x1, y1);
	}

	public static void idle() {
		// 20 ms lets the work posted for about one frame run before the test looks.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
	}

	/** True when the pixel holds both red and blue: the two halves blurred into each other. */
	public static boolean isBlurred(int pixel) {
		// Pure RED has no blue and pure BLUE has no red. More than 40 of each therefore means the
		// halves mixed.
		return Color.red(pixel) > 40 && Color.blue(pixel) > 40;
	}
}
