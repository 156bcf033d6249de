/*
 * Drives the balance services tabs through MainActivity under Robolectric with the shared Phone
 * helpers. It covers tab order in both text directions, the statistics charts built from seeded
 * SMS and call-log providers, and the request codes from the other services page. It also covers
 * the keypad's editing at the cursor, the contact picker and the transfer checks, seeding
 * providers and the SIM before start.
 */
package ly.almadar.almadarkit;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.CallLog;
import android.support.design.widget.TabLayout;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.PieChart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.Locale;

import static ly.almadar.almadarkit.Phone.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BalanceServicesTest {
    /**
     * Indexed by digit, so KEYS[d] is the keypad button for d.
     */
    private static final int[] KEYS = {R.id.button0, R.id.button1, R.id.button2, R.id.button3, R.id.button4,
            R.id.button5, R.id.button6, R.id.button7, R.id.button8, R.id.button9};

    private static void type(Activity activity, String digits) {
        // digit - '0' turns '5' into 5; any character other than 0 to 9 falls outside the array
        // and throws.
        for (char digit : digits.toCharArray()) click(activity, KEYS[digit - '0']);
    }

    private static String tabTitles(MainActivity activity) {
        TabLayout tabs = activity.findViewById(R.id.tabs);
        StringBuilder titles = new StringBuilder();
        // Every title is followed by a bar, so three tabs give A|B|C| with a trailing one.
        for (int i = 0; i < tabs.getTabCount(); i++) titles.append(tabs.getTabAt(i).getText()).append('|');
        return titles.toString();
    }

    @Test
    public void balanceServicesHasThreeTabs() {
        MainActivity activity = start();
        balanceTab(activity, 0);
        assertEquals("Statistics|Balance transfer|Other services|", tabTitles(activity));
        balanceTab(activity, 1);
        assertTrue(activity.findViewById(R.id.edit_balanceTransfer_amount).isShown());
        balanceTab(activity, 2);
        assertTrue(activity.findViewById(R.id.edit_otherServices_number).isShown());
    }

    @Test
    public void rightToLeftLocaleMirrorsTheTabs() {
        Locale locale = Locale.getDefault();
        // Set before start so the activity is built with a right-to-left language, and restored in
        // finally so later tests in the same run keep the old default.
        Locale.setDefault(new Locale("ar"));
        try {
            MainActivity activity = start();
            balanceTab(activity, 0);
            // Mirrored, the first tab is Other services, so index 0 now selects its page.
            assertEquals("Other services|Balance transfer|Statistics|", tabTitles(activity));
            assertTrue(activity.findViewById(R.id.edit_otherServices_number).isShown());
        } finally {
            Locale.setDefault(locale);
        }
    }

    private static void tap(View view, float x, float y) {
        // Both events share the down time and the up comes 50 ms later, short of a long press, so
        // the chart reads a tap.
        long time = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void statisticsChartsMessagesAndDailyCosts() {
        // Four received messages, one of them eight days old, and one sent; the pie's 3 and 1 show
        // the old one falls outside the counted span.
        long now = System.currentTimeMillis();
        provider("sms", "inbox(_id INTEGER PRIMARY KEY, date INTEGER)", "sent(_id INTEGER PRIMARY KEY, date INTEGER)")
                .add("inbox", "date", now - 3600000).add("inbox", "date", now - 2 * DAY).add("inbox", "date", now - 8 * DAY)
                .add("inbox", "date", now - DAY).add("sent", "date", now - 3600000);
        Calendar today = Calendar.getInstance();
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        TableProvider log = callLog("");
        // Calls at noon yesterday and noon three days back, since DAY / 2 and 5 * DAY / 2 are
        // taken from midnight today; 60 s on the 091 number costs 70 and on the 092 number 100.
        call(log, "0912345678", null, CallLog.Calls.OUTGOING_TYPE, 60, today.getTimeInMillis() - DAY / 2);
        call(log, "0921234567", null, CallLog.Calls.OUTGOING_TYPE, 60, today.getTimeInMillis() - 5 * DAY / 2);
        MainActivity activity = start();
        balanceTab(activity, 0);

        PieChart pie = activity.findViewById(R.id.pie1);
        assertEquals(3, pie.getData().getDataSetByIndex(0).getEntryForIndex(0).getVal(), 0);
        assertEquals(1, pie.getData().getDataSetByIndex(0).getEntryForIndex(1).getVal(), 0);
        BarChart bars = activity.findViewById(R.id.chart1);
        float[] costs = new float[7];
        for (int i = 0; i < 7; i++) costs[i] = bars.getData().getDataSetByIndex(0).getEntryForIndex(i).getVal();
        // The seven bars end with yesterday at index 6, so 70 lands there and the call three days
        // back at index 4.
        assertArrayEquals(new float[]{0, 0, 0, 0, 100, 0, 70}, costs, 0);
        assertTrue(bars.isShown());

        // The received slice runs clockwise from three o'clock over 270 degrees, then the sent one.
        float cx = pie.getWidth() * 0.3f, cy = pie.getHeight() / 2f, r = Math.min(cx, cy) / 2;
        // With y growing downward this point is up and a little right of the centre, near 297
        // degrees clockwise from three o'clock, inside the sent slice from 270 to 360. Straight
        // below, at 90 degrees, is received.
        tap(pie, cx + r / 2, cy - r);
        assertEquals("1 sent", ShadowToast.getTextOfLatestToast());
        tap(pie, cx, cy + r);
        assertEquals("3 received", ShadowToast.getTextOfLatestToast());

        shadowOf(activity).clickMenuItem(R.id.menu_action_help);
        idle(0);
        assertEquals(activity.getString(R.string.info_statstics), dialog());
    }

    @Test
    public void statisticsHidesChartsWithNothingToShow() {
        MainActivity activity = start();
        balanceTab(activity, 0);
        // With no providers seeded, both chart layouts are gone rather than empty.
        assertEquals(View.GONE, activity.findViewById(R.id.sms_relative_layout).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.bar_relative_layout).getVisibility());
    }

    @Test
    public void otherServicesSendsTheChosenRequest() {
        // sim("60601") lets the device check pass, while HomeTest shows sim("60201") failing it.
        sim("60601");
        MainActivity activity = start();
        balanceTab(activity, 2);
        type(activity, "0912345678");
        click(activity, R.id.otherServices_fab1);
        assertEquals(activity.getString(R.string.confirm), dialog());
        answer(DialogInterface.BUTTON_POSITIVE);
        // With the default choice the request code carries 2, and after radioButton1 it carries 1;
        // both end with the number and #.
        assertEquals(Intent.ACTION_CALL + " *140*2*0912345678#", dialled(activity));

        click(activity, R.id.radioButton1);
        click(activity, R.id.otherServices_fab1);
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals(Intent.ACTION_CALL + " *140*1*0912345678#", dialled(activity));

        // Deleting one digit leaves nine, so the length message shows and nothing is dialled.
        click(activity, R.id.button_del);
        click(activity, R.id.otherServices_fab1);
        assertNull(dialled(activity));
        assertTrue(snackbars(activity).contains(activity.getString(R.string.error_number_max)));

        click(activity, R.id.button_info);
        // The info dialog joins two texts with a line break, a space and a line break.
        assertEquals(activity.getString(R.string.info_other_hawlly) + "\n \n" + activity.getString(R.string.info_other_kalminy), dialog());
    }

    @Test
    public void keypadEditsAtTheCursor() {
        MainActivity activity = start();
        balanceTab(activity, 2);
        EditText number = activity.findViewById(R.id.edit_otherServices_number);
        // typed with the keyboard before any keypad key
        number.setText("091");
        number.setSelection(3);
        // Keypad keys act at the cursor. Deleting at 3 drops the 1, a 5 typed at 2 in 0912 gives
        // 09512 with the cursor after it, and a delete then removes that 5. A delete over the
        // selection 1 to 3 removes 91, a delete at 0 does nothing, and a long press clears the
        // field.
        click(activity, R.id.button_del);
        assertEquals("09", number.getText().toString());
        number.append("12");
        number.setSelection(2);
        type(activity, "5");
        assertEquals("09512", number.getText().toString());
        assertEquals(3, number.getSelectionStart());

        click(activity, R.id.button_del);
        assertEquals("0912", number.getText().toString());
        assertEquals(2, number.getSelectionStart());

        number.setSelection(1, 3);
        click(activity, R.id.button_del);
        assertEquals("02", number.getText().toString());
        assertEquals(1, number.getSelectionStart());

        number.setSelection(0);
        click(activity, R.id.button_del);
        assertEquals("02", number.getText().toString());

        activity.findViewById(R.id.button_del).performLongClick();
        assertEquals("", number.getText().toString());
    }

    @Test
    public void contactPickerInsertsOnlyMadarNumbers() {
        // The contacts provider gets one row whose number cleans to 0912345678 and one with a 092
        // number, each in its own table.
        provider("com.android.contacts", "madar(_id INTEGER PRIMARY KEY, data1 TEXT, display_name TEXT)",
                "other(_id INTEGER PRIMARY KEY, data1 TEXT, display_name TEXT)")
                .add("madar", "data1", "+218 91-234-5678", "display_name", "Omar")
                .add("other", "data1", "092 123 4567", "display_name", "Leila");
        MainActivity activity = start();
        balanceTab(activity, 2);
        EditText number = activity.findViewById(R.id.edit_otherServices_number);

        pick(activity, "content://com.android.contacts/madar/1");
        // The picked number is cleaned before it is inserted, and the contact's name appears in a
        // snackbar.
        assertEquals("0912345678", number.getText().toString());
        assertTrue(snackbars(activity).contains("Omar"));

        pick(activity, "content://com.android.contacts/other/1");
        // A number that fails isMadar leaves the field empty, while the name is still shown.
        assertEquals("", number.getText().toString());
        assertTrue(snackbars(activity).contains("Leila"));
    }

    private static void pick(MainActivity activity, String contact) {
        click(activity, R.id.other_services_selcet_contact);
        // The pick must go out as ACTION_PICK for a result, and the contact URI is then handed
        // back as the result's data, as a picker would return it.
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, request.intent.getAction());
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse(contact)));
        idle(0);
    }

    @Test
    public void balanceTransferDialsTheTransferCodeAfterItsChecks() {
        sim("60601");
        MainActivity activity = start();
        balanceTab(activity, 1);
        EditText number = activity.findViewById(R.id.edit_balanceTransfer_number);
        EditText amount = activity.findViewById(R.id.edit_balanceTransfer_amount);

        // Each row is a number, an amount and the one message expected: nine digits, then a 092
        // number, then an empty amount, following the order of the fragment's checks.
        String[][] mistakes = {{"091234567", "5", activity.getString(R.string.error_number_max)},
                {"0921234567", "5", activity.getString(R.string.error_not_madar_number)},
                {"0912345678", "", activity.getString(R.string.error_empty_amount)}};
        for (String[] mistake : mistakes) {
            number.setText(mistake[0]);
            amount.setText(mistake[1]);
            click(activity, R.id.balanceTransfer_fab);
            assertNull(dialled(activity));
            assertTrue(snackbars(activity).contains(mistake[2]));
        }

        // The number from the last row, 0912345678, is kept, so only the amount needs setting.
        amount.setText("5");
        click(activity, R.id.balanceTransfer_fab);
        assertEquals(activity.getString(R.string.confirm), dialog());
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals(Intent.ACTION_CALL + " *122*0912345678*5#", dialled(activity));
    }
}
