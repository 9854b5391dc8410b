/*
 * OkHttp interceptor that sets one fixed User-Agent header on every request and replaces any value
 * the request already had. The companion builds that string once per create call. It takes the app
 * name stripped to printable ASCII, then a fixed version segment, then OS release, manufacturer,
 * model and build display fields.
 */
package app.bookmarks

import android.content.Context
import android.os.Build
import at.apa.pdfwlclient.whitelabel.R
import logging.Logger2
import okhttp3.Interceptor
import okhttp3.Response

class UserAgentInterceptor(
    private val userAgent: String
) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain
            .request()
            .newBuilder()
            .header("User-Agent", userAgent)
            .build()

        return chain.proceed(request)
    }

    companion object AuthInterceptorFactory {
        /** The companion itself, for callers that write UserAgentInterceptor.factory.create(..). */
        val factory: AuthInterceptorFactory get() = this

        // Removes every character outside printable ASCII
        private fun sanitizeAppName(userAgent: String): String {
            // The class runs from space to tilde (0x20 to 0x7E), so for example an accented letter
            // in the app name is simply dropped. OkHttp rejects header values with characters
            // outside this range.
            return userAgent.replace("""[^ -~]""".toRegex()) { "" }
        }

        fun create(context: Context): UserAgentInterceptor {
            val userAgentAppName = context.getString(R.string.app_name)
            val osVersion = "Android ${Build.VERSION.RELEASE}"
            val userAgentExtras =
                "(Linux; $osVersion; ${Build.MANUFACTURER} ${Build.MODEL} Build/${Build.DISPLAY})"
            val userAgent = "${sanitizeAppName(userAgentAppName)}/7.4.2.0 $userAgentExtras"
            Logger2.logger.debug("UserAgentInterceptor -> withAppNameUserAgent User-Agent: $userAgent")
            return UserAgentInterceptor(userAgent)
        }
    }
}
