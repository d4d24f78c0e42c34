/*
 * Keeps a bounded history of bitmap snapshots as PNG files on external storage for undo and redo.
 * saveState writes each snapshot through an UndoRedoImageLoader and pushes its file onto the undo
 * list, clearing redo. getUndo and getRedo move the newest file between the two lists and read the
 * bitmap back through the same loader. At least one saveState must precede getUndo or getRedo.
 */
package com.km.photoblurmagnify.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class BitmapUndoRedoManager {
    UndoRedoImageLoader imageLoader;

    /**
     * Files that were stepped back from, newest last; emptied by every saveState.
     */
    private List<File> bitmapsRedo = new ArrayList<File>();
    private List<File> bitmapsUndo = new ArrayList<File>();

    public BitmapUndoRedoManager(Context context) {
        imageLoader = new UndoRedoImageLoader(context);
    }

    /**
     * A new snapshot drops the redo history. With four files already held, the oldest is released
     * via clearMemoryFor and removed before adding, so the undo list holds at most four.
     */
    public void saveState(Bitmap bitmap) {
        String path = Environment.getExternalStorageDirectory().toString() + File.separatorChar + System.currentTimeMillis() + ".png";
        bitmapsRedo.clear();
        if (bitmapsUndo.size() > 3) {
            imageLoader.clearMemoryFor(bitmapsUndo.get(0).getPath());
            bitmapsUndo.remove(0);
        }
        imageLoader.saveImage(path, bitmap);
        bitmapsUndo.add(new File(path));
    }

    /**
     * Example: undo [A,B,C] moves C to redo and returns B. With one entry it returns that entry
     * and moves nothing; with none, get(0) throws.
     */
    public Bitmap getUndo() {
        Bitmap bitmap;
        if (bitmapsUndo.size() > 1) {
            bitmapsRedo.add(bitmapsUndo.get(bitmapsUndo.size() - 1));
            bitmapsUndo.remove(bitmapsUndo.size() - 1);
            bitmap = imageLoader.getSavedBitmap(bitmapsUndo.get(bitmapsUndo.size() - 1).getPath());
        } else {
            bitmap = imageLoader.getSavedBitmap(bitmapsUndo.get(0).getPath());
        }
        return bitmap;
    }

    /**
     * Reverse of getUndo: the newest redo file goes back on top of undo and is returned; with
     * empty redo the current undo top is returned unchanged.
     */
    public Bitmap getRedo() {
        Bitmap bitmap;
        if (bitmapsRedo.size() > 0) {
            bitmapsUndo.add(bitmapsRedo.get(bitmapsRedo.size() - 1));
            bitmapsRedo.remove(bitmapsRedo.size() - 1);
            bitmap = imageLoader.getSavedBitmap(bitmapsUndo.get(bitmapsUndo.size() - 1).getPath());
        } else {
            bitmap = imageLoader.getSavedBitmap(bitmapsUndo.get(bitmapsUndo.size() - 1).getPath());
        }
        return bitmap;
    }


    public boolean isRedo() {
        return bitmapsRedo.size() > 0 ? true : false;
    }

    public boolean isUndo() {
        // True even with a single entry, though getUndo then cannot step further back.
        return bitmapsUndo.size() > 0 ? true : false;
    }

    /**
     * Deletes every tracked file from both lists, then asks the loader to destroy its cache.
     */
    public void destroyTemporaryFolder(Context mContext) {
        for (int i = 0; i < bitmapsRedo.size(); i++) {
            bitmapsRedo.get(i).delete();
        }
        for (int i = 0; i < bitmapsUndo.size(); i++) {
            bitmapsUndo.get(i).delete();
        }

        imageLoader.destroyCache();
    }


    /**
     * Writes the PNG off the main thread and appends the resulting file to the undo list in
     * onPostExecute, which runs on the main thread.
     */
    private class SaveAsync extends AsyncTask<Bitmap, Integer, File> {

        @Override
        protected File doInBackground(Bitmap... bitmap) {
            if (bitmap[0] != null) {
                return saveBitmap(bitmap[0], "temp" + System.currentTimeMillis() + ".png");
            } else {
                return null;
            }
        }

        @Override
        protected void onPostExecute(File result) {
            if (result != null) {
                if (bitmapsUndo.size() > 2) {
                    bitmapsUndo.get(0).delete();
                }
                bitmapsUndo.add(result);
            }
            super.onPostExecute(result);
        }
    }


    /**
     * Writes a PNG to the external storage root and returns its file, or null when opening or
     * writing throws an IOException.
     */
    private File saveBitmap(Bitmap croppedImage, String imageName) {
        File file = new File(Environment.getExternalStorageDirectory(), imageName);
        OutputStream outputStream = null;
        try {
            outputStream = new FileOutputStream(file);
            if (outputStream != null) {
                croppedImage.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
                outputStream.flush();
            }
        } catch (IOException e) {
            return null;
        } finally {
            // If the stream never opened, close throws a NullPointerException, which this catch
            // absorbs.
            try {
                outputStream.close();
            } catch (Exception e) {
            }
        }
        return file;
    }


}
