package app.core

/**
 * Describes external content (tariff shop, booking page) linked from a location: its type and content.
 */
class ContentDescriptor(val type: String?, val content: String?)
