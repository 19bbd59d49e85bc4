package com.talrato.ushornet.tools;

import android.content.Context;
import android.content.SharedPreferences;

/** The app's saved settings. */
public class PrefManager {

    private final SharedPreferences pref;

    public PrefManager(Context context) {
        pref = context.getSharedPreferences("ushornet", Context.MODE_PRIVATE);
    }

    /** The saved user id, or null when none is saved. */
    public String getUserId() {
        return pref.getString("user_id", null);
    }
}
