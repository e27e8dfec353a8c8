/*
 * Shows the about screen. It inflates activity_about, fills two text views from format strings
 * using the app name and the hard-coded version constant, and closes when the title bar's left
 * icon is tapped.
 */
package com.belbemex.asset.app.activity.set;

import android.os.Bundle;
import android.view.View;

import com.bralaren.framework.activity.BaseActivity;
import com.bralaren.framework.widget.base.MTextView;
import com.belbemex.asset.R;
import com.belbemex.asset.app.context.ContextConstant;
import com.belbemex.asset.widget.TitleBar;

/**
 * 关于
 */
public class AboutActivity extends BaseActivity {

    private TitleBar uvTitleBar;
    private MTextView tvName;
    private MTextView tvVersion;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before onFindView, because its findViewById calls only find views in this
        // layout.
        setContentView(R.layout.activity_about);
    }

    @Override
    protected void onFindView() {
        super.onFindView();
        uvTitleBar = findViewById(R.id.titlebar);
        tvName = findViewById(R.id.tvname);
        tvVersion = findViewById(R.id.tvversion);

        tvName.setText(getResources().getString(R.string.aboutname,
                getResources().getString(R.string.app_name)));
        // The version comes from ContextConstant.VERSION, for example "1.0.1", so the shown text
        // changes only when that constant is edited.
        tvVersion.setText(getResources().getString(R.string.aboutversion,
                ContextConstant.VERSION));

    }

    @Override
    protected void onBindListener() {
        super.onBindListener();
        uvTitleBar.setLeftIconOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AboutActivity.this.finish();
            }
        });
    }
}
