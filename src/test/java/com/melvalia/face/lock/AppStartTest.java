/*
 * Robolectric test of the app's entry point. It checks that the manifest's launcher entry resolves
 * to SettingActivity, starts that class with the launch intent through the full lifecycle, prints
 * the visible texts, and asserts that fresh preferences show the password status Off and the
 * unchecked toggle image.
 */
package com.melvalia.face.lock;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The app's start: Android resolves the launcher activity from the manifest and starts it after
 * MyApplication. Prints what the launcher screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void launcherOpensSettingsWithTheLockOff() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Resolved from the merged manifest's MAIN/LAUNCHER filter; if there were none, launch
        // would be null and the next line would throw.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(SettingActivity.class.getName(), launch.getComponent().getClassName());

        // setup() runs create, start, postCreate, resume and visible, so the views are laid out as
        // on a real first screen.
        Activity activity = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch)
                .setup().get();
        printTexts(activity.getWindow().getDecorView());

        assertEquals("Off", ((TextView) activity.findViewById(R.id.txtPasswordOnOff)).getText().toString());
        ImageView toggle = activity.findViewById(R.id.btnEnaOnOff);
        assertEquals(R.drawable.unchek, shadowOf(toggle.getDrawable()).getCreatedFromResId());
    }

    /**
     * Depth-first walk that prints only visible TextViews (buttons count too), but still descends
     * into every group, whatever that group's own visibility.
     */
    private static void printTexts(View view) {
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
