/*
 * Lists the rows of the objects table whose category_id is 1 and opens a detail screen for the
 * tapped row. onCreate opens the database and calls fillWOGgs, which reads each row into two
 * parallel lists: the address goes into WOG and a pipe-joined string of feature values goes into
 * data, at the same index. The database is then closed, and setUpListWOG binds the addresses to a
 * ListView. Tapping an item splits the matching data entry back into numbers and passes them as
 * Intent extras to selectedGS.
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

public class WOGlist extends Activity
{
    private static final String DB_NAME = "mydb.sqlite3";
    /**
     * SELECT * ties column order to the table layout; fillWOGgs reads by position, so columns 4,
     * 6, 7 and 11 to 28 must keep their meaning.
     */
    private static final String WOG_SELECT = "SELECT * FROM objects WHERE category_id = 1";
    private static final String GSNAMEKEY = "gsName";
    private static final String GSADDRESSKEY = "gsAddress";
    private static final String GSIMAGEKEY = "gsImage";
    private SQLiteDatabase database;
    /**
     * One map per list row, keyed by the three key constants, in the form SimpleAdapter reads.
     */
    private ArrayList<HashMap<String, Object>> myGS;
    private ListView listView;
    private SimpleAdapter adapter;
    /**
     * Addresses in cursor order; index i matches data index i and list position i.
     */
    private ArrayList<String> WOG;
    private double lat = 0;
    private double lng = 0;
    /**
     * The fields from pidk down to wc hold only the current cursor row while fillWOGgs runs;
     * afterwards they keep the last row's values.
     */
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
    private int gas;
    private int food;
    private int wc;
    private ArrayList<String> friends;
    /**
     * Initialized here rather than in fillWOGgs, which only appends to it.
     */
    private ArrayList<String> data = new ArrayList<String>();

    public void onCreate(Bundle savedInstanceState)
    {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.shell_list);

            // создаем объект для создания и управления версиями БД
            ExternalDbOpenHelper dbOpenHelper = new ExternalDbOpenHelper(this, DB_NAME);
            database = dbOpenHelper.openDataBase();

            // заполняем список
            fillWOGgs();
            // Closing here is possible because every needed value is already copied into WOG and
            // data, and nothing later queries the database.
            database.close();
            // настраиваем список
            setUpListWOG();
    }

    private void setUpListWOG()
    {
        listView = (ListView)findViewById(R.id.list);

        myGS = new ArrayList<HashMap<String,Object>>();
        for(int i = 0; i < WOG.size(); i++)
        {
            HashMap<String, Object> hm = new HashMap<String, Object>();
            // Every row shows the same name and icon; only the address differs.
            hm.put(GSNAMEKEY, "WOG");
            hm.put(GSADDRESSKEY, WOG.get(i));
            hm.put(GSIMAGEKEY, R.drawable.wog_icon);
            myGS.add(hm);
        }

        String[] from = {GSNAMEKEY, GSADDRESSKEY, GSIMAGEKEY};
        // to[i] receives the value stored under from[i], so both arrays must keep the same order.
        int[] to = {R.id.gsName, R.id.gsAddress, R.id.gsImage};

        adapter = new SimpleAdapter(this, myGS, R.layout.lv_item, from, to);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                            // split takes a regex, so the pipe is escaped; unescaped it matches
                            // the empty string and splits between every character. The result has
                            // 20 parts in the order built in fillWOGgs.
                            String[] selectedItem = data.get(position).split("\\|");
                            Intent selectedGS = new Intent(WOGlist.this, selectedGS.class);
                            // Parts 0 to 17 are integers parsed back with parseInt; their order
                            // must match the concatenation at the end of fillWOGgs.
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
                            // Parts 18 and 19 came from double concatenation, so 50.45 became
                            // "50.45", which parseDouble turns back into 50.45.
                            selectedGS.putExtra("lat", Double.parseDouble(selectedItem[18]));
                            selectedGS.putExtra("lng", Double.parseDouble(selectedItem[19]));
                            // address
                            selectedGS.putExtra("address", WOG.get(position));
                            selectedGS.putExtra("gsType", "wog");
                            startActivity(selectedGS);
            }
        });
    }

    private void fillWOGgs()
    {
            WOG = new ArrayList<String>();
            Cursor gsCursor = database.rawQuery(WOG_SELECT, null);
            gsCursor.moveToFirst();

            // On an empty result moveToFirst leaves the cursor after the last row, so the loop is
            // skipped and both lists stay empty, giving an empty list view.
            if (!gsCursor.isAfterLast())
            {
                    do
                    {
                            String address = gsCursor.getString(4);
                            WOG.add(address);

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

                            // Columns 6 and 7 are read as doubles and placed last in the joined
                            // string.
                            lat = gsCursor.getDouble(6);
                            lng = gsCursor.getDouble(7);

                            // Twenty values joined with "|"; for gas 1, food 0 and so on up to lat
                            // 50.45, lng 30.52 this gives "1|0|...|50.45|30.52", which the click
                            // handler splits by position.
                            data.add(gas+"|"+food+"|"+wc+"|"+pidk+"|"+washing+"|"+shop+"|"+tir+"|"+vac_clean+"|"+dysh+"|"+wc_inv+"|"+wifi+"|"+restaurant+"|"+sto+"|"+shinomontaj+"|"+wash_mash+"|"+replace_oil+"|"+bank+"|"+kid+"|"+lat+"|"+lng);
                    }
                    while (gsCursor.moveToNext());
            }

            // Closed here, before onCreate closes the database.
            gsCursor.close();
    }
}
