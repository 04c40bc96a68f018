/*
 * The category tab's view: loading, content, empty and no-network states, plus the category and
 * sub-category lists.
 */
package bu;

import com.tormedex.bean.MainTypeBean;

import java.util.ArrayList;

public interface MainTypeView {

    void showTypeList(ArrayList<MainTypeBean.TypeItem> typeItemList);

    void showDetailList(ArrayList<MainTypeBean.DetailItem> detailItemList, String id);

    void showTypeItem(MainTypeBean.TypeItem typeItem);

    void showNoNet();

    void showContent();

    void showLoading();

    void showRechargeEmpty();
}
