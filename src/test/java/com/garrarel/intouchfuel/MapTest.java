/*
 * Exercises the map screens against a local directions server that each test starts on a free port
 * and publishes through the directions.url property, which the @After step clears. Tests plant a
 * last known location, build Map, ViewObjectOnMap or HowToFindUs under Robolectric, and compare
 * the markers and route left on the MapView with stations read from the shipped database through
 * AppHost. The cases cover brand and service filters from the shared preferences, the
 * nearest-station button, a fix that arrives after start, a service that finds no route or cannot
 * be reached, marker popups and the popup's route button.
 */
package com.garrarel.intouchfuel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;
import com.sun.net.httpserver.HttpServer;

import directions.DirectionsServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MapTest {
    private DirectionsServer directions;

    @Before
    public void startDirections() throws Exception {
        // Port 0 lets the system pick a free port, so repeated runs do not collide.
        directions = DirectionsServer.start(0);
        System.setProperty("directions.url", directions.url());
    }

    @After
    public void stopDirections() {
        directions.stop();
        // Clearing the property makes any later HowToFindUs in the same JVM fall back to its
        // default URL instead of a stopped server's.
        System.clearProperty("directions.url");
    }

    private static MapView mapOf(Activity activity) {
        return (MapView) activity.findViewById(R.id.mapview);
    }

    private static String e6(double latitude, double longitude) {
        // Truncates the same way as the app's GeoPoint conversions, so these strings match marker
        // values exactly.
        return (int) (latitude * 1e6) + "," + (int) (longitude * 1e6);
    }

    private static String e6(GeoPoint point) {
        return point.getLatitudeE6() + "," + point.getLongitudeE6();
    }

    /** Within the 1E-5 degrees that an encoded polyline keeps. */
    private static void assertNear(String expectedE6, GeoPoint actual) {
        String[] expected = expectedE6.split(",");
        assertEquals(Integer.parseInt(expected[0]), actual.getLatitudeE6(), 10);
        assertEquals(Integer.parseInt(expected[1]), actual.getLongitudeE6(), 10);
    }

    @Test
    public void mapTabShowsTheUserAndEveryStationCentredOnZaporizhzhia() {
        AppHost.setLastKnownLocation(48.0, 35.5);
        ActivityController<Map> tab = Robolectric.buildActivity(Map.class).setup();
        MapView mapView = mapOf(tab.get());
        // The user's marker comes first, then every station of categories 1 to 3 in _id order.
        List<String> expected = new ArrayList<String>(Arrays.asList(e6(48.0, 35.5)));
        expected.addAll(AppHost.points("category_id IN (1, 2, 3)"));
        assertEquals(expected, AppHost.markers(mapView));
        // Another tab shown and this one again: the user and the stations, each once.
        tab.pause().resume();
        assertEquals(expected, AppHost.markers(mapView));
        // The map centres on a fixed point, not on the user's location of 48.0, 35.5.
        assertEquals("47346000,35123000", e6(mapView.getMapCenter()));
        assertNull(ShadowToast.getTextOfLatestToast());
        // Closed, the tab stops listening to GPS.
        ShadowLocationManager gps = shadowOf((LocationManager) tab.get().getSystemService(Context.LOCATION_SERVICE));
        // One location listener is registered while the tab lives, and destroying the tab must
        // remove it.
        assertEquals(1, gps.getLocationUpdateListeners().size());
        tab.pause().stop().destroy();
        assertEquals(0, gps.getLocationUpdateListeners().size());
    }

    @Test
    public void withoutALocationTheMapAsksForGps() {
        Robolectric.buildActivity(Map.class).setup();
        // No location was planted, so the toast is the only result.
        assertEquals("Please, switch on your GPS!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anUncheckedBrandAndAServiceFilterLeaveOutTheirStations() {
        // Preferences written before the activity starts are the ones the map screens read while
        // building markers; commit writes them synchronously.
        RuntimeEnvironment.getApplication().getSharedPreferences("FileName", Context.MODE_PRIVATE).edit()
                .putBoolean("shell_cb", false).putBoolean("wifi", true).putBoolean("food", true).commit();
        List<String> expected = AppHost.points("category_id IN (1, 3) AND wifi = 1 AND food = 1");
        // Pinning the count makes the test fail if the database no longer gives four matching
        // stations.
        assertEquals(4, expected.size());

        AppHost.setLastKnownLocation(48.0, 35.5);
        List<String> onMap = AppHost.markers(mapOf(Robolectric.buildActivity(Map.class).setup().get()));
        // Index 0 is the user's marker, so only the rest is compared.
        assertEquals(expected, onMap.subList(1, onMap.size()));

        Intent station = new Intent().putExtra("gs_latitude", 50.4547).putExtra("gs_longitude", 30.4238).putExtra("type", "shell");
        List<String> onStationMap = AppHost.markers(mapOf(Robolectric.buildActivity(ViewObjectOnMap.class, station).setup().get()));
        // On the station screen, index 0 is the passed station itself and the filtered stations
        // follow.
        assertEquals(expected, onStationMap.subList(1, onStationMap.size()));
    }

    @Test
    public void nearestStationButtonDrawsTheRouteToTheNearestShownStation() {
        // OKKO in Zaporizhzhia is nearest; the WOG one is about 3 km away and listed before it.
        AppHost.setLastKnownLocation(47.855, 35.11);
        Map map = Robolectric.buildActivity(Map.class).setup().visible().get();
        MapView mapView = mapOf(map);
        map.findViewById(R.id.distanceBTN).performClick();

        RoutePathOverlay route = AppHost.route(mapView);
        assertNotNull(route);
        // Only the route's ends are checked: the decoded polyline must start at the user and end
        // at station _id 8.
        assertNear(e6(47.855, 35.11), route.points.get(0));
        assertNear(AppHost.points("_id = 8").get(0), route.points.get(route.points.size() - 1));
        // After drawing the route, the map zooms to 10 and centres on the user, whose marker is
        // added last.
        assertEquals(10, mapView.getZoomLevel());
        assertEquals(e6(47.855, 35.11), e6(mapView.getMapCenter()));
        List<String> markers = AppHost.markers(mapView);
        assertEquals(e6(47.855, 35.11), markers.get(markers.size() - 1));
    }

    @Test
    public void aGpsFixAfterTheStartIsWhereTheNearestStationRouteBegins() {
        AppHost.setLastKnownLocation(48.0, 35.5);
        Map map = Robolectric.buildActivity(Map.class).setup().visible().get();
        Location gps = new Location(LocationManager.GPS_PROVIDER);
        gps.setLatitude(47.855);
        gps.setLongitude(35.11);
        // simulateLocation hands the fix to the registered listeners, and idling runs the callback
        // before the button is pressed.
        shadowOf((LocationManager) map.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(gps);
        shadowOf(Looper.getMainLooper()).idle();
        map.findViewById(R.id.distanceBTN).performClick();
        RoutePathOverlay route = AppHost.route(mapOf(map));
        assertNear(e6(47.855, 35.11), route.points.get(0));
        assertNear(AppHost.points("_id = 8").get(0), route.points.get(route.points.size() - 1));
    }

    @Test
    public void aStationTheServiceFindsNoRouteToIsNotTakenForTheNearest() throws Exception {
        // No route to the nearest station (OKKO, _id 8); the WOG one (_id 2) is next.
        String unreachable = "destination=" + AppHost.rows("_id = 8", c -> c.getDouble(6) + "," + c.getDouble(7)).get(0) + "&";
        HttpServer service = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        service.createContext("/", exchange -> {
            String query = exchange.getRequestURI().getRawQuery();
            // Requests for the unreachable station get an empty routes array; every other request
            // is forwarded to the directions server and its body is relayed unchanged.
            byte[] body = query.contains(unreachable) ? "{\"routes\":[],\"status\":\"ZERO_RESULTS\"}".getBytes()
                    : new URL(directions.url() + "?" + query).openStream().readAllBytes();
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        service.start();
        // Overrides the property set in @Before; @After still stops the original server and clears
        // the property.
        System.setProperty("directions.url", "http://127.0.0.1:" + service.getAddress().getPort() + "/");
        try {
            AppHost.setLastKnownLocation(47.855, 35.11);
            Map map = Robolectric.buildActivity(Map.class).setup().visible().get();
            map.findViewById(R.id.distanceBTN).performClick();
            RoutePathOverlay route = AppHost.route(mapOf(map));
            assertNotNull(route);
            // With no route to _id 8, the route must end at the next nearest station, _id 2.
            assertNear(AppHost.points("_id = 2").get(0), route.points.get(route.points.size() - 1));
        } finally {
            service.stop(0);
        }
    }

    @Test
    public void withNoStationShownTheNearestStationButtonDrawsNothing() {
        RuntimeEnvironment.getApplication().getSharedPreferences("FileName", Context.MODE_PRIVATE).edit()
                .putBoolean("wog_cb", false).putBoolean("shell_cb", false).putBoolean("okko_cb", false).commit();
        AppHost.setLastKnownLocation(47.855, 35.11);
        Map map = Robolectric.buildActivity(Map.class).setup().visible().get();
        map.findViewById(R.id.distanceBTN).performClick();
        assertNull(AppHost.route(mapOf(map)));
    }

    @Test
    public void anUnreachableDirectionsServiceLeavesTheMapWithoutARoute() {
        // Stopping the server first makes the request fail with a connection error.
        directions.stop();
        AppHost.setLastKnownLocation(47.855, 35.11);
        Map map = Robolectric.buildActivity(Map.class).setup().visible().get();
        map.findViewById(R.id.distanceBTN).performClick();
        assertNull(AppHost.route(mapOf(map)));
        // The failure is handled inside the activity, which stays open.
        assertFalse(map.isFinishing());
    }

    @Test
    public void tappingAStationMarkerShowsItsServicesAndATouchClosesThePopup() {
        AppHost.setLastKnownLocation(48.0, 35.5);
        MapView mapView = mapOf(Robolectric.buildActivity(Map.class).setup().visible().get());
        // These are station _id 6's coordinates, whose flags the popup must show.
        AppHost.tap(mapView, 49.9935, 36.2304);
        LinearLayout gallery = (LinearLayout) mapView.findViewById(R.id.popupGallery);
        assertNotNull(gallery);
        int[] flags = AppHost.rows("_id = 6", AppHost::services).get(0);
        assertEquals(StationsTest.expectedIcons(flags), StationsTest.galleryIcons(gallery));

        // A touch elsewhere removes the popup view from the MapView.
        AppHost.touch(mapView, MotionEvent.ACTION_DOWN, 0, 0);
        assertNull(mapView.findViewById(R.id.popupGallery));
    }

    @Test
    public void aMarkerThatMatchesNoStationShowsNoServices() {
        AppHost.setLastKnownLocation(48.0, 35.5);
        MapView mapView = mapOf(Robolectric.buildActivity(Map.class).setup().visible().get());
        // Tapping the user's own marker opens a popup whose gallery is empty.
        AppHost.tap(mapView, 48.0, 35.5);
        LinearLayout gallery = (LinearLayout) mapView.findViewById(R.id.popupGallery);
        assertEquals(0, gallery.getChildCount());
    }

    @Test
    public void popupRouteButtonOpensTheRouteScreenForThatStation() {
        AppHost.setLastKnownLocation(48.0, 35.5);
        Map map = Robolectric.buildActivity(Map.class).setup().visible().get();
        AppHost.tap(mapOf(map), 49.9935, 36.2304);
        mapOf(map).findViewById(R.id.route).performClick();
        Intent intent = shadowOf(map).getNextStartedActivity();
        assertEquals(HowToFindUs.class.getName(), intent.getComponent().getClassName());
        // The extras carry the tapped station's coordinates and its lower-case type.
        assertEquals(49.9935, intent.getDoubleExtra("gs_latitude", 0), 1e-9);
        assertEquals(36.2304, intent.getDoubleExtra("gs_longitude", 0), 1e-9);
        assertEquals("shell", intent.getStringExtra("type"));
    }

    @Test
    public void routeScreenDrawsTheRouteFromTheUserToTheStation() {
        AppHost.setLastKnownLocation(50.45, 30.52);
        Intent station = new Intent().putExtra("gs_latitude", 50.4547).putExtra("gs_longitude", 30.4238).putExtra("type", "shell");
        MapView mapView = mapOf(Robolectric.buildActivity(HowToFindUs.class, station).setup().get());
        RoutePathOverlay route = AppHost.route(mapView);
        assertNotNull(route);
        assertNear(e6(50.45, 30.52), route.points.get(0));
        assertNear(e6(50.4547, 30.4238), route.points.get(route.points.size() - 1));
        // The station marker comes first and the user second, the order HowToFindUs adds them in.
        assertEquals(Arrays.asList(e6(50.4547, 30.4238), e6(50.45, 30.52)), AppHost.markers(mapView));
    }
}
