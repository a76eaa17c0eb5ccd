/*
 * Activity base with a toolbar whose title and action views come from app layouts, helpers for
 * replacing fragments, and a press-back-twice exit. Subclasses call initToolbar after setting a
 * layout that contains the toolbar and title ids. On each resume the stored toolbar colors are
 * applied again, and when the activity is embedded in MainActivity the parent's tab callback runs
 * for the current tab.
 */
package com.telsanex.thinkhomeframe.common;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.telsanex.thinkhomeframe.R;
import com.telsanex.jankun.main.MainActivity;
import com.telsanex.thinkhomeframe.util.ColorUtils;
import com.telsanex.thinkhomeframe.widget.HelveticaButton;
import com.telsanex.thinkhomeframe.widget.HelveticaTextView;

public abstract class ToolbarActivity extends BaseActivity{
    /**
     * Zero makes the first back press always show the toast, since the current time minus 0 is
     * over 2000 ms.
     */
    private long mLastBackPressTime = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Assigns the inherited toolbar field; until this runs, onResume skips the recoloring.
     */
    public void initToolbar(){
        toolbar = (Toolbar)findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
    }

    public void replaceFragment(Fragment fragment, int layout, boolean isAddToBackStack) {
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        ft.replace(layout, fragment);
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        if (isAddToBackStack)
            ft.addToBackStack(null);
        ft.commit();
    }

    public void replaceFragment(Fragment fragment, int layout, Bundle bundle, boolean isAddToBackStack) {
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        // setArguments has to run before the fragment is added, so it comes before replace.
        fragment.setArguments(bundle);
        ft.replace(layout, fragment);
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        if (isAddToBackStack)
            ft.addToBackStack(null);
        ft.commit();
    }

    @Override
    public void setTitle(int resId){
        // Writes to the layout's own title TextView, since initToolbar turns off the action bar's
        // title.
        TextView title = (TextView)findViewById(R.id.title);
        title.setText(resId);
    }


    public void setRightText(MenuItem menuItem, int resId, View.OnClickListener listener){
        menuItem.setActionView(R.layout.btn_toolbar_right);
        HelveticaButton rightText = (HelveticaButton)menuItem.getActionView().findViewById(R.id.btn_right);
        rightText.setText(resId);
        rightText.setOnClickListener(listener);
    }


    @Override
    public void onBackPressed() {
        if (getFragmentManager().getBackStackEntryCount() > 0)
            getFragmentManager().popBackStack();
        else {
            // Example: a press at time t shows the exit toast and records t; another press at
            // t+1500 ms goes to the base class, which leaves the activity once the back stack is
            // empty; a press at t+2500 ms shows the toast again.
            if(System.currentTimeMillis()-mLastBackPressTime>2000) {
                Toast.makeText(this, R.string.exit_app, Toast.LENGTH_SHORT).show();
                mLastBackPressTime = System.currentTimeMillis();
            }
            else
                super.onBackPressed();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        if(toolbar != null) {
            ColorUtils.setActionbarBackground(this);
            // Requires a HelveticaTextView with id title inside the toolbar.
            HelveticaTextView title = (HelveticaTextView)toolbar.findViewById(R.id.title);
            title.setTextColor(ColorUtils.getActionbarTextColor(this));
        }

        // getParent is non-null only for an activity embedded in another one, here a tab of
        // MainActivity.
        if(getParent() instanceof MainActivity)
            ((MainActivity)getParent()).onTabChangedListener(((MainActivity)getParent()).tabHost.getCurrentTabTag());
    }



    @Override
    public abstract void init();

}
