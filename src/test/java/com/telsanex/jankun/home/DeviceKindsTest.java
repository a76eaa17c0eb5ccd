/*
 * Taps through the branches the seeded kinds of device take on the home tab: row taps that turn
 * devices on or off, popups that set a mode or a setpoint, and the refusals shown as dialogs, then
 * checks each outcome against the cloud. It also covers a reload refused for bad credentials and a
 * delete that asks for the settings lock's password. All these go through HomeScreen's helpers,
 * with settle() after each action that sends a request.
 */
package com.telsanex.jankun.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.TextView;

import com.telsanex.core.act.DeviceAct;
import com.telsanex.core.act.UserAct;
import com.telsanex.core.dao.UserDao;
import com.telsanex.core.model.Device;
import com.telsanex.core.model.User;
import com.telsanex.core.util.EncryptUtil;
import com.telsanex.jankun.R;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The branches the kinds of device take on the home tab's list: on, off, a value, a refused action. */
public class DeviceKindsTest extends HomeScreen {
    /**
     * The refusal text for a key the remote has not learned, expected from both the infrared and
     * the RF remotes.
     */
    private static final String UNLEARNED = "This infrared key has not been learned yet.";

    @Test
    public void eachKindTurnsOnOrOffFromItsRowAndRemotesRefuseUnlearnedKeys() {
        openHome();
        // device, state the stand-in holds after a tap on its row
        Map<String, String> taps = new LinkedHashMap<>();
        taps.put("dev-plug", "1");
        taps.put("dev-curtain", "1");
        taps.put("dev-air", "1");
        taps.put("dev-floor", "1");
        taps.put("dev-heater", "0");
        taps.put("dev-lock", "1");
        taps.put("dev-music", "1");
        taps.put("dev-lamp", "1");
        taps.put("dev-ir", "0");
        taps.put("dev-rf", "0");
        DeviceAct devices = new DeviceAct(context);
        for (Map.Entry<String, String> tap : taps.entrySet()) {
            String name = devices.getDeviceFromDB(tap.getKey()).getFName();
            // Clears the dialogs, so dialogMessage() returns null unless this tap opened one.
            ShadowAlertDialog.reset();
            click(name, R.id.tv_status);
            // Only the two remotes refuse the tap; each other device must show no dialog.
            boolean refused = tap.getKey().equals("dev-ir") || tap.getKey().equals("dev-rf");
            assertEquals(name, refused ? UNLEARNED : null, dialogMessage());
            // The water heater is on at the start, so its tap leaves it off, and the refused
            // remotes stay off.
            assertEquals(name, tap.getValue().equals("1") ? on : off, color(name));
        }
        // Logging in again reloads the devices from the cloud, so the second loop checks what the
        // cloud stored, not the screen.
        logIn();
        for (Map.Entry<String, String> tap : taps.entrySet()) {
            assertEquals(tap.getKey(), tap.getValue(), devices.getDeviceFromDB(tap.getKey()).getFState());
        }
        // the front door opening ran its linkage: the light is on
        assertEquals("1", devices.getDeviceFromDB("dev-light").getFState());
    }

    @Test
    public void popupSetsTheFloorHeatingsModeAndTemperature() {
        View popup = popup("Floor heating");
        CheckedTextView lock = (CheckedTextView) popup.findViewById(R.id.tv_lock);
        // off: the values wait until it is on
        popup.findViewById(R.id.btn_minus).performClick();
        settle();
        assertEquals("Turn the device on first.", dialogMessage());
        popup.findViewById(R.id.tv_switch).performClick();
        settle();
        // The first tap on the lock unchecks it and the second checks it again, so it ends checked
        // with the text "Unlock".
        lock.performClick();
        settle();
        assertFalse(lock.isChecked());
        lock.performClick();
        settle();
        assertTrue(lock.isChecked());
        assertEquals("Unlock", lock.getText().toString());
        // With the heating on, "−" lowers the setpoint to 21, on screen and in the cloud, along
        // with state "1" and mode "3".
        popup.findViewById(R.id.btn_minus).performClick();
        settle();
        assertEquals("21℃", text(popup, R.id.tv_set_temperature));
        Device floor = cloud("dev-floor");
        assertEquals("1", floor.getFState());
        assertEquals("3", floor.getMode());
        assertEquals("21℃", floor.getSetTemperature());
    }

