package com.ralsania.diarylite.utility;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.util.TypedValue;
import android.widget.TextView;

public class ZMUtility {
    private static final String SP_NAME = "ZMUtilityPreferences";

    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Stores value under key, by its type: String, Integer, Boolean, Float or Long. Other types
     * are stored as their toString().
     */
    public static void putSP(Context context, String key, Object value) {
        SharedPreferences.Editor editor = sp(context).edit();
        if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else {
            editor.putString(key, String.valueOf(value));
        }
        editor.apply();
    }

    /** Reads key with the type of defaultValue; defaultValue when it was never stored. */
    public static Object getSP(Context context, String key, Object defaultValue) {
        SharedPreferences sp = sp(context);
        if (defaultValue instanceof Integer) {
            return sp.getInt(key, (Integer) defaultValue);
        } else if (defaultValue instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultValue);
        } else if (defaultValue instanceof Float) {
            return sp.getFloat(key, (Float) defaultValue);
        } else if (defaultValue instanceof Long) {
            return sp.getLong(key, (Long) defaultValue);
        }
        return sp.getString(key, defaultValue == null ? null : String.valueOf(defaultValue));
    }

    /**
     * Sets text at the largest whole sp size, up to maxSizeSp, whose one-line width fits widthPx.
     * With no width yet (the view not laid out) it uses maxSizeSp.
     */
    public static void adaptTextSize(TextView textView, int maxSizeSp, int widthPx, String text) {
        textView.setText(text);
        int size = maxSizeSp;
        if (widthPx > 0) {
            Paint paint = new Paint(textView.getPaint());
            int available = widthPx - textView.getPaddingLeft() - textView.getPaddingRight();
            while (size > 1) {
                paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size,
                        textView.getResources().getDisplayMetrics()));
                if (paint.measureText(text) <= available) {
                    break;
                }
                size--;
            }
        }
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
    }
}
