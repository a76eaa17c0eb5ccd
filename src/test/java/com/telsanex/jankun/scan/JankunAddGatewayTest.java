/*
 * Walks the gateway screens: manual ID entry, the smart-link third step and manual activation,
 * each started directly with the intent extras it reads. The inherited helpers type input, follow
 * recorded starts and prepare the server's answers; each test checks a toast, a started intent or
 * the text of the next screen.
 */
package com.telsanex.jankun.scan;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.telsanex.jankun.R;
import com.telsanex.jankun.coordinator.scan.ManuallyEnterActivity;
import com.telsanex.jankun.coordinator.scan.ScanManuallyStep2Activity;
import com.telsanex.jankun.coordinator.scan.ScanManuallyStep3Activity;
import com.telsanex.jankun.coordinator.scan.SmartLinkAPStep1Activity;
import com.telsanex.jankun.coordinator.scan.SmartLinkStep3Activity;
import com.telsanex.thinkhomeframe.coordinator.scan.SmartLinkAPStep2Activity;
import com.telsanex.thinkhomeframe.scan.GatewayTest;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** jankun's own copies of the screens, started with the extras their code reads. */
public class JankunAddGatewayTest extends GatewayTest {

    @Test
    public void manualEntryChecksTheIdThenGoesOnToTheApSteps() {
        logIn();
        Activity entry = start(ManuallyEnterActivity.class, new Intent(context, ManuallyEnterActivity.class));
        // An empty ID and a seven-character ID each get their own toast.
        enter(entry, "");
        assertEquals(context.getString(R.string.toast_deviceID_null), ShadowToast.getTextOfLatestToast());
        enter(entry, "8C4A2F0");
        assertEquals(context.getString(R.string.toast_deviceID_error), ShadowToast.getTextOfLatestToast());
        // Spaces around the ID are not part of it.
        enter(entry, " 8C4A2F02 ");
        // Trimmed, the eight-character ID passes and the first AP step follows.
        Activity step1 = next(entry, SmartLinkAPStep1Activity.class);
        step1.findViewById(R.id.btn_confirm).performClick();
        // Step 2 is the shared framework's screen, so only its starting intent is checked, which
        // carries the trimmed ID under ThinkID.
        Intent step2 = started(step1, SmartLinkAPStep2Activity.class);
        assertEquals("8C4A2F02", step2.getStringExtra("ThinkID"));
    }

    @Test
    public void smartLinkStep3FindsTheGatewayByItsMacAndRegistersIt() throws Exception {
        // The pairing is set up before login and before step 3 starts, so the screen finds it once
        // it sends the password.
        pairing("ACCF23000005");
        logIn();
        Activity step3 = start(SmartLinkStep3Activity.class, new Intent(context, SmartLinkStep3Activity.class));
        sendPassword(step3, "pw");
        mainShows(step3, R.string.toast_adddevice_success, "8C4A2F01");
    }

    @Test
    public void manualActivationRegistersTheGateway() {
        logIn();
        // Step 2 reads the looked-up gateway from the coordinator_result extra.
        Intent intent = new Intent(context, ScanManuallyStep2Activity.class).putExtra("coordinator_result", lookUp("8C4A2F02"));
        Activity step2 = start(ScanManuallyStep2Activity.class, intent);
        step2.findViewById(R.id.btn_active).performClick();
        Activity step3 = next(step2, ScanManuallyStep3Activity.class);
        // Step 3 shows coord_No's text followed directly by the ID, with no separator.
        assertEquals(context.getString(R.string.coord_No) + "8C4A2F02", ((TextView) step3.findViewById(R.id.coord_no)).getText().toString());
    }
}
