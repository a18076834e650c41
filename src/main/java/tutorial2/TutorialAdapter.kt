/*
 * Adapter for tutorial pages, each inflated from one layout and filled from an Item's resource
 * ids. The button on every page invokes onPageChange if set. On the last page the button reads as
 * done with main styling, and on the other pages as next with plain accent styling.
 */
package tutorial2

import android.os.Build
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView
import ru.lorririx.volga.R
import ru.lorririx.volga.R.id as ViewIds
import ru.lorririx.volga.ui.tutorial.TutorialActivity

class TutorialAdapter : TutorialActivity.TutorialAdapter<RecyclerView.ViewHolder>() {

    /**
     * A plain assignment notifies nothing, so rows already shown keep their old content until the
     * adapter is refreshed.
     */
    var items: List<Item> = emptyList()


    /**
     * setTextAppearance(Int) exists from API 23; older versions need the deprecated overload that
     * takes a Context.
     */
    private fun setButtonTextAppearance(button: Button, resId: Int) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            button.setTextAppearance(resId)
        } else {
            @Suppress("DEPRECATION")
            button.setTextAppearance(button.context, resId)
        }
    }

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = items[position]
        val itemView = holder.itemView
        itemView.findViewById<TextView>(ViewIds.title).setText(item.titleResId)
        val description = itemView.findViewById<TextView>(ViewIds.desc)
        // The description string is parsed as HTML, so its markup is shown as styled text.
        description.setText(Html.fromHtml(itemView.context.getString(item.descriptionResId)))
        itemView.findViewById<AppCompatImageView>(ViewIds.image).setImageResource(item.imageResId)

        // The listener is set again on each bind, and the click does not pass the position.
        itemView.findViewById<AppCompatButton>(ViewIds.nextBtn).setOnClickListener {
            onPageChange?.invoke()
        }
        // Both branches set the text, background and appearance, because a recycled view may still
        // carry the other branch's styling.
        if (position == items.lastIndex) {
            itemView.findViewById<AppCompatButton>(ViewIds.nextBtn).setText(R.string.tutorial_btn_text_done)
            itemView.findViewById<AppCompatButton>(ViewIds.nextBtn).setBackgroundResource(R.drawable.btn_main)
            setButtonTextAppearance(itemView.findViewById<AppCompatButton>(ViewIds.nextBtn), R.style.TextWhite)
        } else {
            itemView.findViewById<AppCompatButton>(ViewIds.nextBtn).setText(R.string.tutorial_btn_text_next)
            itemView.findViewById<AppCompatButton>(ViewIds.nextBtn).setBackgroundResource(R.drawable.btn_plain_accent)
            setButtonTextAppearance(itemView.findViewById<AppCompatButton>(ViewIds.nextBtn), R.style.TextPrimary)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val itemView = LayoutInflater.from(parent.context)
                .inflate(R.layout.tutorial_intro_screen, parent, false)
        return IntroViewHolder(itemView)
    }
    class IntroViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)


    /**
     * Resource ids for a page's title, HTML description and image.
     */
    data class Item(val titleResId: Int,val descriptionResId: Int, val imageResId:Int)
}
