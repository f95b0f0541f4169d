package app.core

/** What a TooltipManager is handed as its resource provider; the manager reads nothing from it. */
class ObjectUtils
