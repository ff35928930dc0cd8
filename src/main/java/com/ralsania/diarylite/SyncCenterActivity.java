/*
 * Backs up the diary data and offers the result for sharing. onCreate calls FileManagerTool's
 * backup check and sets a StrictMode VM policy. The backup button shows a progress HUD and starts
 * a worker thread that copies the database file to an image-folder path, then zips a list of files
 * into a timestamped .data file under the documents path. The HUD held by AppManager is hidden
 * when the copy fails or when zipping finishes, and the zip's progress updates its label in
 * between.
 */
package com.ralsania.diarylite;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.graphics.Color;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.leo618.zip.IZipCallback;
import com.leo618.zip.ZipManager;
import com.ralsania.diarylite.global.AppManager;
import com.ralsania.diarylite.utility.FileManagerTool;
import com.ralsania.diarylite.utility.ZMColorUtil;
import com.ralsania.diarylite.utility.ZMDate;
import com.ralsania.diarylite.utility.ZMScreenUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;

public class SyncCenterActivity extends AppCompatActivity {

    ImageView helpIcon;

    /* 进入退出动画 */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        overridePendingTransition(R.animator.activity_bottom_in, R.animator.activity_bottom_silent);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sync_center);
        getWindow().setStatusBarColor(Color.TRANSPARENT);
        ZMScreenUtil.setAndroidNativeLightStatusBar(this, true);
        helpIcon = findViewById(R.id.syncCenterActivityHelpIcon);
        helpIcon.setColorFilter(ZMColorUtil.getResourcesColor(this,R.color.DefaultThemeTintColor));

        FileManagerTool.checkToDeleteBackupData(this);

        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            builder.detectFileUriExposure();
        }
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.animator.activity_bottom_silent, R.animator.activity_bottom_out);
    }

    public void onDocumentBackupButtonClicked (View view) {
        /* 1 拷贝Moments.db文件到./Image.
         * 2 压缩Image.
         * */
        ((AppManager)getApplication()).showHud(this, "    准备中    ");
        // Copying and zipping run off the main thread, so the copy-failure path hides the HUD
        // through runOnUiThread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // copy.
                String dbDestPath = FileManagerTool.imageFilePathWithKey(SyncCenterActivity.this, "Moments.db");
                // If the database copy fails, the whole backup stops, no zip is written and the HUD
                // is hidden.
                boolean copyDB = FileManagerTool.copyFile(FileManagerTool.dbPath(SyncCenterActivity.this), dbDestPath);
                if (!copyDB) {
                    Log.e("diarylite", "拷贝数据库文件到image文件夹失败");
                    runOnUiThread(() -> ((AppManager)getApplication()).hideHud());
                    return;
                }
                // build zip file path.
                String dateNameStr = ZMDate.zmStringFromDate(new Date(), "yyyy-MM-dd_HH:mm:ss");
                // The timestamp pattern gives one distinct name per second: litediary, then the
                // date, an underscore and the time, ending in .data.
                String zipDirPath = FileManagerTool.deviceDocPath(SyncCenterActivity.this) + File.separator + "litediary" + dateNameStr + ".data";
                // collect files.
                File accountHouseKeeperImgDir = new File(FileManagerTool.accountHouseKeeperImgsPath(SyncCenterActivity.this));
                // Names are listed from the account image directory, and each one is turned back
                // into a path through imageFilePathWithKey, so the zip list holds one File per
                // listed name.
                String[] imgNames = accountHouseKeeperImgDir.list();
                ArrayList<File> filesNeedToZip = new ArrayList<>();
                for (String name : imgNames) {
                    String filePath = FileManagerTool.imageFilePathWithKey(SyncCenterActivity.this, name);
                    File tmpFile = new File(filePath);
                    filesNeedToZip.add(tmpFile);
                }
                // do zip.
                ZipManager.zip(filesNeedToZip, zipDirPath, "ZIP_PASSWORD_PLACEHOLDER", new IZipCallback() {
                    @Override
                    public void onStart() {
                        Log.e("diarylite", "开始压缩");
                    }

                    @Override
                    public void onProgress(int percent) {
                        Log.e("diarylite", "压缩进度：" + percent);
                        ((AppManager)getApplication()).normalHud.setLabel("准备中... " + percent +"%");
                    }

                    @Override
                    public void onFinish(boolean success) {
                        Log.e("diarylite", "压缩完成：" + success);
                        ((AppManager)getApplication()).hideHud();
                        // 分享文件.zipDirPath
                        File fileToSend = new File(zipDirPath);
                        // If zipping left no file, a short toast is shown instead of the share
                        // sheet.
                        if (fileToSend.exists()) {
                            Intent intentShareFile = new Intent(Intent.ACTION_SEND);
                            intentShareFile.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(fileToSend));
                            // The wildcard MIME type lets any app that accepts ACTION_SEND appear
                            // as a target.
                            intentShareFile.setType("*/*");
                            // Launch errors, such as no app handling the intent, are only logged.
                            try {
                                startActivity(intentShareFile);
                            } catch (Exception err) {
                                Log.e("diarylite", err.toString());
                            }
                        } else {
                            Toast.makeText(SyncCenterActivity.this, "分享文件不存在", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        }).start();
    }

    public void onHelpButtonClicked (View view) {
        Intent intent = new Intent(this, HelpCenterActivity.class);
        startActivity(intent);
    }

    public void onBackButtonClicked (View view) {

        finish();
    }

}
