/*
 * Binds a list of CourseModel items into course cards, with ListAdapter diffing updates through
 * DiffCallback. Card clicks go to onItemClick with the item at the holder's current position.
 * isMyCoursesMode picks one of two footers: a progress bar, or a price or purchased badge. Because
 * holders are reused, every branch sets the visibility of each optional view explicitly. The cover
 * image comes from Glide, using ApiService.getAppFiles() as a prefix to imageName.
 */
package ir.selvilin.irana.mvvm.ui.fragment.lms

import android.graphics.Color
import android.graphics.Paint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import ir.selvilin.irana.R
import ir.selvilin.irana.controller.api.ApiService
import ir.selvilin.irana.databinding.ItemLmsCourseCardBinding
import ir.selvilin.irana.mvvm.ui.fragment.lms.models.CourseModel

class LmsCourseAdapter(
    private val isMyCoursesMode: Boolean = false, // این فلگ مشخص می‌کند لیست «دوره‌های من» است
    private val onItemClick: (CourseModel) -> Unit
) : ListAdapter<CourseModel, LmsCourseAdapter.ViewHolder>(DiffCallback) {

    /**
     * The listener is attached once per created view and looks up the item only at click time, so
     * a recycled holder reports the item it currently shows.
     */
    inner class ViewHolder(val binding: ItemLmsCourseCardBinding) : RecyclerView.ViewHolder(binding.root) {
        init {
            binding.root.setOnClickListener {
                val position = adapterPosition
                // NO_POSITION appears while the holder is being removed or the data is changing;
                // the guard avoids calling getItem with an invalid index.
                if (position != RecyclerView.NO_POSITION) {
                    onItemClick(getItem(position))
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val binding = ItemLmsCourseCardBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return ViewHolder(binding)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = getItem(position)
        val b = holder.binding

        b.tvCourseTitle.text = item?.title ?: ""
        val fullName = "${item?.firstName ?: ""} ${item?.lastName ?: ""}"
        // Missing name parts become empty strings, and trim removes the leftover space, so "Ali "
        // becomes "Ali" and two missing parts become an empty text.
        b.tvInstructor.text = fullName.trim()

        // منطق نمایش تعداد انواع محتوا (ویدئو)
        val count = item?.videoCount ?: 0
        // Each content-type count follows the same rule: a null or zero count hides its layout, so
        // a card lists only the types the course has.
        if (count > 0) {
            b.layoutCountVideo.visibility = View.VISIBLE
            b.tvCountVideo.text = count.toString()
        } else {
            b.layoutCountVideo.visibility = View.GONE
        }

        // منطق نمایش تعداد انواع محتوا (صوتی)
        val audioCount = item?.audioCount ?: 0
        if (audioCount > 0) {
            b.layoutCountAudio.visibility = View.VISIBLE
            b.tvCountAudio.text = audioCount.toString()
        } else {
            b.layoutCountAudio.visibility = View.GONE
        }

        // منطق نمایش تعداد انواع محتوا (متنی)
        val textCount = item?.textCount ?: 0
        if (textCount > 0) {
            b.layoutCountText.visibility = View.VISIBLE
            b.tvCountText.text = textCount.toString()
        } else {
            b.layoutCountText.visibility = View.GONE
        }

        // منطق نمایش تعداد انواع محتوا (تصویری)
        val imageCount = item?.imageCount ?: 0
        if (imageCount > 0) {
            b.layoutCountImage.visibility = View.VISIBLE
            b.tvCountImage.text = imageCount.toString()
        } else {
            b.layoutCountImage.visibility = View.GONE
        }

        // منطق نمایش تعداد انواع محتوا (فایل ضمیمه)
        val fileCount = item?.fileCount ?: 0
        if (fileCount > 0) {
            b.layoutCountFile.visibility = View.VISIBLE
            b.tvCountFile.text = fileCount.toString()
        } else {
            b.layoutCountFile.visibility = View.GONE
        }

        // منطق نمایش تعداد آزمون‌ها
        val quizCount = item?.quizCount ?: 0
        if (quizCount > 0) {
            b.layoutCountQuiz.visibility = View.VISIBLE
            b.tvCountQuiz.text = quizCount.toString()
        } else {
            b.layoutCountQuiz.visibility = View.GONE
        }

        // تفکیک منطق نمایش قیمت/پیشرفت/نشان خریداری‌شده برای حالت «دوره‌های من»
        if (isMyCoursesMode) {
            // فقط پیشرفت را نمایش بده — بدون قیمت و بدون نشان خریداری‌شده
            b.llPriceContainer.visibility = View.GONE
            b.tvPurchasedBadge.visibility = View.GONE
            // A null progressPercentage shows as "0%", and the bar receives the same integer as
            // the label.
            b.llProgressContainer.visibility = View.VISIBLE
            val progress = item?.progressPercentage ?: 0
            b.tvProgressText.text = "$progress%"
            b.pbCourseProgress.progress = progress
        } else {
            b.llProgressContainer.visibility = View.GONE
            b.llPriceContainer.visibility = View.VISIBLE

            // This branch overrides the visibility set just above, so a purchased course ends with
            // the badge shown and the price container hidden.
            if (item?.isPurchased == true) {
                // نشان خریداری‌شده — بدون نمایش قیمت
                b.tvPurchasedBadge.visibility = View.VISIBLE
                b.llPriceContainer.visibility = View.GONE
            } else {
                // قیمت‌ها — فقط وقتی خریداری نشده
                b.tvPurchasedBadge.visibility = View.GONE
                b.llPriceContainer.visibility = View.VISIBLE

                val price = item?.price ?: 0L
                val discountPrice = item?.discountPrice ?: 0L

                // Only a positive discount switches to the two-price layout. Example: price 120000
                // and discountPrice 90000 show "90,000 تومان" in red, plus a struck-through
                // "120,000 تومان".
                if (discountPrice > 0L) {
                    // قیمت تخفیف‌خورده
                    b.tvMainPrice.text = String.format("%,d", discountPrice) + " تومان"
                    b.tvMainPrice.setTextColor(Color.parseColor("#D32F2F")) // قرمز

                    // قیمت اصلی خط‌خورده
                    b.tvOldPrice.visibility = View.VISIBLE
                    b.tvOldPrice.text = String.format("%,d", price) + " تومان"
                    // The strike flag is ORed into the existing paint flags; the other branch
                    // hides this view instead of clearing the flag.
                    b.tvOldPrice.paintFlags = b.tvOldPrice.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
                } else {
                    // قیمت ساده
                    b.tvOldPrice.visibility = View.GONE
                    b.tvMainPrice.setTextColor(Color.parseColor("#1677d2"))
                    // With no discount, a price of exactly 0 shows the free label; any other
                    // value, including a negative one, is formatted with "%,d" grouping in the
                    // default locale.
                    b.tvMainPrice.text = if (price == 0L) "رایگان" else String.format("%,d", price) + " تومان"
                }
            }
        }

        // بارگذاری تصویر
        val imageUrl = item?.imageName ?: ""
        // The URL is the base from getAppFiles() plus imageName, so a missing name loads the bare
        // base; the placeholder shows while the image loads.
        Glide.with(b.ivCourseImage.context)
            .load(ApiService.getAppFiles() + imageUrl)
            .placeholder(R.drawable.ic_outline_image_vector)
            .into(b.ivCourseImage)
    }

    object DiffCallback : DiffUtil.ItemCallback<CourseModel>() {
        /**
         * Identity is presentationId, so an edited course keeps its row; equals then decides
         * whether that row is rebound.
         */
        override fun areItemsTheSame(oldItem: CourseModel, newItem: CourseModel): Boolean =
            oldItem.presentationId == newItem.presentationId
        override fun areContentsTheSame(oldItem: CourseModel, newItem: CourseModel): Boolean =
            oldItem == newItem
    }
}
