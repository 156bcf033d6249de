/*
 * Keeps one fragment at a time in the container, replacing it on each bottom-navigation choice,
 * and opens the About dialog from the options menu. When the starting intent carries a text extra,
 * as the call-cost notification's tap intent does, that text and the title extra are shown in a
 * dialog.
 */
package ly.almadar.almadarkit;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;

import ly.almadar.almadarkit.BalanceNav.BalanceServicesFragment;
import ly.almadar.almadarkit.HomeNav.HomeTabFragment;

/**
 * The start: Home and Balance services under a bottom navigation, About in the options menu.
 * Started from the call-cost notification, it shows the notification's text in a dialog.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        BottomNavigationView navigation = findViewById(R.id.navigation);
        navigation.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                // Any item other than nav_balance shows home, and every choice builds a new
                // fragment, so the earlier tab's state is not kept.
                show(item.getItemId() == R.id.nav_balance ? new BalanceServicesFragment() : new HomeTabFragment());
                return true;
            }
        });
        // After recreation the fragment manager restores the current fragment itself, so home is
        // added only on a fresh start.
        if (savedInstanceState == null) {
            show(new HomeTabFragment());
        }
        String text = getIntent().getStringExtra("text");
        if (text != null) {
            ApplicationManger.AlertDialog(this, getIntent().getStringExtra("title"), text, getString(R.string.ok));
        }
    }

    private void show(Fragment fragment) {
        // commitNow attaches the fragment synchronously, so it exists before its hint is set on
        // the next line.
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commitNow();
        // Nothing else sets the visible hint of these unpaged fragments, and HomeTest relies on it
        // for the home screen view.
        fragment.setUserVisibleHint(true);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_about) {
            new AboutDialogFragment().show(getSupportFragmentManager(), "about");
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
