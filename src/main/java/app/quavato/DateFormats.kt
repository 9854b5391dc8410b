/*
 * Keeps one shared formatter for day.month.year, 24-hour time and zone offset.
 */
package app.quavato

import java.time.format.DateTimeFormatter

class DateFormats {
    companion object {
        private val dateFormatter = DateTimeFormatter.ofPattern("dd.MM.yyyy HH:mm:ss Z")
    }
}
