/*
 * Walks each way of adding a gateway with the GatewayTest helpers. A scanned QR code or a manually
 * typed id is looked up in the cloud stub, and the registration way it returns picks the next
 * screen: smart link, AP, Bluetooth or manual activation. Most paths end in mainShows, which
 * checks the toast on return to the main screen and that the home list shows the gateway's
 * devices. Smart-link tests send to a loopback SmartConfigDevice that pairing sets up. The
 * Bluetooth test binds a real UartService and fakes the LE scan result and the GATT connection.
 */
package com.telsanex.thinkhomeframe.scan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.content.ComponentName;
import android.content.Intent;
import android.widget.TextView;

import com.telsanex.core.result.CoordResult;
import com.telsanex.jankun.coordinator.scan.UartService;
import com.telsanex.thinkhomeframe.R;
import com.telsanex.thinkhomeframe.coordinator.scan.BluetoothActivity;
import com.telsanex.thinkhomeframe.coordinator.scan.ScanManuallyStep2Activity;
import com.telsanex.thinkhomeframe.coordinator.scan.ScanManuallyStep3Activity;
import com.telsanex.thinkhomeframe.coordinator.scan.SmartLinkAPStep1Activity;
import com.telsanex.thinkhomeframe.coordinator.scan.SmartLinkAPStep2Activity;
import com.telsanex.thinkhomeframe.coordinator.scan.SmartLinkFinalActivity;
import com.telsanex.thinkhomeframe.coordinator.scan.SmartLinkStep1Activity;
import com.telsanex.thinkhomeframe.coordinator.scan.SmartLinkStep2Activity;
import com.telsanex.thinkhomeframe.coordinator.scan.SmartLinkStep3Activity;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import stub.device.SmartConfigDevice;

public class AddGatewayTest extends GatewayTest {
    /**
     * Nineteen-character ids whose lookups lead, in the tests below, to the smart-link, AP and
     * Bluetooth screens respectively.
     */
    static final String SMART_LINK = "TNX0002A2B3C4D5E6F8", AP = "TNX0003A2B3C4D5E6F9", BLUETOOTH = "TNX0004A2B3C4D5E6FA";

    @Test
    public void scanningAGatewaysCodeLooksUpItsWay() throws Exception {
        Intent next = scan(scanner(), SMART_LINK);
        // The scanned SMART_LINK code starts SmartLinkStep1 and carries both the id and the whole
        // lookup result, whose registration way is "3".
        assertEquals(SmartLinkStep1Activity.class.getName(), next.getComponent().getClassName());
        assertEquals(SMART_LINK, next.getStringExtra("ThinkID"));
        assertEquals("3", ((CoordResult) next.getSerializableExtra("coordinator_result")).getCoord().getFRegWay());
    }

