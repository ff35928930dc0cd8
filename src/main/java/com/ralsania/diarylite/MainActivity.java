/*
 * Launch screen that sets up shared state and may restore a backup archive handed in by another
 * app, then opens DiaryListActivity and finishes. onCreate opens the Moments database and stores
 * it and this activity on AppManager. After one second, getIntentData looks for a file URI in the
 * intent data or its first ClipData item. A worker thread resolves that URI, checks every archive
 * entry with zipEntriesStayInFolder and unzips into the image folder, posting HUD updates through
 * diaryLabel. The no-URI, rejected-archive and unzip-finished branches each end in
 * startDiaryListActivity, passing true only after a successful unzip.
 */
package com.ralsania.diarylite;

import android.content.ClipData;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.kongzue.dialog.util.DialogSettings;
import com.kongzue.dialog.util.TextInfo;
import com.leo618.zip.IZipCallback;
import com.leo618.zip.ZipManager;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;
import com.ralsania.diarylite.global.AppManager;
import com.ralsania.diarylite.utility.ContentUriUtil;
import com.ralsania.diarylite.utility.FileManagerTool;
import com.ralsania.diarylite.utility.SLDataBaseHelper;

import java.io.File;
import java.io.IOException;

import net.lingala.zip4j.ZipFile;
import net.lingala.zip4j.model.FileHeader;

public class MainActivity extends AppCompatActivity{


    private final static String TAG = "MainActivity";

    private ActionBar actionBar;

    private EditText editText;

    /**
     * Besides being shown, it is the View whose post and postDelayed move HUD and navigation work
     * from the worker thread and zip callbacks onto the main thread.
     */
    public TextView diaryLabel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getWindow().setStatusBarColor(Color.TRANSPARENT);

        diaryLabel = findViewById(R.id.mainActivityDiaryLiteLabel);

        // Database file Moments.db at schema version 1; it is stored on AppManager so other
        // screens, such as ImageWallActivity through getDatabaseHelper, reach it.
        SLDataBaseHelper dataBaseHelper = new SLDataBaseHelper(this, "Moments.db", null, 1);

        AppManager appManager = (AppManager)this.getApplication();
        appManager.setDatabaseHelper(dataBaseHelper);
        appManager.mainActivity = this;

        FileManagerTool.checkToDeleteBackupData(this);

