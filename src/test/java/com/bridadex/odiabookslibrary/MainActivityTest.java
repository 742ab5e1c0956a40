/*
 * Checks that the app opens on Home and that picking each bottom navigation item puts its fragment
 * in nav_host_fragment. Home is picked last to check the way back.
 */
package com.bridadex.odiabookslibrary;

import static org.junit.Assert.assertTrue;

import com.bridadex.odiabookslibrary.ui.home.HomeFragment;
import com.bridadex.odiabookslibrary.ui.mybooks.MyBooksFragment;
import com.bridadex.odiabookslibrary.ui.settings.SettingsFragment;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Test;

public class MainActivityTest extends AppTestCase {

    @Test
    public void startsOnHomeAndEachNavigationItemShowsItsFragment() {
        MainActivity activity = startApp();
        assertTrue(shown(activity, R.id.nav_host_fragment) instanceof HomeFragment);
        BottomNavigationView nav = activity.findViewById(R.id.nav_view);

        // setSelectedItemId fires the selection listener; idle then runs the scheduled fragment
        // commit before the check.
        nav.setSelectedItemId(R.id.navigation_mybooks);
        idle();
        assertTrue(shown(activity, R.id.nav_host_fragment) instanceof MyBooksFragment);

        nav.setSelectedItemId(R.id.navigation_settings);
        idle();
        assertTrue(shown(activity, R.id.nav_host_fragment) instanceof SettingsFragment);

        nav.setSelectedItemId(R.id.navigation_home);
        idle();
        assertTrue(shown(activity, R.id.nav_host_fragment) instanceof HomeFragment);
    }
}
