/*
 * Lays out diary entries that carry photos as tiles, each showing the entry's month and year, its
 * day, and its first photo as a cover. onBindViewHolder builds the labels from the moment's
 * createDate through ZMDate. It then resolves the first image name against the app's image folder
 * and decodes it for the tile. Taps are reported by position to one optional listener.
 */
package com.ralsania.diarylite.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ralsania.diarylite.R;
import com.ralsania.diarylite.utility.FileManagerTool;
import com.ralsania.diarylite.utility.SLMoment;
import com.ralsania.diarylite.utility.ZMDate;
import com.ralsania.diarylite.utility.ZMScreenUtil;

import java.io.File;
import java.util.ArrayList;

public class ImageWallListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Every moment must have at least one image path, since binding reads imgsPathAry.get(0).
     */
    public ArrayList<SLMoment> momentAry;
    public Context context;

    public interface OnItemClickListener{
        void onItemClick(int position);
    }

    private ImageWallListAdapter.OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(ImageWallListAdapter.OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public ImageWallListAdapter(ArrayList<SLMoment> dataAry, Context adapterContext){
        momentAry = dataAry;
        context = adapterContext;
    }

    public class ImageWallHoler extends RecyclerView.ViewHolder {

        TextView monthLabel;
        TextView dayLabel;
        ImageView coverIcon;

        public ImageWallHoler(View itemView) {
            super(itemView);

            monthLabel = itemView.findViewById(R.id.imageWallListItemMonthLabel);
            dayLabel = itemView.findViewById(R.id.imageWallListItemDayLabel);
            coverIcon = itemView.findViewById(R.id.imageWallListItemCoverIcon);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_imagewalllist, parent, false);
        return new ImageWallHoler(view);

    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {

        // The click handler keeps the position from bind time and is attached only when a listener
        // was set before the row was bound.
        if (onItemClickListener!=null){
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemClickListener.onItemClick(position);
                }
            });
        }

        ImageWallHoler holer = (ImageWallHoler) holder;
        SLMoment moment = momentAry.get(position);
        ZMDate zmDate = new ZMDate(moment.createDate);
        String monthStr = zmDate.simpleMonthStr();
        String yearStr = ZMDate.zmStringFromDate(zmDate.date, "yyyy");
        // The month label is the month string, a full-width comma, then the four-digit year.
        holer.monthLabel.setText(monthStr+"，"+yearStr);
        holer.dayLabel.setText(""+zmDate.sDay());

        // Image names are stored relative to the image folder from FileManagerTool, so the folder
        // and a separator are prefixed to get a full path.
        String filePath = FileManagerTool.accountHouseKeeperImgsPath(context) + File.separator + moment.imgsPathAry.get(0);
        File file = new File(filePath);
        // When the file is missing, coverIcon is cleared, so a recycled tile shows no other picture.
        holer.coverIcon.setImageDrawable(null);
        if (file.exists()){

            // The file is decoded on the bind call, no larger than needed for a tile half the
            // screen wide. If decoding fails, the result is null and the view is cleared.
            Bitmap img = FileManagerTool.decodeImageFile(filePath, ZMScreenUtil.getScreenWidthPix(context) / 2);
            // CENTER_CROP fills the tile and trims the overflow instead of leaving bars around a
            // photo whose shape differs from the tile's.
            holer.coverIcon.setScaleType(ImageView.ScaleType.CENTER_CROP);
            holer.coverIcon.setImageBitmap(img);
        }
    }

    @Override
    public int getItemCount() {
        return momentAry.size();
    }
}
