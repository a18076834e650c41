/*
 * Compound view that wraps an EditTextV2 inside a TextInputLayout, with a button that clears the
 * text. The constructor inflates cleanable_edit_text, adds 12dp of horizontal padding, applies the
 * hint attribute and wires the listeners. Each text change is forwarded as a String to
 * textChangeListener. Properties such as text, inputType, error and filters pass straight through
 * to the inner views. Subclasses can override clear() to add their own behaviour.
 */
package ru.dalrenex.core.ui

import android.content.Context
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import app.util3.DimenUtils
import com.google.android.material.textfield.TextInputLayout
import ru.dalrenex.core.R.id as IdRes
import ru.dalrenex.core.R.layout as LayoutRes
import ru.dalrenex.core.R.styleable as StyleableRes

open class CleanableEditText : RelativeLayout {

    var textChangeListener: ((String) -> Unit)? = null

    /**
     * Looked up through findViewById on every access, so it only works after initView has inflated
     * the layout.
     */
    private val valueText: EditTextV2
        get() = findViewById(IdRes.value_text)

    private val textInputLayout: TextInputLayout
        get() = findViewById(IdRes.text_input_layout)

    private val clearButton: ImageView
        get() = findViewById(IdRes.clear_button)


    /**
     * Delegates with defStyleAttr 0, so every construction path runs initView.
     */
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)


    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initView(attrs, defStyleAttr, 0)
    }


    /**
     * Inflation must come first because applyAttributes and the listener setup read children
     * through findViewById.
     */
    private fun initView(attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) {
        LayoutInflater.from(context).inflate(LayoutRes.cleanable_edit_text, this)

        val paddingPx: Int = DimenUtils.dpToPx(resources, 12)
        setPadding(paddingPx, 0, paddingPx, 0)
        applyAttributes(attrs, defStyleAttr, defStyleRes)

        valueText.addTextChangedListener(TextChangeWatcher())
        clearButton.setOnClickListener { onClearClicked(it) }
    }


    private fun onClearClicked(@Suppress("UNUSED_PARAMETER") view: View) {
        clear()
    }


    private fun applyAttributes(attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) {
        // The TypedArray is recycled in finally, so it is returned even if reading the hint
        // throws.
        val a = context.obtainStyledAttributes(attrs, StyleableRes.CleanableEditText, defStyleAttr, defStyleRes)

        try {
            valueText.hint = a.getString(StyleableRes.CleanableEditText_hint)
        } finally {
            a.recycle()
        }
    }


    /**
     * Setting null text triggers the text watcher, so textChangeListener also fires on clear.
     */
    protected open fun clear() {
        valueText.setText(null)
    }


    var inputType: Int
        get() = valueText.inputType
        set(value) {
            valueText.inputType = value
        }

    /**
     * Assigning this runs setText, which also notifies textChangeListener.
     */
    var text: String
        get() = valueText.text.toString()
        set(value) {
            valueText.setText(value)
        }

    val textView: EditTextV2
        get() = valueText


    var error: CharSequence?
        get() = textInputLayout.error
        set(value) {
            textInputLayout.error = value
        }


    var errorEnabled: Boolean
        get() = textInputLayout.isErrorEnabled
        set(value) {
            textInputLayout.isErrorEnabled = value
        }


    var filters: Array<InputFilter>
        get() = valueText.filters
        set(value) {
            valueText.filters = value
        }


    private inner class TextChangeWatcher : TextWatcher {
        override fun afterTextChanged(editable: Editable?) {}

        override fun beforeTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {}

        /**
         * Reports the whole current text on every change, not just the changed part.
         */
        override fun onTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {
            textChangeListener?.invoke(charSequence.toString())
        }
    }
}
