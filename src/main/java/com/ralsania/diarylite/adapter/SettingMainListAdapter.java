/*
 * Supplies the settings screen list: seven fixed rows, where row 0 shows diary statistics, row 3
 * holds a five-step font size selector and the other rows are labelled entries with an arrow icon.
 * getItemViewType maps each position to one of three layouts, onCreateViewHolder inflates the
 * matching holder, and onBindViewHolder fills it by position, loading the saved theme each time to
 * size the text. Counts come from the database helper reached through the hosting Activity's
 * application. Changing the font size saves the theme, rebinds every row and posts a
 * NotificationResult on the default EventBus.
 */
package com.ralsania.diarylite.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralsania.diarylite.R;
import com.ralsania.diarylite.bean.NotificationResult;
import com.ralsania.diarylite.customview.SegmentedGroup;
import com.ralsania.diarylite.global.AppManager;
import com.ralsania.diarylite.global.ZMThemeManager;
import com.ralsania.diarylite.utility.ZMColorUtil;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class SettingMainListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Must be an Activity whose Application is an AppManager, because rows 0 and 1 cast it that
     * way to reach the database helper. The theme is also loaded from and saved to this context.
     */
    public Context context;

    /**
     * View type ids returned by getItemViewType and switched on in onCreateViewHolder. They name
     * layout kinds, not positions.
     */
    public static final int TYPE_TOPSTATISTIC = 0;
    public static final int TYPE_NORMAL = 1;
    public static final int TYPE_FontSize = 2;

    /**
     * Read at bind time, so setting it after rows are bound only takes effect once they are bound
     * again.
     */
    private OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public SettingMainListAdapter(Context context) {
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case TYPE_TOPSTATISTIC: {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_settinglist_topstatistic, parent, false);
                return new TopStatisticHoler(view);
            }
            case TYPE_NORMAL: {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_settinglist_normal, parent, false);
                return new SettingListNormalHoler(view);
            }
            case TYPE_FontSize: {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_settinglist_fontsize, parent, false);
                return new SettingListFontSizeHoler(view);
            }
            // Not reached while getItemViewType returns only the three constants above.
            default: {
                return null;
            }
        }
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // The position is captured when the row is bound, so a click reports the index from that
        // bind. Every row, including the font size row, gets the same handler.
        if (onItemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemClickListener.onItemClick(position);
                }
            });
        }
        // Rows are chosen by fixed position, matching getItemViewType and the count of seven, so
        // each cast below fits the holder that position was given. A fresh ZMThemeManager is
        // loaded on every bind, so text sizes follow the latest saved theme.
        switch (position) {
            case 0: {
                //导航栏统计
                ZMThemeManager themeManager = new ZMThemeManager();
                themeManager.loadThemeData(context);
                TopStatisticHoler currentHoler = (TopStatisticHoler) holder;
                currentHoler.statisticIcon.setColorFilter(ZMColorUtil.getResourcesColor(this.context, R.color.DefaultThemeTintColor));
                // Read on every bind, so the header count refreshes whenever the list is rebound.
                int totalCount = ((AppManager) ((Activity) context).getApplication()).getDatabaseHelper().allMomentsCountInDB();
                currentHoler.countLabel.setText("已记录" + totalCount + "篇日记");

                currentHoler.countLabel.setTextSize(themeManager.themeFontSize(17));
                currentHoler.statisticHeaderLabel.setTextSize(themeManager.themeFontSize(15));

                break;
            }
            case 1: {
                //照片墙
                ZMThemeManager themeManager = new ZMThemeManager();
                themeManager.loadThemeData(context);
                SettingListNormalHoler currentHoler = (SettingListNormalHoler) holder;
                currentHoler.mainLabel.setText("照片墙");
                currentHoler.mainLabel.setTextSize(themeManager.themeFontSize(16));
                currentHoler.moreIcon.setColorFilter(ZMColorUtil.getResourcesColor(this.context, R.color.DefaultFontColor));
                // Loads the full image list only to show how many there are.
                ArrayList imageArray = ((AppManager) ((Activity) context).getApplication()).getDatabaseHelper().allImagesInDB();
                currentHoler.subLabel.setText(imageArray.size() + "张照片");
                break;
            }
            case 2: {
                //备份与恢复
                ZMThemeManager themeManager = new ZMThemeManager();
                themeManager.loadThemeData(context);
                SettingListNormalHoler currentHoler = (SettingListNormalHoler) holder;
                currentHoler.mainLabel.setText("备份与恢复");
                currentHoler.mainLabel.setTextSize(themeManager.themeFontSize(16));
                currentHoler.moreIcon.setColorFilter(ZMColorUtil.getResourcesColor(this.context, R.color.DefaultFontColor));
                currentHoler.subLabel.setText("");
                break;
            }
            case 3: {
                //字体大小
                ZMThemeManager themeManager = new ZMThemeManager();
                themeManager.loadThemeData(context);
                SettingListFontSizeHoler currentHoler = (SettingListFontSizeHoler) holder;
                currentHoler.mainLabel.setText("字体大小");
                currentHoler.mainLabel.setTextSize(themeManager.themeFontSize(16));
                // fontWeight is offset by 2 to pick a segment: a weight of -2 selects child 0, 0
                // selects child 2 and 2 selects child 4.
                RadioButton checkedButton = (RadioButton) currentHoler.segmentedGroup.getChildAt(themeManager.fontWeight + 2);
                currentHoler.segmentedGroup.check(checkedButton.getId());

                // Kept so the listener can turn a checked id back into a segment index.
                final int firstSegmentButtonId = currentHoler.segmentedGroup.getChildAt(0).getId();

                // Set after check() above, so restoring the saved choice does not pass through
                // this new listener.
                currentHoler.segmentedGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                        ZMThemeManager themeManager = new ZMThemeManager();
                        themeManager.loadThemeData(context);
                        // The segment index is the checked id's offset from the first child's id,
                        // taken modulo 5. For example, an id three above the first gives pos 3,
                        // and pos 3 gives a font weight of 1.
                        int pos = (checkedId - firstSegmentButtonId) % 5;
                        themeManager.fontWeight = pos - 2;
                        // Saved before notifyDataSetChanged, so every rebound row loads the new
                        // weight when it reads the theme.
                        themeManager.saveThemeData(context);
                        notifyDataSetChanged();
                        //发送更新UI的广播通知
                        EventBus.getDefault().post(new NotificationResult("UpdateMainVCUINotification"));
                    }
                });
                break;
            }
            case 4: {
                //帮助手册
                ZMThemeManager themeManager = new ZMThemeManager();
                themeManager.loadThemeData(context);
                SettingListNormalHoler currentHoler = (SettingListNormalHoler) holder;
                currentHoler.mainLabel.setText("帮助手册");
                currentHoler.mainLabel.setTextSize(themeManager.themeFontSize(16));
                currentHoler.moreIcon.setColorFilter(ZMColorUtil.getResourcesColor(this.context, R.color.DefaultFontColor));
                currentHoler.subLabel.setText("");
                break;
            }
            case 5: {
                //联系我们
                ZMThemeManager themeManager = new ZMThemeManager();
                themeManager.loadThemeData(context);
                SettingListNormalHoler currentHoler = (SettingListNormalHoler) holder;
                currentHoler.mainLabel.setText("联系我们");
                currentHoler.mainLabel.setTextSize(themeManager.themeFontSize(16));
                currentHoler.moreIcon.setColorFilter(ZMColorUtil.getResourcesColor(this.context, R.color.DefaultFontColor));
                currentHoler.subLabel.setText("");
                break;
            }
            case 6: {
                //隐私政策
                ZMThemeManager themeManager = new ZMThemeManager();
                themeManager.loadThemeData(context);
                SettingListNormalHoler currentHoler = (SettingListNormalHoler) holder;
                currentHoler.mainLabel.setText("隐私政策");
                currentHoler.mainLabel.setTextSize(themeManager.themeFontSize(16));
                currentHoler.moreIcon.setColorFilter(ZMColorUtil.getResourcesColor(this.context, R.color.DefaultFontColor));
                currentHoler.subLabel.setText("");
                break;
            }
            default: {
                break;
            }
        }
    }

    @Override
    public int getItemCount() {
        // Fixed row count that has to stay in step with the cases in onBindViewHolder and the
        // positions in getItemViewType.
        return 7;
    }

    @Override
    public int getItemViewType(int position) {
        // Positions 0 and 3 get their own layouts, and positions 1, 2, 4, 5 and 6 share the normal
        // layout.
        if (position == 0) {
            return TYPE_TOPSTATISTIC;
        } else if (position == 3) {
            return TYPE_FontSize;
        } else {
            return TYPE_NORMAL;
        }
    }

    /**
     * Views of the statistics header row, looked up once when the holder is created and reused
     * across binds.
     */
    public class TopStatisticHoler extends RecyclerView.ViewHolder {
        TextView countLabel;
        TextView statisticHeaderLabel;
        ImageView statisticIcon;

        public TopStatisticHoler(View itemView) {
            super(itemView);
            this.countLabel = itemView.findViewById(R.id.settingListTopCountLabel);
            this.statisticHeaderLabel = itemView.findViewById(R.id.settingListTopStatisticHeaderLabel);
            this.statisticIcon = itemView.findViewById(R.id.settingListTopStatisticIcon);
        }
    }

    public class SettingListNormalHoler extends RecyclerView.ViewHolder {
        TextView mainLabel;
        TextView subLabel;
        ImageView moreIcon;

        public SettingListNormalHoler(View itemView) {
            super(itemView);
            this.mainLabel = itemView.findViewById(R.id.settingListNormalItemMainLabel);
            this.subLabel = itemView.findViewById(R.id.settingListNormalItemSubLabel);
            this.moreIcon = itemView.findViewById(R.id.settingListNormalItemMoreIcon);
        }
    }

    /**
     * Views of the font size row. The segmented group's children are the five size buttons,
     * indexed 0 to 4 in onBindViewHolder.
     */
    public class SettingListFontSizeHoler extends RecyclerView.ViewHolder {
        TextView mainLabel;
        SegmentedGroup segmentedGroup;

        public SettingListFontSizeHoler(View itemView) {
            super(itemView);
            this.mainLabel = itemView.findViewById(R.id.settingListFontSizeItemMainLabel);
            this.segmentedGroup = itemView.findViewById(R.id.settingListFontSizeItemSegmentGroup);
        }
    }
}
