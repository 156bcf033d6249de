/*
 * A fragment with an on-screen digit pad that builds a phone number in a text field, which can
 * also be filled from a picked contact, and after a yes/no confirmation starts a call intent whose
 * tel: URI wraps that number in a star code chosen by a radio group. Digit keys and the contact
 * result both go through addText, which inserts at the cursor or over the selection and refuses
 * input once the field holds exactly 10 characters. The delete key removes the character before
 * the cursor or the selected range. The field itself holds the number: calc is only a scratch
 * copy, re-read from the field before every edit. An analytics screen view is sent when the
 * fragment becomes visible, but only once it is resumed and onCreateView has set the tracker.
 */
package ly.almadar.almadarkit.BalanceNav;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Vibrator;
import android.provider.ContactsContract;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RadioGroup;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import ly.almadar.almadarkit.AppPreferences;
import ly.almadar.almadarkit.ApplicationManger;
import ly.almadar.almadarkit.Constants;
import ly.almadar.almadarkit.R;

public class OtherServicesFragment extends Fragment {

    /**
     * Each digit key passes its own digit to addText and vibrates; button_del edits the field and
     * button_info opens a help dialog.
     */
    private Button button0, button1, button2, button3, button4, button5, button6, button7, button8, button9;
    private ImageButton button_del, button_info;

    /**
     * Scratch copy of the field text, rebuilt from editText at the start of each edit and written
     * back with setText.
     */
    private String calc = "";
    /**
     * Cursor position captured at the start of a single insert or delete, then used to place the
     * cursor after setText resets it.
     */
    private int editTextCursor;

    private EditText editText;

    private Tracker mTracker;
    private final String TAG = OtherServicesFragment.class.getSimpleName();
    private CoordinatorLayout coordinatorLayout;

    private FloatingActionButton fab;
    private RadioGroup radioGroup;
    /**
     * Ties the picker started from btnSelectContact to its branch in onActivityResult.
     */
    private static final int PICK_CONTACT_OTHER_SERVICES = 112;
    private ImageButton btnSelectContact;

    public OtherServicesFragment() {
    }

