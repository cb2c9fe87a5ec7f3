/*
 * Shows emoji strings as plain TextViews built in code, without a layout file. submit replaces the
 * whole list and redraws.
 */
package ir.selvilin.irana.mvvm.ui.fragment.streamchat

import android.util.TypedValue
import android.view.Gravity
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

/** Grid of emojis for the emoji panel; a tap hands the emoji to [onEmojiClicked]. */
class EmojiAdapter(
    private val onEmojiClicked: (String) -> Unit
) : RecyclerView.Adapter<EmojiAdapter.EmojiViewHolder>() {

    private var emojis: List<String> = emptyList()

    class EmojiViewHolder(val textView: TextView) : RecyclerView.ViewHolder(textView)

    fun submit(newEmojis: List<String>) {
        emojis = newEmojis
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): EmojiViewHolder {
        val textView = TextView(parent.context).apply {
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            gravity = Gravity.CENTER
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 26f)
            // 6 dp converted to pixels: on a screen with density 3 this is 18 px.
            val padding = (6 * resources.displayMetrics.density).toInt()
            setPadding(padding, padding, padding, padding)
        }
        return EmojiViewHolder(textView)
    }

    override fun onBindViewHolder(holder: EmojiViewHolder, position: Int) {
        val emoji = emojis[position]
        holder.textView.text = emoji
        // Each bind captures its own emoji, so a recycled view reports the emoji it now shows.
        holder.textView.setOnClickListener { onEmojiClicked(emoji) }
    }

    override fun getItemCount(): Int = emojis.size
}
