// Stand-in for Google Analytics' Tracker, which can't be had here: it sends nothing anywhere.
package com.google.android.gms.analytics;

import java.util.Map;

public class Tracker {

	public void setScreenName(String screenName) {
	}

	public void send(Map<String, String> params) {
	}
}
