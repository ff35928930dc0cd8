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
import java.util.List;

/**
 * Draws a five-column mood bar chart: a gray mood icon row (mood0 to mood4) at the bottom, a
 * rounded bar per column and its count above the bar.
 */
public class MainStatisticsMoodCellContentDrawView extends View {
    /**
     * One count per mood, read at indices 0 to 4; the tallest bar is scaled to the largest count.
     */
    public ArrayList<Integer> moodCountsAry;

    public MainStatisticsMoodCellContentDrawView(Context context) {
        super(context);
    }

    public MainStatisticsMoodCellContentDrawView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MainStatisticsMoodCellContentDrawView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public MainStatisticsMoodCellContentDrawView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        drawColumns(this, canvas, "mood", moodCountsAry);
    }

    /**
     * Draws one column per count (five), with the icons iconPrefix + 0..4; the habit chart uses it
     * too.
     */
    static void drawColumns(View view, Canvas canvas, String iconPrefix, List<Integer> counts) {
        Context context = view.getContext();
        // Screen width less 32 dp, split into five equal columns; x positions are column centres.
        float columnWidth = (ZMScreenUtil.getScreenWidthPix(context) - ZMScreenUtil.dp2px(context, 32)) / 5f;
        int maxCount = 0;
        for (Integer x : counts) {
            if (x > maxCount) {
                maxCount = x;
            }
        }
        for (int i = 0; i < 5; i++) {
            int resID = 0;
            try {
                //Get Internal Drawable For The Image Name
                Field field = R.drawable.class.getField(iconPrefix + i);
                resID = field.getInt(new R.drawable());
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            }
            // A 24 dp square icon, centred on the column under the bar base.
            int imageSize = ZMScreenUtil.dp2px(context, 24);
            int dleft = (int)(columnWidth * i + columnWidth / 2 - ZMScreenUtil.dp2px(context, 12));
            int dtop = ZMScreenUtil.dp2px(context, 120);
            Bitmap b = BitmapFactory.decodeResource(view.getResources(), resID);
            Rect src = new Rect(0, 0, b.getWidth(), b.getHeight());
            Rect dst = new Rect(dleft, dtop, dleft + imageSize, dtop + imageSize);
            Paint paint = new Paint();
            paint.setColorFilter(new PorterDuffColorFilter(0xFF666666, PorterDuff.Mode.SRC_IN));
            canvas.drawBitmap(b, src, dst, paint);

            int count = counts.get(i);
            // Bars run 4 to 92 dp high on a base at 112 dp, in proportion to maxCount.
            float percentage = 4;
            if (maxCount != 0) {
                percentage += count / (float) maxCount * 88;
            }
            int pillarWidth = ZMScreenUtil.dp2px(context, 6);
            int lx = (int)(columnWidth * i + columnWidth / 2 - ZMScreenUtil.dp2px(context, 3));
            int ltop = ZMScreenUtil.dp2px(context, 112 - percentage);
            RectF mRectF = new RectF(lx, ltop, lx + pillarWidth, ltop + ZMScreenUtil.dp2px(context, percentage));
            Paint pillarpaint = new Paint();
            pillarpaint.setStyle(Paint.Style.FILL);
            pillarpaint.setColor(0xFF666666);
            canvas.drawRoundRect(mRectF, ZMScreenUtil.dp2px(context, 2), ZMScreenUtil.dp2px(context, 2), pillarpaint);

            int tx = (int)(columnWidth * i + columnWidth / 2);
            int ty = ZMScreenUtil.dp2px(context, 112 - percentage - 6);
            pillarpaint.setTextSize(ZMScreenUtil.sp2px(context, 12));
            pillarpaint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText("" + count, tx, ty, pillarpaint);
        }
    }
}
