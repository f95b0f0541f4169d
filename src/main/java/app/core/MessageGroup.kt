package app.core

/** Messages that are shown together, in the order they were added. */
class MessageGroup<T> : ArrayList<MessageEntry<T>>()

/** One message of a group, with the text that introduces it, if any. */
class MessageEntry<T>(val message: T, val header: String?)

/** An info text remark: its priority, its code and its text. */
class InfoTextMessage(val priority: Int?, val code: String?, val text: String?)
