/*
 * Tests the search screen over three stored March 2024 diaries. Typed text lists matching diaries
 * newest first, with a date, the text and a photo tip, and tapping a result opens it in the
 * editor. Clearing the text empties the list, and only the update notification makes an open
 * search run its query again.
 */
package com.ralsania.diarylite;

import static com.ralsania.diarylite.AppTestSupport.*;
import static org.junit.Assert.*;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralsania.diarylite.bean.NotificationResult;
import com.ralsania.diarylite.utility.ZMDate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

    /**
     * Two diaries share the character searched in the first test, and only the 5 March diary has a
     * photo key. Search is opened through the list's button with a null view.
     */
    private SearchActivity openSearch() {
        skipPrivacyPrompt();
        DiaryListActivity list = launchToList();
        storeDiary(new ZMDate(2024, 3, 5, 12, 0, 0), "去海边", "k1");
        storeDiary(new ZMDate(2024, 3, 10, 12, 0, 0), "看海");
        storeDiary(new ZMDate(2024, 3, 12, 12, 0, 0), "爬山");
        list.onSearchButtonClicked(null);
        return follow(list, SearchActivity.class);
    }

    private static RecyclerView type(SearchActivity s, String text) {
        ((TextView) s.findViewById(R.id.searchActivitySearchTextView)).setText(text);
        // The results are read only after a 300 ms idle, since the query runs after the text
        // change and not synchronously.
        idle(300);
        return s.findViewById(R.id.searchActivitySearchRecyclerView);
    }

    private static View row(RecyclerView rv, int i, int id) {
        return rv.findViewHolderForAdapterPosition(i).itemView.findViewById(id);
    }

    @Test
    public void typingListsMatchesNewestFirstAndTapOpensEditor() {
        SearchActivity s = openSearch();
        RecyclerView rv = type(s, "海");
        assertEquals(2, rv.getAdapter().getItemCount());
        // Newest first: 10 March comes before 5 March.
        String[] days = {"2024年3月10日 周日", "2024年3月5日 周二"};
        String[] texts = {"看海", "去海边"};
        // Only the 5 March diary has a photo key, so only its tip is visible.
        int[] tips = {View.INVISIBLE, View.VISIBLE};
        for (int i = 0; i < 2; i++) {
            assertEquals(days[i], ((TextView) row(rv, i, R.id.searchListItemDayLabel)).getText().toString());
            assertEquals(texts[i], ((TextView) row(rv, i, R.id.searchListItemDiaryContentLabel)).getText().toString());
            assertEquals(tips[i], row(rv, i, R.id.searchListItemImageTipView).getVisibility());
        }
        rv.findViewHolderForAdapterPosition(1).itemView.performClick();
        WriteDiaryActivity editor = follow(s, WriteDiaryActivity.class);
        assertEquals("去海边", ((TextView) editor.findViewById(R.id.writeDiaryActivityMainTextView)).getText().toString());
        assertEquals(5, editor.diaryDate.sDay());

        // Empty text gives no results rather than every diary.
        assertEquals(0, type(s, "").getAdapter().getItemCount());
    }

    @Test
    public void updateNotificationRerunsTheQuery() {
        SearchActivity s = openSearch();
        RecyclerView rv = type(s, "山");
        assertEquals(1, rv.getAdapter().getItemCount());
        // The new matching diary is not shown until a notification reruns the query, and a
        // notification with another name is ignored.
        storeDiary(new ZMDate(2024, 3, 1, 12, 0, 0), "山顶");
        s.onNotification(new NotificationResult("OtherNotification"));
        idle(300);
        assertEquals(1, rv.getAdapter().getItemCount());
        s.onNotification(new NotificationResult("UpdateMainVCUINotification"));
        idle(300);
        assertEquals(2, rv.getAdapter().getItemCount());
    }
}
