/*
 * Shows a photo fitted to the view and lets the user paint strokes that reveal a blurred copy of
 * it, either plainly or tinted with a chosen color, and pan, pinch and rotate the photo while zoom
 * mode is on. setPickedBitmap fits the image and starts a background blur. Each finished stroke is
 * mapped from screen space back into bitmap space by getErasedBitmap, baked into mOriginalBmp and
 * saved for undo. The transform fields tx, ty, mScaleFactor and rotate are shared between drawing,
 * baking and the magnifier. mPaintLine has its blend mode switched back and forth during each
 * draw.
 */
package com.km.photoblurmagnify.views;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.AsyncTask;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.km.photoblurmagnify.beans.ColorMode;
import com.km.photoblurmagnify.beans.Drawing;
import com.km.photoblurmagnify.beans.OnViewLoadListener;
import com.km.photoblurmagnify.utils.BitmapUndoRedoManager;
import com.km.photoblurmagnify.utils.BitmapUtil;
import com.km.photoblurmagnify.utils.EffectUtils;
import com.km.photoblurmagnify.utils.PreferenceUtil;
import com.km.photoblurmagnify.utils.RotationGestureDetector;
import com.km.photoblurmagnify.utils.ScaleGestureDetector;

import java.util.ArrayList;

public class EraseView extends View implements RotationGestureDetector.OnRotationGestureListener,ScaleGestureDetector.OnScaleGestureListener {

	private Paint mPaintLine;
	private Path mPath;
	private float mX, mY;
	/**
	 * Brush diameter in screen pixels; it is pushed into mPaintLine only inside onDraw, so a new
	 * width takes effect on the next redraw.
	 */
	private int mLineWidth = 50;
	/**
	 * Strokes waiting to be baked; touchUp adds the finished stroke and clears the list again once
	 * getErasedBitmap has drawn it.
	 */
	private ArrayList<Drawing> pathsList = new ArrayList<Drawing>();
	private Context mContext;
	int centerX,centerY,width,height,count = 0;
	private boolean isDown;
	private float oldTouchX = 0, newX1, x1, y1, oldTouchY = 0, newY1,
			xTranslation, yTranslation, scale;
	public boolean isZoom = false;
	private RotationGestureDetector rotationDetector;
	private ScaleGestureDetector scaleGestureDetector;
	private Bitmap mBlurBitmap;
	/**
	 * mScaleFactor, rotate and the tx/ty pan offsets make up the committed view transform.
	 * rotateTemp holds the rotation of the gesture in progress and is folded into rotate when that
	 * gesture's finger lifts.
	 */
	private float mScaleFactor = 1.f, rotate = 0, rotateTemp = 0,tx = 0, ty = 0;
	private boolean isOriginalColorMode = true;
	private Paint colorPaint;
	private int mUserSelectedColor = 0;
	private BitmapUndoRedoManager mUndoRedoManager;
	private boolean isMagnifier = false;
	private Bitmap mOriginalBmp;
	/**
	 * Captured in setPickedBitmap and used by getErasedBitmap to size the baked bitmap, so
	 * setPickedBitmap must run after the view has been laid out.
	 */
	private int mWidth;
	private int mHeight;
	private float dx = 0;
	private float dy = 0;
	private boolean isDragging = false;	
	private MagnifyView magnifyView;
	private OnViewLoadListener mLoadListener;
	
	public EraseView(Context context) {
		super(context);
		this.mContext = context;
		init(context);
		rotationDetector = new RotationGestureDetector(this);
		scaleGestureDetector = new ScaleGestureDetector(this);
	}

