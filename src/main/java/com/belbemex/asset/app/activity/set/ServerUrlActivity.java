/*
 * Lets the user edit the server base address. The field starts with the stored value, and
 * submitting normalises the text and hands it to ApiConstant, which stores it and uses it for
 * every later endpoint.
 */
package com.belbemex.asset.app.activity.set;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.bralaren.framework.activity.BaseActivity;
import com.bralaren.framework.utils.StringUtils;
import com.bralaren.framework.widget.base.MButton;
import com.bralaren.framework.widget.base.MEditText;
import com.belbemex.asset.R;
import com.belbemex.asset.app.Preference;
import com.belbemex.asset.app.context.ApiConstant;
import com.belbemex.asset.widget.TitleBar;

/**
 * 服务器地址设置
 */
public class ServerUrlActivity extends BaseActivity {
    private TitleBar titleBar;
    private MEditText tvContent;
    private MButton btnPost;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_serverurl);
    }

    @Override
    protected void onFindView() {
        super.onFindView();
        titleBar = findViewById(R.id.titlebar);
        tvContent = findViewById(R.id.tvcontent);
        btnPost = findViewById(R.id.btnpost);

        // Preloads the stored address so the user edits it instead of typing it from scratch.
        tvContent.setText(Preference.getServerUrl());
    }

    @Override
    protected void onBindListener() {
        super.onBindListener();
        titleBar.setLeftIconOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                performBackKeyClicked();
            }
        });
        btnPost.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doSubmit();
            }
        });
    }

    private void doSubmit(){
        String content = tvContent.getText().toString().trim();
        // Rejects input that is empty after trimming and after StringUtils.replaceSpaceChars, and
        // puts focus back on the field.
        if(TextUtils.isEmpty(StringUtils.replaceSpaceChars(content))){
            showToastMessage("请输入服务器地址");
            tvContent.requestFocus();
            return;
        }
        String content_low = content.toLowerCase();
        if(!content_low.startsWith("http")){
            content = "http://"+content;
        }
        // The trailing slash matters because ApiConstant appends paths such as "api/login"
        // directly to the base.
        if(!content_low.endsWith("/")){
            content += "/";
        }
        ApiConstant.get().setBaseUrl(content);
        showToastMessage("保存成功");
        finish();
    }
}
