/*
 * Test helpers that play the device and the user under Robolectric. They plant a last known
 * network location in the shadow LocationManager, read the expected stations straight from the
 * shipped SQLite file, collect the markers and route that a MapView holds, and tap or touch the
 * map with synthetic MotionEvents. Expected values come from the database file and observed values
 * from the views, so the tests compare the two without going through the app's own queries.
 */
package com.garrarel.intouchfuel;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Point;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.MotionEvent;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

import org.robolectric.RuntimeEnvironment;

/** What a device and a user give the app in the tests: a location, the shipped data, taps. */
final class AppHost {

    private AppHost() {
    }

    /**
     * Only the network provider's fix is set, which is the provider HowToFindUs reads at start.
     */
    static void setLastKnownLocation(double latitude, double longitude) {
        Location here = new Location(LocationManager.NETWORK_PROVIDER);
        here.setLatitude(latitude);
        here.setLongitude(longitude);
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, here);
    }

    /** One value per row of the shipped database, read from the source tree, not through the app. */
    static <T> List<T> rows(String where, Function<Cursor, T> column) {
        List<T> rows = new ArrayList<T>();
        // The path is relative to the working directory, so the tests must run from the module
        // root; the where clause goes into the SQL as written, and rows come back in _id order.
        SQLiteDatabase db = SQLiteDatabase.openDatabase("src/main/assets/mydb.sqlite3", null, SQLiteDatabase.OPEN_READONLY);
        try (Cursor c = db.rawQuery("SELECT * FROM objects WHERE " + where + " ORDER BY _id", null)) {
            while (c.moveToNext()) {
                rows.add(column.apply(c));
            }
        } finally {
            // Closing in finally releases the file even when the query or the column function
            // throws.
            db.close();
        }
        return rows;
    }

    static int[] services(Cursor c) {
        // Columns 11 through 28 hold the eighteen service flags, which the tests match by position
        // against StationsTest.FLAGS and ICONS.
        int[] flags = new int[18];
        for (int i = 0; i < 18; i++) {
            flags[i] = c.getInt(11 + i);
        }
        return flags;
    }

    static List<String> points(String where) {
        // Columns 6 and 7 get the same truncating microdegree cast the app uses, so these strings
        // compare equal to the markers' E6 values.
        return rows(where, c -> (int) (c.getDouble(6) * 1e6) + "," + (int) (c.getDouble(7) * 1e6));
    }

    /** Every marker on the map as "latE6,lngE6". */
    static List<String> markers(MapView mapView) {
        List<String> markers = new ArrayList<String>();
        // Overlays are walked in list order, so markers come back in the order they were added;
        // route and other overlays are skipped.
        for (Overlay overlay : mapView.getOverlays()) {
            if (overlay instanceof MyItemizedOverlay) {
                MyItemizedOverlay items = (MyItemizedOverlay) overlay;
                for (int i = 0; i < items.size(); i++) {
                    GeoPoint p = items.createItem(i).getPoint();
                    markers.add(p.getLatitudeE6() + "," + p.getLongitudeE6());
                }
            }
        }
        return markers;
    }

    /**
     * Returns the first RoutePathOverlay, or null when no route was added.
     */
    static RoutePathOverlay route(MapView mapView) {
        for (Overlay overlay : mapView.getOverlays()) {
            if (overlay instanceof RoutePathOverlay) {
                return (RoutePathOverlay) overlay;
            }
        }
        return null;
    }

    /** A finger put down and lifted a few pixels above the point, on the marker drawn there. */
    static void tap(MapView mapView, double latitude, double longitude) {
        // Idling the main looper before and after the touches lets queued work run, so the
        // projection and the popup the tap opens are in place when read.
        shadowOf(Looper.getMainLooper()).idle();
        Point pixel = mapView.getProjection().toPixels(new GeoPoint((int) (latitude * 1e6), (int) (longitude * 1e6)), null);
        // Down and up land on the same pixel, so the overlay sees a tap and not a drag.
        touch(mapView, MotionEvent.ACTION_DOWN, pixel.x, pixel.y - 5);
        touch(mapView, MotionEvent.ACTION_UP, pixel.x, pixel.y - 5);
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void touch(MapView mapView, int action, int x, int y) {
        // Down time, event time and meta state are all 0, and the event is recycled once it has
        // been dispatched.
        MotionEvent event = MotionEvent.obtain(0, 0, action, x, y, 0);
        mapView.dispatchTouchEvent(event);
        event.recycle();
    }
}
