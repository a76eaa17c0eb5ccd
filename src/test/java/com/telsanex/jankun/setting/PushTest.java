/*
 * Tests push notification settings and push message delivery. `PushModeActivity`, opened from the
 * settings tab, has app and mail switches and hides the SMS row. A switch change is written to the
 * cloud and then to the local user. A failed write shows an error and puts the switch back. A
 * separate test sends a message broadcast straight to `PushReceiver` and reads what the receiver
 * logs.
 */
package com.telsanex.jankun.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.Switch;

import com.baidu.frontia.api.FrontiaPushMessageReceiver;
import com.telsanex.jankun.R;
import com.telsanex.jankun.main.setting.push.PushModeActivity;
import com.telsanex.thinkhomeframe.push.PushReceiver;
import com.telsanex.thinkhomeframe.widget.ItemSwitch;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

public class PushTest extends SettingTabTest {

    @Test
    public void pushModeTurnsMailOn() {
        PushModeActivity push = open(settings(), R.id.push_mode, PushModeActivity.class);
        Switch app = ((ItemSwitch) push.findViewById(R.id.item_app)).getSwitch();
        Switch mail = ((ItemSwitch) push.findViewById(R.id.item_email)).getSwitch();
        // The demo account starts with app notices on and mail off.
        assertTrue(app.isChecked());
        assertFalse(mail.isChecked());
        assertEquals(View.GONE, push.findViewById(R.id.item_sms).getVisibility());

        mail.setChecked(true);
        waitFor(() -> push.findViewById(R.id.progressBar).getVisibility() == View.GONE);
        // Enabling mail sets `FIsMailNotify` and leaves `FIsAppNotify` at "1".
        assertEquals("1", cloudUser("FIsMailNotify"));
        assertEquals("1", cloudUser("FIsAppNotify"));
        assertEquals("1", localUser().getFIsMailNotify());
    }

    @Test
    public void aFailedUpdateShowsItsError() {
        PushModeActivity push = open(settings(), R.id.push_mode, PushModeActivity.class);
        // With the cloud stopped, switching app notices off fails with error 10001, and the switch
        // and the local value stay on.
        cloud.stop();
        ((ItemSwitch) push.findViewById(R.id.item_app)).getSwitch().setChecked(false);
        assertEquals(push.getString(R.string.ERROR_CODE_10001), alertMessage());
        assertEquals("1", localUser().getFIsAppNotify());
        assertTrue(((ItemSwitch) push.findViewById(R.id.item_app)).getSwitch().isChecked());
    }

    @Test
    public void aPushedMessageReachesTheReceiver() {
        // Clears earlier log entries, so entry 0 under the receiver's tag comes from this
        // broadcast.
        ShadowLog.clear();
        // An explicit broadcast aimed at `PushReceiver`, carrying the message text and a JSON
        // custom content with a device number.
        context.sendBroadcast(new Intent().setClassName(context, PushReceiver.class.getName())
                .putExtra(FrontiaPushMessageReceiver.EXTRA_MESSAGE, "Front door opened")
                .putExtra(FrontiaPushMessageReceiver.EXTRA_CUSTOM_CONTENT, "{\"FDeviceNo\":\"dev-lock\"}"));
        // Runs the main looper so the receiver handles the broadcast before the log is read.
        ShadowLooper.idleMainLooper();
        assertEquals("onMessage, message: Front door opened, customContentString: {\"FDeviceNo\":\"dev-lock\"}",
                ShadowLog.getLogsForTag("PushReceiver").get(0).msg);
    }
}
