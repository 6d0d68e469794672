/*
 * Shows a map centred on one destination station passed in through the launching intent, and marks
 * each station of three categories that passes the user's saved facility filters. onCreate drives
 * the flow: LoadPreferences fills the boolean flags from shared preferences, the three
 * makeSQLrequest methods turn those flags into SELECT statements, and the three get...coordinates
 * methods run them against the SQLite database, filling string lists with "lat|lng" pairs.
 * onCreate then parses those pairs into GeoPoints, wraps each in its own MyItemizedOverlay and
 * adds it to the map's overlay list. The flags, the query strings and the open database are shared
 * fields, so that order of calls must be kept.
 */
package com.garrarel.intouchfuel;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;
import com.google.android.maps.OverlayItem;

import java.util.ArrayList;
import java.util.List;

/**
 * A MapActivity, so it must implement isRouteDisplayed; all map setup happens in onCreate.
 */
public class ViewObjectOnMap extends MapActivity {
	
    private MapController mapController;
    private MapView mapView;
    
    private GeoPoint geoPoint;
    
    /**
     * Whether each category of stations is drawn at all; LoadPreferences reads these with a
     * default of true.
     */
    private boolean isCheckedWOG;
    private boolean isCheckedSHELL;
    private boolean isCheckedOKKO;
    
    /**
     * Facility filters; each true flag adds one AND condition to all three queries, so setting
     * more flags can only narrow the results.
     */
    private boolean isBankSelected;
    private boolean isDyshSelected;
    private boolean isFoodSelected;
    private boolean isKidSelected;
    private boolean isPidkSelected;
    private boolean isOilSelected;
    private boolean isRestaurantSelected;
    private boolean isShinomontajSelected;
    private boolean isShopSelected;
    private boolean isStoSelected;
    private boolean isTirSelected;
    private boolean isWcSelected;
    private boolean isVacCleanSelected;
    private boolean isWashMashSelected;
    private boolean isWashingSelected;
    private boolean isWcInvSelected;
    private boolean isWifiSelected;
    private boolean isGasSelected;
    
    /**
     * Destination coordinates in decimal degrees, taken from the intent extras and later scaled by
     * 1E6 for the GeoPoint.
     */
    private double dest_lat_point;
	private double dest_lng_point;
	/**
	 * Type string from the extras, compared case-insensitively to choose the destination icon, and
	 * used as the marker's snippet.
	 */
	private String gstype;
	
    /**
     * Query strings built once in onCreate before the database is opened; the get...coordinates
     * methods read them from here.
     */
    String SQLrequestWOG;
    String SQLrequestShell;
    String SQLrequestOKKO;
    
    /**
     * Base query for each category; the make methods append " AND column = 1" clauses, so each
     * base query must keep its WHERE.
     */
    private static final String WOG_GS_SELECT = "SELECT * FROM objects WHERE category_id = 1";
    private static final String SHELL_GS_SELECT = "SELECT * FROM objects WHERE category_id = 2";
    private static final String OKKO_GS_SELECT = "SELECT * FROM objects WHERE category_id = 3";

    /**
     * File name handed to ExternalDbOpenHelper when the database is opened.
     */
    private static final String DB_NAME = "mydb.sqlite3";
    
    private SQLiteDatabase database;
    /**
     * Coordinates as "lat|lng" strings, filled by the get...coordinates methods and parsed back to
     * doubles in onCreate.
     */
    private ArrayList<String> dataWOG = new ArrayList<String>();
    private ArrayList<String> dataSHELL = new ArrayList<String>();
    private ArrayList<String> dataOKKO = new ArrayList<String>();
    /**
     * OverlayItems created for each category; onCreate reads each new item back by index right
     * after appending it.
     */
    private ArrayList<OverlayItem> rOverlaysWOG = new ArrayList<OverlayItem>();
    private ArrayList<MyItemizedOverlay> rItemizedOverlaysWOG = new ArrayList<MyItemizedOverlay>();
    private ArrayList<OverlayItem> rOverlaysSHELL = new ArrayList<OverlayItem>();
    private ArrayList<MyItemizedOverlay> rItemizedOverlaysSHELL = new ArrayList<MyItemizedOverlay>();
    private ArrayList<OverlayItem> rOverlaysOKKO = new ArrayList<OverlayItem>();
    private ArrayList<MyItemizedOverlay> rItemizedOverlaysOKKO = new ArrayList<MyItemizedOverlay>();
    public double myLatitude;
    public double mylongitude;
    private double gsLat;
    private double gsLng;

