/*
 * Drives the home tab screen: a battery bar with a charging icon, a 13-bar signal meter fed by GSM
 * signal strength, the last call's cost and today's cost, and a button that dials a USSD code.
 * onCreateView inflates the layout and caches its views. onResume fills the cost fields, starts
 * the phone-state listener, registers the battery receiver, may run the one-time button entrance
 * and builds an optional dialog. onPause stops that listener and unregisters that receiver. The
 * flags batteryAnimation and FabAnimation, plus mProgressStatus, live for the whole fragment
 * instance, so their one-time effects do not repeat after a pause and resume.
 */
package ly.almadar.almadarkit.HomeNav;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.ArrayList;
import java.util.Calendar;

import ly.almadar.almadarkit.AppPreferences;
import ly.almadar.almadarkit.ApplicationManger;
import ly.almadar.almadarkit.R;

public class HomeTabFragment extends Fragment {

    private Tracker mTracker;
    private ProgressBar mProgressBar;
    /**
     * Last computed battery percentage, 0 to 100 for a normal broadcast; it starts at 0, so the
     * bar shows empty until the first battery broadcast arrives.
     */
    private int mProgressStatus = 0;
    private TextView mTextViewPercentage;
    private ImageView batteryState;
    private boolean batteryAnimation = true;
    /**
     * Stays true only until the first onResume schedules the button entrance, so later resumes of
     * the same instance leave the button as it is.
     */
    private boolean FabAnimation = true;
    private FloatingActionButton fab;
    IntentFilter mFilter; CoordinatorLayout coordinatorLayout; private  View rootView;
    private TextView dirham;  private TextView dirham2;
    public CheckBox dontShowAgain;


    /**
     * This hint can arrive before the view exists or before resume; publishScreenViewEvent then
     * returns early, so no screen view is sent for that call.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            publishScreenViewEvent("Home");
        }
    }

    /**
     * Thirteen bar views, indexes 0 to 12, filled in onCreateView; setSignalLevel lights them in
     * index order starting at 0.
     */
    private final LinearLayout[] Signal = new LinearLayout[13];

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        rootView = inflater.inflate(R.layout.fragment_home, container, false);
        // The cast requires the app's Application class to be ApplicationManger, or it throws
        // ClassCastException.
        ApplicationManger application = (ApplicationManger) getActivity().getApplication();
        mTracker = application.getDefaultTracker();
        mProgressBar = rootView.findViewById(R.id.pb);
        mTextViewPercentage = rootView.findViewById(R.id.tv_percentage);
        dirham =rootView.findViewById(R.id.dirham);
        dirham2 =rootView.findViewById(R.id.dirham2);
        if (AppPreferences.isArabic())
            ApplicationManger.overrideFonts(getContext(), rootView);

        Signal[0] = rootView.findViewById(R.id.signle_0);
        Signal[1] = rootView.findViewById(R.id.signle_1);
        Signal[2] = rootView.findViewById(R.id.signle_2);
        Signal[3] = rootView.findViewById(R.id.signle_3);
        Signal[4] = rootView.findViewById(R.id.signle_4);
        Signal[5] = rootView.findViewById(R.id.signle_5);
        Signal[6] = rootView.findViewById(R.id.signle_6);
        Signal[7] = rootView.findViewById(R.id.signle_7);
        Signal[8] = rootView.findViewById(R.id.signle_8);
        Signal[9] = rootView.findViewById(R.id.signle_9);
        Signal[10] = rootView.findViewById(R.id.signle_10);
        Signal[11] = rootView.findViewById(R.id.signle_11);
        Signal[12] = rootView.findViewById(R.id.signle_12);

