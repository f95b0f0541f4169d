/*
 * Builds a fragment violation whose message names the hint value and the fragment.
 */
package app.core

import androidx.fragment.app.Fragment

public class UserVisibleHintException(fragment: Fragment, isVisibleToUser: Boolean) : FragmentViolation(
        fragment, "Attempting to set user visible hint to " + isVisibleToUser + " for fragment " + fragment)
