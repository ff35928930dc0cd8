/*
 * Shows mood, habit and weather tallies for the diary moments in one week, month or year, chosen
 * with a three-way segmented control. The selected index and an anchor date, statisticsDate, are
 * the shared state. The segment listener and the previous and next handlers change them, then call
 * countMoodData. That method derives the begin and end dates, updates the range labels and the
 * next-arrow state, queries the database for moments in that range, and hands fresh tallies to a
 * new StatisticListAdapter.
 */
package com.ralsania.diarylite;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralsania.diarylite.customview.SegmentedGroup;
import com.ralsania.diarylite.global.AppManager;
import com.ralsania.diarylite.statistic.StatisticListAdapter;
import com.ralsania.diarylite.utility.SLMoment;
import com.ralsania.diarylite.utility.ZMColorUtil;
import com.ralsania.diarylite.utility.ZMDate;
import com.ralsania.diarylite.utility.ZMScreenUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

public class StatisticsActivity extends AppCompatActivity {

    private ImageView topLeftIcon;
    private ImageView topRightIcon;
    SegmentedGroup topSegmentedGroup;
    int initialSegmentButtonId;
    /**
     * Index of the selected segment: 0 is week, 1 is month and 2 is year; the screen starts on
     * month, and the switches treat any other value as month too.
     */
    int currentSelectIndex = 1;
    private TextView rangeLabel;
    private TextView rangeTipLabel;
    private Button lastButton, nextButton;
    private RecyclerView statisticMainRecyclerView;
    private StatisticListAdapter statisticListAdapter;
    ZMDate statisticsDate;

    public ArrayList<SLMoment> momentsAry;
    /**
     * Five slots, one per mood value; slot n counts the moments whose mood string parses to n.
     */
    public ArrayList<Integer> moodCountsAry;      // 心情统计 count
    /**
     * Not a tally per type: it gets one entry for each moment with a nonzero habit type, so a
     * repeated type appears repeatedly.
     */
    public ArrayList<Integer> habitCountsAry;     // 习惯统计 count
    /**
     * Ten slots, indexed by the parsed weather value.
     */
    public ArrayList<Integer> weatherCountsAry;   // 天气统计 count

