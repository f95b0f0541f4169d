package app.core

import android.os.Bundle

/**
 * A screen result's listener with the result first, as the request screens write it; it hears the
 * results that the androidx listener hears.
 */
fun interface FragmentResultListener : androidx.fragment.app.FragmentResultListener {
    fun onFragmentResult(result: Bundle, requestKey: String)

    override fun onFragmentResult(requestKey: String, result: Bundle) = onFragmentResult(result, requestKey)
}
