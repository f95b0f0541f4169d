/*
 * Wraps an EditText and an erase icon in a RelativeLayout. The init block inflates both, gives
 * them fresh ids and applies the styled attributes. It also attaches TextChangedWatcher, which
 * scales the icon in or out and widens or narrows the end padding whenever the text switches
 * between empty and non-empty. Tapping the icon clears the text. observeText links the field to a
 * LiveData in both directions: incoming values replace the text only when they differ, and every
 * text change is passed to the callback.
 */
package de.talnolor.ui.view

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.animation.Animation
import android.view.animation.ScaleAnimation
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import de.talnolor.common.R
import de.talnolor.utils.ViewUtils
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData

class ErasableEditText @JvmOverloads constructor(
    context: Context, attrs: AttributeSet?
) : RelativeLayout(context, attrs, 0) {

    val editText: EditText
    private val eraseButton: ImageView
    private var textEdited = false

    /**
     * Each call adds another TextEditedWatcher, so calling it again makes every change reach each
     * registered callback.
     */
    fun observeText(owner: LifecycleOwner, liveData: LiveData<String>, onTextEdited: (CharSequence) -> Unit) {
        liveData.observe(owner) { text ->
            if (editText.text.toString() != text) {
                setText(text)
            }
        }
        editText.addTextChangedListener(TextEditedWatcher(onTextEdited))
    }

    fun setText(text: CharSequence?) {
        editText.setText(text)
    }

    fun setEditTextHint(hintId: Int) {
        editText.setHint(hintId)
    }

    fun setEditTextHint(hint: CharSequence?) {
        editText.hint = hint
    }

    fun setInputType(inputType: Int) {
        editText.inputType = inputType
    }

    fun setEditTextColorHint(color: Int) {
        editText.setHintTextColor(color)
    }

    /**
     * margin is the EditText's end padding from the layout. It is the unit for the space reserved
     * next to the icon.
     */
    private inner class TextChangedWatcher(
            private val margin: Int
    ) : TextWatcher {

        private val animDuration = 200
        private val showCloseRunner = Runnable {
            // Posted runners re-check guard when they run, so a runner queued before the state
            // flipped back does nothing.
            if (!guard) return@Runnable
            // Shown state reserves three margins at the end, hidden state two. With a 16 px margin
            // that is 48 px or 32 px.
            editText.setPaddingRelative(editText.paddingStart, editText.paddingTop, margin * 3,
                    editText.paddingBottom)
            // Grows the icon from zero around its end edge and vertical centre (pivots 1 and 0.5
            // of its own size). fillAfter keeps the full size after the 200 ms animation.
            ScaleAnimation(
                    0f, 1f, 0f, 1f,
                    Animation.RELATIVE_TO_SELF, 1f,
                    Animation.RELATIVE_TO_SELF, 0.5f).apply {
                duration = animDuration.toLong()
                fillAfter = true
                eraseButton.startAnimation(this)
            }
        }

        private val hideCloseRunner = Runnable {
            if (guard) return@Runnable
            editText.setPaddingRelative(editText.paddingStart, editText.paddingTop, margin * 2,
                    editText.paddingBottom)
            // The reverse scale, to zero. fillAfter holds the icon at zero size while it stays in
            // the layout.
            ScaleAnimation(1f,
                    0f, 1f, 0f, Animation.RELATIVE_TO_SELF,
                    1f,
                    Animation.RELATIVE_TO_SELF, 0.5f).apply {
                duration = animDuration.toLong()
                fillAfter = true
                eraseButton.startAnimation(this)
            }
        }

        // whether the erase button is currently shown
        private var guard = true

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            // void
        }

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            // animate the erase icon out or in
            if (s.isEmpty() && guard) {
                editText.removeCallbacks(showCloseRunner)
                editText.post(hideCloseRunner)
                // guard flips at once, before the posted runner executes, and the runner checks
                // this new state.
                galvanize()
            } else if (s.isNotEmpty() && !guard) {
                editText.removeCallbacks(hideCloseRunner)
                editText.post(showCloseRunner)
                galvanize()
            }
        }

        override fun afterTextChanged(s: Editable?) {
            // void
        }

        private fun galvanize() {
            guard = !guard
        }

    }

    private inner class TextEditedWatcher(
            private val onTextEdited: (CharSequence) -> Unit
    ) : TextWatcher {

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            // void
        }

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            var increment = false
            if (!textEdited) {
                textEdited = true
                increment = true
            }
            if (increment != textEdited || s.isEmpty()) {
                textEdited = false
            }
            // Called on every change, including those made by setText, the LiveData observer and
            // the erase button.
            onTextEdited(s)
        }

        override fun afterTextChanged(s: Editable?) {
            // void
        }

    }

    init {
        View.inflate(context, R.layout.haf_view_erasable_edit_text, this)

        editText = findViewById<EditText>(R.id.input_erasable_edit_text)!!
        // Fresh ids stop the child views of several instances on one screen from sharing the ids
        // in the inflated layout.
        editText.id = View.generateViewId()

        eraseButton = findViewById<ImageView>(R.id.image_erasable_edit_text)!!
        eraseButton.id = View.generateViewId()

        val margin = editText.paddingEnd
        // Attached before the attribute text is set below, so text supplied in XML also passes
        // through the watcher.
        editText.addTextChangedListener(TextChangedWatcher(margin))
        eraseButton.setOnClickListener { editText.setText("") }

        with(getContext().theme.obtainStyledAttributes(
                attrs,
                R.styleable.ErasableEditText,
                NO_FLAGS, NO_FLAGS)) {
            try {
                editText.setText(getString(R.styleable.ErasableEditText_editText))
                editText.hint = getString(R.styleable.ErasableEditText_editHint)
                // -1 marks "not set" for input type, hint colour and text appearance, so only
                // values that were supplied override the layout's.
                val setInputType = getInt(R.styleable.ErasableEditText_editInputType, -1)
                if (setInputType > -1) editText.inputType = setInputType
                val hintColor = getColor(R.styleable.ErasableEditText_editTextColorHint, -1)
                if (hintColor != -1) editText.setHintTextColor(hintColor)
                val textAppearance = getResourceId(R.styleable.ErasableEditText_editTextStyle, -1)
                if (textAppearance != -1) ViewUtils.setTextAppearance(editText, textAppearance)
                // When the attribute is absent the default LEFT is positive, so the check passes
                // and LEFT replaces the layout's gravity.
                val setGravity = getInt(R.styleable.ErasableEditText_editGravity,
                        Gravity.LEFT)
                if (setGravity > -1) editText.gravity = setGravity
                eraseButton.contentDescription = getString(
                        R.styleable.ErasableEditText_imageContentDescription)
            } finally {
                // release the TypedArray so that it can be reused
                recycle()
            }
        }
    }

    companion object {
        /**
         * Used as both the default style attribute and the default style resource, so no default
         * style adds attribute values.
         */
        const val NO_FLAGS = 0
    }

}
