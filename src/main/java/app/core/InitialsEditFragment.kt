/*
 * A screen with a text field and an OK button for editing up to three capital initials. The field
 * is prefilled from the arguments. OK navigates back, then sends the trimmed text through
 * FragmentResultManager under the request key taken from the arguments.
 */
package app.core

import android.content.Context
import android.os.Bundle
import android.text.InputFilter
import android.text.InputType
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import de.talnolor.app.dataflow.FragmentResultManager
import de.talnolor.spf.R

/**
 * Edits a place's initials, starting from "TakeMeThereInitialsEditScreen.initials". OK leaves the
 * screen and hands the initials back under the request key; blank initials give an empty bundle.
 */
class InitialsEditFragment : BaseFragment() {
    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The title is set on attach, before the view is created.
        setTitle(R.string.haf_takemethere_initials_title)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = inflater.context
        val input = EditText(context).apply {
            id = R.id.input_takemethere_initials
            inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS
            // AllCaps upper-cases typed or pasted text and LengthFilter caps it at 3 characters;
            // the input type only asks the keyboard for capitals.
            filters = arrayOf(InputFilter.AllCaps(), InputFilter.LengthFilter(3))
            setText(arguments?.getString("TakeMeThereInitialsEditScreen.initials"))
        }
        val ok = Button(context).apply {
            id = R.id.button_takemethere_initials_ok
            setText(R.string.dimp_general_ok)
            setOnClickListener {
                provideTalnolorViewNavigation().goBack()
                val bundle = Bundle()
                // Blank or whitespace-only input leaves the key out of the bundle, so the receiver
                // gets no initials; typed "ab " arrives as "AB".
                input.text.toString().trim().takeIf { it.isNotEmpty() }?.let { bundle.putString("TakeMeThereInitialsEditScreen.initials", it) }
                // Without a request key in the arguments, no result is sent at all.
                arguments?.getString("TakeMeThereInitialsEditScreen.requestKey")?.let { FragmentResultManager.sendResult(bundle, it) }
            }
        }
        return LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            addView(input)
            addView(ok)
        }
    }
}
