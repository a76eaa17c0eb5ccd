package com.telsanex.jankun.category;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.telsanex.jankun.R;
import com.telsanex.jankun.main.MainActivity;
import com.telsanex.jankun.main.category.CategoryActivity;
import com.telsanex.jankun.main.coordinator.CoordinatorActivity;
import com.telsanex.jankun.scene.MainTabs;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.robolectric.annotation.Config;

/** The categories and devices (gateway) tabs, shown once MainActivity.setTabStrings names them. */
@Config(qualifiers = "w360dp-h1000dp")
public class CategoryTabsTest extends MainTabs {

    private static ListView list(Activity tab, int title) {
        assertEquals(tab.getString(title), ((TextView) tab.findViewById(R.id.title)).getText().toString());
        return (ListView) tab.findViewById(R.id.content).findViewById(R.id.listView);
    }

    @Test
    public void categoriesCountTheDevicesOnOverTheDevicesOfTheirClass() {
        CategoryActivity tab = openTab(MainActivity.CATEGORIES, CategoryActivity.class);
        // each device in its class: the ceiling light and the water heater are on, the curtain is closed
        assertEquals(Arrays.asList("Lights 1/2", "Power 1/2", "Curtains 0/1", "Music 0/1", "Environment 0/2",
                "Remote controls 0/2", "Security 0/1", "Cameras 0/0"), rows(list(tab, R.string.category)));
    }

    @Test
    public void gatewayListShowsTheHomesGatewayWithItsLogo() {
        CoordinatorActivity tab = openTab(MainActivity.DEVICES, CoordinatorActivity.class);
        ListView gateways = list(tab, R.string.device);
        // prefix and name joined as the adapter writes them
        assertEquals(Collections.singletonList("TNXHome gateway"), rows(gateways));
        assertEquals(View.VISIBLE, gateways.getChildAt(gateways.getHeaderViewsCount()).findViewById(R.id.logo).getVisibility());
    }
}
