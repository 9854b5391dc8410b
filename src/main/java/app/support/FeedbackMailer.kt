/*
 * Builds a plain-text diagnostics report about the device, app versions and signed-in user, and
 * hands it to a mail app through a send-to intent addressed to the configured feedback address.
 * sendFeedbackMail is the entry point: it awaits the suspending report builder, sets the subject,
 * attaches the log file when it exists, then starts the mail app or shows a toast. A statistics
 * event is logged after either outcome.
 */
package app.support

import android.app.ActivityManager
import android.content.ClipData
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.webkit.WebSettings
import android.widget.Toast
import androidx.core.content.FileProvider
import app.db.DataManager
import app.prefs.AppPreferences
import app.prefs.ClientSettingsHelper
import app.prefs.LoginManager
import app.stats.StatsWrapperDefault
import app.stats.StatsManager
import at.apa.external.statistic.shared.StatsEvent
import at.apa.pdfwlclient.whitelabel.R
import com.google.firebase.crashlytics.internal.common.CommonUtils
import java.io.File
import java.time.ZonedDateTime
import java.util.Locale

class FeedbackMailer(
    private val dataManager: DataManager,
    private val dateUtil: DateUtil,
    private val preferencesHelper: AppPreferences,
    private val fileUtil: DownloadStorage,
    private val clientSettingsHelper: ClientSettingsHelper,
    private val loginHelper: LoginManager,
    private val statsManager: StatsManager,
) {

    /**
     * Collects data from the database helper, preferences and system services into one string;
     * device fields are read through safe calls, so a missing device prints "null".
     */
    private suspend fun composeReport(context: Context): String {
        val sb = StringBuilder()
        val NEWLINE = System.lineSeparator()
        val databaseHelper = dataManager.getDatabaseHelper()
        val device = databaseHelper.getDevice()
        val activityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val memoryInfo: ActivityManager.MemoryInfo = ActivityManager.MemoryInfo()
        activityManager.getMemoryInfo(memoryInfo)

        // Two blank lines come before the intro text and three after it.
        for (i in 0..1) {
            sb.append(NEWLINE)
        }
        sb.append(context.resources.getString(R.string.feedback_mail_pre_text))

        for (i in 0..2) {
            sb.append(NEWLINE)
        }
        val currentTime: ZonedDateTime = ZonedDateTime.now()
        sb.append("Datum: ${dateUtil.formatFeedbackMailDate(currentTime)} $NEWLINE")

        sb.append(NEWLINE)
        sb.append("Gerät: $NEWLINE")
        sb.append("Device-Type: ${device?.deviceType} $NEWLINE")
        sb.append("Device: ${device?.deviceModel} $NEWLINE")
        // Bytes are divided by 1048576 (1024 × 1024) using integer division, so 3,221,225,472
        // bytes shows as 3072 MB and any fraction is cut off.
        sb.append("RAM: ${memoryInfo.totalMem / 1048576L} MB $NEWLINE")
        sb.append("Verfügbarer Speicher: ${memoryInfo.availMem / 1048576L} MB $NEWLINE")
        sb.append("OS-Version: ${device?.osVersion} $NEWLINE")
        sb.append("OS-Version Incremental: ${Build.VERSION.INCREMENTAL} $NEWLINE")
        sb.append("Device-Id: ${device?.id} $NEWLINE")
        // The ID line is written only when a statistics UUID is stored.
        preferencesHelper.getStatisticsUuid()?.also { statisticsUuid ->
            sb.append("MPSA-ID: $statisticsUuid $NEWLINE")
        }
        sb.append("Push-Token: ${device?.pushToken} $NEWLINE")
        sb.append("Freier Speicherplatz: ${FormatUtils.formatFileSize(fileUtil.availableSpace)} $NEWLINE")
        // The whole countIssues() result is interpolated as text.
        val countIssues = databaseHelper.countIssues()
        sb.append("Lokale Ausgaben: $countIssues $NEWLINE")
        sb.append("Rooted: ${CommonUtils.isRooted()} $NEWLINE")
        sb.append("WebView-UserAgent: ${WebSettings.getDefaultUserAgent(context)} $NEWLINE")
        sb.append("App-Standby-Bucket: ${DeviceStandby.getAppStandbyBucketName(context)} $NEWLINE")
        sb.append("SD Card: ${externalStorageStatus()} $NEWLINE")
        sb.append("Application-Dir: ${context.applicationInfo.dataDir} $NEWLINE")
        sb.append("Download-Dir: ${context.getExternalFilesDir(null)} $NEWLINE")
        sb.append("Cache-Dir: ${fileUtil.tempDir} $NEWLINE")
        // No separator is added here; the next append starts with one, so the Version heading gets
        // its own line.
        sb.append("Device locale: ${Locale.getDefault()}")

        sb.append(NEWLINE).append("Version:").append(NEWLINE)
        sb.append("Store-Version: ${DeviceStandby.getVersionName(context)} / Versioncode: ${DeviceStandby.getVersionCode(context)} $NEWLINE")
        sb.append("Client-Version: ${device?.clientVersion} $NEWLINE")
        val settings = databaseHelper.getApplicationSettings()
        sb.append("Server-Version: ${settings?.serverVersion} $NEWLINE")
        sb.append("MPS-Version: 7.4.2.0 $NEWLINE")
        sb.append("GIT-Revision: ${DeviceStandby.getGitRevision()} $NEWLINE")
        sb.append("Build-Datum: 2025-04-11-1234 $NEWLINE")

        sb.append(NEWLINE).append("User-Info:").append(NEWLINE)
        // Account lines appear only when logged in; user ID and display name are also skipped when
        // null or empty, while the subscription number is printed whenever this branch runs.
        if (loginHelper.isLoggedIn) {
            val userId = preferencesHelper.getAboUserId()
            val userDisplayName = preferencesHelper.getAboUserDisplayName()
            if (!userId.isNullOrEmpty()) {
                sb.append("User-ID: $userId $NEWLINE")
            }
            sb.append("Abo-Nummer: ${preferencesHelper.getAboNumber()} $NEWLINE")
            if (!userDisplayName.isNullOrEmpty()) {
                sb.append("Display-Name: $userDisplayName $NEWLINE")
            }
        }
        // The region line needs both the client setting and a selected region in the database.
        if (clientSettingsHelper.getSettings().regionsAvailable) {
            databaseHelper.getSelectedRegion()?.apply {
                sb.append("Region: $name ($shortCut) $NEWLINE")
            }
        }
        // Written only when the device has an expiry time and the date helper returns a non-null
        // formatted value.
        device?.freedaysExpiredTime?.let {
            dateUtil.formatFreeDays(it)?.also {
                sb.append("Freedays bis: $it $NEWLINE")
            }
        }
        if (device?.isAdminDevice == true) {
            sb.append("Ist Admingerät $NEWLINE")
        }
        if (device?.isAlwaysAuthorized == true) {
            sb.append("Ist Always Authorised $NEWLINE")
        }

        for (i in 0..1) {
            sb.append(NEWLINE)
        }

        return sb.toString()
    }

    /**
     * Keeps the raw state in parentheses; a mounted, emulated card gives "Available (mounted)
     * (emulated)", and any state other than mounted or mounted read-only is reported as
     * unavailable.
     */
    private fun externalStorageStatus(): String {
        val state = Environment.getExternalStorageState()
        var status = ""
        if (Environment.MEDIA_MOUNTED == state) {
            status = "Available ($state)"
            if (Environment.isExternalStorageEmulated()) status += " (emulated)"
        } else if (Environment.MEDIA_MOUNTED_READ_ONLY == state) {
            status = "Available Read Only ($state)"
        } else {
            status = "Unavailable ($state)"
        }
        return status
    }

    /**
     * Must be called from a coroutine, because the report is built by a suspending call before the
     * intent is complete.
     */
    suspend fun sendFeedbackMail(context: Context) {
        val emailIntent = Intent(Intent.ACTION_SENDTO)
        emailIntent.data = Uri.parse("mailto:")
        emailIntent.putExtra(Intent.EXTRA_EMAIL, arrayOf(clientSettingsHelper.getSettings().feedbackEmail))
        emailIntent.putExtra(Intent.EXTRA_TEXT, composeReport(context))
        // The subject resource is a format string that receives the app name; a non-empty abo root
        // is appended after a localized label.
        var subject = String.format(
            context.resources.getString(R.string.feedback_mail_subject),
            DeviceStandby.getAppName(context)
        )
        val aboRoot = preferencesHelper.getAboRoot()
        if (!aboRoot.isNullOrEmpty()) {
            subject +=
                " - ${context.resources.getString(R.string.feedbackmail_abo_aboroot)}: ${preferencesHelper.getAboRoot()}"
        }
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject)

        // The log file is shared through FileProvider with authority package name plus
        // ".provider"; getUriForFile throws if no provider with that authority covers the file's
        // location.
        val fileWithinAppDir = File(DeviceStandby.getLogFilePath(context))
        if (fileWithinAppDir.exists()) {
            val uriForFile = FileProvider.getUriForFile(
                context, context.getApplicationContext().getPackageName() + ".provider",
                fileWithinAppDir
            )
            // ClipData and the read-grant flag let the receiving mail app open the content URI;
            // setFlags replaces any flags set earlier on the intent.
            emailIntent.clipData = ClipData.newRawUri(null, uriForFile)
            emailIntent.putExtra(Intent.EXTRA_STREAM, uriForFile)
            emailIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        }
        // When no activity can handle the intent, a long toast is shown instead of starting one.
        if (emailIntent.resolveActivity(context.packageManager) != null) {
            context.startActivity(emailIntent)
        } else {
            Toast.makeText(context, R.string.no_mail_app_installed, Toast.LENGTH_LONG).show()
        }
        // Runs after either branch, so the event is counted even when no mail app was found.
        statsManager.logEvent(StatsWrapperDefault(StatsEvent.PreferencesSendFeedback))
    }

}
