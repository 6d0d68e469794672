/*
 * Checks the screens other than the maps under Robolectric. The cases are the splash's title and
 * its delayed start of MainActivity, the four tabs with their labels, target activities and icons
 * plus the options menu, MainActivity's handling of child results and Back, the brand picker's
 * three buttons, and the About layout. Each test builds a fresh activity, and started activities
 * are read from the shadow's queue rather than launched.
 */
package com.garrarel.intouchfuel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TabHost;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowTabHost;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    @Test
    public void splashOpensMainActivityAfterItsPause() throws Exception {
        StartScreen splash = Robolectric.buildActivity(StartScreen.class).setup().get();
        TextView title = (TextView) ((ViewGroup) shadowOf(splash).getContentView()).getChildAt(0);
        assertEquals("InTouch Fuel", title.getText().toString());
        // Right after setup nothing has been started, because the switch is driven by time.
        assertNull(shadowOf(splash).getNextStartedActivity());

        // Sleeping in real time and then idling the main looper lets the splash's delayed work
        // run, so the splash delay must stay under 1.5 seconds.
        Thread.sleep(1500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        // The splash finishes itself, which takes it off the back stack.
        assertTrue(splash.isFinishing());
    }

    @Test
    public void mainActivityShowsFourTabsInOrderWithTheirMenu() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TabHost tabHost = main.getTabHost();
        // Each row holds the tag, indicator label, content activity and icon resource; the icon is
        // kept as a string so one array can hold all four.
        String[][] tabs = {
                {"All gasstations", "Gas stations", GStypes.class.getName(), String.valueOf(R.drawable.list)},
                {"View map", "View map", Map.class.getName(), String.valueOf(R.drawable.map)},
                {"Filter", "Filter", Filter.class.getName(), String.valueOf(R.drawable.filter)},
                {"About", "About", About.class.getName(), String.valueOf(R.drawable.info)}};
        for (String[] tab : tabs) {
            ShadowTabHost.ShadowTabSpec spec = shadowOf(shadowOf(tabHost).getSpecByTag(tab[0]));
            assertEquals(tab[1], spec.getIndicatorLabel());
            assertEquals(tab[2], spec.getContentAsIntent().getComponent().getClassName());
            assertEquals(Integer.parseInt(tab[3]), shadowOf(spec.getIndicatorIcon()).getCreatedFromResId());
        }
        // The first tab is the current one after setup.
        assertEquals("All gasstations", tabHost.getCurrentTabTag());

        RoboMenu menu = new RoboMenu(main);
        assertTrue(main.onCreateOptionsMenu(menu));
        assertEquals("Settings", menu.findItem(R.id.menu_settings).getTitle().toString());
    }

    @Test
    public void backAndAChildsResultOneCloseTheTabs() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // RESULT_OK leaves the tabs open, while a result code of 1 finishes MainActivity and
        // passes 1 on as its own result.
        main.onActivityResult(0, Activity.RESULT_OK, null);
        assertFalse(main.isFinishing());
        main.onActivityResult(0, 1, null);
        assertTrue(main.isFinishing());
        assertEquals(1, shadowOf(main).getResultCode());

        MainActivity other = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Back finishes the tab host directly.
        other.onBackPressed();
        assertTrue(other.isFinishing());
    }

    @Test
    public void brandPickerOpensEachBrandsList() {
        GStypes picker = Robolectric.buildActivity(GStypes.class).setup().get();
        int[] images = {R.id.wogImgBtn, R.id.shellImgBtn, R.id.okkoImgBtn};
        Class<?>[] lists = {WOGlist.class, SHELLlist.class, OKKOlist.class};
        // getNextStartedActivity removes each click's intent before the next click, so index i
        // matches the i-th button.
        for (int i = 0; i < images.length; i++) {
            picker.findViewById(images[i]).performClick();
            Intent started = shadowOf(picker).getNextStartedActivity();
            assertEquals(lists[i].getName(), started.getComponent().getClassName());
        }
    }

    @Test
    public void aboutShowsTheAboutLayout() {
        About about = Robolectric.buildActivity(About.class).setup().get();
        ViewGroup content = (ViewGroup) shadowOf(about).getContentView();
        assertEquals("InTouch Fuel", ((TextView) content.getChildAt(0)).getText().toString());
        assertTrue(((TextView) content.getChildAt(1)).getText().toString().contains("nearest station"));
    }
}
