/*
 * Builds a horizontal bar with two tabs on top of MTabBar, using the view_plan_bar layout and the
 * tab01 and tab02 ids. When the base class focuses or unfocuses a tab, only its label colour
 * changes, between planbar_focus_fg and planbar_unfocus_fg. Each tab must be a ViewGroup whose
 * first child is a TextView.
 */
package com.belbemex.asset.app.view.check;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bralaren.framework.widget.MTabBar;
import com.belbemex.asset.R;

public class PlanBar extends MTabBar {

    public PlanBar(Context context) {
        super(context);
    }

    public PlanBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void initializeLayout(Context context) {
        super.initializeLayout(context);
        setOrientation(LinearLayout.HORIZONTAL);
        // The background comes from the planbar_bg colour resource.
        setBackgroundResource(R.color.planbar_bg);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.view_plan_bar;
    }

    @Override
    protected int[] getChildViewResIDs() {
        return new int[] {R.id.tab01, R.id.tab02};
    }

    @Override
    protected void focusChildView(int position, View childview) {
        // The casts throw ClassCastException unless the tab is a ViewGroup with a TextView as its
        // first child.
        TextView childtext = (TextView) ((ViewGroup) childview).getChildAt(0);
        childtext.setTextColor(getResources().getColor(R.color.planbar_focus_fg));
    }

    @Override
    protected void unfocusChildView(int position, View childview) {
        TextView childtext = (TextView) ((ViewGroup) childview).getChildAt(0);
        childtext.setTextColor(getResources().getColor(R.color.planbar_unfocus_fg));
    }
}
