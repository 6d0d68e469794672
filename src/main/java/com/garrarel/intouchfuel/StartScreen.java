/*
 * Shows the start screen layout, waits briefly on a background thread, then closes itself and
 * opens MainActivity.
 */
package com.garrarel.intouchfuel;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class StartScreen extends Activity{

	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.start_screen);
		
		Thread splashThread = new Thread(){
			@Override
			public void run() {
				try{
					int waited = 0;
					// Splash screen pause time
					while(waited < 800){
						sleep(70);
						waited += 70;
					}
					} catch (InterruptedException e) {
						// do nothing
					} finally{
						// Runs in finally, so MainActivity opens even if the sleep is interrupted.
						finish();
						Intent i = new Intent(StartScreen.this,
								MainActivity.class);
						startActivity(i);
						
					}
			}
		};
		splashThread.start();
	}

}
