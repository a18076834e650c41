/*
 * Keeps its own copy of FAQ models and binds each model's question text into an inflated row. A
 * tap on a row passes that row's model to the action lambda. setFaqs replaces the whole list at
 * once.
 */
package app.faq

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.R
import ru.lorririx.cashback.domain.FaqModel

class FaqAdapter(
    private val action: (FaqModel) -> Unit
) : RecyclerView.Adapter<FaqAdapter.FaqViewHolder>() {

    private val faqs = arrayListOf<FaqModel>()

    override fun onBindViewHolder(holder: FaqViewHolder, position: Int) {
        holder.itemView.findViewById<TextView>(R.id.question).text = faqs[position].question
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FaqViewHolder =
        LayoutInflater.from(parent.context)
            .inflate(R.layout.item_cash_back_faq, parent, false)
            .let(::FaqViewHolder)

    inner class FaqViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        init {
            itemView.setOnClickListener(::onItemClick)
        }

        private fun onItemClick(view: View) {
            // adapterPosition is NO_POSITION while a row is being removed or is not laid out yet,
            // so such clicks are dropped instead of indexing faqs with -1.
            if (adapterPosition != RecyclerView.NO_POSITION)
                action(faqs[adapterPosition])
        }

    }

    fun setFaqs(faqList: List<FaqModel>) {
        faqs.clear()
        faqs.addAll(faqList)
        // There is no diffing, so every update redraws all rows.
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = faqs.size

}
