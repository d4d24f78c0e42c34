package com.km.photoblurmagnify.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.net.Uri;

import java.io.FileInputStream;
import java.io.InputStream;

public class BitmapUtil {

	/**
	 * Decodes the picture behind a gallery (content://) or file Uri, sampled
	 * down to no more than needed for width x height; null when it can't be read.
	 */
	public static Bitmap getBitmapFromUri(Context context, int width, int height, boolean isGallery, Uri uri,
			BitmapFactory.Options options) {
		if (options == null) {
			options = new BitmapFactory.Options();
		}
		try {
			options.inJustDecodeBounds = true;
			decode(context, isGallery, uri, options);
			options.inSampleSize = 1;
			while (options.outWidth / (options.inSampleSize * 2) >= width
					&& options.outHeight / (options.inSampleSize * 2) >= height) {
				options.inSampleSize *= 2;
			}
			options.inJustDecodeBounds = false;
			return decode(context, isGallery, uri, options);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	private static Bitmap decode(Context context, boolean isGallery, Uri uri, BitmapFactory.Options options)
			throws Exception {
		InputStream in = isGallery ? context.getContentResolver().openInputStream(uri)
				: new FileInputStream(uri.getPath());
		try {
			return BitmapFactory.decodeStream(in, null, options);
		} finally {
			in.close();
		}
	}

	/** The picture scaled to fit w x h, aspect kept, centred, transparent around it. */
	public static Bitmap fitToViewByRect(Bitmap bitmap, int w, int h) {
		float scale = Math.min((float) w / bitmap.getWidth(), (float) h / bitmap.getHeight());
		float left = (w - bitmap.getWidth() * scale) / 2;
		float top = (h - bitmap.getHeight() * scale) / 2;
		Bitmap result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(result);
		canvas.translate(left, top);
		canvas.scale(scale, scale);
		canvas.drawBitmap(bitmap, 0, 0, new Paint(Paint.FILTER_BITMAP_FLAG));
		return result;
	}
}
