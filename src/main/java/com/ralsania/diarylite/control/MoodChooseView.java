/*
 * Shows a full-screen overlay where the user picks one of five moods, one of ten weathers and any
 * set of five habits, tinting the chosen icons and naming them in three labels. showInView builds
 * the view, copies in the starting selection, adds it to a container, paints it with updateUI and
 * animates it in. Each icon tap goes through one of three inner listeners, which change moodIndex,
 * weatherIndex or the habitType bit mask and then call updateUI to repaint everything from those
 * fields. Tapping the background calls dismiss, which animates the overlay out, notifies the
 * listener and finally removes the view from its parent.
 */
package com.ralsania.diarylite.control;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.ralsania.diarylite.R;
import com.ralsania.diarylite.utility.ZMColorUtil;
import com.ralsania.diarylite.utility.ZMUtility;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * The three public fields are the whole selection state. Callers may set them directly, but such
 * changes appear on screen only after updateUI is called.
 */
public class MoodChooseView extends ConstraintLayout {

    /**
     * Lets the owner read the final moodIndex, weatherIndex and habitType. Each view calls it at
     * most once, because dismiss sets dismissed before doing anything else.
     */
    public interface OnDismissListener {
        void onDismiss(MoodChooseView view);
    }

    /**
     * -1 means no mood is chosen. Values 0 to 4 match the tags on the five mood icons and the
     * positions in updateUI's mood name list. Any other value highlights nothing and leaves the
     * label empty.
     */
    public int moodIndex = -1;
    /**
     * -1 means no weather is chosen. Values 0 to 9 match the weather icon tags and updateUI's
     * weather name list.
     */
    public int weatherIndex = -1;
    public int habitType = 0;//bit位1为吃饭，2为吃水果，4为喝水，8为运动，16为大便规律

    private OnDismissListener onDismissListener = null;
    /**
     * Guards dismiss, so repeated background taps start neither a second exit animation nor a
     * second removal.
     */
    private boolean dismissed = false;

    private ConstraintLayout centerBgView;
    private Button bgButton;
    private TextView moodResultLabel;
    private TextView weatherResultLabel;
    private TextView habitResultLabel;

    public void setOnDismissListener(OnDismissListener listener) {
        onDismissListener = listener;
    }

    public MoodChooseView(Context context) {
        this(context, null);
    }

    public MoodChooseView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MoodChooseView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // Passing this as the root attaches the layout's views to this view, so every later
        // findViewById searches this view's own children.
        View view = inflate(context, R.layout.mood_choose_view, this);
        centerBgView = view.findViewById(R.id.moodChooseCenterContentBgView);
        bgButton = view.findViewById(R.id.moodChooseViewBackgroundButton);
        moodResultLabel = view.findViewById(R.id.moodChooseViewMoodResultLabel);
        weatherResultLabel = view.findViewById(R.id.moodChooseViewWeatherResultLabel);
        habitResultLabel = view.findViewById(R.id.moodChooseViewHabitResultLabel);

        // A tap anywhere outside the icon areas lands on this button and closes the overlay.
        bgButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        //mood
        int index = 0;
        ConstraintLayout contentView;

        // The tag stored on each container is read back by the click listeners with an int cast,
        // so it must equal the icon's position in its group. Mood tags run from 0 to 4.
        contentView = view.findViewById(R.id.moodChooseViewMoodIconContentView0);
        contentView.setTag(0);
        contentView.setOnClickListener(new MoodClickListenter());

        contentView = view.findViewById(R.id.moodChooseViewMoodIconContentView1);
        contentView.setTag(1);
        contentView.setOnClickListener(new MoodClickListenter());

        contentView = view.findViewById(R.id.moodChooseViewMoodIconContentView2);
        contentView.setTag(2);
        contentView.setOnClickListener(new MoodClickListenter());

        contentView = view.findViewById(R.id.moodChooseViewMoodIconContentView3);
        contentView.setTag(3);
        contentView.setOnClickListener(new MoodClickListenter());

        contentView = view.findViewById(R.id.moodChooseViewMoodIconContentView4);
        contentView.setTag(4);
        contentView.setOnClickListener(new MoodClickListenter());

