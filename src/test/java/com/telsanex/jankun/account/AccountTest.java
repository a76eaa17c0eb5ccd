/*
 * Tests the account screen opened from the settings tab. Logging out must clear both the user and
 * the account's stored record. Uploading a family picture, through the gallery or the camera and
 * then a crop, must show the picture and keep its name. account() reaches the screen the way a
 * user does: it presses the settings row and builds the screen from the intent that press started,
 * so both tests begin from the same state.
 */
package com.telsanex.jankun.account;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.telsanex.core.act.UserAct;
import com.telsanex.jankun.R;
import com.telsanex.jankun.launch.LoginActivity;
import com.telsanex.jankun.main.setting.SettingActivity;
import com.telsanex.jankun.main.setting.account.AccountActivity;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The account screen that the settings tab opens: logging out and changing the family picture. */
public class AccountTest extends AccountScreens {

    private AccountActivity account() {
        Intent next = press(settings(), R.id.account_layout);
        assertScreen(AccountActivity.class, next);
        return (AccountActivity) open(next);
    }

    @Test
    public void logsOut() {
        AccountActivity account = account();
        account.findViewById(R.id.logout).performClick();
        assertEquals(context.getString(R.string.logout_question), alertMessage());
        // Confirming the question must start the login screen, finish this one, and leave neither
        // a current user nor a stored record for the account.
        confirm();
        assertScreen(LoginActivity.class, shadowOf(account).getNextStartedActivity());
        assertTrue(account.isFinishing());
        assertNull(new UserAct(context).getUser());
        assertNull(stored(ACCOUNT));
    }

    /** Each picture uploaded shows on the account screen, then in the settings header; a new house name keeps it. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void changesTheFamilyPicture() throws InterruptedException {
        // This is set before the screen is built, so any storage check in the picture flow sees
        // external storage as available.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        AccountActivity account = account();
        ShadowActivity screen = shadowOf(account);
        // Option 0 is the chooser's gallery item and option 1 its camera item; both runs go
        // through the same crop and upload.
        for (int option = 0; option < 2; option++) {
            account.findViewById(R.id.image_layout).performClick();
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(option);
            Intent picker = screen.getNextStartedActivityForResult().intent;
            // the gallery hands back the picture's address; the camera writes the picture where it was asked to
            Uri picture = option == 0 ? Uri.parse("content://media/external/images/media/7")
                    : (Uri) picker.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
            screen.receiveResult(picker, Activity.RESULT_OK, option == 0 ? new Intent().setData(picture) : null);
            Intent crop = screen.getNextStartedActivityForResult().intent;
            // Whatever the source, the crop request must carry the picture's address as its data.
            assertEquals(picture, crop.getData());
            if (option == 1) {
                // a picture's name holds the second it was uploaded in: a person takes longer than that
                Thread.sleep(1000);
            }
            // The count is taken before the crop result is delivered, so the wait below passes
            // only on a toast raised by this upload.
            int toasts = ShadowToast.shownToastCount();
            // Red for the first upload and blue for the second, so the profile check proves that
            // the second picture replaced the first.
            int colour = option == 0 ? Color.RED : Color.BLUE;
            Bitmap photo = Bitmap.createBitmap(320, 320, Bitmap.Config.ARGB_8888);
            photo.eraseColor(colour);
            screen.receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", photo));
            waitFor(() -> ShadowToast.shownToastCount() > toasts);
            assertEquals(context.getString(R.string.upload_succcess), ShadowToast.getTextOfLatestToast());
            waitFor(() -> middleColour(account.findViewById(R.id.profile)) == colour);
        }
        String image = new UserAct(context).getUser().getFFamilyImage();
        // The name is the account, a dash, fourteen digits and .jpg; the assertion message shows
        // the actual name when it differs.
        assertTrue(image, image.matches("demo@example.com-\\d{14}\\.jpg"));
        // The account's stored record holds the house name, the password and the last uploaded
        // picture's name, in that order.
        assertArrayEquals(new String[]{"Demo home", PASSWORD, image}, stored(ACCOUNT));
        SettingActivity settings = settings();
        // A freshly built settings screen must draw the second, blue picture in its header.
        waitFor(() -> middleColour(settings.findViewById(R.id.profile)) == Color.BLUE);

        // Renaming the house and then logging in again must leave the picture's name on the user
        // unchanged.
        Activity rename = open(press(account, R.id.name));
        type(rename, R.id.name, "Beach house");
        press(rename, R.id.btn_right);
        assertTrue(rename.isFinishing());
        logIn();
        assertEquals(image, new UserAct(context).getUser().getFFamilyImage());
    }
}
