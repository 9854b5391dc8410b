/*
 * Immutable holder for a removed linked-list node, printed as Removed[node].
 */
package app.coroutines.core;

import kotlinx.coroutines.internal.LockFreeLinkedListNode;

final class Removed {
	public final LockFreeLinkedListNode node;

	public Removed(LockFreeLinkedListNode node) {
		super();
		this.node = node;
	}

	@Override
	public String toString() {
		return "Removed[" + this.node + ']';
	}
}
