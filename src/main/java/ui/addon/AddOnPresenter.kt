package ui.addon

import at.apa.pdfwlclient.data.model.issue.AddOn
import at.apa.pdfwlclient.ui.BasePresenter
import at.apa.pdfwlclient.whitelabel.R

import app.db.DataManager

class AddOnPresenter(
    private val dataManager: DataManager
) : BasePresenter<AddOnView>() {

    suspend fun fetchAddOn(issueKey: String, addOnId: String) {
        checkViewAttached()
        // Shown before the suspending lookup so the wait is visible.
        getMvpView()?.showLoading()
        // Show the add-on if it was found and a view is attached, otherwise report an error
        dataManager.databaseHelper.getAddonById(addOnId, issueKey)?.let { addOn: AddOn ->
            getMvpView()?.showAddOn(addOn)
        } ?: getMvpView()?.showError(R.string.addon_video_error)
        // Runs after either outcome, ending loading for success and error alike.
        getMvpView()?.hideLoading()

    }

}
