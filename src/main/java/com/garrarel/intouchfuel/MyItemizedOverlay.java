/*
 * Shows station markers on a map and opens a popup of service icons when one is tapped. addOverlay
 * stores each item and calls populate, so the base ItemizedOverlay reads items back through
 * createItem and size. On a tap, onTap opens the SQLite database, finds the row whose la/lo match
 * the marker with getGSindex, and loads that row's flags into the shared fields with getServices.
 * It then adds one icon per flag equal to 1, closes the database and anchors the popup at the
 * marker. The popup's button starts HowToFindUs with the marker's coordinates, and any touch-down
 * on the map removes the popup.
 */
package com.garrarel.intouchfuel;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.MapView;
import com.google.android.maps.OverlayItem;

import java.util.ArrayList;

public class MyItemizedOverlay extends ItemizedOverlay {
  /**
   * Backing list read by createItem and size, so the position the base class passes to onTap
   * indexes straight into it.
   */
  private ArrayList<OverlayItem> mOverlays = new ArrayList<OverlayItem>();
  Context mContext;
  private MapView mv;
  private RelativeLayout infoWindow; 
  private LinearLayout myGallery;
  private ImageView gsLogo;
  private static final String DB_NAME = "mydb.sqlite3";
  private SQLiteDatabase database;  
  private static final String WOG_GS_SELECT = "SELECT * FROM objects WHERE category_id = 1";
  private static final String SHELL_GS_SELECT = "SELECT * FROM objects WHERE category_id = 2";
  private static final String OKKO_GS_SELECT = "SELECT * FROM objects WHERE category_id = 3";
  /**
   * getServices appends one pipe-joined string of 18 flags for each matching row. Nothing here
   * clears it, so it grows by one entry per tap on a matched marker.
   */
  ArrayList<String> selectedGasStation = new ArrayList<String>();
  /**
   * These flag fields are overwritten by getServices and read by onTap right after it; only the
   * value 1 makes onTap show an icon.
   */
  private int gas ;
  private int food;
  private int wc;
  private int pidk = 0;
  private int washing = 0;
  private int shop = 0;
  private int tir = 0;
  private int vac_clean = 0;
  private int dysh = 0;
  private int wc_inv = 0;
  private int wifi = 0;
  private int restaurant =0;
  private int sto = 0;
  private int shinomontaj = 0;
  private int wash_mash = 0;
  private int replace_oil = 0;
  private int bank = 0;
  private int kid = 0;
  private int S_pidk = 0;
  private int S_washing = 0;
  private int S_shop = 0;
  private int S_tir = 0;
  private int S_vac_clean = 0;
  private int S_dysh = 0;
  private int S_wc_inv = 0;
  private int S_wifi = 0;
  private int S_restaurant =0;
  private int S_sto = 0;
  private int S_shinomontaj = 0;
  private int S_wash_mash = 0;
  private int S_replace_oil = 0;
  private int S_bank = 0;
  private int S_kid = 0;

private int S_gas;
private int S_food;

private int S_wc;
    
  /**
   * Only the three-argument constructor creates this list, so addMarkerLocation needs an overlay
   * built that way.
   */
  private ArrayList<GeoPoint> _displayedMarkers;
  
  /**
   * This constructor leaves mContext and mv null, and onTap and onTouchEvent use both, so a
   * tappable overlay needs the three-argument constructor.
   */
  public MyItemizedOverlay(Drawable marker) {
	    super(boundCenterBottom(marker));
  }
  
  public MyItemizedOverlay(Drawable marker, Context context, MapView mv1) {
    // boundCenterBottom sets the drawable's bounds so its bottom centre sits on the item's point.
    super(boundCenterBottom(marker));
    mContext = context;
    _displayedMarkers = new ArrayList<GeoPoint>();
    mv = mv1;
  }
  
  
  
  @Override
  public void draw(Canvas canvas, MapView mapView, boolean shadow) {
	// the markers are always drawn without their shadow
	super.draw(canvas, mapView, false);
  }
  
