// Stand-in for the com.leo618.zip library's ZipManager: password zip and unzip handed on to zip4j.
// The work runs on the calling thread; every callback is posted to the main thread, where the
// callers touch their views.
package com.leo618.zip;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import net.lingala.zip4j.ZipFile;
import net.lingala.zip4j.model.FileHeader;
import net.lingala.zip4j.model.ZipParameters;
import net.lingala.zip4j.model.enums.AesKeyStrength;
import net.lingala.zip4j.model.enums.EncryptionMethod;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ZipManager {

    /**
     * Zips the files, each at the archive's root under its own name, into zipPath, encrypted
     * (AES-256) when a password is given.
     */
    public static void zip(ArrayList<File> files, String zipPath, String password, IZipCallback callback) {
        post(callback::onStart);
        boolean success = true;
        try (ZipFile zipFile = hasPassword(password)
                ? new ZipFile(zipPath, password.toCharArray()) : new ZipFile(zipPath)) {
            ZipParameters parameters = new ZipParameters();
            if (hasPassword(password)) {
                parameters.setEncryptFiles(true);
                parameters.setEncryptionMethod(EncryptionMethod.AES);
                parameters.setAesKeyStrength(AesKeyStrength.KEY_STRENGTH_256);
            }
            for (int i = 0; i < files.size(); i++) {
                zipFile.addFile(files.get(i), parameters);
                int percent = (i + 1) * 100 / files.size();
                post(() -> callback.onProgress(percent));
            }
        } catch (Exception e) {
            Log.e("ZipManager", "zip: " + e);
            success = false;
        }
        boolean result = success;
        post(() -> callback.onFinish(result));
    }

    /**
     * Unzips every entry of zipPath into folder with the password. Fails on a wrong password, a
     * file that is no zip, or an entry that would land outside folder.
     */
    public static void unzip(String zipPath, String folder, String password, IZipCallback callback) {
        post(callback::onStart);
        boolean success = true;
        try (ZipFile zipFile = hasPassword(password)
                ? new ZipFile(zipPath, password.toCharArray()) : new ZipFile(zipPath)) {
            if (!zipFile.isValidZipFile()) {
                throw new Exception("not a zip file: " + zipPath);
            }
            List<FileHeader> headers = zipFile.getFileHeaders();
            for (int i = 0; i < headers.size(); i++) {
                zipFile.extractFile(headers.get(i), folder);
                int percent = (i + 1) * 100 / headers.size();
                post(() -> callback.onProgress(percent));
            }
        } catch (Exception e) {
            Log.e("ZipManager", "unzip: " + e);
            success = false;
        }
        boolean result = success;
        post(() -> callback.onFinish(result));
    }

    private static boolean hasPassword(String password) {
        return password != null && password.length() > 0;
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
