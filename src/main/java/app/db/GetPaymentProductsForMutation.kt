/*
 * Logs the mutation shortcut, then returns the payment products the DataManager's API service
 * fetches for it.
 */
package app.db

import logging.Logger2

suspend fun GetPaymentProductsForMutation(mutationShortcut: String, dataManager: DataManager) = dataManager.run {
    Logger2.logger.debug("DataManager -> getPaymentProductsForMutation mutationShortcut: $mutationShortcut")

    apiService.getPaymentProductsForMutation(mutationShortcut)
}
