/*
 * Shows three image buttons, each of which opens a different list activity when tapped. onCreate
 * sets the layout first, then the three setup methods each look up one image and attach a click
 * listener that starts its activity. findViewById depends on that order, because it searches the
 * layout set just before.
 */
package com.garrarel.intouchfuel;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

public class GStypes extends Activity{
	
	private ImageView wogIV;
	private ImageView shellIV;
	private ImageView okkoIV;
	

    	@Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.gs_types);
            WOGselect();
            SHELLselect();
            OKKOselect();
        }
        
        //Method for WOG gasstation
        private void WOGselect(){
        	wogIV = (ImageView)findViewById(R.id.wogImgBtn);
        	
        	wogIV.setOnClickListener(new View.OnClickListener() {
        		public void onClick(View v) {
                    // GStypes.this is needed because a plain this inside the listener would refer
                    // to the listener, not the activity.
                    Intent intent = new Intent(GStypes.this, WOGlist.class);
                    startActivity(intent);
                }
            });
        }
        
      //Method for SHELL gasstation
        private void SHELLselect(){
        	shellIV = (ImageView)findViewById(R.id.shellImgBtn);

        	shellIV.setOnClickListener(new View.OnClickListener() {
        		public void onClick(View v) {
                    // Same as the first handler, but starts SHELLlist.
                    Intent intent = new Intent(GStypes.this, SHELLlist.class);
                    startActivity(intent);
                }
            });
        }
        
      //Method for OKKO gasstation
        private void OKKOselect(){
        	okkoIV = (ImageView)findViewById(R.id.okkoImgBtn);
        	
        	okkoIV.setOnClickListener(new View.OnClickListener() {
        		public void onClick(View v) {
                    // Same again, starting OKKOlist.
                    Intent intent = new Intent(GStypes.this, OKKOlist.class);
                    startActivity(intent);
                }
            });
        }
       
}
