/*
 * Renders a list of NotificationItem rows as cards inside a ListAdapter, with the rows supplied
 * through submitList. onCreateViewHolder inflates the data-binding row layout, and
 * onBindViewHolder passes the item at that position to the holder's bind, which fills in the text,
 * icon, colors, image and buttons. Taps never act inside the adapter; they are handed to the two
 * callbacks given by the owner.
 */
package ir.selvilin.irana.mvvm.ui.fragment.notification

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import ir.selvilin.irana.R
import ir.selvilin.irana.controller.api.ApiService
import ir.selvilin.irana.databinding.ListItemNotificationBinding

/**
 * A tap on the card goes to onItemClick, and a tap on an action button goes to onButtonClick with
 * the item plus the link of the button that was pressed.
 */
class NotificationListAdapter(
    private val onItemClick: (NotificationItem) -> Unit,
    private val onButtonClick: (NotificationItem, String?) -> Unit
) :
    ListAdapter<NotificationItem, NotificationListAdapter.NotificationViewHolder>(NotificationDiffCallback()) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): NotificationViewHolder {
        // attachToParent is false because RecyclerView attaches the row itself.
        val binding = DataBindingUtil.inflate<ListItemNotificationBinding>(
            LayoutInflater.from(parent.context),
            R.layout.list_item_notification, parent, false
        )
        return NotificationViewHolder(binding)
    }

    override fun onBindViewHolder(holder: NotificationViewHolder, position: Int) {
        val item = getItem(position)
        holder.bind(item)
    }

    inner class NotificationViewHolder(val binding: ListItemNotificationBinding) :
        RecyclerView.ViewHolder(binding.root) {
        /**
         * Holders are reused for other items, so each part below sets visibility, colors and
         * listeners in both branches. Leaving out an else would let the previous item's state show
         * through.
         */
        fun bind(item: NotificationItem) {
            // --- پر کردن اطلاعات متنی ---
            binding.txtTitle.text = item.title
            binding.txtDate.text = item.pcreatedate

            // The literal strings "null" and "undefined" are treated like a missing message, and
            // the message view is hidden.
            if (!item.textmessage.isNullOrEmpty() && item.textmessage != "null" && item.textmessage != "undefined") {
                binding.txtMessage.text = item.textmessage
                binding.txtMessage.visibility = View.VISIBLE
            } else {
                binding.txtMessage.visibility = View.GONE
            }

            // --- مدیریت آیکون ---
            val iconRes = if (item.itemType == 0) R.drawable.ic_notifications else R.drawable.ic_chat
            // Any itemType other than 0 gets the chat icon, and the same test below limits the
            // unread colors to type 0. For example, an item with itemType 1 and isRead false still
            // shows the read tint and background.
            binding.imgIconType.setImageResource(iconRes)

            // --- مدیریت رنگ‌ها ---
            if (item.itemType == 0 && !item.isRead) {
                // خوانده نشده (فقط برای نوع ۰)
                binding.imgIconType.setColorFilter(ContextCompat.getColor(binding.root.context, R.color.icon_color_unread))
                binding.cardRoot.setCardBackgroundColor(ContextCompat.getColor(binding.root.context, R.color.colorNotificationUnread))
            } else {
                // خوانده شده یا نوع غیر ۰
                binding.imgIconType.setColorFilter(ContextCompat.getColor(binding.root.context, R.color.icon_color_read))
                binding.cardRoot.setCardBackgroundColor(ContextCompat.getColor(binding.root.context, R.color.colorNotificationRead))
            }

            // --- مدیریت عکس اصلی ---
            if (!item.imageUrl.isNullOrEmpty()) {
                // imageUrl is a path appended to ApiService.getFile(), not a full URL.
                Glide.with(binding.root.context).load(ApiService.getFile() + item.imageUrl).into(binding.imgMainImage)
                binding.imgMainImage.visibility = View.VISIBLE
            } else {
                binding.imgMainImage.visibility = View.GONE
            }

            // --- مدیریت دکمه‌ها ---
            val hasButton1 = !item.button1Title.isNullOrEmpty() && !item.button1Link.isNullOrEmpty()
            // A button appears only when both its title and its link are non-empty, so a title
            // without a link stays hidden.
            if (hasButton1) {
                binding.btnAction1.text = item.button1Title
                binding.btnAction1.visibility = View.VISIBLE
                // The listener is replaced on every bind, so it captures the item now bound rather
                // than one this holder showed before.
                binding.btnAction1.setOnClickListener { onButtonClick(item, item.button1Link) }
            } else {
                binding.btnAction1.visibility = View.GONE
            }

            val hasButton2 = !item.button2Title.isNullOrEmpty() && !item.button2Link.isNullOrEmpty()
            if (hasButton2) {
                binding.btnAction2.text = item.button2Title
                binding.btnAction2.visibility = View.VISIBLE
                binding.btnAction2.setOnClickListener { onButtonClick(item, item.button2Link) }
            } else {
                binding.btnAction2.visibility = View.GONE
            }

            // The whole bar collapses when neither button is shown, so no empty strip is left
            // under the card.
            val showButtonBar = hasButton1 || hasButton2
            binding.buttonBar.visibility = if (showButtonBar) View.VISIBLE else View.GONE

            // --- کلیک روی کارت ---
            binding.cardRoot.setOnClickListener { onItemClick(item) }
        }
    }
}
