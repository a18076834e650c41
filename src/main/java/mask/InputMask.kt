package mask

import android.widget.EditText
import com.redmadrobot.inputmask.MaskedTextChangedListener

/**
 * Lays an EditText out on an input-mask format and reports each change: whether the mask is
 * filled, the value without the mask's fixed characters, and the text as shown.
 */
class InputMask private constructor(private val listener: MaskedTextChangedListener) {

    interface ValueListener {
        fun onValueChanged(complete: Boolean, extractedValue: String, formattedValue: String)
    }

    /**
     * The format as a hint for the field.
     */
    fun hint(): String = listener.placeholder()

    companion object {
        fun bind(editText: EditText, format: String, valueListener: ValueListener): InputMask =
            InputMask(
                MaskedTextChangedListener.installOn(
                    editText,
                    format,
                    valueListener = object : MaskedTextChangedListener.ValueListener {
                        override fun onTextChanged(maskFilled: Boolean, extractedValue: String, formattedValue: String) {
                            valueListener.onValueChanged(maskFilled, extractedValue, formattedValue)
                        }
                    }
                )
            )
    }
}
