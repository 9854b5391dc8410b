package app.client

// Splits the source into consecutive lists of up to [count] elements.
internal class LimitedSequence<T>(val source: Sequence<T>, val count: Int) : Sequence<List<T>> {
    override fun iterator(): Iterator<List<T>> = object : AbstractIterator<List<T>>() {
         // A non-positive count gives no chunks, because take(0) would otherwise produce empty
         // lists forever.
         private val remaining: Iterator<T> = if (count > 0 ) source.iterator()
        else emptyList<T>().iterator()

        override fun computeNext() {
            if (remaining.hasNext()) setNext(remaining.asSequence().take(count).toList()) else done()
        }
    }
}
