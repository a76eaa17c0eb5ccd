/*
 * Edits a device's name and picture; the device arrives as the serializable "device" extra. On
 * start it shows the stored image and downloads it in GetStreamTask as a Base64 string, so it can
 * be resent unchanged. Tapping the photo offers gallery or camera, and the result is cropped
 * through Utils.startPhotoZoom and ends as Base64 in icon; tapping the default icon clears
 * isCustomImage instead. The OK button checks the name and asks for the lock PIN when the user's
 * setting requires it. UpdateDeviceTask then sends the device to the server and returns it to the
 * caller with RESULT_OK.
 */
package com.telsanex.jankun.coordinator.icon;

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
import com.telsanex.jankun.R;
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
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

public class IconActivity extends ToolbarActivity {

    /**
     * Request codes for onActivityResult: gallery pick, camera capture, and the crop step that
     * both lead to.
     */
    private static final int IMAGE_REQUEST_CODE = 0;
    private static final int CAMERA_REQUEST_CODE = 1;
    private static final int CROP_REQUEST_CODE = 2;

    /**
     * Camera output file name inside the per-account image folder; also the suffix of the uploaded
     * image name.
     */
    private static final String IMAGE_FILE_NAME = "_device_image.jpg";

    private ImageView mImageView;

    public ProgressBar progressBar;

    /**
     * Holds the device's stored image value at start, then the downloaded Base64 copy, or the
     * Base64 of a cropped photo; it is sent only while isCustomImage is true.
     */
    public String icon;
    /**
     * True when the photo is selected and false for the default icon; it drives both outlines and
     * what UpdateDeviceTask sends.
     */
    public boolean isCustomImage;

    private Device mDevice;

    private HelveticaTextView mRightTextView;

    private HelveticaEditText mNameEditText;

    private ImageLoader mImageLoader;

    /**
     * Options currently shown in the image dialog; the adapter reads this array directly.
     */
    private String[] imageItems;

