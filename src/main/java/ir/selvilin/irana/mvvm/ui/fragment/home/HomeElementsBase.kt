/*
 * Serves as the base class for home-page elements. At construction it copies the shared
 * dependencies out of HomeElementInterface into fields. It then gives subclasses helpers to put
 * their view into the row's frame and to load a tile image. Depending on the URL's file type, that
 * image is either a bitmap or a Lottie JSON animation. It can also record an image view in
 * HomeViewModel under a key scoped to the current page.
 */
package ir.selvilin.irana.mvvm.ui.fragment.home

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.LifecycleOwner
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieCompositionFactory
import com.facebook.shimmer.ShimmerFrameLayout
import ir.selvilin.irana.controller.MApp
import ir.selvilin.irana.model.TileAdapterModel
import ir.selvilin.irana.model.enums.FileTypeEnum
import ir.selvilin.irana.mvvm.extentions.loadImage
import ir.selvilin.irana.mvvm.ui.activity.main.MainViewModel
import java.io.BufferedInputStream
import java.io.File
import java.io.FileInputStream

abstract class HomeElementsBase(private val homeElementInterface: HomeElementInterface) {

    val parentView: FrameLayout = homeElementInterface.parentView
    val context: Context = homeElementInterface.context
    val mainViewModel: MainViewModel = homeElementInterface.mainViewModel
    val viewModel: HomeViewModel = homeElementInterface.viewModel
    val lifecycleOwner: LifecycleOwner = homeElementInterface.lifecycleOwner
    /**
     * Unlike the other fields this one is a var, so it can be swapped after construction.
     */
    var fragmentManager: FragmentManager = homeElementInterface.childFragmentManager

    /**
     * The base version does nothing. injectData defaults to an empty map, so subclasses can be
     * re-created without extra data.
     */
    open fun reCreateElement(homeElementInterface: HomeElementInterface,
                             injectData:Map<String, Any> = HashMap<String, Any>()){

    }
    /**
     * Clears the frame first, so after this call the frame holds only this view. invalidate and
     * requestLayout make the frame redraw and re-measure at once.
     */
    fun addToParent(view: View){
        homeElementInterface.parentView.removeAllViews()
        homeElementInterface.parentView.addView(view)
        homeElementInterface.parentView.invalidate()
        homeElementInterface.parentView.requestLayout()

    }

    /**
     * Removes only the given view, leaving any other children in place.
     */
    fun removeFromParent(view: View){
        homeElementInterface.parentView.removeView(view)
        homeElementInterface.parentView.invalidate()
        homeElementInterface.parentView.requestLayout()

    }


    /**
     * The type comes from MApp.appUtils().getFileType. With byShimmer false, JPG, PNG and JSON
     * loads get no shimmer. Other types always get the shimmer and draw into loadingView, which
     * works because LottieAnimationView is an ImageView. tileImage is not touched in that branch.
     */
    fun checkLoadImage(
        params: ViewGroup.LayoutParams,
        imgUrl: String,
        tileImage: ImageView,
        shimmer_holder: ShimmerFrameLayout,
        loadingView: LottieAnimationView,
        byShimmer: Boolean = true

    ){
        when (MApp.appUtils().getFileType(imgUrl)){
            FileTypeEnum.JPG -> {
                loadImage(params,imgUrl,if (!byShimmer) null else shimmer_holder,tileImage)
            }
            FileTypeEnum.PNG -> {
                loadImage(params,imgUrl,if (!byShimmer) null else shimmer_holder,tileImage)
            }
            FileTypeEnum.JSON -> {
                loadJson(params,imgUrl,if (!byShimmer) null else shimmer_holder,loadingView)
            }
            else -> {
                loadImage(params,imgUrl,shimmer_holder,loadingView as ImageView)
            }

        }


    }




    /**
     * FIT_XY stretches the image to fill params in both directions, ignoring its aspect ratio.
     */
    private  fun loadImage(
        params: ViewGroup.LayoutParams,
        imgUrl: String,
        shimmerHolder: ShimmerFrameLayout? = null,
        tileImage: ImageView
    ){
        tileImage.layoutParams = params
        tileImage.scaleType = ImageView.ScaleType.FIT_XY
        tileImage.loadImage(tileImage.context,imgUrl,shimmerHolder,tileImage)


    }

    /**
     * loadingView is shown and sized right away, before any download. The callback receives a
     * local file path.
     */
    private fun loadJson(
        params: ViewGroup.LayoutParams,
        jsonUrl: String,
        shimmerHolder: ShimmerFrameLayout? = null,
        loadingView: LottieAnimationView
    ){
        loadingView.visibility = View.VISIBLE
        loadingView.layoutParams = params
        MApp.appUtils().loadJsonFileFromUrl(
            jsonUrl, loadCompleted = {
            val jsonFile = File(it)
            // An animation is parsed only when the file exists at that path. Otherwise the shimmer
            // stays as it is.
            if (jsonFile.exists()) {

                LottieCompositionFactory.fromJsonInputStream(
                    BufferedInputStream(
                        FileInputStream(jsonFile),
                        1024
                    ), null
                )
                    .addListener {
                        // The shimmer is hidden once parsing finishes, so it covers the whole
                        // download-and-parse wait.
                        shimmerHolder?.visibility = View.GONE
                        loadingView.setComposition(it)
                    }
                    .addFailureListener {
                        shimmerHolder?.visibility = View.GONE
                        loadingView.visibility = View.GONE
                    }

            }
        })
    }

    /**
     * The key is built from the page id and imgKey. For example, pageId 3 with imgKey "banner" is
     * stored as "page3_banner", so equal keys on different pages don't collide.
     */
    fun saveImageViewAtViewModel(imgView: ImageView,imgUrl: String, imgKey: String){
        val tileAdapterModel = TileAdapterModel()
        tileAdapterModel.imageView = imgView
        tileAdapterModel.coverUrl = imgUrl

        homeElementInterface.viewModel.saveViewObject(
            "page${homeElementInterface.viewModel.pageId}_$imgKey",
            tileAdapterModel
        )
    }

}
