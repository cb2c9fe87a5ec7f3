/*
 * Lists invoices from an AsyncListDiffer list and turns each into a row whose label, date, amount
 * and paid state come straight from the Factors fields. The click listener is rebound on each
 * bind, so the callback receives the invoice the row now shows.
 */
package ir.selvilin.irana.mvvm.ui.fragment.shop.factors

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.AsyncListDiffer
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import ir.selvilin.irana.R
import ir.selvilin.irana.mvvm.data.models.local.shop.Factors

/**
 * Rows of the user's invoice list: serial, date, amount and payment state. A tap hands the
 * invoice to [onFactorClick].
 */
class ShoppingFactorsAdapter(
    private val onFactorClick: (Factors) -> Unit
) : RecyclerView.Adapter<ShoppingFactorsAdapter.FactorHolder>() {

    /**
     * Rows are keyed by factorSerial, so a changed payment state for the same serial rebinds the
     * row instead of moving it.
     */
    private val diffCallback = object : DiffUtil.ItemCallback<Factors>() {
        override fun areItemsTheSame(oldItem: Factors, newItem: Factors): Boolean =
            oldItem.factorSerial == newItem.factorSerial
        override fun areContentsTheSame(oldItem: Factors, newItem: Factors): Boolean = oldItem == newItem
    }

    /** The invoices; submitted by ShoppingFactorsFragment. */
    val differ = AsyncListDiffer(this, diffCallback)

    override fun getItemCount(): Int = differ.currentList.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FactorHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.row_factor_list, parent, false)
        return FactorHolder(view)
    }

    override fun onBindViewHolder(holder: FactorHolder, position: Int) {
        holder.bind(differ.currentList[position])
    }

    inner class FactorHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val tvSerial = itemView.findViewById<TextView>(R.id.txt_factorCode)
        private val tvDate = itemView.findViewById<TextView>(R.id.txt_factorDate)
        private val tvFee = itemView.findViewById<TextView>(R.id.txt_price)
        private val tvState = itemView.findViewById<TextView>(R.id.tv_factor_transaction_state)

        fun bind(factor: Factors) {
            // The description is appended after a dash only when it is present and not blank. For
            // example, serial 1024 with description "Tile" gives the serial label followed by —
            // Tile; without a description the label ends at the serial.
            tvSerial.text = "فاکتور ${factor.factorSerial}" +
                (factor.firstItemDescription?.takeIf { it.isNotBlank() }?.let { " — $it" } ?: "")
            tvDate.text = factor.factorDate
            // The fee is shown as given, with no digit grouping and no rial-to-toman division.
            tvFee.text = "${factor.factorFee} تومان"
            // The payment state comes from the server; only it marks an invoice as paid.
            tvState.text = if (factor.factorPaymentState) "پرداخت شده" else "پرداخت نشده"
            // The text color follows the same flag: one fixed color for paid and another for
            // unpaid.
            tvState.setTextColor(if (factor.factorPaymentState) Color.parseColor("#2E7D32") else Color.parseColor("#C62828"))
            itemView.setOnClickListener { onFactorClick(factor) }
        }
    }
}
