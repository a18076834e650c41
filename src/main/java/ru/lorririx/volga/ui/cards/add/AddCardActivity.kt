/*
 * Collects a card number and a secret so a card can be added. The card field is bound to an input
 * mask whose listener passes the unmasked value and a completeness flag to the view model. Secret
 * text is passed on after every edit, and the add button asks the view model to add the card. Each
 * event from eventsLive moves focus to the secret field.
 */
package ru.lorririx.volga.ui.cards.add

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.lifecycle.Observer
import app.ui2.BaseActivity
import app.util.KeyboardUtils
import card.add.AddCardViewModel
import javax.inject.Inject
import kotlin.math.max
import ru.lorririx.volga.R
import mask.InputMask

class AddCardActivity : BaseActivity<AddCardViewModel>() {

    private var presenter: AddCardViewModel? = null

    /**
     * Must run after setContentView, because every view here is looked up by id in the inflated
     * layout.
     */
    private fun setupCardInput() {
        val pattern = InputMask
            .bind(findViewById(R.id.cardText), getString(R.string.add_card_number_format), object : InputMask.ValueListener {

                override fun onValueChanged(complete: Boolean, extractedValue: String, formattedValue: String) {
                    getViewModel()?.setCardNumber(extractedValue, complete)
                }
            })
        // The hint comes from the mask pattern, so the empty field shows the expected number
        // format.
        findViewById<EditText>(R.id.cardText).apply { hint = pattern.hint() }
        findViewById<EditText>(R.id.secretText).apply {
            setOnKeyListener(object : View.OnKeyListener {
                override fun onKey(v: View, keyCode: Int, event: KeyEvent): Boolean {
                    // Backspace in an empty secret field moves back to the card number and erases its last digit
                    if (keyCode == KeyEvent.KEYCODE_DEL) {
                        // Only the key-down half of a press acts, so one backspace removes one
                        // character. A selectionEnd of 0 means the cursor sits at the start of the
                        // secret field.
                        if (event.action == KeyEvent.ACTION_DOWN && this@AddCardActivity.findViewById<EditText>(R.id.secretText).selectionEnd == 0) {
                            this@AddCardActivity.findViewById<EditText>(R.id.cardText).setText(
                                this@AddCardActivity.findViewById<EditText>(R.id.cardText)
                                    .text
                                    .subSequence(0, max(this@AddCardActivity.findViewById<EditText>(R.id.cardText).length() - 1, 0))
                                    .toString()
                            )
                            this@AddCardActivity.findViewById<EditText>(R.id.cardText).requestFocus()
                            // Returning true consumes the key, so the secret field does not handle
                            // the same backspace itself.
                            return true
                        }
                    }
                    // Every other key, and a backspace with the cursor past the start, falls
                    // through to default handling.
                    return false
                }
            })
        }
        findViewById<TextView>(R.id.secretText).apply {
            addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(editable: Editable?) {
                    getViewModel()?.setCardSecret(editable.toString())
                }

                override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                }

                override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                }

            })
        }
        findViewById<Button>(R.id.addButton).setOnClickListener {
            getViewModel()?.addCard()
        }

    }

    override fun getViewModel(): AddCardViewModel? = presenter

    @Inject
    fun setPresenter(d: AddCardViewModel) {
        presenter = d
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.add_card_activity)
        setSupportActionBar(findViewById(R.id.toolbar))
        setupCardInput()
        findViewById<EditText>(R.id.cardText).requestFocus()
        // The observer is tied to this activity's lifecycle, so events are delivered only while it
        // is active.
        getViewModel()?.eventsLive?.observe(this, Observer<Unit> {
            findViewById<TextView>(R.id.secretText).requestFocus()
        })
    }

    override fun onStart() {
        super.onStart()
        // The keyboard is requested in onStart, so it appears again each time the activity becomes
        // visible.
        KeyboardUtils.showKeyboard(findViewById<EditText>(R.id.cardText))
    }
}
