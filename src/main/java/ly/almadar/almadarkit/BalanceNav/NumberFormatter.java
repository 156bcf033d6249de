package ly.almadar.almadarkit.BalanceNav;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.ValueFormatter;

/**
 * Writes each bar's value, a day's call cost, as a whole number of dirhams.
 */
class NumberFormatter implements ValueFormatter {

    @Override
    public String getFormattedValue(float value, Entry entry, int dataSetIndex) {
        return String.valueOf(Math.round(value));
    }
}
