/*
 * Tests the statistics screen. Its rows count moods (row 0), habits (row 1) and weather (row 2)
 * over a week, month or year range, which the back and next buttons shift. Diaries are dated
 * relative to today, so the assertions hold on any run date, with branches where a date may fall
 * in another month or year. Before each test the diary list is launched, and open reaches
 * statistics through settings as a user would; the activity is kept in a field for the view
 * helpers.
 */
package com.ralsania.diarylite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralsania.diarylite.statistic.MainStatisticsHabitCellContentDrawView;
import com.ralsania.diarylite.statistic.MainStatisticsMoodCellContentDrawView;
import com.ralsania.diarylite.statistic.MainStatisticsWeatherCellContentDrawView;
import com.ralsania.diarylite.utility.SLMoment;
import com.ralsania.diarylite.utility.ZMDate;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class StatisticsActivityTest {
    /**
     * Captured once per test instance; every stored date and expected range is derived from it.
     */
    private final ZMDate today = new ZMDate(new Date());
    private DiaryListActivity list;
    private StatisticsActivity s;

    @Before
    public void launch() {
        AppTestSupport.skipPrivacyPrompt();
        list = AppTestSupport.launchToList();
    }

    /**
     * storeDiary returns the saved moment; the mood, habit and weather strings are set on it and
     * it is saved again.
     */
    private static void diary(ZMDate day, String mood, String habit, String weather) {
        SLMoment m = AppTestSupport.storeDiary(day, "x");
        m.mood = mood;
        m.habitTypeStr = habit;
        m.weather = weather;
        m.save(AppTestSupport.database());
    }

    /** Opens statistics from the settings' top row, as a user does. */
    private void open() {
        list.onSettingButtonClicked(null);
        SettingActivity settings = AppTestSupport.follow(list, SettingActivity.class);
        AppTestSupport.idle(100);
        ((RecyclerView) settings.findViewById(R.id.settingMainTableView)).getChildAt(0).performClick();
        s = AppTestSupport.follow(settings, StatisticsActivity.class);
        AppTestSupport.idle(100);
    }

    private void click(View v) {
        v.performClick();
        AppTestSupport.idle(100);
    }

    private <T extends View> T view(int row, int id) {
        RecyclerView rv = s.findViewById(R.id.statisticsActivityRecyclerView);
        // findViewByPosition returns null for rows not laid out, so this relies on the tall
        // screen.
        return rv.getLayoutManager().findViewByPosition(row).findViewById(id);
    }

    private String text(int row, int id) {
        return ((TextView) view(row, id)).getText().toString();
    }

    private String tip() {
        return ((TextView) s.findViewById(R.id.statisticsActivityRangeTipLabel)).getText().toString();
    }

    private List<Integer> moods() {
        // Five counts, indexed by mood value 0 to 4, read straight from the draw view.
        return ((MainStatisticsMoodCellContentDrawView) view(0, R.id.statisticMoodItemDrawView)).moodCountsAry;
    }

    /** The month view's mood index, habit index and weather counts. */
    @Test
    public void monthViewCountsThisMonth() {
        diary(today, "0", "5", "2");
        // A second day in this month: yesterday, or tomorrow when today is the 1st.
        diary(today.sDay() == 1 ? today.sAddDays(1) : today.sAddDays(-1), "4", "16", "2");
        // The last day of the previous month, which the month view must leave out.
        diary(today.firstDayInMonth().sAddDays(-1), "3", "8", "9");
        open();
        assertEquals("本月", tip());
        // Moods 0 and 4 count at indexes 0 and 4, and mood 3 from last month is excluded.
        assertEquals(Arrays.asList(1, 0, 0, 0, 1), moods());
        assertEquals("6.0", text(0, R.id.statisticMoodItemAverageLabel));
        assertEquals("2", text(0, R.id.statisticMoodItemRecordLabel));
        MainStatisticsHabitCellContentDrawView habits = view(1, R.id.statisticHabitItemDrawView);
        // habitCountsAry keeps the raw habit values of this month's diaries, compared here as a
        // set.
        assertEquals(new HashSet<>(Arrays.asList(5, 16)), new HashSet<>(habits.habitCountsAry));
        assertEquals("3.0", text(1, R.id.statisticHabitItemAverageLabel));
        assertEquals("2", text(1, R.id.statisticHabitItemRecordLabel));
        // A column per habit bit 1, 2, 4, 8, 16.
        final List<String> drawn = new ArrayList<>();
        // This canvas records every drawText string in order, so the list must contain exactly the
        // five column counts. Habits 5 (1 + 4) and 16 give 1 at bit 1, 0 at 2, 1 at 4, 0 at 8 and
        // 1 at 16.
        habits.draw(new Canvas(Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                drawn.add(text);
            }
        });
        assertEquals(Arrays.asList("1", "0", "1", "0", "1"), drawn);
        // Ten weather counts, and weather 2 is counted twice; last month's 9 is excluded.
        assertEquals(Arrays.asList(0, 0, 2, 0, 0, 0, 0, 0, 0, 0),
                ((MainStatisticsWeatherCellContentDrawView) view(2, R.id.statisticWeatherItemDrawView)).weatherCountAry);
    }

    /** Back, next, and the week and year ranges. */
    @Test
    public void backNextWeekAndYearCountTheirRange() {
        ZMDate lastMonth = today.firstDayInMonth().sAddDays(-1);
        ZMDate midLastMonth = new ZMDate(lastMonth.sYear(), lastMonth.sMonth(), 15, 12, 0, 0);
        // The day before this week starts can fall in this month or the last, and in this year or
        // the last.
        ZMDate beforeThisWeek = today.firstDayInWeek().sAddDays(-1);
        diary(today, "0", "", "");
        diary(beforeThisWeek, "1", "", "");
        diary(midLastMonth, "3", "", "");
        // 15 June last year, which lies outside the week, month and year ranges for the current
        // period.
        diary(new ZMDate(today.sYear() - 1, 6, 15, 12, 0, 0), "4", "", "");
        open();
        View next = s.findViewById(R.id.statisticsActivityTopNextButton);
        // In the current range, next is disabled; it becomes clickable only after stepping back.
        assertFalse(next.isClickable());

        click(s.findViewById(R.id.statisticsActivityTopLastButton));
        assertEquals("1个月前", tip());
        assertEquals(ZMDate.zmStringFromDate(lastMonth.date, "yyyy年M月"),
                ((TextView) s.findViewById(R.id.statisticsActivityRangeLabel)).getText().toString());
        // Last month's mood 3 is counted and today's mood 0 is not. Index 1 is not checked,
        // because beforeThisWeek may or may not fall in last month.
        assertEquals(0, (int) moods().get(0));
        assertEquals(1, (int) moods().get(3));
        assertEquals(0, (int) moods().get(4));
        assertTrue(next.isClickable());
        click(next);
        assertEquals("本月", tip());
        assertFalse(next.isClickable());

        RadioGroup ranges = s.findViewById(R.id.statisticsActivityTopSegmentGroup);
        click(ranges.getChildAt(0));
        assertEquals("本周", tip());
        // The week range counts only today's diary.
        assertEquals(Arrays.asList(1, 0, 0, 0, 0), moods());
        assertFalse(next.isClickable());
        click(ranges.getChildAt(2));
        assertEquals("今年", tip());
        // In the year range, beforeThisWeek and midLastMonth count only when they fall in this
        // year, for example not in January.
        assertEquals(Arrays.asList(1, beforeThisWeek.sYear() == today.sYear() ? 1 : 0, 0,
                midLastMonth.sYear() == today.sYear() ? 1 : 0, 0), moods());
    }

    /** Unset choices (mood -1, habit 0, weather -1) count nothing: dashes, hidden units, zero bars. */
    @Test
    public void unsetChoicesCountNothing() {
        // These are the unset markers: mood -1, habit 0 and weather -1.
        diary(today, "-1", "0", "-1");
        open();
        assertEquals(Arrays.asList(0, 0, 0, 0, 0), moods());
        assertEquals("-", text(0, R.id.statisticMoodItemAverageLabel));
        assertEquals("-", text(0, R.id.statisticMoodItemRecordLabel));
        assertEquals(View.INVISIBLE, view(0, R.id.statisticMoodItemAverageUnitLabel).getVisibility());
        assertEquals("-", text(1, R.id.statisticHabitItemAverageLabel));
        assertEquals("-", text(1, R.id.statisticHabitItemRecordLabel));
        assertEquals(View.INVISIBLE, view(1, R.id.statisticHabitItemRecordUnitLabel).getVisibility());
        assertEquals(Arrays.asList(0, 0, 0, 0, 0, 0, 0, 0, 0, 0),
                ((MainStatisticsWeatherCellContentDrawView) view(2, R.id.statisticWeatherItemDrawView)).weatherCountAry);
        // The mood row's help opens the help centre; the weather row has none.
        click(view(0, R.id.statisticMoodItemHelpButton));
        assertEquals(HelpCenterActivity.class.getName(), shadowOf(s).getNextStartedActivity().getComponent().getClassName());
        // The weather row hides its help button instead of leaving it out of the layout.
        assertEquals(View.INVISIBLE, view(2, R.id.statisticWeatherItemHelpButton).getVisibility());
    }
}
