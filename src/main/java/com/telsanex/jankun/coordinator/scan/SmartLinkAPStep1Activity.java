/*
 * First screen of AP-mode setup: plays an instruction animation and, on confirm, forwards the
 * coordinator ID to the framework's second AP step. The ID arrives in the "ThinkID" extra and is
 * passed on unchanged under the same key.
 */
package com.telsanex.jankun.coordinator.scan;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.telsanex.jankun.R;
import com.telsanex.jankun.common.ToolbarActivity;
import com.telsanex.thinkhomeframe.coordinator.scan.SmartLinkAPStep2Activity;
import com.telsanex.thinkhomeframe.widget.HelveticaButton;
import com.telsanex.thinkhomeframe.widget.HelveticaTextView;

public class SmartLinkAPStep1Activity extends ToolbarActivity {

    private HelveticaButton mConfirmBtn;
    private String mDeviceId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_smart_link_ap_step1);
        init();
    }

    @Override
    public void init() {
        initToolbar();
        HelveticaTextView title = (HelveticaTextView) toolbar.findViewById(R.id.title);
        title.setText(R.string.link_title1);
        toolbar.setNavigationIcon(R.drawable.ic_action_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // May be null when the caller sent no "ThinkID"; it is forwarded as it is.
        mDeviceId = getIntent().getStringExtra("ThinkID");
        mConfirmBtn = (HelveticaButton) findViewById(R.id.btn_confirm);
        mConfirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SmartLinkAPStep1Activity.this, SmartLinkAPStep2Activity.class);
                intent.putExtra("ThinkID", mDeviceId);
                // This screen stays open, so back from step two returns here.
                startActivity(intent);
            }
        });
        ImageView imageView = (ImageView) findViewById(R.id.img);
        imageView.setBackgroundResource(R.drawable.ap_step1_jankun_animation);
        // The cast holds only because the background resource is a frame animation, and the
        // animation must be started explicitly or only its first frame shows.
        AnimationDrawable animationDrawable = (AnimationDrawable) imageView.getBackground();
        animationDrawable.start();
    }

    @Override
    public void onBackPressed() {
        finish();
    }
}
