package de.talnolor.maps.view

/** The mobility map's shortcut. */
class MobilityMapShortcutView {
    /** What switches the live map's public transport on. */
    enum class PtActivationTrigger
}
