/*
 * Builds the reaction bar under a chat message: the item's emojiReaction string is parsed by
 * ReactionParser into groups, and each group becomes a rounded pill holding the emoji plus either
 * a small avatar for a single reactor or a count. memberMap is read on every call, so it needs to
 * hold the chat's members before setupView runs for generated avatars to appear;
 * ReactorAvatarCache is checked first for an image URL. Taps and long presses on a pill are
 * forwarded to the ChatMessageClickListener together with the message item.
 */
package ir.selvilin.irana.mvvm.ui.fragment.streamchat.message

import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.bumptech.glide.Glide

import ir.selvilin.irana.R
import ir.selvilin.irana.mvvm.data.models.db.chat.MChatMember
import ir.selvilin.irana.mvvm.util.viewUtils.CircleImageView

/**
 * Renders emoji reaction bar with grouped reactions.
 */
object EmojiReactionFormatter {

    /** Member id → MChatMember lookup map. */
    var memberMap: Map<Int, MChatMember> = emptyMap()

    fun setupView(
        container: ViewGroup,
        item: ChatMessageItem,
        clickListener: ChatMessageClickListener,
        currentUserId: Int? = null,
        pillBackgroundColor: Int = ContextCompat.getColor(container.context, android.R.color.white),
        pillTextColor: Int = ContextCompat.getColor(container.context, android.R.color.black)
    ) {
        // Every call rebuilds the bar from scratch, so a reused container never keeps pills from a
        // previous message.
        container.removeAllViews()

        val emojiReaction = item.emojiReaction
        // Null, empty or whitespace-only reaction strings hide the bar and leave it empty.
        if (emojiReaction.isNullOrBlank()) {
            container.visibility = View.GONE
            return
        }

        val result = ReactionParser.parse(emojiReaction, currentUserId)
        // A non-blank string can still parse to no groups, and the bar is then hidden the same
        // way.
        if (result.groups.isEmpty()) {
            container.visibility = View.GONE
            return
        }

        container.visibility = View.VISIBLE
        val ctx = container.context
        // Sizes below are given in dp, multiplied by density and truncated with toInt; for
        // example, 8dp at density 2.75 gives 22px.
        val density = ctx.resources.displayMetrics.density

        result.groups.forEach { group ->
            val pill = LinearLayout(ctx).apply {
                orientation = LinearLayout.HORIZONTAL
                gravity = Gravity.CENTER_VERTICAL
                layoutParams = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
                ).apply {
                    setMargins(0, (2 * density).toInt(), (4 * density).toInt(), (2 * density).toInt())
                }
                setPadding(
                    (8 * density).toInt(),
                    (3 * density).toInt(),
                    (8 * density).toInt(),
                    (3 * density).toInt()
                )
                background = GradientDrawable().apply {
                    setColor(pillBackgroundColor)
                    cornerRadius = 20f * density
                    // The border is 0.5dp wide and uses the text color's RGB at alpha 0x33, about
                    // 20% opacity; at density 1 the width truncates to 0px.
                    setStroke((0.5f * density).toInt(), (0x33000000 or (pillTextColor and 0x00FFFFFF)))
                }
                // A tap passes the group's emoji so the listener can tell which pill was hit; the
                // long press returns true to consume the event, so no tap follows it.
                setOnClickListener { clickListener.onReactionPillClicked(item, group.emoji) }
                setOnLongClickListener { clickListener.onReactionLongClicked(item); true }
            }

            pill.addView(TextView(ctx).apply {
                text = group.emoji
                textSize = 14f
                layoutParams = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
                )
                // The emoji is drawn in opaque black with the default typeface whatever
                // pillTextColor is.
                EmojiPaint.applyFullColor(this)
            })

            // Single reactor → show a tiny 18dp circle avatar instead of a number
            if (group.count == 1) {
                // If userIds is empty even though count is 1, userId is null and the grey
                // placeholder is shown.
                val userId = group.userIds.firstOrNull()
                val avatarView = CircleImageView(ctx).apply {
                    val sizePx = (18 * density).toInt()
                    layoutParams = LinearLayout.LayoutParams(sizePx, sizePx).apply {
                        setMargins((4 * density).toInt(), 0, 0, 0)
                    }
                    scaleType = ImageView.ScaleType.CENTER_CROP
                }
                val resolvedUser = if (userId != null) memberMap[userId] else null
                val cachedUrl = if (userId != null) ReactorAvatarCache.getAvatarUrl(userId) else null
                // Precedence: a cached URL is loaded through Glide with the grey avatar as
                // placeholder and error image; otherwise a drawable is generated from the
                // memberMap entry; otherwise the grey placeholder is used.
                when {
                    userId == null -> avatarView.setImageResource(R.drawable.ic_avatar_filled_grey)
                    !cachedUrl.isNullOrBlank() -> {
                        Glide.with(ctx)
                            .load(cachedUrl)
                            .placeholder(R.drawable.ic_avatar_filled_grey)
                            .error(R.drawable.ic_avatar_filled_grey)
                            .circleCrop()
                            .into(avatarView)
                    }
                    resolvedUser != null -> {
                        avatarView.setImageDrawable(ReactorAvatarCache.generateAvatarDrawable(ctx, resolvedUser))
                    }
                    else -> avatarView.setImageResource(R.drawable.ic_avatar_filled_grey)
                }
                pill.addView(avatarView)
            } else {
                pill.addView(TextView(ctx).apply {
                    // Counts of 1000 or more are shown in whole thousands, truncated by integer
                    // division: 1500 shows "1k" and 12999 shows "12k".
                    text = if (group.count < 1000) group.count.toString()
                           else "${group.count / 1000}k"
                    textSize = 11f
                    // The count keeps pillTextColor's RGB but is forced to full alpha, so a
                    // translucent color passed in still draws opaque.
                    setTextColor(EmojiPaint.withFullAlpha(pillTextColor))
                    layoutParams = LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                    ).apply {
                        setMargins((4 * density).toInt(), 0, 0, 0)
                    }
                })
            }

            // Pills are appended in the order ReactionParser returns the groups.
            container.addView(pill)
        }
    }
}