    /* 进入退出动画 */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Slides the screen in from the bottom; finish() plays the matching slide-out.
        overridePendingTransition(R.animator.activity_bottom_in, R.animator.activity_bottom_silent);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_statistics);
        getWindow().setStatusBarColor(Color.TRANSPARENT);
        ZMScreenUtil.setAndroidNativeLightStatusBar(this, true);

        topLeftIcon = findViewById(R.id.statisticsActivityTopLeftIcon);
        topRightIcon = findViewById(R.id.statisticsActivityTopRightIcon);
        topSegmentedGroup = findViewById(R.id.statisticsActivityTopSegmentGroup);
        rangeLabel = findViewById(R.id.statisticsActivityRangeLabel);
        rangeTipLabel = findViewById(R.id.statisticsActivityRangeTipLabel);
        lastButton = findViewById(R.id.statisticsActivityTopLastButton);
        nextButton = findViewById(R.id.statisticsActivityTopNextButton);
        statisticMainRecyclerView = findViewById(R.id.statisticsActivityRecyclerView);

        LinearLayoutManager recyclerViewLayoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        statisticMainRecyclerView.setLayoutManager(recyclerViewLayoutManager);

        // initView runs while statisticsDate is still null, so the first count waits until the
        // anchor is set to today on the next line.
        initView();
        statisticsDate = new ZMDate(new Date());
        countMoodData();
    }

    public void initView() {
        topLeftIcon.setColorFilter(ZMColorUtil.getResourcesColor(this,R.color.DefaultFontColor));
        topRightIcon.setColorFilter(ZMColorUtil.getResourcesColor(this,R.color.DefaultFontColor));
        initialSegmentButtonId = topSegmentedGroup.getChildAt(0).getId();
        RadioButton defaultSelectButton = ((RadioButton)topSegmentedGroup.getChildAt(currentSelectIndex));
        // The default segment is checked before the listener is attached, so this check does not
        // call countMoodData while statisticsDate is still null.
        topSegmentedGroup.check(defaultSelectButton.getId());
        topSegmentedGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                // Assumes the segment buttons have consecutive ids starting at the first child's
                // id; for example, with a first id of 100, checking id 102 gives index 2, the year
                // view.
                currentSelectIndex = (i - initialSegmentButtonId);
                // Switching range always restarts from the period containing today.
                statisticsDate = new ZMDate(new Date());  // 修改日期
                countMoodData();
            }
        });

        moodCountsAry = new ArrayList<Integer>(Arrays.asList(
                new Integer[] {4, 2, 0, 1, 3}
        ));
    }


    /* 开始进行心情统计 */
    public void countMoodData() {

        momentsAry = new ArrayList<>();
        ZMDate statisticsBeginDate = null;   // 起始日期
        ZMDate statisticsEndDate = null;     // 截止日期
        String dateStr = null;
        // Each branch sets the inclusive begin and end dates, the range title and the relative
        // label. When the range holds today, it makes the next button unclickable and tints its
        // icon with the 115 variant, so paging never moves past the current period.
        switch (currentSelectIndex) {
            case 0:
                // WEEK.
                statisticsBeginDate = statisticsDate.firstDayInWeek();
                String beginDateStr = ZMDate.zmStringFromDate(statisticsBeginDate.date,"yyyy年M月d日");
                String endDateStr = ZMDate.zmStringFromDate(statisticsBeginDate.sAddDays(6).date,"~d日");
                dateStr = beginDateStr + endDateStr;
                statisticsEndDate = statisticsBeginDate.sAddDays(6);
                // do count.
                Date currentDate = new Date();
                ZMDate currentDateZM = new ZMDate(currentDate);
                ZMDate currentBeginDateZM = currentDateZM.firstDayInWeek();
                // Whole weeks between the week containing today and the shown week; a shown week
                // starting 14 days before this week's start gives 14/7 = 2, which is shown as two
                // weeks ago.
                int interWeekCount = (currentBeginDateZM.sDaysSinceDate(statisticsBeginDate)/7);
                if (interWeekCount == 0) {
                    rangeTipLabel.setText("本周");
                    topRightIcon.setColorFilter(ZMColorUtil.getResourcesColor(this,R.color.DefaultFontColor, 115));
                    nextButton.setClickable(false);
                } else {
                    rangeTipLabel.setText(interWeekCount + "周前");
                    topRightIcon.setColorFilter(ZMColorUtil.getResourcesColor(this,R.color.DefaultFontColor));
                    nextButton.setClickable(true);
                }
                break;
            case 1:
            default:
                // MONTH.
                dateStr = ZMDate.zmStringFromDate(statisticsDate.date,"yyyy年M月");
                statisticsBeginDate = statisticsDate.firstDayInMonth();
                int maxDayCountsInMonth = statisticsBeginDate.sMaxDayCountsOfThisMonth();
                ZMDate beginDateInMonth = new ZMDate(statisticsBeginDate.date);
                // Last day of the month is the first day plus (days in month - 1); for a 31-day
                // month that is day 1 + 30 = day 31.
                statisticsEndDate = beginDateInMonth.sAddDays(maxDayCountsInMonth-1);
                // do count.
                ZMDate currentDateZMM = new ZMDate(new Date());
                // Months from the shown month to today's month; 0 selects the current-month label.
                int interMonthCount = currentDateZMM.sMonthsSinceDate(statisticsDate);
                if (interMonthCount == 0) {
                    rangeTipLabel.setText("本月");
                    topRightIcon.setColorFilter(ZMColorUtil.getResourcesColor(this,R.color.DefaultFontColor, 115));
                    nextButton.setClickable(false);
                } else {
                    rangeTipLabel.setText(interMonthCount + "个月前");
                    topRightIcon.setColorFilter(ZMColorUtil.getResourcesColor(this,R.color.DefaultFontColor));
                    nextButton.setClickable(true);
                }
                break;
            case 2:
                // YEAR.
                dateStr = ZMDate.zmStringFromDate(statisticsDate.date,"yyyy年");
                // The year range runs from noon on January 1 to noon on December 31 of the
                // anchor's year.
                statisticsBeginDate = new ZMDate(statisticsDate.sYear(), 1, 1, 12 , 0, 0);
                statisticsEndDate = new ZMDate(statisticsDate.sYear(), 12, 31, 12 , 0, 0);
                // do count.
                ZMDate currentDateZMY = new ZMDate(new Date());
                // A plain difference of year numbers; 0 means the current year.
                int interYearCount = currentDateZMY.sYear() - statisticsDate.sYear();
                if (interYearCount == 0) {
                    rangeTipLabel.setText("今年");
                    topRightIcon.setColorFilter(ZMColorUtil.getResourcesColor(this,R.color.DefaultFontColor, 115));
                    nextButton.setClickable(false);
                } else {
                    rangeTipLabel.setText(interYearCount + "年前");
                    topRightIcon.setColorFilter(ZMColorUtil.getResourcesColor(this,R.color.DefaultFontColor));
                    nextButton.setClickable(true);
                }
                break;
        }

        // The tallies restart from zero on each call, so a parsed mood must fall in 0..4 and a
        // parsed weather value in 0..9, or ArrayList.get throws.
        moodCountsAry = new ArrayList<Integer>(Arrays.asList(
                new Integer[] {0, 0, 0, 0, 0}
        ));
        habitCountsAry = new ArrayList<Integer>();
        weatherCountsAry = new ArrayList<Integer>(Arrays.asList(
                new Integer[] {0, 0, 0, 0, 0, 0, 0, 0, 0, 0}
        ));

        rangeLabel.setText(dateStr);
        // get local moments array
        momentsAry = ((AppManager)getApplication()).getDatabaseHelper().momentsInDBWithDate(statisticsBeginDate, statisticsEndDate);
        for (SLMoment moment : momentsAry) {
            // do count with moment.
            if (moment.mood.length() != 0) {
                // have choose a mood.
                int moodIndex = Integer.valueOf(moment.mood);
                if (moodIndex != -1) {
                    int count = moodCountsAry.get(moodIndex);
                    count ++;
                    moodCountsAry.set(moodIndex, count);
                }
            }
            // Empty strings and type 0 are both skipped; the string is parsed once for the test
            // and again for the stored value.
            if (moment.habitTypeStr.length() != 0 && Integer.valueOf(moment.habitTypeStr) != 0) {
                // have choose a habit type.
                int habitType = Integer.valueOf(moment.habitTypeStr);
                habitCountsAry.add(habitType);
            }
            if (moment.weather.length() != 0) {
                // have choose a weather.
                int weatherIndex = Integer.valueOf(moment.weather);
                if (weatherIndex != -1) {
                    int count = weatherCountsAry.get(weatherIndex);
                    count ++;
                    weatherCountsAry.set(weatherIndex, count);
                }
            }
        }

        // A new adapter is built and set on every count, replacing the previous one along with its
        // lists.
        statisticListAdapter = new StatisticListAdapter(this, moodCountsAry, habitCountsAry, weatherCountsAry);
        statisticMainRecyclerView.setAdapter(statisticListAdapter);
    }

    @Override
    public void finish() {
        super.finish();
        // Runs after super.finish() so the slide-out animation replaces the default exit
        // transition.
        overridePendingTransition(R.animator.activity_bottom_silent, R.animator.activity_bottom_out);
    }

    /**
     * Moves the anchor one period back and recounts. Week steps 7 days. Month and year rebuild the
     * date at noon with the same day of month, and January wraps to December of the previous year.
     */
    public void onLastButtonClicked (View view) {
        switch (currentSelectIndex) {
            case 0:
                // WEEK.
                statisticsDate = statisticsDate.sAddDays(-7);
                break;
            case 1:
            default:
                // MONTH.
                int currentMonth = statisticsDate.sMonth();
                if (currentMonth == 1) {
                    statisticsDate = new ZMDate(statisticsDate.sYear() - 1, 12, statisticsDate.sDay(), 12 , 0, 0);
                } else {
                    statisticsDate = new ZMDate(statisticsDate.sYear(), statisticsDate.sMonth() - 1, statisticsDate.sDay(), 12 , 0, 0);
                }
                break;
            case 2:
                // YEAR.
                statisticsDate = new ZMDate(statisticsDate.sYear() - 1, statisticsDate.sMonth(), statisticsDate.sDay(), 12 , 0, 0);
                break;
        }
        countMoodData();
    }
    /**
     * Mirrors onLastButtonClicked going forward, with December wrapping to January of the next
     * year; countMoodData makes the button unclickable while the current period is shown.
     */
    public void onNextButtonClicked (View view) {
        switch (currentSelectIndex) {
            case 0:
                // WEEK.
                statisticsDate = statisticsDate.sAddDays(7);
                break;
            case 1:
            default:
                // MONTH.
                int currentMonth = statisticsDate.sMonth();
                if (currentMonth == 12) {
                    statisticsDate = new ZMDate(statisticsDate.sYear() + 1, 1, statisticsDate.sDay(), 12 , 0, 0);
                } else {
                    statisticsDate = new ZMDate(statisticsDate.sYear(), statisticsDate.sMonth() + 1, statisticsDate.sDay(), 12 , 0, 0);
                }
                break;
            case 2:
                // YEAR.
                statisticsDate = new ZMDate(statisticsDate.sYear() + 1, statisticsDate.sMonth(), statisticsDate.sDay(), 12 , 0, 0);
                break;
        }
        countMoodData();
    }

    public void onBackButtonClicked (View view) {
        finish();
    }

}
