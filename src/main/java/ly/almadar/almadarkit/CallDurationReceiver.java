/*
 * Reacts to phone-state broadcasts and, once the phone is idle, reads the newest call-log row on a
 * background thread. For an outgoing call it prices the duration with ApplicationManger.PhoneType
 * and CostInDirham, and when allowed it posts a cost notification. Each row it reads is also
 * logged as a summary. pref_notification_check reads a different key from the one that gates
 * notifications in onReceive.
 */
package ly.almadar.almadarkit;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.preference.PreferenceManager;
import android.provider.CallLog;
import android.telephony.TelephonyManager;
import android.util.Log;

public class CallDurationReceiver extends BroadcastReceiver {
    private final String TAG = "CallDurationReceiver";
    @Override
    public void onReceive(final Context context, final Intent intent) {
        // A new thread holds the delay and the content query, so neither blocks onReceive, which
        // runs on the main thread.
        Thread t = new Thread() {
            public void run() {
                try {
                    // The 1200 ms pause comes before the state check, so broadcasts for every
                    // state hold the thread that long.
                    sleep(1200);
                    // Only the idle state goes on; ringing and off-hook broadcasts end after the
                    // pause.
                    if (intent.getStringExtra("state").equals(TelephonyManager.EXTRA_STATE_IDLE)) {
                        StringBuilder sb = new StringBuilder();
                        Cursor managedCursor = context.getContentResolver().query(CallLog.Calls.CONTENT_URI, null, null,
                                null, CallLog.Calls.DATE + " DESC");
                        if (managedCursor != null) {
                            int type = managedCursor.getColumnIndex(CallLog.Calls.TYPE);
                            int number = managedCursor.getColumnIndex(CallLog.Calls.NUMBER);
                            int duration = managedCursor.getColumnIndex(CallLog.Calls.DURATION);
                            // Only the newest row, first in descending date order, is examined,
                            // whatever its type.
                            if (managedCursor.moveToFirst()) {
                                String phNumber = managedCursor.getString(number);
                                String callType = managedCursor.getString(type);
                                String callDuration = managedCursor.getString(duration);
                                String dir = null;
                                int dircode = Integer.parseInt(callType);
                                switch (dircode) {
                                    case CallLog.Calls.OUTGOING_TYPE:
                                        dir = "OUTGOING";
                                        float value = Float.parseFloat(callDuration);
                                        int Ptype = ApplicationManger.PhoneType(phNumber);
                                        Log.e(TAG, phNumber);
                                        Log.e(TAG, String.valueOf(Ptype));
                                        // All four conditions must hold: the call-cost setting is
                                        // on, the current network passes isMadar, the duration is
                                        // not zero and the number has a tariff type. The shown
                                        // cost is truncated to a whole number, so 25.0 becomes
                                        // "25".
                                        if (AppPreferences.callCostNotifications(ApplicationManger.getContext()) &&
                                                ApplicationManger.isMadar() && value != 0 && Ptype != 0) {
                                            ApplicationManger.Notification
                                                    (context.getString(R.string.last_outgoing_call),
                                                            String.valueOf((long) ApplicationManger.CostInDirham(value, Ptype))
                                                                    + " " + context.getString(R.string.dirham));
                                        }
                                        break;
                                    case CallLog.Calls.MISSED_TYPE:
                                        dir = "MISSED";
                                        break;
                                    case CallLog.Calls.INCOMING_TYPE:
                                        dir = "INCOMING";
                                        break;
                                }
                                // Call types outside the three cases leave dir null, which
                                // StringBuilder appends as "null".
                                sb.append("\nPhone Number:--- ").append(phNumber).append(" \nCall duration in sec :--- ").append(callDuration);
                                sb.append(" \nCall type --- ").append(dir);
                                sb.append("\n--------------");
                                Log.i("*****Call Summary******", "" + sb);
                            }
                            managedCursor.close();
                        }
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        };
        // Start thread
        t.start();
    }

    /**
     * Returns the stored notification state, or true when it has never been set, and logs which
     * one it found.
     */
    public boolean pref_notification_check(Context context) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        if (sharedPreferences.getBoolean("pref_notification_state", true)){
            Log.i(TAG, "sharedPreferences is True");
            return true;
        } else {
            Log.i("TAG", "sharedPreferences is false");
            return false;
        }
    }
}
