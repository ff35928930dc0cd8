/*
 * Pages through full-screen photos in a ViewPager, one zoomable PhotoView for each path in
 * imagePathAry. Each page view is used as its own key: instantiateItem adds it to the container
 * and returns it, isViewFromObject matches by identity, and destroyItem removes that same view.
 */
package com.ralsania.diarylite.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.github.chrisbanes.photoview.PhotoView;
import com.ralsania.diarylite.R;
import com.ralsania.diarylite.utility.FileManagerTool;
import com.ralsania.diarylite.utility.ZMScreenUtil;

import java.util.ArrayList;

public class PhotoBrowserPagerAdapter extends PagerAdapter {

    public Context context;
    public ArrayList<String> imagePathAry;

    //数据源
    public PhotoBrowserPagerAdapter(Context context, ArrayList<String> source){
        this.context = context;
        this.imagePathAry = source;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position)
    {
        // Inflated with no parent because instantiateItem adds it to the container itself a few
        // lines below.
        View view = LayoutInflater.from(context).inflate(R.layout.page_item_photobrowser, null, false);
        PhotoView photoView = view.findViewById(R.id.photoBrowserPagerItemImgView);

        // Each path goes to decodeFile as is, so it must be a full file path. The photo is
        // decoded no larger than needed for the screen's width.
        Bitmap img = FileManagerTool.decodeImageFile(imagePathAry.get(position), ZMScreenUtil.getScreenWidthPix(context));
        photoView.setImageBitmap(img);

        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object)
    {
        container.removeView((View) object);
    }

    @Override
    public int getCount()
    {
        // The page count follows the list; after changing it the caller must call
        // notifyDataSetChanged for the ViewPager to pick up the change.
        return imagePathAry.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object)
    {
        return (view == object);
    }
}
