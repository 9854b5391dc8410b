package app.cynotec

import b8.b_2
import b8.c
import io.ktor.utils.io.h_2
import j8.a_2
import kotlinx.coroutines.launch
import w7.i_2

class BodyInterceptor(
    private val responseHandler: suspend (c) -> Unit,
    private val filter: ((r7.a_2) -> Boolean)? = null
) {
    class Config {
        var responseHandler: suspend (c) -> Unit = {}
            private set

        var filter: ((r7.a_2) -> Boolean)? = null
            private set
    }

    companion object : i_2<BodyInterceptor, Config> {
        override fun b(block: Config.() -> Unit): BodyInterceptor {
            val config = Config().apply(block)
            return BodyInterceptor(config.responseHandler, config.filter)
        }

        override val key: a_2<BodyInterceptor> = a_2("BodyInterceptor")

        override fun a(plugin: BodyInterceptor, scope: q7.a_2) {
            scope.l().l(b_2.g.a()) {
                // With no filter, every response is intercepted; only an explicit false skips one.
                if (plugin.filter?.invoke(it.M()) == false) {
                    return@l
                }

                // One copy of the body goes to the handler, the other continues down the pipeline
                val (readChannel, writeChannel) = j8.f_2.b(it.c(), it)
                // The pipeline gets the wrapper on the second channel, and the handler gets the
                // one on the first.
                val wrappedCall = it.M().wrap(writeChannel).f()
                val copiedResponse = it.M().wrap(readChannel).f()

                // The handler runs in its own coroutine so the pipeline does not wait for it, and
                // runCatching swallows its failures.
                scope.launch(handlerContext()) {
                    kotlin.runCatching { plugin.responseHandler.invoke(copiedResponse) }

                    // This cleanup runs even when the handler threw, and its own failures are
                    // ignored too.
                    val channel = copiedResponse.c()
                    if (!channel.o()) {
                        kotlin.runCatching { h_2.d(channel) }
                    }
                }
                this@l.f(wrappedCall)
            }
        }
    }
}
