/*
 * Shows the scenes of every stored room that is marked overall, read only from local storage when
 * the view is set up. Patterns are ordered visible, a blank separator, then invisible, the same
 * way AllDeviceFragment orders devices, and a SceneAdapter displays them. Pull-to-refresh and
 * load-more are both off, so the list changes only when init() runs again.
 */
package com.telsanex.thinkhomeframe.main.home;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.telsanex.core.act.RoomAct;
import com.telsanex.core.model.Pattern;
import com.telsanex.core.model.Room;
import com.telsanex.thinkhomeframe.R;
import com.telsanex.thinkhomeframe.common.BaseFragment;
import com.telsanex.thinkhomeframe.widget.XListView;

import java.util.ArrayList;
import java.util.List;

public class SceneFragment extends BaseFragment implements ScrollListViewInterface{

    private XListView mListView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return getFragmentView(R.layout.fragment_xlistview, inflater, container);
    }

    @Override
    public void init() {


        mListView = (XListView) rootView.findViewById(R.id.listView);
        mListView.setPullLoadEnable(false);
        mListView.setPullRefreshEnable(false);
        RoomAct raction = new RoomAct(activity);

        List<Room> rooms = raction.getRoomsFromDB();
        // A null or empty room list leaves the list view with no adapter.
        if(rooms !=null && rooms.size() >0){

            for(Room r : rooms){

                if(r.isOverall()) {
                    List<Pattern> patterns = raction.getRoomPatternsFromDB(r.getFRoomNo());
                    List<Pattern> listPatterns = new ArrayList<Pattern>();

                    // Without invisible patterns, listPatterns is the stored list itself and has
                    // no separator.
                    if (raction.getPatterns(false, patterns).size() > 0) {
                        listPatterns.addAll(raction.getPatterns(true, patterns));//visible
                        listPatterns.add(new Pattern());//separator
                        listPatterns.addAll(raction.getPatterns(false, patterns));//invisible
                    } else {
                        listPatterns = patterns;
                    }

                    // An adapter is set for each overall room, so if several rooms are overall the
                    // last one in the list is shown.
                    mListView.setAdapter(new SceneAdapter(activity, listPatterns,raction.getPatterns(false, patterns).size(),this));
                }
            }
        }
    }

    private void showAllDevices(){


    }
    private void showScenes(){


    }

    private void showNotClosedDevices(){


    }

    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {

        if (menuItem.getItemId() == R.id.action_scan) {

        }
        // Every menu item is reported as handled.
        return true;
    }

    @Override
    public void scrollTo(int newListPosition) {
        mListView.setSelection(newListPosition);
    }
}
