package ru.lorririx.volga.ui.cards

import android.app.Activity
import android.content.DialogInterface
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import ru.lorririx.volga.Host
import ru.lorririx.volga.R
import server.BackendServer
import java.net.HttpURLConnection
import java.net.URL

/** What the card and wallet tests do as a passenger would: read the screen, follow the app's screens, pay on the page. */
object Cards {
    val app get() = RuntimeEnvironment.getApplication()

    fun texts(view: View): List<String> = Host.texts(view)

    fun texts(activity: Activity) = texts(activity.window.decorView)

    /** Signs in, lets what the passenger did before happen, and returns the dashboard. */
    fun dashboard(server: BackendServer, before: () -> Unit = {}): Activity {
        Host.signIn(server)
        before()
        return Host.launch().also { Host.settle() }
    }

    /** Lays a recycler out so its rows exist, and returns its row views. */
    fun rows(recycler: RecyclerView): List<View> {
        recycler.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.AT_MOST))
        recycler.layout(0, 0, 1080, 8000)
        return (0 until recycler.childCount).map { recycler.getChildAt(it) }
    }

    /** The dashboard's card tiles, the add tile last. */
    fun cardTiles(root: Activity) = rows(root.findViewById<View>(R.id.cardsListView).findViewById(R.id.cardsRecycler))

    fun rows(activity: Activity, id: Int) = rows(activity.findViewById<RecyclerView>(id))

    /** The passenger comes back to a screen that stayed under another one. */
    fun returnTo(activity: Activity) {
        val i = androidx.test.platform.app.InstrumentationRegistry.getInstrumentation()
        i.callActivityOnRestart(activity)
        i.callActivityOnStart(activity)
        Host.settle()
    }

    /** Starts the screen the app asked for last. */
    fun next(): Activity = Host.start(shadowOf(app).nextStartedActivity!!).also { Host.settle() }

    /** Taps a view and starts the screen it asks for. */
    fun open(view: View): Activity {
        view.performClick()
        Host.settle()
        return next()
    }

    /** The dialog a screen shows now (the app's message and confirm dialogs are fragments). */
    fun dialog(activity: Activity): android.app.Dialog? = (activity as FragmentActivity).supportFragmentManager.fragments
        .filterIsInstance<DialogFragment>().lastOrNull()?.dialog

    /** The text of the dialog a screen shows, or null. */
    fun message(activity: Activity): String? = dialog(activity)?.findViewById<TextView>(android.R.id.message)?.text?.toString()

    /** Presses a button of the dialog a screen shows. */
    fun press(activity: Activity, which: Int = DialogInterface.BUTTON_POSITIVE) {
        when (val d = dialog(activity)) {
            is androidx.appcompat.app.AlertDialog -> d.getButton(which).performClick()
            is android.app.AlertDialog -> d.getButton(which).performClick()
        }
        Host.settle()
    }

    fun get(url: String): String {
        val c = URL(url).openConnection() as HttpURLConnection
        return ((if (c.responseCode < 400) c.inputStream else c.errorStream)?.bufferedReader()?.readText() ?: "")
    }

    /** What the passenger did before (on another device): a call to the main backend in their name. */
    fun api(method: String, path: String, body: String? = null, passenger: Long = 1001): String {
        val c = URL("http://127.0.0.1:${BackendServer.MAIN_PORT}/api/$path").openConnection() as HttpURLConnection
        c.requestMethod = method
        c.setRequestProperty("X-Passenger", "$passenger")
        c.setRequestProperty("X-Sign", "seed")
        if (body != null) {
            c.doOutput = true
            c.setRequestProperty("Content-Type", "application/json")
            c.outputStream.use { it.write(body.toByteArray()) }
        }
        return ((if (c.responseCode < 400) c.inputStream else c.errorStream)?.bufferedReader()?.readText() ?: "")
    }

    /** Binds a transport card of the stand-in's catalogue to the passenger. */
    fun bind(pan: String, cvv: String) = api("POST", "cards/tk", """{"phone_number":"79991234567","card_pan":"$pan","card_cvv":"$cvv"}""")

    /** Tops a card up and pays on the page. */
    fun topUp(cardId: String, kopecks: Int) = payUrl(api("PUT", "cards/$cardId/replenish", """{"amount":$kopecks}"""), true)

    /** Tops the passenger's purse up and pays on the page. */
    fun topUpPurse(kopecks: Int) = payUrl(api("POST", "client/v1/wallets/2001/amount", """{"amount":$kopecks}"""), true)

    /** Buys a pass wallet from a preset of the stand-in's catalogue and pays on the page. */
    fun buyPreset(preset: Int, type: Int) =
        payUrl(api("POST", "client/v1/wallet-from-preset", """{"passenger_id":1001,"wallet_preset_id":$preset,"wallet_type_id":$type}"""), true)

    /** Pays (or refuses) an URL the backend handed out, as its page's links do. */
    fun payUrl(json: String, success: Boolean) {
        val url = Regex("\"url\":\"([^\"]+)\"").find(json)!!.groupValues[1]
        get(url + if (success) "/success" else "/fail")
    }

    /**
     * The payment page the app opened last: reads it, follows its pay (`success`) or cancel (`fail`)
     * link as the web view would, and hands the page's result back to the screen that opened it.
     * Returns the page's text.
     */
    fun pay(caller: Activity?, success: Boolean): String {
        val web = next()
        val view = web.findViewById<WebView>(R.id.webView)
        val page = shadowOf(view).lastLoadedUrl
        val html = get(page)
        val link = Regex("href=\"([^\"]*/${if (success) "success" else "fail"})\"").find(html)!!.groupValues[1]
        val target = URL(URL(page), link).toString()
        get(target)
        shadowOf(view).webViewClient.onPageStarted(view, target, null)
        Host.settle()
        if (caller != null && web.isFinishing) {
            shadowOf(caller).receiveResult(web.intent, shadowOf(web).resultCode, shadowOf(web).resultIntent)
            Host.settle()
        }
        return html.replace(Regex("<[^>]+>"), " ")
    }
}
