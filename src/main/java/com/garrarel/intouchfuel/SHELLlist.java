/*
 * Loads every row with category_id 2 from the bundled SQLite file and shows each as a "Shell"
 * entry in a list. onCreate opens the database, fillSHELLgs reads the rows into two parallel
 * lists, the database is closed, and setUpListSHELL then builds the adapter and the click handler.
 * SHELL holds the address of each row and data holds a pipe-joined record of the same row at the
 * same index. A click on list position p reads both lists at p and opens selectedGS with the
 * parsed values as extras.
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

public class SHELLlist extends Activity{
	/**
	 * One string per row, in the same order as SHELL, of 20 pipe-separated fields: 18 integer
	 * flags, then lat and lng.
	 */
	private ArrayList<String> data = new ArrayList<String>();
	private ArrayList<String> SHELL;
	private double lat = 0;
	private double lng = 0;
	/**
	 * Scratch values for the row currently being read; each loop pass overwrites them, so after
	 * loading they hold the last row's values.
	 */
	private int gas;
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
	private int restaurant = 0;
	private int sto = 0;
	private int shinomontaj = 0;
	private int wash_mash = 0;
	private int replace_oil = 0;
	private int bank = 0;
	private int kid = 0;
	
	private static final String DB_NAME = "mydb.sqlite3";
	private static final String SHELL_SELECT= "SELECT * FROM objects WHERE category_id = 2";
	private SQLiteDatabase database;
	private ListView listView;
	private ArrayList<HashMap<String, Object>> myGS;
	private SimpleAdapter adapter;
	private static final String GSNAMEKEY = "gsName";
	private static final String GSADDRESSKEY = "gsAddress";
	private static final String GSIMAGEKEY = "gsImage";
	@Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shell_list);
        ExternalDbOpenHelper dbOpenHelper = new ExternalDbOpenHelper(this, DB_NAME);
        database = dbOpenHelper.openDataBase();
        // The query must run while the database is open, and the list can only be built once SHELL
        // is filled.
        fillSHELLgs();
        database.close();
        setUpListSHELL();
	}
	private void setUpListSHELL() {
		listView = (ListView) findViewById(R.id.list);
		myGS = new ArrayList<HashMap<String, Object>>();
        // Each entry uses the same name and icon; only the address differs, taken from SHELL at
        // the same index.
        for(int i =0;i<SHELL.size();i++){
        	HashMap<String, Object> hm = new HashMap<String, Object>();
        	hm.put(GSNAMEKEY, "Shell");
        	hm.put(GSADDRESSKEY, SHELL.get(i));
        	hm.put(GSIMAGEKEY, R.drawable.shell_icon);
        	myGS.add(hm);
        	}
        // The key array and the id array pair up by position, so gsName goes to R.id.gsName and so
        // on.
        adapter = new SimpleAdapter(this, myGS , R.layout.lv_item,
                new String[] {GSNAMEKEY, GSADDRESSKEY , GSIMAGEKEY },
                new int[] { R.id.gsName, R.id.gsAddress, R.id.gsImage });
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// split takes a regular expression, so the bar is escaped. For example
				// "1|0|…|50.45|30.52" yields 20 parts, with selectedItem[18] = "50.45" and
				// selectedItem[19] = "30.52".
				String[] selectedItem = data.get(position).split("\\|");
				Intent selectedGS1 = new Intent(SHELLlist.this,selectedGS.class);
				selectedGS1.putExtra("gas", Integer.parseInt(selectedItem[0]));// 1
				selectedGS1.putExtra("food",Integer.parseInt(selectedItem[1]));// 2
				selectedGS1.putExtra("wc",Integer.parseInt(selectedItem[2]));// 3
				selectedGS1.putExtra("pidk",Integer.parseInt(selectedItem[3]));// 4
				selectedGS1.putExtra("washing",Integer.parseInt(selectedItem[4]));// 5
				selectedGS1.putExtra("shop",Integer.parseInt(selectedItem[5]));// 6
				selectedGS1.putExtra("tir",Integer.parseInt(selectedItem[6]));// 7
				selectedGS1.putExtra("vac_clean",Integer.parseInt(selectedItem[7]));// 8
				selectedGS1.putExtra("dysh",Integer.parseInt(selectedItem[8]));// 9
				selectedGS1.putExtra("wc_inv",Integer.parseInt(selectedItem[9]));// 10
				selectedGS1.putExtra("wifi",Integer.parseInt(selectedItem[10]));// 11
				selectedGS1.putExtra("restaurant",Integer.parseInt(selectedItem[11]));// 12
				selectedGS1.putExtra("sto",Integer.parseInt(selectedItem[12]));// 13
				selectedGS1.putExtra("shinomontaj",Integer.parseInt(selectedItem[13]));// 14
				selectedGS1.putExtra("wash_mash",Integer.parseInt(selectedItem[14]));// 15
				selectedGS1.putExtra("replace_oil",Integer.parseInt(selectedItem[15]));// 16
				selectedGS1.putExtra("bank",Integer.parseInt(selectedItem[16]));// 17
				selectedGS1.putExtra("kid",Integer.parseInt(selectedItem[17]));// 18
				selectedGS1.putExtra("lat", Double.parseDouble(selectedItem[18]));
				selectedGS1.putExtra("lng", Double.parseDouble(selectedItem[19]));
				
				// The address comes from SHELL rather than from data, which works because both
				// lists were filled row by row in the same loop.
				selectedGS1.putExtra("address", SHELL.get(position));
				selectedGS1.putExtra("gsType", "shell");
				SHELLlist.this.startActivity(selectedGS1);
				}
			
		});
	}
	
	private void fillSHELLgs() {
		SHELL = new ArrayList<String>();
		Cursor gsCursor = database.rawQuery(SHELL_SELECT,null);
		// On an empty result the cursor is already after the last row, so the check skips the loop
		// and SHELL and data stay empty, giving an empty list.
		gsCursor.moveToFirst();
		if (!gsCursor.isAfterLast())
		{
			do {
				// Columns are read by index: 4 is the address, 6 and 7 are lat and lng, and 11 to
				// 28 are the 18 flags in the order they are joined below.
				String address = gsCursor.getString(4);
				SHELL.add(address);
				gas = gsCursor.getInt(11);
				food = gsCursor.getInt(12);
				wc = gsCursor.getInt(13);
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
				data.add(gas+"|"+food+"|"+wc+"|"+pidk+"|"+washing+"|"+shop+"|"+tir+"|"+vac_clean+"|"+dysh+"|"+wc_inv+"|"+wifi+"|"+restaurant+"|"+sto+"|"+shinomontaj+"|"+wash_mash+"|"+replace_oil+"|"+bank+"|"+kid+"|"+lat+"|"+lng);
			} while (gsCursor.moveToNext());
			}
		gsCursor.close();
	}
}
