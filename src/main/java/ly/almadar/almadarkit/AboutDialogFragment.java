/*
 * Shows the about layout as a dialog, closes it from its dismiss button, and reports a screen view
 * to the application's shared analytics tracker each time it resumes. The tracker is fetched in
 * onCreateView, so the resume report depends on that having run. Taps on the icon are counted, and
 * past ten they show a short credit toast.
 */
package ly.almadar.almadarkit;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

public class AboutDialogFragment extends DialogFragment {
    private Tracker mTracker;
    private int clickCount=0;
    private void publishScreenViewEvent(String SCREEN_NAME) {
        // The hit is sent only while the fragment is visible, resumed and holding a tracker;
        // otherwise it is dropped, not queued.
        if (getUserVisibleHint()&&isResumed() && mTracker!=null) {
            mTracker.setScreenName(SCREEN_NAME);
            mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.about, container, false);
        Button dismiss = rootView.findViewById(R.id.dismiss);
        dismiss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        ImageView imageView = rootView.findViewById(R.id.aboutIcon);
        ApplicationManger application = (ApplicationManger) getActivity().getApplication();
        mTracker = application.getDefaultTracker();
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clickCount++;
                // The counter is never reset, so every tap from the eleventh on shows the toast
                // again.
                if (clickCount>10)
                    Toast.makeText(getContext(),"Developed by Jordan Vale",Toast.LENGTH_SHORT).show();
            }
        });
        // Under a right-to-left locale every TextView in the inflated tree gets the asset font.
        if (AppPreferences.isArabic())
            ApplicationManger.overrideFonts(getContext(), rootView);

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        publishScreenViewEvent("Kalmny and Hawlly");
    }
}
