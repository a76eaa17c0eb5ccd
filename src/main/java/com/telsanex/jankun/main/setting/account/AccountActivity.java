/*
 * Shows and edits the signed-in user's account details (profile image, name, user name, email and
 * mobile) and offers logout and a switch-account action. init fills the rows from UserAct and runs
 * again when an edit screen returns; onClick sends taps to the image picker, to logout or to
 * ChangeNameActivity. A new profile image comes from the gallery or the camera, goes through a
 * crop step in onActivityResult, and is then uploaded as Base64 by UpdateImageTask. On success the
 * task saves a copy to external storage, updates the local account table and reloads the image.
 * Backing out always returns RESULT_OK to the caller.
 */
package com.telsanex.jankun.main.setting.account;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.telsanex.core.act.UserAct;
import com.telsanex.core.model.User;
import com.telsanex.jankun.R;
import com.telsanex.jankun.common.ToolbarActivity;
import com.telsanex.jankun.launch.LoginActivity;
import com.telsanex.thinkhomeframe.main.setting.account.ChangeNameActivity;
import com.telsanex.thinkhomeframe.main.setting.account.SwitchAccountActivity;
import com.telsanex.thinkhomeframe.common.Constants;
import com.telsanex.thinkhomeframe.util.AlertUtil;
import com.telsanex.thinkhomeframe.util.ImageUtils;
import com.telsanex.thinkhomeframe.util.Utils;
import com.telsanex.thinkhomeframe.widget.HelveticaTextView;
import com.telsanex.thinkhomeframe.widget.ItemTextArrow;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;

