/*
 * The default methods turn the events a presenter reports into the view's own operations. Received
 * rows clear the old ones, each row is added, refreshing stops and reloading fetches again. An
 * implementer therefore writes only the abstract methods.
 */
package calvitra;

import at.apa.pdfwlclient.data.model.api.CalvitraRowConfig;
import mvp.BaseView;

/**
 * The shelf of rows ("calvitra"), one row of issues per row configuration.
 */
public interface CalvitraView extends BaseView {
    void clearRows();

    void addRow(CalvitraRowConfig calvitraRowConfig);

    /** Load the rows again. */
    void fetchData();

    void refreshRegion();

    void hideRefreshing();

    String getTitle();

    /** The tag the shelf is shown under. */
    String getScreenId();

    void showLoading();

    void hideLoading();

    /** New rows arrived: the old ones go. */
    default void onCalvitraRowsReceived() {
        clearRows();
    }

    default void showCalvitraRow(CalvitraRowConfig calvitraRowConfig) {
        addRow(calvitraRowConfig);
    }

    default void stopRefreshing() {
        hideRefreshing();
    }

    default void reloadCalvitra() {
        fetchData();
    }
}
