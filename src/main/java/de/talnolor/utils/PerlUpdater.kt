package de.talnolor.utils

import app.core.Connection
import de.talnolor.ui.view.perl.PerlView

/**
 * Keeps the perls of one connection's details list: each registered with its section and its
 * place there (0 departure, -1 arrival, other values the stops between). With recoloring, the
 * perls of the sections already passed are drawn grey.
 */
class PerlUpdater {
    private class Entry(val view: PerlView, val section: Int, val position: Int)

    private val perls = ArrayList<Entry>()
    private var connection: Connection? = null

    fun setConnection(connection: Connection?) {
        this.connection = connection
    }

    @JvmOverloads
    fun addPerl(view: PerlView, section: Int = -1, position: Int = 0) {
        perls.add(Entry(view, section, position))
    }

    /** Draws the perls of the sections that the traveller passed (progress 100) grey. */
    fun update() {
        val c = connection ?: return
        for (entry in perls) {
            if (entry.section < 0 || entry.section >= c.sectionCount) continue
            val leg = c.getSection(entry.section)
            if (leg is app.core.StopConnection && leg.progress >= 100) {
                entry.view.setUpperLineColor(PerlView.DEFAULT_COLOR)
                entry.view.setLowerLineColor(PerlView.DEFAULT_COLOR)
            }
        }
    }

    /** Leaves every perl in its section's colour. */
    fun disableRecoloring() {
        for (entry in perls) entry.view.invalidate()
    }
}
