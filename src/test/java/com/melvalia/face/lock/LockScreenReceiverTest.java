/*
 * Tests LockScreenReceiver by sending real broadcasts on the Robolectric application, draining the
 * main looper and reading the next started activity to see whether LockActivity was launched.
 * Screen-off reaches the receiver only while MyService has it registered, whereas boot and
 * phone-state broadcasts arrive with no service built. The order of calls within a test matters,
 * because earlier phone states change what later broadcasts do.
 */
package com.melvalia.face.lock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

@RunWith(RobolectricTestRunner.class)
public class LockScreenReceiverTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** Sends the broadcast and returns the activity that it started, if any. */
    private String send(Intent intent) {
        app.sendBroadcast(intent);
        // Broadcast delivery is posted to the main looper, so idle() has to run before onReceive
        // has happened.
        shadowOf(Looper.getMainLooper()).idle();
        // getNextStartedActivity consumes the entry, so each send sees only what its own broadcast
        // started.
        Intent started = shadowOf(app).getNextStartedActivity();
        return started == null ? null : started.getComponent().getClassName();
    }

    private String call(String state) {
        return send(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED).putExtra(TelephonyManager.EXTRA_STATE, state));
    }

    @Test
    public void screenOffWhileTheServiceRunsStartsTheLockUnlessACallIsOffHook() {
        Intent screenOff = new Intent(Intent.ACTION_SCREEN_OFF);
        ServiceController<MyService> service = Robolectric.buildService(MyService.class).create();
        assertEquals(LockActivity.class.getName(), send(screenOff));

        // While a call is off-hook, screen-off starts nothing.
        assertNull(call(TelephonyManager.EXTRA_STATE_OFFHOOK));
        assertNull(send(screenOff));
        // Going idle after off-hook starts nothing, but it lets the next screen-off lock again.
        assertNull(call(TelephonyManager.EXTRA_STATE_IDLE));
        assertEquals(LockActivity.class.getName(), send(screenOff));

        // Destroying the service unregisters its receiver, so screen-off then starts nothing.
        service.destroy();
        assertNull(send(screenOff));
    }

    @Test
    public void bootStartsTheLock() {
        assertEquals(LockActivity.class.getName(), send(new Intent(Intent.ACTION_BOOT_COMPLETED)));
    }

    @Test
    public void ringingClosesTheLockAndIdleBringsItBackOnlyAfterThat() {
        LockActivity lock = Robolectric.buildActivity(LockActivity.class).setup().get();
        // Ringing finishes the showing LockActivity and removes its window without starting
        // anything; the idle that follows starts the lock again.
        assertNull(call(TelephonyManager.EXTRA_STATE_RINGING));
        assertTrue(lock.isFinishing());
        assertTrue(LockActivityTest.lockWindows().isEmpty());
        assertEquals(LockActivity.class.getName(), call(TelephonyManager.EXTRA_STATE_IDLE));

        // A second ringing and idle pair, with no lock showing, starts nothing: idle relaunches
        // only after ringing has closed a lock.
        assertNull(call(TelephonyManager.EXTRA_STATE_RINGING));
        assertNull(call(TelephonyManager.EXTRA_STATE_IDLE));
    }
}
