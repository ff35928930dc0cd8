/*
 * Binds a list of diary days to RecyclerView rows, where each element of diaryAry is either an
 * SLMoment, drawn as a written entry, or a ZMDate, drawn as an empty day. getItemViewType decides
 * whether a position is the footer, onCreateViewHolder inflates a row or reuses the single footer
 * view, and onBindViewHolder skips the footer and hands every other row to
 * DiaryViewHolder.updateUI. setFooterView triggers a full rebind so view types are recomputed, and
 * row taps go to one optional listener.
 */
package com.ralsania.diarylite.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.ralsania.diarylite.R;
import com.ralsania.diarylite.global.ZMThemeManager;
import com.ralsania.diarylite.utility.SLMoment;
import com.ralsania.diarylite.utility.ZMDate;

import java.util.ArrayList;
import java.util.Date;

public class DiaryListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Held by reference, not copied; each element must be an SLMoment or a ZMDate, since updateUI
     * casts anything that is not an SLMoment to ZMDate.
     */
    public ArrayList diaryAry;
    public Context context;

    public static final int TYPE_NORMAL = 0;
    public static final int TYPE_FOOTER = 1;
    /**
     * The one footer view; while it is null, every position is TYPE_NORMAL.
     */
    private View mFooterView;

    public interface OnItemClickListener{
        void onItemClick(int position);
    }

    private DiaryListAdapter.OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(DiaryListAdapter.OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public DiaryListAdapter(ArrayList dataAry,Context adapterContext){
        diaryAry = dataAry;
        context = adapterContext;
    }

    public class DiaryViewHolder extends RecyclerView.ViewHolder {

        public TextView weekLabel;
        public TextView dayLabel;
        public TextView contentLabel;
        public TextView emptyLabel;
        public ConstraintLayout bgView;

        public ImageView imageTip1;
        public ImageView imageTip2;

        public DiaryViewHolder(@NonNull View itemView) {

            super(itemView);

            // A footer holder keeps all its fields null, which is harmless only because
            // onBindViewHolder returns before calling updateUI on a footer position.
            if (itemView == mFooterView){
                return;
            }
            else {
                this.weekLabel = itemView.findViewById(R.id.diaryListItem_WeekLabel);
                this.dayLabel = itemView.findViewById(R.id.diaryListItem_DayLabel);
                this.contentLabel = itemView.findViewById(R.id.diaryListItem_ContentLabel);
                this.emptyLabel = itemView.findViewById(R.id.diaryListItem_EmptyLabel);
                this.bgView = itemView.findViewById(R.id.diaryListItem_BgView);
                this.imageTip1 = itemView.findViewById(R.id.imageTipView1);
                this.imageTip2 = itemView.findViewById(R.id.imageTipView2);
            }
        }

        public void updateUI(int position) {

            // A fresh theme manager is loaded from the context on each bind, so a changed font
            // size takes effect the next time a row is bound.
            ZMThemeManager themeManager = new ZMThemeManager();
            themeManager.loadThemeData(context);

            Object itemModel = diaryAry.get(position);
            if (itemModel instanceof SLMoment) {

                SLMoment moment = (SLMoment) itemModel;
                ZMDate zmDate = new ZMDate(new Date(moment.timestamp));
                this.weekLabel.setText(zmDate.simpleWeekStr());
                this.dayLabel.setText("" + zmDate.sDay());

                // An empty content string shows a dash instead of a blank label.
                if (moment.content.length() == 0) {
                    this.contentLabel.setText("-");
                } else {
                    this.contentLabel.setText(moment.content);
                }
                
                this.emptyLabel.setVisibility(View.INVISIBLE);
                this.bgView.setVisibility(View.VISIBLE);

                // Both tip icons follow one rule: visible when the moment has at least one image
                // path, hidden when it has none.
                if (moment.imgsPathAry.size() == 0) {
                    this.imageTip1.setVisibility(View.INVISIBLE);
                    this.imageTip2.setVisibility(View.INVISIBLE);
                }
                else {
                    this.imageTip1.setVisibility(View.VISIBLE);
                    this.imageTip2.setVisibility(View.VISIBLE);
                }
                
                this.contentLabel.setTextSize(themeManager.themeFontSize(16));

            } else {

                // Any element that is not an SLMoment lands here and is cast to ZMDate; the row
                // shows the date with the empty label visible and the background hidden.
                ZMDate zmDate = (ZMDate) itemModel;
                this.weekLabel.setText(zmDate.simpleWeekStr());
                this.dayLabel.setText("" + zmDate.sDay());
                this.contentLabel.setText("-");
                this.emptyLabel.setVisibility(View.VISIBLE);
                this.bgView.setVisibility(View.INVISIBLE);

                this.emptyLabel.setTextSize(themeManager.themeFontSize(16));
            }
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // The footer holder is returned only when a footer exists and the requested type is
        // TYPE_FOOTER; otherwise a new row is inflated without attaching it, leaving that to
        // RecyclerView.
        if (mFooterView != null && viewType == TYPE_FOOTER) {
            return new DiaryViewHolder(mFooterView);
        }
        else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_diarylist, parent, false);
            return new DiaryViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {

        if (getItemViewType(position) == TYPE_FOOTER){
            return;
        } else {
            ((DiaryViewHolder)holder).updateUI(position);
            if (onItemClickListener!=null){
                // The click handler captures the position at bind time, and it is attached only if
                // a listener was already set when the row was bound.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onItemClickListener.onItemClick(position);
                    }
                });
            }
        }
    }

    @Override
    public int getItemCount() {
        // The count comes only from diaryAry, so with a footer set the footer occupies the last
        // data position rather than an extra one.
        return diaryAry.size();
    }

    @Override
    public int getItemViewType(int position) {

        if (mFooterView == null){
            return TYPE_NORMAL;
        }

        // Example: with five elements and a footer set, getItemCount is 5, so position 4 is
        // TYPE_FOOTER and positions 0 to 3 are normal rows.
        if (position == getItemCount()-1){//最后一个item设置为footerView
            return TYPE_FOOTER;
        }else{
            return TYPE_NORMAL;
        }
    }

    public View getFooterView() {
        return mFooterView;
    }

    public void setFooterView(View footerView) {
        // Passing null removes the footer; notifyDataSetChanged makes RecyclerView rebind all rows
        // and ask for their view types again.
        mFooterView = footerView;
        notifyDataSetChanged();
    }
}
