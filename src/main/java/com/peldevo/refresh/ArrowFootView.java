package com.peldevo.refresh;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.peldevo.refresh.contract.FootContract;

/**
 * Footer of ArrowRefreshLayout: an arrow and a line of text. The arrow points up while pushing
 * and turns down once a release would load more.
 */
public class ArrowFootView extends LinearLayout implements FootContract {

    private final ImageView arrowView;
    private final TextView textView;

    public ArrowFootView(Context context) {
        super(context);
        arrowView = new ImageView(context);
        textView = new TextView(context);
        ArrowHeadView.buildRow(this, arrowView, textView);
        onPushEnable(false);
    }

    @Override
    public void onPushEnable(boolean enable) {
        arrowView.setVisibility(View.VISIBLE);
        arrowView.setRotation(enable ? 0 : 180);
        textView.setText(enable ? "释放加载" : "上拉加载");
    }

    @Override
    public void onLoadMore() {
        arrowView.setVisibility(View.GONE);
        textView.setText("正在加载...");
    }
}
