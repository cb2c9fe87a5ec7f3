/*
 * Builds a home-page image slider row from a tile's child tiles. Optional JSON in eventData sets
 * the dot, arrow and color options and a full-screen mode, and that config is applied to the
 * BannerView before it is sized. When there are children, their cover URLs feed the slider, which
 * resumes at the position stored in AppSchema.sliderPositionHistory for this serverId. Position
 * changes are written back only on page "0". A "MiddleSlider" row also registers its view and
 * child list in AppSchema per page id, which SimpleHomeElement reads for "ClickMiddle" clicks.
 */
package ir.selvilin.irana.mvvm.ui.fragment.home.elements

import android.graphics.Color
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout

import com.google.gson.Gson
import com.google.gson.JsonObject

import ir.selvilin.irana.R
import ir.selvilin.irana.databinding.RowHomeSliderItemviewBinding
import ir.selvilin.irana.mvvm.appUtils.checkLocalAndFullUrl
import ir.selvilin.irana.mvvm.appUtils.getDisplayHeight
import ir.selvilin.irana.mvvm.appUtils.getTheDisplayWidth
import ir.selvilin.irana.mvvm.schema.AppSchema
import ir.selvilin.irana.mvvm.ui.fragment.home.HomeElementInterface
import ir.selvilin.irana.mvvm.ui.fragment.home.HomeElementsBase
import ir.selvilin.irana.mvvm.util.banner.BannerCallBacks
import ir.selvilin.irana.mvvm.util.banner.BannerView
import ir.selvilin.irana.mvvm.util.eventClickUtils.EventClickClass

