/*
 * Runs a handler on an element that was not delivered and gathers anything the handler throws into
 * one UndeliveredElementException. That exception is either reported through the context's
 * exception handler or returned to the caller.
 */
package app.coroutines.core;

import kotlin.ExceptionsKt;
import kotlin.coroutines.CoroutineContext;
import kotlin.jvm.functions.Function1;
import kotlinx.coroutines.CoroutineExceptionHandlerKt;
import kotlinx.coroutines.internal.UndeliveredElementException;

public abstract class UndeliveredElements {
	public static final void callUndeliveredElement(Function1 handler, Object element, CoroutineContext context) {
		UndeliveredElementException e =
				callUndeliveredElementCatchingException(handler, element,
						(UndeliveredElementException) null);

		if (e != null) {
			CoroutineExceptionHandlerKt.handleCoroutineException(context, e);

		}

	}

	public static UndeliveredElementException callUndeliveredElementCatchingExceptionDefault(Function1 handler, Object element, UndeliveredElementException undeliveredElementException, int mask, Object ignored) {
		// When bit 2 of mask is set, null is passed instead of the given exception, as if there
		// were no earlier one.
		return callUndeliveredElementCatchingException(handler, element, (mask & 2) != 0 ? null : undeliveredElementException);
	}

	public static final UndeliveredElementException callUndeliveredElementCatchingException(Function1 handler, Object element, UndeliveredElementException undeliveredElementException) {
		try {
			handler.invoke(element);
		} catch (Throwable exception) {
			boolean createNew;
			// A new wrapper is made when none exists or the earlier one already wraps this very
			// throwable. Otherwise the throwable is added as suppressed to the earlier one, which
			// is returned.
			if (undeliveredElementException == null || undeliveredElementException.getCause() == exception) {
				createNew = true;
			} else {
				createNew = false;
			}
			if (createNew) {
				return new UndeliveredElementException("Exception in undelivered element handler for " + element, exception);
			}
			ExceptionsKt.addSuppressed(undeliveredElementException, exception);
		}
		return undeliveredElementException;
	}
}
