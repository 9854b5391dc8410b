/*
 * Gives RegionMvpView a second name; both denote one interface type.
 */
package app.region.ui

typealias RegionsView = RegionMvpView
