/*
 * Stores undo/redo snapshots in two places: in memory, keyed by file path, and as PNG files at
 * that path. getSavedBitmap tries memory first and otherwise decodes the file. Clearing memory
 * leaves the files in place.
 */
package com.km.photoblurmagnify.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.LruCache;

import java.io.FileOutputStream;
import java.io.IOException;

public class UndoRedoImageLoader {

	/**
	 * With the default sizeOf, each entry counts as 1, so the cache holds at most five bitmaps and
	 * evicts the least recently used.
	 */
	private LruCache<String, Bitmap> mMemoryCache = new LruCache<String, Bitmap>(5);

	public UndoRedoImageLoader(Context context) {
	}

	public void saveImage(String path, Bitmap bitmap) {
		mMemoryCache.put(path, bitmap);
		try {
			FileOutputStream out = new FileOutputStream(path);
			// PNG is lossless, so the quality value of 100 has no effect.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public Bitmap getSavedBitmap(String path) {
		Bitmap bitmap = mMemoryCache.get(path);
		return bitmap != null ? bitmap : BitmapFactory.decodeFile(path);
	}

	public void clearMemoryFor(String path) {
		mMemoryCache.remove(path);
	}

	public void destroyCache() {
		mMemoryCache.evictAll();
	}
}
