/*
 * Lets the user mark which of 18 grid items are selected and tick three station checkboxes, and
 * keeps all of it in the private "FileName" SharedPreferences file. onCreate first loads the saved
 * values into the boolean fields and the state array, then sets the checkboxes and attaches the
 * listeners. Each checkbox click or grid tap updates the values in memory and rewrites all 21
 * keys. The state array is what both changeState (on a tap) and ImageAdapter.getView (on drawing)
 * read, so the grid on screen matches what is stored. The two image arrays, the save keys and the
 * load order are all indexed by the same grid position, 0 to 17.
 */
package com.garrarel.intouchfuel;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ToggleButton;

import java.util.ArrayList;
import java.util.List;

public class Filter extends Activity {
	
	/**
	 * Starts as 18 false values and is replaced in LoadPreferences before the adapter is attached;
	 * its length must stay 18 to match both image arrays.
	 */
	private boolean[] state = new boolean[18];
	private GridView grid;
	private CheckBox wogCB;
	private CheckBox shellCB;
	private CheckBox okkoCB;
	private ToggleButton wogTB;
	private ToggleButton shellTB;
	private ToggleButton okkoTB;
	/**
	 * Checkbox values; they are written together with the grid state on every SavePreferences
	 * call.
	 */
	private boolean isCheckedWog;
	private boolean isCheckedShell;
	private boolean isCheckedOKKO;
	
	/**
	 * One field per grid item, mirroring state; they are set on load and from each changeState
	 * return, but SavePreferences reads state, not these fields.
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
	
    // references to our images
    private Integer[] mImagesSELECTED = {
    		R.drawable.bank_icon,
    		R.drawable.dysh_icon,
    		R.drawable.food_icon,
    		R.drawable.kid_icon,
    		R.drawable.pidk_icon,
    		R.drawable.replace_oil_icon,
    		R.drawable.restaurant_icon,
    		R.drawable.shinomontaj_icon,
    		R.drawable.shop_icon,
    		R.drawable.sto_icon,
    		R.drawable.tir_icon,
    		R.drawable.wc_icon,
    		R.drawable.vac_clean_icon,
    		R.drawable.wash_mash_icon,
    		R.drawable.washing_icon,
    		R.drawable.wc_inv_icon,
    		R.drawable.wifi_icon,
    		R.drawable.gas_icon
    };
    
    /**
     * Must list the same 18 items in the same order as mImagesSELECTED, since both are indexed
     * by grid position.
     */
    private Integer[] mImagesUNSELECTED = {
    		R.drawable.bank_disabled,
    		R.drawable.dysh_disabled,
    		R.drawable.food_disabled,
    		R.drawable.kid_disabled,
    		R.drawable.pidk_disabled,
    		R.drawable.replace_oil_disabled,
    		R.drawable.restaurant_disabled,
    		R.drawable.shinomontaj_disabled,
    		R.drawable.shop_disabled,
    		R.drawable.sto_disabled,
    		R.drawable.tir_disabled,
    		R.drawable.tualet_disabled,
    		R.drawable.vac_clean_disabled,
    		R.drawable.wash_mash_disabled,
    		R.drawable.washing_disabled,
    		R.drawable.wc_inv_disabled,
    		R.drawable.wifi_disabled,
    		R.drawable.gas_disabled_ipad
    };
    
    /**
     * Writes states by index under fixed keys, so states needs at least 18 entries and the key
     * order must match LoadPreferences; commit() writes synchronously on the calling thread.
     */
    private void SavePreferences(boolean[] states){
    	SharedPreferences sharedPref = getSharedPreferences("FileName", MODE_PRIVATE); 
    	SharedPreferences.Editor prefEditor = sharedPref.edit(); 
    	prefEditor.putBoolean("bank", states[0]);  
    	prefEditor.putBoolean("dysh", states[1]);  
    	prefEditor.putBoolean("food", states[2]);  
    	prefEditor.putBoolean("kid", states[3]);  
    	prefEditor.putBoolean("pidk", states[4]);  
    	prefEditor.putBoolean("oil", states[5]);  
    	prefEditor.putBoolean("restaurant", states[6]);  
    	prefEditor.putBoolean("shinomontaj", states[7]);  
    	prefEditor.putBoolean("shop", states[8]);  
    	prefEditor.putBoolean("sto", states[9]);  
    	prefEditor.putBoolean("tir", states[10]);  
    	prefEditor.putBoolean("wc", states[11]);  
    	prefEditor.putBoolean("vacclean", states[12]);  
    	prefEditor.putBoolean("washmash", states[13]);  
    	prefEditor.putBoolean("washing", states[14]);  
    	prefEditor.putBoolean("wcinv", states[15]);  
    	prefEditor.putBoolean("wifi", states[16]);  
    	prefEditor.putBoolean("gas", states[17]);
    	
    	// The checkbox values come from the fields, not the argument, so a listener must update
    	// its field before calling this.
    	prefEditor.putBoolean("wog_cb", isCheckedWog);  
    	prefEditor.putBoolean("shell_cb", isCheckedShell);  
    	prefEditor.putBoolean("okko_cb", isCheckedOKKO);    	
    	prefEditor.commit(); 
    } 
    
