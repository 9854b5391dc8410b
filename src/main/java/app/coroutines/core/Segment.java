/*
 * Concurrent list node whose one int, changed only through a static field updater, holds pointers
 * and a lower count. The node counts as removed once that int equals maxSlots() and it is not the
 * tail.
 */
package app.coroutines.core;

import java.util.concurrent.atomic.AtomicIntegerFieldUpdater;

import kotlin.coroutines.CoroutineContext;
import kotlinx.coroutines.NotCompleted;
import kotlinx.coroutines.internal.ConcurrentLinkedListNode;

public abstract class Segment extends ConcurrentLinkedListNode implements NotCompleted {
	// the pointer count is kept in the upper 16 bits
	private volatile int cleanedAndPointers$volatile;

	public Segment(long id, Segment prev, int pointers) {
		super(prev);
		this.id = id;
		this.cleanedAndPointers$volatile = pointers << 16;
	}

	public abstract int maxSlots();

	public final void incPointers() {
		// Adds 1 to the low bits and unlinks the node once the whole int reaches maxSlots().
		if (getUpdater().incrementAndGet(this) == maxSlots()) {
			remove();
		}
	}

	public final boolean tryDecPointers() {
		// Drops one pointer: with maxSlots 32 and one pointer, 65568 falls to 32 and this returns
		// true unless the node is the tail.
		return getUpdater().addAndGet(this, -65536) == maxSlots() && !isTail();
	}

	@Override
	public boolean isRemoved() {
		return getUpdater().get(this) == maxSlots() && !isTail();
	}

	public final boolean tryIncPointers() {
		AtomicIntegerFieldUpdater updater = getUpdater();
		do {
			int value = updater.get(this);
			if (value == maxSlots() && !isTail()) return false;
			// Retries after a lost CAS, and fails only when the node is removed.
			if (updater.compareAndSet(this, value, value + 65536)) return true;
		} while (true);
	}

	public abstract void onSlotCleaned(int index, Throwable cause, CoroutineContext context);

	public final long id;

	private static final AtomicIntegerFieldUpdater getUpdater() {
		return updater;
	}

	private static final AtomicIntegerFieldUpdater updater = AtomicIntegerFieldUpdater.newUpdater(Segment.class, "cleanedAndPointers$volatile");
}
