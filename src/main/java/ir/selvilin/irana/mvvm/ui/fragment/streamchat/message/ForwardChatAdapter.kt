/*
 * Lists chats as two-line rows using the platform simple_list_item_2 layout and reports the tapped
 * chat through onChatClick; submitList replaces the whole list at once.
 */
package ir.selvilin.irana.mvvm.ui.fragment.streamchat.message

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import ir.selvilin.irana.mvvm.data.models.db.chat.MChatEntry

class ForwardChatAdapter(
    private val onChatClick: (MChatEntry) -> Unit
) : RecyclerView.Adapter<ForwardChatAdapter.ViewHolder>() {
    private var items: List<MChatEntry> = emptyList()

    fun submitList(list: List<MChatEntry>) {
        items = list
        // With no diffing, every visible row is rebound after each submit.
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(android.R.layout.simple_list_item_2, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val entry = items[position]
        // A chat without a title falls back to a fixed label followed by its id.
        holder.title.text = entry.title ?: "چت ${entry.id}"
        holder.subtitle.text = entry.lastMessage
        // The listener is reset on each bind, so a recycled row always reports the entry now bound
        // to it.
        holder.itemView.setOnClickListener { onChatClick(entry) }
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * text1 and text2 are the two TextView ids that simple_list_item_2 provides.
         */
        val title: TextView = itemView.findViewById(android.R.id.text1)
        val subtitle: TextView = itemView.findViewById(android.R.id.text2)
    }
}