    /**
     * Missing keys default to false for the 18 items and true for the three station checkboxes.
     * The values go into the named fields and into state, so the grid starts with the saved
     * selections.
     */
    private void LoadPreferences(){
    	// Same file name and mode as SavePreferences, so this reads what that method wrote.
    	SharedPreferences sharedPref = getSharedPreferences("FileName",MODE_PRIVATE);
    	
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
    	isWcSelected = sharedPref.getBoolean("wc", false); 
    	isVacCleanSelected = sharedPref.getBoolean("vacclean", false);  
    	isWashMashSelected = sharedPref.getBoolean("washmash", false);  
    	isWashingSelected = sharedPref.getBoolean("washing", false); 
    	isWcInvSelected = sharedPref.getBoolean("wcinv", false);  
    	isWifiSelected = sharedPref.getBoolean("wifi", false);  
    	isGasSelected = sharedPref.getBoolean("gas", false); 
    	// Replaces the array object itself; changeState and getView read the field, so they see
    	// the new array. The order matches the save keys, e.g. "oil" is index 5 and loads into
    	// isOilSelected.
    	state = new boolean[]{isBankSelected, isDyshSelected, isFoodSelected, isKidSelected, isPidkSelected, isOilSelected,
    			isRestaurantSelected, isShinomontajSelected, isShopSelected, isStoSelected, isTirSelected, isWcSelected,
    			isVacCleanSelected, isWashMashSelected, isWashingSelected, isWcInvSelected, isWifiSelected, isGasSelected};
    	
    	// Defaulting to true means that on first run all three boxes come up ticked.
    	isCheckedWog = sharedPref.getBoolean("wog_cb", true);  
    	isCheckedShell = sharedPref.getBoolean("shell_cb", true);  
    	isCheckedOKKO = sharedPref.getBoolean("okko_cb", true); 
    }
    
    /**
     * Flips state[position] and shows the matching image: a cell going from false to true gets the
     * mImagesSELECTED icon. Returns the new value; position must be 0 to 17.
     */
    public boolean changeState(ImageView iv, int position){
    		// Example: tapping cell 5 while state[5] is false shows replace_oil_icon, sets
    		// state[5] true and returns true; a second tap shows replace_oil_disabled and returns
    		// false. A position outside 0 to 17 throws ArrayIndexOutOfBoundsException.
    		if (state[position] == false){
    			iv.setImageResource(mImagesSELECTED[position]);
    			state[position]=true;
    		}
    		else {
    			iv.setImageResource(mImagesUNSELECTED[position]);
    			state[position]=false;
    		}   		
    	return state[position]; 	
    }
    
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before the findViewById calls, which look up views in this layout.
		setContentView(R.layout.filter);
		
		grid = (GridView) findViewById(R.id.gridView1);
		
		// Must run before the checkboxes are set and before the adapter is attached, since both
		// read the loaded values.
		LoadPreferences();
		
		wogCB = (CheckBox) findViewById(R.id.wog_check_box);
		shellCB = (CheckBox) findViewById(R.id.shell_check_box);
		okkoCB = (CheckBox) findViewById(R.id.okko_check_box);
		
		// Only a true value calls setChecked, so a saved false leaves the box in whatever state
		// the layout declares.
		if (isCheckedWog) wogCB.setChecked(true); 
		if (isCheckedShell) shellCB.setChecked(true);
		if (isCheckedOKKO) okkoCB.setChecked(true);
		
		// state holds the loaded selections here, so this writes back what was loaded.
		SavePreferences(state);
		
		// By the time onClick runs the box has already toggled, so isChecked() gives the new
		// value. Each of the save calls writes the same values, so the end result is that of a
		// single save.
		wogCB.setOnClickListener(new View.OnClickListener(){        	
			@Override
			public void onClick(View v) {
				if (wogCB.isChecked())
				{
					isCheckedWog = true;
					SavePreferences(state);
				}
				else
				{
					isCheckedWog = false;
					SavePreferences(state);
				}
				SavePreferences(state);
			}
		});
		
