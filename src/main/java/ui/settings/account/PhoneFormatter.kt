/*
 * Maps an account to its phone number, prefixed with "+" and formatted by PhoneNumberUtils for
 * region RU.
 */
package ui.settings.account

import android.telephony.PhoneNumberUtils
import io.reactivex.functions.Function
import ru.lorririx.volga.model.auth.AccountEntity

internal object PhoneFormatter : Function<AccountEntity, String> {
    override fun apply(acc: AccountEntity): String {
        return PhoneNumberUtils.formatNumber("+" + acc.phone, "RU")
    }
}
