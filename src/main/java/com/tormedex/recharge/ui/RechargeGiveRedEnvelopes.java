/*
 * Shows a two-stage red-envelope dialog: first a panel with a give button, then, after a 2000 ms
 * animation, a panel with the cash amount and a share button. show(String) parses a JSON string
 * into the public text fields, fills the views and only then displays the dialog; on any failure
 * it logs and dismisses instead. Tapping share loads a bundled drawable through ImageDownloader
 * and hands the bitmap, with the parsed share URL, title and description, to ShareHelper. Either
 * close icon dismisses the dialog, which reaches the dismiss listener given to the constructor.
 */
package com.tormedex.recharge.ui;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Build;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tormedex.lib.utils.alog;
import com.tormedex.utils.ImageDownloader;
import com.tormedex.utils.AmountTextStyler;
import com.tormedex.utils.EventLogger;
import com.tormedex.utils.ShareHelper;
import com.ishugui.R;
import com.iss.app.BaseDialog;

import java.io.File;

import org.json.JSONObject;

/**
 * 赠送红包 分享界面
 */

public class RechargeGiveRedEnvelopes extends BaseDialog implements View.OnClickListener {


    /**
     * Used as the context for event logging, image loading and sharing.
     */
    private Activity mActivity;

    /**
     * First-stage panel, with the give button, marketing text and close icon.
     */
    private RelativeLayout include_dz_recharge_give_red_envelopes;
    private Button button_give_envelopes;
    private TextView textview_market_tips;
    private ImageView imageview_give_red_envelopes_close;


    /**
     * Second-stage panel, kept hidden until the give animation ends: amount, account text, share
     * prompt, share button and close icon.
     */
    private RelativeLayout include_dz_recharge_show_red_envelopes;
    private Button button_share;
    private TextView textview_cash_account;
    private TextView textview_accoun_tips;
    private TextView textview_share_tips;
    private ImageView imageview_show_redenvelopes_close;
    private OnDismissListener onDismissListener;

    /**
     * Filled from the JSON passed to show; shareUrl, shareTitle and shareDes are read again when
     * the share image arrives.
     */
    public String marketTips;
    public String cashAccount;
    public String accounTips;
    public String shareUrl;
    public String shareTitle;
    public String shareDes;
    public String shareTips;


    public RechargeGiveRedEnvelopes(Activity activity, OnDismissListener onDismissListener) {
        super(activity, R.style.dialog_normal);
        mActivity = activity;
        this.onDismissListener = onDismissListener;
        setContentView(R.layout.dz_recharge_red_envelopes_main);
        setProperty(1, 1);
    }

    @Override
    protected void initView() {
        include_dz_recharge_give_red_envelopes = findViewById(R.id.include_dz_recharge_give_red_envelopes);
        button_give_envelopes = findViewById(R.id.button_give_envelopes);
        textview_market_tips = findViewById(R.id.textview_market_tips);
        imageview_give_red_envelopes_close = findViewById(R.id.imageview_give_red_envelopes_close);
        include_dz_recharge_show_red_envelopes = findViewById(R.id.include_dz_recharge_show_red_envelopes);
        button_share = findViewById(R.id.button_share);
        textview_cash_account = findViewById(R.id.textview_cash_account);
        textview_accoun_tips = findViewById(R.id.textview_accoun_tips);
        textview_share_tips = findViewById(R.id.textview_share_tips);
        imageview_show_redenvelopes_close = findViewById(R.id.imageview_show_redenvelopes_close);
    }

    @Override
    protected void initData() {
        // The dialog can be cancelled by key, but a touch outside it does nothing, so the user has
        // to act on a panel or close it.
        setCancelable(true);
        setCanceledOnTouchOutside(false);
        // The dialog starts on the give stage; the show stage becomes visible only from an
        // animation-end callback.
        include_dz_recharge_give_red_envelopes.setVisibility(View.VISIBLE);
        include_dz_recharge_show_red_envelopes.setVisibility(View.GONE);
    }

