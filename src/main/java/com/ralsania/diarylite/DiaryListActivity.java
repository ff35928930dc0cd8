/*
 * Shows one month of diary entries as a vertical list with one row per day. A day with a saved
 * moment shows that moment; any other day shows a noon placeholder date. The field currentShowDate
 * holds the month being shown. Pull-to-refresh moves it back a month, load-more moves it forward,
 * and the date picker sets it directly; each change calls loadData, which rebuilds the adapter.
 * For the real current month, rows stop at the day after today, a footer is added and load-more is
 * turned off. Launching with the RecoverDiary extra merges moments from a backup database, then
 * triggers a reload through an EventBus notification; the privacy dialog appears until the user
 * accepts it.
 */
package com.ralsania.diarylite;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.peldevo.refresh.ArrowRefreshLayout;
import com.peldevo.refresh.BaseRefreshLayout;
import com.ralsania.diarylite.adapter.DiaryListAdapter;
import com.ralsania.diarylite.bean.NotificationResult;
import com.ralsania.diarylite.control.CustomDatePickerView;
import com.ralsania.diarylite.customview.PrivacyDialog;
import com.ralsania.diarylite.global.AppManager;
import com.ralsania.diarylite.utility.BackDatabaseContext;
import com.ralsania.diarylite.utility.FileManagerTool;
import com.ralsania.diarylite.utility.SLDataBaseHelper;
import com.ralsania.diarylite.utility.SLMoment;
import com.ralsania.diarylite.utility.ZMDate;
import com.ralsania.diarylite.utility.ZMScreenUtil;
import com.ralsania.diarylite.utility.ZMUtility;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * @discription  日记列表界面
 */
public class DiaryListActivity extends AppCompatActivity {

    /**
     * 主控件
     */
    private ConstraintLayout mainContainer;

    /**
     * 日记列表视图
     */
    private RecyclerView diaryRecyclerView;
    /**
     * 日记列表视图数据源
     */
    private DiaryListAdapter diaryListAdapter;
    /**
     * 当前日记列表视图数据源数组
     */
    private ArrayList currentMonthDiaryAry;

    /**
     * 选择日期按钮
     */
    private Button chooseTimeButton;

    /**
     * 刷新控件
     */
    private ArrowRefreshLayout arrowRefreshLayout;

