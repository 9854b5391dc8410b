/*
 * Immutable value made of a float and a paused flag, with value-based equality.
 */
package app.events;

public final class ProgressItem {
	private final float value;
	private final boolean paused;

	public ProgressItem(float value, boolean paused) {
		this.value = value;
		this.paused = paused;
	}

	public final boolean isPaused() {
		return paused;
	}

	public final float getValue() {
		return value;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (!(o instanceof ProgressItem)) return false;
		ProgressItem progressItem = (ProgressItem) o;
		// Float.compare makes NaN equal NaN and makes 0.0 differ from -0.0, which keeps equals
		// consistent with Float.hashCode.
		if (Float.compare(value, progressItem.value) != 0) return false;
		return paused == progressItem.paused;
	}

	@Override
	public int hashCode() {
		return Float.hashCode(value) * 31 + Boolean.hashCode(paused);
	}

	@Override
	public String toString() {
		return "ProgressItem(value=" + value + ", paused=" + paused + ")";
	}
}