        // 延迟1秒后处理外部传入的备份文件
        new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(@NonNull Message msg) {
                // Runs on the main thread, because a Handler built without a Looper binds to the
                // calling thread's looper, here the UI thread of onCreate.
                getIntentData();
                return false;
            }
        }).sendEmptyMessageDelayed(0,1000);

        // 初始化友盟统计：AppKey、渠道、设备类型
        UMConfigure.init(this, "YOUR_UMENG_APPKEY", "XIAOMI", UMConfigure.DEVICE_TYPE_PHONE, "");


        // 页面自动采集
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);

    }


    /**
     * Opens the diary list and finishes this activity after a delay: recoverDiary true waits 1000
     * + 0 = 1000 ms, false waits 1000 + 1000 = 2000 ms. The flag is forwarded as the RecoverDiary
     * extra; each branch of getIntentData calls this once.
     */
    public void startDiaryListActivity(boolean recoverDiary) {
        int delay = recoverDiary ? 0 : 1000;
        new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(@NonNull Message msg) {
                Intent intent = new Intent(MainActivity.this, DiaryListActivity.class);
                intent.putExtra("RecoverDiary", recoverDiary);//是否是恢复出来的日记
                startActivity(intent);
                // Finishing takes the launch screen off the back stack, so back from the list does
                // not return here.
                finish();
                return false;
            }
        }).sendEmptyMessageDelayed(0,1000+delay);
        Log.d("DiaryLite", "onCreate: is called");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    public void getIntentData(){
        Intent intent = getIntent();
        Uri uri = intent.getData();
        // ClipData lookup needs API 16; below that only getData is consulted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            if(null == uri) {
                // When getData is null, the URI of the first ClipData item is used instead.
                ClipData clipData = intent.getClipData();
                if (null != clipData) {
                    ClipData.Item item = clipData.getItemAt(0);
                    if (item != null) {
                        uri = item.getUri();
                    }
                }
            }
        }

        if (uri != null) {
            // These assign static fields, so the MIUI style and bold 18-size content text stay in
            // effect for later dialogs as well.
            DialogSettings.style = DialogSettings.STYLE.STYLE_MIUI;
            DialogSettings.contentTextInfo = new TextInfo().setFontSize(18).setBold(true);

            // Copied into a local because uri is reassigned above, and the anonymous Runnable can
            // only capture effectively final variables.
            Uri fileUri = uri;
            AppManager appManager = (AppManager)this.getApplication();
            appManager.showHud(this, " 正在导入备份数据 ");
            // Path resolution, archive checking and unzipping run off the main thread; every UI
            // change from here on is posted back through diaryLabel.
            new Thread(new Runnable() {
                public void run() {
                    String filePath = ContentUriUtil.getFilePathFromURI(MainActivity.this, fileUri);
                    // The same destPath is used for the entry check and for the unzip, so what is
                    // checked is where files land.
                    String destPath = FileManagerTool.accountHouseKeeperImgsPath(MainActivity.this);
                    // A null path, an unreadable archive, or any entry that would land outside
                    // destPath aborts the import. The HUD is hidden, the user gets a toast and the
                    // list opens without restore.
                    if (filePath == null || !zipEntriesStayInFolder(filePath, destPath)){
                        diaryLabel.post(new Runnable() {
                            @Override
                            public void run() {
                                appManager.hideHud();
                                Toast.makeText(MainActivity.this, "导入失败", Toast.LENGTH_SHORT).show();
                                startDiaryListActivity(false);
                            }
                        });
                        return;
                    }

                    // Reached only after the entry check has passed for this same filePath and
                    // destPath.
                    ZipManager.unzip(filePath, destPath, "ZIP_PASSWORD_PLACEHOLDER", new IZipCallback() {
                        @Override
                        public void onStart() {

                        }

                        @Override
                        public void onProgress(int percentDone) {
                            // Progress callbacks may come off the main thread, so the label update
                            // is posted; a value of 42 gives a label ending in 42.
                            diaryLabel.post(new Runnable() {
                                @Override
                                public void run() {
                                    String label = "备份数据解压中... "+percentDone;
                                    appManager.normalHud.setLabel(label);
                                }
                            });
                        }

                        @Override
                        public void onFinish(boolean success) {
                            if(success){
                                // The HUD is hidden first, then the list opens 1000 ms later with
                                // RecoverDiary true.
                                diaryLabel.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        appManager.hideHud();
                                        startDiaryListActivity(true);
                                    }
                                });
                            }else{
                                // The failure label stays up: the list opens about 2000 ms after
                                // this post and the HUD is hidden by the 3000 ms post below.
                                diaryLabel.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        appManager.normalHud.setLabel("备份数据解压失败");
                                        startDiaryListActivity(false);
                                    }
                                });
                                diaryLabel.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                  appManager.hideHud();
                                    }
                                },3000);
                            }
                        }
                    });
                }
            }).start();
        }else{
            startDiaryListActivity(false);
        }


    }

    /**
     * Returns true only if the archive is valid and every entry name, resolved against the
     * canonical folder, stays at or below it. With base /d/imgs, a/b.jpg gives /d/imgs/a/b.jpg and
     * passes, ../x gives /d/x and fails, and ../imgsX gives /d/imgsX and fails because the prefix
     * includes the separator. Any IOException, including one from close, counts as rejection.
     */
    private static boolean zipEntriesStayInFolder(String zipPath, String folderPath) {
        // zip4j, since java.util.zip refuses the password-protected entries of every backup.
        try (ZipFile zipFile = new ZipFile(zipPath)) {
            if (!zipFile.isValidZipFile()) {
                return false;
            }
            // Canonical form resolves . and .. segments and symlinks, so both sides compare as
            // plain absolute paths.
            String base = new File(folderPath).getCanonicalPath();
            for (FileHeader header : zipFile.getFileHeaders()) {
                String target = new File(base, header.getFileName()).getCanonicalPath();
                // target equals base only for an entry naming the folder itself, which is allowed.
                if (!target.equals(base) && !target.startsWith(base + File.separator)) {
                    return false;
                }
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }

}
