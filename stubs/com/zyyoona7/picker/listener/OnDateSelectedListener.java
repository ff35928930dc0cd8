// Stand-in for the com.zyyoona7 wheel picker library's OnDateSelectedListener: told the date the
// user picked (month 1..12, date at 00:00 of that day).
package com.zyyoona7.picker.listener;

import com.zyyoona7.picker.base.BaseDatePickerView;

import java.util.Date;

public interface OnDateSelectedListener {
    void onDateSelected(BaseDatePickerView view, int year, int month, int day, Date date);
}
