/*
 * Saves a bitmap to a file on a background thread while a dialog that cannot be cancelled is
 * shown, then reports the outcome with a toast. Before saving, the background step crops away
 * fully transparent borders and hands the image to Utils.saveImage. The success flag it sets is
 * read on the UI thread, where an ad may follow a success.
 */
package com.km.photoblurmagnify.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.Toast;

import com.dexati.adclient.AdMobManager;

public class SaveTask extends AsyncTask<Void, Void, Void> {
	private ProgressDialog mProgressDialog;
	private Context mContext;
	private Bitmap bitmap;
	private boolean isSaved;
	private int mBitmapWidth, mBitmapHeight;

	public SaveTask(Context _mContext, Bitmap _originalBitmap) {
		mContext = _mContext;
		mBitmapWidth = _originalBitmap.getWidth();
		mBitmapHeight = _originalBitmap.getHeight();
		bitmap = _originalBitmap;
		mProgressDialog = new ProgressDialog(mContext);
		mProgressDialog.setCancelable(false);
		mProgressDialog.setTitle("Please Wait");
		mProgressDialog.setMessage("Save process in progress....");
	}

	@Override
	protected void onPreExecute() {

		mProgressDialog.show();
		super.onPreExecute();
	}

	@Override
	protected Void doInBackground(Void... arg0) {
		// A zero-sized source skips saving, so isSaved stays false and the failure toast appears.
		if (mBitmapWidth != 0 && mBitmapHeight != 0) {
			bitmap = cropTransparentArea(bitmap);

			String filename = "" + System.currentTimeMillis();
			isSaved = Utils.saveImage(bitmap, mBitmapWidth, mBitmapHeight,
					filename);
		}
		return null;

	}

	@Override
	protected void onPostExecute(Void result) {
		if (isSaved) {
			Toast.makeText(mContext, "Saving Success", Toast.LENGTH_SHORT)
					.show();
			// The context must be an Activity here, since it is cast to reach the Application.
			if (AdMobManager.isReady(((Activity) mContext).getApplication())) {
				AdMobManager.show();
			}
		} else {
			Toast.makeText(mContext, "Saving Failed", Toast.LENGTH_SHORT)
					.show();
		}
		mProgressDialog.dismiss();
		super.onPostExecute(result);
	}

	/**
	 * Finds the bounding box of non-zero pixels. Example: a 10x10 image whose only non-zero pixels
	 * are at (2,3) and (5,7) gives x 2 to 5 and y 3 to 7, a 4x5 crop.
	 */
	private Bitmap cropTransparentArea(Bitmap source) {

		int minX = source.getWidth();
		int minY = source.getHeight();
		int maxX = 0;
		int maxY = 0;
		for (int x = 0; x < source.getWidth(); x++) {
			for (int y = 0; y < source.getHeight(); y++) {
				int color = source.getPixel(x, y);
				if (color != 0) {
					if (minY > y)
						minY = y;
					if (maxY < y)
						maxY = y;
					if (minX > x)
						minX = x;
					if (maxX < x)
						maxX = x;
				}
			}
		}
		int width = maxX - minX + 1;
		int height = maxY - minY + 1;

		// A fully transparent image leaves minX at the width and maxX at 0, so the width is not
		// positive and the source comes back uncropped.
		if (width > 0 && height > 0) {

			return Bitmap.createBitmap(source, minX, minY,
					width, height);
		} else {
			return source;
		}
	}

}
