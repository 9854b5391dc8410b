/*
 * Converts a RequestState to its value string, and parses strings back through
 * RequestState.valueOf.
 */
package requeststate

import request.RequestStates.RequestState

class RequestStateConverter {
    fun serialize(requestState: RequestState): String = requestState.value
    fun parse(value: String): RequestState = RequestState.valueOf(value)
}
