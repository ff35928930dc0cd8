/*
 * Shows a fixed list of help questions whose answers expand and collapse on tap. onCreate sets the
 * slide-in animation, a transparent status bar and a vertical list. It then calls loadHelpData,
 * which builds seven maps holding a title, an answer and an expan flag. loadHelpData hands them to
 * HelpCenterListAdapter and installs a listener that flips the tapped entry's flag. finish, also
 * reached from the back button, leaves with the matching slide-out animation.
 */
package com.ralsania.diarylite;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralsania.diarylite.adapter.HelpCenterListAdapter;
import com.ralsania.diarylite.utility.ZMScreenUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class HelpCenterActivity extends AppCompatActivity {

    private RecyclerView mainRecyclerView;
    /**
     * Rebuilt on each loadHelpData call; the click listener indexes it by adapter position, so its
     * order is the order of the rows.
     */
    public ArrayList<HashMap> helpAry;
    private HelpCenterListAdapter helpListAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Called before super.onCreate so the bottom-in animation becomes this activity's opening
        // transition while the previous screen stays still.
        overridePendingTransition(R.animator.activity_bottom_in, R.animator.activity_bottom_silent);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_helpcenter);
        getWindow().setStatusBarColor(Color.TRANSPARENT);
        ZMScreenUtil.setAndroidNativeLightStatusBar(this, true);

        mainRecyclerView = findViewById(R.id.helpCenterTableView);
        // Vertical and not reversed, so entries appear top to bottom in the order they are added
        // to helpAry.
        LinearLayoutManager mainRecyclerLayout = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        mainRecyclerView.setLayoutManager(mainRecyclerLayout);

        loadHelpData();

    }

    /**
     * Each entry is a raw HashMap keyed by title, answer and expan; expan is autoboxed to an
     * Integer and starts at 0, so every answer begins collapsed.
     */
    public void loadHelpData(){
        helpAry = new ArrayList<HashMap>();

        HashMap aHelpItem1 = new HashMap();
        aHelpItem1.put("title", "如何记录日记？");
        aHelpItem1.put("answer", "   点击主界面下方的'记'按钮即可进入写日记界面。\n   写日记界面顶部显示了日记所对应的日期，您可切换日期进行日记的记录（未来日期不可选中）。" +
                "\n   若某日期已经记录有日记，则写日记界面会显示出该日记的内容，您可对日记内容进行修改和添加，也可点击顶部日期区域，切换到其它日期写日记。" );
        aHelpItem1.put("expan",0);

        HashMap aHelpItem2 = new HashMap();
        aHelpItem2.put("title", "一天可以记录多篇日记吗？");
        aHelpItem2.put("answer", "    不能。\n    在小日记App，每天只允许记录一篇日记。某一天的日记记录后若想添加更多内容，只需点击进入该篇日记进行修改和补充即可。");
        aHelpItem2.put("expan",0);

        HashMap aHelpItem3 = new HashMap();
        aHelpItem3.put("title", "已记录的日记如何删除？");
        aHelpItem3.put("answer", "    每一段回忆都是珍贵的，小日记App原则上没有删除日记的功能，若非要删除某篇日记，则需要将该篇日记所有文字和照片内容清空，所有内容被清空后，对应日期恢复到未记日记状态。");
        aHelpItem3.put("expan",0);

        HashMap aHelpItem4 = new HashMap();
        aHelpItem4.put("title", "如何查阅写过的日记？");
        aHelpItem4.put("answer",  "   在设置界面顶部，可以看到当前已记录的日记篇数。\n   1.通过时间查找：在主界面下方有时间选择按钮，可选择想要查找日记的时间（以月份为单位，未来的时间不可查找），然后日记列表会跳转到对应的月份。" +
                "\n   2.通过搜索查找：点击主界面下方的搜索按钮，输入想查找的内容，即可进行搜索查找。");
        aHelpItem4.put("expan",0);

        HashMap aHelpItem5 = new HashMap();
        aHelpItem5.put("title", "'文件备份'是如何进行操作的？");
        aHelpItem5.put("answer",  "    '文件备份'即将数据文件通过分享的方式备份到其他应用，然后在需要的时候再将数据文件恢复到小日记。\n" +
                "    下面以微信收藏为例：\n" +
                "    备份：\n" +
                "    点击'文件备份'按钮后，在弹出的菜单中选择「微信」，然后选择「收藏」。这样数据文件(litediaryXXXX)就被添加到了微信收藏里面。\n" +
                "    恢复：\n" +
                "    在微信收藏里面找到数据文件(litediaryXXXX)，点击'用其他应用打开'按钮，在弹出的菜单中选择「拷贝到 小日记」，自动跳转到 小日记 后，会提示是否恢复备份，选择「恢复」即可。" );
        aHelpItem5.put("expan",0);

        HashMap aHelpItem6 = new HashMap();
        aHelpItem6.put("title", "什么是心情指数？");
        aHelpItem6.put("answer",  "    小日记会根据你每次记录的心情来进行计算，在时间段内获得一个衡量情绪状态的指数（超开心10分，开心8分，一般6分，不开心4分，糟透了2分）。\n" +
                "    心情指数越高，代表你这段时间内的情绪状态越好。即使这段时间心情欠佳也没关系，小日记会一直陪着你。时光静好，与君语...");
        aHelpItem6.put("expan",0);

        HashMap aHelpItem7 = new HashMap();
        aHelpItem7.put("title", "什么是习惯指数？");
        aHelpItem7.put("answer",  "\n    小日记会根据你每次记录的习惯来进行计算，在时间段内获得一个(健康)习惯状态的指数（一次记录中完成5个好习惯得10分，完成4个好习惯得8分...完成1个好习惯得2分）。\n" +
                "    习惯指数越高，代表你这段时间内的习惯保持得越好。希望你能保持好的习惯，小日记等不及看到一个更好的你。\n" );
        aHelpItem7.put("expan",0);

        // Add order fixes display order and the positions the listener receives: position 0 is the
        // question on how to write a diary.
        helpAry.add(aHelpItem1);
        helpAry.add(aHelpItem2);
        helpAry.add(aHelpItem3);
        helpAry.add(aHelpItem4);
        helpAry.add(aHelpItem5);
        helpAry.add(aHelpItem6);
        helpAry.add(aHelpItem7);

        helpListAdapter = new HelpCenterListAdapter(helpAry, this);

        helpListAdapter.setOnItemClickListener(new HelpCenterListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // item被点击了，切换展开状态
                HashMap theHelpItem = helpAry.get(position);
                // The cast unboxes the Integer stored under expan; a missing key or a non-Integer
                // value would throw here, so every entry has to set it.
                int expanState = (int)theHelpItem.get("expan");
                // (state + 1) % 2 toggles between the two values: 0 becomes 1, 1 becomes 0.
                theHelpItem.put("expan", (expanState+1)%2);
                helpAry.set(position, theHelpItem);
                // Rebinds every visible row, not only the tapped one.
                helpListAdapter.notifyDataSetChanged();
            }
        });

        // The adapter is attached after its listener is set, so the first tap already toggles.
        mainRecyclerView.setAdapter(helpListAdapter);


    }

    @Override
        public void finish() {
            super.finish();
            // Runs after super.finish so the bottom-out animation replaces the default close
            // transition, mirroring the bottom-in used on open.
            overridePendingTransition(R.animator.activity_bottom_silent, R.animator.activity_bottom_out);
        }

    /**
     * Takes a View so it fits the onClick handler signature; the view itself is ignored.
     */
    public void onBackButtonClicked(View view) {
        finish();
    }


}
