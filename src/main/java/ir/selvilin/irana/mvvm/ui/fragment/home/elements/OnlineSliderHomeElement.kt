/*
 * Builds a home-page image slider from a tile whose eventData JSON becomes OnlineSliderEventData,
 * and does so only when the resolved api string is non-empty. It sizes the BannerView and shows
 * the cover image behind a shimmer placeholder. It then requests slider data and observes
 * getSliderLiveData for that api, which supplies the real images. Each JSON result yields one
 * image URL and one TileAdapterModel in tileList, which the click listener reads by index. When
 * pageId is "0", the current slide is saved per api in
 * AppSchema.instance.onlineSliderPositionHistory and restored on the next build.
 */
package ir.selvilin.irana.mvvm.ui.fragment.home.elements

import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout

import com.google.gson.Gson
import com.google.gson.JsonObject

import ir.selvilin.irana.R
import ir.selvilin.irana.controller.MApp
import ir.selvilin.irana.databinding.RowHomeOnlinesliderViewitemBinding
import ir.selvilin.irana.model.TileAdapterModel
import ir.selvilin.irana.mvvm.appUtils.checkLocalAndFullUrl
import ir.selvilin.irana.mvvm.data.models.local.OnlineSliderEventData
import ir.selvilin.irana.mvvm.data.models.local.profile.Profile
import ir.selvilin.irana.mvvm.schema.AppSchema
import ir.selvilin.irana.mvvm.ui.fragment.home.HomeElementInterface
import ir.selvilin.irana.mvvm.ui.fragment.home.HomeElementsBase
import ir.selvilin.irana.mvvm.util.banner.BannerCallBacks
import ir.selvilin.irana.mvvm.util.banner.BannerView
import ir.selvilin.irana.mvvm.util.eventClickUtils.EventClickClass

