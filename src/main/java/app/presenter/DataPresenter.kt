/*
 * Presenter for a base view that holds a data manager, preferences, and date, asset, device and
 * download-storage helpers as private constructor properties, with no members of its own.
 */
package app.presenter

import app.db.DataManager
import app.prefs.AppPreferences
import app.prefs.AssetsHelper
import app.support.DateUtil
import app.support.DeviceHelper
import app.support.DownloadStorage
import at.apa.pdfwlclient.ui.BasePresenter

class DataPresenter(
    private val mDataManager: DataManager,
    private val mPreferencesHelper: AppPreferences,
    private val mDateUtil: DateUtil,
    private val mAssetsHelper: AssetsHelper,
    private val mDeviceHelper: DeviceHelper,
    private val mFileUtil: DownloadStorage
) : BasePresenter<mvp.BaseView>()
