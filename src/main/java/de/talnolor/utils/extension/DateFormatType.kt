package de.talnolor.utils.extension

/** The form of a date text (StringUtils.getNiceDate). */
enum class DateFormatType {
    /** The numeric date, e.g. 16/12/2026. */
    NORMAL,

    /** The date with the weekday and the month's name, e.g. Wednesday, 16 December 2026. */
    LONG,

    /** The long form as screen readers read it out. */
    DESCRIPTION
}
