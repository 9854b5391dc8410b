package app.support

import android.content.Context

enum class SessionParam(val key: String) {
    CLIENT_VERSION ("clientVersion"),
    DEVICE_ID ("udid"),
    ABO_NUMBER ("aboNo"),
    DEVICE_TYPE ("deviceType"),
    OS_TYPE ("os"),
    DEVICE_LOCALE("deviceLocale"),
    FREE_DAYS_EXPIRE_TIME("freedaysExpiredTime"),
    REGION("region"),
    TOKEN_SSO("tokenSSO"),
    LOGGED_IN("loggedIn");

    companion object {
        /**
         * Cached once so that allValues hands out the same list.
         */
        private val valueList = values().toList()
        val allValues: List<SessionParam> get() = valueList
        /** The parameters a URL gets unless its caller names others: all of them. */
        fun getDefault(): List<SessionParam> = allValues

        /** The parameters named in the string array resource (see parseKeys). */
        fun fromResources(context: Context, resId: Int): List<SessionParam> = parseKeys(context, resId)

        fun parseKeys(context: Context, resId : Int): List<SessionParam> {
            // An empty array yields no params. "ALL" counts only as the first entry.
            val items: Array<String> = context.resources.getStringArray(resId)
            return if (items.isEmpty()) {
                emptyList()
            } else if (items.first() == "ALL") {
                allValues
            } else {
                // Other entries match by key and unknown keys are ignored. The result follows enum
                // order, and a repeated entry adds its param only once.
                values().filter { it.key in items }
            }
        }
    }
}
