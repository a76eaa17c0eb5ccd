/*
 * Shows the model and number of a coordinator handed over by the previous screen. onCreate sets
 * the layout and calls init, which puts a title and back arrow on the toolbar and writes each
 * value after its label string into a text view. Back from the arrow or the system key only
 * finishes this screen.
 */
package com.telsanex.thinkhomeframe.coordinator.scan;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.telsanex.core.result.CoordResult;
import com.telsanex.thinkhomeframe.R;
import com.telsanex.thinkhomeframe.common.ToolbarActivity;
import com.telsanex.thinkhomeframe.widget.HelveticaTextView;

public class ScanManuallyStep3Activity extends ToolbarActivity {
    private CoordResult mResult;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before init(), because its findViewById calls look up views in
        // this layout.
        setContentView( R.layout.activity_scan_manually_step_3);
        init();
    }

    @Override
    public void init() {
        initToolbar();
        HelveticaTextView titleTextView = (HelveticaTextView) toolbar.findViewById(R.id.title);
        titleTextView.setText(R.string.scan_manually_step_2_title);
        toolbar.setNavigationIcon(R.drawable.ic_action_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });


        // The intent must carry a CoordResult under "coordinator_result"; the cast and both
        // getCoord() calls below rely on it being present.
        mResult = (CoordResult) getIntent().getSerializableExtra("coordinator_result");
        ((TextView)findViewById(R.id.coord_model)).setText(getString(R.string.coord_Model) + mResult.getCoord().getFProductModel());
        ((TextView) findViewById(R.id.coord_no)).setText(getString(R.string.coord_No) + mResult.getCoord().getFProductNo());
    }
    @Override
    public void onBackPressed() {
        finish();
    }
}
