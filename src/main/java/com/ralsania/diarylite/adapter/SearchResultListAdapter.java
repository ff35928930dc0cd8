/*
 * Lists diary entries found by a search, one row per SLMoment showing its full content, its date
 * and weekday, and an icon when the entry has photos. onBindViewHolder reads the moment at the
 * position and fills all three views each time, so a recycled row never keeps values from its
 * previous entry. Taps are reported by position to one optional listener.
 */
package com.ralsania.diarylite.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ralsania.diarylite.R;
import com.ralsania.diarylite.utility.SLMoment;
import com.ralsania.diarylite.utility.ZMDate;

import java.util.ArrayList;

public class SearchResultListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public ArrayList<SLMoment> diaryAry;
    public Context context;

    public interface OnItemClickListener{
        void onItemClick(int position);
    }

    private SearchResultListAdapter.OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(SearchResultListAdapter.OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public SearchResultListAdapter(ArrayList<SLMoment> dataAry, Context adapterContext){
        diaryAry = dataAry;
        context = adapterContext;
    }

    public ArrayList<SLMoment> getDiaryAry() {
        return diaryAry;
    }

    /**
     * Swaps the list reference without notifying RecyclerView, so the caller must call a notify
     * method afterwards for the rows to change.
     */
    public void setDiaryAry(ArrayList<SLMoment> diaryAry) {
        this.diaryAry = diaryAry;
    }

    public class SearchResultListHolder extends RecyclerView.ViewHolder {

        ImageView imageTipView;
        TextView dayLabel;
        TextView diaryContentLabel;

        public SearchResultListHolder(View itemView) {
            super(itemView);

            imageTipView = itemView.findViewById(R.id.searchListItemImageTipView);
            dayLabel = itemView.findViewById(R.id.searchListItemDayLabel);
            diaryContentLabel = itemView.findViewById(R.id.searchListItemDiaryContentLabel);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_searchlist, parent, false);
        return new SearchResultListHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {

        // The handler captures the position as bound; a listener set later reaches rows only after
        // they are bound again.
        if (onItemClickListener!=null){
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemClickListener.onItemClick(position);
                }
            });
        }

        SLMoment model = diaryAry.get(position);
        SearchResultListHolder holder1 = (SearchResultListHolder) holder;
        holder1.diaryContentLabel.setText(model.content);

        ZMDate zmDate = new ZMDate(model.createDate);
        // The date is formatted as year, month and day with Chinese unit characters and a trailing
        // space, and the weekday string is appended right after that space.
        String dateStr = ZMDate.zmStringFromDate(zmDate.date, "yyyy年M月d日 ");
        String weekyDayStr = zmDate.simpleWeekStr();

        holder1.dayLabel.setText(dateStr+weekyDayStr);

        // The photo icon is shown when the moment has at least one image path and hidden when it
        // has none.
        if (model.imgsPathAry.size() == 0){
            holder1.imageTipView.setVisibility(View.INVISIBLE);
        }
        else {
            holder1.imageTipView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return diaryAry.size();
    }
}
