/*
 * Calls a start-screen presenter makes on its screen: the logo source, the ad click action, the
 * countdown text and skip state, and moving on to the main screen.
 */
package ui;

import android.content.Context;

import org.json.JSONObject;

/**
 * The start screen as its presenter sees it.
 */
public interface LogoView {

    void setLogoFromUrl(String imageUri);

    void setLogoFromLocal();

    void setAdInfo();

    void setLogoOnClickListener(String actionString, JSONObject jsonObject, String type);

    void setCountTime(String text, boolean skipEnabled);

    void toMain();

    void showTips();

    Context getContext();
}
