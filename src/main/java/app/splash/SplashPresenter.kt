/*
 * Runs the splash-screen startup against the backend: device registration or patching, then a
 * settings refresh that fills the local database and preferences before the shelf is shown.
 * checkDeviceRegistered picks between the registration screen and the already-registered path
 * based on the stored deviceId, which doDeviceRegisterCall writes. doAllNecessaryInitCalls2 first
 * fetches client settings, since they decide whether regions are requested, then hands five
 * further results to zipNetworkResult and applies them one after another. The preference
 * isInitialAppStartCompleted ties the flows together: it is set only after a full successful init,
 * and once set, most later failures still lead to the shelf instead of an error.
 */
package app.splash

import android.app.Activity
import android.content.DialogInterface
import android.text.TextUtils
import androidx.appcompat.app.AlertDialog
import androidx.work.WorkManager
import at.apa.external.statistic.shared.StatsEvent
import at.apa.external.statistic.shared.StatsFramework
import at.apa.pdfwlclient.data.model.api.ApiErrorResponse
import at.apa.pdfwlclient.data.model.api.ApplicationSettings
import at.apa.pdfwlclient.data.model.api.ClientSettingsWrapper
import at.apa.pdfwlclient.data.model.api.ClientUpdateInfo
import at.apa.pdfwlclient.data.model.api.DashboardWidgetConfig
import at.apa.pdfwlclient.data.model.api.Device
import at.apa.pdfwlclient.data.model.api.CalvitraRowConfig
import at.apa.pdfwlclient.data.model.api.Region
import at.apa.pdfwlclient.data.model.api.RegionGroup
import at.apa.pdfwlclient.data.model.api.RegisterDeviceRequest
import at.apa.pdfwlclient.data.model.api.RegisterDeviceResponse
import at.apa.pdfwlclient.data.remote.RemoteResult
import at.apa.pdfwlclient.data.remote.RetrofitException
import at.apa.pdfwlclient.data.remote.zipNetworkResult
import at.apa.pdfwlclient.data.workmanager.DeleteIssuesWorker
import at.apa.pdfwlclient.ui.BasePresenter
import at.apa.pdfwlclient.whitelabel.R
import app.db.DataManager
import app.db.saveRegionGroups
import app.db.saveRegions
import app.prefs.AppPreferences
import app.prefs.AssetsHelper
import app.prefs.ClientSettingsHelper
import app.prefs.LoginManager
import app.stats.StatsWrapperDefault
import app.stats.StatsManager
import app.support.AppUtils
import app.support.DateUtil
import app.support.DeviceHelper
import app.support.DownloadStorage
import app.support.FeedbackMailer
import app.support.UrlHelper
import app.support.logVerbose
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import logging.Logger2
import voucher.error.ErrorMessageProvider

/**
 * Keeps no mutable fields of its own; all state it reads or changes lives in the preferences, the
 * database or the attached view, which may be null at any point, hence the view?. calls.
 */
