/*
 * Hosts the start screen, with LogoPresenter driving it through the LogoView callbacks. When
 * another activity started it for a result and the presenter accepts the intent, the intent is
 * handled and a result returned without showing anything. Otherwise onCreate loads the open type,
 * handles the intent, starts and initialises the app, in that order. toMain opens Main2Activity as
 * a fresh task with the presenter's target values and finishes this page, at most once.
 */
package com.tormedex.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.logo.LogoPresenter;
import ui.LogoView;

import com.ishugui.R;
import com.tormedex.utils.PrefsHelper;

import org.json.JSONObject;

/**
 * The start screen: the logo or the campaign image with its countdown, then the main screen. On
 * the first run a tip greets the user instead, and its button opens the main screen.
 */
public class LogoActivity extends Activity implements LogoView {

    private LogoPresenter presenter;
    private ImageView logo;
    private TextView countText;
    private boolean toMainDone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_logo);
        logo = findViewById(R.id.imageview_logo);
        countText = findViewById(R.id.textview_count);
        // This activity is passed for both constructor arguments.
        presenter = new LogoPresenter(this, this);
        Intent intent = getIntent();
        // getCallingActivity is non-null only for a start through startActivityForResult, so a
        // normal launch skips this branch.
        if (getCallingActivity() != null && presenter.shouldHandleIntent(intent)) {
            presenter.handleIntent(intent);
            presenter.finishWithResult();
            return;
        }
        presenter.loadOpenType();
        presenter.handleIntent(intent);
        presenter.start();
        presenter.initApp();
    }

    @Override
    public void setLogoFromUrl(String imageUri) {
        // imageUri must be non-null, because Uri.parse throws on null.
        logo.setImageURI(Uri.parse(imageUri));
    }

    @Override
    public void setLogoFromLocal() {
        logo.setImageResource(R.drawable.logo);
    }

    @Override
    public void setAdInfo() {
        findViewById(R.id.textview_ad).setVisibility(View.VISIBLE);
    }

    @Override
    public void setLogoOnClickListener(final String actionString, final JSONObject jsonObject, final String type) {
        // The click forwards the values captured here to the presenter; a later call replaces the
        // listener.
        logo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.onLogoAction(actionString, jsonObject, type);
            }
        });
    }

    @Override
    public void setCountTime(String text, final boolean skipEnabled) {
        countText.setVisibility(View.VISIBLE);
        countText.setText(text);
        // skipEnabled is captured per call, so each new countdown text also decides whether a tap
        // skips.
        countText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (skipEnabled) {
                    presenter.skipToMain();
                }
            }
        });
    }

    @Override
    public void toMain() {
        // Any second call returns here, so the main screen is started once even if both the tip's
        // button and a skip lead here.
        if (toMainDone || isFinishing()) {
            return;
        }
        toMainDone = true;
        Intent intent = new Intent(this, Main2Activity.class);
        // NEW_TASK with CLEAR_TASK clears this task, so Back from the main screen does not return
        // to the start screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // These extra keys are the ones Main2Activity.onPostCreate reads.
        intent.putExtra("goWhere", presenter.getGoWhere());
        intent.putExtra("bookId", presenter.getBookId());
        intent.putExtra("chapterId", presenter.getChapterId());
        intent.putExtra("pos", presenter.getChapterPos());
        intent.putExtra("customUri", presenter.getCustomUri());
        startActivity(intent);
        finish();
    }

    @Override
    public void showTips() {
        // The tip is shown only until its button has stored isAppInitialized as true.
        if (PrefsHelper.getInstance(this).getBoolean("isAppInitialized")) {
            return;
        }
        // The dialog is not cancelable, so its button is the only way past it, and that button
        // also calls toMain.
        new AlertDialog.Builder(this)
                .setTitle("欢迎")
                .setMessage("书城为你准备了精选好书")
                .setCancelable(false)
                .setPositiveButton("进入书城", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        PrefsHelper.getInstance(LogoActivity.this).putBoolean("isAppInitialized", true);
                        toMain();
                    }
                })
                .show();
    }

    @Override
    public Context getContext() {
        return this;
    }
}
