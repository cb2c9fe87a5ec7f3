/*
 * Renders a ticket conversation as chat bubbles in a RecyclerView, with each bubble's alignment,
 * background, author label and label color chosen by whether the author is the customer. The
 * adapter holds the whole message list, which submit replaces at once, and passes the current
 * accent color and the file-click callback into each holder's bind on every rebind. Bind parses
 * the body as HTML, formats the timestamp and rebuilds the attachment views in code. Image
 * attachments with a URL become square thumbnails, while other files become icon-title-status
 * rows. Both kinds send taps to onFileClick with the tapped file item.
 */
package ir.selvilin.irana.mvvm.ui.fragment.ticketing

import android.content.res.ColorStateList
import android.graphics.Color
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.core.text.HtmlCompat
import androidx.recyclerview.widget.RecyclerView

import ir.selvilin.irana.R
import ir.selvilin.irana.mvvm.appUtils.getFormFileIcon
import ir.selvilin.irana.mvvm.data.models.remote.ticketing.AppTicketFileItem
import ir.selvilin.irana.mvvm.data.models.remote.ticketing.AppTicketMessageItem
import ir.selvilin.irana.mvvm.data.repository.ticketing.TicketingFileCache
import ir.selvilin.irana.mvvm.data.repository.ticketing.TicketingRepository
import ir.selvilin.irana.mvvm.extentions.loadImage

/**
 * پیام‌های گفت‌وگو: پیام کاربر در سمت انتها و پیام پشتیبانی در سمت ابتدا.
 */
