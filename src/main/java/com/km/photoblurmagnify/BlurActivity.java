/*
 * Loads the picture named by a URI extra, scaled to the screen size, and keeps it until the
 * EraseView calls back through onViewInflated; only then is it handed to the view. Two mode
 * buttons switch between zoom mode, which hides the editing tools and brush slider, and touch
 * mode, which shows them. Undo and redo go straight to the view. Saving rotates the view's saved
 * bitmap by the view's rotation angle and passes the result to SaveTask. If loading runs out of
 * memory or yields no bitmap, the user sees a toast and the screen closes.
 */
package com.km.photoblurmagnify;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import com.dexati.adclient.AdMobManager;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.km.photoblurmagnify.beans.AppConstant;
import com.km.photoblurmagnify.beans.OnViewLoadListener;
import com.km.photoblurmagnify.utils.BitmapUtil;
import com.km.photoblurmagnify.utils.SaveTask;
import com.km.photoblurmagnify.views.EraseView;

public class BlurActivity extends Activity implements OnViewLoadListener {

	private ImageView btnSave, btnHelp, imagebrush;

	/**
	 * Decoded in onCreate, handed to the view in onViewInflated and recycled in onDestroy.
	 */
	private Bitmap mBmpImage;

	private EraseView mEraseView;

	LinearLayout layout;

	private SeekBar seekBarBrushSize;

	private int mColor;

	private int mScreenWidth, mScreenHeight;

	private Uri imgUri;