    /**
     * 当前要展示的月份
     */
    private ZMDate currentShowDate;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_diary_list);
        // Registration lets onNotification receive posts; onDestroy unregisters it so a destroyed
        // activity is not kept and called.
        EventBus.getDefault().register(this);


    /*
     * 去掉statusBar 透明度
     */

        getWindow().setStatusBarColor(Color.TRANSPARENT);

        // The layout flags let the content draw under the status bar, which was just made
        // transparent.
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        ZMScreenUtil.setAndroidNativeLightStatusBar(this,true);

        //绑定控件
        mainContainer = findViewById(R.id.diaryListConstraintContainer);
        diaryRecyclerView = findViewById(R.id.diaryTableView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(
                this,
                LinearLayoutManager.VERTICAL,
                false);
        diaryRecyclerView.setLayoutManager(layoutManager);

        chooseTimeButton = findViewById(R.id.diaryListChooseTimeButton);

        arrowRefreshLayout = findViewById(R.id.diaryListRefreshLayout);

        // Steps back one month and always lands on day 1 at noon, so month 1 of year Y becomes
        // month 12 of year Y-1.
        arrowRefreshLayout.setOnRefreshListener(new BaseRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (currentShowDate.sMonth() == 1) {
                    int currentYear = currentShowDate.sYear();
                    currentShowDate = new ZMDate(currentYear - 1,
                            12,
                            1,
                            12,
                            0,
                            0);
                } else {
                    currentShowDate = new ZMDate(
                            currentShowDate.sYear(),
                            currentShowDate.sMonth() - 1,
                            1,
                            12,
                            0,
                            0);
                }
                loadData();
                Toast.makeText(DiaryListActivity.this,
                        ZMDate.zmStringFromDate(currentShowDate.date, "yyyy年M月"),
                        Toast.LENGTH_SHORT).show();
            }
        });

        // Steps forward one month, and month 12 wraps to month 1 of the next year. loadData turns
        // load-more off for the real current month, so this gesture cannot move past it.
        arrowRefreshLayout.setOnLoadMoreListener(new BaseRefreshLayout.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                if (currentShowDate.sMonth() == 12) {
                    currentShowDate = new ZMDate(currentShowDate.sYear() + 1, 1, 1, 12, 0, 0);
                } else {
                    currentShowDate = new ZMDate(currentShowDate.sYear(), currentShowDate.sMonth() + 1, 1, 12, 0, 0);
                }
                loadData();
                Toast.makeText(DiaryListActivity.this,
                        ZMDate.zmStringFromDate(currentShowDate.date, "yyyy年M月"),
                        Toast.LENGTH_SHORT).show();
            }
        });

        File filesDir = getFilesDir();

        Log.w("DiaryLite", "filesDir的路径: " + filesDir.getAbsolutePath() + filesDir.list().toString());

        // Must be set before loadData, which reads it on its first line of work; the listeners
        // above only fire later, on a gesture.
        currentShowDate = new ZMDate(new Date());

        loadData();
        initView();

        boolean recoverDiary = getIntent().getBooleanExtra("RecoverDiary", false);

        if (recoverDiary) {
            ((AppManager) getApplication()).showHud(this, "恢复中...");
            // The Handler is built on the main thread, so after the 2000 ms delay recoverDiaryData
            // also runs on the main thread, while the HUD is showing.
            Handler handler = new Handler(new Handler.Callback() {
                @Override
                public boolean handleMessage(Message message) {

                    recoverDiaryData();
                    return false;
                }
            });
            handler.sendEmptyMessageDelayed(0, 2000);
        }

        // Runs after the list is loaded, so the dialog appears over the filled list.
        checkToShowPolicy();
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * MAIN_ORDERED queues delivery on the main thread even when the post comes from it, so
     * loadData can touch views. Only the update name triggers a reload; recoverDiaryData posts
     * that name.
     */
    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public void onNotification(NotificationResult result) {
        if (result.getNotificationName().equals("UpdateMainVCUINotification")) {
            loadData();
        }
    }

    private void initView() {

    }


    /**
     * 从数据库（数据源）读取当前月份日记数据
     */
    private void loadData() {
        // Fetches only this month's moments, and then matches them to days below.
        SLDataBaseHelper dataBaseHelper = ((AppManager) getApplication()).getDatabaseHelper();

        ArrayList<SLMoment> arrayList = dataBaseHelper.momentsInDBWithMonthDate(currentShowDate);

        currentMonthDiaryAry = new ArrayList();

        // The default is the full length of the month; the current-month branch replaces it.
        int currentMonthDays = currentShowDate.sMaxDayCountsOfThisMonth();

        boolean isCurrentMonth = false;

        // For the real month, the date is reset to now and the row count becomes today plus one.
        // For example, on day 14 there are 15 rows, days 1 to 15, so tomorrow can be opened.
        if (currentShowDate.inSameMonthWithRealTime()) {
            currentShowDate = new ZMDate(new Date());

            currentMonthDays = currentShowDate.sDay() + 1;

            isCurrentMonth = true;

            arrowRefreshLayout.setEnableLoadMore(false);
        } else {
            arrowRefreshLayout.setEnableLoadMore(true);
        }

        // For each day 1..n, the first moment with a matching day wins, and any later duplicates
        // for that day are ignored. Days without one get a noon ZMDate of the same year and month.
        for (int i = 0; i < currentMonthDays; i++) {
            boolean hasDiary = false;
            SLMoment moment = null;
            for (SLMoment temp : arrayList) {
                if (temp.day == i + 1) {
                    hasDiary = true;
                    moment = temp;
                    break;
                }
            }

            if (hasDiary) {
                currentMonthDiaryAry.add(moment);
            } else {
                ZMDate date = new ZMDate(currentShowDate.sYear(), currentShowDate.sMonth(), i + 1, 12, 0, 0);
                currentMonthDiaryAry.add(date);
            }
        }

        // A new adapter is built on every call, so the list always reflects the latest database
        // state and the current-month footer.
        this.diaryListAdapter = new DiaryListAdapter(currentMonthDiaryAry, this);

        if (isCurrentMonth) {
            View seeYouTomorrowFooterView = LayoutInflater.from(this).inflate(R.layout.item_seeyoutomorrow, diaryRecyclerView, false);
            diaryListAdapter.setFooterView(seeYouTomorrowFooterView);
        }

        diaryRecyclerView.setAdapter(diaryListAdapter);

        chooseTimeButton.setText(ZMDate.zmStringFromDate(currentShowDate.date, "yyyy年M月"));

        // Data loads synchronously, so both spinners can stop here once the adapter is set.
        arrowRefreshLayout.setRefreshing(false);
        arrowRefreshLayout.setLoadMore(false);

        // A saved moment opens the editor with its own timestamp date and the diary; a placeholder
        // opens it with only the date.
        diaryListAdapter.setOnItemClickListener(new DiaryListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                Object object = currentMonthDiaryAry.get(position);

                if (object instanceof SLMoment) {
                    Intent intent = new Intent(DiaryListActivity.this,
                            WriteDiaryActivity.class);
                    SLMoment moment = (SLMoment) object;
                    ZMDate date = new ZMDate(new Date(moment.timestamp));
                    intent.putExtra("date", date);
                    intent.putExtra("diary", moment);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(DiaryListActivity.this, WriteDiaryActivity.class);
                    ZMDate date = (ZMDate) object;
                    intent.putExtra("date", date);
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * 选择时间
     * @param view
     */
    public void onChooseTimeButtonClick(View view) {
        // The picker starts at the shown month with its day column hidden; the chosen date is then
        // set to day 1 at noon, like the other navigation paths.
        CustomDatePickerView choosePickerView = CustomDatePickerView.showInView(this, mainContainer, currentShowDate.date);
        choosePickerView.chooseDatePicker.hideDayItem();
        choosePickerView.setOnOKButtonClickListener(new CustomDatePickerView.OnOKButtonClickListener() {
            @Override
            public void onClick(Date date) {
                ZMDate zmDate = new ZMDate(date);
                currentShowDate = new ZMDate(zmDate.sYear(), zmDate.sMonth(), 1, 12, 0, 0);
                loadData();
                Toast.makeText(DiaryListActivity.this,
                        ZMDate.zmStringFromDate(currentShowDate.date, "yyyy年M月"),
                        Toast.LENGTH_SHORT).show();
            }
        });
    }


    /**
     * 恢复日记数据
     */
    public void recoverDiaryData() {
        // Closes the app's helper and reads every moment from the backup database. If that read
        // throws, allMoments stays empty, nothing is merged and the HUD reports the failure.
        SLDataBaseHelper dataBaseHelper = ((AppManager) getApplication()).getDatabaseHelper();
        dataBaseHelper.close();
        SLDataBaseHelper backupDatabaseHelper = new SLDataBaseHelper(new BackDatabaseContext(this),
                FileManagerTool.imageFilePathWithKey(this, "Moments.db"),
                null, 1);

        ArrayList<SLMoment> allMoments = new ArrayList();
        // Stays as success unless reading the backup throws.
        String resultLabel = "恢复成功！";

        try {
            allMoments = backupDatabaseHelper.allMomentsInDB();
        } catch (Exception ex) {
            Log.e("aaa", ex.toString());
            resultLabel = "恢复失败";
        }


        backupDatabaseHelper.close();

        // The merge only adds moments whose id is missing from the main database, so existing
        // entries are never overwritten and repeated recoveries add nothing twice.
        for (SLMoment moment : allMoments) {
            boolean hasExist = dataBaseHelper.hasExistMoment(moment.momentId);
            if (!hasExist) {
                moment.save(dataBaseHelper);
            }
        }
        ((AppManager) getApplication()).normalHud.setLabel(resultLabel);
        // After 2 seconds the HUD closes and the update notification makes onNotification reload
        // the list with the merged data.
        mainContainer.postDelayed(new Runnable() {
            @Override
            public void run() {
                ((AppManager) getApplication()).hideHud();
                EventBus.getDefault().post((new NotificationResult("UpdateMainVCUINotification")));
            }
        }, 2000);
        /**
         * 释放空间 耗时操作 所以开子线程
         */
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The backup archive is deleted on a worker thread whatever the read result was.
                FileManagerTool.removeSingleFile(FileManagerTool.deviceDocPath(DiaryListActivity.this) + File.separator + "backup.zip");

            }
        }).start();

    }

    /**
     * 未显示过隐私政策时弹出隐私政策对话框
     */
    public void checkToShowPolicy() {
        // The stored flag defaults to false, so a first launch, or an earlier exit without
        // accepting, shows the dialog.
        boolean hasShowed = (boolean) ZMUtility.getSP(this, "HasShowPrivacy", false);

        if (!hasShowed) {
            showPolicy();
        }
    }


    /**
     * Builds the privacy dialog: a tips text with one styled, tappable stretch, a width of 80% of
     * the screen, and exit or accept buttons.
     */
    public void showPolicy() {
        PrivacyDialog dialog = new PrivacyDialog(this);
        TextView tvPrivacyTips = dialog.findViewById(R.id.tv_privacy_tips);
        TextView btnExit = dialog.findViewById(R.id.btn_exit);
        TextView btnEnter = dialog.findViewById(R.id.btn_enter);
        dialog.show();
        SpannableString spannableString = new SpannableString("感谢您使用小日记！我们非常重视您的个人隐私保护，为了更好保护您的权益，请在使用小日记之前认真阅读《隐私政策》的内容，同意并继续后开始使用我们的产品和服务，感谢您的信任。");

        //设置指定位置的文字颜色
        spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.DefaultThemeTintColor)), 49, 53, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);


        //设置指定位置的文字大小
        spannableString.setSpan(new AbsoluteSizeSpan(18, true), 49, 53, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);


        // Tapping opens the privacy policy screen. updateDrawState skips the super call, so the
        // default link colour and underline are not applied and the colour comes from the
        // ForegroundColorSpan.
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View view) {
                Intent intent = new Intent(DiaryListActivity.this, PrivacyPolicyActivity.class);
                startActivity(intent);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setUnderlineText(false);
            }
        };
        spannableString.setSpan(clickableSpan, 49, 53, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

        //去掉背景色
        tvPrivacyTips.setHighlightColor(Color.TRANSPARENT);
        // Without LinkMovementMethod the TextView would not pass touches to the ClickableSpan.
        tvPrivacyTips.setMovementMethod(LinkMovementMethod.getInstance());
        tvPrivacyTips.setText(spannableString);


        Display d = getWindowManager().getDefaultDisplay(); // 为获取屏幕宽、高

        WindowManager.LayoutParams p = dialog.getWindow().getAttributes(); // 获取对话框当前的参数值
        // For example, a display 1080 px wide gives a dialog 864 px wide. The attributes are
        // applied after show(), and the open window is updated.
        p.width = (int) (d.getWidth() * 0.80); // 宽度设置为屏幕0.8


        dialog.getWindow().setAttributes(p);     // 设置生效


        // Exiting does not store the flag, so the dialog comes back on the next launch.
        btnExit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                DiaryListActivity.this.finish();
            }
        });

        // Only accepting stores the flag that checkToShowPolicy checks.
        btnEnter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                //此时不需要再显示了
                ZMUtility.putSP(DiaryListActivity.this, "HasShowPrivacy", true);
            }
        });


    }

    public void onWriteButtonClicked(View view) {
        Intent intent = new Intent(DiaryListActivity.this, WriteDiaryActivity.class);
        ZMDate date = new ZMDate(new Date());

        // Today is set to noon to match the noon dates used for placeholder rows. The database
        // lookup supplies the diary extra, whatever it returns for today.
        ZMDate todayNoon = new ZMDate(date.sYear(), date.sMonth(), date.sDay(), 12, 0, 0);
        SLMoment momentInDB = ((AppManager) getApplication()).getDatabaseHelper().momentInDBWithDate(todayNoon);
        intent.putExtra("date", todayNoon);
        intent.putExtra("diary", momentInDB);
        startActivity(intent);
    }

    public void onSettingButtonClicked(View view) {
        Intent intent = new Intent(this, SettingActivity.class);
        startActivity(intent);
    }

    public void onSearchButtonClicked(View view) {
        Intent intent = new Intent(this, SearchActivity.class);
        startActivity(intent);
    }


}
