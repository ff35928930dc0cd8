package com.ralsania.diarylite.utility;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Paths of the photo folder, the database and the backup folder, and the file copies between them.
 */
public class FileManagerTool {

    /**
     * 日记照片文件夹 (files/Image), made on demand. Each photo is stored under its key.
     */
    public static String accountHouseKeeperImgsPath(Context context) {
        File dir = new File(context.getFilesDir(), "Image");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }

    public static String imageFilePathWithKey(Context context, String key) {
        return accountHouseKeeperImgsPath(context) + File.separator + key;
    }

    /**
     * Decodes the photo at path, halved while it stays at least maxWidth wide, so a camera photo
     * is not held at full size. Null when it can't be decoded.
     */
    public static Bitmap decodeImageFile(String path, int maxWidth) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inJustDecodeBounds = false;
        options.inSampleSize = 1;
        while (options.outWidth / (options.inSampleSize * 2) >= maxWidth) {
            options.inSampleSize *= 2;
        }
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * 把相册里选中的照片拷贝到照片文件夹，保存为key
     */
    public static boolean saveAlbumImageToAppDisk(Context context, String srcPath, String key) {
        return copyFile(srcPath, imageFilePathWithKey(context, key));
    }

    public static void removeSingleFile(String path) {
        File file = new File(path);
        if (file.isFile()) {
            file.delete();
        }
    }

    /**
     * Copies from over to, replacing it. False when from can't be read or to can't be written.
     */
    public static boolean copyFile(String from, String to) {
        try (InputStream in = new FileInputStream(from)) {
            writeStream(in, to);
            return true;
        } catch (IOException e) {
            Log.e("diarylite", "copyFile: " + e);
            return false;
        }
    }

    /**
     * Writes all that in holds to the file at to, replacing it.
     */
    static void writeStream(InputStream in, String to) throws IOException {
        try (OutputStream out = new FileOutputStream(to)) {
            byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
        }
    }

    /**
     * 数据库文件Moments.db的路径
     */
    public static String dbPath(Context context) {
        return context.getDatabasePath("Moments.db").getAbsolutePath();
    }

    /**
     * 备份文件所在的文件夹：分享前写入的备份，导入时拷贝来的backup.zip
     */
    public static String deviceDocPath(Context context) {
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS);
        if (dir == null) {
            // No external storage: keep it in the app's own files.
            dir = new File(context.getFilesDir(), Environment.DIRECTORY_DOCUMENTS);
        }
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }

    /**
     * 删除上次备份、恢复留下的文件：备份文件litediary*.data，backup.zip，照片文件夹中的Moments.db
     */
    public static void checkToDeleteBackupData(Context context) {
        File[] docs = new File(deviceDocPath(context)).listFiles();
        if (docs != null) {
            for (File file : docs) {
                String name = file.getName();
                if ((name.startsWith("litediary") && name.endsWith(".data")) || name.equals("backup.zip")) {
                    file.delete();
                }
            }
        }
        removeSingleFile(imageFilePathWithKey(context, "Moments.db"));
    }
}
