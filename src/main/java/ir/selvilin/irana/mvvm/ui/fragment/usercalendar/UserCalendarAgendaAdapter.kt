/*
 * Shows calendar events as agenda rows in a ListAdapter that diffs each submitted list with DIFF.
 * Each row shows the event title, a time line that is hidden when the formatted text is blank, and
 * a color bar taken from the event's color string, with accentColor as the fallback. Tapping a row
 * passes its event to onClick. accentColor is a var read during bind, so a new value only shows on
 * rows bound after the change.
 */
package ir.selvilin.irana.mvvm.ui.fragment.usercalendar

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import ir.selvilin.irana.R
import ir.selvilin.irana.mvvm.data.models.db.usercalendar.UserCalendarEventEntity
import ir.selvilin.irana.mvvm.data.repository.usercalendar.UserCalendarDateHelper

class UserCalendarAgendaAdapter(
    var accentColor: Int,
    private val onClick: (UserCalendarEventEntity) -> Unit
) : ListAdapter<UserCalendarEventEntity, UserCalendarAgendaAdapter.VH>(DIFF) {

    companion object {
        private val DIFF = object : DiffUtil.ItemCallback<UserCalendarEventEntity>() {
            // Rows count as the same item only when both localId and clientKey match, so changing
            // either makes DiffUtil treat the row as a removal plus an insertion.
            override fun areItemsTheSame(
                oldItem: UserCalendarEventEntity,
                newItem: UserCalendarEventEntity
            ) = oldItem.localId == newItem.localId && oldItem.clientKey == newItem.clientKey

            // Uses equals on the entity, so a change to any compared field rebinds the row.
            override fun areContentsTheSame(
                oldItem: UserCalendarEventEntity,
                newItem: UserCalendarEventEntity
            ) = oldItem == newItem
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_user_calendar_agenda, parent, false)
        return VH(view)
    }

    override fun onBindViewHolder(holder: VH, position: Int) {
        holder.bind(getItem(position))
    }

    inner class VH(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val title: TextView = itemView.findViewById(R.id.tvEventTitle)
        private val time: TextView = itemView.findViewById(R.id.tvEventTime)
        private val bar: View = itemView.findViewById(R.id.colorBar)

        fun bind(item: UserCalendarEventEntity) {
            title.text = item.title
            val timeText = UserCalendarDateHelper.formatAgendaTime(item.startAtMillis, item.endAtMillis, item.allDay)
            if (timeText.isBlank()) {
                time.visibility = View.GONE
            } else {
                // Visibility is restored here because a recycled holder may still be GONE from an
                // earlier item.
                time.visibility = View.VISIBLE
                time.text = timeText
            }
            // Color.parseColor throws on strings it cannot parse, so the catch falls back to
            // accentColor, the same as for a null or blank color.
            try {
                if (!item.color.isNullOrBlank()) {
                    bar.setBackgroundColor(Color.parseColor(item.color))
                } else {
                    bar.setBackgroundColor(accentColor)
                }
            } catch (_: Exception) {
                bar.setBackgroundColor(accentColor)
            }
            itemView.setOnClickListener { onClick(item) }
        }
    }
}
