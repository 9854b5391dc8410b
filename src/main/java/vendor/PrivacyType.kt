/*
 * The two kinds of consent source that a PrivacyProvider reports through privacyType.
 */
package vendor

/**
 * Where the consent comes from: the app's own privacy screen or a consent management platform.
 */
enum class PrivacyType {
    Native,
    Cmp
}