  public void addMarkerLocation(GeoPoint m)
  {
	  _displayedMarkers.add(m);
  }

  
  // a basic method to add an overlay onto the icon array
  public void addOverlay(OverlayItem overlay) {
    mOverlays.add(overlay);
    // populate must follow each add so the base class re-reads size and createItem; without it the
    // new item is not drawn or tappable.
    populate();
  }

  
  // override the createItem method
  @Override
  protected OverlayItem createItem(int i) {
    return (mOverlays.get(i));
  }

  // method for getting the marker count
  @Override
  public int size() {
    return (mOverlays.size());
  }
  
  /**
   * Matches the row by exact equality of la and lo against the degrees built from the marker's E6
   * values, so the stored numbers must equal those doubles exactly. It returns 0 when no row
   * matches, and the last row's _id when several do. The database field must already be open.
   */
  private int getGSindex(double markerLatitude, double markerLongitude)
  {
	  int index=0;
	// The doubles are joined straight into the SQL text, so 50.45 becomes "la = 50.45".
	String SQL_getCoords = "SELECT _id FROM objects WHERE la = " + markerLatitude + " AND lo = " + markerLongitude;
	Log.d("REQUEST GET INDEX", SQL_getCoords);
	Cursor gsCursor = database.rawQuery(SQL_getCoords, null);
	gsCursor.moveToFirst();
	if(!gsCursor.isAfterLast())
	{
		do
		{
			 index = gsCursor.getInt(0);
						
		}while(gsCursor.moveToNext());
	}
	gsCursor.close();
	return index;  
  }
  /**
   * Reads the row with this _id and copies columns 11 to 28 into the flag fields, from gas to kid
   * in that order. If no row matches, for example index 0 from a failed lookup, the fields keep
   * the previous tap's values.
   */
  private void getServices(int index)
  {
	  String SQL = "SELECT * FROM objects WHERE _id = " + index;
	  Cursor gsCursor = database.rawQuery(SQL, null);
		
	gsCursor.moveToFirst();
	if(!gsCursor.isAfterLast())
	{
		do
		{			
				
			gas = gsCursor.getInt(11);
			food = gsCursor.getInt(12);
			wc =  gsCursor.getInt(13);
			pidk = gsCursor.getInt(14);
			washing = gsCursor.getInt(15);
			shop = gsCursor.getInt(16);
			tir = gsCursor.getInt(17);
			vac_clean = gsCursor.getInt(18);
			dysh = gsCursor.getInt(19);
			wc_inv = gsCursor.getInt(20);
			wifi = gsCursor.getInt(21);
			restaurant = gsCursor.getInt(22);
			sto = gsCursor.getInt(23);
			shinomontaj = gsCursor.getInt(24);
			wash_mash = gsCursor.getInt(25);
			replace_oil = gsCursor.getInt(26);
			bank = gsCursor.getInt(27);
			kid = gsCursor.getInt(28);
			selectedGasStation.add(gas + "|" + food + "|" + wc + "|" + pidk + "|" + washing + "|" + shop + "|" + tir + "|" + vac_clean + "|" +
							dysh + "|" + wc_inv + "|" + wifi + "|" + restaurant + "|" + sto + "|" + shinomontaj + "|" + wash_mash + "|" +
							replace_oil + "|" + bank + "|" + kid);
			
		}while(gsCursor.moveToNext());
	}	
	
	gsCursor.close();
			

	  
  }
  
