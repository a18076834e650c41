package app.cashback.di2

import javax.inject.Singleton
import ru.lorririx.cashback.services.CashBackProvider
import ru.lorririx.cashback.ui.CashBackActivity
import ru.lorririx.cashback.ui.CashBackFragment

/**
 * Field injection entry points for the three cash-back classes listed below.
 */
@Singleton
interface AppComponent {
    fun inject(target: CashBackFragment)

    fun inject(target: CashBackProvider)

    fun inject(target: CashBackActivity)
}
