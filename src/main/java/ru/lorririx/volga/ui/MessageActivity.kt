/*
 * Shows one message on a screen with a toolbar whose Up button closes it.
 */
package ru.lorririx.volga.ui

import android.os.Bundle
import android.view.MenuItem
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import ru.lorririx.volga.R
import ru.lorririx.volga.R.id as ViewIds

class MessageActivity : AppCompatActivity() {

    companion object {
        private const val EXTRA_MESSAGE = "extra_message"
    }

    /**
     * Falls back to -1 when the intent or the extra is missing.
     */
    private val messageExtra
        get() = intent?.getIntExtra(EXTRA_MESSAGE, -1) ?: -1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.message_activity)

        setSupportActionBar(findViewById(ViewIds.toolbar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setTitle("")
        // With an Int argument, setText treats the value as a string resource id, not as literal
        // text.
        findViewById<TextView>(ViewIds.messageText).setText(messageExtra)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when {
            // The toolbar's Up arrow only finishes this activity and does not start a parent
            // screen.
            item.itemId == android.R.id.home -> {
                finish()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }
}
