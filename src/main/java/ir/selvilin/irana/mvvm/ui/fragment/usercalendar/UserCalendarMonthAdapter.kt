/*
 * Renders a month grid in which each cell is a day timestamp or null for an empty slot. submit
 * replaces the cells, the selected day, the two marker sets and the calendar mode together, then
 * redraws every cell. bind shows the day number as a Jalali day or as a Gregorian day in Tehran
 * time. It circles the selected day in accentColor and adds a dot when the cell's dayKey appears
 * in eventDays or occasionDays. Tapping a non-null cell sends that cell's millis to onDayClick.
 */
package ir.selvilin.irana.mvvm.ui.fragment.usercalendar

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import ir.selvilin.irana.R
import ir.selvilin.irana.mvvm.data.repository.usercalendar.UserCalendarDateHelper
import java.util.Calendar

class UserCalendarMonthAdapter(
    var accentColor: Int,
    private val onDayClick: (Long) -> Unit
) : RecyclerView.Adapter<UserCalendarMonthAdapter.DayVH>() {

    /**
     * Null entries are blank padding cells that have no number, dot or click action.
     */
    private var cells: List<Long?> = emptyList()
    private var selectedDay: Long = 0L
    private var eventDays: Set<String> = emptySet()
    private var occasionDays: Set<String> = emptySet()
    private var useJalali: Boolean = true

    fun submit(
        cells: List<Long?>,
        selectedDay: Long,
        eventDays: Set<String>,
        occasionDays: Set<String>,
        useJalali: Boolean
    ) {
        this.cells = cells
        // The selection is normalized to the start of its day so it matches the normalized cell
        // value in bind; for example, a selection at 14:30 still highlights that day's cell.
        this.selectedDay = UserCalendarDateHelper.startOfDayMillis(selectedDay)
        this.eventDays = eventDays
        this.occasionDays = occasionDays
        this.useJalali = useJalali
        // Redraws every cell, because any of the five inputs may have changed.
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DayVH {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_user_calendar_day, parent, false)
        return DayVH(view)
    }

    override fun getItemCount(): Int = cells.size

    override fun onBindViewHolder(holder: DayVH, position: Int) {
        holder.bind(cells[position])
    }

    inner class DayVH(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val tv: TextView = itemView.findViewById(R.id.tvDayNumber)
        private val dot: View = itemView.findViewById(R.id.dotEvent)

        fun bind(dayMillis: Long?) {
            // A recycled holder may carry text, a highlight, a dot or a listener from a real day,
            // so a null cell clears all four before returning.
            if (dayMillis == null) {
                tv.text = ""
                tv.background = null
                dot.visibility = View.GONE
                itemView.setOnClickListener(null)
                return
            }
            val normalized = UserCalendarDateHelper.startOfDayMillis(dayMillis)
            val dayNumber = if (useJalali) {
                UserCalendarDateHelper.jalaliDayNumber(dayMillis)
            } else {
                // In Gregorian mode the day of month is read in the Tehran time zone.
                Calendar.getInstance(UserCalendarDateHelper.TEHRAN).apply { timeInMillis = dayMillis }
                    .get(Calendar.DAY_OF_MONTH)
            }
            tv.text = dayNumber.toString()
            // The key must be built by the same dayKey function as the entries in eventDays and
            // occasionDays, or no dot will match.
            val key = UserCalendarDateHelper.dayKey(dayMillis)
            if (normalized == selectedDay) {
                val bg = GradientDrawable().apply {
                    shape = GradientDrawable.OVAL
                    setColor(accentColor)
                }
                tv.background = bg
                tv.setTextColor(Color.WHITE)
            } else {
                tv.background = null
                tv.setTextColor(ContextCompat.getColor(itemView.context, R.color.grey_900))
            }
            val hasPersonal = eventDays.contains(key)
            val hasOccasion = occasionDays.contains(key)
            // A personal event takes priority: the dot uses accentColor whenever one exists, and
            // grey_400 only when the day has occasions alone.
            if (hasPersonal || hasOccasion) {
                dot.visibility = View.VISIBLE
                val dotDrawable = GradientDrawable().apply {
                    shape = GradientDrawable.OVAL
                    setColor(
                        if (hasPersonal) accentColor
                        else ContextCompat.getColor(itemView.context, R.color.grey_400)
                    )
                }
                dot.background = dotDrawable
            } else {
                dot.visibility = View.GONE
            }
            // Passes the raw dayMillis, not the normalized value.
            itemView.setOnClickListener { onDayClick(dayMillis) }
        }
    }
}
