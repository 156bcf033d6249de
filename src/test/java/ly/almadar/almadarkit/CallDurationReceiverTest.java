/*
 * Ends a call with a phone-state broadcast and checks notification id 1: the cost of the newest
 * outgoing call and a tap intent that opens MainActivity. It also checks the cases that post
 * nothing.
 */
package ly.almadar.almadarkit;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.provider.CallLog;
import android.telephony.TelephonyManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static ly.almadar.almadarkit.Phone.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CallDurationReceiverTest {

    /** Ends a call as the phone does, and waits for the receiver's thread; the notification posted, or null. */
    private static Notification endCall() throws InterruptedException {
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra("state", TelephonyManager.EXTRA_STATE_IDLE));
        idle(0);
        // The receiver works on its own thread, so the test waits in real time; too short a wait
        // would read the manager before anything is posted.
        Thread.sleep(2500);
        NotificationManager manager = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
        return shadowOf(manager).getNotification(1);
    }

    @Test
    public void endedOutgoingCallIsNotifiedWithItsCostAndOpensTheApp() throws Exception {
        sim("60601");
        // 25 seconds to a 091 number cost 30 dirham, as CallRulesTest prices it.
        call(callLog(""), "0912345678", null, CallLog.Calls.OUTGOING_TYPE, 25, 1000);

        Notification notification = endCall();
        assertEquals("Last outgoing call", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("30 dirham", notification.extras.getString(Notification.EXTRA_TEXT));

        // getSavedIntent unwraps the PendingIntent, and starting it shows its text in
        // MainActivity's dialog.
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());
        start(tap);
        assertEquals("30 dirham", dialog());
    }

    @Test
    public void noNotificationWhenTheSettingIsOffTheSimIsForeignOrTheCallIsFreeOrUnknown() throws Exception {
        TableProvider log = callLog("");
        // One condition is turned off per step: a SIM the app rejects, then the setting off, then
        // newer calls that cost nothing, at 0 seconds or to a 095 number of type 0. Each newer
        // call becomes the newest in the log.
        call(log, "0912345678", null, CallLog.Calls.OUTGOING_TYPE, 25, 1000);
        sim("60201");
        assertNull(endCall());

        sim("60601");
        AppPreferences.setCallCostNotifications(false, RuntimeEnvironment.getApplication());
        assertNull(endCall());
        // Restored so that the later steps fail only on the call itself.
        AppPreferences.setCallCostNotifications(true, RuntimeEnvironment.getApplication());

        call(log, "0912345678", null, CallLog.Calls.OUTGOING_TYPE, 0, 2000);
        assertNull(endCall());
        call(log, "0951234567", null, CallLog.Calls.OUTGOING_TYPE, 60, 3000);
        assertNull(endCall());
    }
}
