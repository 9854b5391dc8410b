/*
 * Hosts a full-screen web view that loads the URL from the launch intent, with JavaScript, DOM
 * storage and autoplay enabled. It exposes a JavaScript bridge whose callbacks either open a link
 * through the URL helper or finish the activity.
 */
package at.apa.pdfwlclient.ui.inappwebview

import android.os.Bundle
import android.webkit.CookieManager
import app.support.UrlHelper
import app.ui.binding.WeekliActivityBinding
import at.apa.pdfwlclient.ui.BaseActivity
import at.apa.pdfwlclient.ui.main.dashboard.widgets.WebViewJsInterface
import javax.inject.Inject

class WeekliActivity : BaseActivity() {
    lateinit var binding: WeekliActivityBinding

    @Inject
    lateinit var urlHelper: UrlHelper

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = WeekliActivityBinding.inflate(layoutInflater)
        // Injection must happen before the page can call the bridge, because the openUrl callback
        // reads the injected urlHelper.
        activityComponent.inject(this)
        setContentView(binding.root)
        supportActionBar?.hide()
        binding.webView.run {
            with(settings) {
                javaScriptEnabled = true
                javaScriptCanOpenWindowsAutomatically = true
                domStorageEnabled = true
                mediaPlaybackRequiresUserGesture = false
            }
            // Pages reach this object under the name "WeekliWebInterface".
            addJavascriptInterface(WebViewJsInterface(openUrl = {
                urlHelper.openUrl(this@WeekliActivity, it, removePartId = true)
            }, closeWebView = {
                finish()
            }), "WeekliWebInterface")
        }

        CookieManager.getInstance().setAcceptThirdPartyCookies(binding.webView, true)

        // Without a documentUrl extra the web view is never loaded and stays blank.
        val url = intent.getStringExtra(BUNDLE_DOCUMENT_URL)
        url?.let {
            binding.webView.loadUrl(it)
        }
    }

    companion object {
        const val BUNDLE_DOCUMENT_URL = "documentUrl"
    }
}
