/*
 * Parses a free-form date-time string into a GmtDate by splitting it into tokens and filling a
 * DateBuilder one field at a time. Character tests from DateCharClasses decide where tokens start
 * and end. The Token*Rules objects decide which characters each field accepts, and each field is
 * read through a fresh StringCursor over the current token. Once the input is consumed, two-digit
 * years are widened and every field must be present and in range. Any gap or out-of-range value is
 * raised as a DateParseException carrying the whole input.
 */
package app.core

object DateTimeParser {

    /**
     * Tests whether a character is a separator, and is used after each token to skip ahead to the
     * next one; the cast makes a non-Char argument throw ClassCastException.
     */
    object AlphabeticPredicate : OneArgFunction {
        override fun invoke(c: Any?): Any? = DateCharClasses.isSeparator(c as Char)
    }
    /**
     * Same token-character test as DigitPredicate, used here to extend a token to its end.
     */
    object DigitSkipPredicate : OneArgFunction {
        override fun invoke(c: Any?): Any? = DateCharClasses.isTokenChar(c as Char)
    }
    /**
     * Decides whether the cursor sits on the first character of a token.
     */
    object DigitPredicate : OneArgFunction {
        override fun invoke(c: Any?): Any? = DateCharClasses.isTokenChar(c as Char)
    }
    /**
     * Each of these providers returns one fixed message that requireCondition uses when the
     * matching range check fails.
     */
    object DayOfMonthMessage : StatusViewProvider {
        override fun invoke(): Any = "day-of-month not in [1,31]"
    }
    object HoursMessage : StatusViewProvider {
        override fun invoke(): Any = "hours > 23"
    }
    /**
     * Same separator test as AlphabeticPredicate, used once to skip leading separators before the
     * first token.
     */
    object LetterPredicate : OneArgFunction {
        override fun invoke(c: Any?): Any = DateCharClasses.isSeparator(c as Char)
    }
    object MinutesMessage : StatusViewProvider {
        override fun invoke(): Any = "minutes > 59"
    }
    object SecondsMessage : StatusViewProvider {
        override fun invoke(): Any = "seconds > 59"
    }
    object YearMessage : StatusViewProvider {
        override fun invoke(): Any = "year >= 1601"
    }

    /**
     * Checks presence only, not range: any non-null value passes, and null throws with "Could not
     * find " plus partName.
     */
    fun requireFound(value: Any?, whole: String, partName: String) {
        if (value == null) throw DateParseException(whole, "Could not find " + partName)
    }

    /**
     * The provider is invoked only when value is false, and its result is cast to String, so every
     * provider must return a String.
     */
    fun requireCondition(whole: String, value: Boolean, messageProvider: StatusViewProvider) {
        if (!value) throw DateParseException(whole, messageProvider.invoke() as String)
    }

