/*
 * Shows the repeat options for a push subscription as a checkbox list with an accept button.
 * onCreate takes the view model scope name from the arguments, and onCreateView uses it to fetch
 * the PushViewModel, binds the checkboxes to it and fills the header. The header wording depends
 * on the kind of subscription: interval subscriptions get a fixed description, timetable
 * subscriptions a text built from their operation days and timetable end.
 */
package app.core

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import de.talnolor.data.IntervalPushAbo
import de.talnolor.spf.R
import de.talnolor.utils.StringUtils
import de.talnolor.utils.extension.DateFormatType

class PushRepeatFragment : Screen() {
    var scopeName: String? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        scopeName = arguments?.getString("ScopedViewModels.scopeName")
        // Throws IllegalArgumentException when the scope name is missing, so the !! in
        // onCreateView is only ever reached with a value.
        requireNotNull(scopeName) { "viewmodelscope needs to be provided" }
        setTitle(R.string.haf_push_repeat)
        isScrollable = true
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val viewModel =
            scopedProvider(requireActivity(), this, scopeName!!).get(
                PushViewModel::class.java
            )
        val view =
            inflater.inflate(de.talnolor.android.R.layout.haf_screen_checkboxes, container, false) as ViewGroup
        val acceptButton = view.findViewById<Button>(R.id.accept_button)
        acceptButton?.apply {
            visibility = View.VISIBLE
            setText(R.string.haf_accept)
            // Accepting does not save anything here; it only finishes and closes screens through
            // RequestManager.
            setOnClickListener { RequestManager.finishAndCloseScreens(this@PushRepeatFragment) }
        }
        val headerText = view.findViewById<TextView>(R.id.checkboxes_header_text)
        headerText?.apply {
            // The subscription type is checked once, at view creation; for a null value or any
            // other type the header text is left unchanged.
            if (viewModel.abo.value is IntervalPushAbo) {
                setText(R.string.haf_push_repeat_description)
            } else if (viewModel.abo.value is TimetablePushAbo) {
                val updater = RepeatInfoUpdater(headerText, this@PushRepeatFragment)
                // Observed rather than read once, so the header follows later changes to the
                // timetable subscription.
                viewModel.abo.observe(viewLifecycleOwner) { updater.invoke(it) }
            }
        }
        CheckboxBinder.bind(
            requireContext(),
            viewLifecycleOwner,
            view.findViewById(R.id.checkboxes_container),
            viewModel
        )
        return view
    }

    /**
     * Rewrites the header from a timetable subscription; other values, and a subscription without
     * a timetable end, leave the text as it is.
     */
    private class RepeatInfoUpdater(
        private val headerText: TextView,
        private val fragment: PushRepeatFragment
    ) : (AboReference?) -> Unit {
        override fun invoke(input: AboReference?) {
            (input as? TimetablePushAbo)?.run {
                getTimetableEnd()?.let { tableEnd ->
                    headerText.text = fragment.getString(
                        R.string.haf_push_repeat_info,
                        getOperationDaysText(),
                        StringUtils.getNiceDate(fragment.requireContext(), tableEnd, true, DateFormatType.NORMAL)
                    )
                }
            }
        }
    }
}