    private String vac_clean ="";
	private String shop;
	private String dysh ="";
	private String wc_inv ="";
	private String wifi ="";
	private String restaurant ="";
	private String sto ="";
	private String shinomontaj ="";
	private String wash_mash ="";
	private String replace_oil ="";
	private String bank ="";
	private String kid ="";
	private String tir;
	private String pidk;
	private String wc;
	private String food;
	private String washing;
	private String gas;
	
	/**
	 * Builds the category 1 query by appending one clause per true flag, in a fixed order.
	 * Example: with only isBankSelected and isWifiSelected true the result is "SELECT * FROM
	 * objects WHERE category_id = 1 AND bank = 1 AND wifi = 1"; with no flag set it is the base
	 * query unchanged. Must run after LoadPreferences, since before that every flag is false.
	 */
	public String makeSQLrequestWOG() {

		String requestWOG = WOG_GS_SELECT;

        if (isBankSelected)
            {
            	requestWOG+=" AND bank = 1";
            }
        if (isDyshSelected)
            {
                requestWOG+= " AND dysh = 1";
            }
        if (isFoodSelected)
            {
                requestWOG+=" AND food = 1";
            }
        if (isKidSelected)
            {
                requestWOG+=" AND kid = 1";
            }  
        if (isPidkSelected)
            {
                requestWOG+=" AND pidk =1";
            }
        if (isOilSelected)
            {
                requestWOG+=" AND replace_oil = 1";
            }
        if (isRestaurantSelected)
            {
                requestWOG+=" AND restaurant = 1";
            }
        if (isShinomontajSelected)
            {
                requestWOG+=" AND shinomontaj = 1";
            }
        if (isShopSelected)
            {
                requestWOG+=" AND shop = 1";
            }
        if (isStoSelected)
            {
                requestWOG+=" AND sto = 1";
            }
        if (isTirSelected)
            {
                requestWOG+=" AND tir = 1";
            }
        if (isWcSelected)
            {
                // The flag is isWcSelected but the column it filters is named tualet.
                requestWOG+=" AND tualet = 1";
            }
        if (isVacCleanSelected)
            {
                requestWOG+=" AND vac_clean = 1";
            }
        if (isWashMashSelected)
            {
                requestWOG+=" AND wash_mash = 1";
            }
        if (isWashingSelected)
            {
                requestWOG+=" AND washing = 1";
            }
        if (isWcInvSelected)
            {
                requestWOG+=" AND wc_inv = 1";
            }
        if (isWifiSelected)
            {
                requestWOG+=" AND wifi = 1";
            }
        if (isGasSelected)
            {
                requestWOG+=" AND gas = 1";
            }
        
        return requestWOG;

	}
	
/**
 * Same clauses in the same order as makeSQLrequestWOG; only the base query differs (category_id =
 * 2). A new facility filter has to be added to all three builders.
 */
public String makeSQLrequestShell() {

		String requestShell = SHELL_GS_SELECT;

        if (isBankSelected)
            {
            	requestShell+=" AND bank = 1";
            }
        if (isDyshSelected)
            {
                requestShell+= " AND dysh = 1";
            }
        if (isFoodSelected)
            {
                requestShell+=" AND food = 1";
            }
        if (isKidSelected)
            {
                requestShell+=" AND kid = 1";
            }  
        if (isPidkSelected)
            {
                requestShell+=" AND pidk =1";
            }
        if (isOilSelected)
            {
                requestShell+=" AND replace_oil = 1";
            }
        if (isRestaurantSelected)
            {
                requestShell+=" AND restaurant = 1";
            }
        if (isShinomontajSelected)
            {
                requestShell+=" AND shinomontaj = 1";
            }
        if (isShopSelected)
            {
                requestShell+=" AND shop = 1";
            }
        if (isStoSelected)
            {
                requestShell+=" AND sto = 1";
            }
        if (isTirSelected)
            {
                requestShell+=" AND tir = 1";
            }
        if (isWcSelected)
            {
                requestShell+=" AND tualet = 1";
            }
        if (isVacCleanSelected)
            {
                requestShell+=" AND vac_clean = 1";
            }
        if (isWashMashSelected)
            {
                requestShell+=" AND wash_mash = 1";
            }
        if (isWashingSelected)
            {
                requestShell+=" AND washing = 1";
            }
        if (isWcInvSelected)
            {
                requestShell+=" AND wc_inv = 1";
            }
        if (isWifiSelected)
            {
                requestShell+=" AND wifi = 1";
            }
        if (isGasSelected)
            {
                requestShell+=" AND gas = 1";
            }
        
        return requestShell;

	}
	