    /**
     * Fires whenever the pager makes this fragment visible; publishScreenViewEvent drops the hit
     * if this runs before onCreateView or before the fragment is resumed.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        if (isVisibleToUser) {
            // fragment is visible and have been created
            // it is safe to make your analytics tracking here.
            publishScreenViewEvent("Kalmny and Hawlly");
        }
    }


    private void publishScreenViewEvent(String screenName) {
        // Three guards: the fragment must still be visible, it must be resumed, and onCreateView
        // must have set the tracker.
        if (!getUserVisibleHint() || !isResumed() || (mTracker == null)) return;

        mTracker.setScreenName(screenName);
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_other_services_layout, container, false);

        // Get tracker.
        ApplicationManger application = (ApplicationManger) getActivity().getApplication();
        // Until this runs mTracker is null, so screen views requested earlier are silently
        // skipped.
        mTracker = application.getDefaultTracker();

        button0 = rootView.findViewById(R.id.button0);
        button2 = rootView.findViewById(R.id.button2);
        button3 = rootView.findViewById(R.id.button3);
        button4 = rootView.findViewById(R.id.button4);
        button1 = rootView.findViewById(R.id.button1);
        button5 = rootView.findViewById(R.id.button5);
        button6 = rootView.findViewById(R.id.button6);
        button7 = rootView.findViewById(R.id.button7);
        button8 = rootView.findViewById(R.id.button8);
        button9 = rootView.findViewById(R.id.button9);
        button_del = rootView.findViewById(R.id.button_del);
        button_info = rootView.findViewById(R.id.button_info);
        coordinatorLayout = rootView.findViewById(R.id.otherServices_linearLayout5);
        fab = rootView.findViewById(R.id.otherServices_fab1);
        editText = rootView.findViewById(R.id.edit_otherServices_number);
        btnSelectContact = rootView.findViewById(R.id.other_services_selcet_contact);
        radioGroup = rootView.findViewById(R.id.radioGroup);
        // Listeners are attached only after every findViewById above, because they dereference
        // these fields.
        buttonListener();

        // Fonts are overridden for the whole inflated tree only when the app is in Arabic.
        if (AppPreferences.isArabic()) {
            //set Fonts
            ApplicationManger.overrideFonts(getContext(), rootView);
        }
        // Replaces whatever layout params inflation produced so the root fills its parent in both
        // directions.
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        rootView.setLayoutParams(layoutParams);

        return rootView;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        String contactName;
        // Only the contact-picker request code is handled; other codes get only the superclass
        // handling.
        switch (requestCode) {
            case (PICK_CONTACT_OTHER_SERVICES):
                if (resultCode == Activity.RESULT_OK) {
                    // A picked contact replaces the previous number rather than being inserted
                    // into it.
                    editText.setText("");
                    // The URI of the phone row picked in the contacts app.
                    Uri contactData = data.getData();
                    Cursor cursor = getActivity().getContentResolver().query(contactData, null, null, null, null);
                    if (cursor != null) {
                        // Reads the first row, which holds the picked phone entry's NUMBER and
                        // DISPLAY_NAME columns.
                        cursor.moveToFirst();
                        int numberColumn = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
                        int nameColumn = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME);
                        String number = cursor.getString(numberColumn);
                        // The raw number passes through ApplicationManger.clearNumber before it is
                        // checked and inserted.
                        number = ApplicationManger.clearNumber(number);
                        contactName = cursor.getString(nameColumn);
                        // Only numbers that pass isMadar are inserted; for any other number the
                        // contact name is shown with the error colours and the field stays empty.
                        if (ApplicationManger.isMadar(number)) {
                            // The field was just emptied, so addText takes its empty-field branch:
                            // the whole number is set and the cursor goes to its end.
                            addText(number, coordinatorLayout);
                            ApplicationManger.SnackUp(coordinatorLayout, contactName, R.color.colorPrimary, R.color.white, Snackbar.LENGTH_LONG);
                        } else {
                            ApplicationManger.SnackUp(coordinatorLayout, contactName, R.color.white, R.color.red, Snackbar.LENGTH_SHORT);
                        }
                        cursor.close();
                    }
                }
        }
    }

    private void buttonListener() {
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Three checks run in order, each with its own error snackbar: the no-argument
                // isMadar check, a field length of exactly 10, then isMadar on the typed number.
                // The confirmation dialog opens only when all three pass.
                if (ApplicationManger.isMadar()) {
                    if (editText.length() == 10) {
                        if (ApplicationManger.isMadar(editText.getText().toString())) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                            builder.setMessage(getString(R.string.confirm))
                                    .setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            Intent viaCall = new Intent(Intent.ACTION_CALL);

                                            // radioButton gives *140*2*number# and radioButton1
                                            // gives *140*1*number#. The # is percent-encoded
                                            // because a raw # would start the URI fragment. If
                                            // neither button is checked, no data is set on the
                                            // intent.
                                            switch (radioGroup.getCheckedRadioButtonId()) {
                                                case R.id.radioButton:
                                                    viaCall.setData(Uri.parse("tel:*140*2*" + editText.getText().toString() + Uri.encode("#")));
                                                    break;

                                                case R.id.radioButton1:
                                                    viaCall.setData(Uri.parse("tel:*140*1*" + editText.getText().toString() + Uri.encode("#")));
                                                    break;
                                            }
                                            // Started through the activity with request code 1, so
                                            // the result goes to the host activity, not to this
                                            // fragment's onActivityResult.
                                            getActivity().startActivityForResult(viaCall, 1);
                                            vibrate();
                                            ApplicationManger.SnackUp(coordinatorLayout, getString(R.string.plz_wait), R.color.colorPrimary, R.color.white, Snackbar.LENGTH_LONG);
                                        }
                                    })
                                    .setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            // Closes the dialog without starting a call.
                                            dialog.cancel();
                                        }
                                    }).show();
                        } else {
                            ApplicationManger.SnackUp(coordinatorLayout, getString(R.string.error_not_madar_number), R.color.white, R.color.red, Snackbar.LENGTH_SHORT);
                        }
                    } else {
                        ApplicationManger.SnackUp(coordinatorLayout, getString(R.string.error_number_max), R.color.white, R.color.red, Snackbar.LENGTH_SHORT);
                    }
                } else {
                    ApplicationManger.SnackUp(coordinatorLayout, getString(R.string.not_almadar), R.color.white, R.color.red, Snackbar.LENGTH_LONG);
                }
            }
        });

        button_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Shows both help texts in one dialog, separated by a blank line.
                ApplicationManger.AlertDialog(getActivity(), getString(R.string.information), getString(R.string.info_other_hawlly) + "\n \n" + getString(R.string.info_other_kalminy), getString(R.string.ok));
            }
        });

        btnSelectContact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Limiting the picker to phone rows makes the returned URI carry the NUMBER and
                // DISPLAY_NAME columns read in onActivityResult.
                Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.CommonDataKinds.Phone.CONTENT_URI);
                // Called on the fragment rather than the activity so the result comes back to this
                // fragment with PICK_CONTACT_OTHER_SERVICES.
                startActivityForResult(intent, PICK_CONTACT_OTHER_SERVICES);
            }
        });

        button0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Vibration follows even when addText refuses the digit because the field already
                // holds 10 characters.
                addText("0", coordinatorLayout);
                vibrate();
            }
        });
        button1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addText("1", coordinatorLayout);
                vibrate();
            }
        });
        button2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addText("2", coordinatorLayout);
                vibrate();
            }
        });
        button3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addText("3", coordinatorLayout);
                vibrate();
            }
        });
        button4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addText("4", coordinatorLayout);
                vibrate();
            }
        });
        button5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addText("5", coordinatorLayout);
                vibrate();
            }
        });
        button6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addText("6", coordinatorLayout);
                vibrate();
            }
        });
        button7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addText("7", coordinatorLayout);
                vibrate();
            }
        });
        button8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addText("8", coordinatorLayout);
                vibrate();
            }
        });
        button9.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addText("9", coordinatorLayout);
                vibrate();
            }
        });
        button_del.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // Returning false leaves the long press unconsumed, so the click handler below can
                // still run on release. With the field now empty and the cursor at 0, its outer
                // check does nothing.
                editText.setText("");
                return false;
            }
        });
        button_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                vibrate();
                // Reloaded from the field so that keyboard edits and the long-press clear are
                // seen.
                calc = editText.getText().toString();

                // The outer check rules out a cursor at 0, so cursor - 1 below never goes
                // negative.
                if (editText.getSelectionStart() > 0 | editText.getSelectionEnd() > 0) {
                    // With a bare cursor, the character before it is removed. For "0912" with the
                    // cursor at 2, calc becomes "0" + "12" = "012" and the cursor moves to 1.
                    if (editText.getSelectionStart() == editText.getSelectionEnd()) {

                        if (calc.length() != 0) {
                            editTextCursor = editText.getSelectionStart();
                            calc = calc.substring(0, editTextCursor - 1) + calc.substring(editTextCursor);
                            editText.setText(calc);
                            // This is true only when the cursor was at the old end. For "0912"
                            // with the cursor at 4, the new length is 3 and 4 == 3 + 1, so the
                            // cursor goes to 3, the same as cursor - 1.
                            if (editTextCursor == editText.getText().length() + 1) {
                                editText.setSelection(editText.getText().length());
                            } else {
                                editText.setSelection(editTextCursor - 1);
                            }

                        } else {
                            editText.setText(calc);
                        }
                    } else {
                        // With a range selected, the whole range is removed and the cursor is left
                        // at its start. For "0912345" with 2..5 selected, the result is "09" +
                        // "45" = "0945" with the cursor at 2.
                        int selectionStart = editText.getSelectionStart();
                        int selectionEnd = editText.getSelectionEnd();
                        calc = calc.substring(0, selectionStart) + calc.substring(selectionEnd);
                        editText.setText(calc);
                        editText.setSelection(selectionStart);
                    }
                }
            }
        });

    }


    /**
     * Inserts input at the cursor or over the selection of the text that the field holds. Input
     * is refused only when the field already holds exactly 10 characters, so a multi-character
     * input can take the field past 10.
     */
    private void addText(String input, CoordinatorLayout coordinatorLayout) {
        // The cursor is advanced by the length of the input, which can be more than 1 when the
        // input is a contact's number.
        int length = input.length();
        // Only a length of exactly 10 blocks input, so an empty field can take a number longer
        // than 10 characters in one call.
        if (editText.getText().length() == 10) {
            ApplicationManger.SnackUp(coordinatorLayout, getString(R.string.error_number_max), R.color.white, R.color.red, Snackbar.LENGTH_LONG);
        } else {
            // calc is resynced from the field, which picks up keyboard edits and clears done
            // elsewhere.
            calc = editText.getText().toString();

            // An empty field takes the input as is, with the cursor placed after it.
            if (calc.length() == 0) {
                calc = calc + input;
                editText.setText(calc);
                editText.setSelection(length);
            } else if (editText.getSelectionStart() == editText.getSelectionEnd()) {
                // Inserts at a bare cursor. For "091" with the cursor at 1 and input "2", the
                // result is "0" + "2" + "91" = "0291" with the cursor at 2.
                editTextCursor = editText.getSelectionStart();
                calc = calc.substring(0, editTextCursor) + input + calc.substring(editTextCursor);
                editText.setText(calc);
                // For "091" with the cursor at 3, the new length is 4 and 3 == 4 - 1, so the
                // cursor goes to the end. For single-character input this gives the same place as
                // cursor + length.
                if (editTextCursor == editText.getText().length() - 1)
                    editText.setSelection(editText.getText().length());
                else
                    editText.setSelection(editTextCursor + length);
            } else {
                // The input replaces the selected range. For "0912" with 1..3 selected and input
                // "5", the result is "0" + "5" + "2" = "052" with the cursor at 2.
                int selectionStart = editText.getSelectionStart();
                int selectionEnd = editText.getSelectionEnd();
                calc = calc.substring(0, selectionStart) + input + calc.substring(selectionEnd);
                editText.setText(calc);
                editText.setSelection(selectionStart + length);
            }
        }
    }

    private void vibrate() {
        // Needs the fragment to be attached, since the system service comes from the activity.
        Vibrator vibrator = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);
        // Buzzes for Constants.VIBRATE_LENGTH milliseconds on each key press, delete and confirmed
        // call.
        vibrator.vibrate(Constants.VIBRATE_LENGTH);
    }

}
