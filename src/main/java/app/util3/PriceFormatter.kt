package app.util3

import android.content.res.Resources
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale

/**
 * Price texts of the intercity screens, and the dp conversion their custom views draw with.
 */
object PriceFormatter {

    private fun symbols() = DecimalFormatSymbols(Locale.US).apply { groupingSeparator = ' ' }

    /** 1250.0 gives "1250", 99.5 gives "99.5". */
    @JvmStatic
    fun format(value: Float): String = DecimalFormat("0.##", symbols()).format(value)

    /** 1250.0 gives "1 250", 1250.5 gives "1 250.5". */
    @JvmStatic
    fun thousandWithSpaceString(value: Float): String = DecimalFormat("#,##0.##", symbols()).format(value)

    /** 1250.0 gives "1 250.00". */
    @JvmStatic
    fun formatPrice(value: Float): String = DecimalFormat("#,##0.00", symbols()).format(value)

    @JvmStatic
    fun dpToPx(dp: Int): Int = DimenUtils.dpToPx(Resources.getSystem(), dp)
}
