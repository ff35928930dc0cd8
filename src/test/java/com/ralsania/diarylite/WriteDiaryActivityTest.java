/*
 * Drives the diary editor under Robolectric as a user would: it opens the editor for a day, types,
 * taps icons and the mood chooser, picks photos and dates, then leaves by the on-screen 返回 button
 * or the back key. Each test then checks what the database holds and what the list row and a
 * reopened editor show. The static helpers open the editor with the same extras a row tap sends,
 * find buttons by the word they show, and poll with idle until the editor finishes. Each test
 * follows that order: edit, change, back or backKey, then read the database.
 */
package com.ralsania.diarylite;

import static com.ralsania.diarylite.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.huantansheng.easyphotos.models.album.entity.Photo;
import com.huantansheng.easyphotos.ui.EasyPhotosActivity;
import com.ralsania.diarylite.adapter.DiaryListAdapter;
import com.ralsania.diarylite.utility.FileManagerTool;
import com.ralsania.diarylite.utility.SLMoment;
import com.ralsania.diarylite.utility.ZMDate;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class WriteDiaryActivityTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    /**
     * A fixed noon on 2024-03-10, so the date texts asserted after sAddDays, such as "2024年3月12日",
     * do not depend on the day the tests run.
     */
    private final ZMDate day = new ZMDate(2024, 3, 10, 12, 0, 0);
    /**
     * The list screen launched before each test, used for its write button and for todaysRow.
     */
    private DiaryListActivity list;

    @Before
    public void launch() {
        skipPrivacyPrompt();
        list = launchToList();
    }

    /** Opens the editor on that day as a tap on its row does: its diary, or an empty page. */
    static WriteDiaryActivity edit(ZMDate date) {
        // The diary extra is whatever the database holds for that date, which is null for a day
        // with no row, so the editor opens on an empty page.
        Intent intent = new Intent(app(), WriteDiaryActivity.class).putExtra("date", date)
                .putExtra("diary", database().momentInDBWithDate(date));
        // setup runs the activity through create, start and resume, so its views exist before the
        // test touches them.
        WriteDiaryActivity editor = Robolectric.buildActivity(WriteDiaryActivity.class, intent).setup().get();
        idle(600); // past the editor's reset of the change flag that loading the text sets
        return editor;
    }

    static TextView text(Activity a) {
        return a.findViewById(R.id.writeDiaryActivityMainTextView);
    }

    /** Taps the view showing that word (the buttons the code binds only by android:onClick). */
    static void tap(View v, String word) {
        // Walks the view tree depth first and clicks every TextView whose text matches, so a word
        // shown twice would be tapped twice.
        if (v instanceof TextView && word.equals(((TextView) v).getText().toString())) v.performClick();
        else if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) tap(((ViewGroup) v).getChildAt(i), word);
    }

    static void await(BooleanSupplier done) throws Exception {
        // Up to 1000 rounds, each sleeping 10 ms and calling idle(10), which gives about ten
        // seconds before the final assert reports the wait as a failure.
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            idle(10);
        }
        assertTrue(done.getAsBoolean());
    }

    static void back(Activity editor) throws Exception {
        tap(editor.getWindow().getDecorView(), "返回");
        // Returns only once the editor is finishing, because callers read the database straight
        // after.
        await(editor::isFinishing);
        idle(100);
    }

    /** The system back key: the editor stays until its save has run, then closes. */
    static void backKey(Activity editor) throws Exception {
        // An Activity acts on KEYCODE_BACK when the up event follows the down, so both are sent,
        // as the system would send them.
        for (int action : new int[]{KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP}) {
            editor.dispatchKeyEvent(new KeyEvent(action, KeyEvent.KEYCODE_BACK));
        }
        // Right after the key the editor must still be open, because it closes only after its
        // save; the await below then waits for that.
        assertFalse(editor.isFinishing());
        await(editor::isFinishing);
        idle(100);
    }

    static File png(File file) throws Exception {
        // A 40×30 RGB image, all black by default, written as a real PNG so the file has a
        // non-zero length for the copy check to compare.
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", file);
        return file;
    }

    /** The photo views the editor shows below the text. */
    static int shownPhotos(Activity editor) {
        ViewGroup photos = editor.findViewById(R.id.writeDiaryActivityScrollLinearLayout);
        int n = 0;
        // Starts at child 1, because child 0 of the scroll layout sits above the photos; hidden
        // photo views are not counted.
        for (int i = 1; i < photos.getChildCount(); i++) if (photos.getChildAt(i).getVisibility() == View.VISIBLE) n++;
        return n;
    }

    /** The drawables the shown icons of the mood strip above the text show. */
    private static String strip(Activity editor) {
        ViewGroup icons = editor.findViewById(R.id.writeDiaryActivityTopMoodContentView);
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < icons.getChildCount(); i++) {
            ImageView icon = (ImageView) icons.getChildAt(i);
            // An icon slot with alpha 0 is unused and is skipped, so the result lists only shown
            // choices, e.g. "mood2 weather103 habit0 habit2".
            if (icon.getImageAlpha() == 0) continue;
            // The shadow gives the resource id the drawable was made from, and that id's entry
            // name is appended, such as mood2.
            s.append(editor.getResources().getResourceEntryName(shadowOf(icon.getDrawable()).getCreatedFromResId())).append(' ');
        }
        return s.toString().trim();
    }

    private String todaysRow() {
        RecyclerView rows = list.findViewById(R.id.diaryTableView);
        // Rows are indexed by day of month, so the 15th is at position 14. The row is scrolled to
        // first because findViewHolderForAdapterPosition gives null for a row that is not laid
        // out.
        int position = new ZMDate(new Date()).sDay() - 1;
        rows.scrollToPosition(position);
        idle(100);
        return ((DiaryListAdapter.DiaryViewHolder) rows.findViewHolderForAdapterPosition(position)).contentLabel.getText().toString();
    }

    @Test
    public void writingReopeningEditingAndClearingTodaysDiary() throws Exception {
        // The text the editor should show when it reopens, which is the text saved in the previous
        // round.
        String shown = "";
        // Three rounds on today's page: a first write, an overwrite, then clearing it.
        for (String t : new String[]{"今天下雨", "今天下雨，后来晴了", ""}) {
            list.findViewById(R.id.diaryListWriteButton).performClick();
            WriteDiaryActivity editor = follow(list, WriteDiaryActivity.class);
            idle(600);
            assertEquals(shown, text(editor).getText().toString());
            text(editor).setText(t);
            back(editor);
            SLMoment stored = database().momentInDBWithDate(new ZMDate(new Date()));
            // The stored row is compared as momentId plus content, where the id is today as
            // yyyyMMdd, e.g. "20240310今天下雨". A cleared page must leave no row at all.
            assertEquals(t.isEmpty() ? null : ZMDate.zmStringFromDate(new Date(), "yyyyMMdd") + t,
                    stored == null ? null : stored.momentId + stored.content);
            // Today's list row shows the text, or "-" once the diary is cleared.
            assertEquals(t.isEmpty() ? "-" : t, todaysRow());
            shown = t;
        }
    }

    @Test
    public void timeButtonAppendsTheTimeOnANewLine() {
        WriteDiaryActivity editor = edit(day);
        editor.findViewById(R.id.writeDiaryActivityAddTimeIcon).performClick();
        // On an empty page a tap starts the text with "HH:mm ". With text already present, the
        // next tap first adds a newline.
        assertTrue(text(editor).getText().toString().matches("\\d\\d:\\d\\d "));
        text(editor).append("起床");
        editor.findViewById(R.id.writeDiaryActivityAddTimeIcon).performClick();
        assertTrue(text(editor).getText().toString().matches("\\d\\d:\\d\\d 起床\n\\d\\d:\\d\\d "));
    }

    @Test
    public void moodWeatherAndHabitsTouchedAreShownAndStoredOnOneBackKey() throws Exception {
        WriteDiaryActivity editor = edit(day);
        editor.findViewById(R.id.writeDiaryActivityAddWeatherIcon).performClick();
        // Gives the chooser time to come up before its icons are touched.
        idle(400);
        for (int id : new int[]{R.id.moodChooseViewMoodIconContentView2, R.id.moodChooseViewWeatherIconContentView3,
                R.id.moodChooseViewHabitIconContentView0, R.id.moodChooseViewHabitIconContentView2}) {
            touch(editor.findViewById(id));
        }
        // 关闭, written at the top of the dimmed background.
        TextView close = editor.findViewById(R.id.moodChooseViewBackgroundButton);
        touch(close, close.getWidth() / 2f, close.getPaddingTop() + close.getLineHeight() / 2f);
        idle(400);
        assertEquals("mood2 weather103 habit0 habit2", strip(editor));
        backKey(editor);
        SLMoment stored = database().momentInDBWithDate(day);
        // The habits are stored as bits, 2^0 + 2^2 = 5 for habits 0 and 2, while mood and weather
        // are stored as their indices 2 and 3.
        assertEquals("2 3 5", stored.mood + " " + stored.weather + " " + stored.habitTypeStr);
        // A fresh editor on the same day shows the same strip, so the stored choices load back.
        assertEquals("mood2 weather103 habit0 habit2", strip(edit(day)));
    }

    @Test
    public void pickedPhotosAreCopiedUnderUuidKeysOnSaveAndShownOnReopen() throws Exception {
        WriteDiaryActivity editor = edit(day);
        editor.findViewById(R.id.writeDiaryActivityAddImageIcon).performClick();
        // The add-image button starts EasyPhotosActivity for a result; the test answers in its
        // place with two PNG files from the temporary folder.
        ShadowActivity.IntentForResult picker = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(EasyPhotosActivity.class.getName(), picker.intent.getComponent().getClassName());
        ArrayList<Photo> photos = new ArrayList<>();
        for (String name : new String[]{"a.png", "b.png"}) {
            File file = png(tmp.newFile(name));
            photos.add(new Photo(file.getPath(), file.length()));
        }
        // The extra key is the one EasyPhotos.RESULT_PHOTOS names, so the editor reads the list as
        // it would from the picker.
        shadowOf(editor).receiveResult(picker.intent, Activity.RESULT_OK,
                new Intent().putParcelableArrayListExtra("keyOfEasyPhotosResult", photos));
        assertEquals(2, shownPhotos(editor));
        backKey(editor);

        ArrayList<String> keys = database().momentInDBWithDate(day).imgsPathAry;
        assertEquals(2, keys.size());
        for (int i = 0; i < 2; i++) {
            // Each key has the lowercase 8-4-4-4-12 form of a UUID string.
            assertTrue(keys.get(i).matches("[0-9a-f]{8}(-[0-9a-f]{4}){3}-[0-9a-f]{12}"));
            File copy = new File(FileManagerTool.imageFilePathWithKey(app(), keys.get(i)));
            // The copy stored under the key has the same byte length as the picked file.
            assertEquals(new File(photos.get(i).path).length(), copy.length());
        }
        assertEquals(2, shownPhotos(edit(day)));
    }

    /** Picks that day in the date picker at the top and taps OK. */
    private static void pickDate(WriteDiaryActivity editor, ZMDate date) {
        editor.findViewById(R.id.writeDiaryActivityTopTimeTextView).performClick();
        ViewGroup bg = editor.findViewById(R.id.writeDiaryActivityBgView);
        // The tap on the top date adds the picker overlay as the last child of the background
        // view.
        View overlay = bg.getChildAt(bg.getChildCount() - 1);
        ViewGroup picker = overlay.findViewById(R.id.customDatePickerViewDatePicker);
        int[] values = {date.sYear(), date.sMonth(), date.sDay()};
        for (int i = 0; i < 3; i++) {
            // The year, month and day columns are children 0, 2 and 4; the odd children between
            // them are skipped.
            NumberPicker column = (NumberPicker) picker.getChildAt(2 * i);
            int old = column.getValue();
            column.setValue(values[i]);
            // NumberPicker.setValue does not notify the listener, so the change the user would
            // make is reported by hand.
            shadowOf(column).getOnValueChangeListener().onValueChange(column, old, values[i]);
        }
        overlay.findViewById(R.id.customDatePickerViewOKButton).performClick();
    }

    @Test
    public void switchingTheDateSavesPendingEditsThenLoadsTheOtherDay() throws Exception {
        // 2024-03-12, the day the top text is later checked for.
        ZMDate other = day.sAddDays(2);
        storeDiary(other, "那天的日记");
        WriteDiaryActivity editor = edit(day);
        text(editor).setText("这天的日记");
        pickDate(editor, other);
        // The other day's text loads after the pick, so it is polled for rather than read at once.
        await(() -> text(editor).getText().toString().equals("那天的日记"));
        // The pending text of the first day was saved before the switch.
        assertEquals("这天的日记", database().momentInDBWithDate(day).content);
        TextView top = editor.findViewById(R.id.writeDiaryActivityTopTimeTextView);
        assertTrue(top.getText().toString().startsWith("2024年3月12日"));

        idle(1000);
        pickDate(editor, day.sAddDays(-1));
        idle(600);
        // 2024-03-09 has no diary, so the editor shows an empty page and stays open.
        assertEquals("", text(editor).getText().toString());
        assertTrue(top.getText().toString().startsWith("2024年3月9日"));
        assertFalse(editor.isFinishing());
    }

    @Test
    public void unchangedOrEmptiedPagesStoreNothing() throws Exception {
        // A stored diary opened, its chooser opened and closed unchanged: not saved again (a save
        // would write mood "-1" where the stored one has "").
        storeDiary(day, "旧的");
        WriteDiaryActivity editor = edit(day);
        editor.findViewById(R.id.writeDiaryActivityAddMoodIcon).performClick();
        editor.findViewById(R.id.moodChooseViewBackgroundButton).performClick();
        back(editor);
        // The mood is still "", which shows no save ran for the unchanged page.
        assertEquals("", database().momentInDBWithDate(day).mood);

        // A new page typed on and emptied again stores no row.
        ZMDate empty = day.sAddDays(1);
        editor = edit(empty);
        text(editor).setText("x");
        // The page was changed, but it ends empty.
        text(editor).setText("");
        back(editor);
        assertNull(database().momentInDBWithDate(empty));
    }

    @Test
    public void chooserTapsToggleTheChoiceAndHabitsTakeTheFirstSlots() {
        WriteDiaryActivity editor = edit(day);
        editor.findViewById(R.id.writeDiaryActivityAddHabitIcon).performClick();
        TextView mood = editor.findViewById(R.id.moodChooseViewMoodResultLabel);
        TextView habits = editor.findViewById(R.id.moodChooseViewHabitResultLabel);
        editor.findViewById(R.id.moodChooseViewMoodIconContentView1).performClick();
        // A first tap on a mood selects it and names it; the second tap on the same mood clears
        // it.
        assertEquals("开心", mood.getText().toString());
        editor.findViewById(R.id.moodChooseViewMoodIconContentView1).performClick();
        assertEquals("", mood.getText().toString());
        for (int id : new int[]{R.id.moodChooseViewHabitIconContentView4, R.id.moodChooseViewHabitIconContentView0,
                R.id.moodChooseViewHabitIconContentView2}) {
            editor.findViewById(id).performClick();
        }
        // The labels follow slot order 0, 2, 4 even though they were tapped in the order 4, 0, 2.
        assertEquals("好好吃饭/多喝水/大便规律", habits.getText().toString());
        editor.findViewById(R.id.moodChooseViewHabitIconContentView0).performClick();
        assertEquals("多喝水/大便规律", habits.getText().toString());
        editor.findViewById(R.id.moodChooseViewBackgroundButton).performClick();
        idle(400);
        // After the chooser closes, the strip lists only habits 2 and 4, the choices left after
        // habit 0 was untapped.
        assertEquals("habit2 habit4", strip(editor));
        // 20 is 2^2 + 2^4, the habit bits for slots 2 and 4; moodIndex -1 means no mood is chosen
        // after the double tap.
        assertEquals(20, editor.habitType);
        assertEquals(-1, editor.moodIndex);
    }
}
