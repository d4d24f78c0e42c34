// Stand-in for Google Analytics' HitBuilders, which can't be had here: a hit is an empty map of parameters.
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public class HitBuilders {

	public static class AppViewBuilder {

		/**
		 * This stub returns an empty map, unlike the real builder, which fills in the hit's
		 * parameters such as its type.
		 */
		public Map<String, String> build() {
			return new HashMap<String, String>();
		}
	}
}
