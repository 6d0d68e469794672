/*
 * Checks the brand lists and the station screen against the shipped database. Each list must have
 * one row per station of its category, with name, address and logo. A tapped row starts selectedGS
 * with eighteen service flags, coordinates, address and type. selectedGS must show one icon per
 * set flag, offer an email through a chooser and open the station on ViewObjectOnMap. MapTest also
 * uses the static helpers galleryIcons and expectedIcons to check marker popups, and row positions
 * follow _id order throughout.
 */
package com.garrarel.intouchfuel;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.maps.MapView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StationsTest {
    /**
     * Intent extra names, in the same order as the service columns AppHost.services reads;
     * position i pairs with ICONS[i].
     */
    private static final String[] FLAGS = {"gas", "food", "wc", "pidk", "washing", "shop", "tir", "vac_clean", "dysh",
            "wc_inv", "wifi", "restaurant", "sto", "shinomontaj", "wash_mash", "replace_oil", "bank", "kid"};
    /**
     * The icon for each flag, index-aligned with FLAGS; expectedIcons relies on that alignment.
     */
    private static final int[] ICONS = {R.drawable.gas_icon, R.drawable.food_icon, R.drawable.wc_icon, R.drawable.pidk_icon,
            R.drawable.washing_icon, R.drawable.shop_icon, R.drawable.tir_icon, R.drawable.vac_clean_icon, R.drawable.dysh_icon,
            R.drawable.wc_inv_icon, R.drawable.wifi_icon, R.drawable.restaurant_icon, R.drawable.sto_icon,
            R.drawable.shinomontaj_icon, R.drawable.wash_mash_icon, R.drawable.replace_oil_icon, R.drawable.bank_icon,
            R.drawable.kid_icon};

    private static ListView list(Class<? extends Activity> brandList) {
        Activity activity = Robolectric.buildActivity(brandList).setup().visible().get();
        // Idling lets the list adapter fill before the ListView is returned.
        shadowOf(Looper.getMainLooper()).idle();
        return (ListView) activity.findViewById(R.id.list);
    }

    /** Taps a row and returns the selectedGS intent it starts. */
    private static Intent tapRow(ListView listView, int position) {
        shadowOf(listView).performItemClick(position);
        // The list's context is its activity, whose shadow holds the started intent;
        // getNextStartedActivity removes it from the queue.
        return shadowOf((Activity) listView.getContext()).getNextStartedActivity();
    }

    @Test
    public void eachBrandListShowsOneRowPerStationOfItsCategory() {
        // Each row holds the activity, category_id, expected name, address prefix and logo; only
        // the third list puts a prefix before its addresses.
        Object[][] brands = {
                {WOGlist.class, "1", "WOG", "", R.drawable.wog_icon},
                {SHELLlist.class, "2", "Shell", "", R.drawable.shell_icon},
                {OKKOlist.class, "3", "OKKO", "OKKO  ", R.drawable.okko_icon}};
        for (Object[] brand : brands) {
            @SuppressWarnings("unchecked")
            ListView listView = list((Class<? extends Activity>) brand[0]);
            List<String> addresses = AppHost.rows("category_id = " + brand[1], c -> c.getString(4));
            assertEquals(addresses.size(), listView.getAdapter().getCount());
            for (int i = 0; i < addresses.size(); i++) {
                // getView with a null convertView inflates a fresh row for each position.
                View row = listView.getAdapter().getView(i, null, listView);
                assertEquals(brand[2], ((TextView) row.findViewById(R.id.gsName)).getText().toString());
                // Column 4 is the address, and the shown text is the prefix followed by it.
                assertEquals(brand[3] + addresses.get(i), ((TextView) row.findViewById(R.id.gsAddress)).getText().toString());
                ImageView icon = (ImageView) row.findViewById(R.id.gsImage);
                assertEquals(brand[4], shadowOf(icon.getDrawable()).getCreatedFromResId());
            }
        }
    }

    @Test
    public void tappingARowOpensTheStationWithItsServicesPlaceAndBrand() {
        Intent intent = tapRow(list(SHELLlist.class), 1);
        assertEquals(selectedGS.class.getName(), intent.getComponent().getClassName());
        // Row 1 of category 2 in _id order is the second row of that list.
        int[] expected = AppHost.rows("category_id = 2", AppHost::services).get(1);
        int[] passed = new int[18];
        for (int i = 0; i < 18; i++) {
            // A missing extra shows up as -1 and so differs from the stored flag.
            passed[i] = intent.getIntExtra(FLAGS[i], -1);
        }
        assertArrayEquals(expected, passed);
        assertEquals(AppHost.points("category_id = 2").get(1),
                (int) (intent.getDoubleExtra("lat", 0) * 1e6) + "," + (int) (intent.getDoubleExtra("lng", 0) * 1e6));
        assertEquals(AppHost.rows("category_id = 2", c -> c.getString(4)).get(1), intent.getStringExtra("address"));
        assertEquals("shell", intent.getStringExtra("gsType"));
    }

    @Test
    public void stationScreenShowsAddressLogoAndAnIconPerService() {
        Intent intent = tapRow(list(WOGlist.class), 0);
        selectedGS details = Robolectric.buildActivity(selectedGS.class, intent).setup().get();
        assertEquals(intent.getStringExtra("address"), ((TextView) details.findViewById(R.id.gsAddress)).getText().toString());
        ImageView logo = (ImageView) details.findViewById(R.id.gsLogo);
        assertEquals(R.drawable.wog_icon, shadowOf(logo.getDrawable()).getCreatedFromResId());

        int[] flags = AppHost.rows("category_id = 1", AppHost::services).get(0);
        // The gallery must hold an icon for each flag equal to 1 and nothing for the others, in
        // FLAGS order.
        assertEquals(expectedIcons(flags), galleryIcons((LinearLayout) details.findViewById(R.id.myGallery)));
    }

    /** The service icons of a station screen or a marker popup, in order. */
    static List<Integer> galleryIcons(LinearLayout gallery) {
        List<Integer> icons = new ArrayList<Integer>();
        for (int i = 0; i < gallery.getChildCount(); i++) {
            icons.add(shadowOf(((ImageView) gallery.getChildAt(i)).getDrawable()).getCreatedFromResId());
        }
        return icons;
    }

    /** One icon per service flag equal to 1, in the code's order. */
    static List<Integer> expectedIcons(int[] flags) {
        List<Integer> icons = new ArrayList<Integer>();
        // Flags other than 1 add no icon; for example, flags with only indexes 0 and 10 set give
        // gas_icon, then wifi_icon.
        for (int i = 0; i < 18; i++) {
            if (flags[i] == 1) {
                icons.add(ICONS[i]);
            }
        }
        return icons;
    }

    @Test
    public void mailButtonOffersAnEmailToTheBrand() {
        selectedGS details = Robolectric.buildActivity(selectedGS.class, tapRow(list(OKKOlist.class), 0)).setup().get();
        details.findViewById(R.id.send_mail_btn).performClick();
        // The button starts a chooser that wraps the email intent, not the send intent itself.
        Intent chooser = shadowOf(details).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, email.getAction());
        // The message/rfc822 type limits the chooser to email apps.
        assertEquals("message/rfc822", email.getType());
        assertArrayEquals(new String[] {"office@gng.com.ua"}, email.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals("Intouch Fuel Android feedback", email.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("Your feedback", email.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void showOnMapCentresTheStationAmongAllStations() {
        selectedGS details = Robolectric.buildActivity(selectedGS.class, tapRow(list(OKKOlist.class), 2)).setup().get();
        details.findViewById(R.id.showOnMap_btn).performClick();
        Intent intent = shadowOf(details).getNextStartedActivity();
        assertEquals(ViewObjectOnMap.class.getName(), intent.getComponent().getClassName());
        // The type extra is passed in lower case.
        assertEquals("okko", intent.getStringExtra("type"));

        ViewObjectOnMap map = Robolectric.buildActivity(ViewObjectOnMap.class, intent).setup().get();
        MapView mapView = (MapView) map.findViewById(R.id.mapview);
        String station = AppHost.points("category_id = 3").get(2);
        // The chosen station's marker comes first, then every station of categories 1, 2 and 3 in
        // that order, so this station appears twice.
        List<String> expected = new ArrayList<String>(Arrays.asList(station));
        expected.addAll(AppHost.points("category_id = 1"));
        expected.addAll(AppHost.points("category_id = 2"));
        expected.addAll(AppHost.points("category_id = 3"));
        assertEquals(expected, AppHost.markers(mapView));
        assertEquals(station, mapView.getMapCenter().getLatitudeE6() + "," + mapView.getMapCenter().getLongitudeE6());
        // The map centres on the station at zoom level 18.
        assertEquals(18, mapView.getZoomLevel());
    }
}
