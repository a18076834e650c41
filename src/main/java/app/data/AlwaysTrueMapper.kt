/*
 * Maps any account to true, so an emitted account means logged in.
 */
package app.data

import io.reactivex.functions.Function
import ru.lorririx.volga.model.auth.AccountEntity

class AlwaysTrueMapper : Function<AccountEntity, Boolean> {
    override fun apply(it: AccountEntity): Boolean {
        return true
    }
}
