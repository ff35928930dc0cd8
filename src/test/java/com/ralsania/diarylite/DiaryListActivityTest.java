/*
 * Robolectric tests of the diary list screen, driven as a user would. They launch through
 * MainActivity, scroll the RecyclerView of a month's days, drag the refresh layout to step between
 * months, choose a month in the picker overlay, and tap rows and buttons that start the editor,
 * search or privacy policy. The list field is set by launch and read by every helper, so launch or
 * open must run first. Expected counts come from the current date: the current month shows a row
 * for each day up to today plus a footer, and an earlier month shows a row for each of its days.
 */
package com.ralsania.diarylite;

import static com.ralsania.diarylite.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralsania.diarylite.adapter.DiaryListAdapter;
import com.ralsania.diarylite.customview.PrivacyDialog;
import com.ralsania.diarylite.utility.SLMoment;
import com.ralsania.diarylite.utility.ZMDate;
import com.ralsania.diarylite.utility.ZMUtility;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class DiaryListActivityTest {

    /**
     * Captured once per test instance. Calendar.MONTH is 0-based, so month adds 1 to match the
     * list's title and ZMDate.
     */
    private final Calendar now = Calendar.getInstance();
    private final int year = now.get(Calendar.YEAR);
    private final int month = now.get(Calendar.MONTH) + 1;
    private final int today = now.get(Calendar.DAY_OF_MONTH);
    private DiaryListActivity list;

    /** Launches the app; returns the list that MainActivity opens (with no file, after 3 s). */
    private DiaryListActivity launch(ZMDate diaryDay, String text) {
        MainActivity main = startMain(null);
        // Stored after startMain because database() is the helper that MainActivity hands to
        // AppManager, and before the 3 s delay ends, so the list loads it when it opens.
        if (diaryDay != null) storeDiary(diaryDay, text);
        idle(3000);
        list = follow(main, DiaryListActivity.class);
        // Lets the list lay out its rows before tests look them up.
        idle(100);
        return list;
    }

    /** Launches to the list with the privacy prompt seen, a diary stored first when given. */
    private void open(ZMDate diaryDay, String text) {
        skipPrivacyPrompt();
        launch(diaryDay, text);
    }

    private RecyclerView rows() {
        return list.findViewById(R.id.diaryTableView);
    }

    private String shownMonth() {
        return ((TextView) list.findViewById(R.id.diaryListChooseTimeButton)).getText().toString();
    }

    private DiaryListAdapter.DiaryViewHolder row(int position) {
        // findViewHolderForAdapterPosition returns only laid-out holders, so the row is scrolled
        // into view and the looper idled first; otherwise it would be null.
        rows().scrollToPosition(position);
        idle(100);
        return (DiaryListAdapter.DiaryViewHolder) rows().findViewHolderForAdapterPosition(position);
    }

    private void scrollToEnd() {
        // In the current month, the last position is the footer.
        rows().scrollToPosition(rows().getAdapter().getItemCount() - 1);
        idle(100);
    }

    /** A finger drag by dy px (down when positive) over the refresh layout. */
    private void drag(float dy) {
        View v = list.findViewById(R.id.diaryListRefreshLayout);
        long t = SystemClock.uptimeMillis();
        // The coordinates are relative to v, since events go to it directly. Ten MOVE steps of
        // dy/10, 10 ms apart, then UP at the full distance 110 ms after DOWN; dy 300 moves through
        // 30, 60 and so on up to 300 px.
        float x = v.getWidth() / 2f, y = v.getHeight() / 2f;
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, x, y + dy * i / 10, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, x, y + dy, 0));
        idle(100);
    }

    private Intent nextEditor() {
        Intent intent = shadowOf(list).getNextStartedActivity();
        assertEquals(WriteDiaryActivity.class.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static int daysIn(int y, int m) {
        Calendar c = Calendar.getInstance();
        // clear drops the current time fields so only the set date counts; daysIn(2023, 2) sets
        // the first of February and returns 28.
        c.clear();
        c.set(y, m - 1, 1);
        return c.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    /** Opens the month picker; returns the overlay (the container's newest child). */
    private View openPicker() {
        list.findViewById(R.id.diaryListChooseTimeButton).performClick();
        ViewGroup container = list.findViewById(R.id.diaryListConstraintContainer);
        // The picker overlay is appended to the container, so its last child is the overlay just
        // opened.
        return container.getChildAt(container.getChildCount() - 1);
    }

    /** Picks year and month in the month picker as the user's scrolling does, then taps OK. */
    private void pickMonth(int y, int m) {
        View overlay = openPicker();
        ViewGroup picker = overlay.findViewById(R.id.customDatePickerViewDatePicker);
        for (int i = 0; i < 2; i++) {
            // Children 0 and 2 are the year and month columns. setValue does not call the change
            // listener, so the listener is invoked by hand with the old and new values, as a
            // scroll would.
            NumberPicker column = (NumberPicker) picker.getChildAt(2 * i);
            int old = column.getValue();
            column.setValue(i == 0 ? y : m);
            shadowOf(column).getOnValueChangeListener().onValueChange(column, old, column.getValue());
        }
        overlay.findViewById(R.id.customDatePickerViewOKButton).performClick();
        // Gives the overlay time to close and the list time to reload the picked month.
        idle(500);
    }

    @Test
    public void listShowsTheMonthsDaysWithTheDiaryAndFooterAndOpensTheEditor() {
        open(new ZMDate(year, month, today, 12, 0, 0), "晴天");
        assertEquals(year + "年" + month + "月", shownMonth());
        DiaryListAdapter adapter = (DiaryListAdapter) rows().getAdapter();
        // Today's rows plus the footer: on the 15th there are 16 items, and the footer is at
        // position 15.
        assertEquals(today + 1, adapter.getItemCount());
        assertEquals(DiaryListAdapter.TYPE_FOOTER, adapter.getItemViewType(today));

        DiaryListAdapter.DiaryViewHolder row = row(today - 1);
        assertEquals("晴天", row.contentLabel.getText().toString());
        assertEquals("" + today, row.dayLabel.getText().toString());
        // The empty hint stays hidden on a day that has a diary.
        assertEquals(View.INVISIBLE, row.emptyLabel.getVisibility());
        row.itemView.performClick();
        Intent editor = nextEditor();
        assertEquals("晴天", ((SLMoment) editor.getSerializableExtra("diary")).content);
        assertEquals(today, ((ZMDate) editor.getSerializableExtra("date")).sDay());

        // A dispatched touch rather than performClick, so the button must also be reachable by
        // touch.
        touch(list.findViewById(R.id.diaryListWriteButton));
        editor = nextEditor();
        ZMDate date = (ZMDate) editor.getSerializableExtra("date");
        // The pattern has no padding, matching the plain concatenation on the left; hour 12 is the
        // stored diary's time, so the button opens today with its diary.
        assertEquals(year + "" + month + today + " 12", ZMDate.zmStringFromDate(date.date, "yyyyMd HH"));
        assertEquals("晴天", ((SLMoment) editor.getSerializableExtra("diary")).content);
    }

    /** The help centre sends the user to the bottom for 记, the time button and search. */
    @Test
    public void searchMonthAndWriteButtonsSitBelowTheListAndWorkByTouch() {
        open(null, null);
        View refresh = list.findViewById(R.id.diaryListRefreshLayout);
        int[] at = new int[2];
        refresh.getLocationInWindow(at);
        // Each button must start at or below the list's bottom and end within the decor view,
        // which puts it in the strip below the list.
        int listBottom = at[1] + refresh.getHeight();
        int windowBottom = list.getWindow().getDecorView().getHeight();
        for (int id : new int[]{R.id.diaryListSearchButton, R.id.diaryListChooseTimeButton, R.id.diaryListWriteButton}) {
            View button = list.findViewById(id);
            button.getLocationInWindow(at);
            assertTrue(at[1] >= listBottom && at[1] + button.getHeight() <= windowBottom);
        }
        assertEquals("记", ((TextView) list.findViewById(R.id.diaryListWriteButton)).getText().toString());

        touch(list.findViewById(R.id.diaryListSearchButton));
        assertEquals(SearchActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
        ViewGroup container = list.findViewById(R.id.diaryListConstraintContainer);
        // The picker overlay is appended, so the child at the old count is the new one.
        int children = container.getChildCount();
        touch(list.findViewById(R.id.diaryListChooseTimeButton));
        assertNotNull(container.getChildAt(children).findViewById(R.id.customDatePickerViewDatePicker));
    }

    @Test
    public void pullDownShowsTheMonthBeforeAndPushUpComesBackButNotPastToday() {
        // The first of this month minus one day is the last day of the previous month, so its sDay
        // is that month's length.
        ZMDate before = new ZMDate(year, month, 1, 12, 0, 0).sAddDays(-1);
        open(new ZMDate(before.sYear(), before.sMonth(), 2, 12, 0, 0), "旧");
        String current = shownMonth();
        // Pushing up at the end of the current month must not move on to a later month.
        scrollToEnd();
        drag(-300);
        assertEquals(current, shownMonth());

        rows().scrollToPosition(0);
        idle(100);
        drag(300);
        assertEquals(before.sYear() + "年" + before.sMonth() + "月", shownMonth());
        DiaryListAdapter adapter = (DiaryListAdapter) rows().getAdapter();
        // An earlier month has no footer: the item count equals the month's length, and the last
        // item is a normal row.
        assertEquals(before.sDay(), adapter.getItemCount());
        assertEquals(DiaryListAdapter.TYPE_NORMAL, adapter.getItemViewType(before.sDay() - 1));
        // Position 1 is day 2, where the diary was stored.
        assertEquals("旧", row(1).contentLabel.getText().toString());
        // Day 1 has no diary, so its empty hint shows, and a click opens the editor for day 1 with
        // no diary extra.
        DiaryListAdapter.DiaryViewHolder empty = row(0);
        assertEquals(View.VISIBLE, empty.emptyLabel.getVisibility());
        empty.itemView.performClick();
        Intent editor = nextEditor();
        assertEquals(1, ((ZMDate) editor.getSerializableExtra("date")).sDay());
        assertNull(editor.getSerializableExtra("diary"));

        scrollToEnd();
        drag(-300);
        assertEquals(current, shownMonth());
        // Back in the current month, the footer returns with today + 1 items.
        assertEquals(today + 1, rows().getAdapter().getItemCount());
    }

    @Test
    public void pickingAMonthInThePickerShowsIt() {
        open(null, null);
        View overlay = openPicker();
        ViewGroup picker = overlay.findViewById(R.id.customDatePickerViewDatePicker);
        // Child 4 is hidden, leaving only the year (0) and month (2) columns in use.
        assertEquals(View.GONE, picker.getChildAt(4).getVisibility());
        assertEquals(year, ((NumberPicker) picker.getChildAt(0)).getMaxValue());
        // At the current year, the month column stops at the current month, so future months
        // cannot be picked.
        assertEquals(month, ((NumberPicker) picker.getChildAt(2)).getMaxValue());
        overlay.findViewById(R.id.customDatePickerViewCancelButton).performClick();
        idle(500);

        pickMonth(year - 1, 2);
        assertEquals((year - 1) + "年2月", shownMonth());
        // A past February: one row per day and no footer, so 28 or 29 items.
        assertEquals(daysIn(year - 1, 2), rows().getAdapter().getItemCount());
    }

    @Test
    public void privacyPromptExitClosesEnterIsRemembered() {
        // No skipPrivacyPrompt, so the prompt is shown.
        DiaryListActivity first = launch(null, null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof PrivacyDialog && dialog.isShowing());
        dialog.findViewById(R.id.btn_exit).performClick();
        assertFalse(dialog.isShowing());
        // Exit both closes the dialog and finishes the list.
        assertTrue(first.isFinishing());

        // The prompt was never accepted, so the second launch shows it again.
        launch(null, null);
        dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        TextView tips = dialog.findViewById(R.id.tv_privacy_tips);
        Spanned text = (Spanned) tips.getText();
        // The first clickable span must cover 隐私政策 and start PrivacyPolicyActivity.
        ClickableSpan link = text.getSpans(0, text.length(), ClickableSpan.class)[0];
        assertEquals("隐私政策", text.subSequence(text.getSpanStart(link), text.getSpanEnd(link)).toString());
        link.onClick(tips);
        assertEquals(PrivacyPolicyActivity.class.getName(),
                shadowOf(list).getNextStartedActivity().getComponent().getClassName());
        dialog.findViewById(R.id.btn_enter).performClick();
        assertFalse(dialog.isShowing());
        // getSP returns a Boolean here because its default is one.
        assertEquals(true, ZMUtility.getSP(list, "HasShowPrivacy", false));

        // After enter, a third launch must show no new dialog.
        int shown = ShadowDialog.getShownDialogs().size();
        launch(null, null);
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
    }

    /** The pull only starts at the list's edge and only fires past the trigger distance. */
    @Test
    public void pullNeedsTheListEdgeAndTheTriggerDistance() {
        open(null, null);
        // A past month, so a pull that fired in either direction would change the title.
        pickMonth(year - 1, 6);
        View content = rows();
        drag(60);
        assertEquals((year - 1) + "年6月", shownMonth());
        // A 60 px pull from the top is below the trigger distance: the month stays and the content
        // returns to no offset.
        assertEquals(0f, content.getTranslationY(), 0f);

        // Scrolling to row 15 leaves the list away from its top edge, so even a 300 px pull must
        // not step the month.
        row(15);
        drag(300);
        assertEquals((year - 1) + "年6月", shownMonth());

        scrollToEnd();
        drag(-60);
        assertEquals((year - 1) + "年6月", shownMonth());
        assertEquals(0f, content.getTranslationY(), 0f);
    }

    /** Month steps wrap at the year's ends. */
    @Test
    public void monthStepsWrapAroundTheYear() {
        open(null, null);
        // Pulling down from January goes to December of the year before, which has 31 rows.
        pickMonth(year - 1, 1);
        drag(300);
        assertEquals((year - 2) + "年12月", shownMonth());
        assertEquals(31, rows().getAdapter().getItemCount());

        pickMonth(year - 1, 12);
        scrollToEnd();
        // Pushing up from December goes to January of the current year, which is never past today.
        drag(-300);
        assertEquals(year + "年1月", shownMonth());
    }
}
