/*
 * Shows a list of help questions whose answers expand inline, where each element of helpAry is a
 * map read on every bind. onBindViewHolder copies the title into the main label, then uses the
 * map's expan flag either to show the answer under it or to shrink the answer label away, toggling
 * the arrow icon to match. The adapter only reads the flag; row taps are passed by position to one
 * optional listener.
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
import com.ralsania.diarylite.utility.ZMColorUtil;
import com.ralsania.diarylite.utility.ZMScreenUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class HelpCenterListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Each map must hold a String under "title" and "answer" and an int under "expan"; a missing
     * or null "expan" fails when it is unboxed.
     */
    public ArrayList<HashMap> helpAry;
    public Context context;

    public interface OnItemClickListener{
        void onItemClick(int position);
    }

    private HelpCenterListAdapter.OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(HelpCenterListAdapter.OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public HelpCenterListAdapter(ArrayList<HashMap> dataAry, Context adapterContext){
        helpAry = dataAry;
        context = adapterContext;
    }

    public class HelpCenterListNormalHoler extends RecyclerView.ViewHolder {

        TextView mainLabel;
        TextView subLabel;
        ImageView arrowIcon;

        public HelpCenterListNormalHoler(View itemView) {
            super(itemView);

            mainLabel = itemView.findViewById(R.id.helpCenterListItemMainLabel);
            subLabel = itemView.findViewById(R.id.helpCenterListItemSubLabel);
            arrowIcon = itemView.findViewById(R.id.helpCenterListItemArrowIcon);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_helpcenterlist, parent, false);
        return new HelpCenterListNormalHoler(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {

        // The listener captures the bound position and is attached only when one is set before the
        // row is bound.
        if (onItemClickListener!=null){
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemClickListener.onItemClick(position);
                }
            });
        }

        HashMap item = helpAry.get(position);
        String title = (String) item.get("title");
        String answer = (String) item.get("answer");
        int expan = (int) item.get("expan");

        HelpCenterListNormalHoler holer = (HelpCenterListNormalHoler) holder;
        holer.mainLabel.setText(title);

        // An expan of 0 means collapsed and any other value means expanded. Both branches set
        // text, height, margins and arrow state, because a recycled holder keeps whatever the
        // previous row left there.
        if (expan == 0){
            holer.subLabel.setText(null);
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams)holer.subLabel.getLayoutParams();
            // Collapsed: no text, height 0 and a zero bottom margin; the side margins stay at
            // 16dp, the same as in the expanded state.
            layoutParams.height = 0;
            layoutParams.setMargins(ZMScreenUtil.dp2px(context,16), 0,
                    ZMScreenUtil.dp2px(context,16), 0);
            holer.subLabel.setLayoutParams(layoutParams);

            holer.arrowIcon.setImageResource(R.drawable.icon_more);
            holer.arrowIcon.setColorFilter(ZMColorUtil.getResourcesColor(context, R.color.DefaultFontColor));
            holer.arrowIcon.setVisibility(View.VISIBLE);
        }
        else {
            holer.subLabel.setText(answer);
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams)holer.subLabel.getLayoutParams();
            // Expanded: the label wraps the answer and gets a 12dp bottom margin below it, and the
            // arrow is hidden.
            layoutParams.height = ConstraintLayout.LayoutParams.WRAP_CONTENT;
            layoutParams.setMargins(ZMScreenUtil.dp2px(context,16), 0,
                    ZMScreenUtil.dp2px(context,16), ZMScreenUtil.dp2px(context, 12));
            holer.subLabel.setLayoutParams(layoutParams);

            holer.arrowIcon.setImageResource(R.drawable.icon_more);
            holer.arrowIcon.setColorFilter(ZMColorUtil.getResourcesColor(context, R.color.DefaultFontColor));
            holer.arrowIcon.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return helpAry.size();
    }
}
