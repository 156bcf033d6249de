/*
 * Starts MainActivity on the home screen under Robolectric with a seeded SIM, battery, call log
 * and signal, and checks what the user sees. That covers the SIM message, the battery, signal and
 * cost readouts, and the balance code with its refusals. It also covers the dual-SIM choice of
 * calls, the snackbar action that sets a preference, the About dialog and the screen names sent to
 * the tracker.
 */
package ly.almadar.almadarkit;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.BatteryManager;
import android.provider.CallLog;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.support.design.widget.Snackbar;
import android.view.View;

import com.google.android.gms.analytics.Tracker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.CellSignalStrengthGsmBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.SignalStrengthBuilder;

import java.util.Collections;

import static ly.almadar.almadarkit.Phone.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    @Test
    public void startOpensHomeAndTellsOfAForeignSim() {
        sim("60201");
        MainActivity activity = start();

        assertTrue(RuntimeEnvironment.getApplication() instanceof ApplicationManger);
        // The app's static context is the application object itself.
        assertSame(RuntimeEnvironment.getApplication(), ApplicationManger.getContext());
        assertTrue(activity.findViewById(R.id.coordinatorLayout_home).isShown());
        assertTrue(snackbars(activity).contains(activity.getString(R.string.not_almadar)));
        click(activity, R.id.fab_home);
        // With the SIM rejected, the home button dials nothing.
        assertNull(dialled(activity));
    }

    @Test
    public void homeShowsBatterySignalAndCostsAndDialsTheBalanceCode() {
        long now = System.currentTimeMillis();
        TableProvider log = callLog("");
        // The last call is the 25 s one, 30 with its name. The last day's 130 adds the 100 of the
        // 60 s 092 call, while the incoming call and the one more than a day old are left out.
        call(log, "0912345678", "Ali", CallLog.Calls.OUTGOING_TYPE, 25, now - 3000);
        call(log, "0921234567", null, CallLog.Calls.OUTGOING_TYPE, 60, now - 4000);
        call(log, "0919999999", null, CallLog.Calls.INCOMING_TYPE, 60, now - 2000);
        call(log, "0919999999", null, CallLog.Calls.OUTGOING_TYPE, 60, now - DAY - 5000);
        sim("60601");
        // A sticky broadcast is kept, so the home screen can still read 45 of 100 on AC when it
        // starts.
        RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 45).putExtra(BatteryManager.EXTRA_SCALE, 100)
                .putExtra(BatteryManager.EXTRA_PLUGGED, BatteryManager.BATTERY_PLUGGED_AC));
        MainActivity activity = start();

        assertEquals("45%", text(activity, R.id.tv_percentage));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.battery_state).getVisibility());
        assertEquals("30", text(activity, R.id.lastCallcost));
        assertEquals("Ali", text(activity, R.id.contactName));
        assertEquals("130", text(activity, R.id.lastDayCost));
        // With the SIM accepted, no snackbar is shown.
        assertEquals("", snackbars(activity));

        // asu 15 of 31 lights the lowest seven of the 13 bars
        shadowOf(activity.getSystemService(TelephonyManager.class)).setSignalStrength(SignalStrengthBuilder.newBuilder()
                .setCellSignalStrengths(Collections.singletonList(CellSignalStrengthGsmBuilder.newBuilder().setRssi(-83).build())).build());
        idle(0);
        // Lit bars are fully opaque and unlit ones at 0.2, so signle_6 and signle_7 mark the edge.
        assertEquals(1f, activity.findViewById(R.id.signle_6).getAlpha(), 0);
        assertEquals(0.2f, activity.findViewById(R.id.signle_7).getAlpha(), 0.001);

        assertEquals(View.VISIBLE, activity.findViewById(R.id.fab_home).getVisibility());
        click(activity, R.id.fab_home);
        assertEquals(Intent.ACTION_CALL + " *111#", dialled(activity));
        assertTrue(snackbars(activity).contains(activity.getString(R.string.plz_wait)));

        // With airplane mode on, the button refuses to dial and shows the reason.
        Settings.Global.putInt(activity.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 1);
        click(activity, R.id.fab_home);
        assertNull(dialled(activity));
        assertTrue(snackbars(activity).contains(activity.getString(R.string.aire_palne_on)));
    }

    @Test
    public void dualSimPhoneCostsTheNewestCallOnTheFirstSim() {
        long now = System.currentTimeMillis();
        TableProvider log = callLog(", sim_id INTEGER");
        // The newest call is on sim_id 1, but on a two-SIM phone the 60 s call on sim_id 0 is
        // costed instead, 70 with its name.
        log.add("calls", "number", "0912345678", "type", CallLog.Calls.OUTGOING_TYPE, "duration", 25, "date", now - 1000, "sim_id", 1);
        log.add("calls", "number", "0912345678", "name", "Sara", "type", CallLog.Calls.OUTGOING_TYPE, "duration", 60, "date", now - 2000, "sim_id", 0);
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class)).setPhoneCount(2);
        MainActivity activity = start();

        assertTrue(AppPreferences.isDouble(activity));
        assertEquals("70", text(activity, R.id.lastCallcost));
        assertEquals("Sara", text(activity, R.id.contactName));
        // The dual-SIM dialog is offered below API 21 only.
        assertNull(ShadowDialog.getLatestDialog());

        // isDouble follows the changed count at once, so with one SIM the newest call, 25 s for
        // 30, is taken.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class)).setPhoneCount(1);
        assertFalse(AppPreferences.isDouble(activity));
        assertEquals("[30]", ApplicationManger.LastCallCost().toString());
    }

    @Test
    public void snackbarActionAsksBeforeDinarInTimeStopsComingFirst() {
        MainActivity activity = start();
        int[] answers = {DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_POSITIVE};
        // Declined first, the preference keeps dinar in time first; then accepted, it stops being
        // first.
        for (int answer : answers) {
            ApplicationManger.SnackUpWithAction(activity, activity.findViewById(R.id.coordinatorLayout_home),
                    "Dinar in time", R.color.white, R.color.red, Snackbar.LENGTH_INDEFINITE, "Change");
            idle(0);
            activity.findViewById(R.id.snackbar_action).performClick();
            idle(0);
            assertEquals(activity.getString(R.string.confirm_to_use_dinar_in_time), dialog());
            answer(answer);
            assertEquals(answer == DialogInterface.BUTTON_NEGATIVE, AppPreferences.isDinarInTimeFirst(activity));
        }
    }

    @Test
    public void aboutClosesAndToastsAfterTenTaps() {
        MainActivity activity = start();
        shadowOf(activity).clickMenuItem(R.id.action_about);
        idle(0);
        // Opening About reports its screen name, read back from the tracker's &cd field.
        assertEquals("Kalmny and Hawlly", ((ApplicationManger) activity.getApplication()).getDefaultTracker().get("&cd"));
        View icon = ShadowDialog.getLatestDialog().findViewById(R.id.aboutIcon);
        // Ten taps show nothing; the eleventh shows a toast.
        for (int i = 0; i < 10; i++) icon.performClick();
        assertNull(ShadowToast.getLatestToast());
        icon.performClick();
        assertEquals("Developed by Jordan Vale", ShadowToast.getTextOfLatestToast());

        ShadowDialog.getLatestDialog().findViewById(R.id.dismiss).performClick();
        idle(0);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // Dismissing closes the dialog and removes the fragment shown under the about tag.
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("about"));
    }

    @Test
    public void balanceTabScreenViewReachesTheTracker() {
        MainActivity activity = start();
        balanceTab(activity, 1);
        Tracker tracker = ((ApplicationManger) activity.getApplication()).getDefaultTracker();
        // Selecting the transfer tab reports its name, and going home through the bottom bar
        // reports Home through the hint that MainActivity.show sets.
        assertEquals("Balance transfer", tracker.get("&cd"));
        click(activity, R.id.nav_home);
        assertEquals("Home", tracker.get("&cd"));
    }
}
