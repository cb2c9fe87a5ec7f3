package ir.selvilin.irana.mvvm.ui.fragment.notification

import androidx.recyclerview.widget.DiffUtil

/**
 * Rows are the same notification when their server ids match; their contents are equal when every
 * field (including isRead) is equal.
 */
class NotificationDiffCallback : DiffUtil.ItemCallback<NotificationItem>() {
    override fun areItemsTheSame(oldItem: NotificationItem, newItem: NotificationItem): Boolean =
        oldItem.id == newItem.id

    override fun areContentsTheSame(oldItem: NotificationItem, newItem: NotificationItem): Boolean =
        oldItem == newItem
}
