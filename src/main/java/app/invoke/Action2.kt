package app.invoke

/**
 * An action without arguments or result, e.g. what a dialog button or a player callback runs.
 */
typealias Action2 = () -> Unit
