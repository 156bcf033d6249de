/*
 * Serves as the application class and as a static toolbox for the app's screens and receivers.
 * onCreate installs the default font and stores the application context in a static field that
 * most helpers read, so those helpers work only after the application has been created. The
 * call-cost path runs from clearNumber to PhoneType, which picks a tariff type, then to
 * CostInDirham, which prices a duration. CostInDirhamDate, LastCallCost and LastCallCostDual apply
 * that path to call-log rows. Other helpers show snackbars, dialogs and notifications with the
 * asset font for right-to-left locales, and check network, airplane mode and dual-SIM state.
 */
package ly.almadar.almadarkit;

import android.annotation.TargetApi;
import android.app.Application;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.CallLog;
import android.provider.Settings;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import java.util.ArrayList;

import ly.almadar.almadarkit.SupportClasses.FontsOverride;

public class ApplicationManger extends Application {

    /**
     * Created lazily by getDefaultTracker and then reused for the life of the process.
     */
    private Tracker mTracker;
    /**
     * Set in onCreate and null before then; a static helper that dereferences it earlier throws
     * NullPointerException.
     */
    private static Context context;
    public void onCreate() {
        super.onCreate();
        FontsOverride.setDefaultFont(this,Constants.FontPath);
        // Stored after the font override so the static helpers below can reach resources and
        // system services without a caller-supplied context.
        context=getApplicationContext();

    }
    private static final String TAG = "ApplicationManger";
    /**
     * Synchronized so that concurrent first calls create a single tracker; every later call
     * returns that same instance.
     */
    synchronized public Tracker getDefaultTracker() {
        if (mTracker == null) {
            mTracker = GoogleAnalytics.getInstance(this).newTracker(R.xml.app_tracker);
        }
        return mTracker;
    }
    public static Context getContext() {
        return context;
    }
    /**
     * True only when an active network exists and is connected or connecting; no active network
     * gives false.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
    }
    /**
     * Parses the registered network's operator string as a number and compares it with 60601; an
     * empty operator string gives false without parsing.
     */
    public static boolean isMadar(){
        TelephonyManager tm = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
        String networkOperator = tm.getNetworkOperator();
        if (!networkOperator.isEmpty()){
            int mlts = 60601;
            return Integer.parseInt(networkOperator) == mlts;
        }
        return false;
    }

