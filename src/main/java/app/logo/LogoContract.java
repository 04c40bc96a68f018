/*
 * Calls the start screen makes on its presenter: decide whether an intent is handled and return a
 * result, load the open type, start, and supply the book, chapter, position and target for the
 * main screen.
 */
package app.logo;

import android.content.Intent;

import org.json.JSONObject;

/**
 * The start screen's presenter.
 */
public interface LogoContract {

    void start();

    void onLogoAction(String actionString, JSONObject jsonObject, String type);

    void initApp();

    void handleIntent(Intent intent);

    boolean shouldHandleIntent(Intent intent);

    void finishWithResult();

    void loadOpenType();

    String getBookId();

    String getChapterId();

    long getChapterPos();

    int getGoWhere();

    String getCustomUri();

    boolean isFromLstore();

    int getOpenType();

    void skipToMain();
}
