/*
 * Shows the refresh header as a centred row with an arrow and a label, and lays out that row for
 * the footer too. The constructor builds the row and starts in the not-yet-ready pull state.
 * BaseRefreshLayout calls onPullEnable as the pull crosses the trigger distance, and onRefresh
 * once refreshing starts.
 */
package com.peldevo.refresh;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Path;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.PathShape;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.peldevo.refresh.contract.HeadContract;

/**
 * Header of ArrowRefreshLayout: an arrow and a line of text. The arrow points down while pulling
 * and turns up once a release would refresh.
 */
public class ArrowHeadView extends LinearLayout implements HeadContract {

    private final ImageView arrowView;
    private final TextView textView;

    public ArrowHeadView(Context context) {
        super(context);
        arrowView = new ImageView(context);
        textView = new TextView(context);
        buildRow(this, arrowView, textView);
        onPullEnable(false);
    }

    @Override
    public void onPullEnable(boolean enable) {
        arrowView.setVisibility(View.VISIBLE);
        // The drawn arrow points down, so a 180 degree turn points it up once a release would
        // refresh.
        arrowView.setRotation(enable ? 180 : 0);
        textView.setText(enable ? "释放刷新" : "下拉刷新");
    }

    @Override
    public void onRefresh() {
        // GONE rather than INVISIBLE lets the centred label sit alone; the next onPullEnable shows
        // the arrow again.
        arrowView.setVisibility(View.GONE);
        textView.setText("正在刷新...");
    }

    /**
     * Lays out a 60dp high row holding a downward arrow and the text, centred.
     */
    static void buildRow(LinearLayout row, ImageView arrowView, TextView textView) {
        float density = row.getResources().getDisplayMetrics().density;
        row.setOrientation(HORIZONTAL);
        row.setGravity(Gravity.CENTER);
        // The 60 dp height matches BaseRefreshLayout's 60 dp trigger distance.
        row.setMinimumHeight((int) (60 * density));

        Path path = new Path();
        // The arrow lives in a 10 by 10 box: a shaft from x 4 to 6 down to y 6, and a triangular
        // head from (1,5) and (9,5) to a tip at (5,10).
        path.addRect(4, 0, 6, 6, Path.Direction.CW);
        path.moveTo(1, 5);
        path.lineTo(9, 5);
        path.lineTo(5, 10);
        path.close();
        ShapeDrawable arrow = new ShapeDrawable(new PathShape(path, 10, 10));
        arrow.getPaint().setColor(Color.GRAY);
        // PathShape scales the 10 by 10 box to the drawable's bounds, which are 16 dp square here.
        arrow.setIntrinsicWidth((int) (16 * density));
        arrow.setIntrinsicHeight((int) (16 * density));
        arrowView.setImageDrawable(arrow);

        textView.setTextColor(Color.GRAY);
        textView.setTextSize(14);
        textView.setPadding((int) (8 * density), 0, 0, 0);
        row.addView(arrowView);
        row.addView(textView);
    }
}
