/*
 * Abstract base that forwards a fragment and an optional string to FragmentStateBase.
 */
package app.core

import androidx.fragment.app.Fragment

abstract class FragmentHostBase(
  v: Int,
  fragment: Fragment,
  string: String?,
) : FragmentStateBase(fragment, string)
