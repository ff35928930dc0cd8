package com.ralsania.diarylite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.ralsania.diarylite.global.AppManager;
import com.ralsania.diarylite.utility.SLDataBaseHelper;
import com.ralsania.diarylite.utility.SLMoment;
import com.ralsania.diarylite.utility.ZMDate;
import com.ralsania.diarylite.utility.ZMUtility;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

/** Starts the app as the launcher does and follows it from screen to screen, as a user would. */
public final class AppTestSupport {

    private AppTestSupport() {
    }

    public static AppManager app() {
        return (AppManager) RuntimeEnvironment.getApplication();
    }

    /** The helper that MainActivity handed to AppManager. */
    public static SLDataBaseHelper database() {
        return app().getDatabaseHelper();
    }

    /** Runs the main looper for that long, delayed messages included. */
    public static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** A finger tap at (x, y) inside that view: a touch dispatched on its window at that place. */
    public static void touch(View v, float x, float y) {
        int[] at = new int[2];
        v.getLocationInWindow(at);
        long t = SystemClock.uptimeMillis();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            v.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t, action, at[0] + x, at[1] + y, 0));
        }
        idle(10);
    }

    /** A finger tap at the middle of that view. */
    public static void touch(View v) {
        touch(v, v.getWidth() / 2f, v.getHeight() / 2f);
    }

    /** Marks the first-run privacy prompt as seen, as its "enter" button does. */
    public static void skipPrivacyPrompt() {
        ZMUtility.putSP(app(), "HasShowPrivacy", true);
    }

    /** Creates, starts and resumes MainActivity with that intent (null: from the launcher). */
    public static MainActivity startMain(Intent intent) {
        return (intent == null ? Robolectric.buildActivity(MainActivity.class)
                : Robolectric.buildActivity(MainActivity.class, intent)).setup().get();
    }

    /** Launches the app and returns the DiaryListActivity that MainActivity opens after its delay. */
    public static DiaryListActivity launchToList() {
        MainActivity main = startMain(null);
        idle(3000);
        return follow(main, DiaryListActivity.class);
    }

    /** Opens, with its intent, the activity that `from` started last; it must be of that type. */
    public static <T extends Activity> T follow(Activity from, Class<T> type) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull("no activity started", next);
        assertEquals(type.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(type, next).setup().get();
    }

    /** Stores a diary for that day the way the editor does (id yyyyMMdd); returns it. */
    public static SLMoment storeDiary(ZMDate day, String content, String... imageKeys) {
        SLMoment moment = new SLMoment();
        moment.momentId = ZMDate.zmStringFromDate(day.date, "yyyyMMdd");
        moment.timestamp = day.date.getTime();
        moment.createDateStr = ZMDate.zmStringFromDate(day.date, "yyyy年MM月dd日");
        moment.year = day.sYear();
        moment.month = day.sMonth();
        moment.day = day.sDay();
        moment.content = content;
        moment.imgsPathAry = new ArrayList<>(Arrays.asList(imageKeys));
        moment.save(database());
        return moment;
    }
}
