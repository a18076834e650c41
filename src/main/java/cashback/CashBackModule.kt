/*
 * Dagger module that builds a CashBackProvider from the Context it is given.
 */
package cashback

import android.content.Context
import dagger.Module
import dagger.Provides
import ru.lorririx.cashback.services.CashBackProvider

@Module
class CashBackModule() {
    @Provides
    fun provideCashBackProvider(context: Context): CashBackProvider = CashBackProvider(context)
}
