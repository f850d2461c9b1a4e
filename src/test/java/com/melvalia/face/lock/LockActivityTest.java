/*
 * Robolectric tests of LockActivity's lock window: the chosen background, the clock, and swipe
 * unlocking with and without a PIN. The lock UI is added through the window manager rather than as
 * activity content, so the helpers find it among the shadow window manager's views by R.id.lock.
 * They drive it with synthetic touch events and clicks.
 */
package com.melvalia.face.lock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class LockActivityTest {

    /** The lock windows that LockActivity added through the window manager, beside activity windows. */
    static List<View> lockWindows() {
        // The shadow records every view added to the window manager, activity decor views
        // included; filtering on R.id.lock keeps only lock windows, and a removed one drops out of
        // the list.
        Object windowManager = RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE);
        return ((ShadowWindowManagerImpl) Shadow.extract(windowManager)).getViews().stream()
                .filter(view -> view.findViewById(R.id.lock) != null).collect(Collectors.toList());
    }

    /**
     * Sends a down at y 0, a move to toY and an up at toY, all at x 10 and time 0; the tests use
     * 50 as a drag too short to count and 2000 as a full swipe.
     */
    private static void drag(View window, int toY) {
        View lock = window.findViewById(R.id.lock);
        lock.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 0, 0));
        lock.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 10, toY, 0));
        lock.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, toY, 0));
    }

    private static String text(View window, int id) {
        return ((TextView) window.findViewById(id)).getText().toString();
    }

    /**
     * Gives the resource id the background drawable was created from, so the tests can compare it
     * with R.drawable ids.
     */
    private static int background(View view) {
        return shadowOf(view.getBackground()).getCreatedFromResId();
    }

    @Test
    public void chosenBackgroundIsShownOnTheLockScreen() {
        BackgroundActivity picker = Robolectric.buildActivity(BackgroundActivity.class).setup().get();
        picker.findViewById(R.id.imgBack3).performClick();
        assertEquals(R.drawable.back_3, Prefs.getInt(picker, "chk_lock_theme", 0));
        assertTrue(picker.isFinishing());

        // LockActivity reads chk_lock_theme while it is set up, so it has to be built after the
        // picker has stored back_3.
        Robolectric.buildActivity(LockActivity.class).setup();
        assertEquals(R.drawable.back_3, background(lockWindows().get(0).findViewById(R.id.relativeLayout)));
    }

    @Test
    public void windowShowsTheClockAndAFullSwipeUnlocksWithoutPin() throws Exception {
        ActivityController<LockActivity> controller = Robolectric.buildActivity(LockActivity.class).setup();
        LockActivity activity = controller.get();
        assertEquals(1, lockWindows().size());
        View window = lockWindows().get(0);
        // The clock text is filled in by another thread posting to the main looper, so this polls
        // up to 30 rounds of 100 ms sleep plus a looper drain, about 3 s in all.
        for (int i = 0; i < 30 && text(window, R.id.txtScTime).isEmpty(); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Expects two-digit hours and minutes, for example 09:05.
        assertTrue(text(window, R.id.txtScTime).matches("\\d\\d:\\d\\d"));
        assertFalse(text(window, R.id.txtScDate).isEmpty());

        // A 50-pixel drag must leave the single lock window in place.
        drag(window, 50);
        assertEquals(1, lockWindows().size());

        // With no stored PIN a full swipe removes the window, finishes the activity and writes
        // is_lockactivity false; reading with default true proves a value was written.
        drag(window, 2000);
        assertTrue(lockWindows().isEmpty());
        assertTrue(activity.isFinishing());
        assertFalse(Prefs.getBoolean(activity, "is_lockactivity", true));

        // Destroying the activity must end clockThread; join waits up to 3 s before its liveness
        // is checked.
        controller.destroy();
        activity.clockThread.join(3000);
        assertFalse(activity.clockThread.isAlive());
    }

    @Test
    public void withPinTheSwipeShowsThePadAndOnlyTheRightPinUnlocks() {
        // Stored before the activity is built, so LockActivity has a PIN from its first frame.
        Prefs.setString(RuntimeEnvironment.getApplication(), "set_password", "2580");
        LockActivity activity = Robolectric.buildActivity(LockActivity.class).setup().get();
        // A full back press, down then up, must not close the lock.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertFalse(activity.isFinishing());

        View window = lockWindows().get(0);
        // With a PIN, the same full swipe only shows the pad linPwdMain and hides the top view
        // instead of unlocking.
        drag(window, 2000);
        View pad = window.findViewById(R.id.linPwdMain);
        assertEquals(View.VISIBLE, pad.getVisibility());
        assertEquals(View.GONE, window.findViewById(R.id.top).getVisibility());

        // The wrong PIN 2581 starts an animation on the pad, leaves dot1 with password_dot2 and
        // keeps the window.
        for (int key : new int[] {R.id.relNum2, R.id.relNum5, R.id.relNum8, R.id.relNum1}) {
            window.findViewById(key).performClick();
        }
        assertNotNull(pad.getAnimation());
        assertEquals(R.drawable.password_dot2, background(window.findViewById(R.id.dot1)));
        assertEquals(1, lockWindows().size());

        // The stored 2580 then removes the window and finishes the activity.
        for (int key : new int[] {R.id.relNum2, R.id.relNum5, R.id.relNum8, R.id.relNum0}) {
            window.findViewById(key).performClick();
        }
        assertTrue(lockWindows().isEmpty());
        assertTrue(activity.isFinishing());
    }
}
