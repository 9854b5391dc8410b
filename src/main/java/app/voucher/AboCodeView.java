/*
 * Callbacks that update the abo code screen; showVouchers and showSuccessMessage only forward to
 * onAboCodesLoaded and onSubmitSuccess, so an implementer supplies just those two and onLoadError.
 */
package app.voucher;

import java.util.List;

import at.apa.pdfwlclient.data.model.api.Voucher;
import mvp.BaseView;

/**
 * The abo code screen: the vouchers of this device, and the outcome of redeeming a code.
 */
public interface AboCodeView extends BaseView {
    void onAboCodesLoaded(List<Voucher> aboCodes);

    void onSubmitSuccess(String successMessage);

    void onLoadError(String errorMessage);

    default void showVouchers(List<Voucher> vouchers) {
        onAboCodesLoaded(vouchers);
    }

    default void showSuccessMessage(String message) {
        onSubmitSuccess(message);
    }
}
