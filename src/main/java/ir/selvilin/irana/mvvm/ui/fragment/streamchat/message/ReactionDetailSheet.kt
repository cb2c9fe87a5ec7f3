/*
 * Shows a bottom sheet listing each emoji reaction on a message, with its count and the users who
 * reacted. The caller builds it through newInstance, which stores the raw reaction JSON and the
 * current user id in fields. onViewCreated runs these through ReactionParser.parse and binds the
 * resulting groups to an inline RecyclerView adapter, one row per emoji. If parsing yields no
 * groups, the sheet closes itself before any adapter is set.
 */
package ir.selvilin.irana.mvvm.ui.fragment.streamchat.message

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.bottomsheet.BottomSheetDialogFragment

import ir.selvilin.irana.R

class ReactionDetailSheet : BottomSheetDialogFragment() {

    /**
     * Raw serialized reactions and the viewer's id, assigned only by newInstance; both may be
     * null, which parse turns into an empty result.
     */
    private var reactions: String? = null
    private var currentUserId: Int? = null
    private var chatId: Int = 0

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = inflater.inflate(R.layout.bottom_sheet_reaction_detail, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val rv = view.findViewById<RecyclerView>(R.id.reactionDetailRecyclerView)
        rv.layoutManager = LinearLayoutManager(requireContext())

        val result = ReactionParser.parse(reactions, currentUserId)
        // Null, blank, non-array and unparseable input all give no groups from parse, so each of
        // them closes the sheet here.
        if (result.groups.isEmpty()) {
            dismiss()
            return
        }

        // Rows follow the order parse returns, most-reacted emoji first; the adapter reads the
        // captured result, which never changes after creation.
        rv.adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
                val v = LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_reaction_detail, parent, false)
                return object : RecyclerView.ViewHolder(v) {}
            }

            override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
                val group = result.groups[position]
                val emojiTv = holder.itemView.findViewById<TextView>(R.id.reactionDetailEmoji)
                val namesTv = holder.itemView.findViewById<TextView>(R.id.reactionDetailNames)
                val countTv = holder.itemView.findViewById<TextView>(R.id.reactionDetailCount)
                val avatarView = holder.itemView.findViewById<View>(R.id.reactionDetailAvatar)

                emojiTv.text = group.emoji
                EmojiPaint.applyFullColor(emojiTv)
                countTv.text = group.count.toString()

                avatarView.visibility = View.GONE

                // Each user id goes on its own line after a fixed prefix, with no trailing
                // newline; for example, ids [4, 9] give two lines.
                val names = buildString {
                    group.userIds.forEachIndexed { i, id ->
                        if (i > 0) append("\n")
                        append("کاربر $id")
                    }
                }
                namesTv.text = names

                holder.itemView.setBackgroundResource(
                    if (group.currentUserReacted) R.drawable.reaction_highlight
                    else android.R.color.transparent
                )
            }

            override fun getItemCount() = result.groups.size
        }
    }

    companion object {
        const val TAG = "ReactionDetailSheet"

        fun newInstance(reactions: String?, currentUserId: Int?, chatId: Int) =
            ReactionDetailSheet().apply {
                this.reactions = reactions
                this.currentUserId = currentUserId
                this.chatId = chatId
            }
    }
}
