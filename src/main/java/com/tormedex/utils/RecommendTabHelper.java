package com.tormedex.utils;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

/**
 * The store tab's refresh state in the bottom bar, while that tab is selected: showTab turns the
 * tab into a refresh button, updateState(1) shows a refresh under way, hideTab gives the tab its
 * own label back.
 */
public class RecommendTabHelper {

    private final TextView tab;
    private final CharSequence label;

    public RecommendTabHelper(Activity activity, View tab) {
        // The view must be a TextView, or this cast throws.
        this.tab = (TextView) tab;
        // Captured once here, so hideTab restores the text the tab had at construction.
        label = this.tab.getText();
    }

    public void showTab() {
        updateState(0);
    }

    public void hideTab() {
        tab.setText(label);
    }

    public void updateState(int state) {
        // A state other than 1 shows the idle refresh label. Nothing changes while the tab is not
        // selected.
        if (tab.isSelected()) {
            tab.setText(state == 1 ? "刷新中" : "刷新");
        }
    }
}
