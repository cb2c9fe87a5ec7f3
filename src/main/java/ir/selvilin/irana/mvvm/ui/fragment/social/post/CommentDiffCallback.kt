package ir.selvilin.irana.mvvm.ui.fragment.social.post

import androidx.recyclerview.widget.DiffUtil
import ir.selvilin.irana.v2.data.model.db.comment.Comment

/** Social post comments: same row when the server ids match. */
class CommentDiffCallback : DiffUtil.ItemCallback<Comment>() {
    override fun areItemsTheSame(oldItem: Comment, newItem: Comment): Boolean = oldItem.id == newItem.id
    override fun areContentsTheSame(oldItem: Comment, newItem: Comment): Boolean = oldItem == newItem
}
