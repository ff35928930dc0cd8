// Stand-in for the com.zyyoona7 wheel picker library's DatePickerView: the year/month/day picker of
// base.BaseDatePickerView with setters for its text sizes and colours and a divider drawn above and
// below the selected row.
package com.zyyoona7.picker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;
import android.widget.NumberPicker;

import com.zyyoona7.picker.base.BaseDatePickerView;

public class DatePickerView extends BaseDatePickerView {

    private final Paint dividerPaint = new Paint();

    public DatePickerView(Context context) {
        this(context, null);
    }

    public DatePickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        dividerPaint.setStrokeWidth(getResources().getDisplayMetrics().density);
        dividerPaint.setColor(0);
    }

    private NumberPicker[] columns() {
        return new NumberPicker[]{yearPicker, monthPicker, dayPicker};
    }

    /**
     * The NumberPicker shows its selected value in an EditText child.
     */
    private static EditText selectedText(NumberPicker picker) {
        for (int i = 0; i < picker.getChildCount(); i++) {
            View child = picker.getChildAt(i);
            if (child instanceof EditText) {
                return (EditText) child;
            }
        }
        return null;
    }

    /**
     * Item text size, in sp when isSp, else in px.
     */
    public void setTextSize(float size, boolean isSp) {
        float px = isSp ? TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size,
                getResources().getDisplayMetrics()) : size;
        for (NumberPicker picker : columns()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                picker.setTextSize(px);
            }
            EditText text = selectedText(picker);
            if (text != null) {
                text.setTextSize(TypedValue.COMPLEX_UNIT_PX, px);
            }
        }
    }

    /**
     * Size of the 年 / 月 / 日 labels, in sp.
     */
    public void setLabelTextSize(float size) {
        yearLabel.setTextSize(size);
        monthLabel.setTextSize(size);
        dayLabel.setTextSize(size);
    }

    public void setLabelTextColor(int color) {
        yearLabel.setTextColor(color);
        monthLabel.setTextColor(color);
        dayLabel.setTextColor(color);
    }

    public void setDividerColor(int color) {
        dividerPaint.setColor(color);
        invalidate();
    }

    /**
     * Colour of the rows above and below the selected one (API 29+; set it before the selected
     * colour, which it also changes).
     */
    public void setNormalItemTextColor(int color) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            for (NumberPicker picker : columns()) {
                picker.setTextColor(color);
            }
        }
    }

    public void setSelectedItemTextColor(int color) {
        for (NumberPicker picker : columns()) {
            EditText text = selectedText(picker);
            if (text != null) {
                text.setTextColor(color);
            }
        }
    }

    /**
     * The NumberPickers show three rows; the lines go between the middle row and the others.
     */
    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        float third = getHeight() / 3f;
        canvas.drawLine(0, third, getWidth(), third, dividerPaint);
        canvas.drawLine(0, 2 * third, getWidth(), 2 * third, dividerPaint);
    }
}
