package auth2

import android.accounts.AccountManager
import org.robolectric.RuntimeEnvironment
import java.lang.reflect.Proxy

/**
 * What a device's account service answers that Robolectric's account manager leaves out: it takes
 * note that an account was just authenticated. Everything else stays with Robolectric's shadow.
 */
object DeviceAccounts {
    fun install() {
        val manager = AccountManager.get(RuntimeEnvironment.getApplication())
        val service = AccountManager::class.java.getDeclaredField("mService").apply { isAccessible = true }
        if (service.get(manager) != null) return
        val type = Class.forName("android.accounts.IAccountManager")
        service.set(manager, Proxy.newProxyInstance(type.classLoader, arrayOf(type)) { _, method, _ ->
            when {
                method.name == "accountAuthenticated" -> true
                method.returnType == Boolean::class.javaPrimitiveType -> false
                else -> null
            }
        })
    }
}
