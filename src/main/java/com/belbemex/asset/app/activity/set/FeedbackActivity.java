/*
 * Hosts the feedback screen by giving the base fragment activity a new FeedbackFragment as its
 * root.
 */
package com.belbemex.asset.app.activity.set;

import com.bralaren.framework.fragment.BaseFragment;
import com.belbemex.asset.app.fragment.FeedbackFragment;
import com.belbemex.asset.fragment.BaseFragmentActivity;

/**
 * 意见反馈
 */
public class FeedbackActivity extends BaseFragmentActivity {

    @Override
    protected BaseFragment getRootFragment() {
        return new FeedbackFragment();
    }

}
