/*
 * Shows two charts for the last week: a pie chart of received versus sent SMS counts, read from
 * the SMS content provider, and a bar chart of seven per-day values returned by
 * ApplicationManger.CostInDirhamDate. onCreateView sets up the pie chart, fills the shared sms
 * array with the two counts, then calls setData to build the pie and statistics to build the bar
 * chart. A chart's layout is hidden when all of its values are zero. A Google Analytics screen
 * view is sent when the tab becomes visible, and the options menu's help item opens an information
 * dialog.
 */
package ly.almadar.almadarkit.BalanceNav;

import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.formatter.PercentFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.ArrayList;
import java.util.Calendar;

import ly.almadar.almadarkit.AppPreferences;
import ly.almadar.almadarkit.ApplicationManger;
import ly.almadar.almadarkit.R;

public class StatisticsFragment extends Fragment {

    /**
     * Assigned in onCreateView and null until then; publishScreenViewEvent checks for null, so a
     * visibility hint that arrives earlier sends nothing.
     */
    private Tracker mTracker;
    private BarChart BarChart;
    private PieChart mChart;
    /**
     * Index 0 holds the inbox count and index 1 the sent count; the pie selection listener reads
     * this array by entry xIndex, so the two orders must match.
     */
    final int[] sms = new int[2];

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            publishScreenViewEvent("Statistics");
        }
    }

    /**
     * Manually set the screen name.
     *
     * @param text the name of the screen
     */
    private void publishScreenViewEvent(String text) {
        /*
         * Only send a screenview event when the fragment is both
         * visible and resumed and the tracker is available.
         */
        if (getUserVisibleHint() && isResumed() && mTracker != null) {
            // (1) Set the screen name on the tracker
            mTracker.setScreenName(text);

            // (2) Send a screenview to Google Analytics.
            mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        }
    }



    String TAG = "StatisticsFragment";
    /**
     * setData reads indexes 0 and 1, so this must be filled before setData runs.
     */
    private String[] mSmsLabels = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(
                R.layout.fragment_statistics_layout, container, false);
        rootView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));

        // Obtain the shared Tracker instance.
        ApplicationManger application = (ApplicationManger) getActivity().getApplication();
        mTracker = application.getDefaultTracker();




        // Label order (received, sent) matches the xIndex order used in setData and in the sms
        // array.
        mSmsLabels = new String[]{getString(R.string.sms_in),getString(R.string.sms_out) };

        // statistics(rootView) configures this chart later, so it must be assigned before that
        // call.
        BarChart = rootView.findViewById(R.id.chart1);

        mChart = rootView.findViewById(R.id.pie1);
        mChart.setUsePercentValues(true);
        mChart.setDescription("");
        mChart.setExtraOffsets(5f, 10f, 5f, 5f);

        mChart.setDragDecelerationFrictionCoef(0.95f);

        mChart.setDrawHoleEnabled(true);
        mChart.setHoleColorTransparent(true);

        mChart.setTransparentCircleColor(Color.WHITE);
        mChart.setTransparentCircleAlpha(110);

        // radius of the center hole in percent of maximum radius
        mChart.setHoleRadius(58f);
        // A translucent circle at 61 percent outside the 58-percent hole draws a thin band of 3
        // percent of the radius around the hole.
        mChart.setTransparentCircleRadius(61f);



        mChart.setDrawCenterText(true);

        mChart.setRotationAngle(0);
        // enable rotation of the chart by touch
        mChart.setRotationEnabled(true);
        mChart.setHighlightPerTapEnabled(true);



        // Both counts use a rolling seven-day window ending now, unlike the bar chart, whose days
        // start at midnight.
        sms[0] = SmsCount("content://sms/inbox");
        sms[1] = SmsCount("content://sms/sent");






        /**
         * Hide Sms  Relative Layout
         * */
        if(sms[0] == 0 &&  sms[1] == 0){
            RelativeLayout sms_relativeLayout =rootView.findViewById(R.id.sms_relative_layout);
            sms_relativeLayout.setVisibility(View.GONE);
        }


        // The pie is still filled when its layout is hidden, so the view stays in a consistent
        // state.
        setData(sms[0],sms[1]);

        mChart.animateY(1400, Easing.EasingOption.EaseInOutQuad);

        Legend l = mChart.getLegend();
        l.setPosition(Legend.LegendPosition.RIGHT_OF_CHART);
        l.setXEntrySpace(7f);
        l.setYEntrySpace(0f);
        l.setYOffset(0f);


        // The font override covers the whole inflated view tree, charts included, so it runs after
        // they are set up.
        if (AppPreferences.isArabic())
            ApplicationManger.overrideFonts(getContext(), rootView);



        // Without this, the fragment's onCreateOptionsMenu and onOptionsItemSelected are never
        // called.
        setHasOptionsMenu(true);

        statistics(rootView);

        return rootView;
    }




    /**
     * Builds two slices, inbox at xIndex 0 and sent at xIndex 1, with labels in the same order.
     * Values and slice text are hidden, so the counts appear only in the toast shown when a slice
     * is tapped.
     */
    private void setData(int inbox, int sent) {


        ArrayList<Entry> yVals1 = new ArrayList<>();

        // IMPORTANT: In a PieChart, no values (Entry) should have the same
        // xIndex (even if from different DataSets), since no values can be
        // drawn above each other.


            yVals1.add(new Entry(inbox, 0));
            yVals1.add(new Entry(sent, 1));





        ArrayList<String> xVals = new ArrayList<>();

        xVals.add(mSmsLabels[0]);
        xVals.add(mSmsLabels[1]);



        PieDataSet dataSet = new PieDataSet(yVals1, "");
        dataSet.setSliceSpace(2f);
        dataSet.setSelectionShift(5f);

        dataSet.setColors(ColorTemplate.PASTEL_COLORS);

        PieData data = new PieData(xVals, dataSet);
        data.setValueFormatter(new PercentFormatter());
        data.setValueTextSize(9f);
        data.setDrawValues(false);
        data.setValueTextColor(Color.WHITE);
        mChart.setData(data);

        mChart.setDrawSliceText(false);
        // Turns percent mode back off after onCreateView set it on; this later call is the one
        // that holds.
        mChart.setUsePercentValues(false);
        mChart.invalidate();

        mChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry entry, int i, Highlight highlight) {
                // The toast takes the count from the sms array rather than from the entry; any
                // xIndex other than 0 is treated as the sent slice.
                if(entry != null)
                    if(entry.getXIndex()  == 0){
                        Toast.makeText(ApplicationManger.getContext(), String.valueOf(sms[0]) + " "+getString(R.string.received), Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(ApplicationManger.getContext(), String.valueOf(sms[1])+" "+getString(R.string.sent), Toast.LENGTH_SHORT).show();

                    }

            }

            @Override
            public void onNothingSelected() {

            }
        });

    }


    /**
     * Splits the seven days before today into one-day windows, asks CostInDirhamDate for each, and
     * draws one bar per day labelled day/month. The layout is hidden if all seven values are zero.
     * Today itself is not included.
     */
    private void statistics(View view) {
        int[] ber_day = new int[7];

        ArrayList<BarEntry> yVals1 = new ArrayList<>();


        Calendar m_calendar = Calendar.getInstance();
        int hour = m_calendar.get(Calendar.HOUR_OF_DAY);
        int minute = m_calendar.get(Calendar.MINUTE);
        int second = m_calendar.get(Calendar.SECOND);
        // Elapsed time since midnight, to the second; at 14:30:15 this is 50,400,000 + 1,800,000 +
        // 15,000 = 52,215,000 ms. The current second's milliseconds are not removed.
        long timeOfDay = (hour*60*60*1000) + (minute*60*1000) + (second*1000);


        // Start of today, used as the end of the last window.
        long time_now = (m_calendar.getTimeInMillis() - timeOfDay);


        // The day arithmetic fits in int: 7 days is 604,800,000 ms, below 2^31.
        long time_sub =  time_now - (7 * 24*60*60*1000);

        try {

            String c1 = String.valueOf(time_sub);
            String c2 = String.valueOf(time_now - (6 * 24*60*60*1000));
            // Each window is passed as millisecond strings from its start to its end, and
            // neighbouring windows share a boundary. ber_day[0] covers seven to six days ago and
            // ber_day[6] covers yesterday.
            ber_day[0] = ApplicationManger.CostInDirhamDate(c1, c2);

            String c3 = String.valueOf(time_now - (6 * 24*60*60*1000));
            String c4 = String.valueOf(time_now - (5 * 24*60*60*1000));
            ber_day[1] = ApplicationManger.CostInDirhamDate(c3, c4);

            String c5 = String.valueOf(time_now - (5 * 24*60*60*1000));
            String c6 = String.valueOf(time_now - (4 * 24*60*60*1000));
            ber_day[2] = ApplicationManger.CostInDirhamDate(c5, c6);


            String c7 = String.valueOf(time_now - (4 * 24*60*60*1000));
            String c8 = String.valueOf(time_now - (3 * 24*60*60*1000));
            ber_day[3] = ApplicationManger.CostInDirhamDate(c7, c8);


            String c9 = String.valueOf(time_now - (3 * 24*60*60*1000));
            String c10 = String.valueOf(time_now - (2 * 24*60*60*1000));
            ber_day[4] = ApplicationManger.CostInDirhamDate(c9, c10);


            String c11 = String.valueOf(time_now - (2 * 24*60*60*1000));
            String c12 = String.valueOf(time_now - (1 * 24*60*60*1000));
            ber_day[5] = ApplicationManger.CostInDirhamDate(c11, c12);


            String c13 = String.valueOf(time_now - (1 * 24*60*60*1000));
            String c14 = String.valueOf(time_now);
            ber_day[6] = ApplicationManger.CostInDirhamDate(c13, c14);



        } catch (Exception e) {

        }


        // Bar i uses xIndex i, which matches the i-th label built below.
        for (int i=0; i<7; i++)
        {
            yVals1.add(new BarEntry(ber_day[i], i));
        }



        // hide bar chart if statistic days is zero


        if(ber_day[0]== 0  &&
                (ber_day[1]== 0) &&
                (ber_day[2]== 0) &&
                (ber_day[3]== 0) &&
                (ber_day[4]== 0) &&
                (ber_day[5]== 0) &&
                (ber_day[6]== 0)){

            RelativeLayout barLayout = view.findViewById(R.id.bar_relative_layout);
            barLayout.setVisibility(View.GONE);
        }







        ArrayList<String> xVals = new ArrayList<>();

        // i runs from 7 down to 1, giving the date of today minus i, so label k lines up with
        // ber_day[k]. MONTH is zero-based, hence +1: the third of March becomes "3/3".
        for(int i = 7; i >= 1; i--){
            Calendar calendar_sms = Calendar.getInstance();
            calendar_sms.add(Calendar.DAY_OF_MONTH, -i);
            int day = calendar_sms.get(Calendar.DAY_OF_MONTH);
            int month = calendar_sms.get(Calendar.MONTH);
            xVals.add(day+"/"+(month+1));
        }

        BarDataSet set1 = new BarDataSet(yVals1, "");
        set1.setColors(ColorTemplate.PASTEL_COLORS);
        set1.setDrawValues(false);
        set1.setHighlightEnabled(false);

        ArrayList<IBarDataSet> dataSets = new ArrayList<>();
        dataSets.add(set1);

        BarData data = new BarData(xVals, dataSets);

        data.setDrawValues(true);

        data.setValueTextSize(12f);


        // Value text drawn above the bars through NumberFormatter is the only numeric output,
        // since both y axes are disabled below.
        data.setValueTextColor(ContextCompat.getColor(getContext(),R.color.colorPrimary));
        data.setValueFormatter(new NumberFormatter());

        BarChart.setDrawHighlightArrow(false);
        BarChart.setHighlightPerTapEnabled(false);
        BarChart.setDescription("");
        BarChart.setDrawBarShadow(false);
        BarChart.setDrawGridBackground(false);
        XAxis xAxis = BarChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setAxisLineColor(ContextCompat.getColor(getContext(),R.color.colorPrimary));
        xAxis.setAxisLineWidth(1.5f);
        xAxis.setDrawGridLines(false);

        BarChart.getAxisRight().setDrawLabels(false);
        BarChart.getAxisLeft().setDrawLabels(false);
        BarChart.getXAxis().setDrawLabels(true);
        BarChart.getLegend().setEnabled(false);

        BarChart.animateXY(3000, 3000);

        BarChart.setData(data);
        BarChart.setScaleXEnabled(false);
        BarChart.setScaleYEnabled(false);

        BarChart.getAxisLeft().setDrawAxisLine(false);
        BarChart.getAxisRight().setStartAtZero(false);


        YAxis left = BarChart.getAxisLeft();
        left.setDrawLabels(false); // no axis labels
        left.setStartAtZero(false);
        left.setDrawAxisLine(false); // no axis line
        left.setDrawGridLines(false); // no grid lines


        BarChart.getAxisRight().setEnabled(false); // no right axis

        // With both y axes disabled, only the x-axis date labels and the bar values remain
        // visible.
        BarChart.getAxisLeft().setEnabled(false);
        BarChart.invalidate();

    }

    /**
     * Counts rows at the given SMS URI whose date lies within the past seven days up to now. It
     * returns 0 when the query returns a null cursor.
     */
    int SmsCount(String uri) {
        int count = 0;

        Calendar m_calendar = Calendar.getInstance();

        long time_now = m_calendar.getTimeInMillis();

        long time_sub =  time_now - (7 * 24*60*60*1000);


        // The date column is compared against epoch milliseconds; the window is rolling, not
        // aligned to midnight.
        String sms_filter = "date>=" + time_sub + " and date<=" + String.valueOf(time_now);

        Uri smsUri = Uri.parse(uri);

        // A null projection asks for all columns, but only the number of rows is used.
        Cursor cursor = getActivity().getContentResolver().query(smsUri, null, sms_filter, null, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                count = count + 1;
            }
            cursor.close();
        }
        return count;
    }



    // to add menu your fragment
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Clearing first drops items already added by the activity or by other fragments, so only
        // info_menu is shown.
        menu.clear();
        inflater.inflate(R.menu.info_menu, menu);
    }

    // to select you want to select item form menu of you activity
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case R.id.menu_action_help:
                ApplicationManger.AlertDialog(getActivity(), getString(R.string.information),  getString(R.string.info_statstics),getString(R.string.ok));
                break;
            default:
                break;
        }

        // The help item is handled above, yet the superclass result is still returned for every
        // item.
        return super.onOptionsItemSelected(item);
    }
}
