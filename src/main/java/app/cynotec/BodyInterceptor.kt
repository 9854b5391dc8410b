/*
 * Ktor client plugin that copies each received response body for a side handler. In the receive
 * pipeline the content channel is split in two. Each half is wrapped into its own call: one goes
 * to the configured handler on a coroutine launched in the client scope, and the other continues
 * down the pipeline. When a filter is set and returns false, the response passes through
 * untouched. The handler runs in the caller's MDC logging context when there is one, and its
 * failures are caught. Afterwards any unread bytes of its copy are discarded.
 */
package app.cynotec

import io.ktor.client.HttpClient
import io.ktor.client.call.HttpClientCall
import io.ktor.client.plugins.HttpClientPlugin
import io.ktor.client.statement.HttpReceivePipeline
import io.ktor.client.statement.HttpResponse
import io.ktor.util.AttributeKey
import io.ktor.util.InternalAPI
import io.ktor.util.split
import io.ktor.utils.io.discard
import kotlinx.coroutines.launch
import kotlinx.coroutines.slf4j.MDCContext
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.coroutines.coroutineContext

class BodyInterceptor(
    private val responseHandler: suspend (HttpResponse) -> Unit,
    private val filter: ((HttpClientCall) -> Boolean)? = null
) {
    /**
     * Settings collected by prepare's block. The defaults are a no-op handler and no filter, so
     * every response is intercepted.
     */
    class Config {
        var responseHandler: suspend (HttpResponse) -> Unit = {}
            set

        var filter: ((HttpClientCall) -> Boolean)? = null
            set
    }

    companion object : HttpClientPlugin<Config, BodyInterceptor> {
        override fun prepare(block: Config.() -> Unit): BodyInterceptor {
            val config = Config().apply(block)
            return BodyInterceptor(config.responseHandler, config.filter)
        }

        override val key: AttributeKey<BodyInterceptor> = AttributeKey("BodyInterceptor")

        @OptIn(InternalAPI::class)
        override fun install(plugin: BodyInterceptor, scope: HttpClient) {
            scope.receivePipeline.intercept(HttpReceivePipeline.After) {
                // Only an explicit false skips the call. A null filter yields null, which is not
                // false, so the response is intercepted.
                if (plugin.filter?.invoke(it.call) == false) {
                    return@intercept
                }

                // One copy of the body goes to the handler, the other continues down the pipeline
                val (readChannel, writeChannel) = it.content.split(it)
                val wrappedCall = it.call.wrap(writeChannel).response
                val copiedResponse = it.call.wrap(readChannel).response

                // The handler is launched rather than awaited, so the pipeline proceeds without
                // waiting for it.
                scope.launch(handlerContext()) {
                    // Exceptions from the handler are caught here and do not propagate out of the
                    // launched coroutine.
                    kotlin.runCatching { plugin.responseHandler.invoke(copiedResponse) }

                    // The handler's copy is drained even if the handler stopped reading early.
                    val channel = copiedResponse.content
                    if (!channel.isClosedForRead) {
                        kotlin.runCatching { channel.discard() }
                    }
                }
                // Downstream consumers receive the wrapped call whose body is the other half of
                // the split.
                this@intercept.proceedWith(wrappedCall)
            }
        }
    }
}

/**
 * The context the response handler runs in: the caller's MDC logging context when there is one.
 */
private suspend fun handlerContext(): CoroutineContext = coroutineContext[MDCContext] ?: EmptyCoroutineContext
