/*
 * Holds one drawn stroke: its Path, the stroke width and the Paint it was drawn with. The values
 * are set only in the constructor and are read back through the getters.
 */
package com.km.photoblurmagnify.beans;

import android.graphics.Paint;
import android.graphics.Path;

public class Drawing {

	private Path path;
	private int strokeWidth;
	private Paint paint;

	public Drawing(Path path, int strokeWidth, int color, Paint paint) {
		this.path = path;
		this.strokeWidth = strokeWidth;
		this.paint = paint;
	}

	public Path getPath() {
		return path;
	}

	public Paint getPaint() {
		return paint;
	}

	public int getStrokeWidth() {
		return strokeWidth;
	}
}
