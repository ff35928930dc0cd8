/*
 * Settings menu: a vertical list from SettingMainListAdapter whose row positions are mapped to
 * actions in initView. Most rows open another activity. Position 5 shows a one-button contact
 * dialog, and positions without a case, such as 3, do nothing. Opening and closing use the same
 * bottom slide animations as the photo and search screens.
 */
package com.ralsania.diarylite;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.kongzue.dialog.interfaces.OnDialogButtonClickListener;
import com.kongzue.dialog.util.BaseDialog;
import com.kongzue.dialog.v3.MessageDialog;
import com.ralsania.diarylite.adapter.SettingMainListAdapter;
import com.ralsania.diarylite.utility.ZMScreenUtil;

public class SettingActivity extends AppCompatActivity {
    private RecyclerView settingMainRecyclerView;
    private SettingMainListAdapter settingListAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Enter animation set before super, mirrored by the exit pair in finish.
        overridePendingTransition(R.animator.activity_bottom_in, R.animator.activity_bottom_silent);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        // 状态栏颜色设置
        getWindow().setStatusBarColor(Color.TRANSPARENT);
        ZMScreenUtil.setAndroidNativeLightStatusBar(this, true);

        settingMainRecyclerView = findViewById(R.id.settingMainTableView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        // The layout manager is in place before initView attaches the adapter.
        settingMainRecyclerView.setLayoutManager(layoutManager);
        initView();


    }

    private void initView() {
        // Only the position number links a row to its action, so the adapter's row order must
        // match the switch cases below.
        settingListAdapter = new SettingMainListAdapter(this);
        settingMainRecyclerView.setAdapter(settingListAdapter);
        settingListAdapter.setOnItemClickListener(new SettingMainListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Hardcoded positions: reordering or inserting rows in the adapter means
                // renumbering these cases.
                switch (position) {
                    case 0: // 统计
                    {
                        Intent intent = new Intent(SettingActivity.this, StatisticsActivity.class);
                        SettingActivity.this.startActivity(intent);
                        break;
                    }
                    case 1: // 图片墙
                    {
                        Intent intent = new Intent(SettingActivity.this, ImageWallActivity.class);
                        SettingActivity.this.startActivity(intent);
                        break;
                    }
                    case 2: // 同步
                    {
                        Intent intent = new Intent(SettingActivity.this, SyncCenterActivity.class);
                        SettingActivity.this.startActivity(intent);
                        break;
                    }
                    // There is no case 3, so that row falls through to default and does nothing.
                    case 4: // 帮助中心
                    {
                        Intent intent = new Intent(SettingActivity.this, HelpCenterActivity.class);
                        SettingActivity.this.startActivity(intent);
                        break;
                    }
                    case 5: // 联系我们
                    {
                        // 弹窗设置
                        MessageDialog.show(SettingActivity.this, "联系我们", "您可以通过邮箱 contact@mail.example 来与我们进行联系，我们将第一时间进行反馈。", "知道了")
                                .setOnCancelButtonClickListener(new OnDialogButtonClickListener() {
                                    @Override
                                    public boolean onClick(BaseDialog baseDialog, View v) {
                                        return false;
                                    }
                                }).setOnOkButtonClickListener(new OnDialogButtonClickListener() {
                            @Override
                            public boolean onClick(BaseDialog baseDialog, View v) {
                                return false;
                            }
                        });
                        break;
                    }
                    case 6: // 隐私政策
                    {
                        Intent intent = new Intent(SettingActivity.this, PrivacyPolicyActivity.class);
                        SettingActivity.this.startActivity(intent);
                        break;
                    }
                    // Catches every position not listed above, including 3 and any beyond 6.
                    default:
                        break;
                }
            }
        });
    }

    @Override
    public void finish() {
        super.finish();
        // Exit animation applied after super.finish, reversing the enter pair from onCreate.
        overridePendingTransition(R.animator.activity_bottom_silent, R.animator.activity_bottom_out);
    }

    // 返回按钮点击
    public void onBackButtonClicked(View v) {
        // Goes through finish so the slide-out animation also plays for the on-screen back button.
        finish();
    }
}
