/*
 * Tests the full-screen photo browser opened from the diary editor. It checks the "n/total" page
 * label, deleting through a confirm dialog, and what each delete does to the editor, the image
 * files and the database. Before each test, a diary for a fixed day is stored with photos k0, k1
 * and k2 and opened in the editor. browse taps one of the editor's photos and builds the browser
 * from a parcelled copy of the intent it sent. Deleting a stored photo removes its file and its
 * key, while deleting an unsaved pick only drops it from the list.
 */
package com.ralsania.diarylite;

import static com.ralsania.diarylite.AppTestSupport.*;
import static com.ralsania.diarylite.WriteDiaryActivityTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Parcel;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.huantansheng.easyphotos.models.album.entity.Photo;
import com.ralsania.diarylite.utility.FileManagerTool;
import com.ralsania.diarylite.utility.ZMDate;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class PhotoBrowserActivityTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    /**
     * A fixed day, so momentInDBWithDate finds the same diary that setup stored.
     */
    private final ZMDate day = new ZMDate(2024, 5, 20, 12, 0, 0);
    private WriteDiaryActivity editor;

    /** A diary of that day with its photos stored under those keys, open in the editor. */
    @Before
    public void openDiaryWithPhotos() throws Exception {
        skipPrivacyPrompt();
        launchToList();
        // Each key gets an image file at the path the app resolves for it before the diary refers
        // to it.
        for (String key : new String[]{"k0", "k1", "k2"}) png(file(key));
        storeDiary(day, "三张照片", "k0", "k1", "k2");
        editor = edit(day);
    }

    private File file(String key) {
        return new File(FileManagerTool.imageFilePathWithKey(app(), key));
    }

    /** Taps the editor's photo at that position; returns the browser it opens. */
    private PhotoBrowserActivity browse(int index) {
        ((ViewGroup) editor.findViewById(R.id.writeDiaryActivityScrollLinearLayout)).getChildAt(index + 1).performClick();
        Intent sent = shadowOf(editor).getNextStartedActivity();
        assertEquals(PhotoBrowserActivity.class.getName(), sent.getComponent().getClassName());
        // Through a Parcel, as between real activities: the browser gets its own copy of the list.
        Parcel parcel = Parcel.obtain();
        sent.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        return Robolectric.buildActivity(PhotoBrowserActivity.class, Intent.CREATOR.createFromParcel(parcel)).setup().get();
    }

    private static String label(Activity browser) {
        return ((TextView) browser.findViewById(R.id.photoBrowserActivityBottomIndexLabel)).getText().toString();
    }

    /** Taps delete, then the dialog's delete (true) or cancel (false) button. */
    private static void delete(Activity browser, boolean confirm) {
        // Finds the delete control by its label and taps it; the latest dialog must then be the
        // delete confirmation.
        tap(browser.getWindow().getDecorView(), "删除");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("删除这张照片吗？", shadowOf(dialog).getMessage().toString());
        dialog.getButton(confirm ? DialogInterface.BUTTON_POSITIVE : DialogInterface.BUTTON_NEGATIVE).performClick();
        // Both the confirm and the cancel buttons close the dialog.
        assertFalse(dialog.isShowing());
        idle(100);
    }

    @Test
    public void pagingAndDeletingAStoredPhotoAfterConfirming() throws Exception {
        // A camera-sized photo is decoded no larger than the screen needs.
        ImageIO.write(new BufferedImage(2000, 1500, BufferedImage.TYPE_INT_RGB), "png", file("k0"));
        PhotoBrowserActivity browser = browse(0);
        assertEquals("1/3", label(browser));
        ImageView page = browser.findViewById(R.id.photoBrowserPagerItemImgView);
        int width = ((BitmapDrawable) page.getDrawable()).getBitmap().getWidth();
        // A width below twice the screen width shows the bitmap was scaled down on decode; the
        // message reports the actual width.
        assertTrue(width + " px", width < 2 * browser.getResources().getDisplayMetrics().widthPixels);
        ((ViewPager) browser.findViewById(R.id.photoBrowserActivityCenterViewPager)).setCurrentItem(1);
        assertEquals("2/3", label(browser));

        // Cancelling leaves the page, the label and the file untouched.
        delete(browser, false);
        assertEquals("2/3", label(browser));
        assertTrue(file("k1").exists());

        delete(browser, true);
        // Deleting page 2 of 3 keeps position 2, which now shows k2, so the label becomes "2/2".
        assertEquals("2/2", label(browser));
        assertEquals(2, shownPhotos(editor));
        assertFalse(file("k1").exists());
        assertTrue(file("k0").exists() && file("k2").exists());
        // The database already holds k0 and k2 without the editor being saved.
        assertEquals(Arrays.asList("k0", "k2"), database().momentInDBWithDate(day).imgsPathAry);
    }

    @Test
    public void deletingAnUnsavedPickOnlyDropsItAndTheLastPhotoClosesTheBrowser() throws Exception {
        // The picked file lives in a temporary folder, outside the app's image storage.
        File picked = png(tmp.newFile("new.png"));
        editor.findViewById(R.id.writeDiaryActivityAddImageIcon).performClick();
        Intent picker = shadowOf(editor).getNextStartedActivityForResult().intent;
        // Feeds back a picker result as the photo library returns it, a Photo list under that key,
        // which adds a fourth, unsaved photo.
        shadowOf(editor).receiveResult(picker, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra(
                "keyOfEasyPhotosResult", new ArrayList<>(Arrays.asList(new Photo(picked.getPath(), picked.length())))));
        assertEquals(4, shownPhotos(editor));

        // The last page: deleting it steps back to the one before.
        PhotoBrowserActivity browser = browse(3);
        assertEquals("4/4", label(browser));
        delete(browser, true);
        // Deleting the last page steps back to the page before it.
        assertEquals("3/3", label(browser));
        assertEquals(3, shownPhotos(editor));
        // Deleting an unsaved pick keeps its source file and leaves the stored keys unchanged.
        assertTrue(picked.exists());
        assertEquals(Arrays.asList("k0", "k1", "k2"), database().momentInDBWithDate(day).imgsPathAry);

        // Three more deletions remove k0 to k2; once the browser is empty it finishes, and the
        // diary keeps no photos or files.
        for (int i = 0; i < 3; i++) delete(browser, true);
        assertTrue(browser.isFinishing());
        assertEquals(0, shownPhotos(editor));
        assertEquals(0, database().momentInDBWithDate(day).imgsPathAry.size());
        assertFalse(file("k0").exists() || file("k1").exists() || file("k2").exists());
    }
}
