/*
 * Test helpers that fake what the phone holds around the app and read back what it shows. Content
 * providers are kept in in-memory SQLite and registered under an authority with Robolectric, and
 * rows are put in through add rather than through a resolver. start builds MainActivity with the
 * analytics tracker in dry run. The other helpers act on the screen and then run the paused main
 * looper (idle), so that work posted by an action is done before a test reads texts, snackbars,
 * dialogs or started intents.
 */
package ly.almadar.almadarkit;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.analytics.GoogleAnalytics;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/** What the phone holds and does around the app in the tests: providers, SIM, screens. */
final class Phone {
    /**
     * A day in milliseconds, 86,400,000, as a long so that multiples of it do not overflow int.
     */
    static final long DAY = 24 * 60 * 60 * 1000L;

    /** A provider whose tables are named by the first path segment of the URI, kept in SQLite. */
    public static class TableProvider extends ContentProvider {
        /**
         * Passing null makes an in-memory database, so each provider has its own tables, which
         * last only as long as the provider.
         */
        final SQLiteDatabase db = SQLiteDatabase.create(null);

        @Override public boolean onCreate() { return true; }

        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            return db.query(uri.getPathSegments().get(0), projection, selection, args, null, null, order);
        }

        @Override public String getType(Uri uri) { return null; }

        /**
         * Writes through a resolver change nothing here; rows only get in through add.
         */
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }

        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }

        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }

        /** Adds a row from column and value pairs. */
        TableProvider add(String table, Object... pairs) {
            ContentValues values = new ContentValues();
            // The pairs alternate column and value, and an odd count throws on pairs[i + 1]. Each
            // value is stored as its String.valueOf text, and SQLite's column affinity turns it
            // back into a number in an INTEGER column.
            for (int i = 0; i < pairs.length; i += 2) values.put((String) pairs[i], pairs[i + 1] == null ? null : String.valueOf(pairs[i + 1]));
            db.insert(table, null, values);
            // Returns this so that calls can be chained.
            return this;
        }
    }

    static TableProvider provider(String authority, String... tables) {
        TableProvider provider = Robolectric.setupContentProvider(TableProvider.class, authority);
        // Each table string is a whole definition after CREATE TABLE, and its name is what a URI's
        // first path segment must match.
        for (String table : tables) provider.db.execSQL("CREATE TABLE " + table);
        return provider;
    }

    /** The call log; extraColumns stand after the standard ones. */
    static TableProvider callLog(String extraColumns) {
        // extraColumns is pasted inside the parentheses after "date INTEGER", so it must start
        // with a comma, e.g. ", extra TEXT"; pass "" for none.
        return provider("call_log", "calls(_id INTEGER PRIMARY KEY, number TEXT, name TEXT, type INTEGER,"
                + " duration INTEGER, date INTEGER" + extraColumns + ")");
    }

    static TableProvider call(TableProvider log, String number, String name, int type, int seconds, long date) {
        return log.add("calls", "number", number, "name", name, "type", type, "duration", seconds, "date", date);
    }

    static void sim(String operator) {
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class)).setNetworkOperator(operator);
    }

    static MainActivity start() {
        return start(null);
    }

    /** Starts the app with the tracker on, in dry run: nothing is sent. */
    static MainActivity start(android.content.Intent intent) {
        // The grants come before the activity is built, so code run while it is created already
        // sees them.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.INTERNET",
                "android.permission.ACCESS_NETWORK_STATE");
        GoogleAnalytics.getInstance(RuntimeEnvironment.getApplication()).setDryRun(true);
        // setup() takes the activity through create, start, resume and visible.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        // Runs the main-looper tasks that fall due within the first second, such as delayed posts
        // made at start-up.
        idle(1000);
        return activity;
    }

    static void idle(long millis) {
        // Moves the paused looper's clock forward by millis and runs everything due by then; 0
        // runs only what is already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle(0);
    }

    /** Bottom navigation to Balance services, then the tab at that position. */
    static void balanceTab(MainActivity activity, int position) {
        click(activity, R.id.nav_balance);
        ((TabLayout) activity.findViewById(R.id.tabs)).getTabAt(position).select();
        idle(500);
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The texts of the snackbars on the screen. */
    static String snackbars(View view) {
        // A depth-first walk. A view with the snackbar text id gives its text and its children are
        // not searched. Texts are joined with no separator, so "A" and "B" give "AB", and no
        // snackbar gives "".
        if (view.getId() == R.id.snackbar_text) return ((TextView) view).getText().toString();
        StringBuilder texts = new StringBuilder();
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts.append(snackbars(((ViewGroup) view).getChildAt(i)));
        return texts.toString();
    }

    static String snackbars(Activity activity) {
        return snackbars(activity.getWindow().getDecorView());
    }

    /** The message of the dialog on the screen, or null. */
    static String dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // getLatestDialog gives the last dialog created, so once it is dismissed this returns null
        // even if an older one still shows.
        if (dialog == null || !dialog.isShowing()) return null;
        // A dialog without a standard message view makes this null, and getText then throws.
        TextView message = dialog.findViewById(android.R.id.message);
        return message.getText().toString();
    }

    static void answer(int button) {
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        idle(0);
    }

    /** The number that the app dialled last, or null. */
    static String dialled(Activity activity) {
        // getNextStartedActivity takes the intent off the queue, so each call sees the next one.
        // The result is the action and the part after the scheme, e.g. tel:123 gives the action, a
        // space and "123"; an intent without data throws.
        android.content.Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent == null ? null : intent.getAction() + " " + intent.getData().getSchemeSpecificPart();
    }
}
