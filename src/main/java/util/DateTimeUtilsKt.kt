/*
 * ThreeTenBP helpers that format and parse dates and convert LocalDateTime to and from epoch
 * milliseconds. The conversions use the fixed zone GMT+3, not the device zone. The formatters
 * return null for a null receiver.
 */
package util

import org.threeten.bp.Instant
import org.threeten.bp.LocalDate
import org.threeten.bp.LocalDateTime
import org.threeten.bp.ZoneId
import org.threeten.bp.ZonedDateTime
import org.threeten.bp.format.DateTimeFormatter
import org.threeten.bp.format.DateTimeParseException

fun LocalDateTime?.formatDateTime(pattern: String = "yyyy-MM-dd'T'HH:mm:ss") = this?.format(DateTimeFormatter.ofPattern(pattern))
fun LocalDate?.formatDate(pattern: String = "yyyy-MM-dd") = this?.format(DateTimeFormatter.ofPattern(pattern))

/**
 * Example: 1970-01-01T03:00 in GMT+3 gives 0.
 */
fun toEpochMillis(dateTime: LocalDateTime): Long? = dateTime.atZone(ZoneId.of("GMT+3")).toInstant().toEpochMilli()

/**
 * With a null pattern, only ISO yyyy-MM-dd is accepted; a failure throws DateTimeParseException.
 */
fun parseDate(date: String, pattern: String? = null): LocalDate {
    return if (pattern == null) {
        LocalDate.parse(date)
    } else {
        LocalDate.parse(date, DateTimeFormatter.ofPattern(pattern))
    }
}

/**
 * Example: 0 gives 1970-01-01T03:00.
 */
fun fromEpochMillis(millis: Long): LocalDateTime {
    return Instant.ofEpochMilli(millis).atZone(ZoneId.of("GMT+3")).toLocalDateTime()
}

/**
 * Parse a [LocalDateTime] from a string representation [date] and [pattern].
 * If [pattern] is null, the ISO format is tried first and "dd.MM.yyyy HH:mm:ss" is used when it fails.
 */
fun parseDateTime(date: String, pattern: String? = null): LocalDateTime = if (pattern == null) {
    try {
        // Attaching and then removing the same zone returns the parsed local value unchanged.
        ZonedDateTime.of(LocalDateTime.parse(date), ZoneId.of("GMT+3")).toLocalDateTime()
    } catch (e: DateTimeParseException) {
        // If this fallback also fails, its DateTimeParseException reaches the caller.
        parseDateTime(date, "dd.MM.yyyy HH:mm:ss")
    }
} else {
    ZonedDateTime.of(LocalDateTime.parse(date, DateTimeFormatter.ofPattern(pattern)), ZoneId.of("GMT+3"))
        .toLocalDateTime()
}