        batteryState = rootView.findViewById(R.id.battery_state);
        // Hidden until a battery broadcast reports an AC or USB plug.
        batteryState.setVisibility(View.INVISIBLE);
        mProgressBar.setProgress(mProgressStatus);
        // ACTION_BATTERY_CHANGED is a sticky broadcast, so registering with this filter delivers
        // the current battery state at once rather than waiting for a change.
        mFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);

        coordinatorLayout = rootView.findViewById(R.id.coordinatorLayout_home);

        fab = rootView.findViewById(R.id.fab_home);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Airplane mode is checked first, so no call is attempted while the radio is off.
                if (ApplicationManger.isAirplaneModeOn(getContext())
                ) {
                    ApplicationManger.SnackUp(coordinatorLayout, getString(R.string.aire_palne_on), R.color.white, R.color.red, Snackbar.LENGTH_LONG);
                }else {

                    if (ApplicationManger.isMadar()) {
                        Intent intent = new Intent(Intent.ACTION_CALL);
                        // The hash sign is encoded because a raw # in a tel URI is read as a
                        // fragment delimiter and would be dropped from the dialed code.
                        intent.setData(Uri.parse("tel:*111" + Uri.encode("#")));
                        // ACTION_CALL places the call directly and needs the CALL_PHONE permission
                        // granted, or it throws SecurityException.
                        startActivityForResult(intent, 1);
                        Vibrator vibe = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);
                        vibe.vibrate(30);
                        ApplicationManger.SnackUp(coordinatorLayout, getString(R.string.plz_wait), R.color.colorPrimary, R.color.white, Snackbar.LENGTH_SHORT);
                    } else {
                        ApplicationManger.SnackUp(coordinatorLayout, getString(R.string.not_almadar), R.color.white, R.color.red, Snackbar.LENGTH_LONG);
                    }

                }//Not Airplane Mode
            }
        });
        rootView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        );
        return rootView;
    }


    private void startSignalLevelListener() {
        TelephonyManager tm = (TelephonyManager)getActivity().getSystemService(Context.TELEPHONY_SERVICE);
        // Signal callbacks go to phoneListener until StopListener registers it with LISTEN_NONE in
        // onPause.
        tm.listen(phoneListener, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
    }

    private final PhoneStateListener phoneListener = new PhoneStateListener() {
        @Override
        public void onSignalStrengthsChanged(SignalStrength signalStrength) {
            int asu = 0 ;

            try {
                // GSM strength is in ASU, 0 to 31, or 99 when unknown; 99 maps to 319 percent in
                // setSignalLevel, which leaves every bar dim.
                asu=signalStrength.getGsmSignalStrength();
                setSignalLevel(asu);
            }catch (NullPointerException e){
                e.printStackTrace();
            }
                super.onSignalStrengthsChanged(signalStrength);
        }
    };

    private final BroadcastReceiver batteryNotifyReceiver = new BroadcastReceiver() {
        @Override
        @SuppressLint("SetTextI18n")
        public void onReceive(Context context, Intent intent) {
            int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
            int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
            // Example: level 45 with scale 100 gives 0.45, then 45 percent for the bar and text.
            float batteryPct = level / (float) scale;
            mProgressStatus = (int) (batteryPct * 100);
            mTextViewPercentage.setText(mProgressStatus + "%");

            if(mProgressStatus < 50) mTextViewPercentage.setTextColor(Color.parseColor("#B9B9B9"));
            else mTextViewPercentage.setTextColor(Color.WHITE);

            // The fill animation from 0 runs only on the first broadcast for this fragment
            // instance. Later broadcasts set the bar to the new level at once.
            if (batteryAnimation) {
                // Animates the bar's progress property from 0 to the new percentage over 700 ms at
                // constant speed.
                ObjectAnimator animation = ObjectAnimator.ofInt(mProgressBar, "progress", 0, mProgressStatus);
                animation.setDuration(700);
                animation.setInterpolator(new LinearInterpolator());
                animation.start();
                batteryAnimation = false;
            } else mProgressBar.setProgress(mProgressStatus);

            // EXTRA_PLUGGED defaults to -1 when absent, which matches neither wired constant, so
            // the icon is hidden.
            int chargePlug = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1);
            // Only wired plugs (AC, USB) show the charging icon
            if (chargePlug == BatteryManager.BATTERY_PLUGGED_AC || chargePlug == BatteryManager.BATTERY_PLUGGED_USB)
                batteryState.setVisibility(View.VISIBLE);
            else batteryState.setVisibility(View.INVISIBLE);
        }


    };




    @Override
    public void onPause() {
        super.onPause();
        // Must stay paired with the registration in onResume; unregistering a receiver that is not
        // registered throws IllegalArgumentException.
        getContext().unregisterReceiver(batteryNotifyReceiver);
        StopListener();
    }
    @Override
    public void onResume() {
        super.onResume();
        Calendar calendar = Calendar.getInstance();

        // Milliseconds since midnight, e.g. 14:30:15 gives 50400000 + 1800000 + 15000 = 52215000,
        // used below to find the start of today.
        long h=calendar.get(Calendar.HOUR_OF_DAY)*60*60*1000;
        long m=calendar.get(Calendar.MINUTE)*60*1000;
        long s=calendar.get(Calendar.SECOND)*1000;
        long sum=h+m+s;
        TextView contactName = rootView.findViewById(R.id.contactName);
        TextView LastCAllInfo = rootView.findViewById(R.id.lastCallcost);
        try{
            // Index 0 holds the cost and index 1 the contact name; the name is shown only when the
            // list has exactly two entries.
            ArrayList<String> LastCAllInfoArray = ApplicationManger.LastCallCost();
            if(LastCAllInfoArray!=null && LastCAllInfoArray.size()==2) {
                contactName.setText(LastCAllInfoArray.get(1));
            }
             // When the list or its first entry is null, the contact name is cleared and the cost
             // text is left unchanged.
             String CallCost0 = null;if(LastCAllInfoArray!=null) {CallCost0 = LastCAllInfoArray.get(0);}
            if(CallCost0 !=null){
                LastCAllInfo.setText(LastCAllInfoArray.get(0));
            }else {
                contactName.setText("");
            }
        }catch (Exception e){
            // Any failure in this block replaces the dirham unit label, not the cost field, with
            // the not-available text.
            dirham.setText(getString(R.string.not_avablible));
        }

        try {
            TextView LastDayInfo = rootView.findViewById(R.id.lastDayCost);
            // Asks for cost between midnight and now, both as millisecond strings; at 14:30:15 the
            // start is now minus 52215000.
            int dayCost =  ApplicationManger.CostInDirhamDate(String.valueOf(calendar.getTimeInMillis()-sum ), String.valueOf(calendar.getTimeInMillis()));
            LastDayInfo.setText(String.valueOf(dayCost));
        }catch (Exception e){
            dirham2.setText(getString(R.string.not_avablible));
        }

        startSignalLevelListener();

        // Because the broadcast is sticky, onReceive runs right after this with the current level.
        getContext().registerReceiver(batteryNotifyReceiver, mFilter);

        if (FabAnimation) {
            // The handler is created on the main thread here, so the entrance animation runs there
            // 800 ms later; any exception inside it, such as one from a detached fragment, is
            // swallowed.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        Animation mAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.fab);
                        fab.setVisibility(View.VISIBLE);
                        fab.startAnimation(mAnimation);

                    } catch (Exception e) {
                    }
                }
            }, 800);

            FabAnimation = false;
        }

        // The dialog is built only when both the double preference and its first-time flag are
        // set.
        if( AppPreferences.isDoubleDialogFirst(getContext()) && AppPreferences.isDouble(getContext()) ){

            AlertDialog.Builder adb = new AlertDialog.Builder(getContext());
            LayoutInflater adbInflater = LayoutInflater.from(getContext());
            View checkboxLayout = adbInflater.inflate(R.layout.checkbox, null);
            dontShowAgain = checkboxLayout.findViewById(R.id.check_box_skip);

            adb.setView(checkboxLayout);
            adb.setMessage(getString(R.string.sound_double));
            adb.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // Ticking the box clears the first-time flag, so this block is skipped on
                    // later resumes.
                    if (dontShowAgain.isChecked()) {
                        AppPreferences.setDoubleDialogFirst(false, getContext());
                    }
                }
            });
            // The dialog is shown only below API 21; on newer versions the builder is prepared but
            // never shown.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                adb.show();
            }


        }//if

        // This warning repeats on every resume while the check fails.
        if(!ApplicationManger.isMadar()){
            ApplicationManger.SnackUp(coordinatorLayout, getString(R.string.not_almadar), R.color.white, R.color.red, Snackbar.LENGTH_LONG);
        }

    }//onResume

    private void StopListener() {
        TelephonyManager tm = (TelephonyManager)getActivity().getSystemService(Context.TELEPHONY_SERVICE);
        // LISTEN_NONE cancels every callback registered for phoneListener.
        tm.listen(phoneListener, PhoneStateListener.LISTEN_NONE);
        Log.d("HomeTabFragment","StopListener");
    }



    private void setSignalLevel(int level) {
        for (LinearLayout aSignal : Signal) {
            aSignal.setAlpha(0.2f);
        }
        // ASU becomes a percentage of 31; e.g. asu 15 gives 48 and asu 31 gives 100.
        int myLevel = (int) (level / 31.0 * 100.0);
        if (myLevel <= 100 && myLevel >= 0) {
            // Each bar covers about 7.69 percent. For 48, i takes 0 to 46.14 over k 0 to 6, so
            // seven bars light. For 100, i reaches 92.28 at k 12, so all thirteen light, and the
            // break stops k before it can go past index 12.
            for (double i = 0, k = 0; i < myLevel + 1; k++, i = i + 7.69) {
                Signal[(int) k].setAlpha(1f);
                if (k == 12) break;
            }
        } else {
            for (LinearLayout aSignal : Signal) {
                aSignal.setAlpha(0.2f);
            }
        }
    }

    private void publishScreenViewEvent(String screen) {
        // Checks to confirm that this fragment has been set visible to
        // the enduser.
        if (!getUserVisibleHint() || !isResumed()) return;

        // mTracker is null until onCreateView runs, so events before then are skipped.
        if (mTracker != null) {
            // Publish screenview
            mTracker.setScreenName(screen);
            mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        }
    }


}
