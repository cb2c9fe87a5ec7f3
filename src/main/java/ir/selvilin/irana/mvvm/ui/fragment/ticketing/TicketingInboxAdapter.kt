/*
 * Shows ticket summaries in a RecyclerView. ListAdapter compares submitted lists with DIFF,
 * onCreateViewHolder inflates one row layout, and onBindViewHolder passes each item, the current
 * accent colour and the click callback to VH.bind. TicketingUi supplies the status colour, the
 * status label and the date text. Each row tints its side bar and its status badge with the same
 * colour.
 */
package ir.selvilin.irana.mvvm.ui.fragment.ticketing

import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import ir.selvilin.irana.R
import ir.selvilin.irana.mvvm.data.models.remote.ticketing.AppTicketListItem

/**
 * accentColor is mutable and is read only when a row binds, so a new value shows only on rows
 * bound after the change.
 */
class TicketingInboxAdapter(
    var accentColor: Int,
    private val onClick: (AppTicketListItem) -> Unit,
) : ListAdapter<AppTicketListItem, TicketingInboxAdapter.VH>(DIFF) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_ticketing_ticket, parent, false)
        return VH(view)
    }

    override fun onBindViewHolder(holder: VH, position: Int) {
        holder.bind(getItem(position), accentColor, onClick)
    }

    class VH(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val statusBar: View = itemView.findViewById(R.id.statusBar)
        private val tvTitle: TextView = itemView.findViewById(R.id.tvTitle)
        /**
         * The layout's typeface is captured once so a recycled row switches between bold and
         * normal from the same base face, not from a face an earlier bind made bold.
         */
        private val baseTitleTypeface: Typeface? = tvTitle.typeface
        private val tvStatus: TextView = itemView.findViewById(R.id.tvStatus)
        private val tvExcerpt: TextView = itemView.findViewById(R.id.tvExcerpt)
        private val tvMeta: TextView = itemView.findViewById(R.id.tvMeta)

        fun bind(item: AppTicketListItem, accent: Int, onClick: (AppTicketListItem) -> Unit) {
            val color = TicketingUi.statusColor(item.status, accent)
            statusBar.setBackgroundColor(color)

            tvTitle.text = item.title.orEmpty()
            // Status 2 is shown with a bold title
            tvTitle.setTypeface(baseTitleTypeface, if (item.status.toInt() == 2) Typeface.BOLD else Typeface.NORMAL)

            tvStatus.text = TicketingUi.customerStatusLabel(item)
            // mutate() gives this row its own drawable state, so setColor does not tint the badges
            // of other rows that share the same background drawable.
            val badge = tvStatus.background?.mutate() as? GradientDrawable
            badge?.setColor(color)
            tvStatus.background = badge

            val excerpt = item.excerpt?.trim().orEmpty()
            tvExcerpt.text = excerpt
            // An empty or whitespace-only excerpt hides the view so it takes no space.
            tvExcerpt.visibility = if (excerpt.isEmpty()) View.GONE else View.VISIBLE

            // The meta line joins up to three parts and skips the empty ones: the formatted
            // last-activity time, the recipient group title, and a fixed label when initiatorKind
            // is 1. A time and a group give "time  ·  group", and no parts give empty text.
            val parts = ArrayList<String>()
            TicketingUi.formatDateTime(item.lastActivityAt).takeIf { it.isNotEmpty() }?.let { parts.add(it) }
            item.recipientAccessGroupTitle?.takeIf { it.isNotBlank() }?.let { parts.add(it) }
            if (item.initiatorKind.toInt() == 1) parts.add("از پشتیبانی")
            tvMeta.text = parts.joinToString("  ·  ")

            // The listener is replaced on every bind, so a recycled row reports the item it
            // currently shows.
            itemView.setOnClickListener { onClick(item) }
        }
    }

    companion object {
        private val DIFF = object : DiffUtil.ItemCallback<AppTicketListItem>() {
            // Rows match by id. A matched row is rebound only when equals reports different
            // content.
            override fun areItemsTheSame(a: AppTicketListItem, b: AppTicketListItem) = a.id == b.id
            override fun areContentsTheSame(a: AppTicketListItem, b: AppTicketListItem) = a == b
        }
    }
}
