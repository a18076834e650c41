/*
 * Shows the tickets of one ticket card. It hosts a TicketListFragment built from the card's
 * operationId and isArchive, which are passed in through the intent.
 */
package ru.dalrenex.core.features.ticketCards

import android.content.Context
import android.content.Intent
import android.os.Bundle
import app.tickets.TicketListFragment
import app.ui3.BaseActivity
import ru.dalrenex.core.R.id as IdRes
import ru.dalrenex.core.R.layout as LayoutRes
import ru.dalrenex.core.model.MyTicketCard

/**
 * Страница с карточкой билета.
 */
class TicketCardActivity : BaseActivity() {

    override fun getFragmentContainerId(): Int = IdRes.fragment_container

    companion object {

        fun newIntent(context: Context, myTicketCard: MyTicketCard): Intent {
            val intent = Intent(context, TicketCardActivity::class.java)
            // Stored under the key that onCreate reads back with getParcelableExtra.
            intent.putExtra("ticket_card", myTicketCard)

            return intent
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(LayoutRes.activity_fragment_container)

        // The fragment is created only when none is current, so a fragment already present is not
        // replaced.
        if (currentFragment == null) {
            // Without the extra, onCreate returns early and the container stays empty.
            val ticketModel = intent.getParcelableExtra<MyTicketCard>("ticket_card") ?: return
            replaceFragment(TicketListFragment.newInstance(ticketModel.operationId, ticketModel.isArchive))
        }
    }
}
