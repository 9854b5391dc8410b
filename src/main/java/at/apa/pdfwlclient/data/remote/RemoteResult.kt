/*
 * Gives every backend call one result type. safeApiCall turns a call's return value into Success
 * and anything it throws into Error, and the zip and flatMap helpers chain several such results so
 * that the first Failure decides the outcome. Through safeApiCall, a Failure carries either an
 * OAuth2ApiException or a RetrofitException.
 */
package at.apa.pdfwlclient.data.remote

import kotlin.coroutines.cancellation.CancellationException

/**
 * The outcome of a backend call: Success with the response, or Failure with the exception.
 * safeApiCall reports every failure as an Error, a Failure raised by the network layer; callers
 * test for either.
 */
sealed class RemoteResult<out T> {

    /**
     * value is only another name for data.
     */
    data class Success<out T>(val data: T) : RemoteResult<T>() {
        val value: T get() = data
    }

    /**
     * Open so that Error can extend it, which means a when branch on Failure also matches Error;
     * error and throwable both return the same exception.
     */
    open class Failure(val exception: Exception) : RemoteResult<Nothing>() {
        val error: Exception get() = exception
        val throwable: Exception get() = exception

        /**
         * Failure is not a data class, so its string is built here. The simple class name shows
         * the subclass, so an Error prints as Error(exception=...).
         */
        override fun toString(): String = "${javaClass.simpleName}(exception=$exception)"
    }

    /** A failure caught by safeApiCall. */
    class Error(exception: Exception) : Failure(exception)
}

/**
 * Runs [block] and wraps its result. Retrofit's HTTP errors, I/O errors and any other exception
 * become a RetrofitException (kind HTTP, NETWORK or UNEXPECTED) inside an Error; an
 * OAuth2ApiException and a RetrofitException are passed on as they are. Cancellation is not
 * caught.
 */
suspend fun <T> safeApiCall(block: suspend () -> T): RemoteResult<T> {
    // The CancellationException catch must come before the Throwable catch; otherwise a cancelled
    // coroutine would come back as an UNEXPECTED Error instead of stopping. Every other Throwable
    // is caught, JVM errors included.
    return try {
        RemoteResult.Success(block())
    } catch (e: CancellationException) {
        throw e
    } catch (e: OAuth2ApiException) {
        // Kept unwrapped, so callers can still test for OAuth2ApiException.
        RemoteResult.Error(e)
    } catch (e: Throwable) {
        RemoteResult.Error(RetrofitException.factory(e))
    }
}

/**
 * Runs the calls one after another and hands all results to [onSuccess], or the first failure to
 * [onError]; later calls are skipped after a failure. A null [fifth] call yields null.
 */
suspend fun <A, B, C, D, E> zipNetworkResult(
    first: suspend () -> RemoteResult<A>,
    second: suspend () -> RemoteResult<B>,
    third: suspend () -> RemoteResult<C>,
    fourth: suspend () -> RemoteResult<D>,
    fifth: (suspend () -> RemoteResult<E>)?,
    onError: suspend (Exception) -> Unit,
    onSuccess: suspend (A, B, C, D, E?) -> Unit
) {
    // The calls run strictly in order. If second fails, onError gets its exception, third, fourth
    // and fifth never run, and onSuccess is not called; return onError(...) leaves the whole
    // function.
    val a = when (val r = first()) {
        is RemoteResult.Success -> r.data
        is RemoteResult.Failure -> return onError(r.exception)
    }
    val b = when (val r = second()) {
        is RemoteResult.Success -> r.data
        is RemoteResult.Failure -> return onError(r.exception)
    }
    val c = when (val r = third()) {
        is RemoteResult.Success -> r.data
        is RemoteResult.Failure -> return onError(r.exception)
    }
    val d = when (val r = fourth()) {
        is RemoteResult.Success -> r.data
        is RemoteResult.Failure -> return onError(r.exception)
    }
    // A null fifth is not a failure: e is null and onSuccess still runs.
    val e = if (fifth == null) null else when (val r = fifth()) {
        is RemoteResult.Success -> r.data
        is RemoteResult.Failure -> return onError(r.exception)
    }
    onSuccess(a, b, c, d, e)
}

/**
 * Combines two results: [block] runs only when both succeeded; otherwise the first failure is
 * returned.
 */
suspend fun <A, B, R> flatMapNetworkResult(
    first: RemoteResult<A>,
    second: RemoteResult<B>,
    block: suspend (A, B) -> RemoteResult<R>
): RemoteResult<R> = when (first) {
    is RemoteResult.Failure -> first
    is RemoteResult.Success -> when (second) {
        is RemoteResult.Failure -> second
        is RemoteResult.Success -> block(first.data, second.data)
    }
}
