/*
 * Subclasses inherit the fixed privacyType Cmp and still have to implement checkShowPrivacy.
 */
package vendor

/**
 * The configuration of a consent management platform; when the branding brings one, it decides on the
 * privacy screen in place of the injected provider.
 */
abstract class PrivacyConfig : PrivacyProvider() {
    override val privacyType: PrivacyType = PrivacyType.Cmp
}
