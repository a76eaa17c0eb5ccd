/*
 * Shows a device's current custom icon and hands the device to IconActivity for editing. The
 * device arrives as a serialized "device" extra. Both the list item and the toolbar's next-step
 * action open the editor through intent2IconActivity under one request code. When the editor
 * returns RESULT_OK, onActivityResult replaces mDevice with the returned copy and redraws the icon
 * from a Base64 string in the "bitmap" extra. From then on the view shows the latest edit instead
 * of the URL loaded at start.
 */
package com.telsanex.jankun.coordinator.icon;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Base64;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.telsanex.core.model.Device;
import com.telsanex.jankun.R;
import com.telsanex.thinkhomeframe.common.ToolbarActivity;
import com.telsanex.thinkhomeframe.util.ImageUtils;
import com.telsanex.thinkhomeframe.util.Utils;
import com.telsanex.thinkhomeframe.widget.HelveticaTextView;

public class IconListActivity extends ToolbarActivity {

    /**
     * Replaced by the editor's returned device, so a later editor launch carries the edited state
     * forward.
     */
    private Device mDevice;

    /**
     * Ties an editor result back to this screen; onActivityResult ignores results under any other
     * code.
     */
    private static final int EDIT_ICON_REQUEST_CODE = 100;

    private ImageView mCustomImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_icon_list);

        init();
    }


    @Override
    public void init() {
        mDevice = (Device) getIntent().getSerializableExtra("device");

        initToolbar();
        HelveticaTextView toolbarTitle = (HelveticaTextView) toolbar.findViewById(R.id.title);
        toolbarTitle.setText(R.string.typeselect);
        toolbar.setNavigationIcon(R.drawable.ic_action_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        findViewById(R.id.item).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                intent2IconActivity();
            }
        });

        mCustomImage = (ImageView) findViewById(R.id.img_custom_icon);
        // The icon view is shown only when the device is flagged as custom and its image path is
        // non-empty; an empty path hides it even when the flag is set.
        if (mDevice.isCustomImage() && !mDevice.getFImage().isEmpty()) {
            mCustomImage.setVisibility(View.VISIBLE);
            ImageLoader imageLoader = ImageLoader.getInstance();
            // The shared loader is configured with defaults here, before the displayImage call
            // that uses it.
            imageLoader.init(ImageLoaderConfiguration.createDefault(this));
            DisplayImageOptions options = Utils.getImageOptions(5);
            // The stored image path is turned into a URL and loaded asynchronously into the view.
            imageLoader.displayImage(ImageUtils.getImageUrl(mDevice.getFImage()), mCustomImage, options);
        } else {
            mCustomImage.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_account, menu);
        menu.findItem(R.id.action_change_account).setTitle(R.string.nextstep);

        // The right-hand next-step action does the same as tapping the item, so both paths reach
        // the editor with the current mDevice.
        setRightText(menu.findItem(R.id.action_change_account), R.string.nextstep, new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                intent2IconActivity();
            }
        });
        return true;
    }

    private void intent2IconActivity() {
        Intent intent = new Intent(this, IconActivity.class);
        intent.putExtra("device", mDevice);
        startActivityForResult(intent, EDIT_ICON_REQUEST_CODE);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both checks are needed: a cancelled editor or a result for another request leaves the
        // device and the icon untouched.
        if (resultCode == RESULT_OK && requestCode == EDIT_ICON_REQUEST_CODE) {
            Device device = (Device) data.getSerializableExtra("device");
            mDevice = device;
            String icon = data.getStringExtra("bitmap");
            // Visibility follows the same custom-flag and non-empty-path rule as init, now checked
            // on the returned device.
            if (device.isCustomImage() && !device.getFImage().isEmpty()) {
                mCustomImage.setVisibility(View.VISIBLE);
                // The edited icon comes back as a Base64-encoded image
                byte[] bytes = Base64.decode(icon, Base64.DEFAULT);
                Bitmap b = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                mCustomImage.setImageBitmap(ImageUtils.getCroppedBitmap(b, 1000));
            } else {
                mCustomImage.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Closes the screen directly and returns no result to the caller.
        finish();
    }
}
