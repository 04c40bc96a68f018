/*
 * Shows a batch chapter-purchase page with three options that exclude each other (10 chapters, 20
 * chapters, or a presenter-supplied "all remaining" count) and passes the chosen count to a
 * CmLotOrderPresenter. initData creates the presenter and asks it to load data, and it uses views
 * found by initView, so it must run after initView. The presenter answers through the
 * CmLotOrderView setters further down, which fill in texts and show or hide option rows. An order
 * tap sends lotOrder and setOrderNum and then finishes the page, while close, back and taps on the
 * root layout go to cancelOrder.
 */
package com.tormedex.pay.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.logo.CmLotOrderPresenter;
import app.logo.CmLotOrderPresenterImpl;

import view.CmLotOrderView;

import com.tormedex.BaseActivity;
import com.tormedex.utils.AmountTextStyler;
import com.tormedex.utils.EventLogger;
import com.ishugui.R;

/**
 * 移动：批量购买类
 */
public class CmLotOrderActivity extends BaseActivity implements OnClickListener, CmLotOrderView {

    private ImageView img_close;
    /**
     * Created in initData; every listener, onResume and onBackPressed call it.
     */
    private CmLotOrderPresenter cmLotOrderPresenter;
    private TextView textview_pay_bookname;
    private TextView textview_pay_from_chapter;
    private TextView textview_pay_book_price;
    private LinearLayout linearLayout_lot_download;
    private LinearLayout linearLayout_lot_100_download;
    private TextView textview_lot_download_tips;
    /**
     * Holds two values: its text is the display tip, and its tag is the maximum chapter count as a
     * String, which the "all remaining" order branch parses.
     */
    private TextView textview_show_downloadnum;
    private RadioButton radiobutton_10_sw;
    private RadioButton radiobutton_20_sw;
    private RadioButton radiobutton_100_sw;
    /**
     * Each row container pairs with the radio button of the same size; onClick sets selected on
     * the row and checked on the radio together, so exactly one pair is on after any row tap.
     */
    private RelativeLayout relativeL_10_Chapter;
    private RelativeLayout relativeL_20_Chapter;
    private RelativeLayout relativeL_100_Chapter;
    /**
     * Discount corner labels, all hidden by setFreeShowStatus.
     */
    private TextView textview_corner_10_rate;
    private TextView textview_corner_20_rate;
    private TextView textview_corner_100_rate;
    private Button button_order;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_cm_lotsize_download);
    }

    @Override
    protected void initView() {
        img_close = findViewById(R.id.imageview_close);
        textview_pay_bookname = findViewById(R.id.textview_pay_bookname);
        textview_pay_from_chapter = findViewById(R.id.textview_pay_from_chapter);
        textview_pay_book_price = findViewById(R.id.textview_pay_book_price);
        linearLayout_lot_download = findViewById(R.id.linearLayout_lot_download);
        linearLayout_lot_100_download = findViewById(R.id.linearLayout_lot_100_download);
        textview_lot_download_tips = findViewById(R.id.textview_lot_download_tips);
        textview_show_downloadnum = findViewById(R.id.textview_show_downloadnum);
        radiobutton_10_sw = findViewById(R.id.radiobutton_10_sw);
        radiobutton_20_sw = findViewById(R.id.radiobutton_20_sw);
        radiobutton_100_sw = findViewById(R.id.radiobutton_100_sw);
        relativeL_10_Chapter = findViewById(R.id.relativeL_10_Chapter);
        relativeL_20_Chapter = findViewById(R.id.relativeL_20_Chapter);
        relativeL_100_Chapter = findViewById(R.id.relativeL_100_Chapter);
        textview_corner_10_rate = findViewById(R.id.textview_corner_10_rate);
        textview_corner_20_rate = findViewById(R.id.textview_corner_20_rate);
        textview_corner_100_rate = findViewById(R.id.textview_corner_100_rate);
        button_order = findViewById(R.id.button_order);
    }

    @Override
    protected void initData() {
        cmLotOrderPresenter = new CmLotOrderPresenterImpl(this);
        setSwipeBackEnable(false);
        // The 10-chapter option is on by default so an order tap always finds a checked radio,
        // until setLotOrder100ChapterStatus moves the selection.
        relativeL_10_Chapter.setSelected(true);
        radiobutton_10_sw.setChecked(true);
        // The presenter replies to these loads through the setter callbacks below; their order
        // decides which selection and visibility end up shown.
        cmLotOrderPresenter.loadOrderInfo();
        cmLotOrderPresenter.loadMaxOrderChapter();
        cmLotOrderPresenter.loadLotOrderStatus();
    }

    @Override
    protected void setListener() {
        relativeL_10_Chapter.setOnClickListener(this);
        relativeL_20_Chapter.setOnClickListener(this);
        relativeL_100_Chapter.setOnClickListener(this);
        img_close.setOnClickListener(this);
        button_order.setOnClickListener(this);
        // Only a tap on the root layout itself, not on a child with its own listener, reaches this
        // handler, so taps outside the content cancel the order.
        findViewById(R.id.layout_root).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                cmLotOrderPresenter.cancelOrder();
            }
        });
    }


    @Override
    protected boolean isCustomPv() {
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs after the base class has handled back, so cancelOrder is always sent when back is
        // pressed on this page.
        cmLotOrderPresenter.cancelOrder();
    }

    @Override
    protected void onResume() {
        super.onResume();
        EventLogger.logEvent(this, "cm_lot_order_sum");
        // Runs on every resume, including the first one right after creation, so the presenter
        // refreshes the order each time the page comes back.
        cmLotOrderPresenter.refreshOrder();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Logged on every destroy, including after an order tap calls finish(), so this event does
        // not only mark cancellations.
        EventLogger.logEvent(this, "cm_lot_order_page_cancle");
    }

    /**
     * Handles row selection, close and order taps; setLotOrder100ChapterStatus also calls it
     * directly to select the third row.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.relativeL_10_Chapter) {
            relativeL_20_Chapter.setSelected(false);
            radiobutton_20_sw.setChecked(false);
            relativeL_10_Chapter.setSelected(true);
            radiobutton_10_sw.setChecked(true);
            relativeL_100_Chapter.setSelected(false);
            radiobutton_100_sw.setChecked(false);

        } else if (id == R.id.relativeL_20_Chapter) {
            relativeL_20_Chapter.setSelected(true);
            radiobutton_20_sw.setChecked(true);
            relativeL_10_Chapter.setSelected(false);
            radiobutton_10_sw.setChecked(false);
            relativeL_100_Chapter.setSelected(false);
            radiobutton_100_sw.setChecked(false);
        } else if (id == R.id.relativeL_100_Chapter) {
            relativeL_20_Chapter.setSelected(false);
            radiobutton_20_sw.setChecked(false);
            relativeL_10_Chapter.setSelected(false);
            radiobutton_10_sw.setChecked(false);
            relativeL_100_Chapter.setSelected(true);
            radiobutton_100_sw.setChecked(true);
        } else if (id == R.id.imageview_close || (id == R.id.button_order && TextUtils.equals(button_order.getText().toString(), "继续阅读"))) {
            EventLogger.logEvent(this, "cm_lot_order_page_cancle");
            cmLotOrderPresenter.cancelOrder();
        } else if (id == R.id.button_order) {
            // The radios are checked in the order 10, 20, 100, and only the first checked one is
            // used; if none is checked the tap does nothing.
            if (radiobutton_10_sw.isChecked()) {
                cmLotOrderPresenter.lotOrder(10);
                cmLotOrderPresenter.setOrderNum("10");
                finish();
                EventLogger.logEvent(CmLotOrderActivity.this, "cm_lot_order_page_last_10");
            } else if (radiobutton_20_sw.isChecked()) {
                cmLotOrderPresenter.lotOrder(20);
                cmLotOrderPresenter.setOrderNum("20");
                finish();
                EventLogger.logEvent(CmLotOrderActivity.this, "cm_lot_order_page_last_20");
            } else if (radiobutton_100_sw.isChecked()) {
                // The "100" option orders whatever count the presenter sent to
                // setMaxOrderChapterNum. For a maximum of 37 the tag is "37", so setOrderNum("37")
                // and lotOrder(37) are sent, not 100.
                final String nums = (String) textview_show_downloadnum.getTag();
                cmLotOrderPresenter.setOrderNum(nums);
                cmLotOrderPresenter.lotOrder(Integer.parseInt(nums));
                finish();
                EventLogger.logEvent(CmLotOrderActivity.this, "cm_lot_order_page_last_100");
            }
        }
    }

    @Override
    public void setOrderInfo(AmountTextStyler bkNameTips, AmountTextStyler lastBuyChapterNamesTips, AmountTextStyler priceTips) {
        textview_pay_bookname.setText(bkNameTips);
        textview_pay_from_chapter.setText(lastBuyChapterNamesTips);
        textview_pay_book_price.setText(priceTips);

    }

    /**
     * Keeps the count as a string tag so the order branch can recover the exact number apart from
     * the formatted tip text.
     */
    @Override
    public void setMaxOrderChapterNum(String lotOrderMaxChapterNumTips, int lotOrderMaxChapter) {
        textview_show_downloadnum.setText(lotOrderMaxChapterNumTips);
        textview_show_downloadnum.setTag(lotOrderMaxChapter + "");
    }

    /**
     * Shows the "all remaining" row with the given visibility, selected: with the 10/20 row hidden
     * it is the one option the page shows.
     */
    @Override
    public void setLotOrder100ChapterStatus(int status) {
        linearLayout_lot_100_download.setVisibility(status);
        // Reuses the row-click branch so all three row and radio pairs are updated together; the
        // row is selected whatever visibility value is passed.
        onClick(relativeL_100_Chapter);
    }

    /**
     * Free mode: the price line shows the given text, and no option shows a discount corner.
     */
    @Override
    public void setFreeShowStatus(AmountTextStyler lbNameTips) {
        textview_pay_book_price.setText(lbNameTips);
        textview_corner_10_rate.setVisibility(View.GONE);
        textview_corner_20_rate.setVisibility(View.GONE);
        textview_corner_100_rate.setVisibility(View.GONE);

    }

    /**
     * Reduces the page to the book name and the order button: the chapter and price lines and both
     * option containers are hidden.
     */
    @Override
    public void setNoLotOrderChapter(String lbNameTips, String bkNameTips) {
        button_order.setText(lbNameTips);
        textview_pay_bookname.setText(bkNameTips);
        textview_pay_from_chapter.setVisibility(View.GONE);
        textview_pay_book_price.setVisibility(View.GONE);
        linearLayout_lot_100_download.setVisibility(View.GONE);
        linearLayout_lot_download.setVisibility(View.GONE);
    }

    @Override
    public void setLotOrder10And20ChapterStatus(int visibility) {
        // The 10- and 20-chapter rows share one container, so they are shown or hidden together.
        linearLayout_lot_download.setVisibility(visibility);
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public Context getContext() {
        return getActivity();
    }

    @Override
    public Activity getHostActivity() {
        return this;
    }
}
