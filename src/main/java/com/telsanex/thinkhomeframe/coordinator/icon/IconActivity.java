/*
 * Lets the user rename a device and choose between its stock icon and a custom photo, then sends
 * the change to the server. init reads the Device from the launching intent, shows its current
 * image and starts GetStreamTask, which downloads that image as Base64 into mImage while the OK
 * button stays disabled. Tapping the photo opens a gallery/camera chooser, and onActivityResult
 * routes each pick or capture into a crop request; the cropped bitmap replaces mImage and sets
 * mImagePicked so the download cannot overwrite it. OK validates the name, may ask for the
 * four-digit lock code, then runs UpdateDeviceTask, which writes the fields into mDevice and
 * finishes on a result of 1.
 */
package com.telsanex.thinkhomeframe.coordinator.icon;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.telsanex.core.act.DeviceAct;
import com.telsanex.core.act.UserAct;
import com.telsanex.core.model.Device;
import com.telsanex.core.util.EncryptUtil;
import com.telsanex.thinkhomeframe.R;
import com.telsanex.thinkhomeframe.common.Constants;
import com.telsanex.thinkhomeframe.common.ToolbarActivity;
import com.telsanex.thinkhomeframe.launch.LoginActivity;
import com.telsanex.thinkhomeframe.util.AlertUtil;
import com.telsanex.thinkhomeframe.util.ImageUtils;
import com.telsanex.thinkhomeframe.util.SharedPreferenceUtils;
import com.telsanex.thinkhomeframe.util.Utils;
import com.telsanex.thinkhomeframe.widget.HelveticaEditText;
import com.telsanex.thinkhomeframe.widget.HelveticaTextView;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

public class IconActivity extends ToolbarActivity {

    private HelveticaTextView mRightTextView;
    private ProgressBar mProgressBar;
    private UserAct mUserAct;

    private Device mDevice;
    private ImageView mImageView;
    private HelveticaEditText mNameEditText;
    /**
     * Base64 of the image sent when the custom choice is saved; starts as the device's stored
     * image value, then is replaced by the downloaded copy or by the cropped photo.
     */
    private String mImage;
    /**
     * Which of the two choices is selected; drives setOutline and decides whether UpdateDeviceTask
     * sends mImage and a new image name.
     */
    private boolean mIsCustomImage;
    /**
     * Set once a crop result arrives, so a GetStreamTask that finishes later leaves the user's
     * photo in mImage.
     */
    private boolean mImagePicked;

