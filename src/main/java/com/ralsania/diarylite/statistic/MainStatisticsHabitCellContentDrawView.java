package com.ralsania.diarylite.statistic;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.ralsania.diarylite.R;
import com.ralsania.diarylite.utility.ZMScreenUtil;

import java.lang.reflect.Field;
import java.util.ArrayList;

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
        // Screen width less 32 dp, split into five equal columns; x positions are column centres.
        float columnWidth = (ZMScreenUtil.getScreenWidthPix(getContext()) - ZMScreenUtil.dp2px(getContext(), 32)) / (float)5;
        // Example: masks [5, 4] give column counts [1, 0, 2, 0, 0].
        int[] columnCounts = new int[5];
        for (Integer mask : habitCountsAry) {
            for (int i = 0; i < 5; i++) {
                if ((mask & (1 << i)) != 0) {
                    columnCounts[i]++;
                }
            }
        }
        int maxCount = 0;
        for (int x : columnCounts) {
            if (x > maxCount) {
                maxCount = x;
            }
        }
        for (int i = 0; i < 5; i++) {
            int resID = 0;
            try {
                //Get Internal Drawable For The Image Name
                Field field = R.drawable.class.getField("habit" + i);
                resID = field.getInt(new R.drawable());
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            }
            // A 24 dp square icon, centred on the column under the bar base.
            int imageSize = ZMScreenUtil.dp2px(getContext(), 24);
            int dleft = (int)(columnWidth * i + columnWidth / 2 - ZMScreenUtil.dp2px(getContext(), 12));
            int dtop = ZMScreenUtil.dp2px(getContext(), 120);
            Bitmap b = BitmapFactory.decodeResource(getResources(), resID);
            Rect src = new Rect(0, 0, b.getWidth(), b.getHeight());
            Rect dst = new Rect(dleft, dtop, dleft + imageSize, dtop + imageSize);
            Paint paint = new Paint();
            paint.setColorFilter(new PorterDuffColorFilter(0xFF666666, PorterDuff.Mode.SRC_IN));
            canvas.drawBitmap(b, src, dst, paint);

            int count = columnCounts[i];
            // Bars run 4 to 92 dp high on a base at 112 dp, in proportion to maxCount.
            float percentage = 4;
            if (maxCount != 0) {
                percentage += count / (float)(maxCount * 1.0) * 88;
            }
            int pillarWidth = ZMScreenUtil.dp2px(getContext(), 6);
            int lx = (int)(columnWidth * i + columnWidth / 2 - ZMScreenUtil.dp2px(getContext(), 3));
            int ltop = ZMScreenUtil.dp2px(getContext(), 112 - percentage);
            RectF mRectF = new RectF(lx, ltop, lx + pillarWidth, ltop + ZMScreenUtil.dp2px(getContext(), percentage));
            Paint pillarpaint = new Paint();
            pillarpaint.setStyle(Paint.Style.FILL);
            pillarpaint.setColor(0xFF666666);
            canvas.drawRoundRect(mRectF, ZMScreenUtil.dp2px(getContext(), 2), ZMScreenUtil.dp2px(getContext(), 2), pillarpaint);

            int tx = (int)(columnWidth * i + columnWidth / 2);
            int ty = ZMScreenUtil.dp2px(getContext(), 112 - percentage - 6);
            pillarpaint.setTextSize(ZMScreenUtil.sp2px(getContext(), 12));
            pillarpaint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText("" + count, tx, ty, pillarpaint);
        }
    }
}
