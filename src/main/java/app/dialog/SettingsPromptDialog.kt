/*
 * A confirmation dialog that, on OK, launches the intent from
 * IntentFactory.createAppSettingsIntent through a navigator. newInstance fills the inherited
 * builder with a title, a message and fixed button texts. dismissWithResult navigates first and
 * then hands the code to the parent class.
 */
package app.dialog

import android.app.Activity
import android.content.Context
import androidx.annotation.CallSuper
import androidx.annotation.StringRes
import androidx.fragment.app.DialogFragment
import app.nav.FragmentNavigator
import app.nav.IntentFactory
import app.nav.Navigator
import app.nav.Screen
import app.nav.ScreenLaunchData
import ru.lorririx.volga.R

/**
 * Clicking OK opens the app settings screen
 */
class SettingsPromptDialog : ConfirmDialog() {
    private class Builder : DialogFactory.DialogBuilder<Builder>() {
        /**
         * Supplies the instance that the inherited builder configures.
         */
        override fun createDialog(): DialogFragment = SettingsPromptDialog()
    }

    @CallSuper
    override fun dismissWithResult(code: Int) {
        // Only RESULT_OK navigates, and any other code just dismisses; navigator must already have
        // been set by onAttach.
        if (code == Activity.RESULT_OK) {
            val intent = IntentFactory(requireContext()).createAppSettingsIntent()
            navigator.navigate(ScreenLaunchData(Screen.IntentScreen(intent)))
        }
        super.dismissWithResult(code)
    }

    private lateinit var navigator: Navigator

    override fun onAttach(context: Context) {
        super.onAttach(context)
        navigator = FragmentNavigator(this)
    }

    companion object Factory {
        fun newInstance(@StringRes title: Int, @StringRes message: Int): DialogFragment {
            return Builder()
                .setTitleRes(title)
                .setMessageRes(message)
                .setOkButtonRes(R.string.settings_dlg_ok_btn)
                .setCancelButtonRes(R.string.settings_dlg_cancel_btn)
                .build()
        }
    }
}
