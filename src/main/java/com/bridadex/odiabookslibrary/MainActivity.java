/*
 * Hosts the app's three screens in one container. Each time a bottom navigation item is picked, a
 * new Home, My Books or Settings fragment is swapped in. On a fresh start the activity shows Home
 * itself. On every creation it also lets AppRater note the launch and clears the app's posted
 * notifications.
 */
package com.bridadex.odiabookslibrary;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.bridadex.odiabookslibrary.ui.home.HomeFragment;
import com.bridadex.odiabookslibrary.ui.mybooks.MyBooksFragment;
import com.bridadex.odiabookslibrary.ui.settings.SettingsFragment;
import com.bridadex.odiabookslibrary.utils.AppRater;
import com.bridadex.odiabookslibrary.utils.NotificationUtils;
import com.google.android.material.bottomnavigation.BottomNavigationView;

/**
 * The app's start: a bottom navigation of Home, My Books and Settings.
 */
public class MainActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        BottomNavigationView navView = findViewById(R.id.nav_view);
        // Each pick builds a new fragment instance instead of reusing one, so switching back to a
        // tab starts that screen afresh.
        navView.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                if (item.getItemId() == R.id.navigation_mybooks) {
                    showFragment(new MyBooksFragment());
                } else if (item.getItemId() == R.id.navigation_settings) {
                    showFragment(new SettingsFragment());
                } else {
                    // Any id other than My Books or Settings falls back to Home, and the Home item
                    // itself is one such id.
                    showFragment(new HomeFragment());
                }
                // Returning true marks the picked item as selected in the bar.
                return true;
            }
        });
        // After a recreation, the fragment manager restores the fragment that was showing. Home is
        // therefore added only on a first start, because replacing here would discard the restored
        // screen.
        if (savedInstanceState == null) {
            showFragment(new HomeFragment());
        }
        // Called on each onCreate, recreations included; AppRaterTest counts its launches through
        // this call.
        AppRater.app_launched(this);
        // MessagingTest relies on this: notification 101 is gone once the app has started.
        NotificationUtils.clearNotifications(this);
    }

    private void showFragment(Fragment fragment) {
        // replace removes whatever fragment sits in nav_host_fragment. commit() only schedules the
        // change on the main thread, which is why the tests idle the looper before looking.
        getSupportFragmentManager().beginTransaction().replace(R.id.nav_host_fragment, fragment).commit();
    }
}
