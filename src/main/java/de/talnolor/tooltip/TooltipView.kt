package de.talnolor.tooltip

import android.content.Context
import android.widget.LinearLayout

/** The view of a tooltip on screen, with the key of its tooltip. */
class TooltipView(context: Context, @JvmField val key: String) : LinearLayout(context)
