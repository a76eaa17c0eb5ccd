/*
 * Home container: init hides the tab RadioGroup, preselects the device tab and shows
 * AllDeviceFragment in the sub-content area. Its listener swaps among the three child fragments if
 * another tab is checked.
 */
package com.telsanex.jankun.main.home;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import com.telsanex.jankun.R;
import com.telsanex.jankun.common.BaseFragment;
import com.telsanex.jankun.util.ColorUtils;

public class HomeFragment extends BaseFragment {

    public static boolean sNeedUpdate;
    public AllDeviceFragment allDeviceFragment;
    public SceneFragment sceneFragment;
    public SwitchFragment switchFragment;
    private RadioGroup mRadioGroup;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        return getFragmentView(R.layout.fragment_home, inflater, container);
    }

    @Override
    public void init() {

        mRadioGroup = (RadioGroup) rootView.findViewById(R.id.radio_group);
        // The check is set before the listener is attached, so it triggers no replace; the device
        // fragment is placed explicitly below instead.
        mRadioGroup.check(R.id.tv_device);
        mRadioGroup.setVisibility(View.GONE);
        // The child fragments are created once per init and reused on every tab switch.
        allDeviceFragment = new AllDeviceFragment();
        sceneFragment = new SceneFragment();
        switchFragment = new SwitchFragment();
        activity.replaceFragment(allDeviceFragment, R.id.sub_content, false);

        mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int id) {
                if (id == R.id.tv_device) {
                    activity.replaceFragment(allDeviceFragment, R.id.sub_content, false);
                } else if (id == R.id.scene) {
                    activity.replaceFragment(sceneFragment, R.id.sub_content, false);
                } else if (id == R.id.not_closed) {
                    activity.replaceFragment(switchFragment, R.id.sub_content, false);
                }

            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Recolors the tabs on each resume.
        ColorUtils.setRadioColor(activity, mRadioGroup);
    }

    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {
        return false;
    }
}
