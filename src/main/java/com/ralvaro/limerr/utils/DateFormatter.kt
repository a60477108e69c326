/*
 * Formats a Calendar's instant with the given SimpleDateFormat pattern, using the US locale and
 * the JVM default time zone rather than the calendar's own zone.
 */
package com.ralvaro.limerr.utils

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

object DateFormatter {
    fun formatDate(calendar: Calendar, format: String): String {
        val simpleDateFormat = SimpleDateFormat(format, Locale.US)
        return simpleDateFormat.format(calendar.timeInMillis)
    }
}
