/*
 * Builds the display text for journey messages and removes duplicate messages from a list. The
 * text variant is chosen by looking up the message's type in the config, turning it into an
 * ordinal and mapping that through IconTypeMapping to a MessagingUtils accessor. Two messages
 * count as the same when their raw text and formatted text match, with the comparator gating the
 * check unless it is strict.
 */
package app.core

import de.talnolor.utils.MessagingUtils

class MessageFormatter(val config: MessageConfig) {

    val comparator = MessageSorting.MessageComparator(config)

    fun getMessageText(msg: JourneyMessage): String {
        val tn: TypedNode? = config.findType(msg)
        val type: Int = if (tn != null) tn.type else 0
        // No type found gives -1 and so an empty string. For example, ordinal 4 maps to 3, which
        // joins the long-tag head and long text with a newline and leaves out null or empty parts.
        val iconTypeMapping = if (type == 0) -1 else IconTypeMapping.typeMap[FeatureChecks.ordinal(type)]
        val messageText: String? = when (iconTypeMapping) {
            1 -> MessagingUtils.getMessageHeadForIconTag(msg)
            2 -> MessagingUtils.getMessageHeadForTitleTag(msg)
            3 -> {
                listOf(
                    MessagingUtils.getMessageHeadForLongTag(msg),
                    MessagingUtils.getMessageLongForLongTag(msg)
                ).filter { !it.isNullOrEmpty() }.joinToString("\n")
            }
            4, 5 -> MessagingUtils.getMessageLongForAttributeTag(msg)
            6, 7 -> {
                listOf(
                    MessagingUtils.getMessageHeadForShortTag(msg),
                    MessagingUtils.getMessageShortForShortTag(msg)
                ).filter { !it.isNullOrEmpty() }.joinToString("\n")
            }
            else -> ""
        }
        return messageText ?: ""
    }

    fun isSameMessage(msg1: JourneyMessage, msg2: JourneyMessage, strict: Boolean): Boolean {
        // An entry never counts as a duplicate of itself
        if (msg1 == msg2) {
            return false
        }
        if (msg1 is CombinedFilter || msg2 is CombinedFilter) {
            return false
        }
        // In non-strict mode, only a first message ranked at or above the second by the comparator
        // can match. This makes the check one-sided.
        if (strict || comparator.compare(msg1, msg2) >= 0) {
            val text1 = msg1.getText() ?: ""
            val text2 = msg2.getText() ?: ""
            return text1 == text2 && getMessageText(msg1) == getMessageText(msg2)
        }
        return false
    }

    /**
     * From the list, remove all duplicates, where the first appearing message counts.
     */
    fun removeDuplicates(messages: MutableList<JourneyMessage>) {
        if (messages.isNotEmpty()) {
            // Walks backwards and drops each entry that matches another entry still in the list.
            // Removed entries are no longer compared against, so of two matching messages the
            // comparator decides which goes; when it ranks them equal, the later one is visited
            // first and removed.
            val iterator = messages.listIterator(messages.size)
            while (iterator.hasPrevious()) {
                val combinedMessage = iterator.previous()
                val isSameMessageExistingW = messages.any { isSameMessage(combinedMessage, it, false) }
                if (isSameMessageExistingW) {
                    iterator.remove()
                }
            }
        }
    }

    /**
     * Maps the ordinal of a message type to the text variant used for it.
     */
    object IconTypeMapping {
        /**
         * Ordinals not set here stay 0, which getMessageText turns into an empty string.
         */
        val typeMap: IntArray = IntArray(FeatureChecks.values(7).size).apply {
            set(0, 1)
            set(2, 2)
            set(4, 3)
            set(5, 4)
            set(6, 5)
            set(3, 6)
            set(1, 7)
        }
    }
}