  @Override
  protected boolean onTap(int i) {
	  // Each tap opens its own database handle, which getGSindex and getServices both use, and it
	  // is closed only after the icons are built.
	  ExternalDbOpenHelper dbOpenHelper = new ExternalDbOpenHelper(mContext, DB_NAME);
	  database = dbOpenHelper.openDataBase();
	// if there is already an infowindow, remove it
	if (infoWindow != null) mv.removeView(infoWindow);
	  
	// set the selected item
	OverlayItem item = mOverlays.get(i);
	GeoPoint marker = item.getPoint();
	
	// E6 values are millionths of a degree, so 50450000 becomes 50.45.
	double markerLatitude = marker.getLatitudeE6() / 1E6;
	double markerLongitude = marker.getLongitudeE6() / 1E6;
	
	int selectedMarkerIndex = getGSindex(markerLatitude,markerLongitude);

	// inflate a new infoWindow with the selected item info  
	LayoutInflater inflater = (LayoutInflater) mv.getContext().
    getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    if (infoWindow != null) {
        infoWindow.setVisibility(View.INVISIBLE);
        mv.removeView(infoWindow);
    }
	// Passing mv as parent with attachToRoot false gives the inflated view layout parameters
	// without attaching it; mv.addView attaches it further down.
	infoWindow = (RelativeLayout) inflater.inflate(R.layout.popup_map, mv, false);

	     Button routeBtn = (Button) infoWindow.findViewById(R.id.route);
	     myGallery = (LinearLayout) infoWindow.findViewById(R.id.popupGallery);
	     // Must run before the flag checks below, which read the fields it fills.
	     getServices(selectedMarkerIndex);
	     // Each flag equal to 1 adds a 36×36 pixel icon to the gallery, in the order gas, food,
	     // wc, pidk and so on through kid; any other value adds nothing.
	     if (gas == 1)
	     {
	    	 ImageView image = new ImageView(mContext);
	    	 image.setLayoutParams(new LinearLayout.LayoutParams(36, 36));
	    	 image.setImageResource(R.drawable.gas_icon);
	    	 myGallery.addView(image);
	     }
	     if (food == 1)
	     {
	    	 ImageView image = new ImageView(mContext);
	    	 image.setLayoutParams(new LinearLayout.LayoutParams(36, 36));
	    	 image.setImageResource(R.drawable.food_icon);
	    	 myGallery.addView(image);
	     }
	     if (wc == 1)
	     {
	    	 ImageView image = new ImageView(mContext);
	    	 image.setLayoutParams(new LinearLayout.LayoutParams(36, 36));
	    	 image.setImageResource(R.drawable.wc_icon);
	    	 myGallery.addView(image);
	     }
	     if (pidk == 1)
    	 {
    	 ImageView image = new ImageView(mContext);
    	 image.setLayoutParams(new LinearLayout.LayoutParams(36, 36));
    	 image.setImageResource(R.drawable.pidk_icon);
    	 myGallery.addView(image);
    	 }
	     if (washing == 1)
    	 {
    	 ImageView image = new ImageView(mContext);
    	 image.setLayoutParams(new LinearLayout.LayoutParams(36, 36));
    	 image.setImageResource(R.drawable.washing_icon);
    	 myGallery.addView(image);
    	 }
	     if (shop == 1)
    	 {
    	 ImageView image = new ImageView(mContext);
    	 image.setLayoutParams(new LinearLayout.LayoutParams(36, 36));
    	 image.setImageResource(R.drawable.shop_icon);
    	 myGallery.addView(image);
    	 }
	     if (tir == 1)
    	 {
    	 ImageView image = new ImageView(mContext);
    	 image.setLayoutParams(new LinearLayout.LayoutParams(36, 36));
    	 image.setImageResource(R.drawable.tir_icon);
    	 myGallery.addView(image);
    	 }
	     if (vac_clean == 1)
    	 {
    	 ImageView image = new ImageView(mContext);
    	 image.setLayoutParams(new LinearLayout.LayoutParams(36, 36));
    	 image.setImageResource(R.drawable.vac_clean_icon);
    	 myGallery.addView(image);
    	 }
	     if (dysh == 1)
    	 {
    	 ImageView image = new ImageView(mContext);
    	 image.setLayoutParams(new LinearLayout.LayoutParams(36, 36));
    	 image.setImageResource(R.drawable.dysh_icon);
    	 myGallery.addView(image);
    	 }
	     if(wc_inv == 1)
    	 {
    	 ImageView image = new ImageView(mContext);
    	 image.setLayoutParams(new LinearLayout.LayoutParams(36, 36));
    	 image.setImageResource(R.drawable.wc_inv_icon);
    	 myGallery.addView(image);
    	 }
	     if(wifi == 1)
    	 {
    	 ImageView image = new ImageView(mContext);
    	 image.setLayoutParams(new LinearLayout.LayoutParams(36, 36));
    	 image.setImageResource(R.drawable.wifi_icon);
    	 myGallery.addView(image);
    	 }
	     if(restaurant == 1)
    	 {
    	 ImageView image = new ImageView(mContext);
    	 image.setLayoutParams(new LinearLayout.LayoutParams(36, 36));
    	 image.setImageResource(R.drawable.restaurant_icon);
    	 myGallery.addView(image);
    	 }
	     if(sto == 1)
    	 {
    	 ImageView image = new ImageView(mContext);
    	 image.setLayoutParams(new LinearLayout.LayoutParams(36, 36));
    	 image.setImageResource(R.drawable.sto_icon);
    	 myGallery.addView(image);
    	 }
	     if(shinomontaj == 1)
    	 {
    	 ImageView image = new ImageView(mContext);
    	 image.setLayoutParams(new LinearLayout.LayoutParams(36, 36));
    	 image.setImageResource(R.drawable.shinomontaj_icon);
    	 myGallery.addView(image);
    	 }
	     if(wash_mash == 1)
    	 {
    	 ImageView image = new ImageView(mContext);
    	 image.setLayoutParams(new LinearLayout.LayoutParams(36, 36));
    	 image.setImageResource(R.drawable.wash_mash_icon);
    	 myGallery.addView(image);
    	 }
	     if(replace_oil == 1)
    	 {
    	 ImageView image = new ImageView(mContext);
    	 image.setLayoutParams(new LinearLayout.LayoutParams(36, 36));
    	 image.setImageResource(R.drawable.replace_oil_icon);
    	 myGallery.addView(image);
    	 }
	     if (bank == 1)
    	 {
    	 ImageView image = new ImageView(mContext);
    	 image.setLayoutParams(new LinearLayout.LayoutParams(36, 36));
    	 image.setImageResource(R.drawable.bank_icon);
    	 myGallery.addView(image);
    	 }
	     if (kid == 1)
    	 {
    	 ImageView image = new ImageView(mContext);
    	 image.setLayoutParams(new LinearLayout.LayoutParams(36, 36));
    	 image.setImageResource(R.drawable.kid_icon);
    	 myGallery.addView(image);
    	 }
	     

	     
	     // The click listener below does not query the database, so closing here is enough once
	     // the icons are built.
	     database.close();
	     routeBtn.setOnClickListener(new View.OnClickListener() {
	    		public void onClick(View v) {
	    			
	    		// The toast shows the tapped item's title and snippet side by side.
	    		Toast.makeText(mContext, item.getTitle()+"  " + item.getSnippet(), Toast.LENGTH_SHORT).show();
	    		// Recomputes degrees from the captured marker at click time; the result matches
	    		// markerLatitude and markerLongitude.
	    		double lat = marker.getLatitudeE6() / 1E6;
	    		double lng = marker.getLongitudeE6() / 1E6;
	    		
	    		Intent dRoute = new Intent(mContext,HowToFindUs.class);
	    		dRoute.putExtra("gs_latitude", lat);
	    		dRoute.putExtra("gs_longitude", lng);
	    		// The snippet holds the tapped station's brand.
	    		dRoute.putExtra("type", item.getSnippet());
	    		mContext.startActivity(dRoute);
	    		
	    	    }
	    	  });
	     
	  
	// position the graphic to the mapView, handle all graphics alignment here, too
	MapView.LayoutParams params = new MapView.LayoutParams(MapView.LayoutParams.WRAP_CONTENT, 
			MapView.LayoutParams.WRAP_CONTENT, marker, MapView.LayoutParams.BOTTOM_CENTER); 
	// The marker GeoPoint and BOTTOM_CENTER alignment pin the popup's bottom centre to the
	// station's point, so it moves with the map when it pans.
	infoWindow.setLayoutParams(params);
		
	// add the infowindow to the map
	mv.addView(infoWindow);
	// Centres the map on the tapped station with an animation.
	mv.getController().animateTo(marker);
	// Returning true marks the tap as handled by this overlay.
	return true;
  }

    
  /**
   * Any press on the map closes the open popup. Returning false still lets taps reach onTap, which
   * then opens a new one.
   */
  public boolean onTouchEvent(MotionEvent event, MapView mapView) 
  {
    // if there is a touch down event and the infoWindow exists, remove it      
    if (event.getAction() == MotionEvent.ACTION_DOWN && infoWindow != null) { 
      // The view is taken off the map, but infoWindow keeps its reference, so onTap's removeView
      // calls still find a non-null value later.
      mv.removeView(infoWindow);
    } 
        // pass the event to the underlying Overlay
    return false;
  }
}