class SliderHomeElement(homeElementInterface: HomeElementInterface) :
    HomeElementsBase(homeElementInterface) {

    private val binding: RowHomeSliderItemviewBinding = RowHomeSliderItemviewBinding.inflate(LayoutInflater.from(context), parentView, false)
    private val data=homeElementInterface.rowData

    init {
        var sliderWidth = data.tileImageWidth
        var sliderHeight = data.tileImageHeight
        val chrome = parseSliderChrome(data.eventData)
        val sliderView = binding.root.findViewById<BannerView>(R.id.img_slider_home)

        sliderView.setPointsIsVisible(chrome.showDots)
        sliderView.setArrowsVisible(chrome.showArrows)
        sliderView.setActiveDotColor(chrome.activeDotColor)
        sliderView.setInactiveDotColor(chrome.inactiveDotColor)
        sliderView.setArrowColor(chrome.arrowColor)

        if (chrome.fullScreen) {
            // Fill the display minus the system bars, the parent's vertical padding and a 12dp margin
            sliderWidth = getTheDisplayWidth()
            val displayHeight = getDisplayHeight(mainViewModel)
            // A missing system dimension resource yields id 0, and that bar then counts as zero
            // height.
            val statusId = context.resources.getIdentifier("status_bar_height", "dimen", "android")
            val statusHeight = if (statusId > 0) context.resources.getDimensionPixelSize(statusId) else 0
            val navId = context.resources.getIdentifier("navigation_bar_height", "dimen", "android")
            val navHeight = if (navId > 0) context.resources.getDimensionPixelSize(navId) else 0
            val verticalPadding = parentView.paddingTop + parentView.paddingBottom
            val extraMargin = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12f, context.resources.displayMetrics).toInt()
            // For example, a 2000px display with a 60px status bar, a 120px navigation bar, no
            // padding and 12dp = 24px at density 2 gives 2000 - 60 - 120 - 0 - 24 = 1796px.
            sliderHeight = displayHeight - statusHeight - navHeight - verticalPadding - extraMargin
        }

        // With null or empty children the slider is left unsized and unpopulated, but the row root
        // is still added to the parent below.
        if(!data.childs.isNullOrEmpty()){

            sliderView.layoutParams = RelativeLayout.LayoutParams(sliderWidth, sliderHeight)

            val mlpImgShimmer = FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT)
            // The shimmer is 85% of the slider size, truncated, so a slider 1080 pixels wide gets
            // a 918-pixel shimmer.
            mlpImgShimmer.width=(sliderWidth*.85).toInt()
            mlpImgShimmer.height=(sliderHeight*.85).toInt()

            binding.shimmerSliderContent.layoutParams=mlpImgShimmer
            binding.shimmerSliderHolder.visibility = View.VISIBLE
            sliderView.visibility = View.VISIBLE

            val imgList = ArrayList<String>()
            // The URLs keep the same order as childs, so an index reported by the slider maps
            // straight back to a child in the click listener.
            for (i in 0 until data.childs!!.size){
                imgList.add(checkLocalAndFullUrl(data.childs!!.get(i).coverUrl))
            }

            // A stored position for this serverId makes the slider start there instead of at the
            // default, and both branches otherwise pass the same callbacks.
            if (AppSchema.instance.sliderPositionHistory.containsKey(data.serverId)){
                sliderView.setImagesUrlByPosition(imgList,binding.shimmerSliderHolder,sliderWidth,sliderHeight,
                    AppSchema.instance.sliderPositionHistory[data.serverId]!!,object : BannerCallBacks{

                        override fun positionChangeCallBack(position: Int) {
                            // Only page "0" records positions, so sliders on other pages never
                            // update the history they may read from.
                            if (mainViewModel.pageId == "0"){
                                AppSchema.instance.sliderPositionHistory[data.serverId] = position
                            }
                        }

                        override fun saveImageViewAtViewModel(
                            imgView: ImageView,
                            imgUrl: String
                        ) {
                            // The image URL is passed as both the URL argument and the key
                            // argument.
                            this@SliderHomeElement.saveImageViewAtViewModel(imgView, imgUrl, imgUrl)
                        }
                    })
            }else{

                sliderView.setImagesUrl(imgList,binding.shimmerSliderHolder,sliderWidth,sliderHeight,object : BannerCallBacks{

                    override fun positionChangeCallBack(position: Int) {
                        if (mainViewModel.pageId == "0"){
                            AppSchema.instance.sliderPositionHistory[data.serverId] = position
                        }
                    }

                    override fun saveImageViewAtViewModel(
                        imgView: ImageView,
                        imgUrl: String
                    ) {
                        this@SliderHomeElement.saveImageViewAtViewModel(imgView, imgUrl, imgUrl)
                    }
                })

            }

            // it is the index the slider reports, and it is used directly as an index into childs.
            sliderView.setOnItemClickListener {
                EventClickClass.create(data.childs!!.get(it),mainViewModel)
            }


            // A later row with the same event on the same page overwrites these entries, and the
            // stored tiles are a copy of the child list made by toList.
            if(data.event == "MiddleSlider"){
                AppSchema.instance.middleSlider[mainViewModel.pageId] = sliderView
                AppSchema.instance.sliderTiles[mainViewModel.pageId] = data.childs!!.toList()
            }
        }

        addToParent(binding.root)


    }

    /**
     * Reads slider options from a JSON object string, and missing keys keep their defaults.
     * "showDots" takes precedence over "showBullet". Null or blank input, malformed JSON or any
     * field of the wrong type makes the whole config revert to defaults, which discards the valid
     * fields too.
     */
    private fun parseSliderChrome(eventData: String?): SliderChromeConfig {
        if (eventData.isNullOrBlank()) {
            return SliderChromeConfig()
        }
        return try {
            val json = Gson().fromJson(eventData, JsonObject::class.java)
            val showDots = when {
                json.has("showDots") -> json.get("showDots").asBoolean
                json.has("showBullet") -> json.get("showBullet").asBoolean
                else -> true
            }
            val showArrows = if (json.has("showArrows")) json.get("showArrows").asBoolean else true
            val activeDotColor = parseColorOrDefault(
                if (json.has("activeDotColor")) json.get("activeDotColor").asString else null,
                Color.parseColor("#007bff")
            )
            val inactiveDotColor = parseColorOrDefault(
                if (json.has("inactiveDotColor")) json.get("inactiveDotColor").asString else null,
                Color.parseColor("#cccccc")
            )
            val arrowColor = parseColorOrDefault(
                if (json.has("arrowColor")) json.get("arrowColor").asString else null,
                Color.parseColor("#333333")
            )
            // fullScreen defaults to false, unlike the two visibility flags above, which default
            // to true.
            val fullScreen = json.has("fullScreen") && json.get("fullScreen").asBoolean
            SliderChromeConfig(
                showDots = showDots,
                showArrows = showArrows,
                activeDotColor = activeDotColor,
                inactiveDotColor = inactiveDotColor,
                arrowColor = arrowColor,
                fullScreen = fullScreen
            )
        } catch (e: Exception) {
            SliderChromeConfig()
        }
    }

    /**
     * Returns the parsed color of the trimmed value, or default when the value is null, blank or
     * in a form Color.parseColor rejects; for example, " #abc123 " parses after trimming, while
     * "abc123" without the hash falls back.
     */
    private fun parseColorOrDefault(value: String?, default: Int): Int {
        if (value.isNullOrBlank()) {
            return default
        }
        return try {
            Color.parseColor(value.trim())
        } catch (e: Exception) {
            default
        }
    }
}
