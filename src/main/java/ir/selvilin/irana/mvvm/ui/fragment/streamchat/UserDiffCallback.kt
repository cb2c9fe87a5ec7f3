package ir.selvilin.irana.mvvm.ui.fragment.streamchat

import androidx.recyclerview.widget.DiffUtil

import ir.selvilin.irana.mvvm.data.models.local.masterchat.MembersSearch

/**
 * The DiffCallback for the RecyclerView.
 * DiffUtil calculates the difference between two lists and dispatches
 * detailed update operations to the RecyclerView, resulting in fewer,
 * more efficient rebinds.
 */
class UserDiffCallback : DiffUtil.ItemCallback<MembersSearch>() {
    // Check if items represent the same member (by their app user ID).
    override fun areItemsTheSame(oldItem: MembersSearch, newItem: MembersSearch): Boolean {
        // Rows with the same appUserId count as the same member, even if their details changed.
        return oldItem.appUserId == newItem.appUserId
    }

    // Check if the data content of the two items is the same.
    override fun areContentsTheSame(oldItem: MembersSearch, newItem: MembersSearch): Boolean {
        // Any difference seen by equals rebinds the row.
        return oldItem == newItem
    }
}
