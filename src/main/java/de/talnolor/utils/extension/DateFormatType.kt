package de.talnolor.utils.extension

/** The form of a date text (StringUtils.getNiceDate). */
enum class DateFormatType {
    /** The numeric date, e.g. 16/12/2026. */
    NORMAL
}
