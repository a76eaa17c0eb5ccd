/*
 * Base fragment for ToolbarActivity hosts that inflates its layout once and reuses it.
 */
package com.telsanex.thinkhomeframe.common;

import android.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.telsanex.thinkhomeframe.util.ColorUtils;

public abstract class BaseFragment extends Fragment implements Toolbar.OnMenuItemClickListener{

    public View rootView;
    public ToolbarActivity activity;

    /**
     * Caches rootView, so init runs only on the first call and later calls return the same view;
     * the clickable root consumes touches so they don't reach views underneath.
     */
    public View getFragmentView(int resource, LayoutInflater inflater, ViewGroup container) {
        if (rootView == null) {
            activity = (ToolbarActivity) getActivity();
            rootView = inflater.inflate(resource, container, false);
            rootView.setClickable(true);
            setHasOptionsMenu(true);
            init();
        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // activity is set only in getFragmentView, which must run before this.
        ColorUtils.setActionbarBackground(activity);
    }

    public abstract void init();
}
