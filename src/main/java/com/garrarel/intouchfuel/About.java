package com.garrarel.intouchfuel;

import android.app.Activity;
import android.os.Bundle;

/**
 * The About tab: shows the about layout.
 */
public class About extends Activity {

	/**
	 * All text comes from the about layout; the tests read its first two TextViews in order.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about);
	}
}
