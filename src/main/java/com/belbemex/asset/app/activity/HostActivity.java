package com.belbemex.asset.app.activity;

import android.os.Bundle;

import com.bralaren.framework.activity.BaseActivity;
import com.belbemex.asset.R;
import com.belbemex.asset.widget.TitleBar;

import unnamed.TitleBarListener;

/**
 * 主机Activity
 */
public class HostActivity extends BaseActivity {
    private TitleBar titleBar;

    @Override
    protected void findViews() {
        super.findViews();
        titleBar = (TitleBar) findViewById(R.id.titlebar);
    }

    @Override
    protected void setListeners() {
        super.setListeners();
        titleBar.setOnTitleBarListener(new TitleBarListener(this));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout set here must contain a TitleBar with id titlebar, since findViews casts that
        // view and setListeners calls it.
        setContentView(R.layout.activity_host);
    }
}
