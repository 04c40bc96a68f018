/*
 * Calls a batch-order presenter makes on its page: order details as styled texts, the maximum
 * chapter count, status or visibility of the 10/20 and 100 chapter options, and the free and
 * nothing-to-order states.
 */
package view;

import android.app.Activity;
import android.content.Context;

import com.tormedex.utils.AmountTextStyler;

/**
 * The batch-order page as its presenter sees it.
 */
public interface CmLotOrderView {

    void setOrderInfo(AmountTextStyler bkNameTips, AmountTextStyler lastBuyChapterNamesTips, AmountTextStyler priceTips);

    void setMaxOrderChapterNum(String lotOrderMaxChapterNumTips, int lotOrderMaxChapter);

    void setLotOrder100ChapterStatus(int status);

    void setFreeShowStatus(AmountTextStyler lbNameTips);

    void setNoLotOrderChapter(String lbNameTips, String bkNameTips);

    void setLotOrder10And20ChapterStatus(int visibility);

    void finish();

    Context getContext();

    Activity getHostActivity();
}
