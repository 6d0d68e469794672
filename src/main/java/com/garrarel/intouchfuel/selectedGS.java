/*
 * Shows one station's details from values passed in the launching Intent: an address, a type
 * string that picks a logo and a feedback recipient, a coordinate pair, and a set of 0/1 amenity
 * flags that each add a small icon to a gallery. onCreate first wires three buttons and then reads
 * the extras into fields. The click handlers read those fields only when pressed, so they see
 * values that are assigned later in onCreate. Two handlers forward the coordinates and a
 * normalized type to a map screen or a route screen. The third opens an email chooser addressed to
 * the recipient picked from the type.
 */
package com.garrarel.intouchfuel;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

/**
 * Keeps the parsed extras in fields so the anonymous click listeners can still read them after
 * onCreate returns.
 */
public class selectedGS extends Activity
{
	private TextView gsAddressTV;

	private TextView gas_tv;
	private TextView food_tv;
	private TextView wc_tv;
	private TextView pidk_tv;

	private TextView washing_tv;
	private TextView shop_tv;
	private TextView tir_tv;
	private TextView vac_clean_tv;
	private TextView dysh_tv;
	private TextView wc_inv_tv;
	private TextView wifi_tv;
	private TextView restaurant_tv;
	private TextView sto_tv;
	private TextView shinomontaj_tv;
	private TextView wash_mash_tv;
	private TextView replace_oil_tv;
	private TextView bank_tv;
	private TextView kid_tv;
	
	
	private TextView lat_tv;
	private TextView lng_tv;
	
	/**
	 * Amenity flags read from the extras. Only the value 1 adds an icon, so 0, a missing key
	 * (Bundle.getInt gives 0) or any other number such as 2 shows nothing.
	 */
	private int gas=0;
	private int food=0;
	private int wc=0;
	private int pidk=0;
	
	private int washing=0;
	private int shop=0;
	private int tir=0;
	private int vac_clean=0;
	
	private int dysh=0;
	private int wc_inv=0;
	private int wifi=0;
	private int restaurant=0;
	
	private int sto=0;
	private int shinomontaj=0;
	private int wash_mash=0;
	private int replace_oil=0;
	
	private int bank=0;
	private int kid=0;
	
	/**
	 * Receives one ImageView per set flag, in the fixed order of the checks in onCreate.
	 */
	LinearLayout myGallery;
	private ImageView gsLogo;
	
	/**
	 * Coordinates are overwritten from "lat" and "lng"; Bundle.getDouble also gives 0.0 when a key
	 * is absent.
	 */
	private double latitude = 0;
	private double longitude = 0;
	
	private String gsAddress;
	/**
	 * Read from "gsType" and compared case-insensitively in onCreate and in both navigation
	 * handlers, so it must be non-null or those calls throw NullPointerException.
	 */
	private String gstype;
	
	private Button makeRoute;
	private Button sendMail;
	private Button showOnMap;
	