	/**
	 * Category 3 version of the same builder; keep its clauses in step with the other two.
	 */
	public String makeSQLrequestOKKO() {

		String requestOKKO = OKKO_GS_SELECT;

        if (isBankSelected)
            {
            	requestOKKO+=" AND bank = 1";
            }
        if (isDyshSelected)
            {
                requestOKKO+= " AND dysh = 1";
            }
        if (isFoodSelected)
            {
                requestOKKO+=" AND food = 1";
            }
        if (isKidSelected)
            {
                requestOKKO+=" AND kid = 1";
            }  
        if (isPidkSelected)
            {
                requestOKKO+=" AND pidk =1";
            }
        if (isOilSelected)
            {
                requestOKKO+=" AND replace_oil = 1";
            }
        if (isRestaurantSelected)
            {
                requestOKKO+=" AND restaurant = 1";
            }
        if (isShinomontajSelected)
            {
                requestOKKO+=" AND shinomontaj = 1";
            }
        if (isShopSelected)
            {
                requestOKKO+=" AND shop = 1";
            }
        if (isStoSelected)
            {
                requestOKKO+=" AND sto = 1";
            }
        if (isTirSelected)
            {
                requestOKKO+=" AND tir = 1";
            }
        if (isWcSelected)
            {
                requestOKKO+=" AND tualet = 1";
            }
        if (isVacCleanSelected)
            {
                requestOKKO+=" AND vac_clean = 1";
            }
        if (isWashMashSelected)
            {
                requestOKKO+=" AND wash_mash = 1";
            }
        if (isWashingSelected)
            {
                requestOKKO+=" AND washing = 1";
            }
        if (isWcInvSelected)
            {
                requestOKKO+=" AND wc_inv = 1";
            }
        if (isWifiSelected)
            {
                requestOKKO+=" AND wifi = 1";
            }
        if (isGasSelected)
            {
                requestOKKO+=" AND gas = 1";
            }
        
        return requestOKKO;

	}
	
	
	/**
	 * Copies the saved choices from the "FileName" preferences file into the flags. Facility flags
	 * default to false and category flags to true, so with nothing saved all three categories are
	 * shown unfiltered. Some keys differ from the flag names, for example "oil" sets isOilSelected
	 * and "vacclean" sets isVacCleanSelected, so whatever writes these preferences must use these
	 * exact keys.
	 */
	private void LoadPreferences()
	{
			SharedPreferences sharedPref = getSharedPreferences("FileName", Context.MODE_PRIVATE);        
	        isBankSelected = sharedPref.getBoolean("bank",false);
	        isDyshSelected = sharedPref.getBoolean("dysh",false);
	        isFoodSelected = sharedPref.getBoolean("food",false);
	        isKidSelected = sharedPref.getBoolean("kid",false);
	        isPidkSelected = sharedPref.getBoolean("pidk",false);
	        isOilSelected = sharedPref.getBoolean("oil",false);
	        isRestaurantSelected = sharedPref.getBoolean("restaurant",false);
	        isShinomontajSelected = sharedPref.getBoolean("shinomontaj",false);
	        isShopSelected = sharedPref.getBoolean("shop",false);
	        isStoSelected = sharedPref.getBoolean("sto",false);
	        isTirSelected = sharedPref.getBoolean("tir",false);
	        isWcSelected = sharedPref.getBoolean("wc",false);
	        isVacCleanSelected = sharedPref.getBoolean("vacclean",false);
	        isWashMashSelected = sharedPref.getBoolean("washmash",false);
	        isWashingSelected = sharedPref.getBoolean("washing",false);
	        isWcInvSelected = sharedPref.getBoolean("wcinv",false);
	        isWifiSelected = sharedPref.getBoolean("wifi",false);
	        isGasSelected = sharedPref.getBoolean("gas",false);
	        isCheckedWOG = sharedPref.getBoolean("wog_cb",true);
	    	isCheckedSHELL = sharedPref.getBoolean("shell_cb",true);
	    	isCheckedOKKO = sharedPref.getBoolean("okko_cb",true);
	}
    
	/**
	 * Required by MapActivity; returning false reports that no route is drawn on this map.
	 */
	protected boolean isRouteDisplayed() 
    {
           return false;
    }
	
	/**
	 * Shows a short toast and returns false, so the touch event is not consumed and later handlers
	 * still receive it.
	 */
	public boolean onTouch(View v, MotionEvent event) {
		Toast toast = Toast.makeText(getBaseContext(),"TEXT !", Toast.LENGTH_SHORT);
		toast.show();	
		return false;
	}

