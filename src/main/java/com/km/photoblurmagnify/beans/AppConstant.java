/*
 * Shared string constants for saved files, an output directory path and intent extra keys.
 */
package com.km.photoblurmagnify.beans;

import android.os.Environment;

import java.io.File;

public class AppConstant {

	public static final String APP_FOLDER = "PhotoBlurMagnify";
	public static final String FILE_PREFIX = "PhotoBlur_";
	public static final String FILE_EXTENSION = ".png";

	/**
	 * Resolved once at class load from the external storage root, joined with the platform
	 * separator.
	 */
	public static final String OUTPUT = Environment
			.getExternalStorageDirectory()
			+ File.separator
			+ "dexati"
			+ File.separator + "ColorTouchMagnify";

	public static final String EXTRA_IMAGE_URI = "imguri";
	public static final String EXTRA_FROM_GALLERY = "isGallery";

}