    @Test
    public void popupRefusesWhatTheDeviceOrTheStandInCannotDo() {
        // past the highest setpoint nothing is sent
        View popup = popup("Water heater");
        // "+" on the water heater shows the allowed range; the cloud keeps its setpoint at 55.
        popup.findViewById(R.id.btn_add).performClick();
        settle();
        assertEquals("The temperature must stay between 5 and 35 °C", dialogMessage());
        // Back closes the open popup before the next one is opened.
        home.onBackPressed();
        assertFalse(home.popupWindow.isShowing());
        // a remote has learned no switch key: the stand-in refuses it (241)
        popup = popup("TV remote");
        popup.findViewById(R.id.tv_switch).performClick();
        settle();
        assertEquals(UNLEARNED, dialogMessage());
        // After the refusal the switch stays unchecked and the remote stays off in the cloud.
        assertFalse(((CheckedTextView) popup.findViewById(R.id.tv_switch)).isChecked());
        assertEquals("55℃", cloud("dev-heater").getSetTemperature());
        assertEquals("0", new DeviceAct(context).getDeviceFromDB("dev-ir").getFState());
    }

    @Test
    public void aReloadRefusedByTheStandInShowsWhy() {
        openHome();
        UserDao users = new UserDao(context);
        User user = new UserAct(context).getUser();
        // Only the local copy of the user gets a wrong password, so the pulled reload sends
        // credentials the cloud rejects.
        user.setFPassword("0");
        users.clearAllUser();
        users.addUser(user);
        pull();
        assertEquals("Authentication failed.", dialogMessage());
        // The refused reload keeps all 11 rows on the list.
        assertEquals(11, names().size());
    }

    @Test
    public void withTheSettingsLockedDeletingAsksForTheLockPassword() {
        logIn();
        User user = new UserAct(context).getUser();
        UserAct users = new UserAct(context);
        // Three lock settings are sent with the account's credentials; the first stores the MD5 of
        // "1234" as the lock password, and each call must return 1.
        assertEquals(1, users.updateUserLockToServer(user.getFUserAccount(), user.getFPassword(), 1, false, EncryptUtil.getMD5ofStr("1234")));
        assertEquals(1, users.updateUserLockToServer(user.getFUserAccount(), user.getFPassword(), 2, true, ""));
        assertEquals(1, users.updateUserLockToServer(user.getFUserAccount(), user.getFPassword(), 4, true, ""));
        openHome();
        menu("Colour lamp", 7);
        confirm();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        EditText password = (EditText) dialog.findViewById(R.id.et_password);
        // A wrong password keeps the device and shows how many tries remain.
        password.setText("0000");
        assertEquals("Wrong password. 4 tries left.", ((TextView) dialog.findViewById(R.id.wrong_password_hint)).getText().toString());
        assertTrue(names().contains("Colour lamp"));
        // Typing the right password deletes the device with no further tap, and the cloud no
        // longer holds it.
        password.setText("1234");
        settle();
        assertFalse(names().contains("Colour lamp"));
        assertNull(cloud("dev-lamp"));
    }

    @Test
    public void aHiddenDeviceIsShownAgainAndTheListSortsAroundItsSeparator() {
        openHome();
        menu("Music", 6);
        // Showing the hidden device puts the separator row into the list, which the drag then has
        // to pass over.
        list.findViewById(R.id.separator_text).performClick();
        settle();
        // the order sent leaves the separator row out
        drag("Ceiling light", 1.5f);
        // No toast appears, so the new order was accepted.
        assertNull(ShadowToast.getTextOfLatestToast());
        List<String> names = names();
        assertEquals("Ceiling light", names.get(1));
        // Option 6 on a device that is already hidden shows it again and removes the separator
        // row.
        menu("Music", 6);
        assertTrue(names().contains("Music"));
        assertNull(list.findViewById(R.id.separator_text));
        assertTrue(cloud("dev-music").isVisible());
        // The cloud stores 2 as the light's new sequence number.
        assertEquals(2, new DeviceAct(context).getDeviceFromDB("dev-light").getFDSeq());
    }
}
