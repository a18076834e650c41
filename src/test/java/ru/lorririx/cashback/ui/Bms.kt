package ru.lorririx.cashback.ui

import android.app.DatePickerDialog
import android.content.DialogInterface
import android.content.Intent
import android.webkit.WebView
import android.widget.CheckBox
import android.widget.EditText
import java.net.HttpURLConnection
import java.net.URL
import org.robolectric.shadows.ShadowDialog
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import ru.lorririx.volga.Host
import ru.lorririx.volga.R
import server.BackendServer

/**
 * Opens the cashback module the way a passenger does (dashboard -> BMS tile) and reads its screens.
 * Like a device, it pauses the screen below when the module opens its own activity, and resumes
 * it when that one is closed (the module's screens share one router).
 */
class Bms(private val server: BackendServer) {
    private val app = RuntimeEnvironment.getApplication()
    private val stack = ArrayList<ActivityController<out FragmentActivity>>()

    val top: FragmentActivity get() = stack.last().get()

    /** Signs in, taps the dashboard's BMS tile and shows the BMS screen hosting the module. */
    fun open(digits: String = "9991234567"): Bms {
        // A device always has its ANDROID_ID; the module's analytics reads it.
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718")
        // The module's graph is built once per process; each test is a new process (app) here.
        Class.forName("app.cashback.di2.AppComponentProvider").getDeclaredField("component").apply { isAccessible = true }
            .set(null, null)
        Host.signIn(server, digits)
        val root = Host.launch()
        Host.settle()
        (find(root.window.decorView, app.getString(R.string.main_bms_title))!!.parent as View).performClick()
        push(shadowOf(app).nextStartedActivity)
        return this
    }

    private fun push(intent: Intent) {
        stack.lastOrNull()?.pause()?.stop()
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName(intent.component!!.className) as Class<FragmentActivity>
        stack.add(Robolectric.buildActivity(type, intent).setup())
        Host.settle()
    }

    /** Starts the module's activity the app asked for last, if any; true when one was started. */
    fun follow(): Boolean {
        val next = shadowOf(app).peekNextStartedActivity() ?: return false
        if (next.component?.packageName != app.packageName) return false
        push(shadowOf(app).nextStartedActivity)
        return true
    }

    /** The device is turned: the top activity is made anew. */
    fun rotate() {
        stack.last().recreate()
        settle()
    }

    /** Presses Back on the top activity. */
    fun back() {
        top.onBackPressed()
        settle()
    }

    /** Lets the app work; an activity that finished itself goes, and the one below comes back. */
    fun settle() {
        Host.settle { snackbar()?.let { shown = it } }
        while (stack.size > 1 && top.isFinishing) {
            stack.removeAt(stack.size - 1).pause().stop().destroy()
            stack.last().restart().resume()
            Host.settle()
        }
    }

    /** The module's fragment on the BMS screen. */
    val module: CashBackFragment
        get() = stack[0].get().supportFragmentManager.findFragmentById(R.id.bms_fragment) as CashBackFragment

    /** The screen shown now: the module's in the BMS screen, or the top CashBackActivity's. */
    val screen: Fragment
        get() = if (stack.size == 1) module.childFragmentManager.findFragmentById(ru.lorririx.cashback.R.id.cashBackContainer)!!
        else top.supportFragmentManager.findFragmentById(ru.lorririx.cashback.R.id.cashBackContainer)!!

    fun <T : View> v(id: Int): T = screen.requireView().findViewById(id)

    /** Taps a view of the screen; an activity of the module that the tap starts comes up as on a device. */
    fun click(id: Int) {
        shown = null
        v<View>(id).performClick()
        settle()
        follow()
    }

    fun texts(): List<String> = texts(screen.requireView())

    /** The page a web screen loads, as the stand-in serves it (a WebView loads nothing under Robolectric). */
    fun page(webViewId: Int): Pair<String, String> {
        val url = shadowOf(v<WebView>(webViewId)).lastLoadedUrl
        return url to (URL(url).openConnection() as HttpURLConnection).run { inputStream.readBytes().toString(Charsets.UTF_8) }
    }

    /** Links the module by the phone the main app handed it (the signed-in one) and fills the card form. */
    fun registerCard(name: String = "Анна", email: String = "anna@example.org") {
        click(ru.lorririx.cashback.R.id.linkAccount)
        v<EditText>(ru.lorririx.cashback.R.id.T).setText(name)
        v<EditText>(ru.lorririx.cashback.R.id.L).setText(email)
        pickBirthDate(1990, 0, 15)
        v<CheckBox>(ru.lorririx.cashback.R.id.i).isChecked = true
        click(ru.lorririx.cashback.R.id.i0)
    }

    /** Opens the form's date picker and sets a date (month from 0, as the picker reports it). */
    fun pickBirthDate(year: Int, month: Int, day: Int) {
        click(ru.lorririx.cashback.R.id.r)
        val picker = ShadowDialog.getLatestDialog() as DatePickerDialog
        picker.updateDate(year, month, day)
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        settle()
    }

    private var shown: String? = null

    private fun snackbar(): String? =
        top.window.decorView.findViewById<TextView>(com.google.android.material.R.id.snackbar_text)?.text?.toString()

    /**
     * The snackbar text the last tap brought up. A snackbar goes by itself and waits for the one before it,
     * so it is noted while the tap settles, and looked for a little longer when it has not come yet.
     */
    fun message(): String? {
        repeat(3) { if (shown == null) Host.settle { snackbar()?.let { shown = it } } }
        return shown
    }

    companion object {
        fun find(view: View, text: String): View? = Host.find(view, text)

        /** The texts a passenger sees (shown views only). */
        fun texts(view: View): List<String> = Host.texts(view)
    }
}