        //weather
        contentView = view.findViewById(R.id.moodChooseViewWeatherIconContentView0);
        // Weather tags run from 0 to 9 and map one to one onto weatherIndex.
        contentView.setTag(0);
        contentView.setOnClickListener(new WeatherClickListenter());

        contentView = view.findViewById(R.id.moodChooseViewWeatherIconContentView1);
        contentView.setTag(1);
        contentView.setOnClickListener(new WeatherClickListenter());

        contentView = view.findViewById(R.id.moodChooseViewWeatherIconContentView2);
        contentView.setTag(2);
        contentView.setOnClickListener(new WeatherClickListenter());

        contentView = view.findViewById(R.id.moodChooseViewWeatherIconContentView3);
        contentView.setTag(3);
        contentView.setOnClickListener(new WeatherClickListenter());

        contentView = view.findViewById(R.id.moodChooseViewWeatherIconContentView4);
        contentView.setTag(4);
        contentView.setOnClickListener(new WeatherClickListenter());

        contentView = view.findViewById(R.id.moodChooseViewWeatherIconContentView5);
        contentView.setTag(5);
        contentView.setOnClickListener(new WeatherClickListenter());

        contentView = view.findViewById(R.id.moodChooseViewWeatherIconContentView6);
        contentView.setTag(6);
        contentView.setOnClickListener(new WeatherClickListenter());

        contentView = view.findViewById(R.id.moodChooseViewWeatherIconContentView7);
        contentView.setTag(7);
        contentView.setOnClickListener(new WeatherClickListenter());

        contentView = view.findViewById(R.id.moodChooseViewWeatherIconContentView8);
        contentView.setTag(8);
        contentView.setOnClickListener(new WeatherClickListenter());

        contentView = view.findViewById(R.id.moodChooseViewWeatherIconContentView9);
        contentView.setTag(9);
        contentView.setOnClickListener(new WeatherClickListenter());

        //habit
        contentView = view.findViewById(R.id.moodChooseViewHabitIconContentView0);
        // Habit tags 0 to 4 become bits 1, 2, 4, 8 and 16 in HabitClickListenter.
        contentView.setTag(0);
        contentView.setOnClickListener(new HabitClickListenter());

        contentView = view.findViewById(R.id.moodChooseViewHabitIconContentView1);
        contentView.setTag(1);
        contentView.setOnClickListener(new HabitClickListenter());

        contentView = view.findViewById(R.id.moodChooseViewHabitIconContentView2);
        contentView.setTag(2);
        contentView.setOnClickListener(new HabitClickListenter());

        contentView = view.findViewById(R.id.moodChooseViewHabitIconContentView3);
        contentView.setTag(3);
        contentView.setOnClickListener(new HabitClickListenter());

        contentView = view.findViewById(R.id.moodChooseViewHabitIconContentView4);
        contentView.setTag(4);
        contentView.setOnClickListener(new HabitClickListenter());

