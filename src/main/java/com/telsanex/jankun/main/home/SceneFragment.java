/*
 * Shows the patterns of the overall room in an XListView that has pull-to-refresh and load-more
 * turned off. init reads the rooms from the database through RoomAct. For each room marked
 * overall, it builds a list: the getPatterns(true) group first, then an empty Pattern as a
 * separator, then the getPatterns(false) group. That list goes to SceneAdapter, with the size of
 * the false group as invisibleCount. With 3 true and 2 false patterns, the list holds 6 entries
 * but only 4 rows show: the true group and the separator. The fragment passes itself as the scroll
 * callback.
 */
package com.telsanex.jankun.main.home;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.telsanex.core.act.RoomAct;
import com.telsanex.core.model.Pattern;
import com.telsanex.core.model.Room;
import com.telsanex.jankun.R;
import com.telsanex.jankun.common.BaseFragment;
import com.telsanex.thinkhomeframe.widget.XListView;

import java.util.ArrayList;
import java.util.List;

public class SceneFragment extends BaseFragment implements ScrollListViewInterface {

    private XListView mListView;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return getFragmentView(R.layout.fragment_xlistview, inflater, container);
    }

    @Override
    public void init() {
        mListView = (XListView) rootView.findViewById(R.id.listView);
        mListView.setPullLoadEnable(false);
        mListView.setPullRefreshEnable(false);

        RoomAct rmAct = new RoomAct(activity);
        List<Room> rooms = rmAct.getRoomsFromDB();

        if (rooms != null && rooms.size() > 0) {
            for (Room room : rooms) {
                if (room.isOverall()) {
                    // get all patterns which included in the room
                    List<Pattern> patterns = rmAct.getRoomPatternsFromDB(room.getFRoomNo());
                    List<Pattern> listPatterns = new ArrayList<Pattern>();

                    // The separator and the hidden tail are added only when the false group is
                    // non-empty. Otherwise the patterns are used as returned, and invisibleCount
                    // is 0.
                    if (rmAct.getPatterns(false, patterns).size() > 0) {
                        listPatterns.addAll(rmAct.getPatterns(true, patterns));
                        listPatterns.add(new Pattern());
                        listPatterns.addAll(rmAct.getPatterns(false, patterns));
                    } else {
                        listPatterns = patterns;
                    }
                    // Each overall room sets a new adapter, so with several such rooms the last
                    // one's list is what stays displayed.
                    mListView.setAdapter(new SceneAdapter(activity, listPatterns, rmAct.getPatterns(false, patterns).size(),
                            this));
                }
            }
        }
    }

    private void showAllDevices() {

    }

    private void showNotClosedDevices() {

    }

    private void showScenes() {

    }

    @Override
    public boolean onMenuItemClick(android.view.MenuItem menuItem) {

        int itemId = menuItem.getItemId();

        if (itemId == R.id.action_scan) {

        }

        // Every menu click is reported as handled.
        return true;
    }

    @Override
    public void scrollTo(int itemId) {
        // The item id is used directly as the list position to select.
        mListView.setSelection(itemId);
    }
}
