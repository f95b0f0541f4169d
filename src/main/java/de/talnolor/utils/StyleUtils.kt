package de.talnolor.utils

import de.talnolor.ui.view.perl.PerlView

/** The line styles of the details list. */
object StyleUtils {
    /** A change between two rides is drawn dotted. */
    @JvmStatic
    fun getChangeLineStyle(): PerlView.LineStyle = PerlView.LineStyle.DOTTED
}
