/*
 * The gallery's pager: one full-width page per image URL, laid out by OnlineGalleryFragment in a
 * horizontal RecyclerView with a PagerSnapHelper. Each page shows the image and its social row
 * (like, comment, share), which stays disabled until the file info for the image arrives through
 * SignalR and the ExFileInfo table.
 */
package ir.selvilin.irana.mvvm.ui.fragment.onlinegallery

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.AsyncListDiffer
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.airbnb.lottie.LottieAnimationView
import ir.selvilin.irana.R
import ir.selvilin.irana.controller.MApp
import ir.selvilin.irana.controller.utils.getTitleHistory
import ir.selvilin.irana.model.FullTiles
import ir.selvilin.irana.model.TileAdapterModel
import ir.selvilin.irana.model.exfile.ExFileInfo
import ir.selvilin.irana.model.signalr.SignalRExFileData
import ir.selvilin.irana.mvvm.appUtils.checkLocalAndFullUrl
import ir.selvilin.irana.mvvm.extentions.loadImage
import ir.selvilin.irana.mvvm.ui.activity.main.MainViewModel
import ir.selvilin.irana.mvvm.ui.fragment.comment.CommentFragment

class OnlineGalleryMainAdapter(
    private val galleryViewModel: OnlineGalleryViewModel,
    private val mainViewModel: MainViewModel,
    private val lifecycleOwner: LifecycleOwner,
    private val tile: TileAdapterModel
) : RecyclerView.Adapter<OnlineGalleryMainAdapter.PageHolder>() {

    private val diffCallback = object : DiffUtil.ItemCallback<String>() {
        override fun areItemsTheSame(oldItem: String, newItem: String): Boolean = oldItem == newItem
        override fun areContentsTheSame(oldItem: String, newItem: String): Boolean = oldItem == newItem
    }

    /** The image URLs, one page each; submitted by OnlineGalleryFragment.initData. */
    val differ = AsyncListDiffer(this, diffCallback)

    override fun getItemCount(): Int = differ.currentList.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PageHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.row_gallery_detail, parent, false)
        return PageHolder(view)
    }

    override fun onBindViewHolder(holder: PageHolder, position: Int) {
        holder.bind(differ.currentList[position])
    }

    override fun onViewRecycled(holder: PageHolder) {
        super.onViewRecycled(holder)
        holder.stopObserving()
    }

    inner class PageHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val imvGalleryDetailBgr = itemView.findViewById<ImageView>(R.id.imv_gallery_detail_bgr)
        private val loadingGalleryDetail = itemView.findViewById<ProgressBar>(R.id.pv_loading_gallery_detail)
        private val imvSocialShare = itemView.findViewById<ImageView>(R.id.imv_social_share)
        private val tvSocialCommentCount = itemView.findViewById<TextView>(R.id.tv_social_comment_count)
        private val imvSocialLike = itemView.findViewById<ImageView>(R.id.imv_gallery_social_like)
        private val imvSocialUnLike = itemView.findViewById<ImageView>(R.id.imv_gallery_social_unlike)
        private val tvSocialLikeCount = itemView.findViewById<TextView>(R.id.tv_social_like_count)
        private val imvSocialComment = itemView.findViewById<ImageView>(R.id.imv_social_comment)
        private val imgGalleryTitle = itemView.findViewById<TextView>(R.id.img_gallery_title)
        private val llSocialIconContainer = itemView.findViewById<LinearLayout>(R.id.ll_social_icons_cnt)
        private val imgLoadingLottie = itemView.findViewById<LottieAnimationView>(R.id.img_loading_lottie)

        private var exFileInfo: ExFileInfo? = null
        private var infoLiveData: LiveData<ExFileInfo?>? = null
        private val infoObserver = Observer<ExFileInfo?> { result -> showFileInfo(result) }

        fun bind(imageUrl: String) {
            stopObserving()
            exFileInfo = null
            // finalUrl is the shared key for the SignalR request, the like call and the
            // getExFileInfo lookup, so they all refer to the same resolved URL.
            val finalUrl = checkLocalAndFullUrl(imageUrl)

            loadingGalleryDetail.visibility = View.GONE
            imgGalleryTitle.visibility = View.GONE
            llSocialIconContainer.visibility = View.GONE

            // Social controls stay half transparent and disabled until the file info arrives.
            imvSocialLike.alpha = 0.5f
            imvSocialUnLike.alpha = 0.5f
            imvSocialComment.alpha = 0.5f
            imvSocialLike.isEnabled = false
            imvSocialUnLike.isEnabled = false
            imvSocialComment.isEnabled = false
            imvSocialLike.visibility = View.GONE
            imvSocialUnLike.visibility = View.VISIBLE
            tvSocialLikeCount.text = ""
            tvSocialCommentCount.text = ""

            // Like and unlike both toggle through the same call; the icons follow the stored
            // info, which setExLike updates.
            imvSocialLike.setOnClickListener { galleryViewModel.setExLike(finalUrl) }
            imvSocialUnLike.setOnClickListener { galleryViewModel.setExLike(finalUrl) }

            imvSocialShare.setOnClickListener {
                galleryViewModel.shareImage(itemView.context, imvGalleryDetailBgr, imageUrl)
            }

            imvSocialComment.setOnClickListener {
                // Nothing opens before the info, whose tileId names the comment page, arrives.
                val info = exFileInfo ?: return@setOnClickListener
                mainViewModel.pageId = tile.serverId.toString()
                MApp.dataParser.pageHistory!!.add(FullTiles())
                mainViewModel.fragNavController?.pushFragmentSaveCurrent(
                    CommentFragment.newInstance(info.tileId.toString(), true, false)
                )
            }

            // The request goes out before the observer is attached; the reply is stored and read
            // back through getExFileInfo(finalUrl).
            galleryViewModel.invokeGetExFileInfo(SignalRExFileData(0, finalUrl, getTitleHistory()))
            infoLiveData = galleryViewModel.getExFileInfo(finalUrl).also {
                it.observe(lifecycleOwner, infoObserver)
            }

            imgLoadingLottie.visibility = View.VISIBLE
            imvGalleryDetailBgr.loadImage(
                itemView.context,
                finalUrl,
                null,
                imvGalleryDetailBgr,
                { imgLoadingLottie.visibility = View.GONE }
            )
        }

        fun stopObserving() {
            infoLiveData?.removeObserver(infoObserver)
            infoLiveData = null
        }

        private fun showFileInfo(result: ExFileInfo?) {
            if (result == null) return
            exFileInfo = result
            imvSocialLike.alpha = 1f
            imvSocialUnLike.alpha = 1f
            imvSocialComment.alpha = 1f
            imvSocialLike.isEnabled = true
            imvSocialUnLike.isEnabled = true
            imvSocialComment.isEnabled = true
            llSocialIconContainer.visibility = View.VISIBLE

            // A null isLiked counts as not liked, so the unlike icon is shown.
            if (result.isLiked == true) {
                imvSocialLike.visibility = View.VISIBLE
                imvSocialUnLike.visibility = View.GONE
            } else {
                imvSocialLike.visibility = View.GONE
                imvSocialUnLike.visibility = View.VISIBLE
            }
            tvSocialLikeCount.text = (result.likeCount ?: 0).toString()
            tvSocialCommentCount.text = (result.commentCount ?: 0).toString()
        }
    }
}
