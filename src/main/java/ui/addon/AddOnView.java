/*
 * Add-on view contract whose loading and error-resource calls are abstract, so every implementer
 * writes them itself.
 */
package ui.addon;

import at.apa.pdfwlclient.data.model.issue.AddOn;
import mvp.BaseView;

/**
 * Shows one add-on of an issue.
 */
public interface AddOnView extends BaseView {
    void showAddOn(AddOn addOn);

    void showLoading();

    void hideLoading();

    void showError(int resId);
}
