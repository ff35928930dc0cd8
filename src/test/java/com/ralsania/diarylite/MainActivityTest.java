/*
 * Checks the launch sequence: MainActivity registers itself and the Moments.db helper with the
 * app, then after a delay starts the diary list and finishes.
 */
package com.ralsania.diarylite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /** The start: MainActivity hands the Moments.db helper to AppManager and opens the list after its delay. */
    @Test
    public void startHandsTheDatabaseToTheAppAndOpensTheList() {
        MainActivity main = AppTestSupport.startMain(null);
        assertSame(main, AppTestSupport.app().mainActivity);
        assertNotNull(AppTestSupport.database());
        assertEquals("Moments.db", AppTestSupport.database().getDatabaseName());

        // Nothing is started after 2900 ms of idling, but the list is started after another 200
        // ms, so the delay falls between those two times.
        AppTestSupport.idle(2900);
        assertNull(shadowOf(main).getNextStartedActivity());
        AppTestSupport.idle(200);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(DiaryListActivity.class.getName(), next.getComponent().getClassName());
        // The default passed is true, so this passes only if the extra is present and set to
        // false.
        assertFalse(next.getBooleanExtra("RecoverDiary", true));
        assertTrue(main.isFinishing());
    }
}
