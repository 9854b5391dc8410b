/*
 * Growable object array whose AtomicReferenceArray is swapped for a larger copy when a write goes
 * past its end.
 */
package app.coroutines.core;

import java.util.concurrent.atomic.AtomicReferenceArray;

public final class ResizableArray {
	private volatile AtomicReferenceArray<Object> array;

	public ResizableArray(int initialSize) {
		super();
		this.array = new AtomicReferenceArray<>(initialSize);
	}

	public final int size() {
		return array.length();
	}

	public final Object get(int index) {
		AtomicReferenceArray<Object> array = this.array;
		// Reads past the end return null rather than throwing.
		if (index < array.length()) {
			return array.get(index);
		}
		return null;
	}

	public final void put(int index, Object value) {
		AtomicReferenceArray<Object> array = this.array;
		int length = array.length();
		if (index < length) {
			array.set(index, value);
			return;
		}
		// With length 4, a put at 5 grows the array to 8 and a put at 9 grows it to 10.
		AtomicReferenceArray<Object> newArray = new AtomicReferenceArray<>(Math.max(index + 1, length * 2));
		for (int i = 0; i < length; i++) {
			newArray.set(i, array.get(i));
		}
		newArray.set(index, value);
		this.array = newArray;
	}
}
