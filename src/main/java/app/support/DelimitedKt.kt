/*
 * Wraps a string in a StringTemplate; the delimiter characters default to braces.
 */
package app.support

fun String.delimited(prefixChar: Char? = '{', suffixChar: Char? = '}') =
    StringTemplate(this, prefixChar, suffixChar)
