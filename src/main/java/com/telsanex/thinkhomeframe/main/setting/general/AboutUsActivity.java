/*
 * Shows the app name and the installed version name in the about_version format, under a toolbar
 * whose back arrow closes the screen.
 */
package com.telsanex.thinkhomeframe.main.setting.general;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;

import com.telsanex.thinkhomeframe.R;
import com.telsanex.thinkhomeframe.common.ToolbarActivity;
import com.telsanex.thinkhomeframe.widget.HelveticaTextView;

/**
 * Shows the app's name and the version name from the package.
 */
public class AboutUsActivity extends ToolbarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);
        init();
    }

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

        HelveticaTextView titleTextView = (HelveticaTextView) toolbar.findViewById(R.id.title);
        titleTextView.setText(R.string.about_us);

        ((HelveticaTextView) findViewById(R.id.tv_app_name)).setText(R.string.app_name);

        String versionName;
        try {
            // The version name comes from this package's own info, read with no extra flags.
            versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // If the lookup throws, the version is shown as an empty string inside the same
            // format, so the line is still shown.
            versionName = "";
        }
        ((HelveticaTextView) findViewById(R.id.tv_version)).setText(getString(R.string.about_version, versionName));
    }

    /**
     * Both the back key and the toolbar arrow end here and only finish this screen.
     */
    @Override
    public void onBackPressed() {
        finish();
    }
}
