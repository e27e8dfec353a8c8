package com.belbemex.asset.app.activity;

import android.os.Bundle;
import android.view.View;

import com.bralaren.framework.activity.BaseActivity;
import com.belbemex.asset.R;
import com.belbemex.asset.widget.TitleBar;

/**
 * 主机Activity
 */
public class HostActivity extends BaseActivity {
    private TitleBar titleBar;

    @Override
    protected void onFindView() {
        super.onFindView();
        titleBar = (TitleBar) findViewById(R.id.titlebar);
    }

    @Override
    protected void onBindListener() {
        super.onBindListener();
        titleBar.setLeftIconOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout set here must contain a TitleBar with id titlebar, since onFindView casts that
        // view and onBindListener calls it.
        setContentView(R.layout.activity_host);
    }
}