	public EraseView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.mContext = context;
		init(context);
		rotationDetector = new RotationGestureDetector(this);
		scaleGestureDetector = new ScaleGestureDetector(this);
	}

	public EraseView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
		init(context);
		rotationDetector = new RotationGestureDetector(this);
		scaleGestureDetector = new ScaleGestureDetector(this);
	}
	
	public void setLoadListener(OnViewLoadListener mListener){
		this.mLoadListener = mListener;
	}

	@SuppressLint("NewApi")
	private void init(Context context) {	
		magnifyView = new MagnifyView(context);
		mUndoRedoManager = new BitmapUndoRedoManager(context);		
		this.mContext = context;
		mPath = new Path();
		mPaintLine = new Paint();
		mPaintLine.setAntiAlias(true);
		mPaintLine.setDither(true);
		mPaintLine.setStyle(Paint.Style.STROKE);
		mPaintLine.setStrokeJoin(Paint.Join.ROUND);
		mPaintLine.setStrokeCap(Paint.Cap.ROUND);
		mPaintLine.setStrokeWidth(mLineWidth);
		mPaintLine.setColor(0xFF333333);
		if(isOriginalColorMode){
			mPaintLine.setXfermode(new PorterDuffXfermode(
					PorterDuff.Mode.CLEAR));
			mPaintLine.setColor(Color.TRANSPARENT);
		}else{
			mPaintLine.setXfermode(new PorterDuffXfermode(
					PorterDuff.Mode.XOR));
			mPaintLine.setColor(mUserSelectedColor);
			mPaintLine.setAlpha(100);
		}
		// A software layer makes the CLEAR, SRC_IN and DST_OVER draws blend with this view's own
		// pixels, so erased areas can later be filled from behind.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}
		colorPaint = new Paint();
		// DST_OVER paints only where the destination is still transparent, so the blurred bitmap
		// shows through just the pixels a stroke has cleared.
		colorPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OVER));
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// Fires the load listener once, on the first real size, then drops it, so callers can
		// safely size the picked bitmap from getWidth/getHeight.
		if (w > 0 && h > 0) {
			if (mLoadListener != null) {
				mLoadListener.onViewInflated();
				mLoadListener = null;
			}
		}
		super.onSizeChanged(w, h, oldw, oldh);
	}
	
	public void updateStrokeWidth(int width) {
		mLineWidth = width;
	}

	public void onColorModeChanged(int colormode, int usercolor) {
		// Before switching modes, the current edited image becomes the layer that strokes reveal,
		// so later strokes uncover the image as it now looks rather than the plain blur;
		// mOriginalBmp must already be set.
		mBlurBitmap = getErasedBitmap();		
		switch (colormode) {
		case ColorMode.USER_COLOR:
			isOriginalColorMode = false;
			mUserSelectedColor = usercolor;
			break;
		case ColorMode.ORIGINAL_COLOR:
			isOriginalColorMode = true;
			mUserSelectedColor = 0;
			break;
		default:
			break;
		}
		if(isOriginalColorMode){
			// A transparent source under SRC_IN leaves transparent pixels wherever the stroke
			// lands, which has the same erasing effect as CLEAR.
			mPaintLine.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
			mPaintLine.setColor(Color.TRANSPARENT);
		}else{
			mPaintLine.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.MULTIPLY));
			mPaintLine.setColor(usercolor);			
		}	
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// In drawing mode the photo is drawn through the view transform, but the live stroke is
		// drawn with an identity transform because its points are raw touch coordinates. The photo
		// is only drawn once the blur exists, so nothing appears while the blur is still loading.
		if(!isZoom() && mOriginalBmp != null && !mOriginalBmp.isRecycled()){
			canvas.save();
			canvas.translate(tx, ty);
			canvas.scale(mScaleFactor, mScaleFactor, canvas.getWidth() / 2,
					canvas.getHeight() / 2);
			canvas.rotate(rotate + rotateTemp, canvas.getWidth() / 2,
					canvas.getHeight() / 2);
			if(this.mBlurBitmap != null){
				canvas.drawBitmap(mOriginalBmp, 0, 0, null);
			}
			canvas.restore();
			canvas.save();
			canvas.translate(0, 0);
			canvas.scale(1, 1, canvas.getWidth() / 2,
					canvas.getHeight() / 2);
			canvas.rotate(0 , canvas.getWidth() / 2,
					canvas.getHeight() / 2);			
			// Tint mode clears the stroke area, fills it from behind with the blur, then
			// multiplies the user color over the same path, giving a tinted blur.
			if(!isOriginalColorMode){
				mPaintLine.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
				mPaintLine.setColor(Color.TRANSPARENT);
				canvas.drawPath(mPath, mPaintLine);
				extractOriginalPixels(canvas);
				mPaintLine.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.MULTIPLY));
				mPaintLine.setColor(mUserSelectedColor);
				canvas.drawPath(mPath, mPaintLine);
			}else{
				canvas.drawPath(mPath, mPaintLine);
			}
			mPaintLine.setStrokeWidth(mLineWidth);
			canvas.restore();
			if(isOriginalColorMode){
				extractOriginalPixels(canvas);
			}
		}else if (mOriginalBmp != null && !mOriginalBmp.isRecycled()) {
			// In zoom mode the pending paths are drawn inside the view transform, because there
			// they already live in bitmap space.
			canvas.save();
			canvas.translate(tx, ty);
			canvas.scale(mScaleFactor, mScaleFactor, canvas.getWidth() / 2,
			canvas.getHeight() / 2);
			canvas.rotate(rotate + rotateTemp, canvas.getWidth() / 2,
					canvas.getHeight() / 2);
			canvas.drawBitmap(mOriginalBmp, 0, 0, null);			
			for (Drawing d : pathsList) {
				final Path p = d.getPath();
				d.getPaint().setStrokeWidth(
						d.getStrokeWidth());
				canvas.drawPath(p, d.getPaint());
			}
			mPaintLine.setStrokeWidth(mLineWidth);
			canvas.drawPath(mPath, mPaintLine);			
			canvas.restore();
			if(isOriginalColorMode){
				extractOriginalPixels(canvas);
			}
		}
		// The magnifier is drawn only while a finger is down in drawing mode; it gets the full
		// transform so it can map the touch point to the bitmap.
		if(isMagnifier && !isZoom){
			magnifyView.getExactTouchPoint(x1, y1, getWidth(), getHeight(), rotate , rotateTemp , mScaleFactor, tx, ty);
			magnifyView.customMagnifyView(canvas, mLineWidth ,mPaintLine, mOriginalBmp, getWidth(), getHeight(), mScaleFactor,mBlurBitmap);
		}
		Log.v("xyz", getWidth() + " canvas " + getHeight());
		super.onDraw(canvas);
	}

	/**
	 * Draws the blur under the same translate, scale and rotation as the photo, so the revealed
	 * pixels line up with the cleared ones.
	 */
	private void extractOriginalPixels(Canvas canvas) {
		canvas.save();
		canvas.translate(tx, ty);
		canvas.scale(mScaleFactor, mScaleFactor, canvas.getWidth() / 2,
				canvas.getHeight() / 2);
		canvas.rotate(rotate + rotateTemp, canvas.getWidth() / 2,
				canvas.getHeight() / 2);
		if(this.mBlurBitmap != null){
			canvas.drawBitmap(mBlurBitmap, 0, 0, colorPaint);
		}
		canvas.restore();
	}
	
	private void touchStart(float x, float y) {
		mPath.reset();
		mPath.moveTo(x, y);
		mX = x;
		mY = y;
		// Marks a fresh press so that getErasedBitmap stamps a dot there if the finger lifts
		// without moving.
		isDown = true;
		magnifyView.resetMagnifyPath();
	}

	private void touchMove(float x, float y) {
		mPath.lineTo(x, y);
		mX = x;
		mY = y;
		isDown = false;
	}

	private void touchUp() {
		mPath.lineTo(mX, mY);
		// The finished stroke is handed to getErasedBitmap through pathsList, and mPath is
		// replaced with a fresh path before baking, since the baking step transforms paths in
		// place.
		pathsList.add(new Drawing(mPath, mLineWidth, mUserSelectedColor, mPaintLine));
		mPath = new Path();
		mOriginalBmp = getErasedBitmap();
		// Each stroke produces a new bitmap and a new undo state; undo and redo swap mOriginalBmp
		// for a stored state.
		mUndoRedoManager.saveState(mOriginalBmp);
		isDown = false;
		pathsList.clear();
		invalidate();
		magnifyView.resetMagnifyPath();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		count = event.getPointerCount();
		if (!isZoom()) {
			x1 = event.getX();
			y1 = event.getY();
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// The magnifier preference is read at each press, so changing it takes effect on
				// the next stroke.
				if (PreferenceUtil.isMagnifyEnable(getContext())) {
					isMagnifier = true;
				}
				touchStart(x1, y1);
				invalidate();
				break;
			case MotionEvent.ACTION_MOVE:
				touchMove(x1, y1);
				invalidate();
				break;
			case MotionEvent.ACTION_UP:
				isMagnifier = false;
				touchUp();
				break;
			}
		} else {
			// Both detectors see every event in zoom mode; their callbacks set isDragging false,
			// so once a pinch or twist starts, one-finger panning stays off until the next press.
			rotationDetector.onTouchEvent(event);
			scaleGestureDetector.onTouchEvent(event);
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				rotateTemp = 0;
				if (count <= 1) {	
					handleDrag(event);
				}
				break;
			case MotionEvent.ACTION_MOVE:
				count = event.getPointerCount();
				if (count <= 1) {	
					handleDrag(event);
				}
				break;
			case MotionEvent.ACTION_UP:

				oldTouchX = 0;
				oldTouchY = 0;
				// Fold the finished gesture's rotation into the committed angle, so the next
				// gesture's angle starts from zero.
				rotate = rotate + rotateTemp;
				rotateTemp = 0;
				break;
			}
		}
		return true;
	}
	
	public void clearCanvas() {
		pathsList.clear();
		invalidate();
		// Re-running init creates a new paint, magnifier and undo manager, and resets the blend
		// mode for the current color mode; the photo itself is not reset.
		init(mContext);

	}

	public void progressValue(int progress) {
		this.mLineWidth = progress;
	}

	public void onClickUndo() {
		if (mUndoRedoManager.isUndo()) {
			Bitmap bitmap = mUndoRedoManager.getUndo();
			if (bitmap != null){
				mOriginalBmp = bitmap;
				System.gc();
			}
			invalidate();
		}
	}

	public void onClickRedo() {
		if (mUndoRedoManager.isRedo()) {
			Bitmap bitmap = mUndoRedoManager.getRedo();
			if (bitmap != null){
				mOriginalBmp = bitmap;
				System.gc();
			}
			invalidate();
		}
	}
	
	public boolean checkPath(){
		if(pathsList.size()==0){
			return false;
		}
		else
			return true;
	}

	public void setPickedBitmap(Bitmap bitmap) {
		mWidth = getWidth();
		mHeight = getHeight();
		// The bitmap is fitted to the current view size, which is zero before layout, and the blur
		// is built from this fitted copy.
		mOriginalBmp = BitmapUtil.fitToViewByRect(bitmap, mWidth, mHeight);
		new BlurOperation().execute();
	}
	
	@Override
	protected void onDetachedFromWindow() {
		if(mBlurBitmap != null){
			mBlurBitmap.recycle();
		}
		if(mOriginalBmp != null){
			mOriginalBmp.recycle();
		}
		System.gc();
		super.onDetachedFromWindow();
	}
	
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();		
	}

	public float getYTranslate() {
		return yTranslation;
	}

	public float getXTranslate() {
		return xTranslation;
	}

	public float getScale() {
		return scale;
	}

	private void handleDrag(MotionEvent event) {
		switch (event.getAction()){
		case MotionEvent.ACTION_DOWN :
			oldTouchX = event.getX();
			oldTouchY = event.getY();	
			isDragging = true;
			break;
		case MotionEvent.ACTION_UP:
			oldTouchX = 0;
			oldTouchY = 0;
			dx = 0;
			dy = 0;
			isDragging = false;
			break;
		case MotionEvent.ACTION_MOVE:
			if(isDragging){
			// Pans by the change since the last move, not since the press. For example, moves at
			// x=100 then x=115 add 15 to tx.
			dx = event.getX() - oldTouchX;
			dy = event.getY() - oldTouchY;
			tx += dx;
			ty += dy;
			oldTouchX = event.getX();
			oldTouchY = event.getY();
			invalidate();
			}
			break;
		}
	}

	private void handleScale(float scaleFactor) {
		isDragging = false;
		// The detector's value replaces the scale factor rather than being multiplied into it.
		mScaleFactor = scaleFactor;		
	}

	@Override
	public void OnScale(ScaleGestureDetector scaleDetector) {
		if(isZoom()){
			handleScale(scaleDetector.getScale());
			invalidate();
		}
	}

	@Override
	public void OnRotation(RotationGestureDetector rotationDetector) {
		if(isZoom()){
			isDragging = false;
			rotateTemp = rotationDetector.getAngle();
			invalidate();
		}
	}
	
	private class BlurOperation extends AsyncTask<Void, Void, String> {
		private ProgressDialog progressDialog;

		@Override
		protected void onPreExecute() {			
			progressDialog = new ProgressDialog(mContext);
			progressDialog.setMessage("Loading...");
			progressDialog.show();
		}

		@Override
		protected String doInBackground(Void... params) {			
			// Runs off the UI thread and writes mBlurBitmap; onDraw skips the photo until this
			// field is set.
			mBlurBitmap  = EffectUtils.fastblur(mOriginalBmp , 50);			
			return null;			
		}

		@Override
		protected void onPostExecute(String result) {
			progressDialog.dismiss();
			// Records the fitted, unedited image as the first saved state.
			mUndoRedoManager.saveState(mOriginalBmp);
			invalidate();
		}
	}
		
	public void onDestroy(){
		// Unlike onDetachedFromWindow, this also deletes the undo manager's temporary folder and
		// nulls the bitmaps so that no later draw reuses them.
		mUndoRedoManager.destroyTemporaryFolder(mContext);
		if(mBlurBitmap != null){
			mBlurBitmap.recycle();
			mBlurBitmap = null;
		}
		if(mOriginalBmp != null){
			mOriginalBmp.recycle();
			mOriginalBmp = null;
		}
		magnifyView.recycleBitmap();
		System.gc();
	}
	
	public Bitmap getErasedBitmap() {
		Bitmap bitmap = Bitmap.createBitmap(mWidth, mHeight,
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.drawBitmap(mOriginalBmp, 0, 0, null);		
		for (Drawing d : pathsList) {
			final Path p = d.getPath();
			// Paths are in screen pixels and the bitmap is magnified by mScaleFactor, so the width
			// shrinks to match. For example, a 50 px brush at scale 2 bakes as 25 px.
			d.getPaint()
			.setStrokeWidth(
					d.getStrokeWidth()
					* (1 / mScaleFactor));			
			// Maps screen-space points into bitmap space by undoing the view transform.
			getCalculatedPath(p, (360 - rotate), -tx, -ty, 1 / mScaleFactor ,canvas.getWidth() / 2, canvas.getHeight() /2);
			if(!isOriginalColorMode){
				mPaintLine.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
				mPaintLine.setColor(Color.TRANSPARENT);
				canvas.drawPath(p, mPaintLine);
				canvas.drawBitmap(mOriginalBmp, 0, 0, colorPaint);
				mPaintLine.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.MULTIPLY));
				mPaintLine.setColor(mUserSelectedColor);
				canvas.drawPath(p, mPaintLine);
			}else{
				canvas.drawPath(p, mPaintLine);
			}		
		}
		mPaintLine.setStrokeWidth(mLineWidth * (1 / mScaleFactor));
		getCalculatedPath(mPath, (360 - rotate), -tx, -ty, 1 / mScaleFactor ,canvas.getWidth() / 2, canvas.getHeight() /2);
		// Only a press that has had no move yet reaches this branch, so a single tap still leaves
		// a mark.
		if (isDown) {
			canvas.drawPoint(mX, mY, mPaintLine);
		}
		if (!isOriginalColorMode) {
			mPaintLine.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
			mPaintLine.setColor(Color.TRANSPARENT);
			canvas.drawPath(mPath, mPaintLine);
			canvas.drawBitmap(mOriginalBmp, 0, 0, colorPaint);
			mPaintLine.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.MULTIPLY));
			mPaintLine.setColor(mUserSelectedColor);
			canvas.drawPath(mPath, mPaintLine);
		} else {
			canvas.drawPath(mPath, mPaintLine);
		}
		return bitmap;
	}
	
	public Bitmap getSavedBitmap(){
		Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(bitmap);
		// Renders the view as shown on screen, including the current transform and, if active, the
		// magnifier overlay.
		draw(c);
		return bitmap;
	}

	private void getCalculatedPath(final Path path, float angle, float trX,
			float trY, float scale, float cx, float cy) {
		// Undoes the pan first, then rotation and scale about the center. Because the scale is
		// uniform and both use the same pivot, their order does not matter. For example, with
		// tx=10, scale 2 and center (100,100), screen point (130,100) becomes (120,100), then
		// (110,100), which the forward transform maps back to (130,100).
		path.offset(trX, trY, path);
		Matrix matrix = new Matrix();
		matrix.postRotate(angle, cx, cy);
		matrix.postScale(scale, scale, cx, cy);
		path.transform(matrix);
	}
	
	public float getRotationAngle() {
		return rotate;
	}
	
	public boolean isZoom(){
		return isZoom;
	}
	
	public void setZoom(boolean zoom){
		this.isZoom = zoom;
	}
}