    @Test
    public void aScannedCodeOfAnotherLengthShowsNothing() throws Exception {
        // A seven-character code starts nothing and gives neither a toast nor a dialog.
        assertNull(scan(scanner(), "TNX0002"));
        assertNull(ShadowToast.getLatestToast());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void manualEntryChecksTheIdThenLooksUpItsWay() {
        Activity entry = manualEntry();
        // A blank id only gives the empty-id toast, so no lookup is made.
        enter(entry, " ");
        assertEquals(context.getString(R.string.toast_deviceID_null), ShadowToast.getTextOfLatestToast());
        // An eleven-character prefix fails the format check before any lookup.
        enter(entry, "TNX0002A2B3");
        assertEquals(context.getString(R.string.toast_deviceID_error), ShadowToast.getTextOfLatestToast());
        enter(entry, "TNX9999A2B3C4D5E6F0");
        // A well-formed id the cloud does not know gets error 222; the toast comes from the
        // lookup's answer, hence the wait.
        waitFor(() -> context.getString(R.string.ERROR_CODE_222).equals(ShadowToast.getTextOfLatestToast()));
        enter(entry, AP);
        Intent next = started(entry, SmartLinkAPStep1Activity.class);
        assertEquals(AP, next.getStringExtra("ThinkID"));
    }

    @Test
    public void smartLinkSendsThePasswordAndRegistersTheGateway() throws Exception {
        // pairing runs before the screens so the system properties already point the sender at the
        // stub when connect is tapped.
        SmartConfigDevice device = pairing("ACCF23000002");
        Activity entry = manualEntry();
        enter(entry, SMART_LINK);
        Activity step1 = next(entry, SmartLinkStep1Activity.class);
        step1.findViewById(R.id.btn_confirm).performClick();
        Activity step2 = next(step1, SmartLinkStep2Activity.class);
        step2.findViewById(R.id.btn_confirm).performClick();
        Activity last = next(step2, SmartLinkFinalActivity.class);
        sendPassword(last, "home-wifi");
        mainShows(last, R.string.toast_adddevice_success, SMART_LINK);
        // The stub records the Wi-Fi password it decoded from the sender's packets.
        assertEquals("home-wifi", device.getPassword());
    }

    @Test
    public void smartLinkOfAnEightCharacterIdFindsTheGatewayByItsMac() throws Exception {
        pairing("ACCF23000005");
        Activity entry = manualEntry();
        // The eight-character id takes the same first two steps but then SmartLinkStep3 instead of
        // SmartLinkFinalActivity.
        enter(entry, "8C4A2F01");
        Activity step1 = next(entry, SmartLinkStep1Activity.class);
        step1.findViewById(R.id.btn_confirm).performClick();
        Activity step2 = next(step1, SmartLinkStep2Activity.class);
        step2.findViewById(R.id.btn_confirm).performClick();
        Activity step3 = next(step2, SmartLinkStep3Activity.class);
        sendPassword(step3, "pw");
        mainShows(step3, R.string.toast_adddevice_success, "8C4A2F01");
    }

    @Test
    public void smartLinkTimesOutWhenNoGatewayAnswers() throws Exception {
        // Stopping the stub leaves its port in the properties, so packets are still sent to that
        // port but nothing answers.
        pairing("ACCF23000002").stop(); // the sender's port, with nothing listening
        Intent intent = new Intent(context, SmartLinkFinalActivity.class).putExtra("ThinkID", SMART_LINK);
        // The screen is started directly, not through the scanner, so login is done here.
        logIn();
        Activity last = start(SmartLinkFinalActivity.class, intent);
        sendPassword(last, "pw");
        // Advancing the main looper by 10 seconds brings up the timeout progress dialog.
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        ProgressDialog timeout = (ProgressDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(timeout.isShowing());
        assertEquals(context.getString(R.string.try_connect_overtime), shadowOf(timeout).getMessage());
        waitForToast(R.string.toast_reconnect_failed);
        // The dialog is dismissed once the reconnect-failed toast has been shown.
        assertFalse(timeout.isShowing());
    }

    @Test
    public void apModeRegistersTheGateway() {
        Activity entry = manualEntry();
        enter(entry, AP);
        Activity step1 = next(entry, SmartLinkAPStep1Activity.class);
        step1.findViewById(R.id.btn_confirm).performClick();
        Activity step2 = next(step1, SmartLinkAPStep2Activity.class);
        assertEquals(context.getString(R.string.ap_link_title2), ((TextView) step2.findViewById(R.id.title)).getText().toString());
        step2.findViewById(R.id.btn_confirm).performClick();
        mainShows(step2, R.string.toast_adddevice_success, AP);
    }

    @Test
    public void aGatewayAlreadyBoundCountsAsAdded() {
        logIn();
        // This id is already bound, so registering it ends with the reconnect-success toast
        // instead of add-success.
        Intent intent = new Intent(context, SmartLinkAPStep2Activity.class).putExtra("ThinkID", "TNX0001A2B3C4D5E6F7");
        Activity step2 = start(SmartLinkAPStep2Activity.class, intent);
        step2.findViewById(R.id.btn_confirm).performClick();
        mainShows(step2, R.string.toast_reconnect_success, "TNX0001A2B3C4D5E6F7");
    }

    @Test
    public void bluetoothConnectsToTheLockAndRegistersIt() {
        UartService uart = Robolectric.setupService(UartService.class);
        // Hands the started service's binder to bindService, so the Bluetooth screen's binding
        // reaches this UartService.
        shadowOf((Application) context).setComponentNameAndServiceForBindService(new ComponentName(context, UartService.class), uart.onBind(null));
        Activity entry = manualEntry();
        enter(entry, BLUETOOTH);
        Activity bluetooth = next(entry, BluetoothActivity.class);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        BluetoothDevice lock = adapter.getRemoteDevice("00:11:22:33:44:55");
        shadowOf(lock).setName("TelsaNex_BTLock");
        // Feeds the device, named as the lock, to the single LE scan callback the screen
        // registered, with rssi -40 and an empty scan record.
        shadowOf(adapter).getSingleLeScanCallback().onLeScan(lock, -40, new byte[0]);
        // Runs the work the scan result posted, so a GATT connection exists before its state
        // changes.
        ShadowLooper.idleMainLooper();
        // Status 0 is GATT success; the connected state completes registration.
        shadowOf(lock).simulateGattConnectionChange(0, BluetoothProfile.STATE_CONNECTED);
        mainShows(bluetooth, R.string.toast_adddevice_success, BLUETOOTH);
    }

    @Test
    public void manualActivationChecksTheGatewayIsOnlineThenRegistersIt() {
        logIn();
        // The extra is built with lookUp, as the scanner would do, so the screen can start without
        // going through entry.
        Intent intent = new Intent(context, ScanManuallyStep2Activity.class).putExtra("coordinator_result", lookUp("8C4A2F03"));
        Activity step2 = start(ScanManuallyStep2Activity.class, intent);
        step2.findViewById(R.id.btn_active).performClick();
        // Activating 8C4A2F03 is refused with error 208, shown in an alert.
        assertEquals(context.getString(R.string.ERROR_CODE_208), alertMessage());

        // The same intent is reused with its lookup extra replaced.
        intent.putExtra("coordinator_result", lookUp("8C4A2F02"));
        step2 = start(ScanManuallyStep2Activity.class, intent);
        step2.findViewById(R.id.btn_active).performClick();
        Activity step3 = next(step2, ScanManuallyStep3Activity.class);
        // Step 3 shows the labels followed by the gateway's number and model from the lookup.
        assertEquals(context.getString(R.string.coord_No) + "8C4A2F02", ((TextView) step3.findViewById(R.id.coord_no)).getText().toString());
        assertEquals(context.getString(R.string.coord_Model) + "GP-01", ((TextView) step3.findViewById(R.id.coord_model)).getText().toString());
    }
}
