/*
 * Lets the user set the four-digit PIN that LockActivity checks, in two stages: first entry, then
 * confirmation. Digit taps in imgSetPass build password and pass it to onPasswordEntered after
 * each digit. At four digits, stage 0 stores the entry and moves to stage 1. Stage 1 then saves
 * "set_password" and sets "chk_lock_enable" to 1 on a match, or clears the entry on a mismatch.
 * When the isAdVisible resource is true, it also loads a native ad and an interstitial shown on
 * back, and forwards pause, resume and destroy to the native ad view.
 */
package com.melvalia.face.lock;

import android.app.Activity;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.NativeExpressAdView;

public class PasscodeActivity extends Activity {

    private NativeExpressAdView adView;
    private InterstitialAd interstitialAd;
    TextView dot1, dot2, dot3, dot4;
    /**
     * confirmPassword keeps the four-digit entry from stage 0; password is the entry in progress.
     */
    String password = "", confirmPassword = "";
    /**
     * Number of digits in password, 0 to 4.
     */
    int digitCount = 0;
    TextView statusText, resetText;
    /**
     * 0 while taking the first entry and 1 while confirming; set to 1 by onPasswordEntered and
     * back to 0 by the reset key.
     */
    int stage = 0;
    Vibrator vibrator;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_passcode);
        if (getResources().getBoolean(R.bool.isAdVisible)) {
            try {
                adView = (NativeExpressAdView) findViewById(R.id.adViewNative);
                AdRequest adRequest = new AdRequest.Builder().build();
                // AdConfig.isAdEnabled only toggles visibility; the native ad is requested either
                // way.
                if (AdConfig.isAdEnabled(this)) {
                    adView.setVisibility(View.VISIBLE);
                } else {
                    adView.setVisibility(View.GONE);
                }
                adView.loadAd(adRequest);

                // Loaded up front so that showInterstitial can display it on back if loading has
                // finished by then; the listener callbacks do nothing.
                interstitialAd = new InterstitialAd(this);
                interstitialAd.setAdUnitId(getString(R.string.INTRESTITIAL_AD_PUB_ID));
                interstitialAd.loadAd(adRequest);
                interstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(int i) {
                    }

                    @Override
                    public void onAdClosed() {
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        statusText = (TextView) findViewById(R.id.txtViewLockStatus);
        resetText = (TextView) findViewById(R.id.txtViewLockReset);

        dot1 = (TextView) findViewById(R.id.dot1);
        dot2 = (TextView) findViewById(R.id.dot2);
        dot3 = (TextView) findViewById(R.id.dot3);
        dot4 = (TextView) findViewById(R.id.dot4);
    }

    @Override
    public void onBackPressed() {
        // The interstitial gets its chance before super finishes the activity.
        showInterstitial();
        super.onBackPressed();
    }

    private void vibrate(long milliseconds) {
        vibrator.vibrate(milliseconds);
    }

    private void showInterstitial() {
        if (getResources().getBoolean(R.bool.isAdVisible)) {
            // Shows nothing if the ad has not loaded yet.
            if (interstitialAd.isLoaded())
                interstitialAd.show();
        }
    }

    /**
     * Called before digitCount is incremented, so 0 fills dot1 and 3 fills dot4.
     */
    public void updateDots() {
        if (digitCount == 0) {
            dot1.setBackgroundResource(R.drawable.password_dot1);
        }
        if (digitCount == 1) {
            dot2.setBackgroundResource(R.drawable.password_dot1);
        }
        if (digitCount == 2) {
            dot3.setBackgroundResource(R.drawable.password_dot1);
        }
        if (digitCount == 3) {
            dot4.setBackgroundResource(R.drawable.password_dot1);
        }
    }

    /**
     * Partial entries are ignored. For example, in stage 0 "1234" becomes confirmPassword and
     * moves to stage 1. Then "1243" shows "Password Not Match" and clears the entry but stays in
     * stage 1, and "1234" saves the PIN.
     */
    public void onPasswordEntered(String SPass) {
        if (SPass.length() == 4) {

            if (stage == 0) {
                stage = 1;

                statusText.setText("Confirm Password");
                resetText.setVisibility(View.VISIBLE);
                confirmPassword = SPass;

                password = "";
                digitCount = 0;
                resetDots();

            } else {
                if (SPass.equals(confirmPassword)) {
                    Prefs.setString(PasscodeActivity.this, "set_password", SPass);
                    Prefs.setInt(PasscodeActivity.this, "chk_lock_enable", 1);

                    Toast.makeText(PasscodeActivity.this, "Password Set Successfully", Toast.LENGTH_SHORT).show();
                    // Leaving through onBackPressed also gives the interstitial a chance to show.
                    onBackPressed();
                } else {
                    Toast.makeText(PasscodeActivity.this, "Password Not Match", Toast.LENGTH_SHORT).show();
                    password = "";
                    digitCount = 0;
                    resetDots();
                }
            }

        }
    }


    public void resetDots() {
        dot1.setBackgroundResource(R.drawable.password_dot2);
        dot2.setBackgroundResource(R.drawable.password_dot2);
        dot3.setBackgroundResource(R.drawable.password_dot2);
        dot4.setBackgroundResource(R.drawable.password_dot2);
    }


    /**
     * Same key handling as the lock screen's PIN pad: a digit key, while fewer than 4 digits are
     * entered, appends its digit, fills a dot, increments digitCount and passes the entry on. The
     * clear key empties the entry, and the reset key restarts from stage 0.
     */
    public void imgSetPass(View v) {
        vibrate(20);

        switch (v.getId()) {

            case R.id.relNum0:
                if (digitCount < 4) {

                    password = password + "0";
                    updateDots();
                    digitCount++;
                    this.onPasswordEntered(password);
                }
                break;

            case R.id.relNum1:
                if (digitCount < 4) {

                    password = password + "1";
                    updateDots();
                    digitCount++;
                    this.onPasswordEntered(password);
                }
                break;

            case R.id.relNum2:
                if (digitCount < 4) {
                    password = password + "2";
                    updateDots();
                    digitCount++;
                    this.onPasswordEntered(password);
                }
                break;

            case R.id.relNum3:
                if (digitCount < 4) {
                    password = password + "3";
                    updateDots();
                    digitCount++;
                    this.onPasswordEntered(password);
                }
                break;

            case R.id.relNum4:
                if (digitCount < 4) {
                    password = password + "4";
                    updateDots();
                    digitCount++;
                    this.onPasswordEntered(password);
                }
                break;

            case R.id.relNum5:
                if (digitCount < 4) {
                    password = password + "5";
                    updateDots();
                    digitCount++;
                    this.onPasswordEntered(password);
                }
                break;

            case R.id.relNum6:
                if (digitCount < 4) {
                    password = password + "6";
                    updateDots();
                    digitCount++;
                    this.onPasswordEntered(password);
                }
                break;

            case R.id.relNum7:
                if (digitCount < 4) {
                    password = password + "7";
                    updateDots();
                    digitCount++;
                    this.onPasswordEntered(password);
                }
                break;

            case R.id.relNum8:
                if (digitCount < 4) {

                    password = password + "8";
                    updateDots();
                    digitCount++;
                    this.onPasswordEntered(password);
                }
                break;

            case R.id.relNum9:
                if (digitCount < 4) {
                    password = password + "9";
                    updateDots();
                    digitCount++;
                    this.onPasswordEntered(password);
                }
                break;

            case R.id.txtViewLockClear:
                password = "";
                digitCount = 0;
                resetDots();
                break;

            case R.id.txtViewLockReset:
                // Forgets the first entry and returns to stage 0. resetText ends up invisible
                // because the later INVISIBLE overrides the VISIBLE above.
                stage = 0;
                statusText.setText("Enter Password");
                resetText.setVisibility(View.VISIBLE);
                confirmPassword = "";
                password = "";
                digitCount = 0;
                resetDots();
                resetText.setVisibility(View.INVISIBLE);
                break;
        }

    }


//////---------------------------////////


    @Override
    public void onDestroy() {
        // adView stays null when the ad resource is off or ad setup threw before it was assigned.
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        if (adView != null) {
            adView.pause();
        }
        super.onPause();
    }

    /**
     * Called when returning to the activity.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (adView != null) {
            adView.resume();
        }
    }
}
