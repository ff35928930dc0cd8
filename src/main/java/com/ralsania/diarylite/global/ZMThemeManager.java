package com.ralsania.diarylite.global;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The user's theme choices, kept in SharedPreferences. Callers make one, load it, read or change
 * it, and save it back.
 */
public class ZMThemeManager {
    private static final String SP_NAME = "ZMThemeManager";
    private static final String KEY_FONT_WEIGHT = "fontWeight";

    // Font size step, -2..2; 0 is the normal size.
    public int fontWeight = 0;

    public void loadThemeData(Context context) {
        SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        fontWeight = sp.getInt(KEY_FONT_WEIGHT, 0);
    }

    public void saveThemeData(Context context) {
        SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        sp.edit().putInt(KEY_FONT_WEIGHT, fontWeight).apply();
    }

    /** The text size in sp for a base size at the chosen weight. */
    public int themeFontSize(int base) {
        return base + fontWeight;
    }
}
