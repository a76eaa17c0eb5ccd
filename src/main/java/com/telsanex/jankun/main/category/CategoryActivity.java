/*
 * Categories tab: sets the shared tab layout, then init adds the toolbar, titles it with the
 * category string and puts a new CategoryFragment into the content container.
 */
package com.telsanex.jankun.main.category;

import android.os.Bundle;

import com.telsanex.jankun.R;
import com.telsanex.jankun.common.ToolbarActivity;

/**
 * Categories tab of MainActivity. Hosts CategoryFragment.
 */
public class CategoryActivity extends ToolbarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout is set before init so the content container exists when the fragment is
        // placed in it.
        setContentView(R.layout.activity_tab);

        init();
    }

    @Override
    public void init() {
        initToolbar();
        setTitle(R.string.category);
        replaceFragment(new CategoryFragment(), R.id.content, false);
    }
}