public class AccountActivity extends ToolbarActivity implements View.OnClickListener {
    /**
     * Request codes for the gallery, camera, crop and edit-value screens; onActivityResult
     * switches on them, so they must stay distinct.
     */
    private static final int IMAGE_REQUEST_CODE = 0;
    private static final int CAMERA_REQUEST_CODE = 1;
    private static final int CROP_REQUEST_CODE = 2;
    private static final int CHANGE_VALUE_REQUEST_CODE = 3;
    /**
     * Name of the file the camera writes its full-size photo to, under Constants.IMAGE_PATH plus
     * the user account; the camera branch and onActivityResult both build that same path from it.
     */
    private static final String IMAGE_FILE_NAME = "house_image.jpg";
    private UserAct mUserAct;
    private ImageView mProfileImage;
    /**
     * Kept as a field so UpdateImageTask can reload the profile image after an upload.
     */
    private ImageLoader mImageLoader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account);
        init();

    }

    /**
     * Binds every row again from the current User each time it runs, so calling it after an edit
     * shows the new values; it also re-registers the listeners and re-initialises the image
     * loader.
     */
    @Override
    public void init() {
        initToolbar();
        toolbar.setNavigationIcon(R.drawable.ic_action_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        HelveticaTextView title = (HelveticaTextView) toolbar.findViewById(R.id.title);
        title.setText(R.string.account);
        mProfileImage = (ImageView) findViewById(R.id.profile);
        ItemTextArrow itemName = (ItemTextArrow) findViewById(R.id.name);
        ItemTextArrow itemAccount = (ItemTextArrow) findViewById(R.id.account);
        ItemTextArrow itemUsername = (ItemTextArrow) findViewById(R.id.username);
        ItemTextArrow itemEmail = (ItemTextArrow) findViewById(R.id.email);
        ItemTextArrow itemMobile = (ItemTextArrow) findViewById(R.id.mobile);
        // The account row shows its value without the right arrow image and, unlike the other
        // rows, gets no tap listener.
        itemAccount.hideRightImage();

        itemName.setOnClickListener(this);
        itemUsername.setOnClickListener(this);
        itemEmail.setOnClickListener(this);
        itemMobile.setOnClickListener(this);
        findViewById(R.id.image_layout).setOnClickListener(this);
        findViewById(R.id.logout).setOnClickListener(this);

        mUserAct = new UserAct(this);
        User user = mUserAct.getUser();
        itemName.setValue(user.getFFamilyName());
        itemAccount.setValue(user.getFUserAccount());
        itemUsername.setValue(user.getFName());
        itemEmail.setValue(user.getFMail());
        itemMobile.setValue(user.getFTel());

        mImageLoader = ImageLoader.getInstance();
        mImageLoader.init(ImageLoaderConfiguration.createDefault(this));
        mImageLoader.displayImage(ImageUtils.getImageUrl(user.getFFamilyImage()), mProfileImage, Utils.getImageOptions(0));
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.image_layout) {
            showGetImageOptions();
        } else if (id == R.id.logout) {
            logout();
        } else if (id == R.id.name || id == R.id.email || id == R.id.account || id == R.id.username || id == R.id.mobile) {
            Intent intent = new Intent(this, ChangeNameActivity.class);
            intent.putExtra("title", ((ItemTextArrow) v).getTitle());
            startActivityForResult(intent, CHANGE_VALUE_REQUEST_CODE);
        }
    }

    //弹出图片获得方式对话框
    private void showGetImageOptions() {
        final String[] items = getResources().getStringArray(R.array.get_image_options);//图片获取方式
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        // The dialog cannot be cancelled, so it closes only through one of its options; the third
        // option, at position 2, just dismisses it.
        dialog.setCancelable(false);
        dialog.setAdapter(
                new ArrayAdapter<String>(AccountActivity.this, R.layout.item_image_option, items) {
                    public String getItem(int position) {
                        return items[position];
                    }

                    public int getCount() {
                        return items.length;
                    }

                    @Override
                    public View getView(int position, View convertView, ViewGroup parent) {
                        // A fresh row view is inflated for each position and passed to
                        // super.getView as the convert view, so the base adapter writes the item
                        // text into it and keeps the colour set here.
                        View view = getLayoutInflater().inflate(R.layout.item_image_option, null);

                        TextView textview = (TextView) view.findViewById(R.id.item_id);

                        // Only the third option gets the dark text colour.
                        if (position == 2) {
                            textview.setTextColor(Color.rgb(30, 30, 30));
                        }
                        return super.getView(position, view, parent);
                    }

                }, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        Intent i;
                        switch (which) {
                            case 0:
                                //打开手机相册
                                i = new Intent();
                                // Asks a content picker for any image type; the chosen Uri arrives
                                // in data.getData() under IMAGE_REQUEST_CODE.
                                i.setType("image/*");
                                i.setAction(Intent.ACTION_GET_CONTENT);
                                startActivityForResult(i, IMAGE_REQUEST_CODE);
                                break;
                            case 1:
                                i = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                // Without an SD card no output path is set, and onActivityResult
                                // then shows no_sdcard instead of starting the crop.
                                if (Utils.hasSDCard()) // 判断手机SD状态是否已准备好
                                {
                                    // new File(parent, child) gives the same path as the string
                                    // built in onActivityResult: IMAGE_PATH plus the account, a
                                    // separator, then the file name.
                                    i.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Constants.IMAGE_PATH + mUserAct.getUser().getFUserAccount(), IMAGE_FILE_NAME))); //指定存储路径，这样就可以保存原图了
                                }
                                startActivityForResult(i, CAMERA_REQUEST_CODE);
                                break;
                            case 2:
                                dialog.dismiss();
                                break;
                        }
                    }
                }).show();
    }

    private void logout() {
        AlertUtil.showDialog(this, R.string.logout_question, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Read before mUserAct.logout() runs, so the local row is deleted using the
                // account that was signed in.
                String account = mUserAct.getUser().getFUserAccount();
                int result = mUserAct.logout();
                // Only a result of 1 counts as success: the activity finishes, the user's row is
                // removed from the local account table and LoginActivity starts with CLEAR_TOP and
                // NEW_TASK. Any other result keeps the user here and shows an error toast.
                if (result == 1) {
                    finish();
                    SQLiteDatabase accountDB;
                    accountDB = SQLiteDatabase.openOrCreateDatabase(Constants.getDBPath(AccountActivity.this), null);
                    String whereClause = "user_account=?";
                    String[] whereArgs = {account};
                    accountDB.delete("account_table_name", whereClause, whereArgs);
                    accountDB.close();
                    Intent intent = new Intent(AccountActivity.this, LoginActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    dialog.dismiss();
                } else {
                    Toast.makeText(AccountActivity.this, R.string.ERROR_CODE_10000, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result except RESULT_CANCELED is processed, so RESULT_OK from ChangeNameActivity
        // leads to a refresh through init.
        if (resultCode != RESULT_CANCELED) {

            switch (requestCode) {
                case IMAGE_REQUEST_CODE: // 头像选择图片完毕
                    // The gallery Uri is passed to the crop screen, and the cropped result comes
                    // back under CROP_REQUEST_CODE.
                    Utils.startPhotoZoom(this, data.getData(), CROP_REQUEST_CODE);// 启动图像裁剪
                    break;
                case CAMERA_REQUEST_CODE: // 头像拍摄照片完毕
                    if (Utils.hasSDCard()) {
                        File tempFile = new File(Constants.IMAGE_PATH + mUserAct.getUser().getFUserAccount() + File.separator + IMAGE_FILE_NAME);
                        Utils.startPhotoZoom(this, Uri.fromFile(tempFile), CROP_REQUEST_CODE);// 启动图像裁剪
                    } else {
                        Toast.makeText(AccountActivity.this, R.string.no_sdcard, Toast.LENGTH_LONG).show();
                    }
                    break;
                case CROP_REQUEST_CODE: // 头像裁剪完毕
                    // The cropped image arrives as a Bitmap in the "data" extra; if there are no
                    // extras, nothing is uploaded.
                    if (data != null && data.getExtras() != null) {
                        // 取出照片数据
                        Bitmap photo = data.getExtras().getParcelable("data");
                        new UpdateImageTask(photo).execute();
                    }
                    break;
                case CHANGE_VALUE_REQUEST_CODE:
                    init();
                    break;
            }
        }
    }

    /**
     * 保存裁剪后的图片
     */

    public void SaveBitmap(Bitmap bmp, String imageName) {
        // Writes the bitmap as a JPEG at quality 50 into the TelsaNex/<account> folder on external
        // storage, creating the folder first; nothing is written when the bitmap is null or there
        // is no SD card.
        if (bmp != null && Utils.hasSDCard()) {
            File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/TelsaNex/" + mUserAct.getUser().getFUserAccount());
            if (!file.exists()) {
                file.mkdirs();// 创建文件夹
            }
            FileOutputStream fileOutputStream = null;
            try {
                // imageName is used as given, so the call with "home_image" writes a file with no
                // .jpg extension.
                fileOutputStream = new FileOutputStream(file.getPath() + "/" + imageName);
                bmp.compress(Bitmap.CompressFormat.JPEG, 50, fileOutputStream);
                fileOutputStream.flush();
            } catch (Exception e) {
                // Write and close errors are printed to the log and are not passed to the caller.
                e.printStackTrace();
            } finally {
                if (fileOutputStream != null) {
                    try {
                        fileOutputStream.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_account, menu);
        // The change-account menu item is shown as text and opens SwitchAccountActivity.
        setRightText(menu.findItem(R.id.action_change_account), R.string.change_account, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AccountActivity.this, SwitchAccountActivity.class);
                startActivity(intent);
            }
        });
        return true;
    }

    @Override
    public void onBackPressed() {
        // Returns RESULT_OK with the launching intent on every back press, including taps on the
        // toolbar arrow; SettingFragment.onActivityResult runs its init on RESULT_OK for its
        // ACCOUNT_REQUEST_CODE.
        Intent intent = getIntent();
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Uploads the cropped photo in the background and, on success, updates the local state.
     */
    class UpdateImageTask extends AsyncTask<Void, Void, Integer> {
        Bitmap photo;

        public UpdateImageTask(Bitmap photo) {
            this.photo = photo;
        }

        @Override
        protected Integer doInBackground(Void... params) {
            User user = new User();
            SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
            String date = sDateFormat.format(new java.util.Date());
            // The server-side file name is the account, a hyphen, a 14-digit yyyyMMddHHmmss
            // timestamp and then .jpg, so each upload gets a new name unless two uploads happen in
            // the same second.
            String familyImageName = mUserAct.getUser().getFUserAccount() + "-" + date + ".jpg";
            user.setFFamilyImage(ImageUtils.imgToBase64(photo));
            // The upload User carries only the image fields: the Base64 image data, the
            // custom-image flag "1" and the new name; the account and password come from the
            // stored user.
            user.setFIsCustomImage("1");
            user.setFFamilyImageName(familyImageName);
            return mUserAct.updateUserCustomImageToServer(mUserAct.getUser().getFUserAccount(), mUserAct.getUser().getFPassword(), user);
        }

        @Override
        protected void onPostExecute(Integer result) {

            // Any result other than 1 shows a dialog for the result code plus a failure toast; the
            // local copy and the table are left unchanged.
            if (result != 1) {
                AlertUtil.showDialog(AccountActivity.this, result);
                Toast.makeText(AccountActivity.this, getString(R.string.update_userimg_failed), Toast.LENGTH_SHORT).show();
            } else {
                SaveBitmap(photo, "home_image");
                Toast.makeText(AccountActivity.this, R.string.upload_succcess, Toast.LENGTH_SHORT).show();
                // 更新数据库
                SQLiteDatabase accountDB;
                accountDB = SQLiteDatabase.openOrCreateDatabase(Constants.getDBPath(AccountActivity.this), null);
                ContentValues cv = new ContentValues();
                // A new UserAct reads the user again after the upload, and its family image value
                // is copied into the local account table row for that account.
                UserAct act = new UserAct(AccountActivity.this);
                User user = act.getUser();
                cv.put("family_image", user.getFFamilyImage());
                String[] args = {user.getFUserAccount()};

                accountDB.update("account_table_name", cv, "user_account=?", args);
                accountDB.close();

                // 重新加载图片
                mImageLoader.displayImage(ImageUtils.getImageUrl(user.getFFamilyImage()), mProfileImage, Utils.getImageOptions(0));
            }
        }

    }

}
