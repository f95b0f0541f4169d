/*
 * Writes Int, Long, Byte and Short values as unsigned decimals, quoted when quoted is true and raw
 * otherwise.
 */
package app.core

class UnsignedNumberWriter(writer: JsonOutput, private val quoted: Boolean) : JsonComposer(writer) {
    override fun printInt(value: Int) {
        // For example, an Int of -1 prints as 4294967295.
        val s = Integer.toUnsignedString(value)
        if(quoted) printQuoted(s) else printRaw(s)
    }

    override fun printLong(value: Long) {
        val s = java.lang.Long.toUnsignedString(value)
        if(quoted) printQuoted(s) else printRaw(s)
    }

    override fun printByte(value: Byte) {
        // A byte of -1 prints as 255.
        val s = value.toUByte().toString()
        if (quoted) printQuoted(s) else printRaw(s)
    }

    override fun printShort(value: Short) {
        val s = value.toUShort().toString()
        if (quoted) printQuoted(s) else printRaw(s)
    }
}
