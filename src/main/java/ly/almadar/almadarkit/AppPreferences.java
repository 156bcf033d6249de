/*
 * Wraps the default shared preferences in static getters and setters for several boolean flags.
 * Each flag is read with a default of true, so it counts as set until something stores false. A
 * getter and its setter must use the same key string. It also reports right-to-left layout and
 * dual-SIM state, and any error in the dual-SIM lookup is treated as a single SIM.
 */
package ly.almadar.almadarkit;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v4.text.TextUtilsCompat;
import android.support.v4.view.ViewCompat;

import java.util.Locale;

public class AppPreferences {

    /**
     * True for any right-to-left default locale, not only Arabic.
     */
    public static boolean isArabic(){
        // The default locale is read fresh on each call, so a locale change is seen at once.
        return  TextUtilsCompat.getLayoutDirectionFromLocale(Locale.getDefault())==ViewCompat.LAYOUT_DIRECTION_RTL;
    }
    public static boolean isFirstStart(Context context){
        SharedPreferences getPref = PreferenceManager.getDefaultSharedPreferences(context);
        return getPref.getBoolean("pref_firstStart", true);
    }
    public static void setFirstStart(boolean firstStart, Context context){
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = pref.edit();
        // apply updates the in-memory value at once, so a getter called right after sees it, and
        // writes to disk in the background.
        editor.putBoolean("pref_firstStart", firstStart).apply();
    }
    public static boolean isDinarInTimeFirst(Context context){
        SharedPreferences getPref = PreferenceManager.getDefaultSharedPreferences(context);
        return getPref.getBoolean("is_dinar_in_time_first", true);
    }
    public static void setIsDinarInTimeFirst(boolean isFirst, Context context){
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean("is_dinar_in_time_first", isFirst).apply();
    }
    public static boolean isDoubleDialogFirst(Context context){
        SharedPreferences getPref = PreferenceManager.getDefaultSharedPreferences(context);
        return getPref.getBoolean("is_double_dialog_first", true);
    }
    public static void setDoubleDialogFirst(boolean isFirst, Context context){
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean("is_double_dialog_first", isFirst).apply();
    }
    public static boolean callCostNotifications(Context context){
        SharedPreferences getPref = PreferenceManager.getDefaultSharedPreferences(context);
        return getPref.getBoolean("pref_call_cost_notification", true);
    }
    public static void setCallCostNotifications(boolean enabled, Context context){
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean("pref_call_cost_notification", enabled).apply();
    }
    /**
     * Any exception from TelephonyInfo leaves isDual false, so a failed lookup reads as a single
     * SIM.
     */
    public static boolean isDouble(Context context) {
        boolean isDual = false;
        try {
            TelephonyInfo telephonyInfo = TelephonyInfo.getInstance(context);
            isDual=telephonyInfo.isDualSIM();

        } catch (Exception ignored) {

        }
        return isDual;

    }
}
