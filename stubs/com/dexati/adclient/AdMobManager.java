// Stand-in for the Dexati ad client, which can't be had here: it shows no ads, so no ad is ever ready.
package com.dexati.adclient;

import android.app.Application;

public class AdMobManager {

	public static boolean isReady(Application application) {
		return false;
	}

	public static void show() {
	}
}