    private UserAct mUserAct;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_icon);

        init();
    }

    @Override
    public void init() {
        progressBar = (ProgressBar) findViewById(R.id.progressBar);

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
                // Blank or whitespace-only names are rejected before anything is sent.
                if (mNameEditText.getText().toString().isEmpty() || mNameEditText.getText().toString().trim().isEmpty()) {
                    AlertUtil.showAlert(IconActivity.this, R.string.empty_name);
                } else {
                    // mUserAct is assigned later in init(), but this runs only on click, after
                    // init() has finished.
                    if (Utils.isExpiredPassword(IconActivity.this) && mUserAct.getUser().isLockSetting()) {
                        showPasswordDialog();
                    } else {
                        updateIcon();
                    }
                }
            }
        });

        // Must be read before getImage, isCustomImage and getName, which all read mDevice.
        mDevice = (Device)getIntent().getSerializableExtra("device");

        icon = getImage();

        isCustomImage = isCustomImage();

        setOutline();

        HelveticaTextView title = (HelveticaTextView)toolbar.findViewById(R.id.title);
        title.setText(R.string.icon_select);

        mImageView = (ImageView)findViewById(R.id.img_photo);

        mImageLoader = ImageLoader.getInstance();
        // Initializes the shared ImageLoader with default settings before its first use below.
        mImageLoader.init(ImageLoaderConfiguration.createDefault(this));

        mImageLoader.displayImage(ImageUtils.getImageUrl(icon), mImageView, Utils.getImageOptions(4));

        mUserAct = new UserAct(this);

        mNameEditText = (HelveticaEditText)findViewById(R.id.tv_name);
        mNameEditText.setText(getName());
        // Puts the cursor after the existing name.
        mNameEditText.setSelection(mNameEditText.getText().length());

        // Starts downloading the stored image; the OK button stays disabled until the download
        // ends.
        new GetStreamTask().execute();

        mImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the photo selects it even if the user then cancels the picker.
                isCustomImage = true;
                setOutline();
                showGetImageOptions();
            }
        });

        findViewById(R.id.img_icon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A photo picked earlier stays in icon, but UpdateDeviceTask ignores it while this
                // flag is false.
                isCustomImage = false;
                setOutline();
            }
        });
    }

    public String getNameText() {
        return mNameEditText.getText().toString();
    }

    public boolean isCustomImage() {
        return mDevice.isCustomImage();
    }

    public String getImage() {
        return mDevice.getFImage();
    }

    public String getName() {
        return mDevice.getFName();
    }

    /**
     * A correct four-character PIN, hashed and compared ignoring case with the stored lock value,
     * closes the dialog, stores the unlock time and starts UpdateDeviceTask. Each miss lowers the
     * stored remaining count (5 if unset), for example from 5 to 4 with a hint. Reaching 0 opens
     * LoginActivity in a new task that clears this one.
     */
    private void showPasswordDialog() {
        LayoutInflater m_inflater = LayoutInflater.from(this);
        final View m_View = m_inflater.inflate(R.layout.dialog_password, null);

        final AlertDialog dialog = Utils.getPasswordDialog(this, m_View);

        final HelveticaEditText editText = (HelveticaEditText)m_View.findViewById(R.id.et_password);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String pwdStr = s.toString();
                if (pwdStr.length() == 4) {
                    UserAct mUserAct = new UserAct(IconActivity.this);
                    String pwdLock = mUserAct.getUser().getFPassWordLock();
                    if (pwdLock != null && EncryptUtil.getMD5ofStr(pwdStr).equalsIgnoreCase(pwdLock)) {
                        dialog.dismiss();
                        SharedPreferenceUtils.saveSharedPreference(IconActivity.this, SharedPreferenceUtils.LOCK_NAME, SharedPreferenceUtils.LOCK_KEY, System.currentTimeMillis());
                        new UpdateDeviceTask().execute();
                    } else {
                        HelveticaTextView hintTextView = (HelveticaTextView)m_View.findViewById(R.id.wrong_password_hint);
                        hintTextView.setVisibility(View.VISIBLE);

                        int wrong_times = SharedPreferenceUtils.getSharedPreferenceInt(IconActivity.this, SharedPreferenceUtils.WRONG_TIMES_NAME, SharedPreferenceUtils.WRONG_TIMES_KEY, 5);
                        wrong_times--;

                        if (wrong_times != 0) {
                            hintTextView.setText(getResources().getString(R.string.password_wrong_hint, wrong_times));

                            SharedPreferenceUtils.saveSharedPreference(IconActivity.this, SharedPreferenceUtils.WRONG_TIMES_NAME, SharedPreferenceUtils.WRONG_TIMES_KEY, wrong_times);
                            editText.setText("");
                        } else {
                            Intent intent = new Intent(IconActivity.this, LoginActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(intent);
                        }
                    }
                }
            }
        });

        dialog.show();
    }

    /**
     * Exactly one of the two outlines is visible, matching isCustomImage.
     */
    private void setOutline() {
        findViewById(R.id.img_photo_outline).setVisibility(isCustomImage?View.VISIBLE:View.INVISIBLE);
        findViewById(R.id.img_icon_outline).setVisibility(!isCustomImage?View.VISIBLE:View.INVISIBLE);
    }

    // 关于选择图片的一些设置
    private void showGetImageOptions() {

        // A device with an image gets the replace_image_options list. The click handler expects
        // gallery, camera and cancel at indices 1 to 3 in that list, and at 0 to 2 in
        // get_image_options.
        imageItems = getResources().getStringArray(R.array.get_image_options);

        if (!icon.isEmpty()) {
            //设备已经有图片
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
                View view = getLayoutInflater().inflate(R.layout.item_image_option, null);
                TextView textview = (TextView) view.findViewById(R.id.item_id);
                // The last row, which the click handler treats as cancel, gets a dark text color.
                if (position == imageItems.length - 1) {
                    textview.setTextColor(Color.rgb(30, 30, 30));
                }
                // The freshly inflated row is passed as convertView so the base adapter fills in
                // its text.
                return super.getView(position, view, parent);
            }
        }, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                // With an existing image, index 0 matches no case, so choosing it starts nothing.
                if(!icon.isEmpty()){
                    //设备已经有图片
                    switch (which) {
                        case 1:
                            //从相册获取
                            Intent intentFromGallery = new Intent();
                            intentFromGallery.setType("image/*"); // 设置文件类型
                            intentFromGallery.setAction(Intent.ACTION_GET_CONTENT);
                            startActivityForResult(intentFromGallery, IMAGE_REQUEST_CODE);
                            break;
                        case 2:
                            //从相机获取
                            Intent intentFromCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            // 判断存储卡是否可以用，可用进行存储
                            if (Utils.hasSDCard()) {
                                // Without an SD card no output file is set, and onActivityResult
                                // later shows the no-SD-card message instead of cropping.
                                intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT,
                                        Uri.fromFile(new File(Constants.IMAGE_PATH + mUserAct.getUser().getFUserAccount(), IMAGE_FILE_NAME)));
                            }
                            startActivityForResult(intentFromCapture, CAMERA_REQUEST_CODE);
                            break;
                        case 3:
                            //取消
                            dialog.dismiss();
                            break;
                    }
                }else {
                    switch (which) {
                        case 0:
                            //从相册获取
                            Intent intentFromGallery = new Intent();
                            intentFromGallery.setType("image/*"); // 设置文件类型
                            intentFromGallery.setAction(Intent.ACTION_GET_CONTENT);
                            startActivityForResult(intentFromGallery, IMAGE_REQUEST_CODE);
                            break;
                        case 1:
                            //从相机获取
                            Intent intentFromCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            // 判断存储卡是否可以用，可用进行存储
                            if (Utils.hasSDCard()) {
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

    // 获取图片后的处理
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        //结果码不等于取消时候
        if (resultCode != RESULT_CANCELED) {
            switch (requestCode) {
                case IMAGE_REQUEST_CODE:
                    // Any non-cancelled gallery result is forwarded to the cropper with its
                    // content URI.
                    Utils.startPhotoZoom(this, data.getData(), CROP_REQUEST_CODE);
                    break;
                case CAMERA_REQUEST_CODE:
                    if (Utils.hasSDCard()) {
                        // Same path the camera intent was told to write to.
                        File tempFile = new File(Constants.IMAGE_PATH + mUserAct.getUser().getFUserAccount() + "/" + IMAGE_FILE_NAME);
                        Utils.startPhotoZoom(this, Uri.fromFile(tempFile), CROP_REQUEST_CODE);
                    } else {
                        Toast.makeText(this, R.string.no_sdcard, Toast.LENGTH_LONG).show();
                    }
                    break;
                case CROP_REQUEST_CODE:
                    if(data != null && data.getExtras() != null) {
                        // The cropper returns the bitmap in the "data" extra. It becomes the new
                        // Base64 icon, and a copy cropped by ImageUtils becomes the preview.
                        Bitmap bitmap = data.getExtras().getParcelable("data");
                        icon = ImageUtils.imgToBase64(bitmap);
                        mImageView.setImageBitmap(ImageUtils.getCroppedBitmap(bitmap, 1000));
                    }
                    break;
            }
        }
    }

    /**
     * Used when no PIN is needed; the PIN dialog starts the same task after a correct entry.
     */
    public void updateIcon() {
        new UpdateDeviceTask().execute();
    }

    @Override
    public void onBackPressed() {
        // Leaves at once, without the superclass's Back handling.
        finish();
    }

    /**
     * Uploads the edited device; a result of 1 counts as success, and any other value shows the
     * upload-failed toast.
     */
    class UpdateDeviceTask extends AsyncTask<Void, Integer, Integer> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected Integer doInBackground(Void... params) {

            // Name and custom flag are always written. Image data and a fresh image name are set
            // only for a custom photo, e.g. 1700000000000_device_image.jpg from the current
            // milliseconds.
            mDevice.setFName(mNameEditText.getText().toString());
            mDevice.setFIsCustomImage(isCustomImage);
            if (isCustomImage) {
                mDevice.setFImage(icon);
                mDevice.setFImageName(System.currentTimeMillis() + IMAGE_FILE_NAME);
            }

            DeviceAct mDeviceAct = new DeviceAct(IconActivity.this);
            // Credentials come from the stored user; the server call runs on the background
            // thread.
            return mDeviceAct.updateDeviceCustomImageFromServer(mUserAct.getUser().getFUserAccount(), mUserAct.getUser().getFPassword(), mDevice);

        }

        @Override
        protected void onPostExecute(Integer result) {
            progressBar.setVisibility(View.GONE);
            if (result != 1) {
                Toast.makeText(IconActivity.this, getString(R.string.upload_failed), Toast.LENGTH_SHORT).show();
            } else {
                // Returns the updated device and the Base64 icon under "bitmap" in the launching
                // intent as the RESULT_OK data.
                Intent intent = getIntent();
                intent.putExtra("device", mDevice);
                intent.putExtra("bitmap", icon);
                setResult(RESULT_OK, intent);
                finish();
            }
        }
    }

    /**
     * Downloads the device's current image, so icon holds Base64 data even if the user keeps the
     * picture unchanged.
     */
    class GetStreamTask extends AsyncTask<Void, Void, Void> {

        private String mSourceIcon;
        private String mLoadedIcon;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mRightTextView.setEnabled(false);
            // Snapshot taken on the UI thread; the background step uses only this copy.
            mSourceIcon = icon;
        }

        @Override
        protected Void doInBackground(Void... params) {

            URL url = null;
            URLConnection connection = null;
            try {
                // A malformed URL or an I/O failure is only printed, and mLoadedIcon stays null.
                url = new URL(ImageUtils.getImageUrl(mSourceIcon));
                connection = url.openConnection();
                InputStream in = connection.getInputStream();
                try {
                    Bitmap iconMap = BitmapFactory.decodeStream(in);
                    mLoadedIcon = ImageUtils.imgToBase64(iconMap);
                } finally {
                    // Closes the stream even if decoding fails; the connection is disconnected in
                    // the outer finally.
                    in.close();
                }
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (connection instanceof HttpURLConnection) {
                    ((HttpURLConnection) connection).disconnect();
                }
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void o) {
            super.onPostExecute(o);
            // Reference comparison: the download is applied only if icon is still the same string
            // object as at start, so a photo cropped meanwhile is not overwritten. The OK button
            // is re-enabled either way.
            if (mLoadedIcon != null && icon == mSourceIcon) {
                icon = mLoadedIcon;
            }
            mRightTextView.setEnabled(true);
        }
    }
}
