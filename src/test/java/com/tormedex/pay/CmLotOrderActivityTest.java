/*
 * Checks the batch-chapter order screen, which opens from intent extras for a book, a starting
 * chapter, a per-chapter price and the number of remaining chapters. Each test opens the activity,
 * clicks its views, and reads the last call recorded by PaySdk to see what was ordered or
 * cancelled. The remaining count decides the outcome: with none left the screen only cancels, with
 * few left the batch choices are hidden, and with many left a chosen batch size above the
 * remainder is cut down to it.
 */
package com.tormedex.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.ishugui.R;
import com.tormedex.pay.mapping.UtilDzpay;
import com.tormedex.pay.ui.CmLotOrderActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import paysdk.PaySdk;

@RunWith(RobolectricTestRunner.class)
public class CmLotOrderActivityTest {

    /**
     * Empties the call list that lastCall reads, so each assertion sees only calls made by the
     * current test.
     */
    @Before
    public void clearCalls() {
        PaySdk.getInstance().calls.clear();
    }

    /**
     * setup() runs create, start and resume, so the labels are already filled from the extras when
     * the activity is returned.
     */
    private CmLotOrderActivity open(int price, int remain) {
        Intent intent = new Intent()
                .putExtra("bookId", "b1").putExtra("bookName", "山海经").putExtra("chapterId", "c5")
                .putExtra("chapterName", "第五章").putExtra("price", price).putExtra("unit", "看点")
                .putExtra("remainChapters", remain);
        return Robolectric.buildActivity(CmLotOrderActivity.class, intent).setup().get();
    }

    private static String text(CmLotOrderActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static PaySdk.Call lastCall() {
        return PaySdk.getInstance().calls.get(PaySdk.getInstance().calls.size() - 1);
    }

    @Test
    public void ordersTheChosenBatchAndCloses() {
        CmLotOrderActivity a = open(10, 87);
        assertEquals("书名：山海经", text(a, R.id.textview_pay_bookname));
        assertEquals("从：第五章", text(a, R.id.textview_pay_from_chapter));
        assertEquals("价格：10看点/章", text(a, R.id.textview_pay_book_price));
        // The download count label must show the remaining count passed in as remainChapters.
        assertTrue(text(a, R.id.textview_show_downloadnum).contains("87"));

        // Picking the 20-chapter batch and then ordering must send a lot order for exactly 20
        // chapters of book b1 and close the screen.
        a.findViewById(R.id.relativeL_20_Chapter).performClick();
        a.findViewById(R.id.button_order).performClick();
        assertEquals(UtilDzpay.OPERATION_LOT_ORDER, lastCall().action);
        assertEquals(20, lastCall().params.get("num"));
        assertEquals("b1", lastCall().params.get("bookId"));
        assertTrue(a.isFinishing());

        // A fresh activity is needed because the first one is finishing. The 100-chapter choice is
        // more than the 87 remaining, so the order must carry 87.
        a = open(10, 87);
        a.findViewById(R.id.relativeL_100_Chapter).performClick();
        a.findViewById(R.id.button_order).performClick();
        assertEquals(87, lastCall().params.get("num"));
    }

    @Test
    public void closeOutsideTapAndBackCancel() {
        // Tries three ways of leaving: 0 taps the close icon, 1 taps the root layout outside the
        // panel, and 2 presses back. Each must record a cancel and finish.
        for (int way = 0; way < 3; way++) {
            CmLotOrderActivity a = open(10, 87);
            if (way == 0) {
                a.findViewById(R.id.imageview_close).performClick();
            } else if (way == 1) {
                a.findViewById(R.id.layout_root).performClick();
            } else {
                a.onBackPressed();
            }
            assertEquals(UtilDzpay.OPERATION_ORDER_CANCEL, lastCall().action);
            assertTrue(a.isFinishing());
        }
    }

    @Test
    public void statusBranches() {
        // With 0 remaining there is nothing to buy. The button text changes, the book name appears
        // without its label prefix, the batch and price views are hidden, and ordering only
        // cancels and closes.
        CmLotOrderActivity none = open(10, 0);
        assertEquals("继续阅读", text(none, R.id.button_order));
        assertEquals("山海经", text(none, R.id.textview_pay_bookname));
        assertEquals(View.GONE, none.findViewById(R.id.linearLayout_lot_download).getVisibility());
        assertEquals(View.GONE, none.findViewById(R.id.textview_pay_book_price).getVisibility());
        none.findViewById(R.id.button_order).performClick();
        assertTrue(none.isFinishing());
        assertEquals(UtilDzpay.OPERATION_ORDER_CANCEL, lastCall().action);

        // A price of 0 shows the free label and hides the 10-chapter rate corner. The batch
        // section stays visible because 50 chapters remain.
        CmLotOrderActivity free = open(0, 50);
        assertEquals("限时免费", text(free, R.id.textview_pay_book_price));
        assertEquals(View.GONE, free.findViewById(R.id.textview_corner_10_rate).getVisibility());
        assertEquals(View.VISIBLE, free.findViewById(R.id.linearLayout_lot_download).getVisibility());

        // With 12 remaining the batch section is hidden, but the rate corner still shows, and
        // ordering sends all 12.
        CmLotOrderActivity few = open(10, 12);
        assertEquals(View.GONE, few.findViewById(R.id.linearLayout_lot_download).getVisibility());
        assertEquals(View.VISIBLE, few.findViewById(R.id.textview_corner_10_rate).getVisibility());
        few.findViewById(R.id.button_order).performClick();
        assertEquals(12, lastCall().params.get("num"));
    }
}
