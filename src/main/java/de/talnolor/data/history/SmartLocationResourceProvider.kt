package de.talnolor.data.history

/** Texts and icons of the user's places. */
object SmartLocationResourceProvider {
    /** The first letters of the name's first two words, in capitals ("Aunt Mary" gives "AM"). */
    @JvmStatic
    fun makeInitials(name: String): String =
        name.split(' ', '-').filter { it.isNotBlank() }.take(2).joinToString("") { it.first().uppercase() }
}
