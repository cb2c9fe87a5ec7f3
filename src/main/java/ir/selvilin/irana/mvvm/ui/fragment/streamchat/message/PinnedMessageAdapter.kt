/*
 * Lists pinned chat messages in a RecyclerView, each row showing a preview text and an unpin
 * button. submitList replaces the whole list and redraws every row. onBindViewHolder picks the
 * preview text and its colour, then wires the two callbacks the owner passed in. textColor is read
 * at bind time, so changing it affects only rows bound afterwards.
 */
package ir.selvilin.irana.mvvm.ui.fragment.streamchat.message

import android.content.res.ColorStateList
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import ir.selvilin.irana.R
import ir.selvilin.irana.mvvm.data.models.db.chat.MChatMessage

class PinnedMessageAdapter(
    var textColor: Int = Color.BLACK,
    private val onItemClick: (MChatMessage) -> Unit,
    private val onUnpinClick: (MChatMessage) -> Unit
) : RecyclerView.Adapter<PinnedMessageAdapter.ViewHolder>() {

    /**
     * Replaced as a whole by submitList; the adapter never changes it itself.
     */
    private var items: List<MChatMessage> = emptyList()

    /**
     * Keeps the given list reference and redraws everything, with no diffing.
     */
    fun submitList(list: List<MChatMessage>) {
        items = list
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_pinned_message, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = items[position]

        // محتوای متنی
        holder.content.text = item.content.ifEmpty {
            // Empty content falls back to a label chosen by messageType, and any type outside 1 to
            // 4 gets the generic label.
            when (item.messageType) {
                1 -> "📷 عکس"
                2 -> "🎵 پیام صوتی"
                3 -> "📹 ویدئو"
                4 -> "📄 فایل"
                else -> "پیام"
            }
        }

        // رنگ متن
        // A TEXT item whose content is a lone emoji keeps its full colour.
        val soloEmojiTextItem = item.messageType == 0 &&
                SingleEmojiMessage.isSoloEmoji(item.content)
        // Only a messageType 0 item whose content is a single emoji keeps full emoji colour; every
        // other preview, including the fallback labels, is painted with textColor.
        if (soloEmojiTextItem) {
            EmojiPaint.applyFullColor(holder.content)
        } else {
            EmojiPaint.applyOpaqueTextColor(holder.content, textColor)
        }

        // رنگ آیکن unpin
        holder.unpinButton.imageTintList = ColorStateList.valueOf(textColor)

        // کلیک روی کل آیتم
        holder.itemView.setOnClickListener { onItemClick(item) }
        // کلیک روی آیکن unpin
        holder.unpinButton.setOnClickListener { onUnpinClick(item) }
    }

    /**
     * Looks up the content and unpin views once, when the holder is created.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val content: TextView = itemView.findViewById(R.id.text_pinned_item_content)
        val unpinButton: ImageButton = itemView.findViewById(R.id.button_unpin)
    }
}
