/*
 * Fills the batch-order page from order fields that are read out of the hosting activity's intent.
 * It passes batch-order and cancel requests to the default UtilDzpay instance. loadOrderInfo is
 * the only method that reads the intent, so loadMaxOrderChapter, loadLotOrderStatus and lotOrder
 * see the defaults (0 or null) until it has run. refreshOrder calls the three loaders in that
 * order. setOrderNum stores the number that cancelOrder later sends.
 */
package app.logo;

import android.content.Intent;
import android.view.View;

import java.util.HashMap;
import java.util.Map;

import paysdk.PaySdk;
import view.CmLotOrderView;

import com.tormedex.lib.utils.alog;
import com.tormedex.pay.mapping.UtilDzpay;
import com.tormedex.utils.AmountTextStyler;

/**
 * Reads the order the pay flow opened the page with from the intent extras and hands the chosen
 * batch to the pay SDK.
 */
public class CmLotOrderPresenterImpl implements CmLotOrderPresenter {

    /**
     * Intent extra keys; EXTRA_BOOK_ID and EXTRA_CHAPTER_ID are also the keys of the maps sent to
     * the pay SDK.
     */
    public static final String EXTRA_BOOK_ID = "bookId";
    public static final String EXTRA_BOOK_NAME = "bookName";
    public static final String EXTRA_CHAPTER_ID = "chapterId";
    public static final String EXTRA_CHAPTER_NAME = "chapterName";
    public static final String EXTRA_PRICE = "price";
    public static final String EXTRA_UNIT = "unit";
    public static final String EXTRA_REMAIN = "remainChapters";

    private final CmLotOrderView view;
    private String bookId;
    private String bookName;
    private String chapterId;
    private String chapterName;
    private int price;
    private String unit;
    private int remain;
    private String orderNum;

    public CmLotOrderPresenterImpl(CmLotOrderView view) {
        this.view = view;
    }

    private void readOrder() {
        Intent intent = view.getHostActivity().getIntent();
        bookId = intent.getStringExtra(EXTRA_BOOK_ID);
        bookName = intent.getStringExtra(EXTRA_BOOK_NAME);
        chapterId = intent.getStringExtra(EXTRA_CHAPTER_ID);
        chapterName = intent.getStringExtra(EXTRA_CHAPTER_NAME);
        // A missing price or remain reads as 0, which loadLotOrderStatus takes as free and as
        // nothing left to order.
        price = intent.getIntExtra(EXTRA_PRICE, 0);
        unit = intent.getStringExtra(EXTRA_UNIT);
        remain = intent.getIntExtra(EXTRA_REMAIN, 0);
    }

    @Override
    public void loadOrderInfo() {
        readOrder();
        // Each line is a label with its value styled after it by AmountTextStyler, with the same
        // argument 42. A null unit is dropped, so price 5 with a null unit gives "5/章".
        view.setOrderInfo(new AmountTextStyler("书名：").styleSuffix(bookName, 42),
                new AmountTextStyler("从：").styleSuffix(chapterName, 42),
                new AmountTextStyler("价格：").styleSuffix(price + (unit == null ? "" : unit) + "/章", 42));
    }

    @Override
    public void loadMaxOrderChapter() {
        view.setMaxOrderChapterNum("余下" + remain + "章", remain);
    }

    @Override
    public void loadLotOrderStatus() {
        // Zero or fewer remaining chapters end here, so the free tag below is never shown in that
        // case.
        if (remain <= 0) {
            view.setNoLotOrderChapter("继续阅读", bookName);
            return;
        }
        // With fewer than 20 remaining, e.g. 15, the 10- and 20-chapter options are hidden and the
        // 100-chapter one is shown. With 20 or more, both stay as the layout set them.
        if (remain < 20) {
            view.setLotOrder10And20ChapterStatus(View.GONE);
            view.setLotOrder100ChapterStatus(View.VISIBLE);
        }
        // Checked apart from the remain test, so a free book with 15 chapters left gets both
        // changes.
        if (price == 0) {
            view.setFreeShowStatus(new AmountTextStyler("限时免费"));
        }
    }

    @Override
    public void refreshOrder() {
        loadOrderInfo();
        loadMaxOrderChapter();
        loadLotOrderStatus();
    }

    @Override
    public void lotOrder(int num) {
        Map<String, Object> order = new HashMap<>();
        order.put(EXTRA_BOOK_ID, bookId);
        order.put(EXTRA_CHAPTER_ID, chapterId);
        order.put("num", num);
        // The listener only logs the result with the book id; the page itself is not updated from
        // the answer.
        UtilDzpay.getDefault().operation(view.getContext(), UtilDzpay.OPERATION_LOT_ORDER, order, new PaySdk.Listener() {
            @Override
            public void onResult(int action, Map<String, String> result) {
                alog.info("lot order " + bookId + ": " + result);
            }
        });
    }

    @Override
    public void setOrderNum(String num) {
        orderNum = num;
    }

    @Override
    public void cancelOrder() {
        // Sends the book id and whatever setOrderNum last stored, which is null if it was never
        // called. No listener is passed, and the page finishes at once without waiting for an
        // answer.
        Map<String, Object> order = new HashMap<>();
        order.put(EXTRA_BOOK_ID, bookId);
        order.put("num", orderNum);
        UtilDzpay.getDefault().operation(view.getContext(), UtilDzpay.OPERATION_ORDER_CANCEL, order, null);
        view.finish();
    }
}
