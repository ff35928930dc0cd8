/*
 * Draws a ten-column weather bar chart. Each column gets a gray-tinted icon that is looked up by
 * resource name, then a rounded bar scaled against the largest count, then the count as text above
 * the bar. All counts come from the public weatherCountAry, which must be assigned before the view
 * draws and must hold at least ten entries.
 */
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

public class MainStatisticsWeatherCellContentDrawView extends View {
    /**
     * Read on every draw. Indices 0 to 9 map to columns from left to right, and the largest value
     * sets the full bar height.
     */
    public ArrayList<Integer> weatherCountAry;

    public MainStatisticsWeatherCellContentDrawView(Context context) {
        super(context);
    }

    public MainStatisticsWeatherCellContentDrawView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MainStatisticsWeatherCellContentDrawView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public MainStatisticsWeatherCellContentDrawView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The width comes from the screen, not from the view's measured size, so the ten columns
        // line up only when the view spans the screen minus 32dp of margin.
        float columnWidth = (ZMScreenUtil.getScreenWidthPix(getContext()) - ZMScreenUtil.dp2px(getContext(), 32)) / 10f;
        // Starts at zero, so an all-zero list leaves maxCount at 0, and the bar step below then
        // skips scaling.
        int maxCount = 0;
        for (Integer x : weatherCountAry) {
            if (x > maxCount) {
                maxCount = x;
            }
        }
        for (int i = 0; i < 10; i++) {
            int resID = 0;
            try {
                //Get Internal Drawable For The Image Name
                Field field = R.drawable.class.getField("weather" + (100 + i));
                resID = field.getInt(new R.drawable());
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            }
            int imageWidth = ZMScreenUtil.dp2px(getContext(), 25.2F);
            int imageHeight = ZMScreenUtil.dp2px(getContext(), 19.8F);
            // Subtracting 12.6dp, half of the 25.2dp icon width, centers the icon in its column.
            int dleft = (int)(columnWidth * i + columnWidth / 2 - ZMScreenUtil.dp2px(getContext(), 12.6F));
            int dtop = ZMScreenUtil.dp2px(getContext(), 122.2F);
            Bitmap b = BitmapFactory.decodeResource(getResources(), resID);
            Rect src = new Rect(0, 0, b.getWidth(), b.getHeight());
            Rect dst = new Rect(dleft, dtop, dleft + imageWidth, dtop + imageHeight);
            Paint paint = new Paint();
            // SRC_IN keeps the bitmap's alpha shape but paints it in the same gray used for the
            // bars.
            paint.setColorFilter(new PorterDuffColorFilter(0xFF666666, PorterDuff.Mode.SRC_IN));
            canvas.drawBitmap(b, src, dst, paint);

            int count = weatherCountAry.get(i);
            // The height in dp is a 4dp floor plus up to 88dp in proportion to the largest count.
            // A zero count still shows a stub and the tallest bar reaches 92dp. For example, max
            // 10 and count 5 give 4 + 44 = 48dp.
            float percentage = 0;
            percentage += 4;
            if (maxCount != 0) {
                percentage += count / (float) maxCount * 88;
            }
            int pillarWidth = ZMScreenUtil.dp2px(getContext(), 6);
            int lx = (int)(columnWidth * i + columnWidth / 2 - ZMScreenUtil.dp2px(getContext(), 3));
            // The top is 112dp minus the height and the rectangle spans that height downward, so
            // every bar ends at about 112dp, just above the icons at 122.2dp. The 48dp bar starts
            // at 64dp.
            int ltop = ZMScreenUtil.dp2px(getContext(), 112 - percentage);
            RectF mRectF = new RectF(lx, ltop, lx + pillarWidth, ltop + ZMScreenUtil.dp2px(getContext(), percentage));
            Paint pillarpaint = new Paint();
            pillarpaint.setStyle(Paint.Style.FILL);
            pillarpaint.setColor(0xFF666666);
            canvas.drawRoundRect(mRectF, ZMScreenUtil.dp2px(getContext(), 2), ZMScreenUtil.dp2px(getContext(), 2), pillarpaint);

            int tx = (int)(columnWidth * i + columnWidth / 2);
            // The baseline sits 6dp above the bar top (58dp in the example), and the text is
            // centered on the column midpoint.
            int ty = ZMScreenUtil.dp2px(getContext(), 112 - percentage - 6);
            pillarpaint.setTextSize(ZMScreenUtil.sp2px(getContext(), 12));
            pillarpaint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText("" + count, tx, ty, pillarpaint);
        }
    }
}
