// Stand-in for the com.zyyoona7 wheel picker library's BaseDatePickerView: year, month and day
// columns (android NumberPickers, each with its label) that keep a valid date, never later than
// setMaxDate, and report each date the user picks.
package com.zyyoona7.picker.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.zyyoona7.picker.listener.OnDateSelectedListener;

import java.util.Calendar;
import java.util.Date;

public class BaseDatePickerView extends LinearLayout {

    private static final int MIN_YEAR = 1900;
    private static final int MAX_YEAR = 2100;

    protected final NumberPicker yearPicker;
    protected final NumberPicker monthPicker;
    protected final NumberPicker dayPicker;
    protected final TextView yearLabel;
    protected final TextView monthLabel;
    protected final TextView dayLabel;

    /**
     * The latest date that can be picked, or null for none.
     */
    private Calendar maxDate;
    private OnDateSelectedListener onDateSelectedListener;

    public BaseDatePickerView(Context context) {
        this(context, null);
    }

    public BaseDatePickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        yearPicker = addColumn(context);
        yearLabel = addLabel(context, "年");
        monthPicker = addColumn(context);
        monthLabel = addLabel(context, "月");
        dayPicker = addColumn(context);
        dayLabel = addLabel(context, "日");

        // Starts on today, in ranges set before the values (setValue clamps to them).
        Calendar today = Calendar.getInstance();
        yearPicker.setMinValue(MIN_YEAR);
        yearPicker.setMaxValue(MAX_YEAR);
        yearPicker.setValue(today.get(Calendar.YEAR));
        monthPicker.setMinValue(1);
        monthPicker.setMaxValue(12);
        monthPicker.setValue(today.get(Calendar.MONTH) + 1);
        dayPicker.setMinValue(1);
        dayPicker.setMaxValue(31);
        dayPicker.setValue(today.get(Calendar.DAY_OF_MONTH));
        updateRanges();
    }

    private NumberPicker addColumn(Context context) {
        NumberPicker picker = new NumberPicker(context);
        picker.setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
        picker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                updateRanges();
                if (onDateSelectedListener != null) {
                    onDateSelectedListener.onDateSelected(BaseDatePickerView.this,
                            getSelectedYear(), getSelectedMonth(), getSelectedDay(), getSelectedDate());
                }
            }
        });
        addView(picker);
        return picker;
    }

    private TextView addLabel(Context context, String text) {
        TextView label = new TextView(context);
        label.setText(text);
        addView(label);
        return label;
    }

    /**
     * Fits the month and day columns to the chosen year and month and to the max date; values
     * outside the new range move to its nearest end.
     */
    private void updateRanges() {
        int year = yearPicker.getValue();
        int maxMonth = 12;
        if (maxDate != null && year == maxDate.get(Calendar.YEAR)) {
            maxMonth = maxDate.get(Calendar.MONTH) + 1;
        }
        monthPicker.setMaxValue(maxMonth);

        Calendar first = Calendar.getInstance();
        first.clear();
        first.set(year, monthPicker.getValue() - 1, 1);
        int maxDay = first.getActualMaximum(Calendar.DAY_OF_MONTH);
        if (maxDate != null && year == maxDate.get(Calendar.YEAR)
                && monthPicker.getValue() == maxMonth) {
            maxDay = maxDate.get(Calendar.DAY_OF_MONTH);
        }
        dayPicker.setMaxValue(maxDay);
    }

    public void setMaxDate(Date date) {
        maxDate = Calendar.getInstance();
        maxDate.setTime(date);
        yearPicker.setMaxValue(maxDate.get(Calendar.YEAR));
        updateRanges();
    }

    public void setSelectedYear(int year) {
        yearPicker.setValue(year);
        updateRanges();
    }

    public void setSelectedMonth(int month) {
        monthPicker.setValue(month);
        updateRanges();
    }

    public void setSelectedDay(int day) {
        dayPicker.setValue(day);
    }

    private int getSelectedYear() {
        return yearPicker.getValue();
    }

    private int getSelectedMonth() {
        return monthPicker.getValue();
    }

    private int getSelectedDay() {
        return dayPicker.getValue();
    }

    /**
     * The picked day at 00:00.
     */
    private Date getSelectedDate() {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(getSelectedYear(), getSelectedMonth() - 1, getSelectedDay());
        return calendar.getTime();
    }

    public void setOnDateSelectedListener(OnDateSelectedListener listener) {
        onDateSelectedListener = listener;
    }

    /**
     * Shows only the year and month columns.
     */
    public void hideDayItem() {
        dayPicker.setVisibility(View.GONE);
        dayLabel.setVisibility(View.GONE);
    }
}