class SplashPresenter(private val dataManager: DataManager, private val preferencesHelper: AppPreferences, private val assetsHelper: AssetsHelper, private val clientSettingsHelper: ClientSettingsHelper, private val deviceHelper: DeviceHelper, private val statsManager: StatsManager,
		private val fileUtil: DownloadStorage, private val apaExceptionHandler: ErrorMessageProvider, private val workManager: WorkManager, private val urlHelper: UrlHelper,
		private val dateUtil: DateUtil, private val loginHelper: LoginManager, private val feedbackHelper: FeedbackMailer) : BasePresenter<SplashView>() {

	private fun showLoading() {
		view?.showProgress()
	}

	/**
	 * A 403 with error "invalid_client_version" opens the update dialog, and any other 403 shows
	 * the generic init error. Other codes, and exceptions without a response (code is then null),
	 * go to the shelf on a maintenance error or once a first start has completed; on a first start
	 * they show the error and hide the progress.
	 */
	private fun handleInitError(e: RetrofitException) {
		val errorResponseCode = e.response?.code()
		if (errorResponseCode == 403) {
			val apiErrorResponse = e.parseErrorBody()
			if (apiErrorResponse != null && apiErrorResponse.error == "invalid_client_version") {
				showClientVersionDialog(apiErrorResponse)
			} else {
				view?.showErrorMessage((view as SplashView).context.getString(R.string.error_initcalls))
			}
			view?.hideProgress()
		} else {
			if (isMaintenanceError(e))
				view?.showShelf();
			else if (preferencesHelper.isInitialAppStartCompleted) {
				Logger2.logger.warn(e, "doAllNecessaryInitCalls() call failed. Still go to shelf because it is not first start")
				view?.showShelf();
			} else {
				view?.showErrorMessage((view as SplashView).context.getString(R.string.error_initcalls))
				view?.hideProgress()
			}
		}
	}

	/**
	 * Switches to the main thread because handleInitError shows dialogs and touches the view;
	 * throwables that are not RetrofitException are only logged and leave the view as it is.
	 */
	private suspend fun handleInitException(throwable: Throwable) {
		withContext(Dispatchers.Main) {
			Logger2.logger.error(throwable, "SplashPresenter: There was an error: doAllNecessaryInitCalls")
			if (throwable is RetrofitException)
				handleInitError(throwable);
		}
	}

	/**
	 * Starts from the resource defaults and lets the error details override them by key; entries
	 * with an empty key or message are skipped, so a blank server value never replaces a default.
	 * If a key appears twice, the later entry wins, e.g. two "client_version_update_url" entries
	 * leave the second URL.
	 */
	private fun showClientVersionDialog(apiErrorResponse: ApiErrorResponse) {
		var updateUrl = view?.context?.getString(R.string.error_clientversion_expired_url) ?: ""
		var updateMessage = view?.context?.getString(R.string.error_clientversion_expired) ?: ""
		val healthData = apiErrorResponse.details

		if (healthData != null) {
			for (i in healthData) {
				val key = i.key
				val value = i.message

				if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
					if ("client_version_update_url" == key) {
						updateUrl = value!!
					} else if ("client_version_update_message" == key) {
						updateMessage = value!!
					}
				}
			}
		}

		view?.let { splashView ->
			val presenter = this
			// setCancelable(false) means back or outside taps cannot close it, so the user must
			// choose update or cancel.
			AlertDialog.Builder(splashView.context, R.style.AppCompatAlertDialogStyle)
					.setMessage(updateMessage)
					.setCancelable(false)
					.setPositiveButton(R.string.buttontext_update_client) { dialog, which ->
						onUpdateClicked(updateUrl, presenter, splashView, dialog, which)
					}.setNegativeButton(R.string.cancel) { dialog, which ->
						onCancelClicked(splashView, dialog, which)
					}.create().show()
		}
	}

	/**
	 * With an empty URL the dialog is only dismissed and no browser is opened; presenter is always
	 * this instance, passed in from the dialog callback.
	 */
	private fun onUpdateClicked(updateUrl: String, presenter: SplashPresenter, splashView: SplashView, dialog: DialogInterface, which: Int) {
		if (!TextUtils.isEmpty(updateUrl))
			presenter.urlHelper.openUrlInBrowser(splashView.context, updateUrl)
		dialog.dismiss()
	}

	/**
	 * Cancel closes the whole task, so the app cannot be used with a rejected client version.
	 */
	private fun onCancelClicked(splashView: SplashView, dialog: DialogInterface, which: Int) {
		dialog.cancel()
		(splashView as Activity).finishAndRemoveTask()
	}

	/**
	 * Ids of the settings, features, abo settings and update info are all forced to 0 before
	 * saving, so each save uses the same fixed key whatever ids the server sent. Missing abo
	 * settings delete the stored ones instead of keeping stale values.
	 */
	private suspend fun updateApplicationSettings(applicationSettings: ApplicationSettings) {
		Logger2.logger.info("updateApplicationSettings")
		Logger2.logger.logVerbose("applicationSettings: $applicationSettings")
		applicationSettings.id = 0

		val appFeatures = applicationSettings.features
		val aboSettings = applicationSettings.aboSettings

		if (appFeatures != null)
			appFeatures.parentId = 0

		if (aboSettings != null) {
			aboSettings.aboSettingsId = 0
			dataManager.databaseHelper.saveAboSettingsEntry(aboSettings)
			// Logs the user out when basic-auth logout is forced and the session still looks like
			// a password login: a stored abo password exists, or no OAuth token is present.
			if (clientSettingsHelper.settings.forceBasicAuthLogout && loginHelper.isLoggedIn) {
				if (!preferencesHelper.aboPassword.isNullOrEmpty() || preferencesHelper.oauth2AccessToken.isEmpty()) {
					Logger2.logger.info("updateApplicationSettings: OAuth is active but user is still logged in with old username and password, log out user")
					loginHelper.logoutUserLocally2(true, false)
				}
			}
		} else {
			val oldAboSettings = dataManager.databaseHelper.getAboSettings()

			if (oldAboSettings != null) {
				Logger2.logger.info("updateApplicationSettings: deleteAboSettings")
				dataManager.databaseHelper.deleteAboSettings(oldAboSettings)
			}
		}

		val statisticsTrackerSettings = applicationSettings.statisticsTrackerSettings

		if (statisticsTrackerSettings != null) {
			// Runs only when the API key or base URL changed; an unchanged pair leaves the UUID
			// and the MPS framework untouched.
			if (preferencesHelper.statisticsTrackerApiKey != statisticsTrackerSettings.apiKey
					|| preferencesHelper.statisticsTrackerBaseUrl != statisticsTrackerSettings.baseUrl) {
				preferencesHelper.statisticsTrackerBaseUrl = statisticsTrackerSettings.baseUrl
				preferencesHelper.statisticsTrackerApiKey = statisticsTrackerSettings.apiKey

				if (preferencesHelper.isMpsAnalyticsLoggingSetting) {
					// A UUID is created once and then reused; turning MPS logging off clears it,
					// so turning it back on later produces a new one.
					if (preferencesHelper.statisticsUuid.isNullOrEmpty()) {
						Logger2.logger.logVerbose("updateApplicationSettings:  ApaStatisticsTracker -> Creating new MPS analytics UUID")

						preferencesHelper.statisticsUuid = AppUtils.randomUuid()
					}
				} else {
					preferencesHelper.clearStatisticsUuid()
				}

				statsManager.reinitFrameworks(StatsFramework.MpsAnalytics);
			}
		}

		//if update info is null, create a new update info with default values
		if (applicationSettings.updateInfo == null) {
			// A missing update info becomes an empty default record, so the saveClientUpdateInfo
			// call below always runs and replaces any earlier stored info.
			applicationSettings.updateInfo = ClientUpdateInfo(0, "", "", "")
		} else {
			applicationSettings.updateInfo?.updateInfoId = 0;
		}
		applicationSettings.updateInfo?.let { dataManager.databaseHelper.saveClientUpdateInfo(it) }

		//save app features to database
		if (appFeatures != null)
			dataManager.databaseHelper.saveApplicationFeatures(appFeatures)

		//save application settings to database
		dataManager.databaseHelper.saveApplicationSettings(applicationSettings)

		//check device log params and update the remote logging flag
		val deviceLogUsername = applicationSettings.deviceLogUsername
		val deviceLogPassword = applicationSettings.deviceLogPassword
		val deviceLogUrl = applicationSettings.deviceLogUrl

		// Remote device logging is on only when username, password and URL are all non-empty. The
		// ActivateRemoteLogging event is sent only on the off-to-on transition, not on every
		// start.
		if (!deviceLogUsername.isNullOrEmpty() && !deviceLogPassword.isNullOrEmpty() && !deviceLogUrl.isNullOrEmpty()) {
			if (!preferencesHelper.isDeviceLogActivated) {
				preferencesHelper.isDeviceLogActivated = true

				statsManager.logEvent(StatsWrapperDefault(StatsEvent.ActivateRemoteLogging))
			}
		} else {
			if (preferencesHelper.isDeviceLogActivated) {
				preferencesHelper.isDeviceLogActivated = false
			}
		}
	}

	private suspend fun updateDashboardWidgetConfig(dashboardWidgets: List<DashboardWidgetConfig>) {
		Logger2.logger.info("updateDashboardWidgetConfig: $dashboardWidgets")
		// An empty list keeps the configs already stored instead of clearing them.
		if (dashboardWidgets.isNotEmpty())
			dataManager.databaseHelper.saveDashboardWidgetConfigs(dashboardWidgets)
	}

	private suspend fun updateDevice(device: Device) {
		Logger2.logger.info("updateDevice")
		Logger2.logger.logVerbose("updateDevice -> device: $device")
		dataManager.databaseHelper.saveDevice(device)
		preferencesHelper.setDeviceIsAdmin(device.isAdminDevice ?: false)

		//If the device is not logged in but the app is -> device is logged in locally (maybe device is logged out on the server side)
		if (device.aboLoggedIn == false && loginHelper.isLoggedIn) {
			Logger2.logger.info("Device logged in locally and logged out on the server side -> Logging out locally")
			loginHelper.logoutUserLocally2(true, false)
		}
	}

	private suspend fun updateCalvitraRowConfig(calvitraRowConfigs: List<CalvitraRowConfig>) {
		Logger2.logger.info("updateCalviTraRowConfig: %s", calvitraRowConfigs)
		// An empty list leaves both the stored rows and the grid-shelf replacement preference
		// unchanged.
		if (calvitraRowConfigs.isEmpty()) {
			return
		} else {
			dataManager.databaseHelper.saveCalvitraRowConfigs(calvitraRowConfigs)
			// Exactly one row means the calvitra is replaced by a grid shelf of that row's
			// category, or -1 if it has none. -1 turns the replacement off.
			if (calvitraRowConfigs.size == 1) {
				// Set replace mode for grid shelf
				preferencesHelper.setReplaceCalvitraWithGridshelf(calvitraRowConfigs[0].categoryId
						?: -1)
			} else {
				// Two or more rows keep the calvitra, e.g. three configs store -1 even if each has
				// a category.
				preferencesHelper.setReplaceCalvitraWithGridshelf(-1)
			}
		}
	}

	/**
	 * Keeps the user's selection by matching shortcuts against the stored selected region, then
	 * rebuilds the region groups from the server data. The database is cleared before saving, and
	 * groups are saved before regions.
	 */
	private suspend fun updateRegions(serverRegions: List<Region>) {
		val regionGroups = arrayListOf<RegionGroup>()

		//get the local shortcut first
		val localRegion = dataManager.databaseHelper.getSelectedRegion()
		val localSelectedShortcut = localRegion?.shortCut ?: ""

		Logger2.logger.info("updateRegions -> selectedRegionShortcut=$localSelectedShortcut")

		// Stays true unless some server region matches the locally selected shortcut; with no
		// local selection the shortcut is "" and the regions screen is normally reshown.
		var existRegionChanged = true

		//set the server regions, get the region groups
		for (region in serverRegions) {
			if (region.shortCut == localSelectedShortcut) {
				existRegionChanged = false
				region.isSelected = true
				Logger2.logger.info("updateRegions -> selected region already set, no need to reshow regionScreen ($region)")
			}

			// Only the first group of a region counts; further groups are ignored. Groups are
			// deduplicated with contains, so two regions with an equal first group add it once.
			if (region.regionGroups != null && !region.regionGroups.isNullOrEmpty() && region.regionGroups?.get(0) != null) {
				Logger2.logger.info("updateRegions -> server sent regionGroup for ${region.shortCut}: ${region.regionGroups?.get(0)}")
				region.regionGroupShortcut = region.regionGroups?.get(0)?.shortcut
				if (!regionGroups.contains(region.regionGroups?.get(0)))
					regionGroups.add(region.regionGroups?.get(0)!!)
			} else {
				Logger2.logger.info("updateRegions -> server sent no regionGroups for ${region.shortCut}, use default one.")
				// Regions without groups share one "default_rg" group whose name comes from
				// resources; with no view attached the name is null.
				val group = RegionGroup("default_rg", view?.context?.getString(R.string.region_mpsdefault))
				region.regionGroupShortcut = group.shortcut

				if (!regionGroups.contains(group))
					regionGroups.add(group)
			}
		}

		// Example: a local selection "W" and server regions "W" and "N" store false; server
		// regions "N" alone store true, and no region is marked selected.
		preferencesHelper.setReshowRegionsScreen(existRegionChanged)

		Logger2.logger.info("updateRegions -> reshow regions screen=$existRegionChanged, serverRegions=$serverRegions, regionGroups=$regionGroups")

		//delete the old regions and region groups
		dataManager.databaseHelper.removeAllRegionsAndGroups()

		//save everything
		dataManager.databaseHelper.saveRegionGroups(regionGroups)
		dataManager.databaseHelper.saveRegions(serverRegions)
	}

	/**
	 * Only UNEXPECTED errors can be maintenance errors, recognised by the marker text inside the
	 * exception message; all other kinds return false.
	 */
	private fun isMaintenanceError(throwable: RetrofitException): Boolean {
		//a maintenance error is marked by a custom error message
		return if (throwable.kind == RetrofitException.ErrorKind.UNEXPECTED) {
			if (!throwable.message.isNullOrEmpty())
				throwable.message?.contains("MaintenanceException - skip all following calls to backend.") == true
			else false
		} else
			false
	}

	/**
	 * Client settings are fetched and saved first because regionsAvailable and the offline imprint
	 * URL come from them; a failure here goes straight to handleInitException and no further calls
	 * are made.
	 */
	suspend fun doAllNecessaryInitCalls2() {
		Logger2.logger.info("SplashPresenter: doAllNecessaryInitCalls")
		showLoading()

		Logger2.logger.info("SplashPresenter -> clientSettings from helper BEFORE server call: ${clientSettingsHelper.settings}")
		val result = dataManager.getClientAppSettings()

		if (result is RemoteResult.Success) {
			val clientSettingWrapper = result.data
			Logger2.logger.info("SplashPresenter -> clientSettings result: $clientSettingWrapper")
			clientSettingsHelper.saveSettings(clientSettingWrapper.settings)

			val settings = clientSettingWrapper.settings
			if (settings.offlineImprintUrl.isNotEmpty()) {
				// Stores a copy of the imprint page in the imprint file; it is skipped when no URL
				// is configured.
				urlHelper.downloadImprintPage(settings.offlineImprintUrl, fileUtil.imprintFile)
			}

			// When regions are unavailable the regions call is passed as null, so the completion
			// block receives regions as null and updateRegions is skipped. Any error goes to
			// handleInitException instead of the completion block.
			zipNetworkResult<Device, ApplicationSettings, List<CalvitraRowConfig>, List<DashboardWidgetConfig>, List<Region>>(
					{ dataManager.getDevice() },
					{ dataManager.getApplicationSettings(assetsHelper.applicationId) },
					{ dataManager.getCalvitraRowConfig() },
					{ dataManager.getDashboardWidgetConfig() },
					if (clientSettingWrapper.settings.regionsAvailable) {
						{ dataManager.getRegions() }
					} else {
						null
					},
					{ error -> handleInitException((error)) },
					{ device, applicationSettings, calvitraRowConfigs, dashboardWidgets, regions ->
						updateDevice(device = device)
						// Runs after updateDevice, so a server-side logout has already happened
						// before the abo settings checks decide on their own logout.
						updateApplicationSettings(applicationSettings = applicationSettings)
						updateCalvitraRowConfig(calvitraRowConfigs = calvitraRowConfigs)
						updateDashboardWidgetConfig(dashboardWidgets = dashboardWidgets)

						if (regions != null) {
							updateRegions(serverRegions = regions)
						}
						// This is the only place that marks the first start as complete, so it is
						// set only after every step above has succeeded.
						withContext(Dispatchers.Main) {
							Logger2.logger.info("SplashPresenter: onComplete doAllNecessaryInitCalls")
							preferencesHelper.isInitialAppStartCompleted = true
							view?.showShelf()
						}
					}
			)
		}

		if (result is RemoteResult.Failure) {
			handleInitException((result.exception))
		}
	}

	/**
	 * Sends only the fields gathered here; the Device is built with an empty id string.
	 */
	suspend fun patchDeviceCall() {
		Logger2.logger.info("SplashPresenter: patchDeviceCall")
		showLoading()

		var device = Device("")
		device.clientVersion = assetsHelper.getClientVersion()
		device.locale = deviceHelper.getLocale()
		device.osVersion = deviceHelper.getOsVersion()
		device.deviceModel = deviceHelper.getDeviceModel()
		// The device type is compared ignoring case and stored in its canonical spelling; any
		// other value leaves deviceType unset.
		if (deviceHelper.getDeviceType().equals("AndroidNormal", true))
			device.deviceType = "AndroidNormal"
		else if (deviceHelper.getDeviceType().equals("AndroidLarge", true))
			device.deviceType = "AndroidLarge"

		val pushToken = preferencesHelper.pushToken
		// An empty push token is not sent, so the field stays unset instead of being overwritten
		// with "".
		if (pushToken.isNotEmpty())
			device.pushToken = pushToken

		val result = dataManager.updateDevice(device)

		if (result is RemoteResult.Success) {
			Logger2.logger.info("SplashPresenter: patchDeviceCall: onComplete")
			view?.onDevicePatched()
		}

		if (result is RemoteResult.Failure) {
			val t = result.exception as Throwable
			Logger2.logger.error(t, "SplashPresenter: There was an error: patchDevice")
			if (t is RetrofitException) {
				val errorMessage = apaExceptionHandler.getErrorMessage(t)
				var invalid_credentials = false;
				// A 400 naming invalid_grant_deviceid shows only the invalid-device error. A 401
				// with "Bad credentials" clears the backend auth token and forces the error path
				// below even after a completed first start.
				if (t.response?.code() == 400 && errorMessage.contains("invalid_grant_deviceid")) {
					view?.showInvalidDeviceError()
				} else {
					if (t.response?.code() == 401 && errorMessage.contains("Bad credentials")) {
						preferencesHelper.backendAuthToken = ""
						invalid_credentials = true
					}
					// Follows the same order as handleInitError: maintenance goes to the shelf,
					// then a completed first start, then the patch error with progress hidden.
					withContext(Dispatchers.Main) {
						if (isMaintenanceError(t))
							view?.showShelf();
						else if (preferencesHelper.isInitialAppStartCompleted && !invalid_credentials) {
							Logger2.logger.warn(t, "Patch device call failed. Still go to shelf because it is not first start")
							view?.showShelf();
						} else {
							view?.showErrorMessage((view as SplashView).context.getString(R.string.error_device_patch))
							view?.hideProgress()
						}
					}
				}
			}
		}
	}

	suspend fun doDeviceRegisterCall() {
		Logger2.logger.info("SplashPresenter: doDeviceRegisterCall")
		showLoading()
		val result = dataManager.registerDevice(RegisterDeviceRequest(deviceHelper.getDeviceType(), deviceHelper.getDeviceId(), assetsHelper.getClientVersion()))

		// A success without a device id is treated as a registration error, and nothing is stored.
		if (result is RemoteResult.Success) {
			val response = result.data
			Logger2.logger.logVerbose("SplashPresenter: registerDevice onComplete -> device-id ${response}")
			if (response.deviceId.isNullOrEmpty()) {
				Logger2.logger.warn("SplashPresenter: registerDevice().getDeviceId() returned null");
				view?.showDeviceRegistrationError((view as SplashView).context.getString(R.string.error_device_registration))
				view?.hideProgress()
			} else {
				// Storing the id here makes later checkDeviceRegistered calls take the
				// already-registered path.
				preferencesHelper.deviceId = response.deviceId
				view?.onDeviceRegistered()
			}
		}

		if (result is RemoteResult.Failure) {
			val t = result.exception as Throwable
			Logger2.logger.error(t, "SplashPresenter: There was an error: registerDevice");
			// Failures that are not RetrofitException are only logged and leave the progress
			// showing.
			if (t is RetrofitException) {
				val errorMessage = apaExceptionHandler.getErrorMessage(t)
				view?.showDeviceRegistrationError((view as SplashView).context.getString(R.string.error_device_registration) + ": " + errorMessage)
				view?.hideProgress()
			}
		}
	}

	/**
	 * Decides only from the stored deviceId: null or empty means not registered.
	 */
	fun checkDeviceRegistered() {
		Logger2.logger.info("SplashPresenter: check if device is registered")
		if (preferencesHelper.deviceId.isNullOrEmpty()) {
			Logger2.logger.info("SplashPresenter: device not registered");
			view?.showRegistrationScreen()
		} else {
			Logger2.logger.info("SplashPresenter: device already registered");
			view?.onDeviceAlreadyRegistered()
		}
	}

	/**
	 * Needs the view's context; with no view attached no mail is prepared.
	 */
	suspend fun showFeedbackPrompt() {
		view?.let {
			feedbackHelper.sendFeedbackMail(it.context)
		}
	}

	/**
	 * All marked ids go into one work request; nothing is enqueued when the list is empty.
	 */
	suspend fun deleteMarkedIssues() {
		var idList = dataManager.databaseHelper.getIssuesMarkedForDeletion()
		if (idList.isNotEmpty()) {
			Logger2.logger.info("Found " + idList.size + " marked for deletion issues: " + idList);
			workManager.enqueue(DeleteIssuesWorker.createWorkRequest(idList));
		}
	}

	/**
	 * Runs on the IO dispatcher, and only before the first start completes and when a legacy
	 * directory name is set, so later starts never delete directories.
	 */
	suspend fun deleteLegacyDirectories() {
		withContext(Dispatchers.IO) {
			if (!preferencesHelper.isInitialAppStartCompleted && assetsHelper.legacyDirectoryName.isNotEmpty()) {
				Logger2.logger.info("deleteLegacyDirectories()")
				fileUtil.deleteOldDirectories(assetsHelper.legacyDirectoryName)
			}
		}
	}
}
