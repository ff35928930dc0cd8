package com.ralsania.diarylite.statistic;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Draws a five-column habit bar chart: a gray habit icon row (habit0 to habit4) at the bottom, a
 * rounded bar per column and its count above the bar. Column i counts the diaries whose habit
 * mask has bit 1 << i (1, 2, 4, 8, 16) set.
 */
public class MainStatisticsHabitCellContentDrawView extends View {
    /**
     * One habit bit mask per diary, not totals; the columns are counted from it on every draw.
     */
    public ArrayList<Integer> habitCountsAry;

    public MainStatisticsHabitCellContentDrawView(Context context) {
        super(context);
    }

    public MainStatisticsHabitCellContentDrawView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MainStatisticsHabitCellContentDrawView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public MainStatisticsHabitCellContentDrawView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Example: masks [5, 4] give column counts [1, 0, 2, 0, 0].
        ArrayList<Integer> columnCounts = new ArrayList<>(Arrays.asList(0, 0, 0, 0, 0));
        for (Integer mask : habitCountsAry) {
            for (int i = 0; i < 5; i++) {
                if ((mask & (1 << i)) != 0) {
                    columnCounts.set(i, columnCounts.get(i) + 1);
                }
            }
        }
        MainStatisticsMoodCellContentDrawView.drawColumns(this, canvas, "habit", columnCounts);
    }
}
