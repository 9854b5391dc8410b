/*
 * Coroutine dispatcher that wraps another dispatcher and gives it a fixed name for toString.
 * Dispatching, yielding and the isDispatchNeeded check all go to the wrapped dispatcher. Delays,
 * delayed resumes and timeouts go to the Delay chosen in the constructor.
 */
package app.coroutines.core;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlinx.coroutines.CancellableContinuation;
import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.coroutines.DefaultExecutorKt;
import kotlinx.coroutines.Delay;
import kotlinx.coroutines.DisposableHandle;

public final class NamedDispatcher extends CoroutineDispatcher implements Delay {
	private final String name;

	public NamedDispatcher(CoroutineDispatcher dispatcher, String name) {
		super();
		// Timeouts and delayed resumes go to the wrapped dispatcher when it implements Delay, and
		// otherwise to the default delay.
		if (dispatcher instanceof Delay) {
			delay = (Delay) dispatcher;
		} else {
			delay = DefaultExecutorKt.getDefaultDelay();
		}
		this.dispatcher = dispatcher;
		this.name = name;
	}

	@Override
	public DisposableHandle invokeOnTimeout(long timeMillis, Runnable block, CoroutineContext context) {
		return delay.invokeOnTimeout(timeMillis, block, context);
	}

	@Override
	public void dispatch(CoroutineContext context, Runnable block) {
		dispatcher.dispatch(context, block);
	}

	@Override
	public void dispatchYield(CoroutineContext context, Runnable block) {
		dispatcher.dispatchYield(context, block);
	}

	@Override
	public boolean isDispatchNeeded(CoroutineContext context) {
		// The answer is the wrapped dispatcher's, so this wrapper never changes whether a block
		// runs in place or is dispatched.
		return dispatcher.isDispatchNeeded(context);
	}

	@Override
	public Object delay(long time, Continuation<? super Unit> continuation) {
		return delay.delay(time, continuation);
	}

	@Override
	public void scheduleResumeAfterDelay(long timeMillis, CancellableContinuation continuation) {
		delay.scheduleResumeAfterDelay(timeMillis, continuation);
	}

	@Override
	public String toString() {
		// Only the given name is returned, with no hint of the wrapped dispatcher.
		return name;
	}

	/**
	 * Both fields are set once in the constructor and never reassigned.
	 */
	private final CoroutineDispatcher dispatcher;
	private final Delay delay;
}
