package com.ralsania.diarylite.utility;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.util.Log;

import java.io.File;
import java.io.InputStream;

/**
 * Turns the Uri of a shared or opened backup file into a path that can be read as a file.
 */
public class ContentUriUtil {

    /**
     * A file Uri gives its path. A content Uri is copied to deviceDocPath/backup.zip and that path
     * is returned. Null when the Uri can't be read.
     */
    public static String getFilePathFromURI(Context context, Uri uri) {
        String scheme = uri.getScheme();
        if (ContentResolver.SCHEME_FILE.equals(scheme)) {
            return uri.getPath();
        }
        if (!ContentResolver.SCHEME_CONTENT.equals(scheme)) {
            return null;
        }
        String destPath = FileManagerTool.deviceDocPath(context) + File.separator + "backup.zip";
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            if (in == null) {
                return null;
            }
            FileManagerTool.writeStream(in, destPath);
            return destPath;
        } catch (Exception e) {
            Log.e("diarylite", "getFilePathFromURI: " + e);
            return null;
        }
    }
}
