/*
 * Checks that the Filter screen writes every change to the "FileName" preferences at once. Tapping
 * a cell of the 18-cell service grid toggles its boolean key and swaps between the grey and the
 * coloured icon, and the brand check boxes write their *_cb keys. A second Filter instance must
 * show and keep the saved selection. Preferences persist across activity instances within one
 * test, and the reopen step relies on that.
 */
package com.garrarel.intouchfuel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FilterTest {

    @Test
    public void togglesAndBrandBoxesAreSavedAtOnceForTheMaps() {
        Filter filter = Robolectric.buildActivity(Filter.class).setup().visible().get();
        shadowOf(Looper.getMainLooper()).idle();
        SharedPreferences prefs = filter.getSharedPreferences("FileName", Context.MODE_PRIVATE);
        GridView grid = (GridView) filter.findViewById(R.id.gridView1);
        assertEquals(18, grid.getAdapter().getCount());
        CheckBox shell = (CheckBox) filter.findViewById(R.id.shell_check_box);
        // With no saved preferences the brand boxes start checked.
        assertTrue(shell.isChecked());

        // Cell 16 is wifi: its service icon shows while it is selected, the grey one when not.
        ImageView wifi = (ImageView) grid.getChildAt(16);
        assertEquals(R.drawable.wifi_disabled, shadowOf(wifi.getDrawable()).getCreatedFromResId());
        // performItemClick goes through the grid's click listener, the same path a finger takes.
        shadowOf(grid).performItemClick(16);
        assertTrue(prefs.getBoolean("wifi", false));
        assertEquals(R.drawable.wifi_icon, shadowOf(wifi.getDrawable()).getCreatedFromResId());
        // Rebinding the same cell through the adapter must keep the selected icon, so a redraw
        // does not bring back the grey one.
        assertEquals(R.drawable.wifi_icon,
                shadowOf(((ImageView) grid.getAdapter().getView(16, wifi, grid)).getDrawable()).getCreatedFromResId());
        // Cell 5 stores its state under the "oil" key.
        shadowOf(grid).performItemClick(5);
        assertTrue(prefs.getBoolean("oil", false));

        // Unchecking one brand box writes false for it and leaves the other brand and the service
        // keys unchanged.
        shell.performClick();
        assertFalse(prefs.getBoolean("shell_cb", true));
        assertTrue(prefs.getBoolean("wog_cb", false));
        assertTrue(prefs.getBoolean("wifi", false));

        // A second tap on the same cell sets the key back to false.
        shadowOf(grid).performItemClick(16);
        assertFalse(prefs.getBoolean("wifi", true));

        // Opened again, the filter shows the saved selection and keeps it.
        Filter again = Robolectric.buildActivity(Filter.class).setup().visible().get();
        shadowOf(Looper.getMainLooper()).idle();
        // Creating the second Filter must not reset the saved "oil" value.
        assertTrue(prefs.getBoolean("oil", false));
        GridView againGrid = (GridView) again.findViewById(R.id.gridView1);
        ImageView oil = (ImageView) againGrid.getChildAt(5);
        assertEquals(R.drawable.replace_oil_icon, shadowOf(oil.getDrawable()).getCreatedFromResId());
        shadowOf(againGrid).performItemClick(5);
        assertFalse(prefs.getBoolean("oil", true));
    }
}
