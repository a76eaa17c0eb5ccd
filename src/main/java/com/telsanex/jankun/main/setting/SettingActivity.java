package com.telsanex.jankun.main.setting;

import android.content.Intent;
import android.os.Bundle;

import com.telsanex.jankun.R;
import com.telsanex.jankun.common.ToolbarActivity;

/**
 * Settings tab of MainActivity. Hosts SettingFragment. The fragment starts AccountActivity from
 * this activity, so the result arrives here and is handed on to the fragment.
 */
public class SettingActivity extends ToolbarActivity {
    private SettingFragment mFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_tab);

        init();
    }

    @Override
    public void init() {
        initToolbar();
        setTitle(R.string.setting);
        mFragment = new SettingFragment();
        replaceFragment(mFragment, R.id.content, false);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        mFragment.onActivityResult(requestCode, resultCode, data);
    }
}
