/*
 * Supplies a single tutorial page showing a sample card list. On each bind it builds the cards,
 * maps them to CardViewData with CardMapper, and hands them to CardsViewHolder together with the
 * inherited onPageChange callback. CardsViewHolder then wires the action button to that callback
 * through ClickCallbackListener.
 */
package tutorial

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.recyclerview.widget.RecyclerView
import balance2.CardViewData
import app.util.ResourceHelper
import app.view.ViewProvider
import balance.CardMapper
import ru.lorririx.volga.R
import ru.lorririx.volga.R.id as ViewIds
import ru.lorririx.volga.model.Card
import ru.lorririx.volga.model.CardPass
import ru.lorririx.volga.ui.main.widget.MainCardsView
import ru.lorririx.volga.ui.tutorial.TutorialActivity

class TutorialCardsAdapter : TutorialActivity.TutorialAdapter<TutorialCardsAdapter.CardsViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CardsViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val view = inflater.inflate(R.layout.tutorial_cards, parent, false)
        return CardsViewHolder(view)
    }

    override fun onBindViewHolder(holder: CardsViewHolder, position: Int) {
        val context = holder.itemView.context
        val helper = ResourceHelper(context)
        val mapper = CardMapper(helper)

        val cards = mutableListOf<Card>()

        val tkNumber = "1234"
        // The card carries a pass of 17 rides only when the card_passes_enable flag is true;
        // otherwise its passes list is empty.
        val tkPasses = buildPasses(context, CardPass(rides = 17))
        cards.add(Card(type = "tk", pan = tkNumber, balance = 35100, passes = tkPasses))

        val addCardVisibility = context.resources.getInteger(R.integer.add_card_visibility)
        if (addCardVisibility == 0) {
            val bankCardBrandName = "VISA"
            val bankPasses = buildPasses(context, CardPass(days = 28))
            // The bank card is built but not shown in the tutorial list
            val bankCard = Card(type = "bank", paymentSystem = bankCardBrandName, passes = bankPasses)
        }

        // cards holds only the "tk" card at this point, so the view shows exactly one card.
        val cardsViewData = mapper.mapCards(cards)
        holder.bindCards(cardsViewData, onPageChange)
    }

    /**
     * Wraps the given pass in a one-item list, or returns an empty list when card_passes_enable is
     * false.
     */
    private fun buildPasses(context: Context, pass : CardPass): List<CardPass> {
        val enabled = context.resources.getBoolean(R.bool.card_passes_enable)
        return if (enabled) listOf(pass) else emptyList()
    }

    override fun getItemCount(): Int {
        return 1
    }

    /**
     * Adapts a nullable callback to View.OnClickListener: a null callback makes the click a no-op
     * that still returns Unit.
     */
    class ClickCallbackListener(private val callback: (() -> Unit)?) : View.OnClickListener {
        override fun onClick(v: View) = callback?.invoke() ?: Unit
    }

    /**
     * getRootView exposes the inflated page view to ViewProvider users. bindCards replaces the
     * cards shown in MainCardsView and sets a new button listener on each bind.
     */
    class CardsViewHolder(private val containerView: View) : RecyclerView.ViewHolder(containerView),
        ViewProvider {
        override fun getRootView(): View = containerView

        fun bindCards(cards: List<CardViewData>, callback: (() -> Unit)?) {
            containerView.findViewById<MainCardsView>(ViewIds.main_cards_view).setCards(cards)
            containerView.findViewById<Button>(ViewIds.action_button).setOnClickListener(ClickCallbackListener(callback))
        }
    }
}
