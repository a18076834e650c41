package ru.lorririx.volga.ui.widget

import android.content.Context
import android.content.Intent
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import ru.lorririx.volga.R
import ru.lorririx.volga.ui.auth.AuthActivity

/**
 * Shown in place of a screen's content while nobody is signed in. Its button opens the sign-in
 * screen, which returns here when done.
 */
class UnAuthView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    init {
        orientation = VERTICAL
        gravity = Gravity.CENTER
        LayoutInflater.from(context).inflate(R.layout.un_auth_view, this)
        findViewById<View>(R.id.unAuthLoginButton).setOnClickListener {
            val intent = Intent(context, AuthActivity::class.java)
            intent.putExtras(AuthActivity.createArguments(null))
            context.startActivity(intent)
        }
    }
}
