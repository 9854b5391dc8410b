/*
 * The two default methods give callers shorter names that forward to the success and failure
 * callbacks. Implementers therefore write only onLoadPaymentProductsSuccessfully and
 * onLoadPaymentProductsFailed.
 */
package app.login;

import java.util.List;

import mvp.BaseView;
import ui.payment.UiPaymentProduct;

/**
 * The list of payment products the user can buy.
 */
public interface PaymentProductsView extends BaseView {
    void onLoadPaymentProductsSuccessfully(List<UiPaymentProduct> uiPaymentProducts);

    void onLoadPaymentProductsFailed(Throwable throwable);

    default void showPaymentProducts(List<UiPaymentProduct> uiPaymentProducts) {
        onLoadPaymentProductsSuccessfully(uiPaymentProducts);
    }

    default void showError(Throwable throwable) {
        onLoadPaymentProductsFailed(throwable);
    }
}
