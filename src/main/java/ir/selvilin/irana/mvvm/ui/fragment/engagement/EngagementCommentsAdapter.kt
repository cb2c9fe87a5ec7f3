/*
 * Keeps a comment list where comments the user just sent appear at the top before the server
 * confirms them. The pendingIds set marks which item ids are still unconfirmed. Binding uses it to
 * dim those rows and add an ellipsis, and approvedCount leaves them out. addOptimistic inserts an
 * item under a temporary id, and confirmOptimistic then swaps in the server id or removeOptimistic
 * drops the item. applyServerItems replaces the list with the server's while carrying over pending
 * items the server does not yet return.
 */
package ir.selvilin.irana.mvvm.ui.fragment.engagement

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import ir.selvilin.irana.R
import ir.selvilin.irana.mvvm.data.models.remote.engagement.EngagementCommentDto

internal class EngagementCommentsAdapter : RecyclerView.Adapter<EngagementCommentsAdapter.VH>() {
    private val items = mutableListOf<EngagementCommentDto>()
    private val pendingIds = mutableSetOf<Int>()

    fun applyServerItems(serverItems: List<EngagementCommentDto>) {
        // Captured before clearing, because the server list replaces items entirely.
        val optimistic = items.filter { it.id in pendingIds }
        items.clear()
        items.addAll(serverItems)

        // re-attach optimistic items that are not yet confirmed by server
        optimistic.asReversed().forEach { opt ->
            val alreadyOnServer = items.any { it.id == opt.id && opt.id > 0 } ||
                items.any { it.text == opt.text && it.appUserId == opt.appUserId }
            if (!alreadyOnServer) {
                // Each item is inserted at index 0, walking from the last, so pending A above B stays A above B.
                items.add(0, opt)
            } else if (opt.id > 0) {
                // Only positive ids are released from pending here.
                pendingIds.remove(opt.id)
            }
        }

        notifyDataSetChanged()
    }

    fun addOptimistic(item: EngagementCommentDto) {
        items.add(0, item)
        pendingIds.add(item.id)
        notifyItemInserted(0)
    }

    fun confirmOptimistic(tempId: Int, serverId: Int, pending: Boolean) {
        val idx = items.indexOfFirst { it.id == tempId }
        // An unknown tempId makes this a no-op.
        if (idx < 0) return
        val old = items[idx]
        pendingIds.remove(tempId)
        // Example: tempId -3 with serverId 42 and pending true leaves the row at id 42, still
        // dimmed. A serverId of 0 keeps id -3.
        val finalId = if (serverId > 0) serverId else tempId
        items[idx] = old.copy(id = finalId)
        if (pending) pendingIds.add(finalId)
        notifyItemChanged(idx)
    }

    fun removeOptimistic(tempId: Int) {
        val idx = items.indexOfFirst { it.id == tempId }
        if (idx < 0) return
        pendingIds.remove(tempId)
        items.removeAt(idx)
        notifyItemRemoved(idx)
    }

    /**
     * Example: five rows with two of their ids in pendingIds gives 3.
     */
    fun approvedCount(): Int = items.count { !pendingIds.contains(it.id) }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH =
        VH(LayoutInflater.from(parent.context).inflate(R.layout.item_engagement_comment, parent, false))

    override fun onBindViewHolder(holder: VH, position: Int) = holder.bind(items[position], pendingIds.contains(items[position].id))

    override fun getItemCount(): Int = items.size

    class VH(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val user: TextView = itemView.findViewById(R.id.tv_engagement_comment_user)
        private val text: TextView = itemView.findViewById(R.id.tv_engagement_comment_text)
        fun bind(item: EngagementCommentDto, pending: Boolean) {
            // A null or blank user name falls back to a fixed label.
            user.text = item.userName?.trim().orEmpty().ifBlank { "کاربر" }
            text.text = if (pending) "${item.text} …" else item.text
            text.alpha = if (pending) 0.75f else 1f
        }
    }
}
