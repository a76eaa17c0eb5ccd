/*
 * Drives a device's icon screen, reached from its row menu through the icon list, and checks the
 * result against what the cloud holds. A test either changes the name and icon or uploads a
 * cropped gallery picture. confirm() then presses OK, waits for the background work and hands the
 * icon screen's result back to the icon list by hand. held() reads the device back from the cloud
 * with the stored account's credentials, so a test sees what the upload did and not only what the
 * screens show.
 */
package com.telsanex.jankun.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;

import com.telsanex.core.act.DeviceAct;
import com.telsanex.core.dao.UserDao;
import com.telsanex.core.model.Device;
import com.telsanex.core.model.User;
import com.telsanex.jankun.R;
import com.telsanex.jankun.coordinator.icon.IconActivity;
import com.telsanex.jankun.coordinator.icon.IconListActivity;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class IconTest extends DeviceTest {

    /** Row menu, icon list, icon screen: the stock icon and a new name. */
    @Test
    public void pickIconAndRename() {
        IconListActivity iconList = openIconList("Ceiling light");
        IconActivity icon = openIconScreen(iconList);
        ((EditText) icon.findViewById(R.id.tv_name)).setText("Hall light");
        // Tapping the stock icon must show its outline, marking it as selected.
        icon.findViewById(R.id.img_icon).performClick();
        assertEquals(View.VISIBLE, icon.findViewById(R.id.img_icon_outline).getVisibility());
        confirm(icon, iconList);
        // With the stock icon chosen, the list hides its custom-picture marker, and the cloud must
        // hold the new name with no custom image.
        assertEquals(View.GONE, iconList.findViewById(R.id.img_custom_icon).getVisibility());
        Device held = held("dev-light");
        assertEquals("Hall light", held.getFName());
        assertFalse(held.isCustomImage());
        // Opened again, the icon screen starts from the renamed device.
        assertEquals("Hall light", ((EditText) openIconScreen(iconList).findViewById(R.id.tv_name)).getText().toString());
    }

    /** A picture from the gallery, cropped, goes up as the device's own picture and shows on its row. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void uploadPicture() {
        IconListActivity iconList = openIconList("TV socket");
        IconActivity icon = openIconScreen(iconList);
        icon.findViewById(R.id.img_photo).performClick();
        // Item 0 of the picture chooser is the gallery, which must be requested with
        // ACTION_GET_CONTENT.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        ShadowActivity screen = shadowOf(icon);
        Intent gallery = screen.getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
        screen.receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/1")));
        Intent crop = screen.getNextStartedActivityForResult().intent;
        // The crop request must carry the gallery's address, and the crop's answer carries the
        // cropped bitmap in the data extra.
        assertEquals("content://media/1", crop.getData().toString());
        Bitmap photo = Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.GREEN);
        screen.receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", photo));
        confirm(icon, iconList);
        assertEquals(View.VISIBLE, iconList.findViewById(R.id.img_custom_icon).getVisibility());
        Device held = held("dev-plug");
        assertTrue(held.isCustomImage());
        assertTrue(held.getFImage().endsWith("_device_image.jpg"));

        // A fresh login and device list must fetch the uploaded picture and draw it, green, as the
        // row's icon.
        openDevices();
        View picture = row("TV socket").findViewById(R.id.img_icon);
        waitFor(() -> middleColour(picture) == Color.GREEN);
    }

    /** A refused login (204, the password changed elsewhere): the upload fails and nothing changes. */
    @Test
    public void refusedLogin() {
        IconListActivity iconList = openIconList("Curtain");
        IconActivity icon = openIconScreen(iconList);
        // Overwriting the stored password with 0 after the screens are open makes the upload's
        // login fail while the screens stay as they were.
        UserDao users = new UserDao(context);
        User user = users.queryUserByAccount();
        String password = user.getFPassword();
        user.setFPassword("0");
        users.updateUser(user);
        ((EditText) icon.findViewById(R.id.tv_name)).setText("Blind");
        icon.findViewById(R.id.right_text).performClick();
        waitFor(() -> context.getString(R.string.upload_failed).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(icon.isFinishing());
        // The real password goes back before held(), which logs in with the stored one; the name
        // must still be the old one.
        user.setFPassword(password);
        users.updateUser(user);
        assertEquals("Curtain", held("dev-curtain").getFName());
    }

    private IconListActivity openIconList(String name) {
        openDevices();
        menu(name, 1);
        // next() passes over any other screen the home screen started and builds the icon list
        // from the intent that reached it.
        return next(home, IconListActivity.class);
    }

    private IconActivity openIconScreen(IconListActivity iconList) {
        iconList.findViewById(R.id.item).performClick();
        // The icon screen is started for a result, so confirm() can hand its answer back to this
        // list.
        return open(IconActivity.class, shadowOf(iconList).getNextStartedActivityForResult().intent);
    }

    /** OK on the icon screen; its result goes back to the icon list. */
    private void confirm(IconActivity icon, IconListActivity iconList) {
        icon.findViewById(R.id.right_text).performClick();
        settle();
        assertTrue(icon.isFinishing());
        // The finished icon screen's result intent goes through a parcel before the list receives
        // it, as it would between screens.
        shadowOf(iconList).receiveResult(icon.getIntent(), shadowOf(icon).getResultCode(), delivered(shadowOf(icon).getResultIntent()));
    }

    /** The device as the cloud holds it now. */
    private Device held(String deviceNo) {
        User user = new UserDao(context).queryUserByAccount();
        return new DeviceAct(context).getDeviceSettingFromServer(user.getFUserAccount(), user.getFPassword(), deviceNo).getDevice();
    }
}
