/*
 * Keeps a RadioGroup in step with the fragment's return places, each a pair whose second value is
 * the label shown. Each button gets a ReturnPlaceCheckedListener holding its pair, and the
 * fragment's returnPlaces records the list last drawn.
 */
package app.core

import android.view.ViewGroup
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.RelativeLayout

import de.talnolor.spf.R

/**
 * Rebuilds the radio buttons whenever the list of return places changes
 */
class ReturnPlacesListener(val owner: ReturnPlacesFragment, val radioGroup: RadioGroup) :
    Function1<List<Pair<String, String>>?, Unit> {
    /**
     * A null list is ignored and leaves the buttons as they are.
     */
    override fun invoke(list: List<Pair<String, String>>?) {
        list?.let {
            val oldReturnPlaces = owner.returnPlaces
            // Mutual containsAll compares as sets, so a reordered list with the same places keeps
            // the current buttons and selection; only a real change clears the selection.
            if (oldReturnPlaces == null || !list.containsAll(oldReturnPlaces) || !oldReturnPlaces.containsAll(list)) {
                owner.viewModel().selectedReturnPlace.value = null
                radioGroup.removeAllViews()
                val margin = owner.resources.getDimensionPixelSize(R.dimen.haf_large)
                for (place in it) {
                    val radioButton = RadioButton(radioGroup.context)
                    val layoutParams: RelativeLayout.LayoutParams =
                        RelativeLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT
                        )
                    layoutParams.setMargins(0, margin, 0, margin)
                    radioButton.layoutParams = layoutParams
                    radioButton.text = place.second
                    radioButton.setOnCheckedChangeListener(ReturnPlaceCheckedListener(owner, place))
                    radioGroup.addView(radioButton)
                }
                // Stored so the next call can tell whether anything changed.
                owner.returnPlaces = it
            }
        }
    }
}
