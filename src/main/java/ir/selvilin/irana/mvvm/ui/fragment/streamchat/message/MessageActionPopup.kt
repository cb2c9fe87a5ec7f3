/*
 * Shows a centred dialog of actions for one chat message: a quick-reaction row, an expandable grid
 * of more emojis, an optional reactions summary strip, and copy, forward, reply, pin, edit and
 * delete rows. newInstance puts the message, viewer id and listener into fields, and onCreateView
 * reads them to wire each control. Every control calls the listener and then dismisses the dialog.
 * Colours come from the sent-bubble colour, and isColorDark chooses light or dark label and
 * divider variants from it. onResume sizes the window once the dialog exists.
 */
package ir.selvilin.irana.mvvm.ui.fragment.streamchat.message

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import ir.selvilin.irana.R
import ir.selvilin.irana.mvvm.other.enums.MessageType

class MessageActionPopup : DialogFragment() {


    /**
     * Set only by newInstance; when null, onCreateView returns the styled view with no reaction,
     * summary or action handlers attached.
     */
    private var message: ChatMessageItem? = null
    /**
     * Passed to ReactionParser.parse when building the summary strip; it may be null.
     */
    private var currentUserId: Int? = null
    /**
     * Every handler calls this null-safely, so with no listener a tap only dismisses the popup.
     */
    private var listener: ActionClickListener? = null

    interface ActionClickListener {
        fun onCopy(message: ChatMessageItem)
        fun onForward(message: ChatMessageItem)
        fun onReply(message: ChatMessageItem)
        fun onPin(message: ChatMessageItem)
        fun onEdit(message: ChatMessageItem)
        fun onDelete(message: ChatMessageItem)
        fun onReactionClick(message: ChatMessageItem, emoji: String)

        /**
         * User tapped the reactions-summary strip under the existing quick-
         * reaction row.
         */
        fun onReactionsDetail(message: ChatMessageItem)
    }

    companion object {
        const val TAG = "MessageActionPopup"

        /**
         * Creates the popup with its message, viewer id and listener already assigned, ready for
         * the caller to show.
         */
        fun newInstance(
            message: ChatMessageItem,
            currentUserId: Int?,
            listener: ActionClickListener
        ): MessageActionPopup {
            return MessageActionPopup().apply {
                this.message = message
                this.currentUserId = currentUserId
                this.listener = listener
            }
        }
    }

