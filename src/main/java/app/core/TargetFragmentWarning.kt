/*
 * A FragmentHostBase built with code 1, the fragment, and a message naming the target fragment and
 * request code.
 */
package app.core

import androidx.fragment.app.Fragment

internal class TargetFragmentWarning internal constructor(fragment: Fragment, targetFragment: Fragment, requestCode: Int) :
    FragmentHostBase(
        1, fragment,
        "Attempting to set target fragment $targetFragment with request code $requestCode for fragment $fragment"
    )