class TicketingMessageAdapter(
    var accentColor: Int,
    private val onFileClick: (AppTicketFileItem) -> Unit
) : RecyclerView.Adapter<TicketingMessageAdapter.VH>() {

    private var items: List<AppTicketMessageItem> = emptyList()

    /**
     * Keeps the caller's list reference and redraws every row without diffing, so later changes to
     * that same list appear only after another submit.
     */
    fun submit(list: List<AppTicketMessageItem>) {
        items = list
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
        val v = LayoutInflater.from(parent.context).inflate(R.layout.item_ticketing_message, parent, false)
        return VH(v)
    }

    override fun onBindViewHolder(holder: VH, position: Int) {
        // The accent color is read at bind time, so changing accentColor affects only rows bound
        // afterwards.
        holder.bind(items[position], accentColor, onFileClick)
    }

    override fun getItemCount(): Int = items.size

    class VH(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val bubble: LinearLayout = itemView.findViewById(R.id.bubble)
        private val tvAuthor: TextView = itemView.findViewById(R.id.tvAuthor)
        private val tvBody: TextView = itemView.findViewById(R.id.tvBody)
        private val fileRow: LinearLayout = itemView.findViewById(R.id.fileRow)
        private val tvTime: TextView = itemView.findViewById(R.id.tvTime)

        fun bind(
            item: AppTicketMessageItem,
            accent: Int,
            onFileClick: (AppTicketFileItem) -> Unit
        ) {
            // An authorKind of 0 marks the customer, and any other value is drawn as a support
            // message.
            val isCustomer = item.authorKind.toInt() == 0

            (bubble.layoutParams as FrameLayout.LayoutParams).apply {
                gravity = if (isCustomer) Gravity.END else Gravity.START
                // The params are cast to FrameLayout.LayoutParams, so the bubble's parent must be
                // a FrameLayout. Assigning them back makes the gravity change take effect.
                bubble.layoutParams = this
            }

            bubble.setBackgroundResource(
                if (isCustomer) R.drawable.bg_ticketing_bubble_me else R.drawable.bg_ticketing_bubble_support
            )

            tvAuthor.text = when {
                isCustomer -> "شما"
                // Support messages use the author's display name when it has non-blank text, and
                // otherwise fall back to a generic support label.
                !item.authorDisplayName.isNullOrBlank() -> item.authorDisplayName!!
                else -> "پشتیبانی"
            }
            tvAuthor.setTextColor(if (isCustomer) accent else Color.parseColor("#6A1B9A"))

            val html = item.body.orEmpty()
            val spanned = HtmlCompat.fromHtml(html, HtmlCompat.FROM_HTML_MODE_COMPACT)
            // Emptiness is checked after HTML parsing, so a body made only of tags or whitespace
            // hides the text view instead of leaving a blank gap.
            if (spanned.toString().trim().isEmpty()) {
                tvBody.visibility = View.GONE
            } else {
                tvBody.visibility = View.VISIBLE
                tvBody.text = spanned
            }

            tvTime.text = TicketingUi.formatDateTime(item.createDate)

            // Holders are recycled, so attachment views from the previously bound message must be
            // removed before new ones are added.
            fileRow.removeAllViews()
            val list = item.files.orEmpty()
            if (list.isEmpty()) {
                fileRow.visibility = View.GONE
            } else {
                fileRow.visibility = View.VISIBLE
                val ctx = itemView.context
                val d = ctx.resources.displayMetrics.density
                list.forEach { f ->
                    val title = f.title.orEmpty().ifBlank { "پیوست" }
                    // An image attachment with no URL falls through and is shown as an ordinary
                    // file row.
                    if (TicketingUi.isImageAttachment(f) && !f.url.isNullOrBlank()) {
                        val iv = ImageView(ctx).apply {
                            // This converts 160dp to pixels, so a density of 2.0 gives a 320px
                            // square. The top margin below is in raw pixels.
                            val sizePx = (160 * d).toInt()
                            layoutParams = LinearLayout.LayoutParams(sizePx, sizePx).apply {
                                topMargin = 4
                            }
                            scaleType = ImageView.ScaleType.CENTER_CROP
                            loadImage(ctx, TicketingRepository.downloadUrl(f.url))
                            setOnClickListener { onFileClick(f) }
                        }
                        fileRow.addView(iv)
                        // This acts like continue and skips the file-row code for this attachment.
                        return@forEach
                    }

                    // The cache is checked only at bind time, so the status icon changes only when
                    // the row is rebound.
                    val cacheHint = TicketingFileCache.isCached(ctx, f)
                    val row = LinearLayout(ctx).apply {
                        orientation = LinearLayout.HORIZONTAL
                        gravity = Gravity.CENTER_VERTICAL
                        setPadding(0, 6, 0, 0)
                    }
                    // The extension is the text after the last dot of the title, so "report.pdf"
                    // gives "pdf". A title with no dot gives an empty extension.
                    val iconRes = getFormFileIcon(title.substringAfterLast('.', ""))
                    row.addView(ImageView(ctx).apply {
                        setImageResource(iconRes)
                        val sizePx = (36 * d).toInt()
                        layoutParams = LinearLayout.LayoutParams(sizePx, sizePx)
                    })
                    row.addView(TextView(ctx).apply {
                        // The size is appended after two spaces only when formatFileSize returns
                        // non-empty text.
                        val tail = TicketingUi.formatFileSize(f.size).takeIf { it.isNotEmpty() }?.let { "  $it" }.orEmpty()
                        text = "$title$tail"
                        setTextColor(ContextCompat.getColor(ctx, R.color.grey_800))
                        textSize = 13f
                        setPadding((8 * d).toInt(), 0, (8 * d).toInt(), 0)
                        // A width of 0 with weight 1 lets the title fill the space between the two
                        // fixed-size icons.
                        layoutParams = LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f)
                    })
                    row.addView(ImageView(ctx).apply {
                        // A filled file icon marks a cached file, and a download arrow marks one
                        // that is not cached.
                        setImageResource(
                            if (cacheHint) R.drawable.ic_file_filled else R.drawable.ic_arrow_circle_down_vector
                        )
                        val szPx = (28 * d).toInt()
                        layoutParams = LinearLayout.LayoutParams(szPx, szPx)
                        imageTintList = ColorStateList.valueOf(ContextCompat.getColor(ctx, R.color.grey_700))
                    })
                    row.setOnClickListener { onFileClick(f) }
                    fileRow.addView(row)
                }
            }
        }
    }
}