	private String uriString;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_erase);
		mEraseView = findViewById(R.id.eraseView);
		mEraseView.setLoadListener(this);

		btnSave = findViewById(R.id.btnSave);
		btnHelp = findViewById(R.id.btnHelp);
		imagebrush = findViewById(R.id.btnBrushSize);
		layout = findViewById(R.id.linearLayoutUndoRedoSave);
		seekBarBrushSize = findViewById(R.id.seekBarBrushSize);
		// The listener is attached after this call, so this starting value of 50 is not sent to
		// the view's stroke width.
		seekBarBrushSize.setProgress(50);
		seekBarBrushSize.setMax(100);

		seekBarBrushSize.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// keep a minimum stroke width of 5
				if (progress < 6) {
					mEraseView.updateStrokeWidth(5);
				} else {
					mEraseView.updateStrokeWidth(progress);
				}
			}
		});

		if (mBmpImage != null) {
			mBmpImage.recycle();
			mBmpImage = null;
		}

		Intent intent = getIntent();
		if (intent != null) {
			uriString = intent.getStringExtra(AppConstant.EXTRA_IMAGE_URI);
			imgUri = Uri.parse(uriString);

			try {
				mScreenWidth = getApplicationContext().getResources().getDisplayMetrics().widthPixels;
				mScreenHeight = getApplicationContext().getResources().getDisplayMetrics().heightPixels;
				boolean isGallery = getIntent().getExtras().getBoolean(AppConstant.EXTRA_FROM_GALLERY);
				Log.v("test", mEraseView.getWidth() + " " + mScreenWidth + " height " + mEraseView.getHeight() + " " + mScreenHeight);
				// In onCreate the view has not been laid out yet, so the screen's pixel size
				// serves as the target size for decoding.
				mBmpImage = BitmapUtil.getBitmapFromUri(getApplicationContext(), mScreenWidth, mScreenHeight, isGallery, imgUri, null);
			} catch (OutOfMemoryError ome) {
				ome.printStackTrace();
				if (mBmpImage != null) {
					mBmpImage.recycle();
					mBmpImage = null;
					System.gc();
				}
				Toast.makeText(this, getString(R.string.loading_fail_message), Toast.LENGTH_SHORT).show();
				finish();
			}
		}
		

        // Sends a screen-view hit under this screen name to the application's analytics tracker.
        Tracker t = ((ApplicationController) this.getApplication()).getTracker();
        t.setScreenName("BlurActivity");
        t.send(new HitBuilders.AppViewBuilder().build());
        
        if (AdMobManager.isReady(getApplication())) {
            AdMobManager.show();
        }
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
        // When an ad is ready, Back shows it, closes this screen and consumes the key; otherwise
        // the default Back handling runs.
        if ((keyCode == KeyEvent.KEYCODE_BACK) ) {
            
        	 if (AdMobManager.isReady(getApplication())) {
                 AdMobManager.show();
                 
                 finish();
                 return true;
             }
        }
        return super.onKeyDown(keyCode, event);
    }

	public void onToggledClick(View view) {
		int resId = view.getId();
		switch (resId) {
		case R.id.buttonZoom:
			// INVISIBLE keeps the tool views' space in the layout, while the slider below is GONE
			// and gives its space up.
			setVisibility(View.INVISIBLE);
			seekBarBrushSize.setVisibility(View.GONE);
			setButtonViews(resId);
			mEraseView.setZoom(true);
			mEraseView.invalidate();
			break;
		case R.id.buttonDelete:
			mEraseView.setZoom(false);
			setButtonViews(resId);
			setVisibility(View.VISIBLE);
			seekBarBrushSize.setVisibility(View.VISIBLE);
			mEraseView.invalidate();
			break;
		default:
			break;
		}
	}

	/**
	 * Shows or hides the brush, undo, redo and save containers together, so the four always share
	 * one state.
	 */
	private void setVisibility(int visibility) {
		findViewById(R.id.view_brush).setVisibility(visibility);
		findViewById(R.id.view_undo).setVisibility(visibility);
		findViewById(R.id.view_redo).setVisibility(visibility);
		findViewById(R.id.view_save).setVisibility(visibility);
	}

	/**
	 * Swaps the two mode buttons' images so that only the pressed one looks selected.
	 */
	private void setButtonViews(int resId) {
		switch (resId) {
		case R.id.buttonZoom:
			((ImageView) findViewById(resId)).setImageResource(R.drawable.btn_zoom_selected);
			((ImageView) findViewById(R.id.buttonDelete)).setImageResource(R.drawable.btn_touch_normal);
			break;

		case R.id.buttonDelete:
			((ImageView) findViewById(resId)).setImageResource(R.drawable.btn_touch_selected);
			((ImageView) findViewById(R.id.buttonZoom)).setImageResource(R.drawable.btn_zoom_normal);
			break;
		default:
			break;
		}
	}

	public void onUndoClick(View view) {
		mEraseView.onClickUndo();
	}

	public void onRedoClick(View view) {
		mEraseView.onClickRedo();
	}

	public void onSaveClick(View view) {
		// Rotation changes the bitmap's bounds: a 400x300 bitmap at angle 90 comes out 300x400.
		// The save itself runs in the task.
		SaveTask task = new SaveTask(BlurActivity.this, rotateBitmap(mEraseView.getSavedBitmap(), mEraseView.getRotationAngle()));
		task.execute();

	}

	public Bitmap rotateBitmap(Bitmap source, float angle) {
		Matrix matrix = new Matrix();
		matrix.postRotate(angle);
		// With filtering on, pixels are smoothed when the angle is not a multiple of 90.
		return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
	}

	public void onHelpClick(View view) {
		Intent intent = new Intent(this, HelpActivity.class);
		startActivity(intent);
	}

	@Override
	protected void onDestroy() {
		// Recycling frees the decoded pixels at once instead of waiting for garbage collection;
		// the view releases its own resources next.
		if (mBmpImage != null) {
			mBmpImage.recycle();
		}
		if (mEraseView != null) {
			mEraseView.onDestroy();
		}
		super.onDestroy();
	}

	@Override
	public void onViewInflated() {
		try {
			if (mBmpImage != null) {
				mEraseView.setPickedBitmap(mBmpImage);
			} else {
				Toast.makeText(this, getString(R.string.loading_fail_message), Toast.LENGTH_SHORT).show();
				finish();
			}
		} catch (OutOfMemoryError ome) {
			if (mBmpImage != null) {
				mBmpImage.recycle();
				mBmpImage = null;
				System.gc();
			}
			Toast.makeText(this, getString(R.string.loading_fail_message), Toast.LENGTH_SHORT).show();
			finish();
		}
	}

	public void onBrushSize(View view) {
		// isShown is false when the slider or any of its ancestors is hidden, so such a tap shows
		// the slider. The selected icon marks the slider as hidden.
		if (seekBarBrushSize.isShown()) {
			seekBarBrushSize.setVisibility(View.GONE);
			imagebrush.setImageResource(R.drawable.btn_brushsize_selected);
		} else {
			seekBarBrushSize.setVisibility(View.VISIBLE);
			imagebrush.setImageResource(R.drawable.btn_brushsize_normal);
		}
	}

}
