/*
 * Four modes: each fixed side comes in a plain form and a hero form.
 */
package app.issues

/**
 * Which side of an issue item is fixed; the other follows the cover's aspect ratio. The hero modes
 * enlarge the first item of a list.
 */
enum class ItemSizeMode {
    FIXED_HEIGHT,
    FIXED_HEIGHT_HERO,
    FIXED_WIDTH,
    FIXED_WIDTH_HERO
}
