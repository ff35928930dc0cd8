/*
 * Live search screen: each edit of the input queues a database lookup by the typed key, and the
 * results fill a vertical list whose rows open that diary in WriteDiaryActivity. It stays
 * registered with EventBus from onCreate to onDestroy so an update event posted elsewhere reruns
 * the same query. On open it focuses the input and raises the soft keyboard. A global layout
 * listener compares visible and full window heights to tell when the keyboard is up; once it has
 * appeared and then hides, the input loses focus.
 */
package com.ralsania.diarylite;

import android.content.Context;
import android.content.Intent;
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

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralsania.diarylite.adapter.SearchResultListAdapter;
import com.ralsania.diarylite.bean.NotificationResult;
import com.ralsania.diarylite.global.AppManager;
import com.ralsania.diarylite.utility.SLDataBaseHelper;
import com.ralsania.diarylite.utility.SLMoment;
import com.ralsania.diarylite.utility.ZMColorUtil;
import com.ralsania.diarylite.utility.ZMDate;
import com.ralsania.diarylite.utility.ZMScreenUtil;

import java.util.ArrayList;
import java.util.Date;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SearchActivity extends AppCompatActivity {
    private RecyclerView searchRecyclerView;
    ImageView searchIcon;
    private ConstraintLayout bgView;
    EditText searchTextView;
    /**
     * Set true the first time the keyboard is detected; only after that does a hidden keyboard
     * clear the input's focus.
     */
    boolean firstShowInputView = false; // 是否是第一次弹起软键盘
    /**
     * Height gap recorded only while the keyboard is judged hidden.
     */
    private int activityHeightOff; // activity 高度差

    /**
     * Replaced on every query run; the row click handler reads it.
     */
    public ArrayList<SLMoment> resultAry; // 查询结果数组
    // RecyclerView 数据源适配器
    private SearchResultListAdapter searchResultListAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        overridePendingTransition(R.animator.activity_bottom_in, R.animator.activity_bottom_silent);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        // 事件通道链接
        EventBus.getDefault().register(this);
        // 查询输入框
        searchTextView = findViewById(R.id.searchActivitySearchTextView);
        // 背景部分（主要用于显示软键盘）
        bgView = findViewById(R.id.searchActivityBgView);
        // 搜索结果列表
        searchRecyclerView = findViewById(R.id.searchActivitySearchRecyclerView);
        // 搜索图标
        searchIcon = findViewById(R.id.searchActivityTopSearchIcon);
        searchIcon.setColorFilter(ZMColorUtil.getResourcesColor(this, R.color.DefaultThemeTintColor));
        // 状态栏颜色设置
        getWindow().setStatusBarColor(Color.TRANSPARENT);
        ZMScreenUtil.setAndroidNativeLightStatusBar(this, true);
        // RecyclerView 初始化操作
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        searchRecyclerView.setLayoutManager(layoutManager);
        // 输入框
        searchTextView.requestFocus();
        // Asks the window to show the soft keyboard whenever it gains focus.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        showInputManager(searchTextView);
        searchTextView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                Log.e("aaa", "onTextChanged: " + charSequence, null);
                // Every change queues its own delayed query, so fast typing queues several; each
                // reads the field when it runs, so the latest run reflects the current text.
                queryDiary();
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    // 弹出软键盘，并监听软键盘的显示与收起
    private void showInputManager(EditText editText) {
        // 控制弹起观察者
        ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                //获取View可见区域
                Rect rect = new Rect();
                View decorView = getWindow().getDecorView();
                decorView.getWindowVisibleDisplayFrame(rect);
                // Height of the part of the window not covered by the keyboard or system bars.
                int visibleHeight = rect.bottom - rect.top;
                int winHeight = decorView.getHeight();
                int heightOff = winHeight - visibleHeight;

                // Under 70% visible counts as keyboard shown: with a 2000 px window, 1200 visible
                // gives 0.6 (shown), while 1900 gives 0.95 (hidden, and a heightOff of 100 is
                // recorded).
                boolean hasShow = (double) visibleHeight / winHeight < 0.7;
                if (!hasShow) activityHeightOff = heightOff;
                if (hasShow) {
                    firstShowInputView = true;
                } else {
                    // Guards the first layout passes before the keyboard appears, so the freshly
                    // focused field is not cleared.
                    if (firstShowInputView) {
                        searchTextView.clearFocus();
                    }
                }
            }
        };
        // Fires on every layout pass of bgView's tree, which is how keyboard show and hide are
        // noticed.
        bgView.getViewTreeObserver().addOnGlobalLayoutListener(globalLayoutListener);
        InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
    }

    // 显示或者刷新结果列表
    public void queryDiary() {
        // The view posts to the main thread, so after the 200 ms delay the database lookup runs
        // there.
        bgView.postDelayed(new Runnable() {
            @Override
            public void run() {
                SLDataBaseHelper databaseHelper = ((AppManager)getApplication()).getDatabaseHelper();
                // The key is the field's text when the runnable runs, not at the moment of the
                // edit.
                resultAry = databaseHelper.momentInDBWithKey(searchTextView.getText().toString());
                // A new adapter per run replaces the old list and resets its scroll position.
                searchResultListAdapter = new SearchResultListAdapter(resultAry, SearchActivity.this);
                searchRecyclerView.setAdapter(searchResultListAdapter);
                // The click handler reads resultAry at click time, which is the list from the
                // latest run.
                searchResultListAdapter.setOnItemClickListener(new SearchResultListAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(int position) {
                        Intent intent = new Intent(SearchActivity.this, WriteDiaryActivity.class);
                        SLMoment selectedMoment = resultAry.get(position);
                        // The moment's timestamp is passed to Date as milliseconds and wrapped so
                        // the editor gets both the date and the entry.
                        intent.putExtra("date", new ZMDate(new Date(selectedMoment.timestamp)));
                        intent.putExtra("diary", selectedMoment);
                        SearchActivity.this.startActivity(intent);
                    }
                });
            }
        }, 200);
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.animator.activity_bottom_silent, R.animator.activity_bottom_out);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 事件通道结束链接
        EventBus.getDefault().unregister(this);
    }

    /**
     * MAIN_ORDERED queues delivery on the main thread even when posted from it, so this runs after
     * the poster's current work finishes.
     */
    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public void onNotification(NotificationResult result) {
        // 主动更新调用
        if (result.getNotificationName().equals("UpdateMainVCUINotification")) {
           queryDiary();
        }
    }

    // 返回按钮点击
    public void onBackButtonClicked(View v) {
        finish();
    }
}
