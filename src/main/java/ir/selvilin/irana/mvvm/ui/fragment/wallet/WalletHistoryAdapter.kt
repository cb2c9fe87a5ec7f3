/*
 * Shows WalletHistory rows in a RecyclerView through an AsyncListDiffer. The fragment submits
 * lists to differ, differ computes the changes off the main thread and dispatches them to this
 * adapter, and binding reads differ.currentList.
 */
package ir.selvilin.irana.mvvm.ui.fragment.wallet

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.AsyncListDiffer
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import ir.selvilin.irana.R
import ir.selvilin.irana.mvvm.data.models.local.wallet.WalletHistory

/**
 * Rows of the wallet history: title, amount, date and time of each transaction, as the server sent
 * them.
 */
class WalletHistoryAdapter : RecyclerView.Adapter<WalletHistoryAdapter.HistoryHolder>() {

    private val diffCallback = object : DiffUtil.ItemCallback<WalletHistory>() {
        // Rows count as the same item when their ids match. A changed entry with the same id is
        // rebound in place when equals differs, instead of being removed and inserted.
        override fun areItemsTheSame(oldItem: WalletHistory, newItem: WalletHistory): Boolean = oldItem.id == newItem.id
        override fun areContentsTheSame(oldItem: WalletHistory, newItem: WalletHistory): Boolean = oldItem == newItem
    }

    /** The stored transactions; submitted by WalletFragment from Room. */
    val differ = AsyncListDiffer(this, diffCallback)

    /**
     * The count comes from currentList, which changes only once a submitted diff is applied, so it
     * stays consistent with the positions passed to onBindViewHolder.
     */
    override fun getItemCount(): Int = differ.currentList.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HistoryHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_wallet_history, parent, false)
        return HistoryHolder(view)
    }

    override fun onBindViewHolder(holder: HistoryHolder, position: Int) {
        holder.bind(differ.currentList[position])
    }

    inner class HistoryHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * The views are looked up once per holder and reused on every bind.
         */
        private val tvTitle = itemView.findViewById<TextView>(R.id.tv_wallet_title)
        private val tvAmount = itemView.findViewById<TextView>(R.id.tv_wallet_amount)
        private val tvDate = itemView.findViewById<TextView>(R.id.tv_wallet_date)
        private val tvTime = itemView.findViewById<TextView>(R.id.tv_wallet_time)

        fun bind(history: WalletHistory) {
            // The values are shown exactly as stored, with no formatting or conversion.
            tvTitle.text = history.title
            tvAmount.text = history.amount
            tvDate.text = history.date
            tvTime.text = history.time
        }
    }
}
