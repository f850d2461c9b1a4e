/*
 * Tests PasscodeActivity's two-step PIN entry by clicking keypad views. A first four digits lead
 * to confirmation; a matching second entry saves set_password, sets chk_lock_enable to 1 and
 * finishes. A mismatch shows a toast and saves nothing, and reset and clear are checked to start
 * over and drop typed digits.
 */
package com.melvalia.face.lock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PasscodeActivityTest {
    /**
     * JUnit creates a new test instance per method, so every test gets its own freshly set-up
     * activity.
     */
    private final PasscodeActivity activity = Robolectric.buildActivity(PasscodeActivity.class).setup().get();

    private void type(int... keys) {
        for (int key : keys) {
            activity.findViewById(key).performClick();
        }
    }

    private String status() {
        return ((TextView) activity.findViewById(R.id.txtViewLockStatus)).getText().toString();
    }

    @Test
    public void twoEqualEntriesStoreThePinAfterAMismatchKeptTheFirst() {
        type(R.id.relNum1, R.id.relNum2, R.id.relNum3, R.id.relNum4);
        assertEquals("Confirm Password", status());

        // After the mismatch the first entry 1234 is still the target, so the later 1234 confirms
        // it.
        type(R.id.relNum1, R.id.relNum2, R.id.relNum3, R.id.relNum5);
        assertEquals("Password Not Match", ShadowToast.getTextOfLatestToast());
        assertEquals("", Prefs.getString(activity, "set_password", ""));
        assertFalse(activity.isFinishing());

        type(R.id.relNum1, R.id.relNum2, R.id.relNum3, R.id.relNum4);
        assertEquals("1234", Prefs.getString(activity, "set_password", ""));
        assertEquals(1, Prefs.getInt(activity, "chk_lock_enable", 0));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void resetStartsOverAndClearDropsTheDigits() {
        type(R.id.relNum1, R.id.relNum2, R.id.relNum3, R.id.relNum4);
        type(R.id.txtViewLockReset);
        assertEquals("Enter Password", status());
        // Reset returns the status to Enter Password and hides the reset view.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.txtViewLockReset).getVisibility());

        // The 9 is cleared, so 5678 becomes the first entry and the next 5678 confirms it; had
        // clear failed, 9, 5, 6, 7 would have made the first entry 9567.
        type(R.id.relNum9, R.id.txtViewLockClear, R.id.relNum5, R.id.relNum6, R.id.relNum7, R.id.relNum8);
        type(R.id.relNum5, R.id.relNum6, R.id.relNum7, R.id.relNum8);
        assertEquals("5678", Prefs.getString(activity, "set_password", ""));
    }
}
