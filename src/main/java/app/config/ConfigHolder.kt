/*
 * Process-wide holder for client settings; config returns the cached ClientConfig or, while none
 * is cached, a new default instance on every read.
 */
package app.config

import d7.DefaultClient
import s6.ConfigStore
import usercentrics.logger.a_2
import v6.LogLevel
import v9.j_2
import v9.k_2
import w6.ClientConfig

object ConfigHolder {

    private var cachedConfig: ClientConfig? = null

    val config: ClientConfig get() = cachedConfig ?: ClientConfig()

    var storage: ConfigStore = a_2(LogLevel.NONE)
        private set

    var clientLazy: j_2<DefaultClient> = k_2.a { DefaultClient() }
        private set
}