	/**
	 * Set only when the type matches one of the three recognized strings; otherwise it stays null
	 * and is passed into the mail Intent that way.
	 */
	private String GSemail;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.selected_gs);
		
		myGallery = (LinearLayout) findViewById(R.id.myGallery);
		gsAddressTV = (TextView) findViewById(R.id.gsAddress);
		
		// Listeners are attached before the extras are read, which works because each handler
		// reads latitude, longitude, gstype and GSemail at click time.
		onClickMakeARoute();
		onClickShowOnMap();
		onClickSendMail();
		
		// getExtras returns null when the launching Intent carried no extras, and every read below
		// would then throw, so callers must supply a bundle.
		Bundle extData = getIntent().getExtras();
		
		gas = extData.getInt("gas");
		food = extData.getInt("food");
		wc = extData.getInt("wc");
		pidk = extData.getInt("pidk");
		
		washing = extData.getInt("washing");
		shop = extData.getInt("shop");
		tir = extData.getInt("tir");
		vac_clean = extData.getInt("vac_clean");
		
		dysh = extData.getInt("dysh");
		wc_inv = extData.getInt("wc_inv");
		wifi = extData.getInt("wifi");
		restaurant = extData.getInt("restaurant");
		
		sto = extData.getInt("sto");
		shinomontaj = extData.getInt("shinomontaj");
		wash_mash = extData.getInt("wash_mash");
		replace_oil = extData.getInt("replace_oil");
		
		bank = extData.getInt("bank");
		kid = extData.getInt("kid");
		
		
		latitude = extData.getDouble("lat");
		longitude = extData.getDouble("lng");
		
		gsAddress = extData.getString("address");
		gstype = extData.getString("gsType");
		
		gsLogo = (ImageView) findViewById(R.id.gsLogo);
		
		gsAddressTV.setText(gsAddress);
		
		// Matching ignores case. An unmatched type leaves the logo defined in the layout and no
		// feedback recipient.
		if(gstype.equalsIgnoreCase("shell"))
		{
			gsLogo.setImageResource(R.drawable.shell_icon);
			GSemail = "info@shell.ua";
		}
		else if(gstype.equalsIgnoreCase("wog"))
		{
			gsLogo.setImageResource(R.drawable.wog_icon);
			GSemail = "info@wog.ua";
		}
		else if(gstype.equalsIgnoreCase("okko"))
		{
			gsLogo.setImageResource(R.drawable.okko_icon);
			GSemail = "office@gng.com.ua";
		}
		
		
		// Each set flag appends one icon. For example, gas=1, wc=1 and kid=1 with the rest 0 gives
		// three icons in that order. Only this flag also shows a Toast.
		if(gas == 1)
		{
			Toast.makeText(getBaseContext(),"GAS!!!", Toast.LENGTH_LONG).show();
			
			ImageView tempImageView = new ImageView(getApplicationContext());
			
			// ViewGroup.LayoutParams sizes are raw pixels, so each icon is 68x68 pixels regardless
			// of screen density.
			tempImageView.setLayoutParams(new android.view.ViewGroup.LayoutParams(68, 68));
			
			tempImageView.setImageResource(R.drawable.gas_icon);
			myGallery.addView(tempImageView);
		}
		
		if(food == 1)
		{
			ImageView tempImageView = new ImageView(getApplicationContext());
			
			tempImageView.setLayoutParams(new android.view.ViewGroup.LayoutParams(68, 68));
			
			tempImageView.setImageResource(R.drawable.food_icon);
			myGallery.addView(tempImageView);
		}
		
		if(wc == 1)
		{
			ImageView tempImageView = new ImageView(getApplicationContext());
			
			tempImageView.setLayoutParams(new android.view.ViewGroup.LayoutParams(68, 68));
			
			tempImageView.setImageResource(R.drawable.wc_icon);
			myGallery.addView(tempImageView);
		}
		
		if(pidk == 1)
		{
			ImageView tempImageView = new ImageView(getApplicationContext());
			
			tempImageView.setLayoutParams(new android.view.ViewGroup.LayoutParams(68, 68));
			
			tempImageView.setImageResource(R.drawable.pidk_icon);
			myGallery.addView(tempImageView);
		}
		
		if(washing == 1)
		{
			ImageView tempImageView = new ImageView(getApplicationContext());
			
			tempImageView.setLayoutParams(new android.view.ViewGroup.LayoutParams(68, 68));
			
			tempImageView.setImageResource(R.drawable.washing_icon);
			myGallery.addView(tempImageView);
		}
		
		if(shop == 1)
		{
			ImageView tempImageView = new ImageView(getApplicationContext());
			
			tempImageView.setLayoutParams(new android.view.ViewGroup.LayoutParams(68, 68));
			
			tempImageView.setImageResource(R.drawable.shop_icon);
			myGallery.addView(tempImageView);
		}
		
		if(tir == 1)
		{
			ImageView tempImageView = new ImageView(getApplicationContext());
			
			tempImageView.setLayoutParams(new android.view.ViewGroup.LayoutParams(68, 68));
			
			tempImageView.setImageResource(R.drawable.tir_icon);
			myGallery.addView(tempImageView);
		}
		
		if(vac_clean == 1)
		{
			ImageView tempImageView = new ImageView(getApplicationContext());
			
			tempImageView.setLayoutParams(new android.view.ViewGroup.LayoutParams(68, 68));
			
			tempImageView.setImageResource(R.drawable.vac_clean_icon);
			myGallery.addView(tempImageView);
		}
		
		if(dysh == 1)
		{
			ImageView tempImageView = new ImageView(getApplicationContext());
			
			tempImageView.setLayoutParams(new android.view.ViewGroup.LayoutParams(68, 68));
			
			tempImageView.setImageResource(R.drawable.dysh_icon);
			myGallery.addView(tempImageView);
		}
		
		if(wc_inv == 1)
		{
			ImageView tempImageView = new ImageView(getApplicationContext());
			
			tempImageView.setLayoutParams(new android.view.ViewGroup.LayoutParams(68, 68));
			
			tempImageView.setImageResource(R.drawable.wc_inv_icon);
			myGallery.addView(tempImageView);
		}
		
		if(wifi == 1)
		{
			ImageView tempImageView = new ImageView(getApplicationContext());
			
			tempImageView.setLayoutParams(new android.view.ViewGroup.LayoutParams(68, 68));
			
			tempImageView.setImageResource(R.drawable.wifi_icon);
			myGallery.addView(tempImageView);
		}
		
		if(restaurant == 1)
		{
			ImageView tempImageView = new ImageView(getApplicationContext());
			
			tempImageView.setLayoutParams(new android.view.ViewGroup.LayoutParams(68, 68));
			
			tempImageView.setImageResource(R.drawable.restaurant_icon);
			myGallery.addView(tempImageView);
		}
		
		if(sto == 1)
		{
			ImageView tempImageView = new ImageView(getApplicationContext());
			
			tempImageView.setLayoutParams(new android.view.ViewGroup.LayoutParams(68, 68));
			
			tempImageView.setImageResource(R.drawable.sto_icon);
			myGallery.addView(tempImageView);
		}
		
		if(shinomontaj == 1)
		{
			ImageView tempImageView = new ImageView(getApplicationContext());
			
			tempImageView.setLayoutParams(new android.view.ViewGroup.LayoutParams(68, 68));
			
			tempImageView.setImageResource(R.drawable.shinomontaj_icon);
			myGallery.addView(tempImageView);
		}
		
		if(wash_mash == 1)
		{
			ImageView tempImageView = new ImageView(getApplicationContext());
			
			tempImageView.setLayoutParams(new android.view.ViewGroup.LayoutParams(68, 68));
			
			tempImageView.setImageResource(R.drawable.wash_mash_icon);
			myGallery.addView(tempImageView);
		}
		
		if(replace_oil == 1)
		{
			ImageView tempImageView = new ImageView(getApplicationContext());
			
			tempImageView.setLayoutParams(new android.view.ViewGroup.LayoutParams(68, 68));
			
			tempImageView.setImageResource(R.drawable.replace_oil_icon);
			myGallery.addView(tempImageView);
		}
		
		if(bank == 1)
		{
			ImageView tempImageView = new ImageView(getApplicationContext());
			
			tempImageView.setLayoutParams(new android.view.ViewGroup.LayoutParams(68, 68));
			
			tempImageView.setImageResource(R.drawable.bank_icon);
			myGallery.addView(tempImageView);
		}
		
		// Icons are only ever appended to a gallery freshly inflated by setContentView, so a
		// recreated Activity builds the row anew instead of adding duplicates.
		if(kid == 1)
		{
			ImageView tempImageView = new ImageView(getApplicationContext());
			
			tempImageView.setLayoutParams(new android.view.ViewGroup.LayoutParams(68, 68));
			
			tempImageView.setImageResource(R.drawable.kid_icon);
			myGallery.addView(tempImageView);
		}
		
		

	}
	
	/**
	 * Must run after setContentView, because findViewById finds nothing before the layout is set.
	 */
	private void onClickSendMail() 
	{
	    sendMail = (Button) findViewById(R.id.send_mail_btn);

	    sendMail.setOnClickListener(new View.OnClickListener() 
	    {

	        @Override
	        public void onClick(View arg0) {
	            
	            // ACTION_SEND with type message/rfc822 makes the chooser offer email-capable apps.
	            // EXTRA_EMAIL must be a String array even for a single recipient.
	            Intent email = new Intent(Intent.ACTION_SEND);
	            email.putExtra(Intent.EXTRA_EMAIL, new String[]{GSemail});
	            email.putExtra(Intent.EXTRA_SUBJECT, "Intouch Fuel Android feedback");
	            email.putExtra(Intent.EXTRA_TEXT, "Your feedback");
	            email.setType("message/rfc822");
	            // createChooser makes the system show the app list each time, rather than going
	            // straight to a remembered default.
	            startActivity(Intent.createChooser(email,"Choose an Email client :"));
	        }
	    });
	}

	
	/**
	 * Must also run after setContentView. The listener it installs reads the coordinate and type
	 * fields at click time.
	 */
	private void onClickShowOnMap()
	{
		showOnMap =	(Button) findViewById(R.id.showOnMap_btn);
		
		showOnMap.setOnClickListener(new View.OnClickListener()
		
		{
			@Override
			public void onClick(View arg0)
			{
				// The map screen gets "gs_latitude", "gs_longitude" and a lower-case "type"
				// rebuilt from gstype, so mixed-case input arrives in lower case. An unrecognized
				// type sends no "type" extra at all.
				Intent intent = new Intent(selectedGS.this, ViewObjectOnMap.class);
				
				intent.putExtra("gs_latitude", latitude);
				intent.putExtra("gs_longitude", longitude);
				if(gstype.equalsIgnoreCase("shell"))
				{
					intent.putExtra("type", "shell");
				}
				else if(gstype.equalsIgnoreCase("wog"))
				{
					intent.putExtra("type", "wog");
				}
				else if(gstype.equalsIgnoreCase("okko"))
				{
					intent.putExtra("type", "okko");
				}
				
				
				startActivity(intent);
			}
		});
	}

	/**
	 * Looks up the route button and attaches a listener that launches the route screen with the
	 * station's position.
	 */
	private void onClickMakeARoute()
	{
		makeRoute = (Button) findViewById(R.id.makeRoute_btn);
		
		makeRoute.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View arg0)
			{
				// Sends the same payload as the map handler, but targets the route screen. Both
				// if-chains must be changed together when a new type is added.
				Intent intent = new Intent(selectedGS.this, HowToFindUs.class);
				
				intent.putExtra("gs_latitude", latitude);
				intent.putExtra("gs_longitude", longitude);

				if(gstype.equalsIgnoreCase("shell"))
				{
					intent.putExtra("type", "shell");
				}
				else if(gstype.equalsIgnoreCase("wog"))
				{
					intent.putExtra("type", "wog");
				}
				else if(gstype.equalsIgnoreCase("okko"))
				{
					intent.putExtra("type", "okko");
				}

				// Launches the route screen on top of this one, so pressing back returns to these
				// details.
				startActivity(intent);
			}
		});
	}

}
