/*
 * Base fragment for screens hosted by ToolbarActivity: it inflates its layout once, runs the
 * subclass's init() once, and recolors the host's action bar on each resume.
 */
package com.telsanex.jankun.common;

import android.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.telsanex.jankun.util.ColorUtils;

public abstract class BaseFragment extends Fragment implements Toolbar.OnMenuItemClickListener {

    public abstract void init();

    public View rootView;

    public ToolbarActivity activity;

    /**
     * Call this from onCreateView: later calls return the cached view, and onResume relies on
     * activity being set here. The clickable root keeps touches from reaching views beneath it.
     */
    public View getFragmentView(int layout, LayoutInflater inflater, ViewGroup container) {
        if (rootView == null) {
            activity = (ToolbarActivity) getActivity();
            rootView = inflater.inflate(layout, container, false);
            rootView.setClickable(true);
            setHasOptionsMenu(true);
            init();
        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        ColorUtils.setActionbarBackground(activity);
    }
}