	@Override
   public void onCreate(Bundle savedInstanceState) {
           super.onCreate(savedInstanceState);
           setContentView(R.layout.map);
     
           // Flags must be loaded before the queries are built, because the make methods read
           // them.
           LoadPreferences();
           
           SQLrequestWOG = makeSQLrequestWOG();
           SQLrequestShell = makeSQLrequestShell();
           SQLrequestOKKO = makeSQLrequestOKKO();
           
           // The database stays open through the three coordinate loaders below and is closed only
           // near the end of onCreate.
           ExternalDbOpenHelper dbOpenHelper = new ExternalDbOpenHelper(this, DB_NAME);
           database = dbOpenHelper.openDataBase();
           
           Bundle extData = getIntent().getExtras();
   		
    		// Bundle.getDouble returns 0.0 when a key is absent.
    		dest_lat_point = extData.getDouble("gs_latitude");
    		dest_lng_point = extData.getDouble("gs_longitude");
    		gstype = extData.getString("type");
    		           
           MapView mv = (MapView) findViewById(R.id.mapview);
           mv.setBuiltInZoomControls(true);
           // The controller is kept for the final animateTo and setZoom calls.
           MapController mc=mv.getController();
           List<Overlay> mapOverlays1 = mv.getOverlays();
   		
		// The icon loaded here is the default, so a type matching none of the three names keeps
		// it.
		Drawable drawable1=getResources().getDrawable(R.drawable.shell_icon_small);
		
		if (gstype.equalsIgnoreCase("shell"))
		{
			drawable1 =  getResources().getDrawable(R.drawable.shell_icon_small);
		}
		else if (gstype.equalsIgnoreCase("wog"))
		{
			drawable1 = getResources().getDrawable(R.drawable.wog_icon_small);
		}
		else if (gstype.equalsIgnoreCase("okko"))
		{
			drawable1 = getResources().getDrawable(R.drawable.okko_icon_small);
		}
		MyItemizedOverlay itemizedoverlayDestination = new MyItemizedOverlay(drawable1, this, mv);
		// Degrees are scaled to integer microdegrees; for example 50.4501 becomes 50450100, and
		// the int cast truncates any remaining fraction toward zero.
		GeoPoint gsMarker1 = new GeoPoint((int) (dest_lat_point * 1E6),
				(int) (dest_lng_point * 1E6));
		OverlayItem oi = new OverlayItem(gsMarker1,"Gas station title",gstype);
		itemizedoverlayDestination.addOverlay(oi);
		mapOverlays1.add(itemizedoverlayDestination);        
           
       // When the category is switched off its item list is emptied and no query runs; otherwise
       // its coordinates are loaded and drawn.
       if (isCheckedWOG == false)
		{
			rOverlaysWOG.clear();
		}
		else if(isCheckedWOG)
		{
			getWOGcoordinates();
			
			// cnt indexes the item just appended to rOverlaysWOG; it equals i while that list
			// starts empty.
			int cnt = 0;
						
			for(int i=0; i<dataWOG.size(); i++)
			{
		    	// split takes a regular expression, so the pipe is escaped; index 0 is latitude
		    	// and index 1 longitude, as written by getWOGcoordinates.
		    	String[] selectedItem = dataWOG.get(i).split ("\\|");	
		    		
				gsLat = Double.parseDouble(selectedItem [0]);
				gsLng = Double.parseDouble(selectedItem [1]);

				List<Overlay> mapOverlays = mv.getOverlays();
				
				Drawable drawable=getResources().getDrawable(R.drawable.wog_icon_small);
				// Each station gets its own overlay holding one item, so the map ends up with one
				// overlay per station plus the destination overlay.
				MyItemizedOverlay itemizedoverlayWOG = new MyItemizedOverlay(drawable, this, mv);
				
				GeoPoint gsMarker = new GeoPoint((int) (gsLat * 1E6),
						(int) (gsLng * 1E6));
				rOverlaysWOG.add(new OverlayItem(gsMarker,"Gas station title", "wog"));
				
				itemizedoverlayWOG.addOverlay(rOverlaysWOG.get(cnt));
				itemizedoverlayWOG.addMarkerLocation(gsMarker);
				cnt++;
				mapOverlays.add(itemizedoverlayWOG);
		
				}
			}
			
        // Same steps as the block above, for category 2 with its own icon and lists.
        if (isCheckedSHELL == false)
		{
			rOverlaysSHELL.clear();
		}
		else if(isCheckedSHELL)
		{
			getSHELLcoordinates();
			
			int cnt = 0;
						
			for(int i=0; i<dataSHELL.size(); i++)
			{
		    	String[] selectedItem = dataSHELL.get(i).split ("\\|");	
		    		
				gsLat = Double.parseDouble(selectedItem [0]);
				gsLng = Double.parseDouble(selectedItem [1]);

				List<Overlay> mapOverlays = mv.getOverlays();
				
				Drawable drawable=getResources().getDrawable(R.drawable.shell_icon_small);
				MyItemizedOverlay itemizedoverlaySHELL = new MyItemizedOverlay(drawable, this, mv);
				
				GeoPoint gsMarker = new GeoPoint((int) (gsLat * 1E6),
						(int) (gsLng * 1E6));
				
				rOverlaysSHELL.add(new OverlayItem(gsMarker,"Gas station title", "shell"));
				
				itemizedoverlaySHELL.addOverlay(rOverlaysSHELL.get(cnt));
				itemizedoverlaySHELL.addMarkerLocation(gsMarker);
				cnt++;
				mapOverlays.add(itemizedoverlaySHELL);
		
				}
			}
			
        // Same steps again for category 3.
        if (isCheckedOKKO == false)
		{
			rOverlaysOKKO.clear();
		}
		else if(isCheckedOKKO)
		{
			getOKKOcoordinates();
			
			int cnt = 0;
						
			for(int i=0; i<dataOKKO.size(); i++)
			{
		    	String[] selectedItem = dataOKKO.get(i).split ("\\|");	
		    		
				gsLat = Double.parseDouble(selectedItem [0]);
				gsLng = Double.parseDouble(selectedItem [1]);

				List<Overlay> mapOverlays = mv.getOverlays();
				
				Drawable drawable=getResources().getDrawable(R.drawable.okko1);
				MyItemizedOverlay itemizedoverlayOKKO = new MyItemizedOverlay(drawable, this, mv);
				
				GeoPoint gsMarker = new GeoPoint((int) (gsLat * 1E6),
						(int) (gsLng * 1E6));
				
				rOverlaysOKKO.add(new OverlayItem(gsMarker,"Gas station title", "okko"));
				
				itemizedoverlayOKKO.addOverlay(rOverlaysOKKO.get(cnt));
				itemizedoverlayOKKO.addMarkerLocation(gsMarker);
				cnt++;
				mapOverlays.add(itemizedoverlayOKKO);
		
				}
			}
		// All three loaders have run by now, so the database is no longer needed; the overlays
		// hold only GeoPoints and items.
		database.close();
		// Centres the map on the destination marker and zooms in to level 18.
		mc.animateTo(gsMarker1);
		mc.setZoom(18);
       }	   
	