class OnlineSliderHomeElement(
    homeElementInterface: HomeElementInterface
) : HomeElementsBase(homeElementInterface) {

    /**
     * The row's tile model, whose eventData, serverId, tile size and coverUrl drive every step
     * below.
     */
    private val data: TileAdapterModel = homeElementInterface.rowData

    /**
     * Runs in step with the banner's image list, so entry i is the click model for slide i; it is
     * refilled by the observer and read by the click listener.
     */
    private var tileList: MutableList<TileAdapterModel> = mutableListOf()

    init {
        // Inflated without attaching, so the root reaches the page only through addToParent inside
        // the api branch; with no api nothing is added.
        val binding = RowHomeOnlinesliderViewitemBinding.inflate(
            LayoutInflater.from(context),
            parentView,
            false
        )

        // The `as` cast throws ClassCastException if the view with this id is not a BannerView.
        val bannerView = binding.root.findViewById<View>(R.id.img_slider_home) as BannerView
        // Gson throws on malformed eventData, and nothing here catches it, so the exception leaves
        // the constructor.
        val eventData: OnlineSliderEventData =
            Gson().fromJson(data.eventData, OnlineSliderEventData::class.java)

        // The raw api (empty if null), the row's serverId, an empty string and the current base
        // profile go to createTemplateApi; its result becomes the key for the request, the live
        // data and the saved position.
        eventData.api = MApp.appUtils().createTemplateApi(
            eventData.api.orEmpty(),
            data.serverId,
            "",
            viewModel.baseProfile.value as Profile?
        )

        // The element is only shown when a slider api is configured
        if (!eventData.api.isNullOrEmpty()) {

            // The observer on getSliderLiveData below is keyed by the same api string.
            viewModel.getDynamicFormData(eventData.imgEl.toString(), eventData.api, eventData.method)

            // The banner takes the full tile size, while the shimmer placeholder below is scaled
            // down.
            bannerView.layoutParams = RelativeLayout.LayoutParams(
                data.tileImageWidth,
                data.tileImageHeight
            )

            val params = FrameLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
            )
            // The placeholder is 85% of the tile, e.g. a 400x200 tile gives 340x170; params is
            // reused when real data arrives.
            params.width = (data.tileImageWidth * 0.85).toInt()
            params.height = (data.tileImageHeight * 0.85).toInt()

            binding.shimmerSliderContent.layoutParams = params

            binding.shimmerSliderHolder.visibility = View.VISIBLE
            bannerView.visibility = View.VISIBLE

            // Show the cover image until the slider data arrives
            val defaultImageUrl = ArrayList<String>().apply {
                add(data.coverUrl.checkLocalAndFullUrl())
            }

            // If a position was saved for this api, the banner starts on that slide instead of its
            // default.
            if (AppSchema.instance.onlineSliderPositionHistory.containsKey(eventData.api)) {
                val position =
                    AppSchema.instance.onlineSliderPositionHistory[eventData.api]!!
                bannerView.setImagesUrlByPosition(
                    defaultImageUrl,
                    binding.shimmerSliderHolder,
                    data.tileImageWidth,
                    data.tileImageHeight,
                    position,
                    object : BannerCallBacks {
                        override fun positionChangeCallBack(position: Int) {

                            // Slide changes are remembered only while pageId is "0"; on other
                            // pages the history is left unchanged.
                            if (mainViewModel.pageId == "0") {
                                AppSchema.instance.onlineSliderPositionHistory[eventData.api] = position
                            }
                        }

                        override fun saveImageViewAtViewModel(imgView: ImageView, imgUrl: String) {

                        }

                    })
            } else {
                bannerView.setImagesUrl(
                    defaultImageUrl,
                    binding.shimmerSliderHolder,
                    data.tileImageWidth,
                    data.tileImageHeight,
                    object : BannerCallBacks {
                        override fun positionChangeCallBack(position: Int) {

                            if (mainViewModel.pageId == "0") {
                                AppSchema.instance.onlineSliderPositionHistory[eventData.api] = position
                            }
                        }

                        override fun saveImageViewAtViewModel(imgView: ImageView, imgUrl: String) {

                        }

                    })
            }

            // Runs for every non-null emission while lifecycleOwner is active, so a later emission
            // replaces the slides again.
            viewModel.getSliderLiveData(eventData.api.toString()).observe(lifecycleOwner) {
                if (it != null) {
                    val images = ArrayList<String>()
                    // A result that is null, not a JSON array or otherwise unparsable becomes an
                    // empty list, so the cover image stays up.
                    val imgList =
                        try {
                            Gson().fromJson(
                                it.result,
                                Array<JsonObject>::class.java
                            ).toList()
                        } catch (e: Exception) {
                            emptyList<JsonObject>()
                        }

                    if (imgList.isNotEmpty()) {
                        // Cleared first so that indexes match the new images instead of adding to
                        // the models of an earlier emission.
                        tileList.clear()
                        imgList.forEach { result: JsonObject ->
                            val img = result.get(eventData.imgEl.toString()).asString
                            images.add(img)
                            val model = TileAdapterModel()
                            // Only clickEvent "Link" makes a slide actionable: the title comes
                            // from imageTitleEl or is "", and eventData comes from linkElement
                            // when present. Any other value yields event "Disabled" with empty
                            // eventData.
                            if (eventData.clickEvent == "Link") {
                                model.event = "Link"
                                model.title = if (result.has(eventData.imageTitleEl.toString())) {
                                    result.get(eventData.imageTitleEl.toString()).asString
                                } else {
                                    ""
                                }
                                if (result.has(eventData.linkElement)) {
                                    model.eventData =
                                        result.get(eventData.linkElement).asString
                                }
                            } else {
                                model.event = "Disabled"
                                model.eventData = ""
                            }
                            tileList.add(model)
                        }
                        if (images.isNotEmpty()) {
                            // The placeholder size and visibility are applied again before the
                            // real URLs replace the cover.
                            binding.shimmerSliderContent.layoutParams = params

                            binding.shimmerSliderHolder.visibility = View.VISIBLE
                            bannerView.visibility = View.VISIBLE
                            val imgUrl = ArrayList<String>()
                            // Order is kept, so imgUrl[i] and tileList[i] describe the same slide.
                            images.map { img ->
                                imgUrl.add(img.checkLocalAndFullUrl())
                            }
                            // The same restore-or-start choice as for the cover, now with the
                            // fetched images.
                            if (AppSchema.instance.onlineSliderPositionHistory.containsKey(eventData.api)) {
                                val position =
                                    AppSchema.instance.onlineSliderPositionHistory[eventData.api]!!
                                bannerView.setImagesUrlByPosition(
                                    imgUrl,
                                    binding.shimmerSliderHolder,
                                    data.tileImageWidth,
                                    data.tileImageHeight,
                                    position,
                                    object : BannerCallBacks {
                                        override fun positionChangeCallBack(position: Int) {

                                            if (mainViewModel.pageId == "0") {
                                                AppSchema.instance.onlineSliderPositionHistory[eventData.api] =
                                                    position
                                            }
                                        }

                                        override fun saveImageViewAtViewModel(
                                            imgView: ImageView,
                                            imgUrl: String
                                        ) {

                                        }

                                    })
                            } else {
                                bannerView.setImagesUrl(
                                    imgUrl,
                                    binding.shimmerSliderHolder,
                                    data.tileImageWidth,
                                    data.tileImageHeight,
                                    object : BannerCallBacks {
                                        override fun positionChangeCallBack(position: Int) {

                                            if (mainViewModel.pageId == "0") {
                                                AppSchema.instance.onlineSliderPositionHistory[eventData.api] =
                                                    position
                                            }
                                        }

                                        override fun saveImageViewAtViewModel(
                                            imgView: ImageView,
                                            imgUrl: String
                                        ) {

                                        }

                                    })
                            }


                        }
                    }
                }
            }

            // Before data arrives tileList is empty and clicks on the cover do nothing; after
            // three results, a click on slide 2 fires tileList[2].
            bannerView.setOnItemClickListener {
                if (tileList.size > 0) {
                    EventClickClass.create(tileList[it], mainViewModel)
                }
            }

            addToParent(binding.root)
        }
    }
}