    /**
     * Request codes that onActivityResult uses to tell gallery, camera and crop results apart.
     */
    private static final int IMAGE_REQUEST_CODE = 0;
    private static final int CAMERA_REQUEST_CODE = 1;
    private static final int CROP_REQUEST_CODE = 2;
    /**
     * Used both as the camera output file name under the account's image folder and as the suffix
     * of the uploaded image name.
     */
    private static final String IMAGE_FILE_NAME = "_device_image.jpg";
    /**
     * Rebuilt on each chooser display; the adapter overrides read it for item count and text.
     */
    private String[] imageItems;
    private ImageLoader mImageLoader;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_icon);
        init();
    }

    @Override
    public void init() {
        mProgressBar = (ProgressBar) this.findViewById(R.id.progressBar);
        initToolbar();
        toolbar.setNavigationIcon(R.drawable.ic_action_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        mRightTextView = (HelveticaTextView)toolbar.findViewById(R.id.right_text);
        mRightTextView.setText(R.string.ok);
        mRightTextView.setVisibility(View.VISIBLE);
        mRightTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // trim().isEmpty() is also true for an empty string, so any name that is empty or
                // only whitespace gets the alert and nothing is saved.
                if ((mNameEditText.getText().toString().isEmpty()) || (mNameEditText.getText().toString().trim().isEmpty())) {
                    AlertUtil.showAlert(IconActivity.this, R.string.empty_name);
                } else {
                    // The lock code is asked only when the user has lock setting on and Utils
                    // reports the password as expired; otherwise the update starts at once.
                    if (Utils.isExpiredPassword(IconActivity.this) && mUserAct.getUser().isLockSetting()) {
                        showPasswordDialog();
                    }
                    else {
                        new UpdateDeviceTask().execute();
                    }
                }
            }
        });

        // The launching intent must carry a Serializable Device under "device"; the name, image
        // and custom flag are seeded from it.
        mDevice = (Device)getIntent().getSerializableExtra("device");
        mImage = mDevice.getFImage();
        mIsCustomImage = mDevice.isCustomImage();
        setOutline();
        HelveticaTextView titleTextView = (HelveticaTextView)toolbar.findViewById(R.id.title);
        titleTextView.setText(R.string.icon_select);
        mImageView = (ImageView)findViewById(R.id.img_photo);
        mImageLoader = ImageLoader.getInstance();
        // ImageLoader is a shared instance and must be initialised before displayImage is called
        // on the next line.
        mImageLoader.init(ImageLoaderConfiguration.createDefault(this));
        mImageLoader.displayImage(ImageUtils.getImageUrl(mDevice.getFImage()), mImageView, Utils.getImageOptions(3));
        mUserAct = new UserAct(this);
        mNameEditText = (HelveticaEditText)findViewById(R.id.tv_name);
        mNameEditText.setText(mDevice.getFName());
        mNameEditText.setSelection(mNameEditText.getText().length());
        // Keeps OK disabled until the download of the current image finishes, so a save never
        // starts before mImage has been refreshed.
        new GetStreamTask().execute();

        mImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Selecting the photo switches to the custom choice before the chooser opens, so
                // the choice stays custom even if the chooser is cancelled.
                mIsCustomImage = true;
                setOutline();
                showGetImageOptions();
            }
        });

        findViewById(R.id.img_icon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Selecting the stock icon keeps mImage but UpdateDeviceTask then leaves the
                // device's image fields untouched.
                mIsCustomImage = false;
                setOutline();
            }
        });
    }

    /**
     * Shows the lock-code dialog; a correct code starts the same UpdateDeviceTask that OK starts
     * directly when no code is needed.
     */
    private void showPasswordDialog() {
        final View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_password, null);
        final AlertDialog dialog = Utils.getPasswordDialog(this, dialogView);

        final HelveticaEditText et_password = (HelveticaEditText) dialogView.findViewById(R.id.et_password);
        et_password.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String pass = s.toString();
                // A check runs only when exactly four characters are present; a wrong code clears
                // the field so the next four keystrokes are checked again.
                if (pass.length() == 4) {
                    String passCodeMd5 = new UserAct(IconActivity.this).getUser().getFPassWordLock();

                    // The entry is hashed with MD5 and compared case-insensitively with the stored
                    // hash; a null stored hash counts as a wrong code.
                    if (passCodeMd5 != null && EncryptUtil.getMD5ofStr(pass).equalsIgnoreCase(passCodeMd5)) {
                        dialog.dismiss();

                        // Records the time of the successful unlock in shared preferences before
                        // the update starts.
                        SharedPreferenceUtils.saveSharedPreference(IconActivity.this, SharedPreferenceUtils.LOCK_NAME,
                                SharedPreferenceUtils.LOCK_KEY, System.currentTimeMillis());

                        new UpdateDeviceTask().execute();
                    } else {
                        HelveticaTextView wrongPasswordHintTextView = (HelveticaTextView) dialogView.findViewById(R.id.wrong_password_hint);
                        wrongPasswordHintTextView.setVisibility(View.VISIBLE);
                        // Remaining attempts default to 5 when nothing is stored; e.g. the first
                        // wrong entry reads 5, stores and shows 4. When the decrement reaches 0
                        // the user is sent to LoginActivity in a cleared task instead.
                        int times = SharedPreferenceUtils.getSharedPreferenceInt(IconActivity.this, SharedPreferenceUtils.WRONG_TIMES_NAME, SharedPreferenceUtils.WRONG_TIMES_KEY, 5);
                        times--;

                        if (times != 0) {
                            wrongPasswordHintTextView.setText(getResources().getString(R.string.password_wrong_hint, times));
                            SharedPreferenceUtils.saveSharedPreference(IconActivity.this, SharedPreferenceUtils.WRONG_TIMES_NAME,
                                    SharedPreferenceUtils.WRONG_TIMES_KEY, times);
                            et_password.setText("");
                        } else {
                            Intent intent = new Intent(IconActivity.this, LoginActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            IconActivity.this.startActivity(intent);
                        }
                    }
                }
            }
        });

        dialog.show();

    }

    /**
     * Exactly one outline is visible, marking the current choice.
     */
    private void setOutline() {
        findViewById(R.id.img_photo_outline).setVisibility(mIsCustomImage ? View.VISIBLE : View.INVISIBLE);
        findViewById(R.id.img_icon_outline).setVisibility(!mIsCustomImage ? View.VISIBLE : View.INVISIBLE);
    }

    private void showGetImageOptions() {
        // With an existing image the replace list is used and the click handler below expects
        // gallery, camera and cancel at 1, 2 and 3; without one they sit at 0, 1 and 2.
        imageItems = getResources().getStringArray(R.array.get_image_options);
        if(!mDevice.getFImage().isEmpty()){
            imageItems = getResources().getStringArray(R.array.replace_image_options);
        }
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setCancelable(false);
        dialog.setAdapter(new ArrayAdapter<String>(this, R.layout.item_image_option, imageItems) {
            @Override
            public String getItem(int position) {
                return imageItems[position];
            }

            @Override
            public int getCount() {
                return imageItems.length;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {

                // make text color of the last item be 'cancel' default
                LayoutInflater inflater = getLayoutInflater();
                convertView = inflater.inflate(R.layout.item_image_option, null);
                TextView textview = (TextView) convertView.findViewById(R.id.item_id);
                // The last entry is the cancel item and gets a dark text color.
                if (position == imageItems.length - 1) {
                    textview.setTextColor(Color.rgb(30, 30, 30));
                }
                // The freshly inflated view is passed to super.getView, which fills in the item
                // text and keeps the color set here.
                return super.getView(position, convertView, parent);
            }

        }, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Same indices as the list chosen above; in the replace list index 0 matches no
                // case and does nothing.
                if(!mDevice.getFImage().isEmpty()){
                    switch (which) {
                        case 1:
                            Intent intentFromGallery = new Intent();
                            intentFromGallery.setType("image/*");
                            intentFromGallery.setAction(Intent.ACTION_GET_CONTENT);
                            startActivityForResult(intentFromGallery, IMAGE_REQUEST_CODE);
                            break;
                        case 2:
                            Intent intentFromCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            // determine is sdcard exists
                            if (Utils.hasSDCard()) {
                                // tranfer url of file to intent
                                intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT,
                                        Uri.fromFile(new File(Constants.IMAGE_PATH + mUserAct.getUser().getFUserAccount(), IMAGE_FILE_NAME)));
                            }
                            // With no SD card the camera is started without EXTRA_OUTPUT, so no
                            // file is written to the path read back in onActivityResult.
                            startActivityForResult(intentFromCapture, CAMERA_REQUEST_CODE);
                            break;
                        case 3:
                            dialog.dismiss();
                            break;
                    }
                }
                else {
                    switch (which) {
                        case 0:
                            Intent intentFromGallery = new Intent();
                            intentFromGallery.setType("image/*");
                            intentFromGallery.setAction(Intent.ACTION_GET_CONTENT);
                            startActivityForResult(intentFromGallery, IMAGE_REQUEST_CODE);
                            break;
                        case 1:
                            Intent intentFromCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            // determine is sdcard exists
                            if (Utils.hasSDCard()) {
                                // tranfer url of file to intent
                                intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT,
                                        Uri.fromFile(new File(Constants.IMAGE_PATH + mUserAct.getUser().getFUserAccount(), IMAGE_FILE_NAME)));
                            }
                            startActivityForResult(intentFromCapture, CAMERA_REQUEST_CODE);
                            break;
                        case 2:
                            dialog.dismiss();
                            break;

                    }
                }

            }
        }).show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Every result other than RESULT_CANCELED is handled, and each branch leads to one crop
        // request whose result comes back here.
        if (resultCode != RESULT_CANCELED) {
            switch (requestCode) {
                case IMAGE_REQUEST_CODE:
                    // The picked content Uri goes straight to the cropper with CROP_REQUEST_CODE.
                    Utils.startPhotoZoom(this, data.getData(), CROP_REQUEST_CODE);
                    break;

                case CAMERA_REQUEST_CODE:
                    // View the sdcard exists
                    if (Utils.hasSDCard()) {
                        // Same folder and file name passed as EXTRA_OUTPUT when the camera was
                        // launched, so this reads the captured photo.
                        File tempFile = new File(Constants.IMAGE_PATH + mUserAct.getUser().getFUserAccount() + "/"
                                + IMAGE_FILE_NAME);
                        Utils.startPhotoZoom(this, Uri.fromFile(tempFile), CROP_REQUEST_CODE);
                    } else {
                        Toast.makeText(this, R.string.no_sdcard, Toast.LENGTH_LONG).show();
                    }

                    break;

                case CROP_REQUEST_CODE:
                    if (data != null) {
                        Bundle extras = data.getExtras();
                        if (extras != null) {
                            // The cropper returns its bitmap under the "data" extra; it is stored
                            // as Base64 for upload and shown through ImageUtils.getCroppedBitmap
                            // with 1000.
                            Bitmap photo = extras.getParcelable("data");
                            mImage = ImageUtils.imgToBase64(photo);
                            mImagePicked = true;
                            mImageView.setImageBitmap(ImageUtils.getCroppedBitmap(photo, 1000));
                        }
                    }

                    break;
            }
        }
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    /**
     * Shows the progress bar, sends the edited device, and on a server result of 1 closes the
     * screen.
     */
    class UpdateDeviceTask extends AsyncTask<Void, Integer, Integer> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mProgressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected Integer doInBackground(Void[] params) {
            // The name is always written; image and image name change only for the custom choice,
            // so the stock choice sends the device's existing image fields.
            mDevice.setFName(mNameEditText.getText().toString());
            mDevice.setFIsCustomImage(mIsCustomImage);
            if (mIsCustomImage) {
                mDevice.setFImage(mImage);
                // Name is the current millisecond time plus the suffix, e.g. time 1234 gives
                // "1234_device_image.jpg".
                mDevice.setFImageName(System.currentTimeMillis() + IMAGE_FILE_NAME);
            }

            // The current user's account and password are sent with the device; the returned
            // integer decides the outcome in onPostExecute.
            return new DeviceAct(IconActivity.this).updateDeviceCustomImageFromServer(
                    mUserAct.getUser().getFUserAccount(), mUserAct.getUser().getFPassword(), mDevice);
        }

        @Override
        protected void onPostExecute(Integer s) {
            mProgressBar.setVisibility(View.GONE);

            // Any result other than 1 shows a failure toast and leaves the screen open so the user
            // can retry.
            if (s != 1) {
                Toast.makeText(IconActivity.this, getString(R.string.upload_failed), Toast.LENGTH_SHORT).show();
            } else {
                finish();
            }
        }
    }

    /**
     * Downloads the device's current image so that mImage holds Base64 image data, the same form
     * the cropper produces.
     */
    class GetStreamTask extends AsyncTask<Void, Void, Void> {
        private String mDownloadedImage;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mRightTextView.setEnabled(false);
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                // Same URL that ImageLoader displays in init; the stream is decoded to a Bitmap
                // and closed in finally even if decoding throws.
                URL picUrl = new URL(ImageUtils.getImageUrl(mDevice.getFImage()));
                InputStream in = picUrl.openConnection().getInputStream();
                Bitmap drawable;
                try {
                    drawable = BitmapFactory.decodeStream(in);
                } finally {
                    in.close();
                }

                mDownloadedImage = ImageUtils.imgToBase64(drawable);
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

            return null;
        }

        protected void onPostExecute(Void param) {
            super.onPostExecute(param);
            // The download is applied only if it succeeded and no cropped photo arrived meanwhile;
            // OK is enabled again in every case.
            if (mDownloadedImage != null && !mImagePicked) {
                mImage = mDownloadedImage;
            }
            mRightTextView.setEnabled(true);
        }
    }
}
