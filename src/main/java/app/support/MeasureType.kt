/*
 * Five timing phases; their ordinals run from Overall 0 to Database 4.
 */
package app.support

/**
 * The phases of an issue download that MeasureTracker times.
 */
enum class MeasureType {
    Overall,
    Download,
    Zip,
    Parsing,
    Database
}
