/*
 * Builds an intent that opens this app's store page. It picks a native market link when either
 * store package is installed and a web link otherwise. The chosen link resource is a format string
 * that receives the application's package name.
 */
package app.util

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import ru.lorririx.volga.R

object IntentHelper {
    private fun getMarketUrl(context: Context, appPackage: String?): String {
        val link = getMarketLinkRes(context)
        // The package name fills the placeholder in whichever link string was chosen.
        return context.getString(link, appPackage)
    }

    private fun getMarketLinkRes(context: Context): Int {
        return if (isPackageInstalled(
                context,
                "com.android.vending"
            ) || isPackageInstalled(context, "com.google.market")
        ) {
            // Рынок устройства найден.
            R.string.play_market_native_link
        } else R.string.play_market_web_link

        // Рынок не найден, падаем до браузера.
    }

    /**
     * Проверить установлено ли приложение с указанным пакетом.
     *
     * @param context Контекст.
     * @param pkgName Имя пакета.
     * @return Приложение доступно.
     */
    private fun isPackageInstalled(context: Context, pkgName: String): Boolean {
        // The result stays false unless getPackageInfo returns a package.
        var packageFound = false
        val packageManager = context.packageManager
        try {
            // A missing package throws NameNotFoundException, which the catch turns into false.
            packageFound = packageManager.getPackageInfo(pkgName, 0) != null
        } catch (e: PackageManager.NameNotFoundException) {
            // Пакет не найден.
        }
        return packageFound
    }

    fun createPlayStoreIntent(context: Context): Intent {
        // The application context's package name is used, so any context passed in gives the same
        // link.
        val pkgName = context.applicationContext.packageName
        val url = getMarketUrl(context, pkgName)
        // FLAG_ACTIVITY_NEW_TASK lets the intent be started from a context that is not an
        // activity.
        return Intent(Intent.ACTION_VIEW, Uri.parse(url))
            .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    }
}
