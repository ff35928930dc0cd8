/*
 * Robolectric tests for the help centre and the screens that lead to it. The first test checks
 * that the question list has seven rows and that tapping a row toggles its answer. The second
 * checks that the privacy page shows the policy text, and that the contact screen is declared and
 * starts. The third checks that the help button on the statistics mood row opens the help centre.
 */
package com.ralsania.diarylite;

import static com.ralsania.diarylite.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HelpCenterActivityTest {

    @Test
    public void questionsStartCollapsedAndTapTogglesTheAnswer() {
        HelpCenterActivity help = Robolectric.buildActivity(HelpCenterActivity.class).setup().get();
        idle(100);
        RecyclerView rv = help.findViewById(R.id.helpCenterTableView);
        // Seven questions are expected; the second one (adapter position 1) is used to check the
        // toggle.
        assertEquals(7, rv.getAdapter().getItemCount());
        String answer = (String) help.helpAry.get(1).get("answer");
        // Three passes check the states closed, open, closed: passes 0 and 1 click the row after
        // checking it, and pass 2 only checks. The row is looked up again on each pass because the
        // holder at position 1 may be rebound or replaced after a click.
        for (int tap = 0; tap < 3; tap++) {
            boolean open = tap == 1;
            View row = rv.findViewHolderForAdapterPosition(1).itemView;
            TextView sub = row.findViewById(R.id.helpCenterListItemSubLabel);
            // A collapsed row has an empty sub label of zero height and a visible arrow; an open
            // row shows the answer and hides the arrow.
            assertEquals(open ? answer : "", sub.getText().toString());
            assertEquals(open, sub.getHeight() > 0);
            assertEquals(open ? View.INVISIBLE : View.VISIBLE, row.findViewById(R.id.helpCenterListItemArrowIcon).getVisibility());
            // The question text at position 1 stays the same whether the row is open or closed.
            assertEquals("一天可以记录多篇日记吗？", ((TextView) row.findViewById(R.id.helpCenterListItemMainLabel)).getText().toString());
            if (tap < 2) {
                row.performClick();
                idle(100);
            }
        }
    }

    @Test
    public void privacyPageShowsPolicyAndContactUsOpens() throws Exception {
        PrivacyPolicyActivity page = Robolectric.buildActivity(PrivacyPolicyActivity.class).setup().get();
        TextView label = page.findViewById(R.id.privacyPolicyActivityContentLabel);
        assertSame(page.mainContentLabel, label);
        assertTrue(label.getText().toString().startsWith("【小日记开发团队】"));
        // getActivityInfo throws NameNotFoundException when ContactUsActivity is not declared in
        // the manifest, which fails the test through its throws clause.
        page.getPackageManager().getActivityInfo(new ComponentName(page, ContactUsActivity.class), 0);
        assertNotNull(Robolectric.buildActivity(ContactUsActivity.class).setup().get());
    }

    @Test
    public void statisticsHelpButtonOpensHelpCentre() {
        skipPrivacyPrompt();
        launchToList();
        StatisticsActivity stats = Robolectric.buildActivity(StatisticsActivity.class).setup().get();
        idle(100);
        stats.findViewById(R.id.statisticMoodItemHelpButton).performClick();
        // follow yields the HelpCenterActivity started by the click; finding its list proves it
        // was built with the help layout.
        assertNotNull(follow(stats, HelpCenterActivity.class).findViewById(R.id.helpCenterTableView));
    }
}
