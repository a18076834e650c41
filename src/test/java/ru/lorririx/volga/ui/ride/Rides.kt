package ru.lorririx.volga.ui.ride

import android.accounts.AccountManager
import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import app.nav.Screen
import com.google.android.gms.samples.vision.barcodereader.BarcodeCapture
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import org.robolectric.RuntimeEnvironment
import ru.lorririx.volga.Host
import ru.lorririx.volga.R
import server.BackendServer
import androidx.recyclerview.widget.RecyclerView
import org.robolectric.Shadows.shadowOf
import java.net.HttpURLConnection
import java.time.Clock
import java.time.LocalDate
import java.time.ZoneId
import java.net.URL

/** What the ride tests share: the scanner, the texts on show, and the passenger's side of the stand-in. */
object Rides {
    private val app get() = RuntimeEnvironment.getApplication()

    /** The texts shown under a view, in order. */
    fun texts(v: View, out: MutableList<String> = mutableListOf()): List<String> {
        if (v is TextView && v.isShown && v.text.isNotEmpty()) out.add(v.text.toString())
        if (v is ViewGroup) for (i in 0 until v.childCount) texts(v.getChildAt(i), out)
        return out
    }

    /** The texts of the dialog shown under a tag, or null when none is. */
    fun dialogTexts(activity: Activity, tag: String): List<String>? =
        ((activity as FragmentActivity).supportFragmentManager.findFragmentByTag(tag) as? DialogFragment)
            ?.dialog?.window?.decorView?.let { texts(it) }

    /** Opens a screen the way the app's Navigator does. */
    fun open(screen: Screen<*>): Activity = Host.start(Intent(app, screen.screenClass).putExtras(screen.arguments ?: android.os.Bundle()))

    fun capture(scan: Activity) = (scan as FragmentActivity).supportFragmentManager.findFragmentById(R.id.barcode) as BarcodeCapture

    /** The code a vehicle carries: the ticket host's /q/ link. */
    fun code(vehicle: String) = app.getString(R.string.ticket_host) + "/q/" + vehicle

    /** Opens the scanner and shows it a code; returns the scanner. */
    fun scan(value: String): Activity = open(Screen.ScanScreen()).also {
        capture(it).onScannedForTest(value)
        Host.settle()
    }

    /** Opens the ride of a scanned vehicle. */
    fun ride(vehicle: String): Activity {
        scan(code(vehicle))
        return Host.start(shadowOf(app).nextStartedActivity).also { Host.settle() }
    }

    /** Buys tickets on a vehicle with the first way to pay that the ride offers. */
    fun buy(vehicle: String, tickets: Int = 1) {
        val ride = ride(vehicle)
        repeat(tickets - 1) {
            ride.findViewById<View>(R.id.plusTicketBtn).performClick()
            Host.settle()
        }
        ride.findViewById<RecyclerView>(R.id.paymentRecycler).getChildAt(0).performClick()
        Host.settle()
    }

    /** Stops the server's clock at 09:00 today, so vehicles stand where the tests expect them. */
    fun nineOClock(server: BackendServer) = server.setClock(
        Clock.fixed(LocalDate.now().atTime(9, 0).atZone(ZoneId.systemDefault()).toInstant(), ZoneId.systemDefault()))

    private fun passenger() = AccountManager.get(app).getAccountsByType(app.getString(R.string.account_type)).single().name

    /** A request to the main backend as the signed-in passenger. */
    fun call(server: BackendServer, path: String, body: String? = null, method: String? = null): String {
        val c = URL(server.baseUrl(BackendServer.Backend.MAIN) + path).openConnection() as HttpURLConnection
        if (method != null) c.requestMethod = method
        c.setRequestProperty("X-Passenger", passenger())
        c.setRequestProperty("X-Sign", "test")
        if (body != null) {
            c.doOutput = true
            c.setRequestProperty("Content-Type", "application/json")
            c.outputStream.use { it.write(body.toByteArray()) }
        }
        return c.inputStream.use { String(it.readBytes()) }
    }

    /** The passenger's balance as the server holds it. */
    fun balance(server: BackendServer): JsonObject =
        JsonParser.parseString(call(server, "api/client/v1/passengers/login", "{\"passenger_id\":${passenger()}}")).asJsonObject

    fun purse(server: BackendServer): JsonObject = balance(server).getAsJsonArray("wallets").map { it.asJsonObject }
        .first { it.getAsJsonObject("type").get("wallet_category_id").asInt == 1 }

    /** Tops the purse up on the server's payment page, as the passenger would have done before. */
    fun topUp(server: BackendServer, kopecks: Int) {
        val reply = call(server, "api/client/v1/wallets/${purse(server).get("wallet_id")}/amount", "{\"amount\":$kopecks}")
        val url = JsonParser.parseString(reply).asJsonObject.get("url").asString
        call(server, url.removePrefix(server.baseUrl(BackendServer.Backend.MAIN)) + "/success")
    }
}
