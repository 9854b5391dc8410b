package app.coroutines.core;

/**
 * Holds the node it was built with; toString prints it as Removed[node].
 */
final class Removed {
	public final ListNode node;

	public Removed(ListNode node) {
		super();
		this.node = node;
	}

	@Override
	public String toString() {
		return "Removed[" + this.node + ']';
	}
}
