/*
 * Builds one vote tile on the home screen and marks which tile in its parent group holds the
 * user's vote. The init block inflates the row and sizes the cover, shimmer and image from the row
 * data. It then hands image loading to checkLoadImage, calls checkVoteItem to restore the vote
 * badge, and wires clicks to selectVoteItem. Both methods read the vote for the parent id, either
 * from DataContainer state under "VOTE" or from voteDao using the parent tile's tags, and a new
 * vote is written to both. Database work runs on Dispatchers.IO, while all view changes stay on
 * the main thread.
 */
package ir.selvilin.irana.mvvm.ui.fragment.home.elements

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.Toast

import androidx.constraintlayout.widget.ConstraintLayout

import com.airbnb.lottie.LottieAnimationView

import ir.selvilin.irana.R
import ir.selvilin.irana.controller.MApp
import ir.selvilin.irana.controller.utils.DataContainer
import ir.selvilin.irana.databinding.RowHomeVoteItemviewBinding
import ir.selvilin.irana.model.FullTiles
import ir.selvilin.irana.model.TileAdapterModel
import ir.selvilin.irana.model.vote.VoteItem
import ir.selvilin.irana.mvvm.ui.fragment.home.HomeElementInterface
import ir.selvilin.irana.mvvm.ui.fragment.home.HomeElementsBase

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

