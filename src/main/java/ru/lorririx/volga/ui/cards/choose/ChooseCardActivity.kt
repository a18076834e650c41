/*
 * Shows an alert label that starts with an icon, and sends the add-bank-card and close actions to
 * the presenter. setupAlertLabel puts two spaces in front of the label text. The icon's image span
 * covers only the first space, so the second space separates the icon from the words.
 */
package ru.lorririx.volga.ui.cards.choose

import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ImageSpan
import android.widget.Button
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.bankcard.AddBankCardPresenter
import app.ui2.BaseActivity
import javax.inject.Inject
import ru.lorririx.volga.R

class ChooseCardActivity : BaseActivity<AddBankCardPresenter>() {

    private var presenter: AddBankCardPresenter? = null

    private fun setupAlertLabel() {
        val builder = SpannableString("  " + getString(R.string.add_card_alert_label))
        val alertIcon = ContextCompat.getDrawable(this, R.drawable.ic_blocked)
        // If the drawable cannot be loaded, no span is set and the label shows plain text with two
        // leading spaces.
        alertIcon?.let {
            alertIcon.setBounds(0, 1, alertIcon.intrinsicWidth, alertIcon.intrinsicHeight)
            // Creates an image span for the icon and place it in the beginning of the text.
            val imageSpan = ImageSpan(alertIcon, 1)
            builder.setSpan(imageSpan, 0, 1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
        }
        findViewById<TextView>(R.id.alertLabel).apply {
            text = builder
        }
    }

    override fun getViewModel(): AddBankCardPresenter? = presenter

    @Inject
    fun setPresenter(d: AddBankCardPresenter) {
        presenter = d
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.choose_card_activity)
        setSupportActionBar(findViewById(R.id.toolbar))
        setupAlertLabel()
        findViewById<Button>(R.id.addBankCardButton).setOnClickListener { getViewModel()?.addBankCard() }
        findViewById<TextView>(R.id.closeLabel).setOnClickListener { getViewModel()?.onCloseClicked() }
    }
}