		// Same pattern as the first checkbox, keeping isCheckedShell in step with the box.
		shellCB.setOnClickListener(new View.OnClickListener(){        	
			@Override
			public void onClick(View v) {
				if (shellCB.isChecked())
				{
					isCheckedShell = true;
					SavePreferences(state);
				}
				else
				{
					isCheckedShell = false;
					SavePreferences(state);
				}
				SavePreferences(state);
			}
		});
		
		// Same pattern again, for isCheckedOKKO.
		okkoCB.setOnClickListener(new View.OnClickListener(){        	
			@Override
			public void onClick(View v) {
				if (okkoCB.isChecked())
				{
					isCheckedOKKO = true;
					SavePreferences(state);
				}
				else
				{
					isCheckedOKKO = false;
					SavePreferences(state);
				}
				SavePreferences(state);
			}
		});
		
		// Attached after LoadPreferences, so the first draw already shows the saved selections.
		grid.setAdapter(new ImageAdapter(this));
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			    
            @Override
            //check if selected item is already choosed and change state
            public void onItemClick(AdapterView<?> parent, View v, int pos, long id) {
            	// The cast holds because getView only ever returns ImageView cells.
            	ImageView iv = (ImageView) v;
            	// Each case flips that cell, stores the returned value in the matching field and
            	// saves everything; getCount is 18, so pos stays within the 18 cases.
            	switch (pos)
            	{
            	case 0: isBankSelected=changeState(iv, 0); SavePreferences(state);
            	        break;
            	case 1: isDyshSelected=changeState(iv, 1); SavePreferences(state);
            			break;
            	case 2: isFoodSelected=changeState(iv, 2); SavePreferences(state);
        				break;
            	case 3: isKidSelected=changeState(iv, 3); SavePreferences(state);
        				break;
            	case 4: isPidkSelected=changeState(iv, 4); SavePreferences(state);
        				break;
            	case 5: isOilSelected=changeState(iv, 5); SavePreferences(state);
        				break;
            	case 6: isRestaurantSelected=changeState(iv, 6); SavePreferences(state);
        				break;
            	case 7: isShinomontajSelected=changeState(iv, 7); SavePreferences(state);
        				break;
            	case 8: isShopSelected=changeState(iv, 8); SavePreferences(state);
        				break;
            	case 9: isStoSelected=changeState(iv, 9); SavePreferences(state);
        				break;
            	case 10: isTirSelected=changeState(iv, 10); SavePreferences(state);
        				break;
            	case 11: isWcSelected=changeState(iv, 11); SavePreferences(state);
        				break;
            	case 12: isVacCleanSelected=changeState(iv, 12); SavePreferences(state);
        				break;
            	case 13: isWashMashSelected=changeState(iv, 13); SavePreferences(state);
        				break;
            	case 14: isWashingSelected=changeState(iv, 14); SavePreferences(state);
        				break;
            	case 15: isWcInvSelected=changeState(iv, 15); SavePreferences(state);
        				break;
            	case 16: isWifiSelected=changeState(iv, 16); SavePreferences(state);
        				break;
            	case 17: isGasSelected=changeState(iv, 17); SavePreferences(state);
        				break;
            	}
            }
       });
      
	}
	
	/**
	 * A non-static inner class, so it reads the outer state and image arrays directly instead of
	 * keeping its own copy.
	 */
	public class ImageAdapter extends BaseAdapter {
		
		private List<Integer> mStates = new ArrayList<Integer>();	
		
		private Context mContext;
		    public ImageAdapter(Context c) {
		        mContext = c;
		    }
		 
		    /**
		     * The count comes from mImagesUNSELECTED, which is 18 long; state and mImagesSELECTED
		     * must be at least as long.
		     */
		    public int getCount() {
		        return mImagesUNSELECTED.length;
		    }
		 
		    /**
		     * The click listener works from the position alone, so this value and the id below are
		     * not used by the code shown.
		     */
		    public Object getItem(int position) {
		        return null;
		    }
		 
		    public long getItemId(int position) {
		        return 0;
		    }
		 
		    // create a new ImageView for each item referenced by the Adapter
		    public View getView(int position, View convertView, ViewGroup parent) {
		        ImageView imageView;
		        // New cells are given fixed 60 by 60 pixel layout params; recycled cells keep the
		        // params they already have.
		        if (convertView == null) {  // if it's not recycled, initialize some attributes
		            imageView = new ImageView(mContext);
		            imageView.setLayoutParams(new AbsListView.LayoutParams(60,60));
		        } else {
		            imageView = (ImageView) convertView;
		        }
		        	
		        // Draws the image for the cell's current state, as changeState does.
		        imageView.setImageResource(state[position] ? mImagesSELECTED[position] : mImagesUNSELECTED[position]); 
		        return imageView;
		    }

	
	}  
}
