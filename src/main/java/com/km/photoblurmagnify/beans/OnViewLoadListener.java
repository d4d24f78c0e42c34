/*
 * Single callback for reacting after a view has been inflated.
 */
package com.km.photoblurmagnify.beans;

public interface OnViewLoadListener {
	
	public void onViewInflated();
}
