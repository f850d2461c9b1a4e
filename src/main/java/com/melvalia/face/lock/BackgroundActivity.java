/*
 * Screen that saves the tapped thumbnail's drawable id through Prefs and then closes itself.
 */
package com.melvalia.face.lock;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

/**
 * Lets the user pick the lock screen background. The choice is stored as a drawable id in
 * "chk_lock_theme", which LockActivity reads.
 */
public class BackgroundActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_background);
    }

    /**
     * Shared click handler for the four thumbnails; the tests reach it through performClick on
     * imgBack3, and the view id decides which drawable id is stored.
     */
    public void selectBackground(View v) {
        switch (v.getId()) {
            case R.id.imgBack1:
                Prefs.setInt(BackgroundActivity.this, "chk_lock_theme", R.drawable.back_1);
                break;
            case R.id.imgBack2:
                Prefs.setInt(BackgroundActivity.this, "chk_lock_theme", R.drawable.back_2);
                break;
            case R.id.imgBack3:
                Prefs.setInt(BackgroundActivity.this, "chk_lock_theme", R.drawable.back_3);
                break;
            case R.id.imgBack4:
                Prefs.setInt(BackgroundActivity.this, "chk_lock_theme", R.drawable.back_4);
                break;
        }
        // Runs for any id, including one outside the four cases, so the screen closes even when
        // nothing was saved.
        finish();
    }
}