    /**
     * color and Textcolor are color resource ids resolved through the static application context.
     * The message gets two trailing line breaks before display.
     */
    public static void SnackUp(CoordinatorLayout coordinatorLayout, String text, final int color, final int Textcolor,
                               int length) {
        Snackbar snackbar = Snackbar.make(coordinatorLayout, text+"\n \n", length);
        View snackBarView = snackbar.getView();
        snackBarView.setBackgroundColor(ContextCompat.getColor(context, color));
        TextView textView = snackBarView.findViewById(R.id.snackbar_text);
        textView.setTextColor(ContextCompat.getColor(context, Textcolor));
        // The font is loaded from assets on every call and applied to the message text only, not
        // to any action.
        if (AppPreferences.isArabic()) {
            Typeface myCustomFont = Typeface.createFromAsset(context.getAssets(), Constants.FontPath);
            textView.setTypeface(myCustomFont);
        }
        snackbar.show();
    }
    /**
     * Uses the same styling as SnackUp, but with the passed context, one trailing line break and
     * an action button labelled bText.
     */
    public static void SnackUpWithAction(final Context context, CoordinatorLayout coordinatorLayout, String text,
                                         final int color, final int Textcolor, int length, String bText) {
        final Snackbar snackbar = Snackbar.make(coordinatorLayout, text+"\n", length);
        View snackBarView = snackbar.getView();
        snackBarView.setBackgroundColor(ContextCompat.getColor(context, color));
        TextView textView = snackBarView.findViewById(R.id.snackbar_text);
        textView.setTextColor(ContextCompat.getColor(context, Textcolor));
        if (AppPreferences.isArabic()) {
            Typeface myCustomFont = Typeface.createFromAsset(context.getAssets(), Constants.FontPath);
            textView.setTypeface(myCustomFont);
        }
        snackbar.setAction(bText, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                snackbar.dismiss();
                AlertDialog.Builder builder = new AlertDialog.Builder(context,R.style.AppCompatAlertDialogStyle);
                builder.setMessage(context.getString(R.string.confirm_to_use_dinar_in_time))
                        .setPositiveButton(context.getString(R.string.yes)
                                , new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        AppPreferences.setIsDinarInTimeFirst(false, context);
                                    }
                                }).setNegativeButton(context.getString(R.string.no), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                }).show();

            }
        });
        snackbar.show();
    }
    /**
     * Runs the same check as AppPreferences.isDouble, but with the static application context; any
     * exception yields false.
     */
    public static boolean isDouble() {
        boolean isDual = false;
        try {
            TelephonyInfo telephonyInfo = TelephonyInfo.getInstance(getContext());
            isDual=telephonyInfo.isDualSIM();

        } catch (Exception ignored) {

        }
        return isDual;

    }
    /**
     * Under a right-to-left locale the message goes into a custom TextView with the asset font,
     * grey color and 20-pixel padding, and title is not shown. Otherwise a standard title and
     * message are used. The positive button has no listener, so pressing it only closes the
     * dialog.
     */
    public static void AlertDialog(Context context,String title,String Message,String PositiveButton) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.AppCompatAlertDialogStyle);
        if (AppPreferences.isArabic()) {
            final TextView message = new TextView(context);
            message.setText(Message);
            Typeface myCustomFont = Typeface.createFromAsset(context.getAssets(), Constants.FontPath);
            message.setTypeface(myCustomFont);
            message.setTextColor(ContextCompat.getColor(context, R.color.grey));
            message.setPadding(20,20,20,20);
            builder.setView(message);builder.setPositiveButton(PositiveButton, null);
            builder.show();
        } else {
            builder.setTitle(title);
            builder.setMessage(Message);
            builder.setPositiveButton(PositiveButton, null);
            builder.show();
        }
    }
    /**
     * Prices a call of sec seconds for tariff type 1, 2 or 3. sec is rounded up to a multiple of
     * 10, and one more pulse is added when the original sec was already a multiple of 10. Example:
     * sec=10 with type 2 stays 10 and gives pulses=1+1=2, so cost 0.3 becomes 30, minus 5 gives
     * 25. When pulses is 1 the result is 10 for any type, so sec=5 gives 10. sec=0 returns 0.
     */
    public static float CostInDirham(float sec,int type){

        float cost = 0;
        if (sec !=0){
            // remainder comes from the unrounded sec, and it decides the extra pulse further down.
            float remainder = sec % 10;
            if (remainder !=0){
                sec = ((float) Math.ceil(sec /10))*10;
            }
            float pulseCost = 0;
            if (type == 1){
                pulseCost = 0.1f;
            }
            // Types 2 and 3 share one rate. Any other type leaves pulseCost at 0, so its cost is 0
            // unless the single-pulse rule below applies.
            if (type == 2 || type == 3 ){
                pulseCost = 0.15f;

            }
            // whole number of 9-second pulses
            float pulses= (long) (sec / 9);

            if (remainder ==0){
                pulses=pulses+1;
            }
            cost = pulses * pulseCost;

            // The result is cost*100, rounded to two decimals. Example: sec=25, type 1 gives sec
            // 30 and pulses=3, so cost 0.3, which becomes 30.
            cost =  Math.round(100 * (cost * 100))/100f;
            // The single-pulse price replaces the computed value. Otherwise every type except 1 is
            // reduced by 5.
            if (pulses ==1){
                cost = 10 ;
            }else{
                if (type !=1){
                    cost = cost-5;
                }
            }
        }
        return cost;
    }
    /**
     * The result is 1 for 091, 2 for 092 and 094, 3 for the listed two-digit codes after a leading
     * 0, and 0 for anything else, such as a cleaned number of fewer than three digits.
     */
    public static  int PhoneType(String PhoneNumber){
        int type = 0;
        PhoneNumber = clearNumber(PhoneNumber);
        if (PhoneNumber.length() < 3) return type;
        // The two digits after the first character are read before the leading-zero check.
        // Cleaning leaves only digits, so Integer.valueOf accepts them; for example "0912345678"
        // gives 91.
        String startWith = PhoneNumber.substring(1, 3);
        if (PhoneNumber.charAt(0) == '0'){
            switch( Integer.valueOf(startWith)) {
                case 91 :type = 1;break;
                case 92 :type = 2;break;
                case 94 :type = 2;break;
                case 21 : type = 3;break;
                case 23 : type = 3;break;
                case 24 : type = 3;break;
                case 25 : type = 3;break;
                case 51 : type = 3;break;
                case 53 : type = 3;break;
                case 54 : type = 3;break;
                case 57 : type = 3;break;
                case 62 : type = 3;break;
                case 63 : type = 3;break;
                case 64 : type = 3;break;
                case 67 : type = 3;break;
                case 69 : type = 3;break;
                case 71 : type = 3;break;
                default : type = 0;break;
            }
        }
        return type;
    }
    /**
     * Keeps digits only and normalises to a leading 0. Example: "+218 91-234" becomes "21891234",
     * then "091234". A number starting with 91 gets a 0 prepended.
     */
    public static String clearNumber(String PhoneNumber){
        // Removes whitespace, then every other non-digit, so the prefix rules see a pure digit
        // string.
        PhoneNumber = PhoneNumber.replaceAll("\\s+","");
        PhoneNumber = PhoneNumber.replaceAll("\\D+","");
        PhoneNumber = PhoneNumber.replaceAll("-","");
        // Only one rule applies, and 218 is checked first, so a number such as "21891..." loses
        // 218 and gains a single 0.
        if (PhoneNumber.startsWith("218")){
            PhoneNumber = "0"+PhoneNumber.substring(3);
        }
        else
        if (PhoneNumber.startsWith("91")){
            PhoneNumber = "0"+PhoneNumber;
        }
        return  PhoneNumber;
    }
    /**
     * True when the cleaned number starts with 091. For example "91 123" becomes "091123" and
     * matches.
     */
    public static  boolean isMadar(String PhoneNumber){
        PhoneNumber = clearNumber(PhoneNumber);
        return  PhoneNumber.startsWith("091");
    }
    /**
     * Sums the truncated costs of outgoing call-log rows whose DATE lies between Fdate and TDate
     * inclusive, oldest first; the two strings are bound as the BETWEEN arguments. Rows with
     * tariff type 0 or a cost below 1 add nothing, and incoming, missed and other call types are
     * skipped.
     */
    public static int CostInDirhamDate(String Fdate,String TDate){
        int Cost = 0;
        String strOrder = android.provider.CallLog.Calls.DATE +" ASC" ;
        String[] whereValue = { Fdate,TDate };
        Cursor managedCursor = context.getContentResolver().query(
                CallLog.Calls.CONTENT_URI, null,
                CallLog.Calls.DATE +" BETWEEN ? AND ?",
                whereValue,strOrder);
        int number = managedCursor.getColumnIndex( CallLog.Calls.NUMBER );
        int type = managedCursor.getColumnIndex( CallLog.Calls.TYPE );
        int duration = managedCursor.getColumnIndex( CallLog.Calls.DURATION);
        if(managedCursor!=null&& managedCursor.moveToFirst()) {
            do {
                String phNumber = managedCursor.getString(number);
                String callType = managedCursor.getString(type);
                String callDuration = managedCursor.getString(duration);
                int dircode = Integer.parseInt(callType);
                switch (dircode) {

                    case CallLog.Calls.OUTGOING_TYPE:
                        float value = Float.parseFloat(callDuration);
                        int Ptype =  PhoneType(phNumber);
                        float cost = CostInDirham(value,Ptype);
                        // Casting to long drops the fractional part before both the zero test and
                        // the sum.
                        long CostInt = (long) cost;
                        if (CostInt != 0 && Ptype != 0){
                            Cost = (int) (Cost + CostInt);
                        }
                        break;
                    default:
                        break;
                }
            } while (managedCursor.moveToNext());
        }
        managedCursor.close();
        return Cost;
    }
    /**
     * Returns data for the newest outgoing call that has a known tariff type and a nonzero cost:
     * the cost as text, then the cached name only when it is not null. The list is empty when no
     * such call exists or the query returns no cursor. On dual-SIM devices LastCallCostDual does
     * the work instead.
     */
    public static ArrayList<String> LastCallCost(){
        ArrayList<String> result;
        if (AppPreferences.isDouble(context)) {
            result = LastCallCostDual();
        } else {
            result = new ArrayList<>();
            Cursor managedCursor = context.getContentResolver().query(
                    CallLog.Calls.CONTENT_URI, null,
                    null, null, CallLog.Calls.DATE + " DESC");
            if(managedCursor!=null) {
                if (managedCursor.moveToFirst()) {
                    boolean searching = true;
                    if (managedCursor.getCount()>0){
                        // Walks the rows newest first and stops after the first qualifying call;
                        // the cursor moves on after every row, including skipped ones.
                        while (searching && !managedCursor.isAfterLast()) {
                            String phNumber = managedCursor.getString(managedCursor.getColumnIndex(CallLog.Calls.NUMBER));
                            String callName = managedCursor.getString(managedCursor.getColumnIndex(CallLog.Calls.CACHED_NAME));
                            String callType = managedCursor.getString(managedCursor.getColumnIndex(CallLog.Calls.TYPE));
                            String callDuration = managedCursor.getString(managedCursor.getColumnIndex(CallLog.Calls.DURATION));
                            int dircode = Integer.parseInt(callType);
                            if (dircode == CallLog.Calls.OUTGOING_TYPE) {
                                float value = Float.parseFloat(callDuration);
                                int Ptype = PhoneType(phNumber);
                                float cost = CostInDirham(value, Ptype);
                                long CostInt = (long) cost;
                                if (CostInt != 0 && Ptype != 0) {
                                    searching = false;
                                    result.add(String.valueOf(CostInt));
                                    if (callName != null) {
                                        result.add(callName);
                                    }
                                }
                            }
                            managedCursor.moveToNext();
                        }
                    }else{
                        result.add(String.valueOf(0));
                        result.add(null);
                    }
                }
                managedCursor.close();
            }
        }
        return  result;
    }
    /**
     * Works like the single-SIM path, but when a SIM column exists it accepts only a row whose SIM
     * value parses to 0 or is null, and passes over other outgoing calls. The name is always
     * added, even when null, so a found call gives exactly two entries.
     */
    private static ArrayList<String> LastCallCostDual(){
        ArrayList<String> result = new ArrayList<>();
        Cursor managedCursor = context.getContentResolver().query(
                CallLog.Calls.CONTENT_URI,
                null, null, null, CallLog.Calls.DATE + " DESC");
        if(managedCursor.moveToFirst()&&managedCursor!=null) {
            int number;
            int type;int Name;int duration;
            number = managedCursor.getColumnIndex( CallLog.Calls.NUMBER );
            type = managedCursor.getColumnIndex( CallLog.Calls.TYPE );
            Name = managedCursor.getColumnIndex( CallLog.Calls.CACHED_NAME);
            duration = managedCursor.getColumnIndex( CallLog.Calls.DURATION);
            boolean searching = true;
            // SIM column names differ between devices, so getSimIdColumn probes several; -1 turns
            // off filtering by SIM.
            int simIdColumn = getSimIdColumn(managedCursor);
            boolean hasSimColumn = simIdColumn != -1;
            if(managedCursor.moveToFirst()) {
                if (managedCursor.getCount()>0){
                    while (searching && !managedCursor.isAfterLast()) {
                        String phNumber = managedCursor.getString(number);
                        String callName = managedCursor.getString(Name);
                        String callType = managedCursor.getString(type);
                        String SimType = "";
                        if (hasSimColumn){
                            SimType = managedCursor.getString(simIdColumn);
                        }
                        String callDuration = managedCursor.getString(duration);
                        int dircode = Integer.parseInt(callType);
                        switch (dircode) {
                            case CallLog.Calls.OUTGOING_TYPE:
                                float value = Float.parseFloat(callDuration);
                                int Ptype =  PhoneType(phNumber);
                                double cost = CostInDirham(value,Ptype);
                                long CostInt = (long) cost;
                                if (CostInt != 0 && Ptype != 0){
                                    if (hasSimColumn){
                                        if (SimType != null){
                                            if (Integer.parseInt(SimType)== 0 ){
                                                searching = false;
                                                result.add(String.valueOf(CostInt));
                                                result.add(callName);
                                            }
                                        }else{
                                            searching = false;
                                            result.add(String.valueOf(CostInt));
                                            result.add(callName);
                                        }
                                    }else{
                                        searching = false;
                                        result.add(String.valueOf(CostInt));
                                        result.add(callName);
                                    }
                                }
                                break;
                            default:
                                break;
                        }
                        managedCursor.moveToNext();
                    }
                }else{
                    result.add(String.valueOf(0));
                    result.add(null);
                }
            }
        }
        managedCursor.close();
        return  result;
    }
    /**
     * Title becomes the visible heading. The intent's title extra carries the app name, and its
     * text extra carries Text, for MainActivity. The fixed id 1 makes each call replace the
     * previous notification instead of stacking, and FLAG_UPDATE_CURRENT refreshes the extras of
     * the existing pending intent.
     */
    public static void Notification(String Title,String Text){
        String strtitle = context.getString(R.string.app_name);
        Intent intent = new Intent(context,MainActivity.class);
        intent.putExtra("title", strtitle);
        intent.putExtra("text", Text);
        PendingIntent pIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        // Auto-cancel removes the notification once it is tapped.
        NotificationCompat.Builder  mBuilder =
                new NotificationCompat.Builder(context)
                        .setSmallIcon(R.mipmap.ic_launcher)
                        .setContentTitle(Title)
                        .setTicker(Text)
                        .setContentText(Text)
                        .setContentIntent(pIntent)
                        .setAutoCancel(true);
        int mNotificationId = 1;
        NotificationManager mNotifyMgr =
                (NotificationManager) context.getSystemService(NOTIFICATION_SERVICE);
        mNotifyMgr.notify(mNotificationId, mBuilder.build());
    }

    /**
     * Returns the index of the first matching column, tried in the listed order, or -1 when the
     * cursor has none of them.
     */
    public static int getSimIdColumn(Cursor c)
    {
        final String columnNames[] = { "simid", "sim_id", "sub_id", "sim_slot" };
        for (String s : columnNames)
        {
            int columnIndex = c.getColumnIndex(s);
            if (columnIndex >= 0)
            {
                Log.d(TAG, "sim_id column found: " + s);
                return columnIndex;
            }
        }
        Log.d(TAG, "no sim_id column found");
        return -1;
    }
    /**
     * Walks the view tree depth first and gives every TextView, including subclasses such as
     * Button, the asset font, loading the font anew for each view. An exception ends only the call
     * that threw it; views handled by other calls keep their result.
     */
    public static void overrideFonts(final Context context, final View v) {
        try {
            if (v instanceof ViewGroup) {
                ViewGroup vg = (ViewGroup) v;
                for (int i = 0; i < vg.getChildCount(); i++) {
                    View child = vg.getChildAt(i);
                    overrideFonts(context, child);
                }
            } else if (v instanceof TextView) {
                Typeface myCustomFont = Typeface.createFromAsset(context.getAssets(), Constants.FontPath);
                ((TextView) v).setTypeface(myCustomFont);
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Before JELLY_BEAN_MR1 the setting is read from Settings.System, and from then on from
     * Settings.Global. A missing value counts as 0, meaning off.
     */
    @SuppressWarnings("deprecation")
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public static boolean isAirplaneModeOn(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1)
            return Settings.System.getInt(context.getContentResolver(),
                    Settings.System.AIRPLANE_MODE_ON, 0) != 0;
        else
            return Settings.Global.getInt(context.getContentResolver(),
                    Settings.Global.AIRPLANE_MODE_ON, 0) != 0;
    }
}
