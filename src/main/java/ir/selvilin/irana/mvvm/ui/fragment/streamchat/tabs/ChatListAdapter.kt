/*
 * Binds chat rows from a ListAdapter that matches rows by chat id and redraws them when a ChatItem
 * changes in any field. The selected, or activated, look comes from the isSelected callback and
 * not from the item itself. Because of that, DiffUtil never sees a change in selection, and the
 * owner has to request a rebind. Clicks and long clicks are forwarded to the lambdas given by the
 * fragment.
 */
package ir.selvilin.irana.mvvm.ui.fragment.streamchat.tabs

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import ir.selvilin.irana.R
import ir.selvilin.irana.controller.api.ApiService
import ir.selvilin.irana.mvvm.ui.fragment.streamchat.ChatItem

/** Rows of one chat list tab: avatar, title, last message, time and unread badge. */
class ChatListAdapter(
    private val isSelected: (Int) -> Boolean,
    private val onChatClick: (ChatItem) -> Unit,
    private val onChatLongClick: (ChatItem) -> Unit
) : ListAdapter<ChatItem, ChatListAdapter.ChatViewHolder>(DIFF) {

    companion object {
        private val DIFF = object : DiffUtil.ItemCallback<ChatItem>() {
            // Matching by id lets a row whose last message or unread count changed animate in
            // place instead of being removed and inserted again.
            override fun areItemsTheSame(oldItem: ChatItem, newItem: ChatItem) = oldItem.id == newItem.id
            override fun areContentsTheSame(oldItem: ChatItem, newItem: ChatItem) = oldItem == newItem
        }

        /** A chat list time: the clock part of "yyyy-MM-ddTHH:mm…", else the raw value. */
        fun shortTime(date: String): String {
            // The text after 'T' is taken first; if there is no 'T', the text after a space; if
            // there is neither, an empty string. So "xT09:05:00" gives "09:05", "x 09:05" gives
            // "09:05", and a value with neither separator, or a time part shorter than 5
            // characters such as "x 9:5", comes back unchanged.
            val time = date.substringAfter('T', date.substringAfter(' ', ""))
            return if (time.length >= 5) time.substring(0, 5) else date
        }
    }

    class ChatViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val avatar: ImageView = view.findViewById(R.id.iv_chat_avatar)
        val title: TextView = view.findViewById(R.id.tv_chat_title)
        val lastMessage: TextView = view.findViewById(R.id.tv_chat_last_message)
        val time: TextView = view.findViewById(R.id.tv_chat_time)
        val unread: TextView = view.findViewById(R.id.tv_chat_unread_count)
        val muted: ImageView = view.findViewById(R.id.iv_chat_muted)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ChatViewHolder =
        ChatViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_chat_list, parent, false))

    override fun onBindViewHolder(holder: ChatViewHolder, position: Int) {
        val chat = getItem(position)
        holder.title.text = chat.name
        holder.lastMessage.text = chat.lastMessage
        holder.time.text = shortTime(chat.lastMessageDate)
        // The badge is hidden at zero, and also for a negative count, though its text is still
        // set.
        holder.unread.visibility = if (chat.unreadCount > 0) View.VISIBLE else View.GONE
        holder.unread.text = chat.unreadCount.toString()
        holder.muted.visibility = if (chat.isMuted) View.VISIBLE else View.GONE
        // Selection lives in the view model, so this value is only current as of the last bind.
        holder.itemView.isActivated = isSelected(chat.id)
        val avatar = chat.avatarUrl.trim()
        if (avatar.isNotEmpty()) {
            // An absolute http or https URL is used as it is. A relative path loses its leading
            // slashes and is appended to the app files base, so "/u/a.png" becomes that base
            // followed by "u/a.png".
            val url = if (avatar.startsWith("http", ignoreCase = true)) avatar
            else ApiService.getAppFiles() + avatar.trimStart('/')
            Glide.with(holder.avatar).load(url)
                .placeholder(R.drawable.ic_avatar_filled_grey)
                .error(R.drawable.ic_avatar_filled_grey)
                .circleCrop()
                .into(holder.avatar)
        } else {
            // Without an explicit image, a recycled row would keep showing the previous chat's
            // avatar.
            holder.avatar.setImageResource(R.drawable.ic_avatar_filled_grey)
        }
        holder.itemView.setOnClickListener { onChatClick(chat) }
        holder.itemView.setOnLongClickListener {
            onChatLongClick(chat)
            // Returning true consumes the long press, so the click listener does not fire as well.
            true
        }
    }
}
