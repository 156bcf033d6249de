/*
 * Reads a destination number and an amount, checks them when the button is tapped, asks for
 * confirmation and then places a call to a code built from both. The view fields and the tracker
 * are set in onCreateView and read later by the click listeners and the visibility hint, so those
 * rely on the view having been created. A screen view goes to the app's analytics tracker when the
 * page becomes visible while resumed.
 */
package ly.almadar.almadarkit.BalanceNav;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import ly.almadar.almadarkit.AppPreferences;
import ly.almadar.almadarkit.ApplicationManger;
import ly.almadar.almadarkit.Constants;
import ly.almadar.almadarkit.R;

/**
 * Transfers balance in dinars to another Madar number by dialling the transfer code.
 */
public class BalanceTransferFragment extends Fragment {

    /**
     * Null until onCreateView sets it, and publishScreenViewEvent sends nothing while it is null.
     */
    private Tracker mTracker;
    private CoordinatorLayout coordinatorLayout;
    private EditText editNumber;
    private EditText editAmount;

    /**
     * Called by whatever shows this page. The view event goes out only if the fragment is also
     * resumed and has its tracker, so a hint given earlier sends nothing.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            publishScreenViewEvent("Balance transfer");
        }
    }

    private void publishScreenViewEvent(String screenName) {
        if (!getUserVisibleHint() || !isResumed() || (mTracker == null)) return;

        mTracker.setScreenName(screenName);
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_balance_transfer, container, false);

        // The cast needs the application object to be an ApplicationManger, as HomeTest checks.
        ApplicationManger application = (ApplicationManger) getActivity().getApplication();
        mTracker = application.getDefaultTracker();

        coordinatorLayout = rootView.findViewById(R.id.balanceTransfer_coordinatorLayout);
        editNumber = rootView.findViewById(R.id.edit_balanceTransfer_number);
        editAmount = rootView.findViewById(R.id.edit_balanceTransfer_amount);
        FloatingActionButton fab = rootView.findViewById(R.id.balanceTransfer_fab);
        // The checks run in order and only the first failing one shows its message: the device's
        // own SIM, then exactly ten characters, then isMadar on the typed number, then a non-empty
        // amount. A nine-digit number such as 091234567 stops at the length message, and the
        // amount's value is never checked, only its presence.
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The same checks as the other services' FAB, then the amount must be given.
                if (!ApplicationManger.isMadar()) {
                    ApplicationManger.SnackUp(coordinatorLayout, getString(R.string.not_almadar), R.color.white, R.color.red, Snackbar.LENGTH_LONG);
                } else if (editNumber.length() != 10) {
                    ApplicationManger.SnackUp(coordinatorLayout, getString(R.string.error_number_max), R.color.white, R.color.red, Snackbar.LENGTH_SHORT);
                } else if (!ApplicationManger.isMadar(editNumber.getText().toString())) {
                    ApplicationManger.SnackUp(coordinatorLayout, getString(R.string.error_not_madar_number), R.color.white, R.color.red, Snackbar.LENGTH_SHORT);
                } else if (editAmount.length() == 0) {
                    ApplicationManger.SnackUp(coordinatorLayout, getString(R.string.error_empty_amount), R.color.white, R.color.red, Snackbar.LENGTH_SHORT);
                } else {
                    confirmTransfer();
                }
            }
        });

        // The fonts are overridden on this view tree only when the app language is Arabic.
        if (AppPreferences.isArabic()) {
            ApplicationManger.overrideFonts(getContext(), rootView);
        }
        return rootView;
    }

    private void confirmTransfer() {
        new AlertDialog.Builder(getContext())
                .setMessage(getString(R.string.confirm))
                .setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // The transfer code is not confirmed with the operator (see README).
                        Intent viaCall = new Intent(Intent.ACTION_CALL);
                        // For number 0912345678 and amount 5 this gives tel:*122*0912345678*5%23.
                        // The hash is encoded because a raw # in a URI starts the fragment and
                        // would be cut from the dialled string.
                        viaCall.setData(Uri.parse("tel:*122*" + editNumber.getText().toString() + "*"
                                + editAmount.getText().toString() + Uri.encode("#")));
                        // ACTION_CALL dials at once without the dialler, which the platform allows
                        // only with the CALL_PHONE permission.
                        getActivity().startActivityForResult(viaCall, 1);
                        Vibrator vibrator = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);
                        vibrator.vibrate(Constants.VIBRATE_LENGTH);
                        ApplicationManger.SnackUp(coordinatorLayout, getString(R.string.plz_wait), R.color.colorPrimary, R.color.white, Snackbar.LENGTH_LONG);
                    }
                })
                .setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                }).show();
    }
}
