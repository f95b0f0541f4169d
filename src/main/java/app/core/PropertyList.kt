package app.core

/** The code's other name for a list of journey properties (attributes, names ...). */
typealias PropertyList<T> = AttributeList<T>

/** The code's other name for an attribute made from a server remark. */
typealias RemarkInfo = JourneyAttribute