	/**
	 * Runs the category 1 query and appends one "lat|lng" string per row. Latitude and longitude
	 * are read from the seventh and eighth columns of SELECT *, so the column order of the objects
	 * table matters. moveToFirst followed by the isAfterLast check skips the loop on an empty
	 * result, leaving dataWOG unchanged; the cursor is closed in both cases. Example: a row
	 * holding 50.45 and 30.52 yields "50.45|30.52".
	 */
	private void getWOGcoordinates() 
	{
		Cursor gsCursor = database.rawQuery(SQLrequestWOG, null);
		gsCursor.moveToFirst();
        if (!gsCursor.isAfterLast()) 
        {
        do{
                        
        	double lat = gsCursor.getDouble(6);
        	double lng = gsCursor.getDouble(7);
            
        	 dataWOG.add(lat+"|"+lng);
        } 
    
        while (gsCursor.moveToNext()); 
        }
        
    	gsCursor.close(); 
	}
	
	/**
	 * Category 2 counterpart, filling dataSHELL from SQLrequestShell with the same column
	 * positions.
	 */
	private void getSHELLcoordinates() 
	{
		Cursor gsCursor = database.rawQuery(SQLrequestShell, null);
		gsCursor.moveToFirst();
        if (!gsCursor.isAfterLast()) 
        {
        do{
                        
        	double lat = gsCursor.getDouble(6);
        	double lng = gsCursor.getDouble(7);
            
        	 dataSHELL.add(lat+"|"+lng);
        } 
    
        while (gsCursor.moveToNext()); 
        }
        
    	gsCursor.close(); 
	}
	
	/**
	 * Category 3 counterpart, filling dataOKKO from SQLrequestOKKO with the same column positions.
	 */
	private void getOKKOcoordinates() 
	{
		Cursor gsCursor = database.rawQuery(SQLrequestOKKO, null);
		gsCursor.moveToFirst();
        if (!gsCursor.isAfterLast()) 
        {
        do{
                        
        	double lat = gsCursor.getDouble(6);
        	double lng = gsCursor.getDouble(7);
            
        	 dataOKKO.add(lat+"|"+lng);
        } 
    
        while (gsCursor.moveToNext()); 
        }
        
    	gsCursor.close(); 
	}
	
}