    fun parse(dateString: String): GmtDate {
        // Builder fields are tested for null to tell which parts are still missing.
        val parts = StringCursor(dateString)
        val builder = DateBuilder(0)
        parts.acceptWhile(LetterPredicate)
        // Each pass reads at most one token and then skips the separators after it.
        while (parts.index < (parts.source as String).length) {
            if (parts.test(DigitPredicate)) {
                val start = parts.index
                parts.acceptWhile(DigitSkipPredicate)
                // chunk is the whole run of token characters, but the field parsers below may use
                // only a prefix of it, since none of them checks that the chunk was fully
                // consumed.
                val chunk = (parts.source as String).substring(start, parts.index)
                // Each token is tried as time, day of month, month and year, in that order
                loop1@ while (true) {
                    // Hours, minutes and seconds are only ever set together, so this stays true
                    // until a full time has been read.
                    if (builder.hours == null || builder.minutes == null || builder.seconds == null) {
                        val timeCursor = StringCursor(chunk)
                        val hoursStart = timeCursor.index
                        // Hours, minutes and seconds each need one accepted character and may take
                        // a second. Both separators are required, so a token without seconds sets
                        // no time and falls through to the day test.
                        if (timeCursor.accept(TokenStartRules.hourFirstDigit)) {
                            timeCursor.accept(TokenFollowRules.hourSecondDigit)
                            val hh = (timeCursor.source as String).substring(hoursStart, timeCursor.index).toInt()
                            if (timeCursor.accept(TokenStartRules.hourSeparator)) {
                                val minutesStart = timeCursor.index
                                if (timeCursor.accept(TokenGateRules.minuteFirstDigit)) {
                                    timeCursor.accept(TokenTailRules.minuteSecondDigit)
                                    val mm = (timeCursor.source as String).substring(minutesStart, timeCursor.index).toInt()
                                    if (timeCursor.accept(TokenFollowRules.minuteSeparator)) {
                                        val secondsStart = timeCursor.index
                                        if (timeCursor.accept(TokenStartRules.secondFirstDigit)) {
                                            timeCursor.accept(TokenFollowRules.secondSecondDigit)
                                            val ss = (timeCursor.source as String).substring(secondsStart, timeCursor.index).toInt()
                                            // An optional suffix after the seconds is skipped and
                                            // not stored.
                                            if (timeCursor.accept(TokenGateRules.timeSuffixStart)) {
                                                timeCursor.acceptWhile(TokenTailRules.timeSuffixRest)
                                            }
                                            builder.hours = hh
                                            builder.minutes = mm
                                            builder.seconds = ss
                                            break@loop1
                                        }
                                    }
                                }
                            }
                        }
                    }
                    if (builder.dayOfMonth == null) {
                        val dayCursor = StringCursor(chunk)
                        val dayStart = dayCursor.index
                        // The day takes one or two characters from the start of the token, so
                        // while no day is set, a longer token can still give a day from its first
                        // characters.
                        if (dayCursor.accept(TokenGateRules.dayFirstDigit)) {
                            dayCursor.accept(TokenTailRules.daySecondDigit)
                            val day = (dayCursor.source as String).substring(dayStart, dayCursor.index).toInt()
                            if (dayCursor.accept(TokenStartRules.daySuffixStart)) {
                                dayCursor.acceptWhile(TokenFollowRules.daySuffixRest)
                            }
                            builder.dayOfMonth = day
                            break@loop1
                        }
                    }
                    if (builder.month == null) {
                        // Tokens shorter than three characters never become months. The first
                        // CalendarMonth in declaration order whose shortName is a case-insensitive
                        // prefix of the token wins, so trailing letters are allowed.
                        if (chunk.length >= 3) {
                            for (k in CalendarMonth.values()) {
                                if (chunk.startsWith(k.shortName, ignoreCase = true)) {
                                    builder.month = k
                                    break@loop1
                                }
                            }
                        }
                    }
                    if (builder.year == null) {
                        val yearCursor = StringCursor(chunk)
                        val yearStart = yearCursor.index
                        // digitCount counts the required characters. The year needs two of them
                        // and then takes up to two optional ones, so it spans two to four
                        // characters; with fewer than two, the loop exits and the year stays
                        // unset.
                        var digitCount = 0
                        while (true) {
                            if (digitCount >= 2) {
                                repeat(2) {
                                    yearCursor.accept(TokenFollowRules.yearOptionalDigit)
                                }
                                val year = (yearCursor.source as String).substring(yearStart, yearCursor.index).toInt()
                                if (yearCursor.accept(TokenGateRules.yearSuffixStart)) {
                                    yearCursor.acceptWhile(TokenTailRules.yearSuffixRest)
                                }
                                builder.year = year
                                break
                            }
                            if (!yearCursor.accept(TokenStartRules.yearRequiredDigit)) {
                                break
                            }
                            digitCount++
                        }
                    }
                    // No field accepted the token, so it is dropped.
                    break@loop1
                }
                parts.acceptWhile(AlphabeticPredicate)
            }
        }
        // Two-digit years: 70-99 become 19xx, 0-69 become 20xx
        val parsedYear = builder.year
        if (parsedYear != null && parsedYear in 70..99) {
            builder.year = parsedYear + 1900
        } else if (parsedYear != null && parsedYear in 0..69) {
            builder.year = parsedYear + 2000
        }
        // Presence is checked in the order day, month, year, time, and a missing hour, minute or
        // second all report "time".
        requireFound(builder.dayOfMonth, dateString, "day-of-month")
        requireFound(builder.month, dateString, "month")
        requireFound(builder.year, dateString, "year")
        requireFound(builder.hours, dateString, "time")
        requireFound(builder.minutes, dateString, "time")
        requireFound(builder.seconds, dateString, "time")
        val dayOfMonth = builder.dayOfMonth
        // These checks run after the two-digit mapping, so any year from 0 to 99 becomes at least
        // 1970 and passes, while a three-digit year such as 999 stays as read and fails. The !!
        // below cannot throw, because requireFound has already rejected nulls.
        requireCondition(dateString, dayOfMonth != null && dayOfMonth in 1..31, DayOfMonthMessage)
        requireCondition(dateString, builder.year!! >= 1601, YearMessage)
        requireCondition(dateString, builder.hours!! <= 23, HoursMessage)
        requireCondition(dateString, builder.minutes!! <= 59, MinutesMessage)
        requireCondition(dateString, builder.seconds!! <= 59, SecondsMessage)
        return builder.build()
    }
}