class VoteHomeElement(
    homeElementInterface: HomeElementInterface
) : HomeElementsBase(homeElementInterface) {
    /**
     * Row data taken once from the interface; its sizes, ids and cover URL drive every step below.
     */
    private val data: TileAdapterModel = homeElementInterface.rowData

    init {
        // Inflated with attachToParent false, so the view joins the parent only through
        // addToParent at the end of init.
        val binding = RowHomeVoteItemviewBinding.inflate(LayoutInflater.from(context), parentView, false)
        val coverImageLayoutParams = ConstraintLayout.LayoutParams(
            data.tileImageWidth, data.tileImageHeight
        )

        val imageTileSimple = binding.imgTileSimple
        val imgParam = imageTileSimple.layoutParams

        // Starts as wrap-content, but both sides are replaced just below with 90 percent of the
        // tile size.
        val defaultLayoutOpacity = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.WRAP_CONTENT,
            FrameLayout.LayoutParams.WRAP_CONTENT
        )

        imgParam.width = data.tileImageWidth
        imgParam.height = data.tileImageHeight
        // A zero height becomes -2 before anything else reads imgParam; the hover badge then
        // falls back to wrap content for its height.
        if (imgParam.height == 0) imgParam.height = (-2)
        // For a 200 by 300 tile the shimmer content is 180 by 270.
        defaultLayoutOpacity.width = (data.tileImageWidth * 0.90).toInt()
        defaultLayoutOpacity.height = (data.tileImageHeight * 0.90).toInt()

        binding.llTileSimple.layoutParams = coverImageLayoutParams
        binding.shimmerContent.layoutParams = defaultLayoutOpacity
        // Made visible here, before checkLoadImage receives the holder.
        binding.shimmerHolder.visibility = View.VISIBLE

        checkLoadImage(
            imgParam,
            data.coverUrl,
            imageTileSimple,
            binding.shimmerHolder,
            binding.lottieTileSimple
        )

        checkVoteItem(
            tile = data,
            tileImageView = imageTileSimple,
            hoverLottieTile = binding.lottieTileSimpleHover,
            params = imgParam
        )

        // selectVoteItem only launches a coroutine and returns, so the log call below runs before
        // the vote check finishes.
        binding.imgTileSimple.setOnClickListener{
            selectVoteItem(
                tile = data,
                tileImageView = imageTileSimple,
                hoverLottieTile = binding.lottieTileSimpleHover,
                params = imgParam
            )
            MApp.appUtils().setLogs(data.serverId.toString())
        }

        val v: View = binding.root
        addToParent(v)

    }

    /**
     * Shows the hover badge when the stored vote for this tile's parent has a nonzero electionId
     * and a selectedVote equal to this tile's serverId.
     */
    private fun checkVoteItem(
        tile: TileAdapterModel, tileImageView: ImageView, hoverLottieTile: LottieAnimationView,
        params: ViewGroup.LayoutParams
    ) {
        GlobalScope.launch(Dispatchers.Main) {
            var voteEnable = false
            var voteItem: VoteItem? = null

            // The key is the parent id, which sibling tiles share, so a vote that one tile loads
            // or saves is the one the others read.
            val data = DataContainer.instance().getState("VOTE", tile!!.parentId.toString())

            if (!data.isNullOrEmpty()) {
                voteItem = data[0]
            }

            // With no stored state, the vote is looked up by parent id and the parent tile's tags,
            // and any hit is saved so later checks skip the database.
            if (voteItem == null) {
                val tileDao = MApp.database!!.fullTilesDao
                val voteDao = MApp.database!!.voteDao
                // voteEnable is set inside this block but read only after withContext returns,
                // back on the main thread.
                withContext(Dispatchers.IO) {
                    val parentTile = tileDao.get(tile.parentId)
                    val vote = voteDao.getVote(tile.parentId, parentTile!!.tags ?: "")

                    if (vote != null) {
                        DataContainer.instance()
                            .saveState("VOTE", tile.parentId.toString(), listOf(vote))
                        if (vote.electionId != 0 && vote.selectedVote == tile!!.serverId) {
                            voteEnable = true
                        }
                    }
                }

                if (voteEnable) {
                    val relativeLayoutParams =
                        hoverLottieTile.layoutParams as RelativeLayout.LayoutParams
                    // For a 200 by 300 image the badge is 70 by 105, pinned to the top right
                    // corner of its RelativeLayout parent.
                    relativeLayoutParams.width = (params.width * 0.35).toInt()
                    relativeLayoutParams.height = badgeSize(params.height)
                    relativeLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
                    relativeLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP)
                    hoverLottieTile.layoutParams = relativeLayoutParams
                    hoverLottieTile.visibility = View.VISIBLE
                    hoverLottieTile.playAnimation()
                }
            } else {

                // Same rule as the database path, applied to the first item of the stored list.
                if (voteItem.electionId != 0) {
                    if (voteItem.selectedVote == tile!!.serverId) {
                        voteEnable = true
                    }
                }
                if (voteEnable) {
                    val relativeLayoutParams =
                        hoverLottieTile.layoutParams as RelativeLayout.LayoutParams
                    relativeLayoutParams.width = (params.width * 0.35).toInt()
                    relativeLayoutParams.height = badgeSize(params.height)
                    relativeLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
                    relativeLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP)
                    hoverLottieTile.layoutParams = relativeLayoutParams
                    hoverLottieTile.visibility = View.VISIBLE
                    hoverLottieTile.playAnimation()
                }
            }
        }
    }

    /**
     * Records a vote for this tile unless the parent already has a vote with a nonzero electionId;
     * in that case it shows the already_voted toast and stops.
     */
    private fun selectVoteItem(
        tile: TileAdapterModel, tileImageView: ImageView, hoverLottieTile: LottieAnimationView,
        params: ViewGroup.LayoutParams
    ) {
        GlobalScope.launch(Dispatchers.Main) { voteLock.withLock {

            var tileX: FullTiles? = null
            val tileDao = MApp.database!!.fullTilesDao
            val voteDao = MApp.database!!.voteDao
            //چک کردن اينکه به المان قبلا راي داده شده يا خير
            var voteEnable = true

            // This check always reads the database, never DataContainer state.
            withContext(Dispatchers.IO) {
                tileX = tileDao.get(tile.parentId)

                val vote = voteDao.getVote(tile.parentId, tileX!!.tags ?: "")
                if (vote != null) {
                    //کاربر نبايد توان رای گيری داشته باشد
                    if (vote.electionId != 0) {
                        voteEnable = false
                    }
                }
            }

            //منطق لاک بودن رای گيری - غیر فعال کردن ضربه
            if (!voteEnable) {
                Toast.makeText(
                    context,
                    context.getString(R.string.already_voted),
                    Toast.LENGTH_SHORT
                ).show()
                return@launch
            } else {
                withContext(Dispatchers.IO) {

                    // The vote is written only when the parent tile was found and its serverId
                    // equals tile.parentId; the state entry and the database row get the same
                    // VoteItem.
                    if (tileX != null && tileX!!.serverId == tile.parentId) {
                        val voteItem =
                            VoteItem(tile.parentId, tileX!!.tags ?: "", tile.serverId)

                        DataContainer.instance()
                            .saveState(
                                "VOTE",
                                tile.parentId.toString(),
                                listOf(voteItem)
                            )

                        voteDao.insertVote(voteItem)
                    }
                }
            }

            // Reached whenever the check passed, so the badge appears even when the write branch
            // above was skipped.
            val relativeLayoutParams =
                hoverLottieTile.layoutParams as RelativeLayout.LayoutParams
            relativeLayoutParams.width = (params.width * 0.35).toInt()
            relativeLayoutParams.height = badgeSize(params.height)
            relativeLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
            relativeLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP)
            hoverLottieTile.layoutParams = relativeLayoutParams
            hoverLottieTile.visibility = View.VISIBLE
            hoverLottieTile.playAnimation()
        } }
    }

    private fun badgeSize(size: Int): Int =
        if (size > 0) (size * 0.35).toInt() else ViewGroup.LayoutParams.WRAP_CONTENT

    private companion object {
        val voteLock = Mutex()
    }
}