        //mood
        for (index = 0; index < 5; ++index) {
            // Resource ids are found by name through reflection on the generated R classes, so
            // drawables mood0..mood4 and ids moodChooseViewMoodIcon0..4 must exist. getInt on a
            // static field ignores the instance passed. A missing name throws, the exception is
            // only printed, and that icon is left without an image.
            try {
                Field drawableField = R.drawable.class.getField("mood" + index);
                int iconResId = drawableField.getInt(new R.drawable());

                Field idField = R.id.class.getField("moodChooseViewMoodIcon" + index);
                int idResId = idField.getInt(new R.id());

                ImageView imageView = view.findViewById(idResId);
                imageView.setImageResource(iconResId);
                // Every icon starts in the default colour. updateUI later tints the chosen ones.
                imageView.setColorFilter(ZMColorUtil.getResourcesColor(getContext(), R.color.DefaultThemeDefaultIconColor));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        //weather
        for (index = 0; index < 10; ++index) {
            try {
                // Weather drawables are named with 100 added to the index, so index 0 loads
                // weather100 and index 9 loads weather109.
                Field drawableField = R.drawable.class.getField("weather" + (100 + index));
                int iconResId = drawableField.getInt(new R.drawable());

                Field idField = R.id.class.getField("moodChooseViewWeatherIcon" + index);
                int idResId = idField.getInt(new R.id());

                ImageView imageView = view.findViewById(idResId);
                imageView.setImageResource(iconResId);
                imageView.setColorFilter(ZMColorUtil.getResourcesColor(getContext(), R.color.DefaultThemeDefaultIconColor));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        //habit
        for (index = 0; index < 5; ++index) {
            try {
                // Habit drawables use the plain names habit0 to habit4, with no offset.
                Field drawableField = R.drawable.class.getField("habit" + index);
                int iconResId = drawableField.getInt(new R.drawable());

                Field idField = R.id.class.getField("moodChooseViewHabitIcon" + index);
                int idResId = idField.getInt(new R.id());

                ImageView imageView = view.findViewById(idResId);
                imageView.setImageResource(iconResId);
                imageView.setColorFilter(ZMColorUtil.getResourcesColor(getContext(), R.color.DefaultThemeDefaultIconColor));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The listener fires at once, while the view is still attached and fading. Removal from the
     * parent happens only when the 300 ms fade ends. A tap during the fade does nothing.
     */
    public void dismiss() {
        if (dismissed) return;
        dismissed = true;
        //animation
        Rect rect = new Rect();
        // getLocalVisibleRect gives the on-screen part of the panel, so the exit slide moves it
        // down by exactly its visible height.
        centerBgView.getLocalVisibleRect(rect);

        // The arguments are deltas (fromX, toX, fromY, toY). The panel moves from its own place to
        // one visible height below it, the mirror of the entry slide in showInView.
        TranslateAnimation animation = new TranslateAnimation(0, 0, 0, rect.height());
        animation.setDuration(300);
        centerBgView.startAnimation(animation);

        // The whole overlay fades over the same 300 ms as the panel slide, so both effects end
        // together.
        AlphaAnimation bgAnimation = new AlphaAnimation(1, 0);
        bgAnimation.setDuration(300);
        startAnimation(bgAnimation);
        bgAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                ((ViewGroup) getParent()).removeView(MoodChooseView.this);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        //listener
        if (onDismissListener != null) {
            // The listener receives this view, so one listener can serve several overlays and read
            // each one's fields.
            onDismissListener.onDismiss(this);
        }
    }

    /**
     * defaultHabitType uses the same bit layout as habitType. Pass -1 as an index for no
     * preselection. The returned view lets the caller attach a dismiss listener and read the
     * result later.
     */
    public static MoodChooseView showInView(Context context, int defaultMoodIndex, int defaultWeatherIndex, int defaultHabitType, ViewGroup contentView) {
        MoodChooseView view = new MoodChooseView(context);
        // The fields are set before updateUI runs, so the first paint already shows the starting
        // selection.
        view.moodIndex = defaultMoodIndex;
        view.weatherIndex = defaultWeatherIndex;
        view.habitType = defaultHabitType;

        // The overlay and its background button cover the whole container.
        contentView.addView(view, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        // Runs after addView and after the defaults are copied in, so icons and labels match the
        // defaults from the first frame.
        view.updateUI();

        //bg animation
        AlphaAnimation bgAnimation = new AlphaAnimation(0, 1);
        // Fades the overlay from fully transparent to opaque over 300 ms, the same length as the
        // panel slide.
        bgAnimation.setDuration(300);
        view.startAnimation(bgAnimation);

        //animation
        // Posted so it runs after the new view has been laid out. Measured synchronously, the
        // panel would report a zero height and not slide.
        view.centerBgView.post(new Runnable() {
            @Override
            public void run() {
                Rect rect = new Rect();
                view.centerBgView.getLocalVisibleRect(rect);

                // The panel starts one visible height below its place (fromYDelta equals the
                // height) and ends at zero offset, so it rises into position.
                TranslateAnimation animation = new TranslateAnimation(0, 0, rect.height(), 0);
                animation.setDuration(300);
                view.centerBgView.startAnimation(animation);
            }
        });

        return view;
    }

    /**
     * Rebuilds every icon tint and all three labels from moodIndex, weatherIndex and habitType
     * alone. It can be called after any change, and the result depends only on the current field
     * values.
     */
    public void updateUI() {
        // shared across all lookups: a failed lookup falls back to the last resolved id
        int idResId = 0;
        // The label is cleared first, so a moodIndex of -1 or any value outside 0..4 leaves it
        // empty.
        moodResultLabel.setText("");
        for (int index = 0; index < 5; ++index) {
            try {
                Field field = R.id.class.getField("moodChooseViewMoodIcon" + index);
                idResId = field.getInt(new R.id());
                ImageView imageView = findViewById(idResId);

                // Only the icon whose position equals moodIndex gets the tint colour. For example,
                // moodIndex 2 tints icon 2, shows the third name in the list, and gives the other
                // four icons the default colour.
                if (index == moodIndex) {
                    ArrayList<String> moodNames = new ArrayList<String>(Arrays.asList("超开心", "开心", "一般", "不开心", "糟透了"));
                    moodResultLabel.setText(moodNames.get(index));
                    imageView.setColorFilter(ZMColorUtil.getResourcesColor(getContext(), R.color.DefaultThemeTintColor));
                } else {
                    imageView.setColorFilter(ZMColorUtil.getResourcesColor(getContext(), R.color.DefaultThemeDefaultIconColor));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        weatherResultLabel.setText("");
        // Works like the mood loop over ten icons. For example, weatherIndex 9 tints the last icon
        // and shows the tenth and last name.
        for (int index = 0; index < 10; ++index) {
            try {
                Field field = R.id.class.getField("moodChooseViewWeatherIcon" + index);
                idResId = field.getInt(new R.id());
                ImageView imageView = findViewById(idResId);

                if (index == weatherIndex) {
                    ArrayList<String> weatherNames = new ArrayList<String>(Arrays.asList("晴", "多云", "阴", "雨", "雷阵雨", "雪", "雾", "霾", "沙尘暴", "彩虹"));
                    weatherResultLabel.setText(weatherNames.get(index));
                    imageView.setColorFilter(ZMColorUtil.getResourcesColor(getContext(), R.color.DefaultThemeTintColor));
                } else {
                    imageView.setColorFilter(ZMColorUtil.getResourcesColor(getContext(), R.color.DefaultThemeDefaultIconColor));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // All habit icons are reset to the default colour first. The bit checks below then tint
        // only the icons whose bits are set.
        for (int index = 0; index < 5; ++index) {
            try {
                Field field = R.id.class.getField("moodChooseViewHabitIcon" + index);
                idResId = field.getInt(new R.id());
                ImageView imageView = findViewById(idResId);
                imageView.setColorFilter(ZMColorUtil.getResourcesColor(getContext(), R.color.DefaultThemeDefaultIconColor));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Names are joined in bit order, with a slash before every name except the first. Example:
        // habitType 5 (bits 1 and 4) tints icons 0 and 2 and produces the first name, a slash,
        // then the third name. habitType 0 leaves the string empty.
        String habitTypeString = "";
        habitResultLabel.setText("");
        if ((habitType & 1) != 0) {
            try {
                Field field = R.id.class.getField("moodChooseViewHabitIcon" + 0);
                idResId = field.getInt(new R.id());
            } catch (Exception e) {
                e.printStackTrace();
            }
            ((ImageView) findViewById(idResId)).setColorFilter(ZMColorUtil.getResourcesColor(getContext(), R.color.DefaultThemeTintColor));
            habitTypeString = habitTypeString + "好好吃饭";
        }
        if ((habitType & 2) != 0) {
            try {
                Field field = R.id.class.getField("moodChooseViewHabitIcon" + 1);
                idResId = field.getInt(new R.id());
            } catch (Exception e) {
                e.printStackTrace();
            }
            ((ImageView) findViewById(idResId)).setColorFilter(ZMColorUtil.getResourcesColor(getContext(), R.color.DefaultThemeTintColor));
            if (habitTypeString.length() != 0) {
                habitTypeString = habitTypeString + "/";
            }
            habitTypeString = habitTypeString + "吃水果";
        }
        if ((habitType & 4) != 0) {
            try {
                Field field = R.id.class.getField("moodChooseViewHabitIcon" + 2);
                idResId = field.getInt(new R.id());
            } catch (Exception e) {
                e.printStackTrace();
            }
            ((ImageView) findViewById(idResId)).setColorFilter(ZMColorUtil.getResourcesColor(getContext(), R.color.DefaultThemeTintColor));
            if (habitTypeString.length() != 0) {
                habitTypeString = habitTypeString + "/";
            }
            habitTypeString = habitTypeString + "多喝水";
        }
        if ((habitType & 8) != 0) {
            try {
                Field field = R.id.class.getField("moodChooseViewHabitIcon" + 3);
                idResId = field.getInt(new R.id());
            } catch (Exception e) {
                e.printStackTrace();
            }
            ((ImageView) findViewById(idResId)).setColorFilter(ZMColorUtil.getResourcesColor(getContext(), R.color.DefaultThemeTintColor));
            if (habitTypeString.length() != 0) {
                habitTypeString = habitTypeString + "/";
            }
            habitTypeString = habitTypeString + "运动";
        }
        if ((habitType & 16) != 0) {
            try {
                Field field = R.id.class.getField("moodChooseViewHabitIcon" + 4);
                idResId = field.getInt(new R.id());
            } catch (Exception e) {
                e.printStackTrace();
            }
            ((ImageView) findViewById(idResId)).setColorFilter(ZMColorUtil.getResourcesColor(getContext(), R.color.DefaultThemeTintColor));
            if (habitTypeString.length() != 0) {
                habitTypeString = habitTypeString + "/";
            }
            habitTypeString = habitTypeString + "大便规律";
        }
        // The joined text is not set directly here. It reaches the label only through
        // ZMUtility.adaptTextSize, which also receives 15 and the label's current width.
        ZMUtility.adaptTextSize(habitResultLabel, 15, habitResultLabel.getWidth(), habitTypeString);
    }

    /**
     * Tapping the selected mood again clears it to -1, and tapping another mood replaces it, so at
     * most one mood is ever chosen.
     */
    public class MoodClickListenter implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            // Unboxes the Integer tag set in the constructor, which is the icon's position in its
            // group.
            int tag = (int)view.getTag();
            if (moodIndex == tag) {
             moodIndex = -1;
            } else {
                moodIndex = tag;
            }
            updateUI();
        }
    }

    /**
     * Same toggle rule as the mood listener: at most one weather is chosen, and a second tap on it
     * clears weatherIndex to -1.
     */
    public class WeatherClickListenter implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            int tag = (int)view.getTag();
            if (weatherIndex == tag) {
                weatherIndex = -1;
            } else {
                weatherIndex = tag;
            }
            updateUI();
        }
    }

    /**
     * Tag n flips bit 2^n. The code adds or subtracts only after testing the bit, so the change
     * never carries into or borrows from another bit. Example: habitType 6 with tag 1 (bit 2 set)
     * gives 4; tag 0 then gives 5.
     */
    public class HabitClickListenter implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            int tag = (int)view.getTag();
            // A tag outside 0..4 matches no case and leaves habitType unchanged, but updateUI
            // still repaints.
            switch (tag) {
                case 0: {
                    if ((habitType & 1) != 0) {
                        habitType--;
                    } else {
                        habitType++;
                    }
                } break;
                case 1: {
                    if ((habitType & 2) != 0) {
                        habitType -= 2;
                    } else {
                        habitType += 2;
                    }
                } break;
                case 2: {
                    if ((habitType & 4) != 0) {
                        habitType -= 4;
                    } else {
                        habitType += 4;
                    }
                } break;
                case 3: {
                    if ((habitType & 8) != 0) {
                        habitType -= 8;
                    } else {
                        habitType += 8;
                    }
                } break;
                case 4: {
                    if ((habitType & 16) != 0) {
                        habitType -= 16;
                    } else {
                        habitType += 16;
                    }
                } break;
            }
            // Repaints after every toggle, so the icons and the joined habit label always match
            // the mask.
            updateUI();
        }
    }
}
