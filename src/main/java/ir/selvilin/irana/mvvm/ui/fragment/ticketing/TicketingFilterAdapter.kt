/*
 * Shows the fixed chips from TicketingUi.filterChips, styles the chip whose id matches selectedId
 * as selected, and passes taps to onSelect. A tap alone does not move the highlight; the caller
 * must call setSelected.
 */
package ir.selvilin.irana.mvvm.ui.fragment.ticketing

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import ir.selvilin.irana.R

class TicketingFilterAdapter(
    private val onSelect: (String) -> Unit,
) : RecyclerView.Adapter<TicketingFilterAdapter.VH>() {

    private val items = TicketingUi.filterChips
    /**
     * Starts as "all". If no chip has that id, none is highlighted.
     */
    private var selectedId: String = "all"

    fun setSelected(id: String) {
        // Selecting the same id does nothing. Otherwise every row is rebound, because both the old
        // and the new chip change style.
        if (selectedId == id) return
        selectedId = id
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
        val v = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_ticketing_filter_chip, parent, false)
        return VH(v)
    }

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: VH, position: Int) {
        val chip = items[position]
        holder.tvChip.text = chip.label
        TicketingUi.applyFilterChipStyle(holder.tvChip, chip.id, chip.id == selectedId)
        holder.itemView.setOnClickListener { onSelect(chip.id) }
    }

    class VH(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvChip: TextView = itemView.findViewById(R.id.tvChip)
    }
}
