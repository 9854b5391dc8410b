/*
 * Lists the device's vouchers and redeems a voucher code through DataManager, passing each outcome
 * to the attached AboCodeView. loadVoucherData ignores calls while a list request is running,
 * using an atomic flag that both result branches clear. consumeVoucher has no such guard. A
 * successful redemption records a stats event and shows a success message on the main thread. A
 * failed one turns the exception into a message through the data manager's exception handler and
 * shows it as a load error.
 */
package app.voucher

import at.apa.external.statistic.shared.StatsEvent
import at.apa.pdfwlclient.data.model.api.Voucher
import at.apa.pdfwlclient.data.model.api.getVoucherSuccessMessage
import at.apa.pdfwlclient.data.remote.RemoteResult
import at.apa.pdfwlclient.data.remote.RetrofitException
import at.apa.pdfwlclient.ui.BasePresenter
import app.db.DataManager
import app.stats.StatsManager
import app.stats.StatsWrapperVoucherCode
import app.support.DateUtil
import logging.Logger2
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class VoucherPresenter(
    private val dataManager: DataManager,
    private val statsManager: StatsManager,
    private val dateUtil: DateUtil,
) : BasePresenter<AboCodeView>() {

    private val isLoading = AtomicBoolean(false)

    suspend fun loadVoucherData() {
        // A call made while an earlier load is still pending does nothing and returns at once.
        if (!isLoading.get()) {
            isLoading.set(true)
            when (val result = dataManager.getAllVouchersForDevice(false)) {
                is RemoteResult.Success -> {
                    val voucherList: List<Voucher> = result.data
                    Logger2.logger.debug("getVoucherData onComplete $voucherList")
                    // view is nullable, so with no attached view the list is only logged and then
                    // dropped.
                    view?.showVouchers(voucherList)
                    isLoading.set(false)
                }

                is RemoteResult.Failure -> {
                    val throwable: Exception = result.exception
                    Logger2.logger.error(throwable, "getVoucherList ${throwable.message}")
                    isLoading.set(false)
                }
            }
        }
    }

    suspend fun consumeVoucher(aboCode: String) {
        when (val consumeResult = dataManager.consumeVoucher(aboCode)) {
            is RemoteResult.Success -> {
                val voucher: Voucher = consumeResult.data
                val tag = "consumeVoucher: onCompleted aboCode: $aboCode"
                Logger2.logger.debug(tag)
                // The redeem event is recorded only for a successful redemption, and before
                // switching to the main thread.
                statsManager.logEvent(StatsWrapperVoucherCode(StatsEvent.AboCodeRedeem, aboCode))
                withContext(Dispatchers.Main) {
                    // Building the success message needs a Context, so with no attached view the
                    // block returns early and shows nothing.
                    val context = view?.context ?: return@withContext
                    view?.showSuccessMessage(voucher.getVoucherSuccessMessage(context, dateUtil))
                }
            }

            is RemoteResult.Failure -> {
                val throwable: Exception = consumeResult.exception
                // The cast requires every consumeVoucher failure to be a RetrofitException; any
                // other exception type would throw ClassCastException here.
                val errorMessage = dataManager.apaExceptionHandler
                    .getErrorMessage(throwable as RetrofitException)
                withContext(Dispatchers.Main) {
                    view?.onLoadError(errorMessage)
                    Logger2.logger.error(throwable, "consumeVoucher error: ")
                }
            }
        }
    }

}
