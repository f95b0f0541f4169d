package app.core

import de.talnolor.hci.model.HCIContentStyleDisplayMode

/** The branch numbers under which the code tells the content styles' display modes apart, by ordinal. */
object DisplayModeMaps {
    @JvmField
    val contentStyleDisplayModeOrdinals = IntArray(HCIContentStyleDisplayMode.values().size) { it + 1 }
}
