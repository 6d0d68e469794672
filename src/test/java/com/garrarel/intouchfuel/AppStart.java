package com.garrarel.intouchfuel;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.TabHost;

import directions.DirectionsServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTabHost;

/**
 * The app's start under Robolectric, its host here (see the README): with the directions
 * stand-in on this machine and a last known location, as a device would have, it launches
 * StartScreen, lets the splash pass, opens the MainActivity it starts and prints its tabs.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        // Port 0 lets the system pick a free port. The URL is handed to the app through the
        // property the route code reads.
        DirectionsServer directions = DirectionsServer.start(0);
        System.setProperty("directions.url", directions.url());
        Location here = new Location(LocationManager.NETWORK_PROVIDER);
        here.setLatitude(47.8388);
        here.setLongitude(35.1396);
        LocationManager locationManager = (LocationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.LOCATION_SERVICE);
        // Without a last known fix, the map tab only shows a toast and adds no user marker.
        shadowOf(locationManager).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, here);

        StartScreen splash = Robolectric.buildActivity(StartScreen.class).setup().visible().get();
        System.out.println("StartScreen shows the splash");
        // The sleep lets the splash's pause elapse in real time; idling then runs the start it
        // posted.
        Thread.sleep(1500);
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(splash).getNextStartedActivity();
        // Robolectric records the started intent but does not launch it, so it is built here.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().visible().get();
        TabHost tabHost = main.getTabHost();
        System.out.println(main.getString(R.string.app_name) + ": " + main.getClass().getSimpleName() + " shows its tabs");
        for (String tag : new String[] {"All gasstations", "View map", "Filter", "About"}) {
            ShadowTabHost.ShadowTabSpec spec = shadowOf(shadowOf(tabHost).getSpecByTag(tag));
            System.out.println("  [" + spec.getIndicatorLabel() + "] opens "
                    + spec.getContentAsIntent().getComponent().getShortClassName());
        }
        directions.stop();
    }
}
