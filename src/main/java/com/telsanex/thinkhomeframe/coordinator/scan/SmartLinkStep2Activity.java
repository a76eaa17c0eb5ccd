/*
 * Second screen of the smart-link flow. It shows its instructions, keeps the "ThinkID" extra from
 * step 1 and, on confirm, picks the next screen by the ID's length. The toolbar arrow and the
 * system back key both only finish this screen, returning to step 1.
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
 * 第二步
 */
public class SmartLinkStep2Activity extends ToolbarActivity {
    private HelveticaButton mConfirmBtn;
    private String mDeviceId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setContentView must run before init(), whose findViewById calls search this layout.
        setContentView( R.layout.activity_smart_link_step2);
        init();
    }

    @Override
    public void init() {
        initToolbar();
        HelveticaTextView titleTextView = (HelveticaTextView) toolbar.findViewById(R.id.title);
        titleTextView.setText(R.string.link_title2);
        toolbar.setNavigationIcon(R.drawable.ic_action_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // Read once at setup and kept in a field so the click handler below can test it.
        mDeviceId = getIntent().getStringExtra("ThinkID");
        mConfirmBtn = (HelveticaButton) findViewById(R.id.btn_confirm);
        mConfirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	// Only a non-null ID of exactly 19 characters goes to SmartLinkFinalActivity along
            	// with the ID. An 18-character or missing ID, for example, opens
            	// SmartLinkStep3Activity instead, and no ID is passed to that screen.
            	if(mDeviceId != null && mDeviceId.length() == 19) {
            		 Intent intent = new Intent(SmartLinkStep2Activity.this ,SmartLinkFinalActivity.class);
                     intent.putExtra("ThinkID", mDeviceId);
                     startActivity( intent );
            	} else {
            		Intent intent = new Intent(SmartLinkStep2Activity.this ,SmartLinkStep3Activity.class);
            		startActivity( intent );
            	}
            }
        });
    }
    @Override
    public void onBackPressed() {
        finish();
    }
}
