/*
 * Builds a horizontal title bar in code. The title text comes from the layout's android:text, and
 * a search label is added after it as the last child.
 */
package com.tormedex.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A title bar: the title (android:text) and a search button on the right.
 */
public class DianZhongCommonTitle extends LinearLayout {

    protected final TextView search;

    public DianZhongCommonTitle(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER_VERTICAL);
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.text});
        TextView title = new TextView(context);
        // Index 0 of the requested attribute array is android:text; a null value leaves the title
        // empty.
        title.setText(a.getText(0));
        title.setTextSize(18);
        title.setTextColor(0xFF212121);
        a.recycle();
        // Zero width with weight 1 makes the title take the leftover space, which pushes the
        // search label to the right edge.
        addView(title, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        search = new TextView(context);
        search.setText("搜索");
        search.setTextColor(0xFF1976D2);
        search.setPadding(24, 24, 24, 24);
        addView(search);
    }

    public void setRightClickListener(OnClickListener listener) {
        search.setOnClickListener(listener);
    }
}
