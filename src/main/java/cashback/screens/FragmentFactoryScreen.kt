/*
 * Screen that opens a cashback activity instead of a fragment in place: createIntent wraps the
 * factory lambda in an anonymous screen, and that activity builds the fragment from it.
 */
package cashback.screens

import android.content.Context
import android.content.Intent
import androidx.fragment.app.Fragment
import ru.lorririx.cashback.ui.CashBackActivity

abstract class FragmentFactoryScreen(
    private val fragmentFactory: () -> Fragment
) : CashBackScreen() {
    override fun createIntent(context: Context): Intent =
        CashBackActivity.createIntent(context, object : CashBackScreen() {
            override fun createFragment(): Fragment = fragmentFactory()
        })
}
