/*
 * Lists the stations with category_id 3 and opens a detail screen for the one tapped. onCreate
 * opens the database, runs fillOKKOgs, closes it, then runs setUpListOKKO. fillOKKOgs fills two
 * lists in step, one entry each per row: OKKO holds the display address and data holds 18 service
 * flags plus latitude and longitude joined by "|". setUpListOKKO builds one adapter row per OKKO
 * entry, and a click uses its position to index both lists.
 */
package com.garrarel.intouchfuel;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import java.util.ArrayList;
import java.util.HashMap;

public class OKKOlist extends Activity {
	
	private ListView listView;
	private SimpleAdapter adapter;
	private static final String GSIMAGEKEY = "gsImage";
	private static final String GSNAMEKEY = "gsName";
	private static final String GSADDRESSKEY = "gsAddress";
	/**
	 * Each map holds the name, address and image values that SimpleAdapter binds, in array order,
	 * to gsName, gsAddress and gsImage.
	 */
	private ArrayList<HashMap<String, Object>> myGS;
	/**
	 * Entries line up by index with OKKO, because both are appended in the same loop pass.
	 */
	private ArrayList<String> data = new ArrayList<String>();
	private static final String DB_NAME = "mydb.sqlite3";
	private SQLiteDatabase database;
	private ArrayList<String> friends;
	private ArrayList<String> OKKO;
	private static final String OKKO_SELECT = "SELECT * FROM objects WHERE category_id = 3";
	private int gas ;
	private int food;
	private int wc;
	private double lat = 0;
	private double lng = 0;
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
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shell_list);
		
		// The database must be open before fillOKKOgs runs, and is closed once it has run.
		ExternalDbOpenHelper dbOpenHelper = new ExternalDbOpenHelper(OKKOlist.this, DB_NAME);
		 database = dbOpenHelper.openDataBase();
			fillOKKOgs();
			database.close();
			setUpListOKKO();
	}

	private void setUpListOKKO() {
		listView = (ListView)findViewById(R.id.list);
		
		myGS =new ArrayList<HashMap<String, Object>> ();
		
		HashMap<String, Object> hm;	
		
		// One list row per OKKO entry, so a row's position also indexes data.
		for (int i=0;i<OKKO.size();i++){
			hm =new HashMap<String, Object>();
			hm.put(GSNAMEKEY,"OKKO");
			hm.put(GSADDRESSKEY,OKKO.get(i));
			// The value is a drawable resource id, which SimpleAdapter sets as the image of the
			// gsImage view.
			hm.put(GSIMAGEKEY, R.drawable.okko_icon);	
			myGS.add(hm);
		}
		
		adapter = new SimpleAdapter(
				this,
				myGS,
				R.layout.lv_item,
				new String[]{GSNAMEKEY, GSADDRESSKEY,GSIMAGEKEY},
	            new int[]{R.id.gsName, R.id.gsAddress, R.id.gsImage}
		);
		
		listView.setAdapter(adapter);
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// The bar is escaped because split takes a regex, where a bare "|" would split
				// between every character. Fields 0 to 17 are the flags and 18 and 19 are latitude
				// and longitude, so "1|0|…|50.45|30.52" gives 20 parts.
				String[] selectedItem = data.get(position).split("\\|");			
				
				Intent selectedGS = new Intent(OKKOlist.this, selectedGS.class);
				
				selectedGS.putExtra("gas", Integer.parseInt(selectedItem[0]));
				selectedGS.putExtra("food", Integer.parseInt(selectedItem[1]));
				selectedGS.putExtra("wc", Integer.parseInt(selectedItem[2]));
				selectedGS.putExtra("pidk", Integer.parseInt(selectedItem[3]));
				selectedGS.putExtra("washing", Integer.parseInt(selectedItem[4]));
				selectedGS.putExtra("shop", Integer.parseInt(selectedItem[5]));	
				selectedGS.putExtra("tir", Integer.parseInt(selectedItem[6]));
				selectedGS.putExtra("vac_clean", Integer.parseInt(selectedItem[7]));
				selectedGS.putExtra("dysh", Integer.parseInt(selectedItem[8]));
				selectedGS.putExtra("wc_inv", Integer.parseInt(selectedItem[9]));	
				selectedGS.putExtra("wifi", Integer.parseInt(selectedItem[10]));
				selectedGS.putExtra("restaurant", Integer.parseInt(selectedItem[11]));
				selectedGS.putExtra("sto", Integer.parseInt(selectedItem[12]));
				selectedGS.putExtra("shinomontaj", Integer.parseInt(selectedItem[13]));	
				selectedGS.putExtra("wash_mash", Integer.parseInt(selectedItem[14]));
				selectedGS.putExtra("replace_oil", Integer.parseInt(selectedItem[15]));
				selectedGS.putExtra("bank", Integer.parseInt(selectedItem[16]));
				selectedGS.putExtra("kid", Integer.parseInt(selectedItem[17]));	
				
				// lat and lng were joined as doubles, so parseDouble turns "50.45" back into
				// 50.45.
				selectedGS.putExtra("lat", Double.parseDouble(selectedItem[18]));
				selectedGS.putExtra("lng", Double.parseDouble(selectedItem[19]));
				
				// Uses the same position in OKKO, which holds the "OKKO  " prefix plus the
				// address.
				selectedGS.putExtra("address", OKKO.get(position));
				selectedGS.putExtra("gsType", "okko");
				startActivity(selectedGS);
			}
		});
		
	}

	///заполняет lv
			private void fillOKKOgs() {
				OKKO = new ArrayList<String>();
				// Column 4 is the address, 6 and 7 are latitude and longitude, and 11 to 28 are
				// the flags, the same layout MyItemizedOverlay.getServices reads.
				Cursor gsCursor = database.rawQuery(OKKO_SELECT, null);
				
			gsCursor.moveToFirst();
			if(!gsCursor.isAfterLast())
			{
				do
				{
					String address = gsCursor.getString(4);
					OKKO.add("OKKO  " + address);				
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
					lat = gsCursor.getDouble(6);
					lng = gsCursor.getDouble(7);					
					// The flag fields are only scratch space for this row; the joined string is
					// what carries them to the click handler.
					data.add(gas + "|" + food + "|" + wc + "|" + pidk + "|" + washing + "|" + shop + "|" + tir + "|" + vac_clean + "|" +
									dysh + "|" + wc_inv + "|" + wifi + "|" + restaurant + "|" + sto + "|" + shinomontaj + "|" + wash_mash + "|" +
									replace_oil + "|" + bank + "|" + kid + "|" + lat + "|" + lng);
					
				}while(gsCursor.moveToNext());
			}	
			gsCursor.close();
			
		}

}
