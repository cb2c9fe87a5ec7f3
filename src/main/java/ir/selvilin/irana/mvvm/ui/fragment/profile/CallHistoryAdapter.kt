/*
 * Shows call history entries through an AsyncListDiffer that callers fill by submitting lists.
 * Each bind sets the name, a combined date and time, a status text and a picture URL resolved
 * against the app file host. Each bind also attaches a tap listener tied to that row's entry.
 */
package ir.selvilin.irana.mvvm.ui.fragment.profile

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.AsyncListDiffer
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import ir.selvilin.irana.R
import ir.selvilin.irana.controller.api.ApiService
import ir.selvilin.irana.mvvm.data.models.db.webrtc.CallHistory

/**
 * Rows of the call history: the other side's picture and name, the call's date and time and its
 * status. Tapping a row calls [onCallClick] with its entry.
 */
class CallHistoryAdapter(
    private val onCallClick: (CallHistory) -> Unit
) : RecyclerView.Adapter<CallHistoryAdapter.CallHistoryViewHolder>() {

    private val diffCallback = object : DiffUtil.ItemCallback<CallHistory>() {
        // Rows are the same call when their ids match. Contents are compared with equals, so any
        // changed field causes a rebind.
        override fun areItemsTheSame(oldItem: CallHistory, newItem: CallHistory) = oldItem.id == newItem.id
        override fun areContentsTheSame(oldItem: CallHistory, newItem: CallHistory) = oldItem == newItem
    }

    /**
     * Callers submit lists here; the item count and each bind read differ.currentList.
     */
    val differ = AsyncListDiffer(this, diffCallback)

    class CallHistoryViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val pic: ImageView = view.findViewById(R.id.iv_call_history_pic)
        val name: TextView = view.findViewById(R.id.tv_call_history_name)
        val date: TextView = view.findViewById(R.id.tv_call_history_date)
        val status: TextView = view.findViewById(R.id.tv_call_history_status)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CallHistoryViewHolder =
        CallHistoryViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_call_history, parent, false))

    override fun onBindViewHolder(holder: CallHistoryViewHolder, position: Int) {
        val call = differ.currentList[position]
        holder.name.text = call.fullName
        // trim drops the separating space when date or time is empty. For example, an empty time
        // gives just the date.
        holder.date.text = "${call.date} ${call.time}".trim()
        holder.status.setText(
            when (call.status) {
                2 -> R.string.call_history_outgoing
                0 -> R.string.call_history_missed
                else -> R.string.call_history_incoming
            }
        )
        if (call.pic.isNotBlank()) {
            // A picture starting with "http" (any case) is used as it is. Otherwise leading
            // slashes are stripped and the path is appended to ApiService.getAppFiles(), so
            // "/u/p.jpg" becomes getAppFiles() + "u/p.jpg".
            val url = if (call.pic.startsWith("http", ignoreCase = true)) call.pic
            else ApiService.getAppFiles() + call.pic.trimStart('/')
            Glide.with(holder.pic).load(url).placeholder(R.drawable.ic_avatar_filled_grey)
                .error(R.drawable.ic_avatar_filled_grey).circleCrop().into(holder.pic)
        } else {
            // The grey avatar is set explicitly, since a recycled holder may still show an earlier
            // row's picture.
            holder.pic.setImageResource(R.drawable.ic_avatar_filled_grey)
        }
        // The listener is set again on every bind, so it always captures the entry now shown in
        // the row.
        holder.itemView.setOnClickListener { onCallClick(call) }
    }

    override fun getItemCount(): Int = differ.currentList.size
}
