/*
 * Matcher that never matches. Its factory always hands out the one shared NONE instance, whatever
 * request and flag it gets.
 */
package app.matching;

import request.Request2;

public class NullMatcher implements Matcher {
	static final NullMatcher NONE = new NullMatcher();
	private static final Factory FACTORY = new DefaultFactory();

	@Override
	public boolean matches(Object obj, Callback callback) {
		return false;
	}

	public static Factory getFactory() {
		return FACTORY;
	}

	public static class DefaultFactory implements Factory {
		@Override
		public Matcher create(Request2 request, boolean isLive) {
			return NONE;
		}
	}
}