    @Override
    protected void setListener() {
        button_give_envelopes.setOnClickListener(this);
        button_share.setOnClickListener(this);
        imageview_show_redenvelopes_close.setOnClickListener(this);
        imageview_give_red_envelopes_close.setOnClickListener(this);
        setOnDismissListener(onDismissListener);
        // Returning false leaves every key to the dialog's normal handling, including back
        // cancelling it.
        setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                return false;
            }
        });
    }

    public void show(String rInfo) {
        EventLogger.log(mActivity, "b411");
        try {
            // Malformed JSON throws here and jumps to the catch; missing keys do not throw,
            // because optString returns an empty string for them.
            JSONObject object = new JSONObject(rInfo);
            marketTips = object.optString("marketTips");
            cashAccount = object.optString("cashAccount");
            accounTips = object.optString("accounTips");
            shareUrl = object.optString("shareUrl");
            shareTitle = object.optString("shareTitle");
            shareDes = object.optString("shareDes");
            shareTips = object.optString("shareTips");
            alog.warn("shareUrl:" + shareUrl + ",marketTips:" + marketTips + ",cashAccount:" + cashAccount + ",accounTips:" + accounTips + ",shareTitle:" + shareTitle + ",shareDes:" + shareDes + ",shareTips:" + shareTips);
            textview_market_tips.setText(marketTips);
            textview_accoun_tips.setText(accounTips);
            textview_share_tips.setText(shareTips);
            // The amount text is built by AmountTextStyler from cashAccount with the " 元" suffix
            // and size 36.
            AmountTextStyler amountStr = new AmountTextStyler(cashAccount).styleSuffix(" 元", 36);
            textview_cash_account.setText(amountStr);
            // Reached only after every field and view is filled, so any exception above keeps the
            // dialog from appearing.
            super.show();

        } catch (Exception e) {
            // On failure the dialog is dismissed instead of being shown.
            alog.warn(e);
            dismiss();
        }
    }


    @Override
    public void onClick(View v) {
        if (v != null) {

            int id = v.getId();
            if (id == R.id.button_give_envelopes) {
                EventLogger.log(mActivity, "b412");
                // Swaps the button face before the animation starts.
                button_give_envelopes.setBackgroundResource(R.drawable.dz_recharge_give_envelopes_money);
                // ObjectAnimator exists only from API 11 (Honeycomb), so older devices fall back
                // to a view ScaleAnimation.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    // Turns the button once around its vertical axis over 2000 ms, and clears its
                    // text as the turn begins.
                    ObjectAnimator oa = ObjectAnimator.ofFloat(button_give_envelopes, "rotationY", 0F, 360F);
                    oa.addListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animator) {
                            button_give_envelopes.setText("");
                        }

                        @Override
                        public void onAnimationEnd(Animator animator) {
                            // The panels are switched only here, when the animation ends.
                            include_dz_recharge_give_red_envelopes.setVisibility(View.GONE);
                            include_dz_recharge_show_red_envelopes.setVisibility(View.VISIBLE);

                        }

                        @Override
                        public void onAnimationCancel(Animator animator) {

                        }

                        @Override
                        public void onAnimationRepeat(Animator animator) {

                        }
                    });
                    oa.setDuration(2000);
                    oa.start();

                } else {
                    // Fallback path: doubles the button's size about its centre over 2000 ms, then
                    // switches panels the same way.
                    ScaleAnimation anim = new ScaleAnimation(1.0f, 2.0f, 1.0f, 2.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                    anim.setDuration(2000);
                    anim.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            include_dz_recharge_give_red_envelopes.setVisibility(View.GONE);
                            include_dz_recharge_show_red_envelopes.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });
                    button_give_envelopes.startAnimation(anim);
                }


            } else if (id == R.id.button_share) {
                EventLogger.log(mActivity, "b413");
                // Builds an android.resource URI to a drawable inside this app's package, so the
                // shared image comes from the app itself.
                String filePath = "android.resource://" + getContext().getPackageName() + "/drawable/2130838013";
                ImageDownloader.getInstance().download(mActivity, filePath, new ImageDownloader.ImageDownloadCallback() {
                    @Override
                    public void downloadSuccess(Bitmap bitmap) {
                        // Only the Bitmap callback shares; the File and failure callbacks do
                        // nothing, so the tap then has no visible effect.
                        ShareHelper.share(mActivity, 1, shareUrl, shareTitle, shareDes, bitmap, false);
                    }

                    @Override
                    public void downloadSuccess(File file) {

                    }

                    @Override
                    public void downloadFailed() {

                    }
                }, false);

            } else if (id == R.id.imageview_show_redenvelopes_close) {
                // Dismissing reaches the dismiss listener registered in setListener; both close
                // icons behave the same.
                dismiss();

            } else if (id == R.id.imageview_give_red_envelopes_close) {
                dismiss();
            }
        }
    }
}
