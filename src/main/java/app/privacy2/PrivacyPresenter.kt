/*
 * Turns the annotated privacy text resource into underlined, clickable links and hands the result
 * to the view. Each Annotation span in the string gets a PrivacyLinkSpan and an UnderlineSpan over
 * the same range. A click dispatches on the annotation's value: it opens one of two privacy URLs
 * from the client settings, or puts the view into loading state.
 */
package app.privacy2

import android.text.Annotation
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannedString
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.text.style.UnderlineSpan
import android.view.View
import at.apa.pdfwlclient.ui.BasePresenter
import at.apa.pdfwlclient.whitelabel.R
import app.prefs.ClientSettingsHelper
import app.support.UrlHelper

class PrivacyPresenter constructor(
    private val clientSettingsHelper: ClientSettingsHelper,
    private val urlHelper: UrlHelper
) : BasePresenter<PrivacyView>() {

    fun linkifyPrivacyText() {
        // This requires an attached view with a context, and a string resource that contains
        // markup. Otherwise the cast to SpannedString fails.
        val text = view?.context?.getText(R.string.privacy_info_text) as SpannedString
        val spannable = SpannableString(text)
        // The spans are read from the original text, but new spans are set on the copy, so the
        // source string is left unchanged.
        val annotations = text.getSpans(0, text.length, Annotation::class.java)
        for (annotation in annotations) {
            spannable.setSpan(
                PrivacyLinkSpan(annotation),
                text.getSpanStart(annotation),
                text.getSpanEnd(annotation),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )

            spannable.setSpan(
                UnderlineSpan(),
                text.getSpanStart(annotation),
                text.getSpanEnd(annotation),
                0
            )
        }

        view?.showText(spannable)
    }

    private inner class PrivacyLinkSpan(private val annotation: Annotation) : ClickableSpan() {
        override fun onClick(widget: View) {
            when {
                // Annotation values not matched by any branch do nothing on click.
                annotation.value == "privacy_apa_link" ->
                    this@PrivacyPresenter.urlHelper.openUrl(
                        view?.context,
                        clientSettingsHelper.settings.privacyStatementMpsUrl
                    )
                annotation.value == "privacy_link" ->
                    this@PrivacyPresenter.urlHelper.openUrl(
                        view?.context,
                        clientSettingsHelper.settings.privacyStatementUrl
                    )
                annotation.value == "privacy_settings" -> view?.setLoading(true)
            }
        }

        override fun updateDrawState(ds: TextPaint) {
            // Remove native styling apart from underlining
            ds.isUnderlineText = false
        }
    }
}
