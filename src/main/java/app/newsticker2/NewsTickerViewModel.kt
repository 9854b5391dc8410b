/*
 * A lifecycle ViewModel that holds a mutable, untyped list of content types.
 */
package app.newsticker2

import androidx.lifecycle.ViewModel

    class NewsTickerViewModel : ViewModel() {
    var contentTypes: MutableList<Any> = mutableListOf()
}
