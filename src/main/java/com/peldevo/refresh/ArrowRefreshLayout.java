/*
 * Plugs the arrow header and footer into BaseRefreshLayout's drag, refresh and load-more handling.
 */
package com.peldevo.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * The refresh layout with an arrow header and an arrow footer.
 */
public class ArrowRefreshLayout extends BaseRefreshLayout {

    public ArrowRefreshLayout(Context context) {
        super(context);
    }

    public ArrowRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected View createHeaderView() {
        // Called from BaseRefreshLayout's constructor, which casts the result to HeadContract.
        return new ArrowHeadView(getContext());
    }

    @Override
    protected View createFooterView() {
        return new ArrowFootView(getContext());
    }
}
