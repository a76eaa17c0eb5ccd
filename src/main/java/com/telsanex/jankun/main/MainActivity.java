/*
 * Runs a bottom tab bar inside an ActivityGroup, where each tab's content is a child activity
 * started through the group's local activity manager. initTabHost builds one tab for each id in
 * the static sTabStrings array (home, rooms and settings by default). It keeps each tab's
 * indicator view in an insertion-ordered map keyed by tab id. The start tab index is read from
 * shared preferences and selected, and its indicator is styled right away. After that, every tab
 * change restyles all indicators so that only the current one has the tinted icon and tab color.
 * setTabStrings affects an instance only if it is called before that instance's onCreate, because
 * the array is read only while the tabs are being built.
 */
package com.telsanex.jankun.main;

import android.app.ActivityGroup;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;

import com.telsanex.jankun.R;
import com.telsanex.jankun.main.category.CategoryActivity;
import com.telsanex.jankun.main.coordinator.CoordinatorActivity;
import com.telsanex.jankun.main.home.HomeActivity;
import com.telsanex.jankun.main.room.RoomActivity;
import com.telsanex.jankun.main.setting.SettingActivity;
import com.telsanex.jankun.util.ColorUtils;
import com.telsanex.thinkhomeframe.util.ImageUtils;
import com.telsanex.thinkhomeframe.util.SharedPreferenceUtils;
import com.telsanex.thinkhomeframe.widget.HelveticaTextView;

import java.util.LinkedHashMap;
import java.util.Map;

public class MainActivity extends ActivityGroup {
    public static final String HOME = "home";
    public static final String ROOMS = "rooms";
    public static final String CATEGORIES = "categories";
    public static final String DEVICES = "devices";
    public static final String SETTINGS = "settings";

    /**
     * Kept as hex strings and parsed with Color.parseColor each time they are used.
     */
    private String mTabUnselectedColor = "#999999";
    private String mTabBackgroundColor = "#f9f9f9";
    private LayoutInflater mInflater;

    /**
     * LinkedHashMap keeps insertion order, so the key at index i is the id of TabHost tab i.
     * initTabHost relies on this to turn the stored start position into a tab id.
     */
    private Map<String, View> mTabs = new LinkedHashMap<String, View>();
    public TabHost tabHost;
    private int mInitTabPosition;

