/*
 * Binds comment rows from an AsyncListDiffer and picks one of two layouts by each comment's own
 * flag. The single view holder looks up the same view ids in both layouts. Callers submit new
 * lists through differ, which matches items by id and compares contents with equals.
 */
package ir.selvilin.irana.mvvm.ui.fragment.comment

import android.graphics.drawable.Drawable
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
import ir.selvilin.irana.mvvm.appUtils.getFullUrl
import ir.selvilin.irana.mvvm.data.models.local.commnet.Comments

/**
 * Tile / file comments: the user's own comments (own == true) on one side, the others' on the
 * other; an answer (reply) shows under its comment. A tap on a row hides the keyboard, a tap on a
 * loaded avatar hands its picture to onImageClick.
 */
class CommentAdapter(
    private val hideKeyboard: () -> Unit,
    private val onImageClick: (Drawable) -> Unit
) : RecyclerView.Adapter<CommentAdapter.CommentViewHolder>() {

    /**
     * Matching by id lets a changed comment with the same id update in place rather than be
     * removed and inserted; content equality relies on Comments' equals.
     */
    private val diffCallback = object : DiffUtil.ItemCallback<Comments>() {
        override fun areItemsTheSame(oldItem: Comments, newItem: Comments): Boolean = oldItem.id == newItem.id
        override fun areContentsTheSame(oldItem: Comments, newItem: Comments): Boolean = oldItem == newItem
    }

    val differ = AsyncListDiffer(this, diffCallback)

    /**
     * An own value of null or false both pick the receive layout.
     */
    override fun getItemViewType(position: Int): Int =
        if (differ.currentList[position].own == true) TYPE_SEND else TYPE_RECEIVE

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CommentViewHolder {
        val layout = if (viewType == TYPE_SEND) R.layout.row_comment_send else R.layout.row_comment_recive
        return CommentViewHolder(LayoutInflater.from(parent.context).inflate(layout, parent, false))
    }

    override fun getItemCount(): Int = differ.currentList.size

    override fun onBindViewHolder(holder: CommentViewHolder, position: Int) {
        holder.bind(differ.currentList[position])
    }

    inner class CommentViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val name: TextView = view.findViewById(R.id.tvCommentName)
        private val text: TextView = view.findViewById(R.id.tvCommentText)
        private val date: TextView = view.findViewById(R.id.tvCommentDate)
        private val reply: TextView = view.findViewById(R.id.tvCommentReply)
        private val avatar: ImageView = view.findViewById(R.id.ivCommentAvatar)

        fun bind(item: Comments) {
            name.text = item.name
            text.text = item.comment
            date.text = item.date
            // The literal text "null" is handled like a blank reply and hides the reply view.
            if (item.reply.isNotBlank() && item.reply != "null") {
                reply.text = item.reply
                reply.visibility = View.VISIBLE
            } else {
                reply.visibility = View.GONE
            }
            if (item.pic.isNotBlank()) {
                // Glide shows ic_person until the picture loads. The returned target is kept so
                // the click can ask whether its request finished.
                val target = Glide.with(avatar).load(getFullUrl(item.pic)).placeholder(R.drawable.ic_person).into(avatar)
                avatar.setOnClickListener {
                    // Only a completed request hands the drawable on, so a tap while the
                    // placeholder still shows does nothing.
                    if (target.request?.isComplete == true) avatar.drawable?.let(onImageClick)
                }
            } else {
                avatar.setImageResource(R.drawable.ic_person)
                // Holders are reused, so a row without a picture must clear the listener a
                // previous row may have left on the avatar.
                avatar.setOnClickListener(null)
            }
            // Set on every bind, so any tap on the row body closes the keyboard.
            itemView.setOnClickListener { hideKeyboard() }
        }
    }

    companion object {
        private const val TYPE_SEND = 1
        private const val TYPE_RECEIVE = 2
    }
}
