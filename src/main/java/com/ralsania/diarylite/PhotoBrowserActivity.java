/*
 * Shows a swipeable pager of images whose paths come from the launching intent, with an "n/total"
 * label kept in step with the visible page. onCreate reads the path list and start index, then
 * updateUI builds a fresh adapter over photoPathAry and jumps to currentIndex. Page swipes and
 * deletions both write currentIndex and then refresh the label. A confirmed delete posts an event
 * with the index, shrinks the local list, and either rebuilds the pager or closes the screen when
 * no photo is left.
 */
package com.ralsania.diarylite;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.kongzue.dialog.interfaces.OnDialogButtonClickListener;
import com.kongzue.dialog.util.BaseDialog;
import com.kongzue.dialog.util.DialogSettings;
import com.kongzue.dialog.util.TextInfo;
import com.kongzue.dialog.v3.MessageDialog;
import com.ralsania.diarylite.adapter.PhotoBrowserPagerAdapter;
import com.ralsania.diarylite.bean.NotificationResult;
import com.ralsania.diarylite.utility.ZMScreenUtil;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class PhotoBrowserActivity extends AppCompatActivity {
    public TextView indexLabel;
    public ViewPager photoViewPager;

    /**
     * Path list handed to each new adapter; one entry is removed per confirmed delete.
     */
    public ArrayList<String> photoPathAry;

    public PhotoBrowserPagerAdapter photoViewPagerAdapter;

    /**
     * Zero-based position of the shown page; the label displays it plus one.
     */
    public int currentIndex;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Enter slide animation, paired with the reversed pair that finish applies on exit.
        overridePendingTransition(R.animator.activity_bottom_in, R.animator.activity_bottom_silent);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_browser);
        // 状态栏颜色设置
        getWindow().setStatusBarColor(Color.TRANSPARENT);
        ZMScreenUtil.setAndroidNativeLightStatusBar(this, true);
        // 底部索引文本
        indexLabel = findViewById(R.id.photoBrowserActivityBottomIndexLabel);
        // 图片显示区域
        photoViewPager = findViewById(R.id.photoBrowserActivityCenterViewPager);
        photoViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // Keeps the index in sync with swipes so a delete removes the photo the user is
                // looking at.
                currentIndex = i;
                updateIndexLabel();
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        // 图片数组获取
        photoPathAry = (ArrayList<String>)this.getIntent().getSerializableExtra("imagePath");
        // Falls back to the first photo when the caller passes no index.
        currentIndex = this.getIntent().getIntExtra("index", 0);
        // 加载并且显示
        updateUI();
    }

    // 图片显示加载
    public void updateUI() {
        photoViewPagerAdapter = new PhotoBrowserPagerAdapter(this, photoPathAry);
        photoViewPager.setAdapter(photoViewPagerAdapter);
        // Called after setAdapter so the pager has pages to select.
        photoViewPager.setCurrentItem(currentIndex);
        updateIndexLabel();
    }

    // 索引状态文字显示修改
    public void updateIndexLabel() {
        // An empty list gives a blank label instead of "1/0".
        if (photoPathAry.size() == 0) {
            indexLabel.setText("");
        } else {
            // For example, currentIndex 2 with 5 paths shows "3/5".
            indexLabel.setText((currentIndex + 1) + ("/" + photoPathAry.size()));
        }
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.animator.activity_bottom_silent, R.animator.activity_bottom_out);
    }

    // 返回按钮
    public void onBackButtonClicked(View v) {
        finish();
    }

    // 删除按钮
    public void onDeleteButtonClicked(View v) {
        // 弹窗设置
        DialogSettings.style = DialogSettings.STYLE.STYLE_MIUI;
        // DialogSettings fields are static, so this style and font also apply to dialogs shown
        // later elsewhere.
        DialogSettings.contentTextInfo = new TextInfo().setFontSize(18).setBold(true);
        MessageDialog.show(PhotoBrowserActivity.this, "提示", "删除这张照片吗？", "删除", "取消")
                .setOnCancelButtonClickListener(new OnDialogButtonClickListener() {
                    @Override
                    public boolean onClick(BaseDialog baseDialog, View v) {
                        return false;
                    }
                }).setOnOkButtonClickListener(new OnDialogButtonClickListener() {
            @Override
            public boolean onClick(BaseDialog baseDialog, View v) {
               // Posted before the removal, so receivers get the photo's position in the list as
               // it stood before the delete.
               EventBus.getDefault().post(new NotificationResult("PhotoBrowserDeleteImageNotification", currentIndex));
               photoPathAry.remove(currentIndex);
               // Deleting the last page steps back one: with 3 photos, deleting index 2 leaves
               // size 2, so the index becomes 1; deleting index 0 keeps 0, which now shows the
               // next photo.
               if (currentIndex == photoPathAry.size()) currentIndex--;
               if (photoPathAry.size() == 0) {finish();} else {updateUI();}
               return false;
            }
        });
    }
}
