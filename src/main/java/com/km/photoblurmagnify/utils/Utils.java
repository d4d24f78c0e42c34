/*
 * Holds static helpers that share no state. They read the screen width and height, save a bitmap
 * as a PNG into a folder on external storage, mask a picture with a shape, and decode a drawable
 * resource.
 */
package com.km.photoblurmagnify.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.Build;
import android.os.Environment;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import com.km.photoblurmagnify.beans.AppConstant;

import java.io.File;
import java.io.FileOutputStream;

public class Utils {

	@SuppressLint("NewApi")
	public static int getDeviceWidth(Context mContext) {
		int width;
		Point pointsize = new Point();
		Display display = ((WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE))
				.getDefaultDisplay();
		// Newer platform versions report the size through a Point; older ones fall back to the
		// Display getters.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {

			display.getSize(pointsize);
			width = pointsize.x;
		} else {

			width = display.getWidth();
		}

		return width;
	}

	@SuppressLint("NewApi")
	public static int getDeviceHeight(Context mContext) {
		int height;
		Point pointsize = new Point();
		Display display = ((WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE))
				.getDefaultDisplay();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {

			display.getSize(pointsize);
			height = pointsize.y;
		} else
			height = display.getHeight();

		return height;
	}

	public static boolean saveImage(Bitmap bitmapSave, int originalbmpwidth,
			int originalbmpheight, String filename) {

		boolean isSaved;

		// The folder sits under external storage and is created along with any missing parents.
		File dir = new File(Environment.getExternalStorageDirectory()
				+ "/" + AppConstant.APP_FOLDER + "/");

		if (!dir.exists()) {
			dir.mkdirs();
		}
		File mFile = new File(dir, filename + AppConstant.FILE_EXTENSION);

		try {
			FileOutputStream out = new FileOutputStream(mFile);
			// PNG is lossless, so the quality value 100 has no effect; any exception while writing
			// makes the method return false.
			bitmapSave.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.flush();
			out.close();
			isSaved = true;
		} catch (Exception e) {
			e.printStackTrace();
			isSaved = false;
		}
		return isSaved;

	}

	public static Bitmap cropShape(Bitmap shape, Bitmap picture) {

		int picW = picture.getWidth();
		int picH = picture.getHeight();
		Log.e("photofilter", "photo :" + picW + "x" + picH);
		// The shape is passed to BitmapUtil.fitToViewByRect with the picture's size, and the
		// result is drawn at the origin over the picture.
		Bitmap bitmap = BitmapUtil.fitToViewByRect(shape, picW, picH);

		Log.e("photofilter", "shape :" + bitmap.getWidth() + "x"
				+ bitmap.getHeight());

		Bitmap result;
		result = Bitmap.createBitmap(picW, picH,
				Bitmap.Config.ARGB_8888);
		Canvas mCanvas = new Canvas(result);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		// DST_IN keeps the picture only where the shape has alpha, scaling its alpha by the
		// shape's, so areas outside the shape become transparent and the result keeps the
		// picture's size.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));

		mCanvas.drawBitmap(picture, 0, 0, null);
		mCanvas.drawBitmap(bitmap, 0, 0, paint);
		paint.setXfermode(null);

		return result;
	}

	public static Bitmap getBitmap(int resid, Resources res) {
		// decodeResource returns null when the resource cannot be decoded as an image.
		return BitmapFactory.decodeResource(res, resid);
	}

}
