/*
 * A dropdown list for check statuses. After the base setup reads the XML attributes, it turns off
 * list dividers and hides the popup border. Its only constructor takes an attribute set, as used
 * when inflating from layout.
 */
package com.belbemex.asset.app.view.check.detail;

import android.content.Context;
import android.util.AttributeSet;

import com.bralaren.framework.widget.dialog.MDropdownList;

public class StatusDropdownList extends MDropdownList {
    public StatusDropdownList(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void initDropdownList(AttributeSet attrs) {
        super.initDropdownList(attrs);
        this.setShowListDivider(false);
        this.setHidePopupBorder(true);
    }

}
