/*
 * Every method is abstract, so implementers write all of them. showToast and showError take string
 * resource ids. showPremiumContent receives only the product type and store ids, not the item.
 */
package app.newsticker2;

import at.apa.pdfwlclient.data.newsticker.NewsTickerItem;
import mvp.BaseView;
import newsticker.NewsTickerItemsWithContentTypes;

/**
 * The news ticker: the items of a channel, and one item opened.
 */
public interface NewsTickerView extends BaseView {
    void showNewsTickerItems(NewsTickerItemsWithContentTypes items);

    void showItem(NewsTickerItem item);

    /** The item is premium content: offer the product that unlocks it. */
    void showPremiumContent(String productType, String storeId, String storeType);

    void showToast(int resId);

    void showError(int resId);

    void showLoading();

    void hideLoading();
}
