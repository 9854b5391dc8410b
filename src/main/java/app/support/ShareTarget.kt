/*
 * Two share variants, each wrapping its key and taking the key's name.
 */
package app.support

sealed class ShareTarget(val name: String) {

    data class ShareLink(val key: ShareLinkKey) : ShareTarget(key.name)
    data class Sharing(val key: SharingKey) : ShareTarget(key.name)
}
