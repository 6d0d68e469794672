/*
 * Shows a map with a marker for the station whose coordinates and type arrive as intent extras. If
 * the network provider has a last known location, it also puts a marker there and asks the
 * directions service for a driving route between the two points. The first route's encoded
 * overview polyline is decoded by Map.decodePoly and drawn as a RoutePathOverlay. The request
 * URL's base comes from the directions.url system property when it is set, and the tests set it to
 * a local server. Without a location the screen shows a toast and keeps only the station marker.
 */
package com.garrarel.intouchfuel;

import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.StrictMode;
import android.widget.Toast;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapView;
import com.google.android.maps.OverlayItem;

import java.io.IOException;

import org.apache.http.HttpEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Route screen: asks the directions service for the driving route from the user's last known
 * location to the station passed in (gs_latitude, gs_longitude, type) and draws it with a marker
 * at each end.
 */
public class HowToFindUs extends MapActivity {

	@Override
	protected boolean isRouteDisplayed() {
		return true;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.how_to_find_us);
		// The directions request is made on the UI thread, as in Map.
		StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().permitAll().build());

		// The screen must be started with gs_latitude, gs_longitude and type extras;
		// Bundle.getDouble gives 0.0 for a missing coordinate.
		Bundle extData = getIntent().getExtras();
		double gsLatitude = extData.getDouble("gs_latitude");
		double gsLongitude = extData.getDouble("gs_longitude");
		String gstype = extData.getString("type");

		// The station's icon is chosen as in ViewObjectOnMap, with Shell as the fallback.
		Drawable gsIcon = getResources().getDrawable(R.drawable.shell_icon_small);
		// The type is compared without regard to case, and any type other than the two checked
		// keeps the default icon.
		if (gstype.equalsIgnoreCase("wog")) {
			gsIcon = getResources().getDrawable(R.drawable.wog_icon_small);
		} else if (gstype.equalsIgnoreCase("okko")) {
			gsIcon = getResources().getDrawable(R.drawable.okko_icon_small);
		}
		MapView mv = (MapView) findViewById(R.id.mapview);
		mv.setBuiltInZoomControls(true);
		// Degrees become integer microdegrees, and the int cast truncates toward zero rather than
		// rounding.
		GeoPoint gsPoint = new GeoPoint((int) (gsLatitude * 1E6), (int) (gsLongitude * 1E6));
		addMarker(mv, gsIcon, new OverlayItem(gsPoint, "Gas station", gstype));
		mv.getController().animateTo(gsPoint);
		mv.getController().setZoom(10);

		LocationManager lm = (LocationManager) getSystemService(LOCATION_SERVICE);
		// Only the provider's cached fix is read and no updates are requested, so a device with no
		// cached fix takes the toast branch.
		Location here = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
		if (here == null) {
			Toast.makeText(getBaseContext(), "Please, switch on your GPS!", Toast.LENGTH_LONG).show();
			return;
		}
		GeoPoint myPoint = new GeoPoint((int) (here.getLatitude() * 1E6), (int) (here.getLongitude() * 1E6));
		addMarker(mv, getResources().getDrawable(R.drawable.my_location), new OverlayItem(myPoint, "My location", "I am here!"));

		// The coordinates are appended with Java's default double formatting, origin first, and
		// mode=driving asks for a car route.
		String url = System.getProperty("directions.url", "http://maps.googleapis.com/maps/api/directions/json")
				+ "?origin=" + here.getLatitude() + "," + here.getLongitude()
				+ "&destination=" + gsLatitude + "," + gsLongitude + "&sensor=false&mode=driving";
		try {
			HttpEntity entity = new DefaultHttpClient().execute(new HttpPost(url)).getEntity();
			// Only the first route is used; an empty routes array makes getJSONObject(0) throw the
			// JSONException handled below.
			JSONObject route = new JSONObject(EntityUtils.toString(entity)).getJSONArray("routes").getJSONObject(0);
			String encodedString = route.getJSONObject("overview_polyline").getString("points");
			mv.getOverlays().add(new RoutePathOverlay(Map.decodePoly(encodedString)));
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			// No route was found: the map keeps both markers.
			e.printStackTrace();
		}
	}

	/**
	 * Each marker gets its own MyItemizedOverlay, so the overlay list holds the station overlay
	 * first and the user's second, the order the route-screen test reads back.
	 */
	private void addMarker(MapView mv, Drawable marker, OverlayItem item) {
		MyItemizedOverlay overlay = new MyItemizedOverlay(marker, this, mv);
		overlay.addOverlay(item);
		mv.getOverlays().add(overlay);
	}
}
