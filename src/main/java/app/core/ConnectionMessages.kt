package app.core

/** The messages that a search gives for its connections as a whole. */
interface ConnectionMessages : MessageHolder
