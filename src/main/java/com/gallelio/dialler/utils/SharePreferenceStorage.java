package com.gallelio.dialler.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The dialler's stored values (sender number, access token, minutes, user level). Backed by one
 * SharedPreferences file, which may be used from the UI and from the service thread.
 */
public class SharePreferenceStorage {

    private static final String PREFERENCES_NAME = "dialler";

    private final SharedPreferences mPreferences;

    private SharePreferenceStorage(Context context) {
        mPreferences = context.getApplicationContext().getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    public static SharePreferenceStorage getInstance(Context context) {
        return new SharePreferenceStorage(context);
    }

    public void save(String key, String value) {
        mPreferences.edit().putString(key, value).commit();
    }

    /**
     * @return the stored value, or null when there is none
     */
    public String load(String key) {
        return mPreferences.getString(key, null);
    }
}
