/*
 * Shows every diary entry that has at least one photo in a two-column grid and opens the tapped
 * one in WriteDiaryActivity. loadData reads all moments through the database helper kept on
 * AppManager and drops those without images. It then builds a new adapter and click listener over
 * the filtered list. onRestart repeats this so changes made in the editor show on return.
 */
package com.ralsania.diarylite;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralsania.diarylite.adapter.ImageWallListAdapter;
import com.ralsania.diarylite.global.AppManager;
import com.ralsania.diarylite.utility.SLMoment;
import com.ralsania.diarylite.utility.ZMDate;
import com.ralsania.diarylite.utility.ZMScreenUtil;

import java.util.ArrayList;
import java.util.Date;

public class ImageWallActivity extends AppCompatActivity {

    private RecyclerView imageWallRecyclerView;
    private ImageWallListAdapter imageWallListAdapter;
    /**
     * After loadData it holds only moments with images, so adapter positions index straight into
     * it.
     */
    public ArrayList<SLMoment> momentAry;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        overridePendingTransition(R.animator.activity_bottom_in, R.animator.activity_bottom_silent);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_wall);
        getWindow().setStatusBarColor(Color.TRANSPARENT);
        ZMScreenUtil.setAndroidNativeLightStatusBar(this, true);

        imageWallRecyclerView = findViewById(R.id.imageWallActivityMainRecyclerView);
        GridLayoutManager mainRecyclerLayout = new GridLayoutManager(this, 2);
        imageWallRecyclerView.setLayoutManager(mainRecyclerLayout);

        loadData();


    }

    public void loadData(){
        AppManager appManager = (AppManager)this.getApplication();
        momentAry = appManager.getDatabaseHelper().allMomentsInDB();

        // 只保留带图片的日记
        for (int i = momentAry.size() - 1; i >= 0; i--){
            // Walking from the end means remove(i) only shifts items already checked; a forward
            // loop over [A, B], both without images, would remove A, shift B to index 0 and skip
            // it.
            SLMoment aMoment = momentAry.get(i);
            // An empty imgsPathAry means the entry has no photo; a null list would throw here.
            if (aMoment.imgsPathAry.size() == 0) {
                momentAry.remove(i);
            }
        }

        // A fresh adapter is made on every call, so the listener below is set again each time.
        imageWallListAdapter = new ImageWallListAdapter(momentAry, this);

        imageWallRecyclerView.setAdapter(imageWallListAdapter);

        imageWallListAdapter.setOnItemClickListener(new ImageWallListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // item被点击了
                Intent detailDiaryIntent = new Intent(ImageWallActivity.this, WriteDiaryActivity.class);
                SLMoment diary = momentAry.get(position);
                // new Date(long) reads timestamp as milliseconds since the epoch; both extras go
                // through putExtra, so ZMDate and SLMoment must be Serializable or Parcelable.
                ZMDate date = new ZMDate(new Date(diary.timestamp));
                detailDiaryIntent.putExtra("date",date);//日记对应的日期
                detailDiaryIntent.putExtra("diary", diary);
                startActivity(detailDiaryIntent);
            }
        });

    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Reloads on return from WriteDiaryActivity, so entries whose photos were added or cleared
        // appear or vanish.
        loadData();
    }

    @Override
    public void finish() {
        super.finish();
        // Same exit animation as the other bottom-sheet style screens: the previous screen stays
        // still while this one slides out.
        overridePendingTransition(R.animator.activity_bottom_silent, R.animator.activity_bottom_out);
    }

    public void onBackButtonClicked(View view) {
        finish();
    }
}
