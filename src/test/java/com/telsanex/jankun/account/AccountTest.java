package com.telsanex.jankun.account;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.telsanex.core.act.UserAct;
import com.telsanex.jankun.R;
import com.telsanex.jankun.launch.LoginActivity;
import com.telsanex.jankun.main.setting.account.AccountActivity;

import org.junit.Test;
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
        assertEquals(context.getString(R.string.logout_question), alert());
        confirm();
        assertScreen(LoginActivity.class, shadowOf(account).getNextStartedActivity());
        assertTrue(account.isFinishing());
        assertNull(new UserAct(context).getUser());
        assertNull(stored(ACCOUNT));
    }

    @Test
    public void changesTheFamilyPicture() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        AccountActivity account = account();
        ShadowActivity screen = shadowOf(account);
        for (int option = 0; option < 2; option++) {
            account.findViewById(R.id.image_layout).performClick();
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(option);
            Intent picker = screen.getNextStartedActivityForResult().intent;
            // the gallery hands back the picture's address; the camera writes the picture where it was asked to
            Uri picture = option == 0 ? Uri.parse("content://media/external/images/media/7")
                    : (Uri) picker.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
            screen.receiveResult(picker, Activity.RESULT_OK, option == 0 ? new Intent().setData(picture) : null);
            Intent crop = screen.getNextStartedActivityForResult().intent;
            assertEquals(picture, crop.getData());
            int toasts = ShadowToast.shownToastCount();
            screen.receiveResult(crop, Activity.RESULT_OK,
                    new Intent().putExtra("data", Bitmap.createBitmap(320, 320, Bitmap.Config.ARGB_8888)));
            waitFor(() -> ShadowToast.shownToastCount() > toasts);
            assertEquals(context.getString(R.string.upload_succcess), ShadowToast.getTextOfLatestToast());
        }
        String image = new UserAct(context).getUser().getFFamilyImage();
        assertTrue(image, image.matches("demo@example.com-\\d{14}\\.jpg"));
        assertArrayEquals(new String[]{"Demo home", PASSWORD, image}, stored(ACCOUNT));
        logIn();
        assertEquals(image, new UserAct(context).getUser().getFFamilyImage());
    }
}
