/*
 * Loads the categories on a BackgroundExecutor worker and shows them through the view on the main
 * thread. The fresh answer is parsed once before it is cached, so only an answer that parses is
 * stored. On any failure the answer cached under CACHE_KEY is used instead, and a null answer
 * leads to the no-network view. setTypeList and setDetailList fill the two TitleAdapters that
 * bindRecyclerViews attaches, and tapping a category calls view.showTypeItem.
 */
package app.logo;

import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import bu.MainTypeView;

import com.tormedex.AppConst;
import com.tormedex.bean.MainTypeBean;
import com.tormedex.database.bean.HttpCacheInfo;
import com.tormedex.lib.utils.alog;
import com.tormedex.net.NetApi;
import com.tormedex.utils.BookDbUtils;

import java.util.ArrayList;

import worker.BackgroundExecutor;

/**
 * The category tab: the categories request (264) on a worker, its answer cached and shown once it
 * parses; a failed request or an answer that does not parse falls back to the cache, else to the
 * no-network view.
 */
public class MainTypePresenterImpl implements MainTypePresenter {

    private static final String CACHE_KEY = "264";

    private final MainTypeView view;
    /**
     * Posts results back to the main thread, the only thread where views may be changed.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Two instances of one adapter class; the class of each item decides how a row is bound.
     */
    private final TitleAdapter typeAdapter = new TitleAdapter();
    private final TitleAdapter detailAdapter = new TitleAdapter();

    public MainTypePresenterImpl(MainTypeView view) {
        this.view = view;
    }

    @Override
    public void bindRecyclerViews(RecyclerView listView, RecyclerView detailView) {
        listView.setAdapter(typeAdapter);
        detailView.setAdapter(detailAdapter);
    }

    @Override
    public void requestData(String param) {
        // The loading state is shown before the worker starts, so it covers the whole request.
        view.showLoading();
        BackgroundExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                String response = null;
                try {
                    response = NetApi.getInstance(AppConst.appContext).getTypeData();
                    // Parsed here only so that a bad answer throws before it is cached; the result
                    // is discarded and the answer is parsed again on the main thread.
                    MainTypeBean.parse(response);
                    HttpCacheInfo cache = new HttpCacheInfo();
                    cache.key = CACHE_KEY;
                    cache.response = response;
                    BookDbUtils.putHttpCacheInfo(AppConst.appContext, cache);
                } catch (Exception e) {
                    alog.error(e);
                    // Reached when the request, the parse or the cache write throws. A missing
                    // cache entry leaves response null.
                    HttpCacheInfo cache = BookDbUtils.getHttpCacheInfo(AppConst.appContext, CACHE_KEY);
                    response = cache == null ? null : cache.response;
                }
                // Copied to a final local so the main-thread Runnable can capture it.
                final String answer = response;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (answer == null) {
                            view.showNoNet();
                        } else {
                            parseCacheData(answer);
                        }
                    }
                });
            }
        });
    }

    @Override
    public void parseCacheData(String response) {
        // An answer that fails to parse is replaced by a default MainTypeBean, whose typeList then
        // decides between the empty view and the content.
        MainTypeBean bean;
        try {
            bean = MainTypeBean.parse(response);
        } catch (Exception e) {
            alog.error(e);
            bean = new MainTypeBean();
        }
        // An empty list shows the empty view. Otherwise the first category is selected, e.g. the
        // first of three.
        if (bean.typeList.isEmpty()) {
            view.showRechargeEmpty();
            return;
        }
        view.showContent();
        view.showTypeList(bean.typeList);
        view.showTypeItem(bean.typeList.get(0));
    }

    @Override
    public void setTypeList(RecyclerView listView, ArrayList<MainTypeBean.TypeItem> typeItems) {
        // Replaces the list reference, then notifyDataSetChanged rebinds every row.
        typeAdapter.items = typeItems;
        typeAdapter.notifyDataSetChanged();
    }

    @Override
    public void setDetailList(RecyclerView detailView, ArrayList<MainTypeBean.DetailItem> detailItems, String id) {
        // The type list is rebound too, so the highlight moves to the category whose id matches.
        typeAdapter.selectedId = id;
        typeAdapter.notifyDataSetChanged();
        detailAdapter.items = detailItems;
        detailAdapter.notifyDataSetChanged();
    }

    @Override
    public void selectTypeItem(MainTypeBean.TypeItem typeItem) {
        // Passes the sub-categories along with the id, which setDetailList uses for the highlight.
        view.showDetailList(typeItem.detailList, typeItem.id);
    }

    /**
     * Lists categories (a tap selects one) or sub-categories by title.
     */
    private class TitleAdapter extends RecyclerView.Adapter<TitleAdapter.Holder> {
        /**
         * Holds either TypeItems or DetailItems. It starts empty, so getItemCount is 0 before any
         * data arrives.
         */
        ArrayList<?> items = new ArrayList<>();
        String selectedId;

        class Holder extends RecyclerView.ViewHolder {
            Holder(View itemView) {
                super(itemView);
            }
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Rows are plain TextViews built in code, with padding given in pixels.
            TextView text = new TextView(parent.getContext());
            text.setPadding(24, 24, 24, 24);
            text.setTextColor(0xFF333333);
            return new Holder(text);
        }

        @Override
        public void onBindViewHolder(Holder holder, int position) {
            TextView text = (TextView) holder.itemView;
            Object item = items.get(position);
            if (item instanceof MainTypeBean.TypeItem) {
                final MainTypeBean.TypeItem type = (MainTypeBean.TypeItem) item;
                text.setText(type.title);
                // type.id must be non-null. It is compared with a selectedId that stays null until
                // setDetailList runs, so nothing is highlighted before then.
                text.setBackgroundColor(type.id.equals(selectedId) ? 0xFFFFE0B2 : 0xFFFFFFFF);
                text.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A tap goes through the view, not straight to the detail list.
                        view.showTypeItem(type);
                    }
                });
            } else {
                // Any non-TypeItem is cast to DetailItem; an item of another class would throw
                // ClassCastException.
                text.setText(((MainTypeBean.DetailItem) item).title);
            }
        }
    }
}
