package ir.selvilin.irana.mvvm.ui.fragment.lms.lesson

import android.graphics.Color
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import ir.selvilin.irana.R

/**
 * آداپتر اسلایدر تصاویر اسلاید
 *
 * @property imageUrls لیست URLهای تصاویر
 * @property onImageClick کالبک کلیک روی تصویر
 */
class SliderImagesAdapter(
    private val imageUrls: List<String>,
    private val onImageClick: (String) -> Unit
) : RecyclerView.Adapter<SliderImagesAdapter.SliderViewHolder>() {

    // ============================================
    // ViewHolder
    // ============================================

    /**
     * ViewHolder برای نگهداری ImageView
     */
    class SliderViewHolder(val imageView: ImageView) : RecyclerView.ViewHolder(imageView)

    // ============================================
    // متدهای اصلی RecyclerView.Adapter
    // ============================================

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SliderViewHolder {
        // ایجاد ImageView به جای استفاده از layout XML
        val imageView = ImageView(parent.context).apply {
            // Each slide fills its parent in both directions, so the pager's size sets the slide
            // size.
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            // FIT_CENTER shows the whole image at its own aspect ratio. Any leftover space shows
            // the light grey background.
            scaleType = ImageView.ScaleType.FIT_CENTER
            setBackgroundColor(Color.parseColor("#F5F5F5"))
        }
        return SliderViewHolder(imageView)
    }

    /**
     * Views are recycled. Glide's into() drops the earlier request on this ImageView, and the
     * listener below is replaced, so a reused view never keeps an old slide.
     */
    override fun onBindViewHolder(holder: SliderViewHolder, position: Int) {
        // Position is always below getItemCount(), so the index stays inside the list.
        val imageUrl = imageUrls[position]

        // بارگذاری تصویر با Glide
        Glide.with(holder.imageView.context)
            .load(imageUrl)
            .placeholder(R.drawable.ic_outline_image_vector)
            .error(R.drawable.no_image_svgrepo_com)
            .into(holder.imageView)

        // تنظیم کلیک روی تصویر
        holder.imageView.setOnClickListener {
            // Reports the URL captured at bind time, not a value read at click time.
            onImageClick(imageUrl)
        }
    }

    override fun getItemCount(): Int {
        return imageUrls.size
    }
}
