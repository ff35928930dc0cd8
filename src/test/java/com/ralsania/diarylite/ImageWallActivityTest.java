/*
 * Tests for the image wall, which has one tile per diary that has photos, newest first. Each tile
 * is labelled with its month and day and uses the diary's first photo as a cover. The photo helper
 * writes blank PNGs of distinct sizes to each key's storage path, so a cover's bitmap width shows
 * which file was decoded. The tests also cover tapping a tile to open the editor, a missing cover
 * file, and reloading after the activity is stopped and restarted.
 */
package com.ralsania.diarylite;

import static com.ralsania.diarylite.AppTestSupport.*;
import static org.junit.Assert.*;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralsania.diarylite.utility.FileManagerTool;
import com.ralsania.diarylite.utility.ZMDate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class ImageWallActivityTest {

    /**
     * Writes a size × size PNG to the path the app resolves for this key, so tiles can be told
     * apart by width.
     */
    private static void photo(String key, int size) throws Exception {
        try (FileOutputStream out = new FileOutputStream(FileManagerTool.imageFilePathWithKey(app(), key))) {
            Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /**
     * findViewHolderForAdapterPosition returns null for positions that are not laid out, so this
     * helper only works for visible rows.
     */
    private static View row(RecyclerView rv, int i, int id) {
        return rv.findViewHolderForAdapterPosition(i).itemView.findViewById(id);
    }

    private static String text(RecyclerView rv, int i, int id) {
        return ((TextView) row(rv, i, id)).getText().toString();
    }

    @Test
    public void listsDiariesWithPhotosNewestFirstAndTapOpensEditor() throws Exception {
        skipPrivacyPrompt();
        launchToList();
        photo("a1", 3);
        photo("a2", 5);
        photo("c1", 4);
        // January has photos a1 and a2, February has none, and March has c1, so the wall should
        // hold two tiles and leave February out.
        storeDiary(new ZMDate(2024, 1, 15, 12, 0, 0), "一月", "a1", "a2");
        storeDiary(new ZMDate(2024, 2, 20, 12, 0, 0), "二月");
        storeDiary(new ZMDate(2024, 3, 2, 12, 0, 0), "三月", "c1");
        ImageWallActivity wall = Robolectric.buildActivity(ImageWallActivity.class).setup().get();
        idle(100);
        RecyclerView rv = wall.findViewById(R.id.imageWallActivityMainRecyclerView);
        assertEquals(2, rv.getAdapter().getItemCount());
        // Newest first: position 0 is 2 March and position 1 is 15 January.
        assertEquals("3月，2024", text(rv, 0, R.id.imageWallListItemMonthLabel));
        assertEquals("2", text(rv, 0, R.id.imageWallListItemDayLabel));
        assertEquals("1月，2024", text(rv, 1, R.id.imageWallListItemMonthLabel));
        assertEquals("15", text(rv, 1, R.id.imageWallListItemDayLabel));
        ImageView cover = (ImageView) row(rv, 1, R.id.imageWallListItemCoverIcon);
        // A width of 3 means the cover is a1, the first key, and not a2 (width 5).
        assertEquals(3, ((BitmapDrawable) cover.getDrawable()).getBitmap().getWidth());

        rv.findViewHolderForAdapterPosition(1).itemView.performClick();
        WriteDiaryActivity editor = follow(wall, WriteDiaryActivity.class);
        assertEquals("一月", ((TextView) editor.findViewById(R.id.writeDiaryActivityMainTextView)).getText().toString());
        // The editor opens on the tapped diary, shown both by its text and by its date's day of
        // 15.
        assertEquals(15, editor.diaryDate.sDay());
    }

    @Test
    public void missingCoverFileLeavesTileBlankAndReturningReloads() throws Exception {
        skipPrivacyPrompt();
        launchToList();
        photo("b2", 5);
        // No file is ever written for "gone", so the first key has no image; the assertion below
        // requires a blank tile rather than a fall-back to b2.
        storeDiary(new ZMDate(2024, 1, 15, 12, 0, 0), "一月", "gone", "b2");
        ActivityController<ImageWallActivity> c = Robolectric.buildActivity(ImageWallActivity.class).setup();
        idle(100);
        RecyclerView rv = c.get().findViewById(R.id.imageWallActivityMainRecyclerView);
        assertNull(((ImageView) row(rv, 0, R.id.imageWallListItemCoverIcon)).getDrawable());

        // Stopping and then restarting the activity mimics leaving and returning; the February
        // diary stored in between appears only if the wall reloads on the way back.
        c.pause().stop();
        storeDiary(new ZMDate(2024, 2, 20, 12, 0, 0), "二月", "b2");
        c.restart().resume();
        idle(100);
        rv = c.get().findViewById(R.id.imageWallActivityMainRecyclerView);
        // Two tiles: January and the newly stored February diary.
        assertEquals(2, rv.getAdapter().getItemCount());
    }
}
