/*
 * Shows filling stations of three brands from a local SQLite database as map markers, and can draw
 * a driving route to the nearest one. onResume drives the screen: it clears the previous state,
 * reads filter flags from shared preferences, builds one SQL query per brand and reads each
 * brand's coordinates into a list of "lat|lng" strings. It then adds one overlay per station to
 * the MapView. The user's position comes from a last known network fix in onCreate and from GPS
 * updates in onLocationChanged. The distance button ranks all loaded stations by driving distance,
 * asking the directions service once per station, and draws the route to the first one.
 */
package com.garrarel.intouchfuel;

import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.Toast;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;
import com.google.android.maps.OverlayItem;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Map extends MapActivity implements LocationListener{
	
	/**
	 * Opened on every resume through ExternalDbOpenHelper and closed once the stations have been
	 * read.
	 */
	private static final String DB_NAME = "mydb.sqlite3";
	/**
	 * Each base query selects one category_id; the makeSQLrequest methods append amenity filters
	 * to it.
	 */
	private static final String WOG_GS_SELECT = "SELECT * FROM objects WHERE category_id = 1";
	private static final String OKKO_GS_SELECT = "SELECT * FROM objects WHERE category_id = 3";
	private static final String SHELL_GS_SELECT = "SELECT * FROM objects WHERE category_id = 2";
	
	public static int minValueIndex;
	
	/**
	 * Amenity filter flags set by LoadPreferences; each true flag adds one "AND column = 1" clause
	 * to all three brand queries.
	 */
	private boolean isPidkSelected;
	private boolean isTirSelected;
	private boolean isShopSelected;
	private boolean isWashingSelected;
	private boolean isFoodSelected;
	private boolean isGasSelected;
	private boolean isWcSelected;
	private boolean isBankSelected;
	private boolean isDyshSelected;
	
	private boolean isWifiSelected;
	private boolean isWcInvSelected;
	private boolean isVacCleanSelected;
	private boolean isRestaurantSelected;
	private boolean isOilSelected;
	private boolean isStoSelected;
	private boolean isShinomontajSelected;
	private boolean isWashMashSelected;
	private boolean isKidSelected;
	
	private String pidk;
	private String tir;
	private String shop;
	private String washing;
	private String food;
	private String gas;
	private String wc;
	
	/**
	 * Station coordinates as "lat|lng" strings, filled by the get*coordinates methods and emptied
	 * by Reset; getCloserPoint and CalculateNearestGS split them back into doubles.
	 */
	private ArrayList<String> dataWOG = new ArrayList<String>(); 
	private ArrayList<String> dataSHELL = new ArrayList<String>(); 
	private ArrayList<String> dataOKKO = new ArrayList<String>(); 
	/**
	 * Origin for distance and route requests; it stays 0 until a network fix is read in onCreate
	 * or a GPS fix arrives in onLocationChanged.
	 */
	public double src_lat_point = 0;
	public double src_lng_point = 0;
	private String vac_clean = "";
	private String dysh = "";
	private String wc_inv = "";
	private String wifi = "";
	private String restaurant = "";
	private String sto = "";
	private String shinomontaj = "";
	private String wash_mash = "";
	private String replace_oil = "";
	private String bank = "";
	private String kid = "";
	
	/**
	 * Brand checkboxes; a brand's stations are read and drawn only when its flag is true.
	 */
	private boolean isCheckedWOG;
	private boolean isCheckedSHELL;
	private boolean isCheckedOKKO;
	
	/**
	 * Scratch coordinates reused by each station while onResume builds markers.
	 */
	private double gsLat;
	private double gsLng;
	
	/**
	 * One OverlayItem per drawn station, appended in query order; onResume reads back the item it
	 * just added by its index.
	 */
	private ArrayList<OverlayItem> rOverlaysWOG = new ArrayList<OverlayItem>();
	private ArrayList<MyItemizedOverlay> rItemizedOverlaysWOG=new ArrayList<MyItemizedOverlay>();
	
	private ArrayList<OverlayItem> rOverlaysSHELL = new ArrayList<OverlayItem>();
	private ArrayList<MyItemizedOverlay> rItemizedOverlaysSHELL = new ArrayList<MyItemizedOverlay>();
	
	private ArrayList<OverlayItem> rOverlaysOKKO = new ArrayList<OverlayItem>();
	private ArrayList<MyItemizedOverlay> rItemizedOverlaysOKKO = new ArrayList<MyItemizedOverlay>();

	
	private SQLiteDatabase database;
	
	String SQLrequestWOG;
	String SQLrequestShell;
	String SQLrequestOKKO;
	
	/**
	 * These point to the MapView's own overlay list rather than to copies, so clearing any one of
	 * them clears the map.
	 */
	List<Overlay> mapOverlaysWOG;
	List<Overlay> mapOverlaysSHELL;
	List<Overlay> mapOverlaysOKKO;
	
	/**
	 * Candidates for the nearest station; cleared at the start of every getCloserPoint call and
	 * sorted by distance.
	 */
	ArrayList<myPoint> closerPoints = new ArrayList<myPoint>();
	
	public MapView      mMapView;
	public MapController mMapController;
	
	public double myLatitude;  
    public double mylongitude;
    
    private ImageButton distanceBtn;

	@Override
	protected boolean isRouteDisplayed() {
		return false;
	}
	
	@Override
    protected void onDestroy() {
        super.onDestroy();
        ((LocationManager)getSystemService(LOCATION_SERVICE)).removeUpdates(this);
        this.finish();
    }
    @Override
    protected void onPause() {
        super.onPause();
    }
    @Override
    protected void onRestart() {
        super.onRestart();
    }
    
    public String makeSQLrequestWOG(){
    	
    	// Example: with only bank and wifi selected this builds "SELECT * FROM objects WHERE
    	// category_id = 1 AND bank = 1 AND wifi = 1"; with no flags it returns the base query,
    	// which selects the whole category.
    	String SQL = WOG_GS_SELECT;
    	if(isBankSelected) SQL+=" AND bank = 1";
    	if(isDyshSelected) SQL+=" AND dysh = 1";
    	if(isFoodSelected) SQL+=" AND food = 1";
    	if(isKidSelected) SQL+=" AND kid = 1";
    	if(isPidkSelected) SQL+=" AND pidk =1";
    	if(isOilSelected) SQL+=" AND replace_oil = 1";
    	if(isRestaurantSelected) SQL+=" AND restaurant = 1";
    	if(isShinomontajSelected) SQL+=" AND shinomontaj = 1";
    	if(isShopSelected) SQL+=" AND shop = 1";
    	if(isStoSelected) SQL+=" AND sto = 1";
    	if(isTirSelected) SQL+=" AND tir = 1";
    	if(isWcSelected) SQL+=" AND tualet = 1";
    	if(isVacCleanSelected) SQL+=" AND vac_clean = 1";
    	if(isWashMashSelected) SQL+=" AND wash_mash = 1";
    	if(isWashingSelected) SQL+=" AND washing = 1";
    	if(isWcInvSelected) SQL+=" AND wc_inv = 1";
    	if(isWifiSelected) SQL+=" AND wifi = 1";
    	if(isGasSelected) SQL+=" AND gas = 1";
    	
    	return SQL;
    }

    public String makeSQLrequestShell(){
    	
    	// Same clauses in the same order as makeSQLrequestWOG; only the category_id base query
    	// differs.
    	String SQL = SHELL_GS_SELECT;
    	
    	if(isBankSelected) SQL+=" AND bank = 1";
    	if(isDyshSelected) SQL+=" AND dysh = 1";
    	if(isFoodSelected) SQL+=" AND food = 1";
    	if(isKidSelected) SQL+=" AND kid = 1";
    	if(isPidkSelected) SQL+=" AND pidk = 1";
    	if(isOilSelected) SQL+=" AND replace_oil = 1";
    	if(isRestaurantSelected) SQL+=" AND restaurant = 1";
    	if(isShinomontajSelected) SQL+=" AND shinomontaj = 1";
    	if(isShopSelected) SQL+=" AND shop = 1";
    	if(isStoSelected) SQL+=" AND sto = 1";
    	if(isTirSelected) SQL+=" AND tir = 1";
    	if(isWcSelected) SQL+=" AND tualet = 1";
    	if(isVacCleanSelected) SQL+=" AND vac_clean = 1";
    	if(isWashMashSelected) SQL+=" AND wash_mash = 1";
    	if(isWashingSelected) SQL+=" AND washing = 1";
    	if(isWcInvSelected) SQL+=" AND wc_inv = 1";
    	if(isWifiSelected) SQL+=" AND wifi = 1";
    	if(isGasSelected) SQL+=" AND gas = 1";
    	    	
    	return SQL;
    }
    
    public String makeSQLrequestOKKO(){
    	
    	// Same clauses as the other two builders, applied to the OKKO base query.
    	String SQL = OKKO_GS_SELECT;
    	if(isBankSelected) SQL+=" AND bank = 1";
    	if(isDyshSelected) SQL+=" AND dysh = 1";
    	if(isFoodSelected) SQL+=" AND food = 1";
    	if(isKidSelected) SQL+=" AND kid = 1";
    	if(isPidkSelected) SQL+=" AND pidk = 1";
    	if(isOilSelected) SQL+=" AND replace_oil = 1";
    	if(isRestaurantSelected) SQL+=" AND restaurant = 1";
    	if(isShinomontajSelected) SQL+=" AND shinomontaj = 1";
    	if(isShopSelected) SQL+=" AND shop = 1";
    	if(isStoSelected) SQL+=" AND sto = 1";
    	if(isTirSelected) SQL+=" AND tir = 1";
    	if(isWcSelected) SQL+=" AND tualet = 1";
    	if(isVacCleanSelected) SQL+=" AND vac_clean = 1";
    	if(isWashMashSelected) SQL+=" AND wash_mash = 1";
    	if(isWashingSelected) SQL+=" AND washing = 1";
    	if(isWcInvSelected) SQL+=" AND wc_inv = 1";
    	if(isWifiSelected) SQL+=" AND wifi = 1";
    	if(isGasSelected) SQL+=" AND gas = 1";
    	
    	return SQL;
    }
	
	private void LoadPreferences()
	{
		// get preferences
		SharedPreferences sharedPref = getSharedPreferences("FileName", MODE_PRIVATE);
		
		// Amenity filters default to false, so an empty preferences file adds no clauses.
		isBankSelected = sharedPref.getBoolean("bank", false);
		isDyshSelected = sharedPref.getBoolean("dysh", false);
		isFoodSelected = sharedPref.getBoolean("food", false);
		isKidSelected = sharedPref.getBoolean("kid", false);
		isPidkSelected = sharedPref.getBoolean("pidk", false);
		isOilSelected = sharedPref.getBoolean("oil", false);
		isRestaurantSelected = sharedPref.getBoolean("restaurant", false);
		isShinomontajSelected = sharedPref.getBoolean("shinomontaj", false);
		isShopSelected = sharedPref.getBoolean("shop", false);
		isStoSelected = sharedPref.getBoolean("sto", false);
		isTirSelected = sharedPref.getBoolean("tir", false);
		// The "wc" preference controls the tualet column in the SQL builders.
		isWcSelected = sharedPref.getBoolean("wc", false);
		isVacCleanSelected = sharedPref.getBoolean("vacclean", false);
		isWashMashSelected = sharedPref.getBoolean("washmash", false);
		isWashingSelected = sharedPref.getBoolean("washing", false);
		isWcInvSelected = sharedPref.getBoolean("wcinv", false);
		isWifiSelected = sharedPref.getBoolean("wifi", false);
		isGasSelected = sharedPref.getBoolean("gas", false);
		
		// Brand checkboxes default to true, so every brand is shown until a preference says
		// otherwise.
		isCheckedWOG = sharedPref.getBoolean("wog_cb",true);
		isCheckedSHELL = sharedPref.getBoolean("shell_cb", true);
		isCheckedOKKO = sharedPref.getBoolean("okko_cb", true);
	}
   
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.map);
		
		// Устанавливаем действие на кнопку
		setOnClickOnDistanceButton();
		
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.my_title_bar);
		//параметры и настрйки mapview
		mMapView = (MapView) findViewById(R.id.mapview);
        mMapView.setBuiltInZoomControls(true);
    	mMapController = mMapView.getController();
    	// Zoom 6 is the starting zoom; getCloserPoint later zooms to 10 when it draws a route.
    	mMapController.setZoom(6); 
		
		
		// Allows the blocking HTTP calls that getCloserPoint and getDistance make from the
		// button's click handler on the main thread.
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		StrictMode.setThreadPolicy(policy);
		
		//отображение позиции пользователя
		LocationManager lm = 
		(LocationManager)getSystemService(LOCATION_SERVICE); 
		// Minimum time 0 and minimum distance 0 ask for every GPS update; each one moves the
		// user's position. onDestroy stops the updates.
		lm.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0L, 0.0f, this);
		
		// getLastKnownLocation returns null when the network provider has no fix; the
		// NullPointerException is caught, a toast is shown, and the source point stays at 0,0.
		try {
		     src_lat_point = 
		      lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER).getLatitude();
		     src_lng_point = 
		      lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER).getLongitude();
		    } catch (NullPointerException e) {
		     Toast.makeText(getBaseContext(), "Please, switch on your GPS!", Toast.LENGTH_LONG).show();
		    }
		
	}
	
	// Устанавливаем действие на кнопку "рассчитать кратчайший путь"
	private void setOnClickOnDistanceButton() {
		distanceBtn = (ImageButton)findViewById(R.id.distanceBTN);
		
		distanceBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Uses src_lat_point/src_lng_point as they are at click time, so a GPS fix that
				// arrived since onCreate is used.
				getCloserPoint(src_lat_point,src_lng_point, mMapView, mMapController);
			}
		});
	}
	
	/**
	 * Computes driving distances to the WOG entries and shows the smallest together with
	 * wogLat/wogLng as they stand after the loop. Each entry costs one network request through
	 * getDistance, and getDoubleMinValue needs at least one distance.
	 */
	private void CalculateNearestGS(double myLat, double myLng){
		
		double Distance;
		ArrayList<Double> allDist = new ArrayList<Double>();
		double wogLat=0.0;
		double wogLng=0.0;
		
		for(int i=0; i<dataWOG.size()-1;i++){
			String[] wogItem = dataWOG.get(i).split("\\|");
			wogLat = Double.parseDouble(wogItem[0]);
			wogLng = Double.parseDouble(wogItem[1]);
			
			Distance = getDistance(myLat, myLng, wogLat, wogLng);
			
			allDist.add(Distance);
		}
		
		double MIN = getDoubleMinValue(allDist);
		
		Toast.makeText(getBaseContext(), String.valueOf(MIN) + " | " + String.valueOf(wogLat) + "-" + String.valueOf(wogLng), Toast.LENGTH_LONG).show();
		Log.d("DISTANCE: ",allDist.toString());
		
	}
	
	/**
	 * Makes one blocking directions request per loaded station, sorts the results by driving
	 * distance and draws a route to the nearest one. When dataWOG, dataSHELL and dataOKKO are all
	 * empty, nothing is drawn.
	 */
	private void getCloserPoint(double mLatitude, double mlongitude, MapView mv, MapController mc){
	  
	  double Distance;
	  
	  // Clearing first keeps candidates from an earlier click out of this ranking.
	  closerPoints.clear();
	  
	  if(!dataWOG.isEmpty()){
		  double wogLat=0.0;
		  double wogLng=0.0;
		  for(int i=0; i<dataWOG.size();i++){
				// The separator is escaped because split takes a regex and a bare "|" would match
				// the empty string.
				String[] wogItem = dataWOG.get(i).split("\\|");
				
				wogLat = Double.parseDouble(wogItem[0]);
				wogLng = Double.parseDouble(wogItem[1]);
								
				// One blocking directions request per station: with 40 loaded stations a single
				// click makes 40 requests, plus one more for the route.
				Distance = getDistance(mLatitude, mlongitude, wogLat, wogLng);	
				
				closerPoints.add(new myPoint(wogLat, wogLng, Distance));
			}
	  }
	  if(!dataSHELL.isEmpty()){
		  double shellLat=0.0;
		  double shellLng=0.0;
		  for(int i=0; i<dataSHELL.size();i++){
				String[] shellItem = dataSHELL.get(i).split("\\|");
				
				shellLat = Double.parseDouble(shellItem[0]);
				shellLng = Double.parseDouble(shellItem[1]);
								
				Distance = getDistance(mLatitude, mlongitude, shellLat, shellLng);			
				closerPoints.add(new myPoint(shellLat, shellLng, Distance));

			}
	  }
	  if(!dataOKKO.isEmpty()){
		  double okkoLat=0.0;
		  double okkoLng=0.0;
		  for(int i=0; i<dataOKKO.size();i++){
				String[] okkoItem = dataOKKO.get(i).split("\\|");
				
				okkoLat = Double.parseDouble(okkoItem[0]);
				okkoLng = Double.parseDouble(okkoItem[1]);
								
				Distance = getDistance(mLatitude, mlongitude, okkoLat, okkoLng);		
				closerPoints.add(new myPoint(okkoLat, okkoLng, Distance));

			}
	  }
	  
	  // Ascending by driving distance; stations whose request failed carry Double.MAX_VALUE and
	  // fall to the end, so index 0 is the nearest station that answered.
	  Collections.sort(closerPoints, new Comparator<myPoint>() {
		    @Override
		    public int compare(myPoint acc1, myPoint acc2) {
		        return Double.valueOf(acc1.distance).compareTo(acc2.distance);
		    }
		});
	  
	  // With no candidates there is no destination, so the method returns before making any
	  // request.
	  if(closerPoints.isEmpty()){
		  return;
	  }
	  double closerPointLatitude = closerPoints.get(0).latitude;
	  double closerPointLongitude = closerPoints.get(0).longitude;
	  
	
	  // The origin is src_lat_point/src_lng_point: the network fix read in onCreate, or the
	  // latest GPS fix once onLocationChanged has had one.
	  String url = System.getProperty("directions.url", "http://maps.googleapis.com/maps/api/directions/json")+"?origin="+src_lat_point+","+src_lng_point+"&destination="+closerPointLatitude+","+closerPointLongitude+"&sensor=false"; 

	  // Unlike getDistance, this request has no mode parameter.
	  HttpPost httppost = new HttpPost(url);
	  
	  // Making HTTP Request
      try {
          DefaultHttpClient client = new DefaultHttpClient();
          HttpResponse response = client.execute(httppost);
          
          HttpEntity entity = response.getEntity();
          InputStream is = entity.getContent();
          
          BufferedReader reader = new BufferedReader(new InputStreamReader(is,"iso-8859-1"),8);
          StringBuilder sb = new StringBuilder();
          String line = null;
          // Reading the first line separately means an empty body becomes the text "null", which
          // fails to parse and lands in the JSONException handler with nothing drawn.
          sb.append((reader.readLine()) + "\n");
          while ((line = reader.readLine()) != null) {
          	sb.append(line + "\n");
          }
          is.close();
          reader.close();
          String result = sb.toString();
          JSONObject jsonObject = new JSONObject(result);
          JSONArray routeArray = jsonObject.getJSONArray("routes");
          // Only the first route is used; an empty routes array throws JSONException, which is
          // caught, so neither marker nor route is added.
          JSONObject route = routeArray.getJSONObject(0);
          JSONObject overviewPolylines = route.getJSONObject("overview_polyline");
          // The route shape arrives as an encoded polyline string, which decodePoly turns into
          // GeoPoints.
          String encodedString = overviewPolylines.getString("points");
          List<GeoPoint> pointToDraw = decodePoly(encodedString);
          
        //стоим метку пользователя
  		GeoPoint src_point = new GeoPoint((int)(src_lat_point * 1e6), (int)(src_lng_point * 1e6));
  		GeoPoint dest_point = new GeoPoint((int)(closerPointLatitude * 1e6), (int)(closerPointLongitude * 1e6));
  		List<Overlay> mapOverlays = mv.getOverlays();
  		Drawable drawable = this.getResources().getDrawable(R.drawable.my_location);
  		MyItemizedOverlay itemizedoverlay = new MyItemizedOverlay(drawable,this,mv);
  		OverlayItem overlayitem = new OverlayItem(src_point, "My location", "I am here!");
  		itemizedoverlay.addOverlay(overlayitem);
  		// The marker and the route are added on top of the existing overlays, so each click adds
  		// another pair; only Reset in onResume clears them.
  		mapOverlays.add(itemizedoverlay);
  		mc.animateTo(src_point);
  		mc.setZoom(10);
         
          // The route overlay is added last, after the user marker.
          mv.getOverlays().add(new RoutePathOverlay(pointToDraw));

          } catch (ClientProtocolException e) {
              e.printStackTrace();
          } catch (IOException e) {
              e.printStackTrace();
          } catch (JSONException e) {
              e.printStackTrace();
          }
      
      // Logs the sorted candidates with their coordinates and distances.
      for(int i=0; i<closerPoints.size()-1; i++){
    	  Log.d("CLOSER POINT LATITUDE: ",String.valueOf(closerPoints.get(i).latitude));
          Log.d("CLOSER POINT LONGITUDE: ",String.valueOf(closerPoints.get(i).longitude));
          Log.d("CLOSER POINT DISTANCE: ",String.valueOf(closerPoints.get(i).distance));
      }
	}
	
	
	/**
	 * Decodes the encoded polyline format used by the directions response. Each value is a run of
	 * characters: a character minus 63 gives a 6-bit chunk whose low 5 bits carry data and whose
	 * 0x20 bit says another chunk follows. Values are deltas from the previous point in units of
	 * 1e-5 degrees. Each point needs one latitude run and one longitude run, so a string that ends
	 * after a latitude makes charAt throw.
	 */
	static List<GeoPoint> decodePoly(String encoded) {

	    List<GeoPoint> poly = new ArrayList<GeoPoint>();
	    int index = 0, len = encoded.length();
	    int lat = 0, lng = 0;

	    while (index < len) {
	        int b, shift = 0, result = 0;
	        do {
	            // Example: "?" is 63, so b is 0, with no continuation bit and a value of 0; the
	            // string "??" decodes to one point at 0,0.
	            b = encoded.charAt(index++) - 63;
	            // Chunks arrive least significant first, so each one is shifted 5 bits further
	            // left than the previous chunk.
	            result |= (b & 0x1f) << shift;
	            shift += 5;
	        } while (b >= 0x20);
	        // The lowest bit holds the sign: an odd result means negative, so result 3 gives ~1 =
	        // -2, and result 4 gives 2.
	        int dlat = (((result & 1) != 0) ? ~(result >> 1) : (result >> 1));
	        // Latitude and longitude accumulate across points because each decoded value is an
	        // offset from the previous point.
	        lat += dlat;

	        shift = 0;
	        result = 0;
	        do {
	            b = encoded.charAt(index++) - 63;
	            result |= (b & 0x1f) << shift;
	            shift += 5;
	        } while (b >= 0x20);
	        int dlng = (((result & 1) != 0) ? ~(result >> 1) : (result >> 1));
	        lng += dlng;

	        // Converts 1e-5 degree units to the microdegrees GeoPoint expects: an accumulated lat
	        // of 3850000 is 38.5 degrees, which becomes 38500000.
	        GeoPoint p = new GeoPoint(
	                (int) ((lat / 1E5) * 1E6),
	                (int) ((lng / 1E5) * 1E6));
	        poly.add(p);
	    }

	    return poly;
	}
	
	/**
	 * Returns 1 when first is farther and -1 otherwise, so equal distances also give -1 and it
	 * never returns 0.
	 */
	private double sorter(myPoint first, myPoint second)
	{
	  return first.distance > second.distance ? 1 : -1;
	}
	
	/**
	 * Linear scan that keeps the running minimum; the list must hold at least one value, because
	 * get(0) throws IndexOutOfBoundsException on an empty list.
	 */
	public static double getDoubleMinValue(final List<Double> values)
	{
	    double min = values.get(0);
	    int length = values.size();
	    for (int i = 1; i < length; i++)
	    {
	        double value = values.get(i);
	        min = Math.min(min, value);
	    }
	    return min;
	}
	
	
	/**
	 * Holds one candidate station's coordinates and its driving distance from the user, so
	 * getCloserPoint can sort candidates and then read the winner's coordinates.
	 */
	public class myPoint {
		double latitude;
        double longitude;
        double distance;
        
        
        public double getLatitude() {
			return latitude;
		}
		public void setLatitude(double latitude) {
			this.latitude = latitude;
		}
		public double getLongitude() {
			return longitude;
		}
		public void setLongitude(double longitude) {
			this.longitude = longitude;
		}
		public double getDistance() {
			return distance;
		}
		public void setDistance(double distance) {
			this.distance = distance;
		}
		myPoint( double lat, double lng, double dist )  {
            latitude = lat;
            longitude = lng;
            distance = dist;
        }
    }
	
	/**
	 * Clears the stored filter state and station data so that onResume rebuilds them from
	 * preferences. mapOverlays* reference the MapView's own overlay list, so clearing them removes
	 * every overlay, including the user marker and any route; onResume places the user marker
	 * again right after Reset.
	 */
	private void Reset(){
		
		    gas = "";
			food = "";
			wc = "";
			pidk = "";
			washing = "";
			shop = "";
			tir = "";
			vac_clean = "";
			dysh = "";
			wc_inv = "";
			wifi = "";
			restaurant = "";
			sto = "";
			shinomontaj = "";
			wash_mash = "";
			replace_oil = "";
			bank = "";
			kid = "";
		
			isBankSelected = false;
			isDyshSelected = false;
			isFoodSelected = false;
			isKidSelected = false;
			isPidkSelected = false;
			isOilSelected = false;
			isRestaurantSelected = false;
			isShinomontajSelected = false;
			isShopSelected = false;
			isStoSelected = false;
			isTirSelected = false;
			isWcSelected = false;
			isVacCleanSelected = false;
			isWashMashSelected = false;
			isWashingSelected = false;
			isWcInvSelected = false;
			isWifiSelected = false;
		
			// The brand flags are reloaded by LoadPreferences right after Reset in onResume, so
			// clearing them here does not decide what gets drawn.
			isCheckedSHELL = false;
			isCheckedOKKO = false;
			
			SQLrequestOKKO = "";
			SQLrequestShell = "";
			SQLrequestWOG = "";
			
			// These lists are only assigned once a brand has at least one station drawn, so they
			// can still be null on the first resume.
			if(mapOverlaysOKKO != null){
				mapOverlaysOKKO.clear();
			}
			if(mapOverlaysSHELL != null){
				mapOverlaysSHELL.clear();
			}
			if(mapOverlaysWOG != null){
				mapOverlaysWOG.clear();
			}
			
			// Emptying the station lists is required because the get*coordinates methods append to
			// them, and without this every resume would add the same stations again.
			if(dataWOG != null){
				dataWOG.clear();
			}
			if(dataSHELL != null){
				dataSHELL.clear();
			}
			if(dataOKKO != null){
				dataOKKO.clear();
			}
			if(rOverlaysOKKO != null){
				rOverlaysOKKO.clear();
			}
			if(rOverlaysSHELL != null){
				rOverlaysSHELL.clear();
			}
			if(rOverlaysWOG != null){
				rOverlaysWOG.clear();
			}
		
	}
	
	/**
	 * Reads every row that matches SQLrequestWOG and appends its coordinates to dataWOG;
	 * SQLrequestWOG and the database must be set first, as onResume does.
	 */
	private void getWOGcoordinates(){
		Cursor gsCursor = database.rawQuery(SQLrequestWOG, null);
		// On an empty result moveToFirst leaves the cursor after the last row, so the isAfterLast
		// check skips the loop and nothing is added.
		gsCursor.moveToFirst();
		if(!gsCursor.isAfterLast()) {
		    do {
		    	// SELECT * returns all columns of objects, so latitude and longitude are read by
		    	// position, as columns 6 and 7 of that table.
		    	double lat = gsCursor.getDouble(6);
		    	double lng = gsCursor.getDouble(7);
		    	
		    	dataWOG.add(String.valueOf(lat)+"|"+String.valueOf(lng));
		    	     	
		    } while (gsCursor.moveToNext());
		}
		gsCursor.close();
	}
	
	private void getSHELLcoordinates(){
		// Same cursor walk as getWOGcoordinates, run with the Shell query and stored in dataSHELL.
		Cursor gsCursor = database.rawQuery(SQLrequestShell, null);
		gsCursor.moveToFirst();
		if(!gsCursor.isAfterLast()) {
		    do {
		    	double lat = gsCursor.getDouble(6);
		    	double lng = gsCursor.getDouble(7);
		    	
		    	dataSHELL.add(String.valueOf(lat)+"|"+String.valueOf(lng));
		    	     	
		    } while (gsCursor.moveToNext());
		}
		gsCursor.close();
	}
	
	private void getOKKOcoordinates(){
		// Same cursor walk as the other two readers, run with the OKKO query and stored in
		// dataOKKO.
		Cursor gsCursor = database.rawQuery(SQLrequestOKKO, null);
		gsCursor.moveToFirst();
		if(!gsCursor.isAfterLast()) {
		    do {
		    	double lat = gsCursor.getDouble(6);
		    	double lng = gsCursor.getDouble(7);
		    	
		    	dataOKKO.add(String.valueOf(lat)+"|"+String.valueOf(lng));
		    	     	
		    } while (gsCursor.moveToNext());
		}
		gsCursor.close();
	}
	
	@Override
	protected void onResume() {
		
		// Rebuilds the whole map on every resume, so filter changes made on another screen show up
		// when the user returns.
		super.onResume();
		
		//ссылка на наше активити из xml
		   MapView mMapView = (MapView) findViewById(R.id.mapview);
		   
		  //включаем в нашу активити кнопки +-
	    	mMapView.setBuiltInZoomControls(true);
	    	
	    	MapController mMapController = mMapView.getController();
	    	mMapController.setZoom(6); 
	    	
	    	// Reset runs before the user marker is added, because clearing the mapOverlays lists
	    	// would otherwise remove that marker as well.
	    	Reset();
	    	//стоим метку пользователя
	    	GeoPoint src_point = new GeoPoint((int)(src_lat_point * 1e6), (int)(src_lng_point * 1e6));
	    	List<Overlay> mapOverlays1 = mMapView.getOverlays();
	    	Drawable drawable1 = this.getResources().getDrawable(R.drawable.my_location);
	    	MyItemizedOverlay itemizedoverlay1 = new MyItemizedOverlay(drawable1,this,mMapView);
	    	OverlayItem overlayitem1 = new OverlayItem(src_point, "My location", "I am here!");
	    	itemizedoverlay1.addOverlay(overlayitem1);
	    	mapOverlays1.add(itemizedoverlay1);
	   		
	   		mMapView.invalidate();
			
	   		// Preferences must be loaded before the SQL builders run, since the builders read the
	   		// flags that LoadPreferences sets.
	   		LoadPreferences();
	    	
	    	SQLrequestWOG = makeSQLrequestWOG();
	    	SQLrequestShell = makeSQLrequestShell();
	    	SQLrequestOKKO = makeSQLrequestOKKO();
	    	
	    	mMapView.invalidate();
	    	
			// The database is opened on every resume, after the SQL requests have been prepared,
			// and closed once the stations have been read.
			ExternalDbOpenHelper dbOpenHelper = new ExternalDbOpenHelper(this, DB_NAME);
			database = dbOpenHelper.openDataBase();
			
			// An unchecked brand gets no query and no markers; its OverlayItem list is just
			// emptied.
			if(isCheckedWOG == false){
				rOverlaysWOG.clear();
			}
			else if(isCheckedWOG == true){
				getWOGcoordinates();
				int cnt = 0;
				// cnt and i advance together, and rOverlaysWOG was emptied by Reset, so
				// rOverlaysWOG.get(cnt) is the item added just above.
				for(int i=0; i<dataWOG.size();){
					String[] selectedItem = dataWOG.get(i).split("\\|");
				
					gsLat = Double.parseDouble(selectedItem[0]);
					gsLng = Double.parseDouble(selectedItem[1]);
		    		
					// Assigned on every pass because the alias is what Reset later clears; it is
					// the same list each time.
					mapOverlaysWOG = mMapView.getOverlays();
					
					Drawable drawable = this.getResources().getDrawable(R.drawable.wog_icon_small);
					
					// A separate itemized overlay is created for each station, so the map gets one
					// overlay per station rather than one per brand.
					MyItemizedOverlay itemizedoverlayWOG = new MyItemizedOverlay(drawable,this,mMapView);

					// coordinates for wogGPS
					GeoPoint gsMarker = new GeoPoint((int)(gsLat * 1e6), (int)(gsLng * 1e6));

					rOverlaysWOG.add(new OverlayItem(gsMarker, "WOG", "wog"));
					itemizedoverlayWOG.addOverlay(rOverlaysWOG.get(cnt));
    				itemizedoverlayWOG.addMarkerLocation(gsMarker);

		        						
	        		mapOverlaysWOG.add(itemizedoverlayWOG);
	        		
	        		cnt++;
					i++;
				}
			}
			
			if(isCheckedSHELL == false){
				rOverlaysSHELL.clear();
			}
			else if(isCheckedSHELL == true){
				getSHELLcoordinates();
				int cnt=0;
				for(int i=0; i<dataSHELL.size();){
					String[] selectedItem = dataSHELL.get(i).split("\\|");
				
					gsLat = Double.parseDouble(selectedItem[0]);
					gsLng = Double.parseDouble(selectedItem[1]);
		    		
					mapOverlaysSHELL = mMapView.getOverlays();
					
					Drawable drawable = this.getResources().getDrawable(R.drawable.shell_icon_small);
					
					MyItemizedOverlay itemizedoverlaySHELL = new MyItemizedOverlay(drawable,this,mMapView);

					// coordinates for ShellGPS
					GeoPoint gsMarker = new GeoPoint((int)(gsLat * 1e6), (int)(gsLng * 1e6));

					rOverlaysSHELL.add(new OverlayItem(gsMarker, "SHELL", "shell"));
					itemizedoverlaySHELL.addOverlay(rOverlaysSHELL.get(cnt));
    				itemizedoverlaySHELL.addMarkerLocation(gsMarker);
					
	        		mapOverlaysSHELL.add(itemizedoverlaySHELL);
	        		
	        		cnt++;
					i++;
				}
			}
			
			if(isCheckedOKKO == false){
				rOverlaysOKKO.clear();
			}
			else if(isCheckedOKKO == true){
				getOKKOcoordinates();
				int cnt=0;
				for(int i=0; i<dataOKKO.size();){
					String[] selectedItem = dataOKKO.get(i).split("\\|");
				
					gsLat = Double.parseDouble(selectedItem[0]);
					gsLng = Double.parseDouble(selectedItem[1]);
		    		
					mapOverlaysOKKO = mMapView.getOverlays();
					
					Drawable drawable = this.getResources().getDrawable(R.drawable.okko1);
					
					MyItemizedOverlay itemizedoverlayOKKO = new MyItemizedOverlay(drawable,this,mMapView);

					// coordinates for okkoGPS
					GeoPoint gsMarker = new GeoPoint((int)(gsLat * 1e6), (int)(gsLng * 1e6));

					rOverlaysOKKO.add(new OverlayItem(gsMarker, "OKKO", "okko"));
					itemizedoverlayOKKO.addOverlay(rOverlaysOKKO.get(cnt));
    				itemizedoverlayOKKO.addMarkerLocation(gsMarker);
	        		mapOverlaysOKKO.add(itemizedoverlayOKKO);
	        		
	        		cnt++;
					i++;
				}
			}
			// Closed only after all three brands are read, because every get*coordinates method
			// queries this connection.
			database.close();
			
			// Recenters on a fixed point given in microdegrees rather than on the user's position;
			// zoom stays at 6.
			GeoPoint center = new GeoPoint(47346000, 35123000);
			mMapController.animateTo(center);
		
	}
	@Override
	public void onLocationChanged(Location location)
	{
		// Each GPS fix replaces the origin used by the distance button; null locations are
		// ignored.
		if(location!=null)
        {
	      Log.d("LOCATION CHANGED", location.getLatitude() + "");
	      Log.d("LOCATION CHANGED", location.getLongitude()+ "");
	    myLatitude =  location.getLatitude(); 
	    mylongitude = location.getLongitude();
	    src_lat_point = myLatitude;
	    src_lng_point = mylongitude;
        }
	}
	@Override
	public void onProviderDisabled(String provider)
	{
	    // required for interface, not used
	}
	@Override
	public void onProviderEnabled(String provider)
	{
	    // not used
	}
	
	@Override
	public void onStatusChanged(String provider, int status, Bundle extras)
	{
	}
	
	
	/**
	 * Returns the driving distance in metres from the first leg of the first route. Any network or
	 * JSON failure leaves it at Double.MAX_VALUE, so such a station sorts after every real distance
	 * in getCloserPoint.
	 */
	private double getDistance(double src_lat, double src_lng, double dest_lat, double dest_lng){
		
		String baseUrl = System.getProperty("directions.url", "http://maps.googleapis.com/maps/api/directions/json");
		
		// The origin and destination are put into the query string as Java's decimal text of each
		// double.
		String url = baseUrl + "?origin="+ src_lat + "," + src_lng +"&destination="+ dest_lat + "," + dest_lng +"&sensor=false" + "&mode=driving";
		double distance = Double.MAX_VALUE;
		
		 HttpPost httppost = new HttpPost(url);
	      
	      // Making HTTP Request
	      try {
	          DefaultHttpClient httpclient = new DefaultHttpClient();
	          HttpResponse response = httpclient.execute(httppost);
	          
	          HttpEntity entity = response.getEntity();
	          InputStream is = entity.getContent();
	          
	          BufferedReader reader = new BufferedReader(new InputStreamReader(is,"iso-8859-1"),8);
	          StringBuilder sb = new StringBuilder();
	          String line = null;
	          // An empty body appends "null", which JSONObject rejects, so the method returns
	          // Double.MAX_VALUE.
	          sb.append((reader.readLine()) + "\n");
	          while ((line = reader.readLine()) != null) {
	          	sb.append(line + "\n");
	          }
	          is.close();
	          reader.close();
	          String result = sb.toString();
	          JSONObject jsonObject = new JSONObject(result);
	          JSONArray routeArray = jsonObject.getJSONArray("routes");
	          // An empty routes or legs array throws JSONException before distance is assigned,
	          // which also leaves Double.MAX_VALUE.
	          JSONObject route = routeArray.getJSONObject(0);
	          JSONArray legArray = route.getJSONArray("legs");
	          JSONObject leg = legArray.getJSONObject(0);
	          JSONObject distOb = leg.getJSONObject("distance");
	          distance = distOb.getDouble("value");
	          JSONObject timOb = leg.getJSONObject("duration");
	          // The duration is read but not kept; if it is missing, the JSONException comes after
	          // distance was set, so the distance already read is still returned.
	          timOb.getString("text");

	          } catch (ClientProtocolException e) {
	              e.printStackTrace();
	          } catch (IOException e) {
	              e.printStackTrace();
	          } catch (JSONException e) {
	              e.printStackTrace();
	          }
		return distance;
	}
	
	/**
	 * Returns RESULT_FIRST_USER to the calling activity before closing.
	 */
	public void onBackPressed() {
	    setResult(RESULT_FIRST_USER);
	    finish();
	}
}
