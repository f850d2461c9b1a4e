/*
 * Robolectric tests of SettingActivity's controls: the lock toggle with and without overlay
 * permission, the password dialog, the exit dialog, rate and share, and the promoted-app list
 * fetched from a local HTTP server. Helpers build the activity with a chosen permission answer,
 * press buttons on the latest alert and read which activity a press started. Each alert press
 * drains the main looper first so that posted work has run.
 */
package com.melvalia.face.lock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {
    /**
     * Prefix of store app pages; the tests append a package name to build the expected addresses.
     */
    private static final String STORE_PAGE = "https://play.google.com/store/apps/details?id=";

    private ActivityController<SettingActivity> controller;
    private SettingActivity activity;

    /**
     * Robolectric's overlay-permission answer is set before building, because the toggle and
     * resume consult it.
     */
    private void open(boolean overlayPermission) {
        ShadowSettings.setCanDrawOverlays(overlayPermission);
        controller = Robolectric.buildActivity(SettingActivity.class).setup();
        activity = controller.get();
    }

    private String passwordStatus() {
        return ((TextView) activity.findViewById(R.id.txtPasswordOnOff)).getText().toString();
    }

    private int toggleImage() {
        return shadowOf(((ImageView) activity.findViewById(R.id.btnEnaOnOff)).getDrawable()).getCreatedFromResId();
    }

    /** Presses the latest alert's button and returns the activity it started, if any. */
    private Intent press(int button) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Returns null when the press started no activity.
        return shadowOf(activity).getNextStartedActivity();
    }

    private Dialog exitDialog() {
        // onBackPressed opens the exit dialog, which is then taken as the latest dialog.
        activity.onBackPressed();
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void lockToggleStartsThenStopsTheServiceAndClearsThePassword() {
        open(true);
        ShadowActivity shadow = shadowOf(activity);
        // Clears services started during setup and takes out any stopped one, so the asserts below
        // see only the toggle's effects.
        shadow.clearStartedServices();
        shadow.getNextStoppedService();

        // With permission, turning the lock on starts MyService, stores 1 and shows the chek
        // image.
        activity.findViewById(R.id.relEnabled).performClick();
        assertEquals(MyService.class.getName(), shadow.getNextStartedService().getComponent().getClassName());
        assertEquals(1, Prefs.getInt(activity, "chk_lock_enable", 0));
        assertEquals(R.drawable.chek, toggleImage());

        // A stored PIN shows that turning the lock off also erases set_password and sets the
        // status back to Off.
        Prefs.setString(activity, "set_password", "1234");
        activity.findViewById(R.id.relEnabled).performClick();
        assertEquals(MyService.class.getName(), shadow.getNextStoppedService().getComponent().getClassName());
        assertEquals(0, Prefs.getInt(activity, "chk_lock_enable", 1));
        assertEquals("", Prefs.getString(activity, "set_password", "x"));
        assertEquals("Off", passwordStatus());
        assertEquals(R.drawable.unchek, toggleImage());
    }

    @Test
    public void lockToggleWithoutPermissionPromptsAndRetriesOnceOnResume() {
        open(false);
        // Without the permission the toggle shows an alert naming the app and the permission
        // title, and leaves chk_lock_enable at 0.
        activity.findViewById(R.id.relEnabled).performClick();
        assertEquals(activity.getString(R.string.app_name) + " " + activity.getString(R.string.permission_info_title),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals(0, Prefs.getInt(activity, "chk_lock_enable", 0));

        ShadowSettings.setCanDrawOverlays(true);
        // Once the permission is granted, the next resume completes the pending enable; the second
        // resume leaves 1 instead of toggling again, so the retry happens only once.
        controller.pause().resume();
        assertEquals(1, Prefs.getInt(activity, "chk_lock_enable", 0));
        controller.pause().resume();
        assertEquals(1, Prefs.getInt(activity, "chk_lock_enable", 0));
    }

    @Test
    public void passwordDialogChangesOrRemovesThePin() {
        // Stored before opening, so the status starts as On.
        Prefs.setString(RuntimeEnvironment.getApplication(), "set_password", "1234");
        open(true);
        assertEquals("On", passwordStatus());

        activity.findViewById(R.id.linSetPasswords).performClick();
        // The password dialog's negative button opens PasscodeActivity to change the PIN, and its
        // positive button removes the PIN.
        assertEquals(PasscodeActivity.class.getName(), press(AlertDialog.BUTTON_NEGATIVE).getComponent().getClassName());

        activity.findViewById(R.id.linSetPasswords).performClick();
        press(AlertDialog.BUTTON_POSITIVE);
        assertEquals("", Prefs.getString(activity, "set_password", "x"));
        assertEquals("Off", passwordStatus());
    }

    @Test
    public void exitDialogButtons() {
        open(true);
        Dialog dialog = exitDialog();
        // No only dismisses the dialog.
        dialog.findViewById(R.id.txtExitNo).performClick();
        assertFalse(dialog.isShowing());

        exitDialog().findViewById(R.id.txtExitMore).performClick();
        // More asks for confirmation first; the positive button opens AdConfig.moreAppsUrl.
        assertEquals(AdConfig.moreAppsUrl, press(AlertDialog.BUTTON_POSITIVE).getDataString());

        exitDialog().findViewById(R.id.txtExitYes).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void rateOpensTheStorePageAndShareSendsItsLink() {
        open(true);
        String page = STORE_PAGE + activity.getPackageName();
        // Rate also confirms through an alert, whose positive button views this package's store
        // page.
        activity.findViewById(R.id.linAppRate).performClick();
        Intent rate = press(AlertDialog.BUTTON_POSITIVE);
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals(page, rate.getDataString());

        // Share starts a chooser wrapping a plain-text SEND that carries the same store page as
        // text.
        activity.findViewById(R.id.linAppShare).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertEquals(page, send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void promotedAppsFromTheServerAreListedAndAnUnparsableAnswerKeepsThem() throws Exception {
        // Kept in a one-element array so the handler lambda serves whatever the test last
        // assigned; a plain local would have to be effectively final.
        String[] answer = {"{\"success\":1,\"app_list\":[{\"app_name\":\"Notes\",\"p_name\":\"com.example.notes\","
                + "\"icon_url\":\"http://localhost:8765/none.png\"}]}"};
        // Binds the host and port of ApiClient's fixed address, so the app's own requests reach
        // this server; create throws a BindException if the port is taken.
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 8765), 0);
        server.createContext("/app_list.json", exchange -> {
            byte[] body = answer[0].getBytes(StandardCharsets.UTF_8);
            // The length sent is the UTF-8 byte count, matching what is written.
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        try {
            // Reset so that the wait below can tell when the fetch started by opening the activity
            // has filled the array.
            AdConfig.adApps = null;
            open(true);
            // Polls up to 100 times at 100 ms, about 10 s, for the background fetch to arrive.
            for (int i = 0; i < 100 && AdConfig.adApps == null; i++) {
                Thread.sleep(100);
            }
            ListView list = exitDialog().findViewById(R.id.listAdApp);
            // Builds row 0 straight from the adapter, so no layout pass is needed.
            View row = list.getAdapter().getView(0, null, list);
            assertEquals("Notes", ((TextView) row.findViewById(R.id.txtAdAppTitle)).getText().toString());
            assertEquals("com.example.notes", ((TextView) row.findViewById(R.id.txtAdAppPackage)).getText().toString());

            // Clicking a row asks through an alert titled with the app name; its positive button
            // opens that package's store page.
            list.performItemClick(row, 0, 0);
            assertEquals("Notes", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
            assertEquals(STORE_PAGE + "com.example.notes", press(AlertDialog.BUTTON_POSITIVE).getDataString());

            JSONArray listed = AdConfig.adApps;
            // An HTML answer cannot be parsed, so the task leaves the existing array in place;
            // assertSame checks that it is the same object, not only equal content.
            answer[0] = "<html>busy</html>";
            // get waits up to 10 s for the task to end and throws TimeoutException after that.
            new AppListTask().execute(new String[0]).get(10, TimeUnit.SECONDS);
            assertSame(listed, AdConfig.adApps);

            // A valid answer with an empty list does replace the array, so an empty list is not
            // treated as a failure.
            answer[0] = "{\"success\":1,\"app_list\":[]}";
            new AppListTask().execute().get(10, TimeUnit.SECONDS);
            assertEquals(0, AdConfig.adApps.length());
        } finally {
            // Stopped in finally, so the port is freed even when an assertion fails.
            server.stop(0);
        }
    }
}
