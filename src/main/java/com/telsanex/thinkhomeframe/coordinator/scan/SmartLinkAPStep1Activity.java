/*
 * First screen of the SmartLinkAP flow. After the layout is set, init gives the toolbar a title
 * and a back arrow, stores the "ThinkID" extra and makes the confirm button open
 * SmartLinkAPStep2Activity with that same ID. The toolbar arrow and the system back key both just
 * finish this screen, returning to whatever started it.
 */
package com.telsanex.thinkhomeframe.coordinator.scan;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.telsanex.thinkhomeframe.R;
import com.telsanex.thinkhomeframe.common.ToolbarActivity;
import com.telsanex.thinkhomeframe.widget.HelveticaButton;
import com.telsanex.thinkhomeframe.widget.HelveticaTextView;

/**
 * 第一步
 */
public class SmartLinkAPStep1Activity extends ToolbarActivity {
    private HelveticaButton mConfirmBtn;
    private String mDeviceId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setContentView has to come before init(), or the findViewById lookups there would return
        // null.
        setContentView( R.layout.activity_smart_link_ap_step1);
        init();
    }

    @Override
    public void init() {
        initToolbar();
        HelveticaTextView titleTextView = (HelveticaTextView) toolbar.findViewById(R.id.title);
        titleTextView.setText(R.string.link_title1);
        toolbar.setNavigationIcon(R.drawable.ic_action_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // Read once at setup and kept for the click handler; no check is made here, so the ID is
        // forwarded unchanged, null included.
        mDeviceId = getIntent().getStringExtra("ThinkID");
        mConfirmBtn = (HelveticaButton) findViewById(R.id.btn_confirm);
        mConfirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent( SmartLinkAPStep1Activity.this ,SmartLinkAPStep2Activity.class);
                intent.putExtra("ThinkID", mDeviceId);
                startActivity( intent );
            }
        });
    }
    @Override
    public void onBackPressed() {
        finish();
    }
}
