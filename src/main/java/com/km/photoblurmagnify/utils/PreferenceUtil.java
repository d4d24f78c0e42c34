/*
 * Stores and reads one boolean, whether magnify is enabled, in a private preferences file named
 * after the app_name string resource.
 */
package com.km.photoblurmagnify.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.km.photoblurmagnify.R;

public class PreferenceUtil {
    private static final String EXTRA_ENABLE_MAGNIFY_ON_CUT = "magnify enable";

    public static void setEnableMagnify(Context mContext, boolean _isMagnifyEnable) {
        SharedPreferences sharedPreferences = mContext.getSharedPreferences(
                mContext.getString(R.string.app_name), Context.MODE_PRIVATE);
        // commit writes synchronously, so a following isMagnifyEnable sees the new value.
        sharedPreferences.edit().putBoolean(EXTRA_ENABLE_MAGNIFY_ON_CUT,
                _isMagnifyEnable).commit();
    }

    public static boolean isMagnifyEnable(Context mContext) {
        SharedPreferences sharedPreferences = mContext.getSharedPreferences(
                mContext.getString(R.string.app_name), Context.MODE_PRIVATE);
        // Returns true until a value has been stored.
        return sharedPreferences.getBoolean(EXTRA_ENABLE_MAGNIFY_ON_CUT, true);
    }
}
