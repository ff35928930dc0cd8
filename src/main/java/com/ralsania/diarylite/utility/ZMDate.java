package com.ralsania.diarylite.utility;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * A point in time with calendar helpers in the device's time zone. Months run 1..12. It is
 * Serializable because screens pass it to each other as an Intent extra.
 */
public class ZMDate implements Serializable {
    private static final long serialVersionUID = 1L;

    private static final String[] WEEK_STRS = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};

    public Date date;

    public ZMDate(Date date) {
        this.date = date;
    }

    /**
     * Builds the date at the given local time, with no milliseconds. A day past the month's end
     * is taken as the month's last day, so stepping from the 31st to a shorter month stays in
     * that month.
     */
    public ZMDate(int year, int month, int day, int hour, int minute, int second) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month - 1, 1, hour, minute, second);
        int maxDay = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        calendar.set(Calendar.DAY_OF_MONTH, Math.min(day, maxDay));
        this.date = calendar.getTime();
    }

    private Calendar calendar() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return calendar;
    }

    public int sYear() {
        return calendar().get(Calendar.YEAR);
    }

    public int sMonth() {
        return calendar().get(Calendar.MONTH) + 1;
    }

    public int sDay() {
        return calendar().get(Calendar.DAY_OF_MONTH);
    }

    public int sMaxDayCountsOfThisMonth() {
        return calendar().getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    /** True when this date lies in the current year and month. */
    public boolean inSameMonthWithRealTime() {
        ZMDate now = new ZMDate(new Date());
        return now.sYear() == sYear() && now.sMonth() == sMonth();
    }

    /** The short weekday, "周一" .. "周日". */
    public String simpleWeekStr() {
        return WEEK_STRS[calendar().get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY];
    }

    /** The month for the photo wall, e.g. "3月". */
    public String simpleMonthStr() {
        return sMonth() + "月";
    }

    /** The Monday of this date's week, at 12:00:00. */
    public ZMDate firstDayInWeek() {
        int dayOfWeek = calendar().get(Calendar.DAY_OF_WEEK);
        // Sunday (1) is 6 days after Monday, Monday (2) 0 days, and so on.
        int daysFromMonday = (dayOfWeek + 5) % 7;
        return new ZMDate(sYear(), sMonth(), sDay(), 12, 0, 0).sAddDays(-daysFromMonday);
    }

    /** The first day of this date's month, at 12:00:00. */
    public ZMDate firstDayInMonth() {
        return new ZMDate(sYear(), sMonth(), 1, 12, 0, 0);
    }

    /** A new date that many calendar days later (earlier when negative), same time of day. */
    public ZMDate sAddDays(int days) {
        Calendar calendar = calendar();
        calendar.add(Calendar.DAY_OF_MONTH, days);
        return new ZMDate(calendar.getTime());
    }

    /** This date's day minus other's, in calendar days, whatever the clock time or DST. */
    public int sDaysSinceDate(ZMDate other) {
        return (int) (epochDay() - other.epochDay());
    }

    /** This date's month minus other's, in calendar months. */
    public int sMonthsSinceDate(ZMDate other) {
        return (sYear() * 12 + sMonth()) - (other.sYear() * 12 + other.sMonth());
    }

    // The local calendar day counted in UTC, where every day is 24 hours long.
    private long epochDay() {
        Calendar utc = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        utc.clear();
        utc.set(sYear(), sMonth() - 1, sDay());
        return utc.getTimeInMillis() / (24L * 60 * 60 * 1000);
    }

    public static String zmStringFromDate(Date date, String pattern) {
        return new SimpleDateFormat(pattern).format(date);
    }
}
