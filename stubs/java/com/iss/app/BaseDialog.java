/*
 * Stand-in for the outside UI library's dialog base, which is not served here: a Dialog whose
 * setContentView runs the subclass's initView, initData and setListener in that order.
 */
package com.iss.app;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.view.WindowManager;

public abstract class BaseDialog extends Dialog {

    public BaseDialog(Context context, int theme) {
        super(context, theme);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        initView();
        initData();
        setListener();
    }

    /**
     * Sets the window's layout width and height: 1 fills the parent, anything else wraps the
     * content.
     */
    public void setProperty(int width, int height) {
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = width == 1 ? WindowManager.LayoutParams.MATCH_PARENT : WindowManager.LayoutParams.WRAP_CONTENT;
            params.height = height == 1 ? WindowManager.LayoutParams.MATCH_PARENT : WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(params);
        }
    }

    protected abstract void initView();

    protected abstract void initData();

    protected abstract void setListener();
}
