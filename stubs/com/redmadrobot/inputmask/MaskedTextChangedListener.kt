// Stand-in for com.redmadrobot.inputmask.MaskedTextChangedListener (input-mask-android, not served by
// any registry here): a text watcher that keeps an EditText laid out on a format (see helper.Mask),
// choosing between the primary and the affine formats by the affinity strategy, and tells its value
// listener the extracted value after every change.
package com.redmadrobot.inputmask

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import com.redmadrobot.inputmask.helper.AffinityCalculationStrategy
import com.redmadrobot.inputmask.helper.Mask

open class MaskedTextChangedListener(
    primaryFormat: String,
    affineFormats: List<String> = emptyList(),
    private val affinityCalculationStrategy: AffinityCalculationStrategy = AffinityCalculationStrategy.WHOLE_STRING,
    var autocomplete: Boolean = true,
    private val field: EditText,
    var valueListener: ValueListener? = null
) : TextWatcher {

    interface ValueListener {
        fun onTextChanged(maskFilled: Boolean, extractedValue: String, formattedValue: String)
    }

    private val primaryMask = Mask(primaryFormat)
    private val affineMasks = affineFormats.map { Mask(it) }
    private var deleting = false
    private var updating = false

    /** The primary format as a hint. */
    fun placeholder(): String = primaryMask.placeholder()

    private fun pickMask(text: String): Mask {
        var best = primaryMask
        var bestAffinity = affinityCalculationStrategy.affinity(primaryMask, text)
        for (mask in affineMasks) {
            val affinity = affinityCalculationStrategy.affinity(mask, text)
            if (affinity > bestAffinity) {
                best = mask
                bestAffinity = affinity
            }
        }
        return best
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        if (!updating) deleting = after < count
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit

    override fun afterTextChanged(edit: Editable?) {
        if (updating || edit == null) return
        val text = edit.toString()
        val result = pickMask(text).apply(text, autocomplete && !deleting)
        if (result.formatted != text) {
            updating = true
            edit.replace(0, edit.length, result.formatted)
            updating = false
            field.setSelection(edit.length)
        }
        valueListener?.onTextChanged(result.complete, result.extracted, result.formatted)
    }

    companion object {
        /** Makes a listener for editText and adds it as the field's text watcher. */
        @JvmStatic
        @JvmOverloads
        fun installOn(
            editText: EditText,
            primaryFormat: String,
            affineFormats: List<String> = emptyList(),
            affinityCalculationStrategy: AffinityCalculationStrategy = AffinityCalculationStrategy.WHOLE_STRING,
            valueListener: ValueListener? = null
        ): MaskedTextChangedListener {
            val listener = MaskedTextChangedListener(
                primaryFormat, affineFormats, affinityCalculationStrategy, true, editText, valueListener
            )
            editText.addTextChangedListener(listener)
            return listener
        }
    }
}
