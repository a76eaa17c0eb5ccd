/*
 * Final manual setup step: shows the registered coordinator's model and product number from the
 * "coordinator_result" extra, each after its label string, under the same title as step two. It
 * only displays data, and back closes it.
 */
package com.telsanex.jankun.coordinator.scan;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.telsanex.core.result.CoordResult;
import com.telsanex.jankun.R;
import com.telsanex.jankun.common.ToolbarActivity;
import com.telsanex.thinkhomeframe.widget.HelveticaTextView;

public class ScanManuallyStep3Activity extends ToolbarActivity {

    private CoordResult mResult;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan_manually_step_3);
        init();
    }


    @Override
    public void init() {
        initToolbar();
        HelveticaTextView title = (HelveticaTextView) toolbar.findViewById(R.id.title);
        title.setText(R.string.scan_manually_step_2_title);
        toolbar.setNavigationIcon(R.drawable.ic_action_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // The extra must hold a result with a coordinator, because both labels read from
        // getCoord() without a check.
        mResult = (CoordResult) getIntent().getSerializableExtra("coordinator_result");
        TextView modelTextView = (TextView) findViewById(R.id.coord_model);
        TextView noTextView = (TextView) findViewById(R.id.coord_no);
        // Label and value are joined directly, with no separator added.
        modelTextView.setText(getString(R.string.coord_Model) + mResult.getCoord().getFProductModel());
        noTextView.setText(getString(R.string.coord_No) + mResult.getCoord().getFProductNo());
    }

    @Override
    public void onBackPressed() {
        finish();
    }
}
