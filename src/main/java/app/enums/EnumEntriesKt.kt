/*
 * Wraps an enum's entries array in an EnumEntries list view.
 */
package app.enums

public fun <T : Enum<T>> enumEntries(entries: Array<out T>): EnumEntries<T> {
    return EnumEntriesList(entries)
}