    /**
     * Both are filled in onCreateView from the chat theme: bgColor paints the rounded background
     * and drives the dark/light choice, and fgColor becomes the label colour when that background
     * is dark.
     */
    private var bgColor = 0
    private var fgColor = 0


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, R.style.CenteredDialogTheme)
    }

    /**
     * Width is 75% of the screen, capped at 320dp: a 1080px screen at density 3 gives 810 against
     * a cap of 960, so 810; a 1440px screen at density 2 gives 1080 against 640, so 640. Height
     * wraps content.
     */
    override fun onResume() {
        super.onResume()
        val maxWidth = (320 * resources.displayMetrics.density).toInt()
        val width = (resources.displayMetrics.widthPixels * 0.75).toInt().coerceAtMost(maxWidth)
        dialog?.window?.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.dialog_message_actions, container, false)
        val ctx = requireContext()

        // Static theme colour on the action popup — matches OUR outgoing
        // bubble colour.
        bgColor = ChatThemeColors.getSentBubbleColor(ctx)
        fgColor = ChatThemeColors.getOnAccentColor(ctx)
        // Chooses between the light and dark variants for the label colour and the divider colour
        // further down.
        val isDark = isColorDark(bgColor)

        // پس‌زمینه
        view.background = createRoundedBackground(bgColor, 24f)

        // Label-text colour matches the background: high-contrast on-accent
        // for coloured chrome, theme-aware ethos_on_surface for transparent
        // chrome (so labels stay readable on the menu's light surface).
        val labelTextColor = if (isDark) fgColor
        else ContextCompat.getColor(ctx, R.color.ethos_on_surface)
        // Label colors applied at runtime (can't be in XML for dynamic theming)
        colorActionLabels(view.findViewById(R.id.actionsMenu) as ViewGroup, labelTextColor)

        // Action icons keep their full emoji colour.
        listOf(
            R.id.icon_copy, R.id.icon_forward, R.id.icon_reply,
            R.id.icon_pin, R.id.icon_edit, R.id.icon_delete
        ).forEach { id ->
            view.findViewById<TextView>(id)?.let { EmojiPaint.applyFullColor(it) }
        }

        // Everything below needs the message, so without one the emojis and action rows are shown
        // but do nothing.
        val msg = message ?: return view

        // reaction emojis
        listOf(
            R.id.reaction_like to "👍",
            R.id.reaction_pray to "🙏",
            R.id.reaction_love to "❤️",
            R.id.reaction_wow to "😮",
            R.id.reaction_laugh to "😂",
            R.id.reaction_sad to "😢",
            R.id.reaction_angry to "😡",
            R.id.reaction_fire to "🔥",
            R.id.reaction_clap to "👏"
        ).forEach { (id, emoji) ->
            val tv = view.findViewById<TextView>(id)
            EmojiPaint.applyFullColor(tv)
            // Each quick-reaction tap sends its fixed emoji string and closes the popup.
            tv.setOnClickListener {
                listener?.onReactionClick(msg, emoji)
                dismiss()
            }
        }

        // Build expanded emoji panel — simple clickable text views
        val fullEmojis = listOf(
            "😂", "😮", "😢", "🎉",
            "🤔", "😎", "🤩", "😭",
            "🤯", "💯", "🥺", "😡",
            "🥳", "😴", "🤮", "🤤",
            "😆", "😍", "😘", "🤑",
            "🙌", "💋", "🙊", "💦",
            "🧝", "🥂", "🚀", "🌟",
            "⚡", "💖", "😇", "🤣",
            "😐", "🙄", "🥸"
        )

        val expandedPanel = view.findViewById<LinearLayout>(R.id.expandedEmojiPanel)
        val density = ctx.resources.displayMetrics.density
        val emojiSize = (32 * density).toInt() // 32dp

        // The 35 emojis split into rows of 7, giving 5 full rows; each cell has width 0 and weight
        // 1, so the 7 cells share the row width equally at 32dp tall.
        fullEmojis.chunked(7).forEach { row ->
            val rowLayout = LinearLayout(ctx)
            rowLayout.layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            rowLayout.orientation = LinearLayout.HORIZONTAL
            rowLayout.gravity = Gravity.CENTER

            row.forEach { emoji ->
                val tv = TextView(ctx)
                tv.layoutParams = LinearLayout.LayoutParams(
                    0, emojiSize, 1f
                )
                tv.gravity = Gravity.CENTER
                tv.textSize = 22f
                tv.text = emoji
                tv.setOnClickListener {
                    listener?.onReactionClick(msg, emoji)
                    dismiss()
                }
                EmojiPaint.applyFullColor(tv)
                rowLayout.addView(tv)
            }
            // Rows are appended to the panel each time onCreateView runs.
            expandedPanel.addView(rowLayout)
        }

        // toggle
        var isExpanded = false
        val divider1 = view.findViewById<View>(R.id.divider1)
        val btnToggle = view.findViewById<View>(R.id.btnToggleEmojis)
        // isExpanded starts false, so the first tap shows the panel and divider1 and turns the
        // toggle 180°; the next tap hides both and turns it back.
        btnToggle.setOnClickListener {
            isExpanded = !isExpanded
            expandedPanel.visibility = if (isExpanded) View.VISIBLE else View.GONE
            divider1.visibility = if (isExpanded) View.VISIBLE else View.GONE
            btnToggle.rotation = if (isExpanded) 180f else 0f
        }

        // Reactions summary strip — visible only when the message has at
        // least one reaction. Tapping opens the detail bottom sheet.
        val reactionsSummary = view.findViewById<View>(R.id.reactionsSummary)
        val reactionsSummaryDivider = view.findViewById<View>(R.id.divider3)
        val reactionsCountText = view.findViewById<TextView>(R.id.reactionsCountText)
        val rawReaction = msg.emojiReaction
        // The strip and divider3 are made visible only when emojiReaction is non-null and parsing
        // yields at least one group; otherwise they keep whatever visibility the layout gives
        // them.
        if (rawReaction != null) {
            val summary = ReactionParser.parse(rawReaction, currentUserId)
            if (summary.groups.isNotEmpty()) {
                // The count adds up every group, e.g. groups with counts 3 and 2 show 5.
                val totalCount = summary.groups.sumOf { it.count }
                reactionsSummary.visibility = View.VISIBLE
                reactionsSummaryDivider.visibility = View.VISIBLE
                reactionsCountText.text = "$totalCount واکنش"
                reactionsSummary.setOnClickListener {
                    listener?.onReactionsDetail(msg)
                    dismiss()
                }
            }
        }

        // اکشن‌ها
        view.findViewById<View>(R.id.action_copy).setOnClickListener {
            // Each action row passes the message to its matching listener method, then dismisses.
            listener?.onCopy(msg); dismiss()
        }
        view.findViewById<View>(R.id.action_forward).setOnClickListener {
            listener?.onForward(msg); dismiss()
        }
        view.findViewById<View>(R.id.action_reply).setOnClickListener {
            listener?.onReply(msg); dismiss()
        }
        view.findViewById<View>(R.id.action_pin).setOnClickListener {
            listener?.onPin(msg); dismiss()
        }
        view.findViewById<View>(R.id.action_edit).setOnClickListener {
            listener?.onEdit(msg); dismiss()
        }
        view.findViewById<View>(R.id.action_delete).setOnClickListener {
            listener?.onDelete(msg); dismiss()
        }

        // The label flips with isPinned, but both states go through the same onPin callback.
        view.findViewById<TextView>(R.id.text_pin).text =
            if (msg.isPinned) "حذف سنجاق" else "سنجاق"

        // ویرایش فقط برای متن کاربر
        val isTextMessage = msg.messageType == MessageType.TEXT.value
        // Edit appears only for the user's own messages whose messageType equals
        // MessageType.TEXT.value; every other message hides the row with GONE.
        view.findViewById<View>(R.id.action_edit).visibility =
            if (msg.isSentByUser && isTextMessage) View.VISIBLE else View.GONE

        // Recolor the three separators to match the active background.
        val dividerColor = if (isDark)
            // Dark backgrounds get translucent white (alpha 60) separators, light ones translucent
            // black (alpha 30); divider1 is recoloured too, even while the toggle keeps it hidden.
            Color.argb(60, 255, 255, 255) else Color.argb(30, 0, 0, 0)
        listOf(R.id.divider1, R.id.divider2, R.id.divider3).forEach { id ->
            view.findViewById<View>(id)?.setBackgroundColor(dividerColor)
        }

        return view
    }

    /**
     * Depth-first walk over everything under actionsMenu, painting every TextView except the six
     * icon glyphs, which keep their emoji colour.
     */
    private fun colorActionLabels(actionsMenu: ViewGroup, color: Int) {
        // Recursively find all text views in the menu and paint them,
        // skipping the action icon glyphs.
        val iconIds = setOf(
            R.id.icon_copy, R.id.icon_forward, R.id.icon_reply,
            R.id.icon_pin, R.id.icon_edit, R.id.icon_delete
        )
        fun walk(v: View) {
            when (v) {
                is TextView -> if (v.id !in iconIds) v.setTextColor(color)
                is ViewGroup -> for (i in 0 until v.childCount) walk(v.getChildAt(i))
            }
        }
        walk(actionsMenu)
    }

    /**
     * The radius is converted from dp to pixels, e.g. 24dp at density 2.5 gives 60px.
     */
    private fun createRoundedBackground(color: Int, radiusDp: Float): GradientDrawable {
        val density = resources.displayMetrics.density
        return GradientDrawable().apply {
            setColor(color)
            cornerRadius = radiusDp * density
        }
    }

    /**
     * Weighted luminance scaled to 0..1 and compared with 0.5, ignoring alpha: pure red gives
     * 0.299 and counts as dark, while pure green gives 0.587 and counts as light.
     */
    private fun isColorDark(color: Int): Boolean {
        val r = Color.red(color); val g = Color.green(color); val b = Color.blue(color)
        val luminance = (0.299 * r + 0.587 * g + 0.114 * b) / 255
        return luminance < 0.5
    }
}
