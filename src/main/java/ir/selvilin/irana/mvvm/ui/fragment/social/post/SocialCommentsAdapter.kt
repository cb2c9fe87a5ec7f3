/*
 * Shows comments in a RecyclerView. ListAdapter diffs each submitted list with
 * CommentDiffCallback, each row is inflated from ItemCommentBinding, and the holder binds the
 * Comment through data binding, loads the avatar with Glide, and passes reply taps to the
 * onReplyClick callback that the caller supplies.
 */
package ir.selvilin.irana.mvvm.ui.fragment.social.post

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide

import ir.selvilin.irana.R
import ir.selvilin.irana.controller.api.ApiService
import ir.selvilin.irana.databinding.ItemCommentBinding
import ir.selvilin.irana.v2.data.model.db.comment.Comment

class SocialCommentsAdapter(
    private val onReplyClick: (Comment) -> Unit
) : ListAdapter<Comment, SocialCommentsAdapter.CommentViewHolder>(CommentDiffCallback()) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CommentViewHolder {
        val binding = ItemCommentBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return CommentViewHolder(binding)
    }

    override fun onBindViewHolder(holder: CommentViewHolder, position: Int) {
        holder.bind(getItem(position))
    }

    /**
     * It is an inner class so that bind can reach the adapter's onReplyClick.
     */
    inner class CommentViewHolder(private val binding: ItemCommentBinding) : RecyclerView.ViewHolder(binding.root) {
        fun bind(comment: Comment) {
            binding.comment = comment
            if (!comment.picture.isNullOrEmpty()) {
                // The picture value is appended to the app files base URL as a relative path, and
                // the person icon shows while it loads.
                val fullUrl = ApiService.getAppFiles() + comment.picture
                Glide.with(itemView.context)
                    .load(fullUrl)
                    .placeholder(R.drawable.ic_person)
                    .into(binding.imageUser)
            } else {
                binding.imageUser.setImageResource(R.drawable.ic_person)
            }
            binding.btnReply.setOnClickListener {
                onReplyClick(comment)
            }
            // The reply button, the replies link and the divider are hidden on every row, so the
            // reply listener set above cannot be reached while they stay GONE.
            binding.btnReply.visibility = View.GONE
            binding.btnViewAllReplies.visibility = View.GONE
            binding.lineHorizontal.visibility = View.GONE
            // Forces the binding update now instead of on the next frame, so a recycled row does
            // not briefly show the previous comment.
            binding.executePendingBindings()
        }
    }
}
