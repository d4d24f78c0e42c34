/*
 * Two distinct integer codes naming the color modes.
 */
package com.km.photoblurmagnify.beans;

public class ColorMode {
	public static final int ORIGINAL_COLOR = 939;
	public static final int USER_COLOR = 938;

}
