/*
 * Plain constants with no data attached, by which consent switches are keyed.
 */
package vendor

/**
 * The tracking and analytics frameworks whose consent the privacy screen asks for, one switch each.
 */
enum class Vendor {
    Crashlytics,
    Cxense,
    Firebase,
    GoogleAds,
    Mapp,
    MpsAnalytics,
    Oewa,
    Ivw,
    PianoAnalytics
}
