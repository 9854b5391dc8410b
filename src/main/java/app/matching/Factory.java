/*
 * Builds a Matcher for a request and a boolean flag.
 */
package app.matching;

import request.Request2;

public interface Factory {

	Matcher create(Request2 request, boolean goodEnoughMatch);
}
