package com.tormedex.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Title bar style 3: its first operation is the search button.
 */
public class DianZhongCommonTitleStyle3 extends DianZhongCommonTitle {

    public DianZhongCommonTitleStyle3(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The listener goes to the search button.
     */
    public void setOper1Listener(OnClickListener listener) {
        setRightClickListener(listener);
    }
}
