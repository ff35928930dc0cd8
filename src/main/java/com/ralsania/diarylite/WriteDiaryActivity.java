/*
 * Runs the screen for writing or editing one day's diary entry. It reads the day and an optional
 * saved entry from the launching Intent, then fills the text box, the photo list and the mood,
 * weather and habit icon strip, and records edits in hasChange. Saving goes through
 * saveThisDiaryV2: new photos are copied to app storage on a worker thread, then the entry is
 * written on the main thread and checkToReturn runs. checkToReturn either closes the screen, when
 * needReturn is set, or reloads the editor for the day in nDiaryDate, so picking another date
 * saves first and then switches. Photo deletions arrive as EventBus notifications, so the activity
 * registers in onCreate and unregisters in onDestroy.
 */
package com.ralsania.diarylite;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.huantansheng.easyphotos.EasyPhotos;
import com.huantansheng.easyphotos.models.album.entity.Photo;
import com.ralsania.diarylite.bean.NotificationResult;
import com.ralsania.diarylite.control.CustomDatePickerView;
import com.ralsania.diarylite.control.MoodChooseView;
import com.ralsania.diarylite.global.AppManager;
import com.ralsania.diarylite.global.ZMThemeManager;
import com.ralsania.diarylite.thirdlib.GlideEngine;
import com.ralsania.diarylite.utility.FileManagerTool;
import com.ralsania.diarylite.utility.SLDataBaseHelper;
import com.ralsania.diarylite.utility.SLMoment;
import com.ralsania.diarylite.utility.ZMColorUtil;
import com.ralsania.diarylite.utility.ZMDate;
import com.ralsania.diarylite.utility.ZMScreenUtil;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Date;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class WriteDiaryActivity extends Activity {

    private LinearLayout scrollLinearLayout;
    private ConstraintLayout bgView;
    private EditText mainTextView;
    /**
     * Image views created on demand by checkToShowMomentImg and reused on each refresh; view i
     * shows photoPathAry entry i, and extra views stay hidden.
     */
    private ArrayList<ImageView> imageViewsAry;

    /**
     * Full file paths of the shown photos. The first moment.imgsPathAry.size() entries are stored
     * images rebuilt from their keys, and any later ones are album picks not yet copied; saving
     * and deleting both depend on this order.
     */
    private ArrayList<String> photoPathAry;
    private boolean isEnterBackgroud;
    /**
     * Set by any edit (typing, time stamp, photos, mood sheet). When it is false, saveThisDiaryV2
     * writes nothing, and checkToReturn clears it after every save path.
     */
    private boolean hasChange;
    private ImageView addTimeIcon;
    private ImageView addImageIcon;
    private ImageView addHabitIcon;
    private ImageView addWeatherIcon;
    private ImageView addMoodIcon;
    private ImageView topArrowIcon;

    private TextView topTimeLabel;

    /**
     * Seven icon slots inside moodContentView: one for mood, one for weather and one for each of
     * up to five habit bits; checkToShowMoodIcon creates them once.
     */
    private ArrayList<ImageView> moodContentMoodIconAry;
    public ConstraintLayout moodContentView;
    /**
     * Gap between the root height and the visible frame, measured while the keyboard is hidden; it
     * is added back when the accessory bar is raised, so only the keyboard's own height moves it.
     */
    private int activityHeightOff;
    /**
     * Becomes true the first time the keyboard is seen. Only after that does a keyboard hide clear
     * the text box focus, so layout passes that run before the keyboard opens leave the focus
     * alone.
     */
    boolean firstShowInputView = false;

    private boolean hasMomentExist;

    /**
     * Target day picked in the date picker; checkToReturn copies it into diaryDate when the screen
     * stays open.
     */
    public ZMDate nDiaryDate;
    /**
     * Day being edited. A new entry's id, timestamp and header are all built from it, so it is
     * needed whenever moment is null.
     */
    public ZMDate diaryDate;
    /**
     * Entry being edited, or null for a day with no saved entry; the first save creates it.
     */
    public SLMoment moment;

    /**
     * -1 means no mood and -1 means no weather. habitType is a bit mask in which 0 means no habits
     * and bits 0 to 4 map to the icons habit0 to habit4.
     */
    public int moodIndex;
    public int weatherIndex;
    public int habitType;
    private MoodChooseView moodChooseView;

    private ConstraintLayout inputAccessoryView;

    /**
     * When true, checkToReturn finishes the activity; otherwise it reloads the editor for
     * nDiaryDate. Only the two back handlers set it.
     */
    private boolean needReturn;

    @Override
    public void finish() {
        // The transition is overridden after super.finish so that the slide-down exit matches the
        // slide-up entry set in onCreate.
        super.finish();

        //切换到正常动画
        overridePendingTransition(R.animator.activity_bottom_silent, R.animator.activity_bottom_out);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Delivered on the main thread, queued, for every NotificationResult; only the photo-browser
     * delete name is acted on.
     */
    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED )
    public void onNotification(NotificationResult event) {
        if (event.getNotificationName().equals("PhotoBrowserDeleteImageNotification")) {
            int index = event.getIndexObject();
            // The path is removed here, and the key at the same index is removed below, which
            // keeps the two lists aligned.
            photoPathAry.remove(index);
            // Indices below imgsPathAry.size() are photos already copied to app storage, so the
            // file and its key go too and the entry is saved at once. For example, with 3 stored
            // photos and 2 new picks, index 1 deletes a stored file and saves, while index 4 only
            // drops a path.
            if (moment != null && index < moment.imgsPathAry.size()) {
                String headImgPath = FileManagerTool.imageFilePathWithKey(this, moment.imgsPathAry.get(index));
                FileManagerTool.removeSingleFile(headImgPath);
                moment.imgsPathAry.remove(index);
                SLDataBaseHelper helper = ((AppManager)getApplication()).getDatabaseHelper();
                moment.save(helper);
            }
            checkToShowMomentImg();
            // This is set even after the immediate save, so closing still runs a full save, which
            // deletes the entry if nothing is left in it.
            hasChange = true;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        //动画切到底部弹起
        overridePendingTransition(R.animator.activity_bottom_in, R.animator.activity_bottom_silent);
        // The lists are created before initView and checkDiaryInfo because checkDiaryInfo and the
        // refresh methods it calls fill them. initView must run first, since it reads the Intent
        // extras that checkDiaryInfo branches on.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_write_diary);
        // Registration is paired with the unregister in onDestroy.
        EventBus.getDefault().register(this);
        //状态栏透明(可以看到背景)
        getWindow().setStatusBarColor(Color.TRANSPARENT);
        //设置状态栏字体
        ZMScreenUtil.setAndroidNativeLightStatusBar(WriteDiaryActivity.this, true);
        //基础数据初始化
        photoPathAry = new ArrayList<>();
        imageViewsAry = new ArrayList<>();
        moodContentMoodIconAry = new ArrayList<>();
        //初始化界面
        initView();
        //更新日记信息
        checkDiaryInfo();
        //唤起键盘
        showInputManager(mainTextView);
    }

    private void showInputManager(EditText editText) {
        // The listener is added to bgView once and fires on every layout pass. It infers whether
        // the keyboard is open from the visible window frame and slides and fades
        // inputAccessoryView to match.
        ViewTreeObserver.OnGlobalLayoutListener onGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                View decorView = getWindow().getDecorView();
                decorView.getWindowVisibleDisplayFrame(r);
                //获取当前界面可视部分的高度
                int visibleHeight = r.bottom - r.top;
                //获取根视图的高度
                int screenHeight = decorView.getHeight();
                //计算键盘的高度
                int heightDifference = screenHeight - visibleHeight;
                // The keyboard counts as open when under 70% of the root height is visible. For
                // example, with a root of 2000 px and a visible height of 1200 px the ratio is
                // 0.6, so it is open and the difference is 800.
                boolean visible = ((double) visibleHeight / (double) screenHeight) < 0.7;
                if (!visible) {
                    // While the keyboard is closed, the remaining difference is a fixed system
                    // inset; it is saved so the open case can subtract it.
                    activityHeightOff = heightDifference;
                }

                if (visible) {
                    // With a difference of 800 and a saved offset of 80, the bar moves up 720 px,
                    // which is the keyboard height alone.
                    inputAccessoryView.animate().translationY(-heightDifference + activityHeightOff).setDuration(200).start();
                    inputAccessoryView.animate().alpha(1).start();
                    firstShowInputView = true;
                } else {
                    inputAccessoryView.animate().translationY(0).start();
                    inputAccessoryView.animate().alpha(0).start();
                    if (firstShowInputView) {
                        mainTextView.clearFocus();
                    }
                }
            }
        };

        bgView.getViewTreeObserver().addOnGlobalLayoutListener(onGlobalLayoutListener);

        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // SHOW_IMPLICIT asks for the keyboard without forcing it.
        imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * Binds the views, tints the toolbar icons, applies the theme font sizes, reads the "date" and
     * "diary" extras and sets hasChange on any text edit.
     */
    public void initView() {

        inputAccessoryView = findViewById(R.id.writeDiaryActivityInputAccessoryView);

        bgView = findViewById(R.id.writeDiaryActivityBgView);
        topArrowIcon = findViewById(R.id.writeDiaryActivityTopArrowIcon);
        topArrowIcon.setColorFilter(ZMColorUtil.getResourcesColor(this, R.color.DarkBgColor));

        addImageIcon = findViewById(R.id.writeDiaryActivityAddImageIcon);
        addImageIcon.setColorFilter(ZMColorUtil.getResourcesColor(this, R.color.DefaultThemeTintColor));

        addMoodIcon = findViewById(R.id.writeDiaryActivityAddMoodIcon);
        addMoodIcon.setColorFilter(ZMColorUtil.getResourcesColor(this, R.color.DefaultThemeTintColor));

        addWeatherIcon = findViewById(R.id.writeDiaryActivityAddWeatherIcon);
        addWeatherIcon.setColorFilter(ZMColorUtil.getResourcesColor(this, R.color.DefaultThemeTintColor));

        addHabitIcon = findViewById(R.id.writeDiaryActivityAddHabitIcon);
        addHabitIcon.setColorFilter(ZMColorUtil.getResourcesColor(this, R.color.DefaultThemeTintColor));

        addTimeIcon = findViewById(R.id.writeDiaryActivityAddTimeIcon);
        addTimeIcon.setColorFilter(ZMColorUtil.getResourcesColor(this, R.color.DefaultThemeTintColor));
        //属性初始化
        mainTextView = findViewById(R.id.writeDiaryActivityMainTextView);
        topTimeLabel = findViewById(R.id.writeDiaryActivityTopTimeTextView);
        //一些组件根据主题设置字体大小
        ZMThemeManager manager = new ZMThemeManager();
        // Theme data is loaded before themeFontSize is asked for the header's base size of 16 and
        // the body's base size of 17.
        manager.loadThemeData(this);
        topTimeLabel.setTextSize(manager.themeFontSize(16));
        mainTextView.setTextSize(manager.themeFontSize(17));


        scrollLinearLayout = findViewById(R.id.writeDiaryActivityScrollLinearLayout);
        moodContentView = findViewById(R.id.writeDiaryActivityTopMoodContentView);
        //获取这篇笔记的日期
        diaryDate = (ZMDate)getIntent().getSerializableExtra("date");
        // "diary" is absent for a day without a saved entry, which leaves moment null;
        // checkDiaryInfo and the save path branch on that.
        moment = (SLMoment)getIntent().getSerializableExtra("diary");

        mainTextView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // This also fires for setText calls made in code, which is why checkDiaryInfo
                // clears the flag afterwards.
                hasChange = true;
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }

    //检查此篇日记的信息
    public void checkDiaryInfo() {
        // Rebuilds the editor state from moment, or from diaryDate when moment is null. It runs at
        // start and again from checkToReturn after a date switch, so the photo list is cleared
        // first.
        photoPathAry.clear();
        if (moment != null) {
            //已经存在，检查该篇日记包含的信息
            hasMomentExist = true;
            //照片
            for (int i = 0; i < moment.imgsPathAry.size(); i++ ) {
                String imgName = moment.imgsPathAry.get(i);
                // Stored images keep only a key; the full path is the app image folder, a
                // separator and that key.
                String path = FileManagerTool.accountHouseKeeperImgsPath(getApplicationContext()) + File.separator + imgName;
                photoPathAry.add(path);
            }
            //文本框
            mainTextView.setText(moment.content);
            mainTextView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    hasChange = false;//赋值时上面方法可能会触发，所以延时设置一下
                }
            }, 500);
            //信息栏：时间
            ZMDate date = new ZMDate(moment.createDate);
            String p1 = ZMDate.zmStringFromDate(date.date, "yyyy年M月d日 ");
            String p2 = date.simpleWeekStr();
            // The header joins the creation date in year-month-day form with the short weekday. In
            // the statements below, empty stored strings become the none values (-1, -1, 0) and
            // non-empty ones are parsed as integers.
            topTimeLabel.setText(p1 + p2);
            //心情
            this.moodIndex = (moment.mood.length() > 0) ? Integer.parseInt(moment.mood) : -1;
            //天气
            this.weatherIndex = (moment.weather.length() > 0) ? Integer.parseInt(moment.weather) : -1;
            //小习惯
            this.habitType = (moment.habitTypeStr.length() > 0) ? Integer.parseInt(moment.habitTypeStr) : 0;

        } else {
            //不存在，不需要检查，这时候只需要根据这一天的日期填充信息就可以了
            //直接让文本框光标开始闪动
            mainTextView.setText(null);
            // For a new day the box gets focus and the keyboard is kept visible.
            mainTextView.requestFocus();
            this.getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE
            );
            //信息栏：时间
            String p1 = ZMDate.zmStringFromDate(diaryDate.date, "yyyy年M月d日 ");
            String p2 = diaryDate.simpleWeekStr();
            topTimeLabel.setText(p1 + p2);
            //赋值
            this.moodIndex = -1;
            this.weatherIndex = -1;
            // All three are reset so that a day switched to without an entry does not show the
            // previous day's icons.
            this.habitType = 0;

        }

        // Both refreshes read the state set just above; checkToShowMoodIcon also animates the
        // strip open or closed.
        checkToShowMomentImg();
        checkToShowMoodIcon();
    }

    /**
     * Every path through here ends in checkToReturn. With no change, nothing is written. With
     * everything empty, a saved entry is deleted and the main screen is told to update. Otherwise
     * the HUD is shown, photos are copied on a worker thread and the entry is saved on the main
     * thread.
     */
    public void saveThisDiaryV2() {
        if (!hasChange) {
            checkToReturn();
            return;
        }
        // Empty means no text, no photos, no mood, no weather and no habit bits.
        if (mainTextView.getText().toString().isEmpty() &&
                photoPathAry.size() == 0 &&
                moodIndex == -1 && weatherIndex == -1 && habitType == 0) {
            //都没有内容说明啥都没输入，判断是否是从初始为空进来的
            if (moment != null) {
                //删除之
                SLDataBaseHelper helper = ((AppManager) getApplication()).getDatabaseHelper();
                helper.deleteMoment(moment.momentId);
                EventBus.getDefault().post(new NotificationResult("UpdateMainVCUINotification"));
            }
            checkToReturn();
            return;
        }
        ((AppManager)getApplication()).showHud(this, "    保存中    ");
        // The text is captured here on the main thread, so the worker only handles a plain string.
        String maintTextStr = mainTextView.getText().toString();
        new Thread(new Runnable() {
            @Override
            public void run() {
                //如果是初始化进来的，每次保存都是保存整个对象
                if (moment != null) {
                    //只是取回日记信息，修改值即可
                    moment.content = maintTextStr;
                    moment.mood = Integer.toString(moodIndex);
                    moment.weather = Integer.toString(weatherIndex);
                    moment.habitTypeStr = Integer.toString(habitType);
                } else {
                    moment = new SLMoment();
                    // A new entry's id is the eight-digit year-month-day of diaryDate, so entries
                    // for the same day share this id.
                    moment.momentId = ZMDate.zmStringFromDate(diaryDate.date, "yyyyMMdd");
                    moment.content = maintTextStr;
                    moment.timestamp = diaryDate.date.getTime();
                    moment.createDateStr = ZMDate.zmStringFromDate(diaryDate.date, "yyyy年MM月dd日");
                    moment.year = diaryDate.sYear();
                    moment.month = diaryDate.sMonth();
                    moment.day = diaryDate.sDay();
                    moment.placeStr = "";
                    moment.longitude = 0;
                    moment.latitude = 0;
                    moment.imgsPathAry = new ArrayList<>();
                    moment.mood = Integer.toString(moodIndex);
                    moment.weather = Integer.toString(weatherIndex);
                    moment.habitTypeStr = Integer.toString(habitType);

                }
                //先保存图片
                for (int i = moment.imgsPathAry.size(); i < photoPathAry.size(); i++) {
                    String imagePath = photoPathAry.get(i);
                    final int photoIndex = i;
                    // The label is updated on the main thread and shows the loop index, so the
                    // first copy in that example reads 2/5.
                    scrollLinearLayout.post(new Runnable() {
                        @Override
                        public void run() {
                            ((AppManager)getApplication()).normalHud.setLabel("保存照片... " + photoIndex + "/" + photoPathAry.size());
                        }
                    });
                    String uuidStr = UUID.randomUUID().toString();
                    // A key is added only when its copy succeeds.
                    if (FileManagerTool.saveAlbumImageToAppDisk(getApplicationContext(), imagePath, uuidStr)) {
                        moment.imgsPathAry.add(uuidStr);
                    }
                }
                //最后保存日记
                scrollLinearLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        SLDataBaseHelper helper = ((AppManager)getApplication()).getDatabaseHelper();
                        moment.save(helper);
                        ((AppManager)getApplication()).hideHud();
                        EventBus.getDefault().post(new NotificationResult("UpdateMainVCUINotification"));
                        checkToReturn();
                    }
                });
            }
        }).start();

    }

    private void checkToReturn() {
        // The flag is cleared first, so a reload does not carry the old day's edits into the next
        // save check.
        hasChange = false;
        if (needReturn) {
            //退出动画
            finish();
        } else {
            diaryDate = nDiaryDate;
            // Looks up the picked day's saved entry; a null result makes checkDiaryInfo set up an
            // empty new day.
            moment = ((AppManager)getApplication()).getDatabaseHelper().momentInDBWithDate(diaryDate);
            checkDiaryInfo();
        }
    }

    @Override
    public void onBackPressed() {
        // While the mood sheet is open, back only closes it and keeps the editor.
        if (moodChooseView != null) {
            moodChooseView.dismiss();
            moodChooseView = null;
            return;
        }
        // Closes through the save's checkToReturn, like the back button, so the save's posted
        // write still finds the views attached.
        needReturn = true;
        isEnterBackgroud = false;
        saveThisDiaryV2();
    }

    public void onBackButtonClicked(View view) {
        // The toolbar back button takes the same save-then-finish path as the system back.
        needReturn = true;
        isEnterBackgroud = false;
        saveThisDiaryV2();
    }

    public void onAddImageButtonClick(View view) {
        // Opens the album picker for up to 9 photos with the puzzle and clean menus off; the
        // result comes back to onActivityResult under request code 1121.
        EasyPhotos.createAlbum(WriteDiaryActivity.this, false, GlideEngine.getInstance())
                .setCount(9)
                .setPuzzleMenu(false)
                .setCleanMenu(false)
                .start(1121);
    }

    public void onAddMoodButtonClick(View view) {

        // The focus is cleared and the keyboard hidden before the sheet is shown over bgView.
        mainTextView.clearFocus();
        //隐藏键盘
        InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mainTextView.getWindowToken(), 0);

        // The sheet opens with the current values. On dismiss they are copied back only if one of
        // them differs, which redraws the icon strip and marks the entry changed.
        moodChooseView = MoodChooseView.showInView(this, moodIndex, weatherIndex, habitType, bgView);
        moodChooseView.setOnDismissListener(new MoodChooseView.OnDismissListener() {
            @Override
            public void onDismiss(MoodChooseView view) {
                moodChooseView = null;
                boolean needRefreshMoodView = false;
                if (moodIndex != view.moodIndex || weatherIndex != view.weatherIndex || habitType != view.habitType) {
                    needRefreshMoodView = true;
                }
                if (needRefreshMoodView) {
                    moodIndex = view.moodIndex;
                    weatherIndex = view.weatherIndex;
                    habitType = view.habitType;
                    checkToShowMoodIcon();
                    hasChange = true;
                }
            }
        });
    }

    public void onCurrentTimeButtonClicked(View view) {
        // Appends the current time as HH:mm plus a space, on a new line unless the box is empty;
        // for example "Hi" becomes "Hi\n09:30 ". The cursor then moves to the end.
        String originText = mainTextView.getText().toString();
        if (originText == null) {
            originText = "";
        }
        if (originText.length() == 0) {
            originText = originText + ZMDate.zmStringFromDate(new Date(), "HH:mm ");
        } else {
            originText = originText + "\n" + ZMDate.zmStringFromDate(new Date(), "HH:mm ");
        }
        mainTextView.setText(originText);
        mainTextView.setSelection(originText.length());
        hasChange = true;
    }

    public void onTopButtonClicked(View view) {

        mainTextView.clearFocus();
        //隐藏键盘
        InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mainTextView.getWindowToken(), 0);

        // The picker opens at the day currently being edited.
        CustomDatePickerView customDatePickerView = CustomDatePickerView.showInView(this, bgView, diaryDate.date);
            customDatePickerView.setOnOKButtonClickListener(new CustomDatePickerView.OnOKButtonClickListener() {
            @Override
            public void onClick(Date date) {
                //检查此时间是否有日记记录，如果没有则清空界面，有则刷新

                nDiaryDate = new ZMDate(date);

                if (hasChange) {
                    isEnterBackgroud = false;
                    saveThisDiaryV2();
                    return;
                } else {
                    checkToReturn();
                }

            }
        });
    }

    //添加照片回调方法通知
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only the picker's request code 1121 with RESULT_OK is handled. Picked paths are appended
        // after the existing ones, so they count as new until the next save copies them.
        if (requestCode == 1121 && resultCode == RESULT_OK) {
            ArrayList<Photo> resultPhotos = data.getParcelableArrayListExtra("keyOfEasyPhotosResult");
            for (int i = 0; i < resultPhotos.size(); i++) {
                Photo photo = resultPhotos.get(i);
                Log.v("photo", "photo size:" + photo.size);
                photoPathAry.add(photo.path);
            }
            hasChange = true;
            checkToShowMomentImg();
        }
    }

    /**
     * Fills up to seven slots in the order mood, weather, then habit bits 0 to 4, centres them,
     * then animates the strip between 0 and 32 dp high.
     */
    public void checkToShowMoodIcon() {

        // The seven slots are created on the first call only; later calls reuse them.
        for (int i = 0; i < 7; i++) {
            if (i >= moodContentMoodIconAry.size()) {
                ImageView moodIcon = new ImageView(this);
                moodContentMoodIconAry.add(moodIcon);
                moodContentView.addView(moodIcon);
            }
        }
        boolean needShow = true;
        // With nothing set, every icon is hidden and the strip collapses.
        if (weatherIndex == -1 && moodIndex == -1 && habitType == 0) {
            for (int i = 0; i < 7; i++) {
                moodContentMoodIconAry.get(i).setImageAlpha(0);
            }
            needShow = false;
        }

        if (needShow) {
            for (int i = 0; i < 7; i++) {
                // Every slot is hidden first, so slots left over from a longer previous row stay
                // invisible.
                moodContentMoodIconAry.get(i).setImageAlpha(0);
            }

            int moodAndWeatherCount = 0;
            int moodSelectIconIndex = -1;
            int weatherSelectIconIndex = -1;
            if (moodIndex != -1) {
                moodSelectIconIndex = 0;
                moodAndWeatherCount = 1;
                ImageView moodIcon = moodContentMoodIconAry.get(moodSelectIconIndex);
                int resourceId = 0;
                final String imageName = "mood" + moodIndex;
                try {
                    // The drawable is found by field name through reflection on R.drawable, so
                    // mood index 3 looks up mood3. If that field is missing, resourceId stays 0.
                    Field field = R.drawable.class.getField(imageName);
                    resourceId = field.getInt(new R.drawable());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                moodIcon.setImageResource(resourceId);
                moodIcon.setColorFilter(ZMColorUtil.getResourcesColor(this, R.color.DefaultThemeTintColor));
                moodIcon.refreshDrawableState();
            }
            if (weatherIndex != -1) {
                // Weather takes the slot right after mood, or slot 0 when there is no mood.
                weatherSelectIconIndex = moodAndWeatherCount;
                moodAndWeatherCount++;
                ImageView moodIcon = moodContentMoodIconAry.get(weatherSelectIconIndex);
                int resourceId = 0;
                // Weather drawable names are offset by 100, so index 2 looks up weather102.
                final String imageName = "weather" + (100 + weatherIndex);
                try {
                    Field field = R.drawable.class.getField(imageName);
                    resourceId = field.getInt(new R.drawable());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                moodIcon.setImageResource(resourceId);
                moodIcon.setColorFilter(ZMColorUtil.getResourcesColor(this, R.color.DefaultThemeTintColor));
            }
            // Each set habit bit takes the next free slot. For example, with mood set, no weather
            // and habitType 5 (bits 0 and 2), mood is slot 0, habit0 is slot 1 and habit2 is slot
            // 2, for a count of 3.
            if ((habitType & 1) != 0) {
                moodAndWeatherCount++;

                ImageView moodIcon = moodContentMoodIconAry.get(moodAndWeatherCount - 1);
                int resourceId = 0;
                final String imageName = "habit" + 0;
                try {
                    Field field = R.drawable.class.getField(imageName);
                    resourceId = field.getInt(new R.drawable());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                moodIcon.setImageResource(resourceId);
                moodIcon.setColorFilter(ZMColorUtil.getResourcesColor(this, R.color.DefaultThemeTintColor));
            }
            if ((habitType & (1 << 1)) != 0) {
                moodAndWeatherCount++;

                ImageView moodIcon = moodContentMoodIconAry.get(moodAndWeatherCount - 1);
                int resourceId = 0;
                final String imageName = "habit" + 1;
                try {
                    Field field = R.drawable.class.getField(imageName);
                    resourceId = field.getInt(new R.drawable());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                moodIcon.setImageResource(resourceId);
                moodIcon.setColorFilter(ZMColorUtil.getResourcesColor(this, R.color.DefaultThemeTintColor));
            }
            if ((habitType & (1 << 2)) != 0) {
                moodAndWeatherCount++;

                ImageView moodIcon = moodContentMoodIconAry.get(moodAndWeatherCount - 1);
                int resourceId = 0;
                final String imageName = "habit" + 2;
                try {
                    Field field = R.drawable.class.getField(imageName);
                    resourceId = field.getInt(new R.drawable());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                moodIcon.setImageResource(resourceId);
                moodIcon.setColorFilter(ZMColorUtil.getResourcesColor(this, R.color.DefaultThemeTintColor));
            }
            if ((habitType & (1 << 3)) != 0) {
                moodAndWeatherCount++;

                ImageView moodIcon = moodContentMoodIconAry.get(moodAndWeatherCount - 1);
                int resourceId = 0;
                final String imageName = "habit" + 3;
                try {
                    Field field = R.drawable.class.getField(imageName);
                    resourceId = field.getInt(new R.drawable());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                moodIcon.setImageResource(resourceId);
                moodIcon.setColorFilter(ZMColorUtil.getResourcesColor(this, R.color.DefaultThemeTintColor));
            }
            if ((habitType & (1 << 4)) != 0) {
                moodAndWeatherCount++;

                ImageView moodIcon = moodContentMoodIconAry.get(moodAndWeatherCount - 1);
                int resourceId = 0;
                final String imageName = "habit" + 4;
                try {
                    Field field = R.drawable.class.getField(imageName);
                    resourceId = field.getInt(new R.drawable());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                moodIcon.setImageResource(resourceId);
                moodIcon.setColorFilter(ZMColorUtil.getResourcesColor(this, R.color.DefaultThemeTintColor));
            }


            // Centres the row, which gives each icon a 32 dp cell: half the screen width minus 16
            // dp per icon. For example, 1080 px wide at density 3 with 3 icons gives 540 - 48 x 3
            // = 396 px.
            int startOffset = ZMScreenUtil.getScreenWidthPix(this) / 2 - ZMScreenUtil.dp2px(this, 16) * moodAndWeatherCount;
            for (int i = 0; i < moodAndWeatherCount; i++) {
                ImageView oneIcon = moodContentMoodIconAry.get(i);
                boolean isMoodIcon = (i == moodSelectIconIndex);
                // The mood icon is 28 dp, weather 26 dp and habits 24 dp. The top margin and start
                // inset grow by the same amount, so each stays centred in its 32 dp cell: 2+28+2,
                // 3+26+3 and 4+24+4.
                if (isMoodIcon) {
                    //心情
                    ConstraintLayout.LayoutParams constraintLayoutParams = new ConstraintLayout.LayoutParams(ZMScreenUtil.dp2px(this, 28), ZMScreenUtil.dp2px(this, 28));
                    constraintLayoutParams.topToTop = R.id.writeDiaryActivityTopMoodContentView;
                    constraintLayoutParams.startToStart = R.id.writeDiaryActivityTopMoodContentView;
                    constraintLayoutParams.topMargin = ZMScreenUtil.dp2px(this, 2);
                    constraintLayoutParams.setMarginStart(ZMScreenUtil.dp2px(this, i * 32 + 2) + startOffset);
                    oneIcon.setLayoutParams(constraintLayoutParams);
                } else if (i == weatherSelectIconIndex) {
                    //天气
                    ConstraintLayout.LayoutParams constraintLayoutParams = new ConstraintLayout.LayoutParams(ZMScreenUtil.dp2px(this, 26), ZMScreenUtil.dp2px(this, 26));
                    constraintLayoutParams.topToTop = R.id.writeDiaryActivityTopMoodContentView;
                    constraintLayoutParams.startToStart = R.id.writeDiaryActivityTopMoodContentView;
                    constraintLayoutParams.topMargin = ZMScreenUtil.dp2px(this, 3);
                    constraintLayoutParams.setMarginStart(ZMScreenUtil.dp2px(this, i * 32 + 3) + startOffset);
                    oneIcon.setLayoutParams(constraintLayoutParams);
                } else {
                    ConstraintLayout.LayoutParams constraintLayoutParams = new ConstraintLayout.LayoutParams(ZMScreenUtil.dp2px(this, 24), ZMScreenUtil.dp2px(this, 24));
                    constraintLayoutParams.topToTop = R.id.writeDiaryActivityTopMoodContentView;
                    constraintLayoutParams.startToStart = R.id.writeDiaryActivityTopMoodContentView;
                    constraintLayoutParams.topMargin = ZMScreenUtil.dp2px(this, 4);
                    constraintLayoutParams.setMarginStart(ZMScreenUtil.dp2px(this, i * 32 + 4) + startOffset);
                    oneIcon.setLayoutParams(constraintLayoutParams);
                }
            }
            for (int i = 0; i < moodAndWeatherCount; i++) {
                moodContentMoodIconAry.get(i).setImageAlpha(255);
            }
        }
        ValueAnimator valueAnimator;
        if (needShow) {
            // The strip height runs from 0 to 32 dp, or back, over 300 ms.
            valueAnimator = ValueAnimator.ofInt(0, 32);
        } else {
            valueAnimator = ValueAnimator.ofInt(32, 0);
        }
        // 设置动画的变化监听
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int dp = (int)animation.getAnimatedValue();
                for (int i = 0; i < 7; i++) {
                    ImageView moodIcon = moodContentMoodIconAry.get(i);
                    // The alpha of all seven icons follows the height, so at 16 dp they are half
                    // transparent.
                    moodIcon.setAlpha(dp / 32f);
                    moodIcon.requestLayout();
                }

                int pix = ZMScreenUtil.dp2px(WriteDiaryActivity.this, dp);
                moodContentView.getLayoutParams().height = pix;
                moodContentView.requestLayout();
            }
        });
        valueAnimator.setDuration(300);
        valueAnimator.start();
    }

    /**
     * Hides every image view, then for each path creates any missing view and shows the file
     * scaled to the screen width less 32 dp, keeping its aspect ratio. A path whose file does not
     * exist leaves its view hidden.
     */
    public void checkToShowMomentImg() {

        for (ImageView imgView : imageViewsAry) {
            imgView.setVisibility(View.GONE);
        }
        //检测ui好不好
        for (int i = 0; i < photoPathAry.size(); i++) {

            if ( i >= imageViewsAry.size()) {
                //新增一个ui
                ImageView imgView = new ImageView(this);
                imageViewsAry.add(imgView);
                scrollLinearLayout.addView(imgView);
                // The tag is the slot index fixed at creation. Views are reused by position, so it
                // still matches the photoPathAry index on later refreshes, and it is the same
                // index onNotification removes.
                imgView.setTag(i);
                imgView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int imageIndex = (int)v.getTag();
                        Intent intent = new Intent(WriteDiaryActivity.this, PhotoBrowserActivity.class);
                        intent.putExtra("index", imageIndex);
                        intent.putExtra("imagePath", photoPathAry);
                        startActivity(intent);
                    }
                });
            }
            String photoPath = photoPathAry.get(i);
            File file = new File(photoPath);
            ImageView imageView = imageViewsAry.get(i);
            if (file.exists()) {
                // The bitmap is decoded with the screen width as its target.
                Bitmap bitmap = FileManagerTool.decodeImageFile(photoPath, ZMScreenUtil.getScreenWidthPix(this));
                int width = bitmap.getWidth();
                int height = bitmap.getHeight();
                // For example, a 1000 x 750 bitmap on a 1080 px, density-3 screen gives a width of
                // 1080 - 96 = 984 and a height of 738.
                float bili = height / (float)width;
                int realWidth = ZMScreenUtil.getScreenWidthPix(this) - ZMScreenUtil.dp2px(this, 16) - ZMScreenUtil.dp2px(this, 16);
                int realHeight = (int)(realWidth * bili);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(realWidth, realHeight);
                // A 16 dp margin is applied on the left, top and right, plus a bottom margin on
                // the last image only, so the list ends with padding.
                layoutParams.setMargins(ZMScreenUtil.dp2px(this, 16), ZMScreenUtil.dp2px(this, 16), ZMScreenUtil.dp2px(this, 16), i == (photoPathAry.size() - 1) ? ZMScreenUtil.dp2px(this, 16) : 0);
                imageView.setLayoutParams(layoutParams);
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                imageView.setImageBitmap(bitmap);
                imageView.setVisibility(View.VISIBLE);
            }
        }
    }
}
