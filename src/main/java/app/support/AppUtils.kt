/*
 * Stateless Android helpers used across the app: WebView setup, app name, version and build
 * identifiers, the log file location, standby bucket labels, a recursive search for views by tag,
 * and checks for running audio services. The private findActivity unwraps ContextWrapper layers to
 * reach the hosting Activity. isValidContextForGlide depends on it, and ImageCache calls that
 * check before it starts a Glide load. The calls do not depend on each other and share no state.
 */
package app.support

import android.app.Activity
import android.app.ActivityManager
import android.app.usage.UsageStatsManager
import android.content.Context
import android.content.ContextWrapper
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.view.View
import android.view.ViewGroup
import android.webkit.WebSettings
import at.apa.pdfwlclient.audio.podcast.PlaybackService
import at.apa.pdfwlclient.audio.tts.TTSAudioService
import at.apa.pdfwlclient.whitelabel.R
import logging.Logger2
import java.io.File
import java.util.UUID

object AppUtils {
    /**
     * Follows the baseContext chain until it reaches an Activity. It returns null for a null
     * context, and also when the chain ends at a context that is not a ContextWrapper and no
     * Activity was found on the way.
     */
    private fun findActivity(context: Context?): Activity? {
        var currentContext = context
        while (currentContext is ContextWrapper) {
            if (currentContext is Activity) {
                return currentContext
            }
            currentContext = currentContext.baseContext
        }
        return null
    }
    @JvmStatic
    fun configureWebSettings(webSettings: WebSettings) {
        webSettings.setSupportZoom(true)
        webSettings.builtInZoomControls = true
        webSettings.displayZoomControls = false
        webSettings.loadWithOverviewMode = true
        webSettings.useWideViewPort = true
        webSettings.javaScriptEnabled = true
        webSettings.domStorageEnabled = true
    }
    fun randomUuid(): String {
        return UUID.randomUUID().toString()
    }
    fun getAppName(context: Context?): String {
        // A package name containing "_test" selects the test app name. A null context falls
        // through to the last line and yields an empty string.
        if (context != null && (context.packageName != null) && (context.packageName!!.contains("_test"))) {
            return context.resources.getString(R.string.app_name_test)
        }
        return context?.resources?.getString(R.string.app_name) ?: ""
    }
    fun getLogFilePath(context: Context) :String {
        // The log directory sits under the app-specific external files directory. The result of
        // mkdirs is not checked, so the path is returned whether or not the directory exists.
        val file = File(context.getExternalFilesDir(null), "/log")
        if(!file.exists()) {
            file.mkdirs()
        }
        // Produces "<external files dir>/log/log.txt".
        val filePath = file.path+"/log.txt"
        return filePath
    }
    fun getAppStandbyBucketName(context: Context): String {
        val usageStatsManager = context.getSystemService(Context.USAGE_STATS_SERVICE) as UsageStatsManager
        // Turns the bucket constant into a lowercase label. Any value not listed here gives
        // "undefined".
        return when (usageStatsManager.getAppStandbyBucket()) {
            UsageStatsManager.STANDBY_BUCKET_ACTIVE -> "active"
            UsageStatsManager.STANDBY_BUCKET_WORKING_SET -> "workingset"
            UsageStatsManager.STANDBY_BUCKET_FREQUENT -> "frequent"
            UsageStatsManager.STANDBY_BUCKET_RARE -> "rare"
            UsageStatsManager.STANDBY_BUCKET_RESTRICTED -> "restricted"
            else -> "undefined"
        }
    }

    /**
     * Returns a fixed identifier string, which getGitRevision also returns unchanged.
     */
    fun getBuildId(): String {
        return "87306b5df"
    }

    fun getGitRevision(): String = getBuildId()

    fun getVersionCode(context: Context): Long  {
        return try {
            // Reads the app's own package entry. If the package is not found, the error is logged
            // and 0 is returned.
            val pInfo: PackageInfo = context.packageManager.getPackageInfo(context.applicationContext.packageName, 0)
            pInfo.longVersionCode
        } catch (e: PackageManager.NameNotFoundException) {
            Logger2.logger.error("Error during getVersionCode: ${e.message}")

            0
        }
    }

    fun getVersionName(context: Context): String  {
        return try {
            val pInfo: PackageInfo = context.packageManager.getPackageInfo(context.applicationContext.packageName, 0)
            // versionName may be null, in which case an empty string is returned.
            pInfo.versionName ?: ""
        } catch (e: PackageManager.NameNotFoundException) {
            Logger2.logger.error("Error during getVersionName: ${e.message}")

            ""
        }
    }

    /**
     * Searches depth-first, so a child's matching descendants are added before the child itself.
     * For example, a group tagged "x" that contains a view tagged "x" yields [inner view, group].
     * Tags are compared to the String with equals, so tags that are not Strings never match.
     */
    fun findViewsByTag(root: ViewGroup, tag: String): ArrayList<View> {
        val childrenViews = ArrayList<View>()
        val childCount = root.childCount
        for (i in 0 until childCount) {
            val child = root.getChildAt(i)

            if (child is ViewGroup) {
                childrenViews.addAll(findViewsByTag(child, tag))
            }
            val childTag = child.tag
            if (childTag != null) {
                if (childTag == tag) {
                    childrenViews.add(child)
                }
            }
        }
        return childrenViews
    }

    fun isAudioServiceRunning2(context: Context): Boolean {
        Logger2.logger.debug("Audio -> isAudioServiceRunning()")

        val activityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        // Asks for all running services and stops at the first one whose class name equals
        // PlaybackService.
        for (runningService in activityManager.getRunningServices(Integer.MAX_VALUE)) {
            if (PlaybackService::class.java.name == runningService.service.className) {
                Logger2.logger.debug("Audio -> isAudioServiceRunning() - Found service PlaybackService")
                return true
            }
        }
        Logger2.logger.debug("Audio -> isAudioServiceRunning() - Did not find service PlaybackService")
        return false
    }

    fun isTtsServiceRunning2(context: Context): Boolean {
        Logger2.logger.debug("Audio -> isTtsServiceRunning()")

        val activityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        // Same scan as above, but it looks for TTSAudioService.
        for (runningService in activityManager.getRunningServices(Integer.MAX_VALUE)) {
            if (TTSAudioService::class.java.name == runningService.service.className) {
                Logger2.logger.debug("Audio -> isTtsServiceRunning() - Found service TTSAudioService")
                return true
            }
        }
        Logger2.logger.debug("isAudioServiceRunning() - Did not find service TTSAudioService")
        return false
    }

    /**
     * Returns true only when an Activity is found behind the context and that Activity is neither
     * destroyed nor finishing. Glide.with rejects a destroyed Activity, so callers skip the load
     * when this is false.
     */
    fun isValidContextForGlide(context: Context?): Boolean {
        val activity = findActivity(context)
        return if(activity != null && (!activity.isDestroyed && !activity.isFinishing)) {
            true
        } else {
            Logger2.logger.warn("isValidContextForGlide false!")
            false
        }
    }
}
