/*
 * Adds Observable helpers that pair each item with its predecessor, drop items the check rejects
 * against their predecessor, and take the first item or an error.
 */
package app.quavato

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single

fun <T : Any> Observable<T>.filterEqual(check: (T, T) -> Boolean = { a, b -> a != b }): Observable<T> = this
    .pairwise()
    .filter { it.first?.let { first -> check(first, it.second) } ?: true }
    .map { it.second }

fun <T : Any> Observable<T>.firstOrError(): Single<T> = take(1).singleOrError()

/**
 * The scan seed (null, null) is emitted first and skipped, so 1,1,2 gives (null,1),(1,1),(1,2),
 * and filterEqual's default check then passes 1 and 2.
 */
fun <T : Any> Observable<T>.pairwise(): Observable<Pair<T?, T>> = this.scan(Pair<T?, T?>(null, null)) { previous, current -> Pair(previous.second, current) }
    .skip(1)
    .map { it as Pair<T?, T> }
