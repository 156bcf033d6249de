package ly.almadar.almadarkit;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

/**
 * One instance per process. Each getInstance reads the SIM slots again from the TelephonyManager;
 * the slot count is known from API 23, and below that the phone is taken as single-SIM.
 */
public class TelephonyInfo {

    private static TelephonyInfo telephonyInfo;
    private boolean isDualSIM;

    private TelephonyInfo() {
    }

    public static synchronized TelephonyInfo getInstance(Context context) {
        if (telephonyInfo == null) {
            telephonyInfo = new TelephonyInfo();
        }
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        telephonyInfo.isDualSIM = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && tm.getPhoneCount() > 1;
        return telephonyInfo;
    }

    public boolean isDualSIM() {
        return isDualSIM;
    }
}
