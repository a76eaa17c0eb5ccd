/*
 * Adds toolbar handling to BaseActivity. Subclasses call initToolbar() after setContentView, swap
 * fragments into a container with replaceFragment, and set the custom title and a text action
 * button. Back pops fragments first, then needs a second press within two seconds to leave. Each
 * resume re-applies the toolbar colors and reports the current tab to a MainActivity parent.
 */
package com.telsanex.jankun.common;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.telsanex.jankun.R;
import com.telsanex.jankun.main.MainActivity;
import com.telsanex.jankun.util.ColorUtils;
import com.telsanex.thinkhomeframe.widget.HelveticaButton;
import com.telsanex.thinkhomeframe.widget.HelveticaTextView;

public abstract class ToolbarActivity extends BaseActivity {

    @Override
    public abstract void init();

    private long mLastBackPressTime = 0L;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Needs R.id.toolbar in the current layout; the built-in title is hidden because setTitle
     * writes into the toolbar's own R.id.title view.
     */
    public void initToolbar() {
        toolbar = (Toolbar)findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
    }

    /**
     * The null back-stack name means onBackPressed pops these entries one at a time.
     */
    public void replaceFragment(Fragment fragment, int fragmentLayout, boolean addToBackStack) {
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.replace(fragmentLayout, fragment);
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        if (addToBackStack) {
            transaction.addToBackStack(null);
        }
        transaction.commit();
    }

    /**
     * Arguments are attached before commit, so the fragment can read them when it is created.
     */
    public void replaceFragment(Fragment fragment, int fragmentLayout, Bundle bundle, boolean addToBackStack) {
        FragmentTransaction transaction = getFragmentManager().beginTransaction();

        fragment.setArguments(bundle);

        transaction.replace(fragmentLayout, fragment);
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        if (addToBackStack) {
            transaction.addToBackStack(null);
        }
        transaction.commit();
    }

    @Override
    public void setTitle(int id) {
        TextView title = (TextView)findViewById(R.id.title);
        title.setText(id);
    }

    /**
     * Swaps the item's action view for the btn_toolbar_right layout, so clicks reach the listener
     * on its button rather than onOptionsItemSelected.
     */
    public void setRightText(MenuItem item, int resId, View.OnClickListener listener) {
        item.setActionView(R.layout.btn_toolbar_right);
        HelveticaButton textView = (HelveticaButton)item.getActionView().findViewById(R.id.btn_right);
        textView.setText(resId);
        textView.setOnClickListener(listener);
    }

    @Override
    public void onBackPressed() {
        if (getFragmentManager().getBackStackEntryCount() > 0) {
            getFragmentManager().popBackStack();
        } else {
            // Example: with the last press recorded at 10000 ms, a press at 13000 (3000 > 2000)
            // shows the exit hint and records 13000, and a press at 14500 (1500) exits. The field
            // starts at 0, so the first press always shows the hint.
            if (System.currentTimeMillis() - mLastBackPressTime > 2000) {
                Toast.makeText(this, R.string.exit_app, Toast.LENGTH_SHORT).show();
                mLastBackPressTime = System.currentTimeMillis();
            } else {
                super.onBackPressed();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // toolbar stays null until initToolbar has run, so activities without one skip the
        // recoloring.
        if (toolbar != null) {
            ColorUtils.setActionbarBackground(this);

            HelveticaTextView title = (HelveticaTextView) toolbar.findViewById(R.id.title);
            title.setTextColor(ColorUtils.getActionbarTextColor(this));
        }
        // When hosted inside MainActivity as a child activity, re-reports the current tab tag so
        // the parent can refresh for it.
        if (getParent() instanceof MainActivity) {
            ((MainActivity) getParent()).onTabChangedListener(((MainActivity) getParent()).tabHost.getCurrentTabTag());
        }
    }
}
