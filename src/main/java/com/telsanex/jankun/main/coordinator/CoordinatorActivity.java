/*
 * Devices tab: after setting the shared tab layout it runs init, which sets up the toolbar, titles
 * it with the device string and places a new CoordinatorFragment in the content container.
 */
package com.telsanex.jankun.main.coordinator;

import android.os.Bundle;

import com.telsanex.jankun.R;
import com.telsanex.jankun.common.ToolbarActivity;

/**
 * Devices tab of MainActivity. Hosts CoordinatorFragment, the gateway list.
 */
public class CoordinatorActivity extends ToolbarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_tab);

        init();
    }

    @Override
    public void init() {
        initToolbar();
        setTitle(R.string.device);
        replaceFragment(new CoordinatorFragment(), R.id.content, false);
    }
}
