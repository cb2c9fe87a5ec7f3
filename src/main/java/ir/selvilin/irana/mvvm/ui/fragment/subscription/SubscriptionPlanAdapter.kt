/*
 * Renders commerce plans as cards in a RecyclerView, each with a title, an optional description
 * and icon, a background colour taken from the plan, a list of offer rows and a buy button.
 * ListAdapter diffs each submitted list with DIFF, and onBindViewHolder hands the item, the
 * adapter's current accent colours and the buy callback to VH.bind. accentColor and onAccentColor
 * are read on every bind, so changing them affects only rows bound afterwards. VH.bind rebuilds
 * every part of a recycled holder, so no state from a previous item survives.
 */
package ir.selvilin.irana.mvvm.ui.fragment.subscription

import android.content.res.ColorStateList
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.graphics.ColorUtils
import androidx.core.view.isVisible
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.google.android.material.button.MaterialButton
import com.google.android.material.card.MaterialCardView
import ir.selvilin.irana.R
import ir.selvilin.irana.controller.api.ApiService
import ir.selvilin.irana.mvvm.data.api.AppOnAPI
import ir.selvilin.irana.mvvm.data.models.remote.commerce.CommercePlanPublic
import java.text.NumberFormat
import java.util.Locale

class SubscriptionPlanAdapter(
    var accentColor: Int,
    var onAccentColor: Int,
    private val onBuy: (CommercePlanPublic) -> Unit
) : ListAdapter<CommercePlanPublic, SubscriptionPlanAdapter.VH>(DIFF) {

    companion object {
        /**
         * Rows are matched by productId, and a matched row is rebound only when
         * CommercePlanPublic.equals reports a difference.
         */
        private val DIFF = object : DiffUtil.ItemCallback<CommercePlanPublic>() {
            override fun areItemsTheSame(oldItem: CommercePlanPublic, newItem: CommercePlanPublic): Boolean {
                return oldItem.productId == newItem.productId
            }

            override fun areContentsTheSame(oldItem: CommercePlanPublic, newItem: CommercePlanPublic): Boolean {
                return oldItem == newItem
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
        // attachToRoot is false because RecyclerView attaches the row itself.
        val v = LayoutInflater.from(parent.context).inflate(R.layout.item_subscription_plan, parent, false)
        return VH(v)
    }

    override fun onBindViewHolder(holder: VH, position: Int) {
        holder.bind(getItem(position), accentColor, onAccentColor, onBuy)
    }

    class VH(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * The root of item_subscription_plan must be a MaterialCardView, or creating the holder
         * throws a ClassCastException.
         */
        private val card = itemView as MaterialCardView
        private val ivIcon: ImageView = itemView.findViewById(R.id.ivIcon)
        private val tvTitle: TextView = itemView.findViewById(R.id.tvTitle)
        private val tvDescription: TextView = itemView.findViewById(R.id.tvDescription)
        private val layoutOffers: LinearLayout = itemView.findViewById(R.id.layoutOffers)
        private val btnBuy: MaterialButton = itemView.findViewById(R.id.btnBuy)

        fun bind(item: CommercePlanPublic, accent: Int, onAccent: Int, onBuy: (CommercePlanPublic) -> Unit) {
            tvTitle.text = item.title.orEmpty()
            tvDescription.text = item.description.orEmpty()
            // A null title or description becomes empty text, and a blank description hides its
            // view entirely.
            tvDescription.isVisible = !item.description.isNullOrBlank()

            bindIcon(item.icon)

            // A missing or unparseable bgColor falls back to a white card.
            val cardColor = parseHexColor(item.bgColor) ?: Color.WHITE
            card.setCardBackgroundColor(cardColor)

            // Light text on dark cards, dark text otherwise
            val titleColor = if (ColorUtils.calculateLuminance(cardColor) < 0.55) {
                Color.WHITE
            } else {
                Color.parseColor("#1D1F20")
            }
            // The description colour follows the title choice, so the two always flip together: a
            // black card (luminance 0) gets a white title and light description, and a white card
            // (luminance 1.0, above the 0.55 cut-off) gets the dark pair.
            val descColor = if (titleColor == Color.WHITE) {
                Color.parseColor("#E8E8E8")
            } else {
                Color.parseColor("#6B7073")
            }
            tvTitle.setTextColor(titleColor)
            tvDescription.setTextColor(descColor)

            // Null offers are treated like an empty list, which hides the offers layout.
            bindOffers(item.offers.orEmpty())

            btnBuy.backgroundTintList = ColorStateList.valueOf(accent)
            btnBuy.setTextColor(onAccent)
            btnBuy.rippleColor = ColorStateList.valueOf(onAccent)
            // The listener is replaced on every bind, so a recycled holder always reports the item
            // it currently shows.
            btnBuy.setOnClickListener { onBuy(item) }
        }

        private fun bindIcon(icon: String?) {
            if (icon.isNullOrBlank()) {
                ivIcon.isVisible = false
                // Clearing cancels any pending Glide load on this recycled ImageView, so an
                // earlier item's icon cannot arrive late.
                Glide.with(itemView).clear(ivIcon)
                return
            }
            // For example, "/img/a.png" is loaded from getAppFiles() + "/img/a.png", while
            // anything starting with "http" in any case is used as is.
            ivIcon.isVisible = true
            // Relative paths are resolved against the app files base
            val url = if (icon.startsWith("http", ignoreCase = true)) icon else ApiService.getAppFiles() + icon
            Glide.with(itemView).load(url).centerCrop().into(ivIcon)
        }

        /**
         * Trims the input and lets Color.parseColor decide, so "#RRGGBB", "#AARRGGBB" and colour
         * names pass, and anything it rejects yields null.
         */
        private fun parseHexColor(raw: String?): Int? {
            if (raw.isNullOrBlank()) return null
            return try {
                Color.parseColor(raw.trim())
            } catch (_: Exception) {
                null
            }
        }

        private fun bindOffers(offers: List<AppOnAPI.CommerceOfferDto>) {
            // Holders are recycled, so old rows must be removed before adding new ones, or offers
            // would pile up across binds.
            layoutOffers.removeAllViews()
            if (offers.isEmpty()) {
                layoutOffers.isVisible = false
                return
            }
            layoutOffers.isVisible = true
            val inflater = LayoutInflater.from(itemView.context)
            // n offers produce 2n−1 children; for example, 3 offers give 3 rows and 2 dividers.
            offers.forEachIndexed { index, offer ->
                val row = inflater.inflate(R.layout.item_subscription_offer, layoutOffers, false)
                row.findViewById<TextView>(R.id.tvOfferTitle).text = offerLabel(offer)
                row.findViewById<TextView>(R.id.tvOfferPrice).text = priceLabel(offer.price)
                layoutOffers.addView(row)
                // Divider between offers, not after the last one
                if (index < offers.lastIndex) {
                    val divider = View(itemView.context)
                    // The divider is 1 raw pixel high with 2-pixel margins, not dp-scaled.
                    val lp = LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        1
                    )
                    lp.topMargin = 2
                    lp.bottomMargin = 2
                    divider.layoutParams = lp
                    divider.setBackgroundColor(0x1A000000)
                    layoutOffers.addView(divider)
                }
            }
        }

        /**
         * A non-blank trimmed title wins; otherwise kinds 1 and 3 get fixed labels, and any other
         * kind shows durationDays when it is positive (30 gives "30" plus the day suffix) or a
         * generic label when it is null or zero.
         */
        private fun offerLabel(offer: AppOnAPI.CommerceOfferDto): String {
            val t = offer.title?.trim().orEmpty()
            if (t.isNotEmpty()) return t
            return when (offer.kind) {
                1 -> "مالکیت دائمی"
                3 -> "تا تاریخ مشخص"
                else -> {
                    val d = offer.durationDays
                    if (d != null && d > 0) "$d روزه" else "دسترسی زمان\u200cدار"
                }
            }
        }

        /**
         * Zero or negative prices show the free label; otherwise the price is integer-divided by
         * 10 and grouped with US separators, so 125000 or 125009 both become "12,500", with Latin
         * digits whatever the device locale.
         */
        private fun priceLabel(price: Long): String {
            if (price <= 0L) return "رایگان"
            return "${NumberFormat.getNumberInstance(Locale.US).format(price / 10)} تومان"
        }
    }
}
