package app.core

/**
 * Describes external content (tariff shop, booking page) linked from a location.
 */
class ContentDescriptor
