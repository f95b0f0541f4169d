/*
 * Shows a non-cancelable bottom sheet listing countries, filtered as the user types in a search
 * field. Input matches a country's name case-insensitively or, when matchPrefix is set, its
 * dialling prefix written as "+prefix". A microphone button starts speech recognition, and the
 * first recognized phrase is written into the search field, which filters the list the same way as
 * typed text. selectedListener has to be assigned before the view is created, because the adapter
 * receives it only once, in onCreateView. On show, the sheet opens fully expanded.
 */
package app.core

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.graphics.drawable.InsetDrawable
import android.os.Bundle
import android.speech.RecognizerIntent
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView

import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

import de.talnolor.android.R
import de.talnolor.cloud.model.DimpCountry

class CountryCodeSheet(
    val countries: List<DimpCountry>,
    val matchPrefix: Boolean
) : BottomSheetDialogFragment() {

    private var searchInput: EditText? = null
    private var adapter: CountryAdapter? = null
    /**
     * Read only when the adapter is built in onCreateView, so assigning it later does not reach
     * the adapter.
     */
    var selectedListener: CountryCallback? = null

    /**
     * Registered during field initialization, since the Activity Result API requires registration
     * before the fragment is started; a result that arrives after the fragment is detached is
     * dropped by the isAdded check.
     */
    private val resultLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (!isAdded) return@registerForActivityResult

            // Nothing to apply when recognition was cancelled or failed
            if (result?.resultCode != Activity.RESULT_OK) {
                return@registerForActivityResult
            }

            // Only the first recognition candidate is used; a missing extra or an empty list ends
            // the callback without changing the search text.
            val recognizedText = result.data?.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS)?.firstOrNull()
                ?: return@registerForActivityResult

            // setText fires the TextWatcher below, so spoken input filters the list exactly as
            // typed input does.
            searchInput?.setText(recognizedText)
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Back presses and outside taps do not close the sheet, so it closes only through
        // dismiss(), for example from the close button.
        isCancelable = false
    }

    override fun getTheme(): Int {
        return de.talnolor.spf.R.style.HaConTheme_BottomSheet
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val layout = inflater.inflate(R.layout.haf_country_code_selection, container, false)

        layout.findViewById<ImageView>(de.talnolor.spf.R.id.button_close)?.setOnClickListener {
            dismiss()
        }

        // Takes the theme's listDivider drawable and insets it by haf_xtra_large on the left and
        // right; the typed array is recycled once the drawable has been read.
        val divider = run {
            val attr = intArrayOf(android.R.attr.listDivider)
            val arr = requireContext().obtainStyledAttributes(attr)
            val divider = arr.getDrawable(0)
            val inset = resources.getDimensionPixelSize(de.talnolor.spf.R.dimen.haf_xtra_large)
            InsetDrawable(divider, inset, 0, inset, 0).also {
                arr.recycle()
            }
        }

        val countryList = layout.findViewById<RecyclerView>(R.id.country_list)

        var itemDecoration = DividerItemDecoration(context, DividerItemDecoration.VERTICAL)

        adapter = CountryAdapter(requireContext(), countries, selectedListener, matchPrefix)
        searchInput = layout.findViewById(R.id.view_search)

        searchInput?.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Clearing the field restores the complete, unfiltered list.
                if (s.isNullOrEmpty()) {
                    adapter?.let {
                        it.countries = countries
                        it.notifyDataSetChanged()
                    }
                    return
                }

                val searchString = s.toString()
                adapter?.let { countryAdapter ->
                    // Match the name, or the dialling prefix when prefix matching is enabled
                    countryAdapter.countries = countries.filter {
                        // The name test ignores case, so "ger" matches "Germany"; the prefix test
                        // does not, and matches any substring of "+prefix". With prefix "49",
                        // "+4", "49" and even "9" all match.
                        val containsSubstring = it.name.lowercase().contains(searchString.lowercase())
                        containsSubstring || (matchPrefix && !it.prefix.isNullOrEmpty() &&
                                "+${it.prefix}".contains(searchString))
                    }
                    countryAdapter.notifyDataSetChanged()
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })

        layout.findViewById<ImageView>(R.id.image_microphone)?.setOnClickListener {
            resultLauncher.launch(Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH).apply {
                putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM)
            })
        }

        // If the layout has no country_list view, no adapter or divider is attached.
        countryList?.apply {
            adapter = this@CountryCodeSheet.adapter
            itemDecoration.setDrawable(divider)
            addItemDecoration(itemDecoration)
        }

        return layout
    }

    override fun onViewCreated(v: View, savedInstanceState: Bundle?) {
        super.onViewCreated(v, savedInstanceState)

        // Show the sheet fully expanded once the dialog appears
        val dialog = dialog
        if (dialog != null) {
            // The behavior is configured in the show listener because the design_bottom_sheet
            // container is only found once the dialog is shown; peekHeight is set to the content's
            // measured height, so a collapsed sheet still shows all of it.
            dialog.setOnShowListener { dialog1: DialogInterface ->
                val d = dialog1 as BottomSheetDialog

                val bottomSheet = d.findViewById<View>(com.google.android.material.R.id.design_bottom_sheet) as FrameLayout?

                if (bottomSheet == null) return@setOnShowListener

                BottomSheetBehavior.from(bottomSheet).state = BottomSheetBehavior.STATE_EXPANDED

                BottomSheetBehavior.from(bottomSheet).peekHeight = v.measuredHeight

                bottomSheet.bringToFront()
                bottomSheet.requestLayout()
            }
        }
    }

    companion object {
        const val DEFAULT_FLAGS = 0
    }

}
