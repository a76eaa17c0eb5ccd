/*
 * Hosts the home tab and swaps one of three child fragments into R.id.sub_content. The children
 * are created once in init() and reused each time the selection changes. The radio group that
 * drives the switch is hidden, so the device list chosen in init() stays in place unless the
 * checked item is changed in code.
 */
package com.telsanex.thinkhomeframe.main.home;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import com.telsanex.thinkhomeframe.R;
import com.telsanex.thinkhomeframe.common.BaseFragment;
import com.telsanex.thinkhomeframe.util.ColorUtils;

public class HomeFragment extends BaseFragment{

    private RadioGroup mRadioGroup;

    /**
     * Static flag shared across the app; AllDeviceFragment.onResume clears it.
     */
    public static boolean sNeedUpdate = false;

    public AllDeviceFragment allDeviceFragment;
    public SceneFragment sceneFragment;
    public SwitchFragment switchFragment;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return getFragmentView(R.layout.fragment_home, inflater, container);
    }

    @Override
    public void init() {

        mRadioGroup = (RadioGroup) rootView.findViewById(R.id.radio_group);
        // Checking the device option before the listener is attached does not trigger a switch, so
        // the device fragment is put in place explicitly two lines below.
        mRadioGroup.check(R.id.tv_device);
        mRadioGroup.setVisibility(View.GONE);
        allDeviceFragment = new AllDeviceFragment();
        sceneFragment = new SceneFragment();
        switchFragment = new SwitchFragment();
        // The false argument is passed the same way for every child swap.
        activity.replaceFragment(allDeviceFragment, R.id.sub_content, false);
        mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if(checkedId==R.id.tv_device){
                    activity.replaceFragment(allDeviceFragment, R.id.sub_content, false);
                }else if(checkedId == R.id.scene){
                    activity.replaceFragment(sceneFragment, R.id.sub_content, false);
                }else if(checkedId == R.id.not_closed){
                    activity.replaceFragment(switchFragment, R.id.sub_content, false);
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();

        // Recolors the radio group on each resume, so the colors can change while the fragment is
        // in the background.
        ColorUtils.setRadioColor(activity,mRadioGroup);
    }

    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {
        return false;
    }
}
