/*
 * Stand-in for the kongzue dialog library's TextInfo: a text size (sp) and weight, set in a chain.
 */
package com.kongzue.dialog.util;

public class TextInfo {
    private int fontSize = -1;
    private boolean bold = false;

    public TextInfo setFontSize(int fontSize) {
        this.fontSize = fontSize;
        return this;
    }

    public TextInfo setBold(boolean bold) {
        this.bold = bold;
        return this;
    }

    // -1 when no size was set.
    public int getFontSize() {
        return fontSize;
    }

    public boolean isBold() {
        return bold;
    }
}
