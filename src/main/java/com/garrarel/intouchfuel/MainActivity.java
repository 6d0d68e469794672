/*
 * Builds a tab host with four tabs, each running its own activity through an Intent: GStypes, Map,
 * Filter and About. Every tab gets a tag, a label with an icon, and an Intent as its content, and
 * the tabs appear in the order they are added. Back finishes the host directly, and a
 * RESULT_FIRST_USER result from a started activity is passed on to this activity's caller before
 * it closes.
 */
package com.garrarel.intouchfuel;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.widget.TabHost;

public class MainActivity extends TabActivity { 

	   @Override
	    protected void onCreate(Bundle savedInstanceState) {	       
	        super.onCreate(savedInstanceState);
	        setContentView(R.layout.activity_main);
	        
	        
	        TabHost tabHost=getTabHost();	         
	        // The first argument is the tab's tag, which identifies the tab; the visible label is
	        // set separately, so "All gasstations" and "Gas stations" may differ.
	        TabHost.TabSpec allgasstations = tabHost.newTabSpec("All gasstations");
	        allgasstations.setIndicator("Gas stations",getResources().getDrawable(R.drawable.list));
	        Intent gasstationIntent = new Intent(this, GStypes.class);
	        allgasstations.setContent(gasstationIntent);
	        
	        TabHost.TabSpec map = tabHost.newTabSpec("View map");
	        map.setIndicator("View map",getResources().getDrawable(R.drawable.map));
	        Intent mapIntent = new Intent(this, Map.class);
	        map.setContent(mapIntent);
	        
	        TabHost.TabSpec filter = tabHost.newTabSpec("Filter");
	        filter.setIndicator("Filter",getResources().getDrawable(R.drawable.filter));
	        Intent filterIntent = new Intent(this, Filter.class);
	        filter.setContent(filterIntent);
	        
	        TabHost.TabSpec about = tabHost.newTabSpec("About");
	        about.setIndicator("About",getResources().getDrawable(R.drawable.info));
	        Intent aboutIntent = new Intent(this, About.class);
	        about.setContent(aboutIntent);
	        
	        // The order of these calls sets the order of the tabs, and the first tab added is the
	        // one shown when the host opens.
	        tabHost.addTab(allgasstations); 
	        tabHost.addTab(map);  
	        tabHost.addTab(filter); 
	        tabHost.addTab(about); 
	       
	    }
	   
	    @Override
	    public boolean onCreateOptionsMenu(Menu menu) {
	        // Inflate the menu; this adds items to the action bar if it is present.
	        getMenuInflater().inflate(R.menu.activity_main, menu);
	        // Returning true makes the inflated menu display.
	        return true;
	    }

		@Override
		public void onDestroy()
		{
		  super.onDestroy();
		}  
		
		@Override
	    public void onBackPressed() {
	       // Calls finish() directly, so Back closes the whole host activity along with the tab it
	       // is showing.
	       finish();
	    } 

	    @Override
	    public void onActivityResult(int requestCode, int resultCode, Intent data)
	    {
	       super.onActivityResult(requestCode, resultCode, data);
	       // A RESULT_FIRST_USER result is passed on to this activity's caller, and the tab host then
	       // closes as well.
	       if (resultCode == RESULT_FIRST_USER) {
	            super.setResult(RESULT_FIRST_USER);
	            finish();
	       }
	    }
	}
