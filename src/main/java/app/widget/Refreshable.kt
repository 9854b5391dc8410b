/*
 * One method, onReload, which each refreshable widget implements.
 */
package app.widget

/**
 * A dashboard widget that loads its content again when the dashboard is refreshed.
 */
interface Refreshable {
    fun onReload()
}
