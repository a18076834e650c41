/*
 * Extracts the account's userId as a Long for use in streams.
 */
package app.data

import io.reactivex.functions.Function
import ru.lorririx.volga.model.auth.AccountEntity

class UserIdMapper : Function<AccountEntity, Long> {
    override fun apply(it: AccountEntity): Long {
        return it.userId
    }
}
