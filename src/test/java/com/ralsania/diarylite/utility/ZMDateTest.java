/*
 * Checks ZMDate's calendar arithmetic, its trip through an Intent parcel, and that ZMThemeManager
 * keeps its font weight across a save and a fresh load. setUp switches the JVM default zone to
 * Europe/Berlin and tearDown restores the saved one, so the date assertions run under daylight
 * saving and other tests keep their zone.
 */
package com.ralsania.diarylite.utility;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.Intent;
import android.os.Parcel;

import com.ralsania.diarylite.global.ZMThemeManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class ZMDateTest {
    private TimeZone saved;

    @Before
    public void setUp() {
        // A zone with DST, so day counts across the spring change are checked too.
        saved = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("Europe/Berlin"));
    }

    @After
    public void tearDown() {
        TimeZone.setDefault(saved);
    }

    private static String s(ZMDate d) {
        // Formats the wrapped date in the default zone, so each assertion reads the zone set in
        // setUp.
        return ZMDate.zmStringFromDate(d.date, "yyyy-MM-dd HH:mm:ss");
    }

    @Test
    public void monthAndWeekRules() {
        assertEquals(29, new ZMDate(2024, 2, 10, 12, 0, 0).sMaxDayCountsOfThisMonth());
        assertEquals(28, new ZMDate(2023, 2, 10, 12, 0, 0).sMaxDayCountsOfThisMonth());
        assertEquals(31, new ZMDate(2024, 7, 1, 12, 0, 0).sMaxDayCountsOfThisMonth());
        // Stepping a month back from the 31st keeps to that month's last day.
        assertEquals("2024-02-29 12:00:00", s(new ZMDate(2024, 2, 31, 12, 0, 0)));

        ZMDate sunday = new ZMDate(2024, 3, 3, 8, 30, 0);
        assertEquals("周日", sunday.simpleWeekStr());
        assertEquals("3月", sunday.simpleMonthStr());
        // Sunday 2024-03-03 maps to Monday 2024-02-26, so weeks start on Monday, and the start of
        // the week is set to noon whatever the input hour.
        assertEquals("2024-02-26 12:00:00", s(sunday.firstDayInWeek()));
        assertEquals("周一", sunday.firstDayInWeek().simpleWeekStr());
        ZMDate monday = new ZMDate(2024, 3, 4, 23, 0, 0);
        // A Monday at 23:00 stays on the same day, moved to noon.
        assertEquals("2024-03-04 12:00:00", s(monday.firstDayInWeek()));
        assertEquals("2024-03-01 12:00:00", s(sunday.firstDayInMonth()));
    }

    @Test
    public void addDaysAndDistances() {
        assertEquals("2024-02-01 12:00:00", s(new ZMDate(2024, 1, 31, 12, 0, 0).sAddDays(1)));
        assertEquals("2024-01-01 12:00:00", s(new ZMDate(2023, 12, 31, 12, 0, 0).sAddDays(1)));
        assertEquals("2023-12-31 12:00:00", s(new ZMDate(2024, 1, 1, 12, 0, 0).sAddDays(-1)));

        // 2024-03-31 is the spring DST change: the week holds only 167 hours.
        ZMDate weekStart = new ZMDate(2024, 4, 1, 12, 0, 0).firstDayInWeek();
        ZMDate lastWeek = weekStart.sAddDays(-7);
        // Monday 2024-04-01 noon back to 2024-03-25 noon is seven days even though only 167 hours
        // pass.
        assertEquals(7, weekStart.sDaysSinceDate(lastWeek));
        assertEquals(-7, lastWeek.sDaysSinceDate(weekStart));
        // One second apart across midnight still counts as one day, so calendar days are compared,
        // not elapsed time.
        assertEquals(1, new ZMDate(2024, 3, 2, 0, 0, 0).sDaysSinceDate(new ZMDate(2024, 3, 1, 23, 59, 59)));

        ZMDate jan = new ZMDate(2024, 1, 1, 12, 0, 0);
        // Months are counted by year and month only: 2023-11 to 2024-01 is 2, and 1 January
        // against 31 January gives 0.
        assertEquals(2, jan.sMonthsSinceDate(new ZMDate(2023, 11, 30, 12, 0, 0)));
        assertEquals(0, jan.sMonthsSinceDate(new ZMDate(2024, 1, 31, 12, 0, 0)));
        assertEquals(-12, jan.sMonthsSinceDate(new ZMDate(2025, 1, 1, 12, 0, 0)));
    }

    @Test
    public void travelsInIntentExtra() {
        Intent intent = new Intent().putExtra("date", new ZMDate(2024, 5, 6, 12, 0, 0));
        Parcel parcel = Parcel.obtain();
        // A full parcel round trip, as when the extra crosses to another activity; the date comes
        // back through getSerializableExtra.
        intent.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Intent back = Intent.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        ZMDate date = (ZMDate) back.getSerializableExtra("date");
        assertEquals("2024-05-06 12:00:00", s(date));
        assertEquals(6, date.sDay());
    }

    @Test
    public void themeFontWeightIsKept() {
        Context context = RuntimeEnvironment.getApplication();
        ZMThemeManager manager = new ZMThemeManager();
        manager.loadThemeData(context);
        assertEquals(16, manager.themeFontSize(16));
        manager.fontWeight = -2;
        // The weight is saved, then read by a new manager instance, so it persists beyond the
        // first object.
        manager.saveThemeData(context);

        ZMThemeManager reloaded = new ZMThemeManager();
        reloaded.loadThemeData(context);
        assertEquals(-2, reloaded.fontWeight);
        // With weight -2, size 17 gives 15, the requested size plus the weight.
        assertEquals(15, reloaded.themeFontSize(17));
    }
}
