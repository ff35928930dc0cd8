/*
 * Shows a full-screen overlay with a date wheel capped at the moment the overlay is built, and
 * hands the chosen date to a listener. showInView builds it, preselects the given date, adds it to
 * a container and animates it in. dismiss animates it out and removes it from its parent once the
 * fade ends. selectDate starts as the given date and follows every wheel change, so OK returns a
 * date even if the wheel was never moved. Tapping the background or Cancel only dismisses.
 */
package com.ralsania.diarylite.control;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.ralsania.diarylite.R;
import com.ralsania.diarylite.utility.ZMDate;
import com.zyyoona7.picker.DatePickerView;
import com.zyyoona7.picker.base.BaseDatePickerView;
import com.zyyoona7.picker.listener.OnDateSelectedListener;

import java.util.Date;

public class CustomDatePickerView extends ConstraintLayout {
    private Button okButton;
    private Button cancelButton;
    public DatePickerView chooseDatePicker;
    private ConstraintLayout titleBgView;
    private Button bgButton;
    /**
     * Null until showInView or a wheel change sets it. A view made through the constructors alone
     * passes null to the OK listener if the wheel never moves.
     */
    private Date selectDate = null;
    private OnOKButtonClickListener onOKButtonClickListener = null;

    public interface OnOKButtonClickListener {
        void onClick(Date selectDate);
    }

    public void setOnOKButtonClickListener(OnOKButtonClickListener onOKButtonClickListener) {
        this.onOKButtonClickListener = onOKButtonClickListener;
    }

    /**
     * The other constructors chain here. Inflating with this as the root attaches the layout's
     * views directly to the overlay.
     */
    public CustomDatePickerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        View rootView = inflate(context, R.layout.custom_date_picker_view, this);
        this.okButton = rootView.findViewById(R.id.customDatePickerViewOKButton);
        this.cancelButton = rootView.findViewById(R.id.customDatePickerViewCancelButton);
        this.chooseDatePicker = rootView.findViewById(R.id.customDatePickerViewDatePicker);
        this.titleBgView = rootView.findViewById(R.id.customDatePickerViewTitleBgView);
        this.bgButton = rootView.findViewById(R.id.customDatePickerViewBackgroundButton);

        bgButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        cancelButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        okButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a listener OK does nothing, not even dismiss. With one, the listener
                // runs before the exit animation starts.
                if (onOKButtonClickListener != null) {
                    onOKButtonClickListener.onClick(selectDate);
                    dismiss();
                }
            }
        });

        chooseDatePicker.setTextSize(18, true);
        chooseDatePicker.setLabelTextSize(18);
        chooseDatePicker.setLabelTextColor(Color.WHITE);
        chooseDatePicker.setDividerColor(Color.WHITE);
        chooseDatePicker.setNormalItemTextColor(Color.WHITE);
        chooseDatePicker.setSelectedItemTextColor(Color.WHITE);
        // The upper limit is the time of construction, so later days cannot be picked.
        chooseDatePicker.setMaxDate(new Date());
        chooseDatePicker.setOnDateSelectedListener(new OnDateSelectedListener() {
            @Override
            public void onDateSelected(BaseDatePickerView view, int year, int month, int day, Date date) {
                selectDate = date;
            }
        });
    }

    public CustomDatePickerView(Context context) {
        this(context, null);
    }

    public CustomDatePickerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Slides the title area down by its visible height over 500 ms while the whole overlay fades
     * out over 300 ms. Removal follows the 300 ms fade, before the 500 ms slide would finish.
     */
    public void dismiss() {
        //1.构造一个平移动画 由上到下
        Rect rect = new Rect();
        titleBgView.getLocalVisibleRect(rect);
        TranslateAnimation translateAnimation = new TranslateAnimation(0, 0,0, rect.height());
        translateAnimation.setDuration(500);
        //2.将其设置为布局的退出动画
        titleBgView.startAnimation(translateAnimation);

        //构造整个View从不透明到透明的渐变动画
        AlphaAnimation animation = new AlphaAnimation(1f, 0f);
        animation.setDuration(300);
        this.startAnimation(animation);

        //渐变动画结束后就可以移除自己了
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            // getParent is cast to ViewGroup, so the overlay must still sit inside a ViewGroup
            // when the fade ends.
            @Override
            public void onAnimationEnd(Animation animation) {
                //我们在退出动画结束立即将自己从父布局移除
                ((ViewGroup) getParent()).removeView(CustomDatePickerView.this);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * Returns the overlay already added to targetView, so the caller can set the OK listener on
     * it.
     */
    public static CustomDatePickerView showInView(final Context context, final ViewGroup targetView, Date nowDate) {
        final CustomDatePickerView tempView = new CustomDatePickerView(context);
        // Set directly so OK returns nowDate when the wheel is left alone.
        tempView.selectDate = nowDate;
        ZMDate today = new ZMDate(nowDate);
        tempView.chooseDatePicker.setSelectedYear(today.sYear());
        tempView.chooseDatePicker.setSelectedMonth(today.sMonth());
        tempView.chooseDatePicker.setSelectedDay(today.sDay());

        // Fills targetView and is drawn above the views that were added to it earlier.
        targetView.addView(tempView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        //构造从透明到不透明的渐变动画
        AlphaAnimation animation = new AlphaAnimation(0f, 1f);
        animation.setDuration(300);
        tempView.startAnimation(animation);

        // Posted so it runs after layout, because before layout getLocalVisibleRect gives an empty
        // rect and the slide would start at 0. For a title area 300 px tall, the slide starts 300
        // px below and rises into place over 500 ms.
        tempView.titleBgView.post(new Runnable() {
            @Override
            public void run() {
                //以标题栏可见区域的高度作为平移起点
                Rect rect = new Rect();
                tempView.titleBgView.getLocalVisibleRect(rect);
                //构造一个平移动画 从下到上
                TranslateAnimation translateAnimation = new TranslateAnimation(0,0,rect.height(), 0);
                translateAnimation.setDuration(500);
                //将其设置为布局的入场动画
                tempView.titleBgView.startAnimation(translateAnimation);
            }
        });
        return tempView;
    }
}