    /**
     * Static, so it is shared by every instance and replaced as a whole by setTabStrings.
     */
    public static String[] sTabStrings = {HOME, ROOMS, SETTINGS};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        init();
    }

    private void init() {
        initTabHost();
    }

    private void initTabHost() {
        mInflater = LayoutInflater.from(this);
        tabHost = (TabHost) findViewById(android.R.id.tabhost);
        // TabHost needs setup with a LocalActivityManager before it can show tabs whose content is
        // an Intent, and every tab added below is one.
        tabHost.setup(getLocalActivityManager());
        tabHost.getTabWidget().setBackgroundColor(Color.parseColor(mTabBackgroundColor));
        addTabs();

        // The key comes from getHomePageValue and the value defaults to 0. The same read is done
        // again at 65 and assigned directly, so both paths end with the same position.
        setInitItem(SharedPreferenceUtils.getSharedPreferenceInt
                (this, SharedPreferenceUtils.GENERAL, SharedPreferenceUtils.getHomePageValue(this), 0));

        mInitTabPosition = SharedPreferenceUtils.getSharedPreferenceInt
                (this, SharedPreferenceUtils.GENERAL, SharedPreferenceUtils.getHomePageValue(this), 0);
        // The change listener is only attached at 71, so this selection does not trigger styling;
        // it is applied by hand at 69.
        tabHost.setCurrentTab(mInitTabPosition);
        // Keys come out in insertion order. With the default tabs, a stored position of 2 maps to
        // "settings". The position must be below the tab count, or keys[mInitTabPosition] throws.
        Object[] keys = mTabs.keySet().toArray();
        onTabChangedListener((String) keys[mInitTabPosition]);

        tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
            @Override
            public void onTabChanged(String tabId) {
                onTabChangedListener(tabId);
            }
        });
    }

    /**
     * Walks every tab, not just the old and new ones. The match gets its "_on" icon tinted with
     * the tab color, and the rest get their label, gray text and plain icon back. Keys that match
     * no case are left as they are.
     */
    public void onTabChangedListener(String tabId) {
        for (String key : mTabs.keySet()) {
            View view = mTabs.get(key);
            switch (key) {
                case HOME:
                    if (key.equals(tabId)) {
                        setSelectedTab(view, R.drawable.icon_home_on);
                    } else {
                        initTabView(view, R.string.all, R.drawable.icon_home);
                    }
                    break;
                case ROOMS:
                    if (key.equals(tabId)) {
                        setSelectedTab(view, R.drawable.icon_fj_on);
                    } else {
                        initTabView(view, R.string.room, R.drawable.icon_fj);
                    }
                    break;
                case CATEGORIES:
                    if (key.equals(tabId)) {
                        setSelectedTab(view, R.drawable.icon_sb_on);
                    } else {
                        initTabView(view, R.string.category, R.drawable.icon_sb);
                    }
                    break;
                case DEVICES:
                    if (key.equals(tabId)) {
                        setSelectedTab(view, R.drawable.icon_kzq_on);
                    } else {
                        initTabView(view, R.string.device, R.drawable.icon_kzq);
                    }
                    break;
                case SETTINGS:
                    if (key.equals(tabId)) {
                        setSelectedTab(view, R.drawable.icon_sz_on);
                    } else {
                        initTabView(view, R.string.setting, R.drawable.icon_sz);
                    }
                    break;
            }

        }
    }

    /**
     * Inflates a fresh indicator view and picks its label, icon and child activity from the id.
     * The id also becomes the tab spec tag, which TabHost passes back to onTabChanged.
     */
    public void addTab(String tabStr) {
        Intent intent = null;
        View view = mInflater.inflate(R.layout.item_tab, null);
        switch (tabStr) {
            case HOME:
                initTabView(view, R.string.all, R.drawable.icon_home);
                intent = new Intent(this, HomeActivity.class);
                break;
            case ROOMS:
                initTabView(view, R.string.room, R.drawable.icon_fj);
                intent = new Intent(this, RoomActivity.class);
                break;
            case CATEGORIES:
                initTabView(view, R.string.category, R.drawable.icon_sb);
                intent = new Intent(this, CategoryActivity.class);
                break;
            case DEVICES:
                initTabView(view, R.string.device, R.drawable.icon_kzq);
                intent = new Intent(this, CoordinatorActivity.class);
                break;
            case SETTINGS:
                initTabView(view, R.string.setting, R.drawable.icon_sz);
                intent = new Intent(this, SettingActivity.class);
                break;
        }

        tabHost.addTab(tabHost.newTabSpec(tabStr)
                .setIndicator(view)
                .setContent(intent));
        // Stored under the same id, so onTabChangedListener can find this indicator by the tag it
        // receives.
        mTabs.put(tabStr, view);
    }

    /**
     * Unselected look: sets the label, the gray text color and the plain icon.
     */
    private void initTabView(View view, int textResourceId, int imageResourceId) {
        HelveticaTextView textView = (HelveticaTextView) view.findViewById(R.id.tab_text);
        ImageView imageView = (ImageView) view.findViewById(R.id.tab_image);
        textView.setText(textResourceId);
        textView.setTextColor(Color.parseColor(mTabUnselectedColor));
        imageView.setImageResource(imageResourceId);
    }

    /**
     * The label is not set here and keeps whatever initTabView last wrote.
     */
    private void setSelectedTab(View view, int imageResourceId) {
        HelveticaTextView textView = (HelveticaTextView) view.findViewById(R.id.tab_text);
        ImageView imageView = (ImageView) view.findViewById(R.id.tab_image);
        textView.setTextColor(ColorUtils.getTabColor(this));
        // This resource is replaced at 170 by a recolored bitmap of the same drawable.
        imageView.setImageResource(imageResourceId);

        // The tab color is split into its red, green and blue channels for ImageUtils.changeColor,
        // which also receives 128 and the context.
        int color = ColorUtils.getTabColor(this);
        imageView.setImageBitmap(ImageUtils.changeColor(imageResourceId, Color.red(color),
                Color.green(color), Color.blue(color), 128, this));
    }

    public void addTabs() {
        for (String tabStr : sTabStrings) {
            addTab(tabStr);
        }
    }

    /**
     * Only tabs built after this call change, since addTabs reads the array once, during
     * initTabHost.
     */
    public static void setTabStrings(String[] tabStrings) {
        sTabStrings = tabStrings;
    }

    /**
     * Only stores the position. initTabHost reassigns mInitTabPosition from preferences right
     * after calling this.
     */
    public void setInitItem(int item) {
        mInitTabPosition = item;
    }
}
