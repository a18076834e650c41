package app.util

import android.content.Context
import android.net.ConnectivityManager
import app.connectivity.Connectivity

object ConnectivityHelper {

    /**
     * True when the active network is connected; the answer is also kept in [Connectivity].
     */
    @Suppress("DEPRECATION")
    fun isOnline(context: Context): Boolean {
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
        val online = manager?.activeNetworkInfo?.isConnected == true
        Connectivity.update(online)
        return online
    }
}
