/*
 * Shows one news item in full. The item arrives as a Parcelable extra built by createArguments.
 * onCreate installs the toolbar as the action bar, then binds the item's title, long-format date,
 * HTML body and optional picture into the layout's views.
 */
package ru.lorririx.volga.ui.news

import android.os.Bundle
import android.text.Html
import android.text.method.LinkMovementMethod
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import app.ui2.BaseActivity
import app.ui2.BaseViewModel2
import com.bumptech.glide.Glide
import ru.lorririx.volga.R
import ru.lorririx.volga.model.NewsItem
import app.util.ViewUtils
import app.util.formatDateLong

class NewsItemActivity : BaseActivity<BaseViewModel2>() {

    companion object {
        /**
         * The key written here must match the one bindNewsItem reads.
         */
        fun createArguments(item: NewsItem): Bundle {
            val args = Bundle()
            args.putParcelable("extra_news_item", item)
            return args
        }
    }

    override fun getViewModel(): BaseViewModel2? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.news_item_activity)
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        bindNewsItem()
    }

    private fun bindNewsItem() {
        // This is null when the activity was started without the extra, and then the labels and
        // image keep their layout defaults.
        val newsItem = intent.getParcelableExtra<NewsItem>("extra_news_item")
        if (newsItem != null) {
            findViewById<TextView>(R.id.titleLabel).text = newsItem.title
            // A null date leaves the label empty.
            findViewById<TextView>(R.id.dateLabel).text = newsItem.date?.formatDateLong()
            val bodyTv = findViewById<TextView>(R.id.bodyLabel)
            // The body is parsed as HTML, so tags are rendered and not shown as text.
            bodyTv.text = Html.fromHtml(newsItem.body)
            val pictureIv = findViewById<ImageView>(R.id.image)
            // The picture view is hidden when the item has no picture URL.
            ViewUtils.setVisible(pictureIv, newsItem.pictureUrl != null)
            Glide.with(this).load(newsItem.pictureUrl).into(findViewById<ImageView>(R.id.image))
        }
        // This makes links in the rendered body tappable, and it runs even when no item was found.
        findViewById<TextView>(R.id.bodyLabel).apply {
            movementMethod = LinkMovementMethod.getInstance()
            linksClickable = true
        }
    }
}
