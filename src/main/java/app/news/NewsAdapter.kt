/*
 * Binds a list of news items into rows of the news_list_item layout. It renders the title and
 * preview as HTML, formats the date, and forwards row clicks to an optional listener.
 */
package app.news

import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.util.formatDateLong
import androidx.core.view.isVisible
import kotlinx.android.synthetic.main.news_list_item.view.*
import ru.lorririx.volga.R
import ru.lorririx.volga.model.NewsItem

class NewsAdapter : RecyclerView.Adapter<NewsAdapter.NewsViewHolder>() {
    /**
     * The owner replaces this list as a whole; assigning it does not notify the adapter, so a
     * notify call must follow.
     */
    var items: List<NewsItem> = emptyList()
    var itemClickListener: ((NewsItem) -> Unit)? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): NewsViewHolder {
        val inflater = LayoutInflater.from(parent.context)

        val view = inflater.inflate(R.layout.news_list_item, parent, false)

        return NewsViewHolder(view)
    }

    override fun getItemCount() = items.size

    override fun onBindViewHolder(holder: NewsViewHolder, position: Int) {
        val item = items[position]

        with(holder.itemView) {
            with(titleLabel) {
                // Visibility is set on every bind because recycled rows keep the previous item's
                // state; an empty string hides the label.
                isVisible = item.title.isNotEmpty()

                text = Html.fromHtml(item.title)
            }

            with(previewLabel) {
                isVisible = item.preview.isNotEmpty()

                text = Html.fromHtml(item.preview)
            }

            with(dateLabel) {
                isVisible = item.date != null
                text = item.date?.formatDateLong()
            }

            // The listener is read at click time, so one assigned after binding still receives
            // clicks, and a null listener ignores them.
            setOnClickListener { itemClickListener?.invoke(item) }
        }
    }

    class NewsViewHolder(view: View) : RecyclerView.ViewHolder(view)

}
