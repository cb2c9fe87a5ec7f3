/*
 * Shows member search results in a RecyclerView, diffing list updates with UserDiffCallback so
 * rows are matched by app user id and rebound only when their contents differ. Each row shows the
 * member's full name and an avatar loaded through Glide, and a tap hands that member to the click
 * listener supplied at construction.
 */
package ir.selvilin.irana.mvvm.ui.fragment.streamchat

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide

import ir.selvilin.irana.R
import ir.selvilin.irana.controller.api.ApiService
import ir.selvilin.irana.databinding.ItemMemberSearchRowBinding
import ir.selvilin.irana.mvvm.data.models.local.masterchat.MembersSearch

class UserSearchAdapter(
    private val clickListener: OnUserClickListener
) : ListAdapter<MembersSearch, UserSearchAdapter.UserViewHolder>(UserDiffCallback()) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): UserViewHolder {
        return UserViewHolder.from(parent)
    }

    override fun onBindViewHolder(holder: UserViewHolder, position: Int) {
        val item = getItem(position)
        holder.bind(item, clickListener)
    }

    class UserViewHolder(private val binding: ItemMemberSearchRowBinding) :
        RecyclerView.ViewHolder(binding.root) {

        fun bind(user: MembersSearch, clickListener: OnUserClickListener) {
            binding.tvOnlineMemberName.text = "${user.firstName} ${user.lastName}"
            // Set avatar
            val rawProfileUrl = user.pic.trim()
            if (rawProfileUrl.isNotEmpty()) {
                // Absolute http or https URLs pass through unchanged; any other value is treated
                // as a path under the base from ApiService.getAppFiles(), so "/img/a.jpg" becomes
                // that base plus "img/a.jpg".
                val profileUrl = when {
                    rawProfileUrl.startsWith("http://", ignoreCase = true) ||
                            rawProfileUrl.startsWith("https://", ignoreCase = true) -> rawProfileUrl
                    else -> ApiService.getAppFiles() + rawProfileUrl.trimStart('/')
                }
                Glide.with(itemView.context)
                    .load(profileUrl)
                    .placeholder(R.drawable.ic_avatar_filled_grey)
                    .error(R.drawable.ic_avatar_filled_grey)
                    .into(binding.imvMessageAvatar)
            } else {
                // Clearing the Glide request matters because rows are recycled: without it, a
                // pending load for a previously bound member could still land in this row.
                Glide.with(itemView.context).clear(binding.imvMessageAvatar)
                binding.imvMessageAvatar.setImageResource(R.drawable.ic_avatar_filled_grey)
            }

            // The listener is set again on each bind, so a recycled row reports the member it
            // currently shows.
            itemView.setOnClickListener {
                clickListener.onUserClicked(user)
            }
        }

        companion object {
            fun from(parent: ViewGroup): UserViewHolder {
                val layoutInflater = LayoutInflater.from(parent.context)
                // attachToRoot is false because the RecyclerView attaches the row itself.
                val binding = ItemMemberSearchRowBinding.inflate(layoutInflater, parent, false)
                return UserViewHolder(binding)
            }
        }
    }
}
