// Stand-in for Google's Maps v1 add-on (com.google.android.maps), which no registry serves:
// only the members this app calls. The activity that hosts a MapView.
package com.google.android.maps;

import android.app.Activity;

public abstract class MapActivity extends Activity {

    protected abstract boolean isRouteDisplayed();
}
