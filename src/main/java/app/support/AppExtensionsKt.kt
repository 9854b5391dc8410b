/*
 * Extension helpers for Android views, contexts, activities, strings and files. They cover
 * accessibility focus, running a suspend call on IO with its result delivered on Main, dp
 * conversion, margins, WebView loads with a bearer token, back-press chaining, XML text cleanup,
 * RecyclerView dividers and zip extraction. The back-press helpers work as a pair: a callback that
 * returns false unregisters itself, then calls triggerBackPressed, so the dispatcher passes the
 * press on.
 */
package app.support

import android.app.Activity
import android.content.Context
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.view.accessibility.AccessibilityEvent
import android.view.accessibility.AccessibilityNodeInfo
import android.webkit.WebView
import android.widget.Toast
import androidx.activity.OnBackPressedCallback
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.RecyclerView
import java.io.File
import java.util.zip.ZipEntry
import java.util.zip.ZipFile
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import logging.Logger

fun View.accessibilityFocus(): View{
    performAccessibilityAction(AccessibilityNodeInfo.ACTION_ACCESSIBILITY_FOCUS,null)
    sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_SELECTED)
    return this
}

/**
 * onSuccess runs on Main only when backgroundCall returns normally; if it throws, onSuccess is
 * skipped and the exception goes to the scope.
 */
fun <T> CoroutineScope.launchWithBackground(backgroundCall: suspend () -> T, onSuccess: (T) -> Unit){
    launch(Dispatchers.IO) {
        val result = backgroundCall()
        withContext(Dispatchers.Main){
            onSuccess(result)
        }
    }
}
fun Context.dpToPx(dp: Float): Int {
    // applyDimension scales by screen density and toInt truncates, so 10dp at density 2.625 gives
    // 26.25, then 26.
    return TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP, dp, resources.displayMetrics
    ).toInt()
}

fun View.dpToPx(dp: Float): Int = context.dpToPx(dp)

fun Context.getTestAwareString(resId: Int, testResId: Int): String {
    // The test resource is used whenever the package name contains "_test" anywhere.
    return if (packageName.contains("_test")) resources.getString(testResId)
    else resources.getString(resId)
}

fun WebView.loadUrlWithAuth(url: String, token: String) {
    this.loadUrl(url, mapOf("Authorization" to "Bearer $token"))
}
fun View.setMargins(
    left: Float? = null,
    top: Float? = null,
    right: Float? = null,
    bottom: Float? = null
) {
    (layoutParams as? ViewGroup.MarginLayoutParams)?.apply {
        // Values are truncated straight to pixels with no dp conversion, and a null side keeps its
        // margin; views without MarginLayoutParams are left unchanged.
        left?.let { this.leftMargin = left.toInt() }
        top?.let { this.topMargin = top.toInt() }
        right?.let { this.rightMargin = right.toInt() }
        bottom?.let { this.bottomMargin = bottom.toInt() }
    }
}

//region Back Press Dispatcher
/** The plain-function form of [Activity.addBackPressedCallback] some callers use. */
@JvmName("addBackPressedCallbackFor")
fun addBackPressedCallback(activity: Activity, callback: () -> Boolean) = activity.addBackPressedCallback(callback)

fun Activity.addBackPressedCallback(callback: () -> Boolean) {
    // Activities that are not FragmentActivity return without registering anything.
    val activity = this as? FragmentActivity ?: return
    activity.onBackPressedDispatcher?.addCallback(this as LifecycleOwner,
        object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                // Returning true consumes the press. On false, the callback is removed before
                // re-dispatch so the dispatcher does not call it again in a loop.
                if (!callback.invoke()) {
                    remove()
                    triggerBackPressed()
                }
            }
        })
}

fun Activity.triggerBackPressed() {
    val activity = this as? FragmentActivity ?: return
    activity.onBackPressedDispatcher?.onBackPressed()
}
//endregion

fun String.unescapeXml(): String {
    // &amp; is replaced last so that "&amp;lt;" becomes "&lt;" rather than "<".
    return this.replace("&quot;", "\"")
        .replace("&apos;", "'")
        .replace("&lt;", "<")
        .replace("&gt;", ">")
        .replace("&amp;", "&")
}

fun String.stripCdata(): String{
    // Markers are removed wherever they occur, not only at the ends.
    return this.replace("<![CDATA[", "")
        .replace("]]>", "")
}

fun RecyclerView.addDivider(drawableRes: Int) {
    val decoration = DividerItemDecoration(context,
        DividerItemDecoration.VERTICAL)
    // The divider is only added when the drawable resolves
    ContextCompat.getDrawable(context,
        drawableRes
    )
        ?.let {
            decoration.setDrawable(it)
            addItemDecoration(decoration)
        }
}

fun File.unzip(destination: File?) {
    // With no destination given, for example a/b.zip, files go to the directory a/b.
    val destDir = (destination ?: File(this.parentFile, this.nameWithoutExtension)).apply { mkdirs() }
    ZipFile(this).use { zip ->
        zip.entries().asSequence()
            .filter { it.isFileEntry() }
            .forEach { zipEntry ->
                val destFile = File(destDir, zipEntry.name)
                // The trailing separator rejects a sibling such as a/b2 as well as "../" entries
                // that resolve outside. Files written before a rejected entry stay on disk.
                if (destFile.canonicalPath.startsWith(destDir.canonicalPath + File.separator)) {
                    // Parent directories are created here because directory entries are filtered
                    // out.
                    destFile.parentFile?.mkdirs()
                    zip.getInputStream(zipEntry).use { input ->
                        destFile.outputStream().use { output ->
                            input.copyTo(output)
                        }
                    }
                } else {
                    Logger.logger.log("UnZip -> zipEntry path (\$${destFile.canonicalPath}) is different from destination path (${destDir.canonicalPath})")
                    throw SecurityException()
                }
            }
    }
}

private fun ZipEntry.isFileEntry() = !isDirectory

/**
 * Shows a short toast with the text of the string resource.
 */
fun Context.showToast(resId: Int) = Toast.makeText(this, resId, Toast.LENGTH_SHORT).show()
