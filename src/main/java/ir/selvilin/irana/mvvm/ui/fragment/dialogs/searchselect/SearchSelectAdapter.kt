/*
 * Shows a list of ItemValue rows, each bound to its text, and reports a tapped row through the
 * callback. Callers replace the list by submitting to differ, which diffs it off the main thread
 * and drives getItemCount and binding from its currentList.
 */
package ir.selvilin.irana.mvvm.ui.fragment.dialogs.searchselect

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.AsyncListDiffer
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import ir.selvilin.irana.R
import ir.selvilin.irana.mvvm.data.models.local.formmaker.ItemValue

/**
 * Rows of a search-select sheet; a tap hands the row's [ItemValue] to [onItemSelect].
 */
class SearchSelectAdapter(
    private val onItemSelect: (ItemValue) -> Unit
) : RecyclerView.Adapter<SearchSelectAdapter.SearchSelectHolder>() {

    private val diffCallback = object : DiffUtil.ItemCallback<ItemValue>() {
        // Identity needs id, value and text all equal, so a row whose text changes counts as a
        // removal plus an insertion rather than an in-place update.
        override fun areItemsTheSame(oldItem: ItemValue, newItem: ItemValue): Boolean =
            oldItem.id == newItem.id && oldItem.value == newItem.value && oldItem.text == newItem.text

        override fun areContentsTheSame(oldItem: ItemValue, newItem: ItemValue): Boolean =
            oldItem == newItem
    }

    val differ = AsyncListDiffer(this, diffCallback)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SearchSelectHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.row_search_select_list, parent, false)
        return SearchSelectHolder(view)
    }

    override fun getItemCount(): Int = differ.currentList.size

    override fun onBindViewHolder(holder: SearchSelectHolder, position: Int) {
        val item = differ.currentList[position]
        holder.text.text = item.text
        // The listener captures the item bound here, so a tap reports the row as it was at bind
        // time.
        holder.itemView.setOnClickListener { onItemSelect(item) }
    }

    class SearchSelectHolder(view: View) : RecyclerView.ViewHolder(view) {
        val text: TextView = view.findViewById(R.id.tv_search_select_res)
    }
}
