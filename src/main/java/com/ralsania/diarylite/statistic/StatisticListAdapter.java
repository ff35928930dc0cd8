/*
 * Supplies a fixed three-row statistics list in the order mood, habit, weather. getItemViewType
 * maps positions 0, 1 and 2 to the view type of the same value, onCreateViewHolder inflates the
 * matching layout and holder, and onBindViewHolder switches on the position itself, relying on
 * that identity. Binding hands the adapter's count lists to each row's custom draw view and asks
 * it to redraw. For mood and habit it also derives an average and a record count for the text
 * labels, and wires the help button.
 */
package com.ralsania.diarylite.statistic;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralsania.diarylite.HelpCenterActivity;
import com.ralsania.diarylite.R;
import com.ralsania.diarylite.utility.ZMColorUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class StatisticListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public static final int TYPE_MoodStatisticCell = 0;
    public static final int TYPE_HabitStatisticCell = 1;
    public static final int TYPE_WeatherStatisticCell = 2;

    /**
     * The context is used both for color lookup and for starting the help activity from the click
     * listeners.
     */
    public Context context;
    /**
     * The three lists are stored and handed to the draw views by reference. Changes to their
     * contents show on the next redraw, while replacing a field reaches a row only when that row
     * is bound again.
     */
    public ArrayList<Integer> moodCountsAry;
    public ArrayList<Integer> habitCountsAry;
    public ArrayList<Integer> weatherCountsAry;

    public StatisticListAdapter(Context context, ArrayList<Integer> moodCountsAry, ArrayList<Integer> habitCountsAry, ArrayList<Integer> weatherCountsAry) {
        this.context = context;
        this.moodCountsAry = moodCountsAry;
        this.habitCountsAry = habitCountsAry;
        this.weatherCountsAry = weatherCountsAry;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The three cases cover every value getItemViewType returns, so the trailing null is not
        // reached through that method.
        switch (viewType) {
            case TYPE_MoodStatisticCell:
                View moodView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_statistic_mood, parent, false);
                return new MoodStatisticHoler(moodView);
            case TYPE_HabitStatisticCell:
                View habitView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_statistic_habit, parent, false);
                return new HabitStatisticHoler(habitView);
            case TYPE_WeatherStatisticCell:
                View weatherView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_statistic_weather, parent, false);
                return new WeatherStatisticHoler(weatherView);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Switches on position rather than holder type. This works only because getItemViewType
        // returns the position unchanged for 0 to 2.
        switch (position) {
            case TYPE_MoodStatisticCell:
                MoodStatisticHoler moodStatisticHoler = (MoodStatisticHoler)holder;
                moodStatisticHoler.documentHelpIcon.setColorFilter(ZMColorUtil.getResourcesColor(context, R.color.DefaultFontColor));
                // Reassigned on every bind because the holder's constructor captured whatever list
                // the adapter field held when the holder was created.
                moodStatisticHoler.drawView.moodCountsAry = moodCountsAry;
                moodStatisticHoler.drawView.invalidate();
                int total = 0;
                int checkinSum = 0;
                // Reads only the first five mood counts. Index 0 scores 10 and index 4 scores 2,
                // stepping by two points.
                for (int i = 0; i < 5; i++) {
                    int inSum = moodCountsAry.get(i);
                    int score = (5 - i) * 2;
                    total += score * inSum;
                    if (inSum != 0) {
                        checkinSum += inSum;
                    }
                }
                // With non-negative counts, total is zero only when nothing is recorded, so this
                // branch also guards the division below. For example, counts [1,0,0,0,1] give 12
                // points over 2 records, shown as "6.0".
                if (total == 0) {
                    moodStatisticHoler.averageLabel.setText("-");
                    moodStatisticHoler.averageUnitLabel.setVisibility(View.INVISIBLE);
                } else {
                    // The ".0" pattern forces exactly one decimal place. Since every score is at
                    // least 2, the average never drops below 2.
                    String formatedAverage = new DecimalFormat(".0").format(total * 1.0f / checkinSum);
                    moodStatisticHoler.averageLabel.setText(formatedAverage);
                    moodStatisticHoler.averageUnitLabel.setVisibility(View.VISIBLE);
                }
                if (checkinSum == 0) {
                    moodStatisticHoler.recordLabel.setText("-");
                    moodStatisticHoler.recordUnitLabel.setVisibility(View.INVISIBLE);
                } else {
                    moodStatisticHoler.recordLabel.setText("" + checkinSum);
                    moodStatisticHoler.recordUnitLabel.setVisibility(View.VISIBLE);
                }
                // The listener is replaced on every bind and opens HelpCenterActivity from the
                // adapter's context.
                moodStatisticHoler.helpButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, HelpCenterActivity.class);
                        context.startActivity(intent);
                    }
                });
                break;
            case TYPE_HabitStatisticCell:
                HabitStatisticHoler habitStatisticHoler = (HabitStatisticHoler)holder;
                habitStatisticHoler.documentHelpIcon.setColorFilter(ZMColorUtil.getResourcesColor(context, R.color.DefaultFontColor));
                habitStatisticHoler.drawView.habitCountsAry = habitCountsAry;
                habitStatisticHoler.drawView.invalidate();
                int totalCount = 0;
                // The record count is the list length, so it includes every entry, even one with
                // no flags set.
                int daySum = habitCountsAry.size();
                // Each entry is a bitmask over the five flags 1, 2, 4, 8 and 16, and each set flag
                // is worth 2 points. For example, [3, 16] gives 4 + 2 = 6 points over 2 entries,
                // shown as "3.0".
                for (int g = 0; g < habitCountsAry.size(); g++) {
                    int intvalue = habitCountsAry.get(g);
                    if ((intvalue & 1) != 0) { totalCount += 2; }
                    if ((intvalue & 2) != 0) { totalCount += 2; }
                    if ((intvalue & 8) != 0) { totalCount += 2; }
                    if ((intvalue & 4) != 0) { totalCount += 2; }
                    if ((intvalue & 16) != 0) { totalCount += 2; }
                }
                // A positive totalCount implies a non-empty list, so daySum is non-zero on the
                // division path.
                if (totalCount == 0) {
                    habitStatisticHoler.averageLabel.setText("-");
                    habitStatisticHoler.averageUnitLabel.setVisibility(View.INVISIBLE);
                } else {
                    String formatedAverage = new DecimalFormat(".0").format(totalCount * 1.0f / daySum);
                    habitStatisticHoler.averageLabel.setText(formatedAverage);
                    habitStatisticHoler.averageUnitLabel.setVisibility(View.VISIBLE);
                }
                // This check only matters when totalCount is zero. For an empty list, both labels
                // show "-" and both unit labels are hidden.
                if (daySum == 0) {
                    habitStatisticHoler.recordLabel.setText("-");
                    habitStatisticHoler.recordUnitLabel.setVisibility(View.INVISIBLE);
                } else {
                    habitStatisticHoler.recordLabel.setText("" + daySum);
                    habitStatisticHoler.recordUnitLabel.setVisibility(View.VISIBLE);
                }
                habitStatisticHoler.helpButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, HelpCenterActivity.class);
                        context.startActivity(intent);
                    }
                });
                break;
            case TYPE_WeatherStatisticCell:
                WeatherStatisticHoler weatherStatisticHoler = (WeatherStatisticHoler)holder;
                weatherStatisticHoler.documentHelpIcon.setColorFilter(ZMColorUtil.getResourcesColor(context, R.color.DefaultFontColor));
                weatherStatisticHoler.drawView.weatherCountAry = weatherCountsAry;
                weatherStatisticHoler.drawView.invalidate();
                // The weather row shows only the chart: the help icon and button are hidden and no
                // click listener is set.
                weatherStatisticHoler.documentHelpIcon.setVisibility(View.INVISIBLE);
                weatherStatisticHoler.helpButton.setVisibility(View.INVISIBLE);
                break;
        }
    }

    @Override
    public int getItemCount() {
        // Always three rows, one per statistic, whatever the lists contain.
        return 3;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == TYPE_MoodStatisticCell) {
            return TYPE_MoodStatisticCell;
        } else if (position == TYPE_HabitStatisticCell) {
            return TYPE_HabitStatisticCell;
        } else {
            return TYPE_WeatherStatisticCell;
        }
    }

    /**
     * A non-static inner class, so its constructor reads the enclosing adapter's moodCountsAry
     * directly. Its views are found by id in item_statistic_mood.
     */
    public class MoodStatisticHoler extends RecyclerView.ViewHolder {
        TextView averageUnitLabel;
        TextView recordUnitLabel;
        Button helpButton;
        TextView titleHeaderLabel;
        TextView averageLabel;
        TextView recordLabel;
        ImageView documentHelpIcon;
        MainStatisticsMoodCellContentDrawView drawView;

        public MoodStatisticHoler(View itemView) {
            super(itemView);
            averageUnitLabel = itemView.findViewById(R.id.statisticMoodItemAverageUnitLabel);
            recordUnitLabel = itemView.findViewById(R.id.statisticMoodItemRecordUnitLabel);
            helpButton = itemView.findViewById(R.id.statisticMoodItemHelpButton);
            titleHeaderLabel = itemView.findViewById(R.id.statisticMoodItemHeaderLabel);
            averageLabel = itemView.findViewById(R.id.statisticMoodItemAverageLabel);
            recordLabel = itemView.findViewById(R.id.statisticMoodItemRecordLabel);
            documentHelpIcon = itemView.findViewById(R.id.statisticMoodItemDocumentHelpIcon);
            drawView = itemView.findViewById(R.id.statisticMoodItemDrawView);
            // Gives the draw view the adapter's current list as soon as the holder exists. The
            // bind step assigns it again.
            drawView.moodCountsAry = moodCountsAry;
        }
    }

    /**
     * Mirrors the mood holder, with views found in item_statistic_habit and the habit draw view.
     */
    public class HabitStatisticHoler extends RecyclerView.ViewHolder {
        TextView averageUnitLabel;
        TextView recordUnitLabel;
        Button helpButton;
        TextView titleHeaderLabel;
        TextView averageLabel;
        TextView recordLabel;
        ImageView documentHelpIcon;
        MainStatisticsHabitCellContentDrawView drawView;

        public HabitStatisticHoler(View itemView) {
            super(itemView);
            averageUnitLabel = itemView.findViewById(R.id.statisticHabitItemAverageUnitLabel);
            recordUnitLabel = itemView.findViewById(R.id.statisticHabitItemRecordUnitLabel);
            helpButton = itemView.findViewById(R.id.statisticHabitItemHelpButton);
            titleHeaderLabel = itemView.findViewById(R.id.statisticHabitItemHeaderLabel);
            averageLabel = itemView.findViewById(R.id.statisticHabitItemAverageLabel);
            recordLabel = itemView.findViewById(R.id.statisticHabitItemRecordLabel);
            documentHelpIcon = itemView.findViewById(R.id.statisticHabitItemDocumentHelpIcon);
            drawView = itemView.findViewById(R.id.statisticHabitItemDrawView);
            // Gives the habit draw view the adapter's current list at creation; the bind step
            // replaces it with the then-current field.
            drawView.habitCountsAry = habitCountsAry;
        }
    }

    /**
     * Holds no average or record labels, since the weather row only draws its chart.
     */
    public class WeatherStatisticHoler extends RecyclerView.ViewHolder {
        Button helpButton;
        TextView titleHeaderLabel;
        ImageView documentHelpIcon;
        MainStatisticsWeatherCellContentDrawView drawView;

        public WeatherStatisticHoler(View itemView) {
            super(itemView);
            helpButton = itemView.findViewById(R.id.statisticWeatherItemHelpButton);
            titleHeaderLabel = itemView.findViewById(R.id.statisticWeatherItemHeaderLabel);
            documentHelpIcon = itemView.findViewById(R.id.statisticWeatherItemDocumentHelpIcon);
            drawView = itemView.findViewById(R.id.statisticWeatherItemDrawView);
            // Gives the weather draw view the adapter's current list at creation, so its ten-entry
            // precondition depends on weatherCountsAry.
            drawView.weatherCountAry = weatherCountsAry;
        }
    }
}
