/*
 * Drives the rooms tab's screens through taps, swipes and picker dialogs, then reads the outcome
 * back from the server after a fresh login. Most tests begin with openRooms, which builds
 * MainActivity and starts RoomActivity from the intent its rooms tab holds. Screens that
 * RoomActivity starts for a result are started by hand from the recorded intent, and returnResult
 * hands their result code and data back to the caller. The fields rooms and addRequest carry the
 * screen under test and a pending add request between a test and its helpers. shown and row find
 * views by their visible text, so they only see rows that are laid out and shown.
 */
package com.telsanex.jankun.room;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.daimajia.swipe.SwipeLayout;
import com.telsanex.core.act.DeviceAct;
import com.telsanex.core.act.RoomAct;
import com.telsanex.core.act.UserAct;
import com.telsanex.core.model.Device;
import com.telsanex.core.model.Room;
import com.telsanex.core.model.User;
import com.telsanex.jankun.AppTest;
import com.telsanex.jankun.R;
import com.telsanex.jankun.main.MainActivity;
import com.telsanex.jankun.main.home.DeviceAdapter;
import com.telsanex.jankun.main.room.AddRoomActivity;
import com.telsanex.jankun.main.room.AddRoomDeviceActivity;
import com.telsanex.jankun.main.room.EditRoomActivity;
import com.telsanex.jankun.main.room.RoomActivity;
import com.telsanex.jankun.main.room.RoomDeviceListFragment;
import com.telsanex.jankun.main.room.RoomTypeActivity;
import com.telsanex.thinkhomeframe.widget.SlideBar;
import com.telsanex.thinkhomeframe.widget.StickyHeadersXListView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The rooms tab's jobs, each from its screen, against the cloud stand-in. */
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class RoomScreensTest extends AppTest {
    /**
     * Set by openRooms; row and deleteRow search it, so they need openRooms to have run first.
     */
    private RoomActivity rooms;
    /**
     * Set only by startAddRoom, and read when the add screen's result goes back to the rooms list.
     */
    private IntentForResult addRequest;

    /**
     * The short 240dp screen keeps the list from showing every floor at once, so the letter bar
     * has to scroll it.
     */
    @Test
    @Config(qualifiers = "w360dp-h240dp-xhdpi")
    public void listShowsRoomsUnderFloorHeadersWithTheLetterBar() {
        openRooms();
        // Each room row and each floor header shows a count pair in tv_count.
        assertEquals("6/6", ((TextView) row("Living room").findViewById(R.id.tv_count)).getText().toString());
        // shown returns the header's text view; its parent is the header layout that also holds
        // tv_count.
        assertEquals("6/6", ((TextView) ((View) shown(rooms, "1F").getParent()).findViewById(R.id.tv_count)).getText().toString());
        SlideBar bar = (SlideBar) rooms.findViewById(R.id.slideBar);
        // The bar holds one letter per listed floor, in order; a favourite room adds a star ahead
        // of them, as addRoomWithNameFloorAndType shows.
        assertEquals(Arrays.asList("1", "2"), bar.getLetters());

        // The letter 2 at the bar's foot brings the second floor up under its pinned header.
        TextView letter = (TextView) rooms.findViewById(R.id.float_letter);
        // The touch lands 5 px above the bar's bottom edge, inside the last letter's slot, which
        // is 2.
        touch(bar, MotionEvent.ACTION_DOWN, 10, bar.getHeight() - 5);
        assertEquals("2", letter.getText().toString());
        assertEquals(View.VISIBLE, letter.getVisibility());
        touch(bar, MotionEvent.ACTION_UP, 10, bar.getHeight() - 5);
        // The floating letter is hidden by work posted to the main looper; 100 ms of idle time
        // runs it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(View.GONE, letter.getVisibility());
        ViewGroup list = (ViewGroup) rooms.findViewById(R.id.listView);
        // With floor 2 brought to the top of the short list, it holds two child views, the second
        // of them the pinned header.
        assertEquals(2, list.getChildCount());
        View pinned = list.getChildAt(1);
        assertEquals("2F", ((TextView) pinned.findViewById(R.id.tv_floor)).getText().toString());
        assertEquals("4/4", ((TextView) pinned.findViewById(R.id.tv_count)).getText().toString());

        // The pinned header opens a device list for the floor.
        pinned.performClick();
        // The header click swaps a RoomDeviceListFragment into R.id.content; waitFor polls until
        // that transaction has run.
        waitFor(() -> rooms.getFragmentManager().findFragmentById(R.id.content) instanceof RoomDeviceListFragment);
        View devices = rooms.getFragmentManager().findFragmentById(R.id.content).getView().findViewById(R.id.listView);
        // The device list fills only after its devices load, so it is read once its adapter is
        // non-empty.
        waitFor(() -> ((ListView) devices).getAdapter().getCount() > 0);
        // Only the devices of the second floor's rooms, as its header counts them.
        List<String> roomsShown = new ArrayList<>();
        // The ListView wraps its adapter for header and footer views; the DeviceAdapter inside
        // holds the device models.
        for (Device device : ((DeviceAdapter) ((HeaderViewListAdapter) ((ListView) devices).getAdapter()).getWrappedAdapter()).getDevices()) {
            roomsShown.add(device.getFRoomNo());
        }
        // 4 matches the 4/4 on the 2F header, and the devices come from exactly two room numbers.
        assertEquals(4, roomsShown.size());
        assertEquals(new HashSet<>(Arrays.asList("room-bed", "room-bath")), new HashSet<>(roomsShown));
    }

    @Test
    public void addRoomWithNameFloorAndType() {
        AddRoomActivity add = startAddRoom();
        add.findViewById(R.id.icon_layout).performClick();
        // Picking Study in the type picker also fills the name field, as the next assert checks.
        pick("Study");
        assertEquals("Study", ((TextView) add.findViewById(R.id.tv_name_value)).getText().toString());
        add.findViewById(R.id.floor_layout).performClick();
        pick("3F");
        // The checkbox marks the new room a favourite, which isFavorite reads back below.
        add.findViewById(R.id.checkbox).performClick();
        add.findViewById(R.id.btn_right).performClick();
        // The screen finishes once the save is done, so waiting for isFinishing puts the result
        // hand-back after it.
        waitFor(add::isFinishing);
        returnResult(add, rooms, addRequest);
        // The favourite adds a Favourites section beside the new 3F header, and the bar gains a
        // star before the floor digits.
        waitFor(() -> shown(rooms, "3F") != null && shown(rooms, "Favourites") != null);
        assertEquals(Arrays.asList("★", "1", "2", "3"), ((SlideBar) rooms.findViewById(R.id.slideBar)).getLetters());

        Room study = cloudRoom("Study");
        // The floor is stored as the digit alone: picking 3F gives "3".
        assertEquals("3", study.getFFloor());
        assertEquals("007", study.getFIdentifyIcon());
        assertTrue(study.isFavorite());
    }

    /**
     * Native graphics keep the cropped bitmap's pixels, so middleColour can read red back from the
     * row's image.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void editRoomNameTypePictureAndFloor() {
        openRooms();
        // Dragging from x 600 to 50 pulls the row left and shows its right-hand actions;
        // tv_right_2 opens the type screen for this room.
        swipe(row("Bedroom"), 600, 50);
        row("Bedroom").findViewById(R.id.tv_right_2).performClick();
        // Robolectric records the start instead of launching it, so the test starts
        // RoomTypeActivity itself from the recorded intent.
        IntentForResult typeRequest = shadowOf(rooms).getNextStartedActivityForResult();
        RoomTypeActivity type = start(RoomTypeActivity.class, typeRequest.intent);
        ListView types = (ListView) type.findViewById(R.id.listView);
        View study = (View) shown(type, "Study").getParent();
        // performItemClick needs the row's adapter position, taken here from the row view that
        // holds the Study text.
        types.performItemClick(study, types.getPositionForView(study), 0);
        IntentForResult editRequest = shadowOf(type).getNextStartedActivityForResult();
        EditRoomActivity edit = start(EditRoomActivity.class, editRequest.intent);
        ((EditText) edit.findViewById(R.id.tv_name)).setText("Library");
        edit.findViewById(R.id.img_photo).performClick();
        // Item 0 of the photo dialog starts a gallery pick, answered next.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        IntentForResult gallery = shadowOf(edit).getNextStartedActivityForResult();
        // The gallery reply carries a content URI; the screen then asks for a crop of it.
        shadowOf(edit).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/1")));
        IntentForResult crop = shadowOf(edit).getNextStartedActivityForResult();
        Bitmap photo = Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.RED);
        // The crop reply is a 32x32 red bitmap in the "data" extra, the key the edit screen reads.
        shadowOf(edit).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("data", photo));
        edit.findViewById(R.id.right_text).performClick();
        waitFor(edit::isFinishing);
        // Results go back in reverse order: edit to the type screen, then, once back closes the
        // type screen, type to the rooms list.
        returnResult(edit, type, editRequest);
        type.onBackPressed();
        returnResult(type, rooms, typeRequest);
        waitFor(() -> shown(rooms, "Library") != null);
        // The row image loads after the row text, so the test waits for its centre pixel to turn
        // red.
        waitFor(() -> middleColour(row("Library").findViewById(R.id.left_image)) == Color.RED);

        swipe(row("Library"), 600, 50);
        // tv_right_3 opens the floor picker for this row.
        row("Library").findViewById(R.id.tv_right_3).performClick();
        pick("3F");
        waitFor(() -> shown(rooms, "3F") != null);

        Room library = cloudRoom("Library");
        assertEquals("007", library.getFIdentifyIcon());
        assertEquals("3", library.getFFloor());
        // The photo counts as a custom image, stored under a file name ending in _room_image.jpg.
        assertTrue(library.isCustomImage());
        assertTrue(library.getFImage().endsWith("_room_image.jpg"));
    }

    @Test
    public void roomDeviceListAndAddDevicesToIt() {
        openRooms();
        // item_layout is the row's front surface; tapping it opens the room's device list in the
        // same activity.
        row("Bedroom").findViewById(R.id.item_layout).performClick();
        waitFor(() -> shown(rooms, "Air conditioner") != null);
        // Ceiling light belongs to another room, so the bedroom's list leaves it out.
        assertNull(shown(rooms, "Ceiling light"));
        shadowOf(rooms).clickMenuItem(R.id.action_add);
        IntentForResult request = shadowOf(rooms).getNextStartedActivityForResult();
        AddRoomDeviceActivity add = start(AddRoomDeviceActivity.class, request.intent);
        // the devices of the whole-house room (default type 001) are free; another room's are not
        assertNull(shown(add, "Ceiling light"));
        // Tapping Garage door selects it; btn_right saves the selection.
        shown(add, "Garage door").performClick();
        add.findViewById(R.id.btn_right).performClick();
        waitFor(add::isFinishing);
        returnResult(add, rooms, request);
        waitFor(() -> shown(rooms, "Garage door") != null);

        logIn();
        // After a fresh login, dev-rf carries the bedroom's room number.
        assertEquals("room-bed", new DeviceAct(context).getDeviceFromDB("dev-rf").getFRoomNo());
    }

    @Test
    public void swipeTurnsARoomsDevicesOffAndDeletesARoom() {
        // The room to delete is a favourite, so it is listed twice.
        logIn();
        // The favourite flag is set on the server copy before the list loads, so the room appears
        // both under Favourites and under its floor.
        Room bath = new RoomAct(context).getRoomFromDB("room-bath");
        bath.setFavorite(true);
        User user = new UserAct(context).getUser();
        assertEquals(1, new RoomAct(context).updateRoomFromServer(user.getFUserAccount(), user.getFPassword(), bath));
        openRooms();
        StickyHeadersXListView list = (StickyHeadersXListView) rooms.findViewById(R.id.listView);
        // The current adapter is kept to tell the reload apart, since a reload installs a new
        // adapter object.
        Object listed = list.getAdapter();
        // A rightward drag, 50 to 600, shows the row's left-hand action, which turns the room's
        // devices off.
        swipe(row("Living room"), 50, 600);
        // The toast comes with a reload of the list: the next swipe waits for the reloaded rows.
        waitFor(() -> "All devices in the room were turned off".equals(ShadowToast.getTextOfLatestToast()) && list.getAdapter() != listed);
        // With Bathroom listed twice, deleteRow acts on the first match shown.
        deleteRow("Bathroom");
        waitFor(() -> shown(rooms, "Bathroom") == null);

        logIn();
        for (Device device : new RoomAct(context).getRoomDevicesFromDB("room-living")) {
            // The device name is the assert message, so a failure names the device still in
            // another state than "0".
            assertEquals(device.getFName(), "0", device.getFState());
        }
        assertNull(new RoomAct(context).getRoomFromDB("room-bath"));
        // The deleted room's device stays, now under room-all.
        assertEquals("room-all", new DeviceAct(context).getDeviceFromDB("dev-heater").getFRoomNo());
    }

    @Test
    public void anEmptyNameShowsItsMessage() {
        AddRoomActivity add = startAddRoom();
        ((EditText) add.findViewById(R.id.tv_name_value)).setText("");
        add.findViewById(R.id.btn_right).performClick();
        assertEquals(add.getString(R.string.ERROR_CODE_202), alertMessage());
        // The empty name is refused before any save, so the screen stays open.
        assertTrue(!add.isFinishing());

        // The edit screen takes its room from the "room" extra, so it can start without the type
        // screen.
        Intent intent = new Intent(context, EditRoomActivity.class).putExtra("room", new RoomAct(context).getRoomFromDB("room-bed"));
        EditRoomActivity edit = start(EditRoomActivity.class, intent);
        ((EditText) edit.findViewById(R.id.tv_name)).setText(" ");
        edit.findViewById(R.id.right_text).performClick();
        // A name of one space counts as empty on the edit screen, and its message differs from the
        // add screen's.
        assertEquals(edit.getString(R.string.empty_name), alertMessage());
        assertTrue(!edit.isFinishing());

        logIn();
        // Neither refused save reached the server: four rooms and the old Bedroom name remain.
        assertEquals(4, new RoomAct(context).getRoomsFromDB().size());
        assertEquals("Bedroom", new RoomAct(context).getRoomFromDB("room-bed").getFName());
    }

    @Test
    public void aRefusedDeleteKeepsTheRow() {
        openRooms();
        // Another phone deletes the room first: the stand-in refuses the second delete.
        User user = new UserAct(context).getUser();
        // The room is deleted on the server behind the list, so the list still shows Bathroom when
        // the swipe delete runs.
        assertEquals(1, new RoomAct(context).delRoomFromServer(user.getFUserAccount(), user.getFPassword(), "room-bath"));
        deleteRow("Bathroom");
        assertEquals(rooms.getString(R.string.ERROR_CODE_202), alertMessage());
        assertNotNull(shown(rooms, "Bathroom"));
    }

    /** Logs in and starts the rooms tab with the intent MainActivity gives it. */
    private void openRooms() {
        logIn();
        // setup() runs create, start and resume, so the tab specs exist before their intents are
        // read.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        rooms = start(RoomActivity.class, shadowOf(shadowOf(main.tabHost).getSpecByTag(MainActivity.ROOMS)).getContentAsIntent());
        // Living room showing marks the room list as loaded.
        waitFor(() -> shown(rooms, "Living room") != null);
    }

    private AddRoomActivity startAddRoom() {
        openRooms();
        shadowOf(rooms).clickMenuItem(R.id.action_add);
        // The recorded request is kept so the add screen's result can be returned to the rooms
        // list later.
        addRequest = shadowOf(rooms).getNextStartedActivityForResult();
        return start(AddRoomActivity.class, addRequest.intent);
    }

    /** Hands a finished screen's result to the screen that started it. */
    private static void returnResult(Activity done, Activity caller, IntentForResult request) {
        // receiveResult calls the caller's onActivityResult with the finished screen's result code
        // and data, matched to the request by its intent.
        shadowOf(caller).receiveResult(request.intent, shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
    }

    /** Swipes the row left, taps "More" and then "Delete". */
    private void deleteRow(String name) {
        swipe(row(name), 600, 50);
        row(name).findViewById(R.id.tv_right_1).performClick();
        // Item index 4 of the More dialog is the Delete entry.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(4);
    }

    /** Turns the open picker dialog's wheel to the value, as a finger does, and presses OK. */
    private static void pick(String value) {
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        NumberPicker picker = (NumberPicker) dialog.findViewById(R.id.number_picker);
        int old = picker.getValue();
        // The displayed value's index is used as the picker value, which takes the picker's
        // minimum to be 0.
        picker.setValue(Arrays.asList(picker.getDisplayedValues()).indexOf(value));
        // setValue fires no change listener, so the listener is called by hand with the old and
        // new values, as a finger turn would.
        if (shadowOf(picker).getOnValueChangeListener() != null) {
            shadowOf(picker).getOnValueChangeListener().onValueChange(picker, old, picker.getValue());
        }
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    /** The stand-in's room of that name, read back through a fresh login. */
    private Room cloudRoom(String name) {
        logIn();
        for (Room room : new RoomAct(context).getRoomsFromDB()) {
            if (room.getFName().equals(name)) {
                return room;
            }
        }
        // A name matching no room fails the test with that name as its message.
        throw new AssertionError(name);
    }

    private SwipeLayout row(String name) {
        View view = shown(rooms, name);
        // Climbs from the text view to the enclosing SwipeLayout, the row view that takes swipes
        // and holds the action buttons.
        while (!(view instanceof SwipeLayout)) {
            view = (View) view.getParent();
        }
        return (SwipeLayout) view;
    }

    private static View shown(Activity activity, String text) {
        return shown(activity.getWindow().getDecorView(), text);
    }

    private static View shown(View view, String text) {
        // isShown also needs every ancestor visible, so text in hidden rows or collapsed parts is
        // skipped; only the whole text matches.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString()) && view.isShown()) {
            return view;
        }
        // The loop condition checks ViewGroup too, so a plain view ends the search at once; the
        // search is depth first and returns the first match.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = shown(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are both now, so each call is a fresh single-point touch at one
        // spot.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    /** A finger dragged sideways across the row, held still, then lifted. */
    private static void swipe(View row, float fromX, float toX) {
        long down = SystemClock.uptimeMillis();
        row.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, fromX, 40, 0));
        // Ten moves 10 ms apart carry the finger from fromX to toX at y 40; from 600 to 50 each
        // step is 55 px, the first landing at 545.
        for (int i = 1; i <= 10; i++) {
            row.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 10, MotionEvent.ACTION_MOVE, fromX + (toX - fromX) * i / 10, 40, 0));
        }
        // A last move at toX 490 ms after the tenth holds the finger still before the lift at 900
        // ms.
        row.dispatchTouchEvent(MotionEvent.obtain(down, down + 500, MotionEvent.ACTION_MOVE, toX, 40, 0));
        row.dispatchTouchEvent(MotionEvent.obtain(down, down + 900, MotionEvent.ACTION_UP, toX, 40, 0));
    }
}
