/*
 * Slideshow view contract. showLoading, hideLoading and showError(int) are defaults that forward
 * to the base progress and error-resource calls, so showSlideshow is the only new method to
 * implement.
 */
package slideshow;

import at.apa.pdfwlclient.data.model.issue.AddOn;
import mvp.BaseView;

/**
 * Shows the images of a slideshow add-on.
 */
public interface AddOnView extends BaseView {
    void showSlideshow(AddOn addOn);

    default void showLoading() {
        showProgress();
    }

    default void hideLoading() {
        hideProgress();
    }

    default void showError(int resId) {
        showErrorRes(resId);
    }
}
