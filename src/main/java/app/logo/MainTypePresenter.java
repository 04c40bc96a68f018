/*
 * Loads the category data and fills two lists: the categories, and the sub-categories of the
 * selected one.
 */
package app.logo;

import android.support.v7.widget.RecyclerView;

import com.tormedex.bean.MainTypeBean;

import java.util.ArrayList;

public interface MainTypePresenter {

    void bindRecyclerViews(RecyclerView listView, RecyclerView detailView);

    void requestData(String param);

    /**
     * Takes a raw answer text, whether freshly fetched or read from the cache.
     */
    void parseCacheData(String response);

    void setTypeList(RecyclerView listView, ArrayList<MainTypeBean.TypeItem> typeItems);

    void setDetailList(RecyclerView detailView, ArrayList<MainTypeBean.DetailItem> detailItems, String id);

    void selectTypeItem(MainTypeBean.TypeItem typeItem);
}
