package de.talnolor.utils

import android.database.Cursor

/** Reads columns of database rows. */
object DatabaseUtils {
    /** The long in the cursor's column, or the fallback when there is no such column or it is null. */
    @JvmStatic
    fun getLongOrFallback(cursor: Cursor, column: String, fallback: Long?): Long? {
        val index = cursor.getColumnIndex(column)
        return if (index < 0 || cursor.isNull(index)) fallback else cursor.getLong(index)
    }
}
