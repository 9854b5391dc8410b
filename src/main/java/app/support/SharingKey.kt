/*
 * Enum constants satisfy PlaceholderKey through their built-in name, so a template holds, for
 * example, TITLE or JWT between its delimiters.
 */
package app.support

/**
 * A placeholder of a StringTemplate: the template holds the key's name between the delimiters.
 */
interface PlaceholderKey {
    val name: String
}

/** The values the text of a shared article carries. */
enum class SharingKey : PlaceholderKey {
    TITLE,
    LEAD,
    LINK
}

/** The parts of a share link the backend hands out for an article. */
enum class ShareLinkKey : PlaceholderKey {
    URL,
    JWT
}
