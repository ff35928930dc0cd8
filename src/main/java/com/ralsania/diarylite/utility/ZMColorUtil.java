/*
 * Looks up color resources, with a variant that replaces the alpha byte.
 */
package com.ralsania.diarylite.utility;

import android.content.Context;

public class ZMColorUtil {
    public static int getResourcesColor(Context c, int aColor, int alpha) {
        int color = 0xffffff;
        try{
            color = c.getResources().getColor(aColor, null);
        }catch (Exception e){
        }
        alpha = alpha << 24;
        // Keeps the RGB bits and ORs in alpha; 128 gives alpha 0x80.
        color = color & 0x00ffffff | alpha;
        return color;
    }
    public static int getResourcesColor(Context c, int aColor) {
        int retColor = 0xffffff;
        try{
            retColor = c.getResources().getColor(aColor, null);
        }catch (Exception e){
        }
        return retColor;
    }
}
