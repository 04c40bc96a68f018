/*
 * Lays out a centred vertical empty-state view: a message from android:text, then a button
 * labelled from android:hint.
 */
package com.tormedex.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * An empty state: a message (android:text) and a button (labelled by android:hint; none without).
 */
public class DianzhongDefaultView extends LinearLayout {

    private final Button button;

    public DianzhongDefaultView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.text, android.R.attr.hint});
        TextView message = new TextView(context);
        message.setText(a.getText(0));
        message.setTextColor(0xFF616161);
        message.setGravity(Gravity.CENTER);
        addView(message);
        button = new Button(context);
        button.setText(a.getText(1));
        // Index 1 is android:hint. Without it the button is GONE, though setOperClickListener can
        // still attach a listener.
        button.setVisibility(a.getText(1) == null ? GONE : VISIBLE);
        // Recycled only after both attribute reads, since a TypedArray must not be used once it
        // goes back to the pool.
        a.recycle();
        addView(button);
    }

    public void setOperClickListener(OnClickListener listener) {
        button.setOnClickListener(listener);
    }
}
