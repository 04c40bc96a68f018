/*
 * Operations of the batch-order page: load the order and its status, refresh, order a batch, set
 * the order number, cancel.
 */
package app.logo;

/**
 * The batch-order page's presenter.
 */
public interface CmLotOrderPresenter {

    void loadOrderInfo();

    void loadMaxOrderChapter();

    void loadLotOrderStatus();

    void refreshOrder();

    /**
     * num is put into the pay request under the key "num", as the size of the batch.
     */
    void lotOrder(int num);

    void setOrderNum(String num);

    void cancelOrder();
}
