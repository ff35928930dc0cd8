/*
 * Tests the settings screen opened from the diary list. It checks that the top row and the photo
 * row show counts taken from the database. It checks that a font-size segment is saved, checked
 * again on reopen and applied to both the settings and diary lists. It checks that each row starts
 * its screen, or the contact dialog.
 */
package com.ralsania.diarylite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralsania.diarylite.utility.ZMDate;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Date;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class SettingActivityTest {
    private DiaryListActivity list;

    @Before
    public void launch() {
        AppTestSupport.skipPrivacyPrompt();
        list = AppTestSupport.launchToList();
    }

    private SettingActivity openSettings() {
        // The list's settings button handler is called directly with a null view.
        list.onSettingButtonClicked(null);
        SettingActivity settings = AppTestSupport.follow(list, SettingActivity.class);
        AppTestSupport.idle(100);
        return settings;
    }

    private static View row(SettingActivity s, int position) {
        RecyclerView rv = s.findViewById(R.id.settingMainTableView);
        return rv.getLayoutManager().findViewByPosition(position);
    }

    private static TextView label(SettingActivity s, int position, int id) {
        return row(s, position).findViewById(id);
    }

    private static RadioGroup fontSegments(SettingActivity s) {
        // The font-size segments sit in row 3.
        return row(s, 3).findViewById(R.id.settingListFontSizeItemSegmentGroup);
    }

    /** The diary count and the photo count come from the database. */
    @Test
    public void topAndPhotoRowsCountTheDatabase() {
        // The diaries are dated 20, 50 and 80 days before this month's start, so the counts cover
        // all stored diaries and not just this month: 3 diaries and 2 + 1 = 3 photos.
        ZMDate monthStart = new ZMDate(new Date()).firstDayInMonth();
        AppTestSupport.storeDiary(monthStart.sAddDays(-20), "a", "k1", "k2");
        AppTestSupport.storeDiary(monthStart.sAddDays(-50), "b", "k3");
        AppTestSupport.storeDiary(monthStart.sAddDays(-80), "c");
        SettingActivity s = openSettings();
        assertEquals("已记录3篇日记", label(s, 0, R.id.settingListTopCountLabel).getText().toString());
        assertEquals("3张照片", label(s, 1, R.id.settingListNormalItemSubLabel).getText().toString());
    }

    /** A font segment is stored, re-selected on reopen, and both lists re-bind. */
    @Test
    public void fontSegmentIsStoredRestoredAndResizesTheLists() {
        SettingActivity s = openSettings();
        RadioGroup group = fontSegments(s);
        // By default the third segment (index 2) is checked and the normal labels have a text size
        // of 16.
        assertEquals(group.getChildAt(2).getId(), group.getCheckedRadioButtonId());
        assertEquals(16f, label(s, 1, R.id.settingListNormalItemMainLabel).getTextSize(), 0.01f);

        // The fifth segment raises normal labels to 18 and the top count to 19, and the open diary
        // list rebinds too, so its first row's empty label also becomes 18.
        group.getChildAt(4).performClick();
        AppTestSupport.idle(100);
        assertEquals(18f, label(s, 1, R.id.settingListNormalItemMainLabel).getTextSize(), 0.01f);
        assertEquals(19f, label(s, 0, R.id.settingListTopCountLabel).getTextSize(), 0.01f);
        RecyclerView diaries = list.findViewById(R.id.diaryTableView);
        TextView empty = diaries.getChildAt(0).findViewById(R.id.diaryListItem_EmptyLabel);
        assertEquals(18f, empty.getTextSize(), 0.01f);

        // Opening settings again must check the stored segment instead of the default.
        RadioGroup reopened = fontSegments(openSettings());
        assertEquals(reopened.getChildAt(4).getId(), reopened.getCheckedRadioButtonId());
    }

    /** Each row opens its screen; the font row does nothing; 联系我们 shows the dialog. */
    @Test
    public void rowsOpenTheirScreensAndContactShowsTheDialog() {
        SettingActivity s = openSettings();
        // The index is the row position; null marks rows that start no activity: row 3 (font) and
        // row 5 (contact, which shows a dialog).
        Class<?>[] screens = {StatisticsActivity.class, ImageWallActivity.class, SyncCenterActivity.class,
                null, HelpCenterActivity.class, null, PrivacyPolicyActivity.class};
        for (int i = 0; i < screens.length; i++) {
            row(s, i).performClick();
            Intent next = shadowOf(s).getNextStartedActivity();
            if (screens[i] == null) {
                assertNull(next);
            } else {
                assertEquals(screens[i].getName(), next.getComponent().getClassName());
            }
        }
        // The contact dialog from row 5 is still showing after row 6 starts its screen, and its
        // positive button dismisses it.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("联系我们", shadowOf(dialog).getTitle().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertFalse(dialog.isShowing());
    }
}
