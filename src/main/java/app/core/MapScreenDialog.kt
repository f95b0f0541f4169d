package app.core

import androidx.fragment.app.DialogFragment

/** A dialog over the map screen, given the map screen's arguments. */
class MapScreenDialog : DialogFragment()
