/*
 * Stand-in for the kongzue dialog library's global settings: the style and the message text
 * look that every later MessageDialog uses.
 */
package com.kongzue.dialog.util;

public class DialogSettings {

    public enum STYLE {
        STYLE_MIUI
    }

    // STYLE_MIUI puts the dialog at the bottom of the screen; unset (null) centres it.
    public static STYLE style = null;
    // Size and weight of the message text; null keeps the system's.
    public static TextInfo contentTextInfo = null;
}
