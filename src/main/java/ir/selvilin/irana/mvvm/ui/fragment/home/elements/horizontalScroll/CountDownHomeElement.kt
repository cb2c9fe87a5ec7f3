/*
 * Builds a home-screen tile that shows a cover image with a live countdown to an event laid over
 * it. The constructor sizes the tile, the image and its shimmer placeholder from the row's tile
 * dimensions, starts the cover load, and inflates the countdown layout into flIncludeModule.
 * initCountDown then reads the date, time, colour and font from the row's event JSON, converts the
 * date to the Gregorian calendar, and styles the six text views. It then starts a Handler loop
 * that redraws the three largest remaining time units every second. The tile's root view is
 * attached last through addToParent.
 */
package ir.selvilin.irana.mvvm.ui.fragment.home.elements.horizontalScroll

import android.annotation.SuppressLint
import android.graphics.Color
import android.os.Handler
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.RelativeLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.widget.TextViewCompat
import com.google.gson.Gson
import com.google.gson.JsonObject
import ir.selvilin.irana.R
import ir.selvilin.irana.controller.MApp
import ir.selvilin.irana.controller.utils.getDateTwoDigitFormat
import ir.selvilin.irana.controller.utils.persianToGregorian
import ir.selvilin.irana.databinding.IncCountDownConstBinding
import ir.selvilin.irana.databinding.RowHomeCountDownItemviewBinding
import ir.selvilin.irana.model.TileAdapterModel
import ir.selvilin.irana.mvvm.ui.fragment.home.HomeElementInterface
import ir.selvilin.irana.mvvm.ui.fragment.home.HomeElementsBase
import org.joda.time.Period
import java.text.SimpleDateFormat
import java.util.Date

@SuppressLint("ViewConstructor")
class CountDownHomeElement(homeElementInterface: HomeElementInterface) :
    HomeElementsBase(homeElementInterface) {
    /**
     * Row model supplied by the host interface; its tile width and height drive every size set
     * below.
     */
    private val data: TileAdapterModel = homeElementInterface.rowData
    /**
     * Inflated against parentView without attaching, so the layout params come from that parent
     * type; the root is added later by addToParent.
     */
    val countView = RowHomeCountDownItemviewBinding.inflate(
        LayoutInflater.from(context), parentView, false
    )

    init {

        // The tile container takes the raw tile size, unlike the image, which gets a WRAP_CONTENT
        // fallback below.
        val cnstSize = ConstraintLayout.LayoutParams(data.tileImageWidth, data.tileImageHeight)
        val imgLayoutParams =
            countView.imgTileSimple.layoutParams as ViewGroup.LayoutParams
        val shimmerHolderParams = FrameLayout.LayoutParams(-2, -2)
        imgLayoutParams.width = data.tileImageWidth
        imgLayoutParams.height = data.tileImageHeight
        // A zero tile height would give an invisible image, so WRAP_CONTENT lets the loaded bitmap
        // set the height instead.
        if (imgLayoutParams.height == 0)
            imgLayoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
        // The shimmer placeholder is 90% of the tile on each side, so a 200x100 tile gets a 180x90
        // shimmer.
        shimmerHolderParams.width = (data.tileImageWidth * 0.9).toInt()
        shimmerHolderParams.height = (data.tileImageHeight * 0.9).toInt()
        countView.llTileSimple.layoutParams = cnstSize
        countView.shimmerContent.layoutParams = shimmerHolderParams
        // The shimmer shows from the start, so something is visible while checkLoadImage fetches
        // the cover.
        countView.shimmerHolder.visibility = View.VISIBLE

        val coverUrl = data.coverUrl

        checkLoadImage(
            imgLayoutParams, coverUrl,
            countView.imgTileSimple, countView.shimmerHolder,
            countView.lottieTileSimple
        )

        // The countdown overlay gets exactly the tile size, so it lies over the image.
        val rlLayoutParams = RelativeLayout.LayoutParams(
            data.tileImageWidth, data.tileImageHeight
        )
        val inflater = LayoutInflater.from(context)
        countView.flIncludeModule.layoutParams = rlLayoutParams
        countView.flIncludeModule.visibility = View.VISIBLE
        // The overlay is inflated without attaching and added by hand, then invalidated and relaid
        // out so the new child gets measured.
        val binding = IncCountDownConstBinding.inflate(inflater, countView.flIncludeModule, false)
        countView.flIncludeModule.addView(binding.root)
        countView.flIncludeModule.invalidate()
        countView.flIncludeModule.requestLayout()

        // imgLayoutParams is passed in, but initCountDown never reads it.
        initCountDown(imgLayoutParams, data, binding)


        val root = countView.root
        addToParent(root)
    }

    /**
     * Parses the event JSON, styles the overlay's text views, and runs a self-rescheduling
     * Runnable on the handler that rewrites the three value/title pairs each second.
     */
    private fun initCountDown(
        params: ViewGroup.LayoutParams,
        data: TileAdapterModel,
        view: IncCountDownConstBinding
    ) {
        // The no-argument Handler binds to the current thread's Looper, so the Runnable's view
        // updates run on the thread that builds the element.
        val handler = Handler()
        var jsonData = JsonObject()
        val runnable: Runnable
        // eventData that is missing or malformed gives the fallback date and time, so the parsing
        // below always has values to work with.
        try {
            jsonData =
                Gson().fromJson(data.eventData, JsonObject::class.java)
        } catch (e: Exception) {
            jsonData.addProperty("Date", "10/10/1398")
            jsonData.addProperty("Time", "10:00")
        }
        var countDate: String? = "10/10/1398"
        if (jsonData.has("Date"))
            countDate = jsonData.get("Date").asString
        var countTime = "10:00"
        if (jsonData.has("Time"))
            countTime = jsonData.get("Time").asString
        // Dash-separated dates are changed to slashes so that one split and one converter handle
        // both forms.
        countDate = countDate!!.replace("-", "/")
        countDate = getDateTwoDigitFormat("/", countDate!!)
        // The third slash-separated part is read as the year; toInt throws here if that part isn't
        // numeric.
        val parts = countDate!!.split("/")
        val countYear = parts[2].toInt()
        // A year below 1500 is treated as a Persian calendar year and converted, so the fallback
        // 1398 date goes through persianToGregorian.
        if (countYear < 1500)
            countDate = persianToGregorian(countDate!!, "/")

        // Colour and font default to an empty string; an empty colour selects black below, and the
        // empty font is passed to setFont unchanged.
        val textColor: String = if (jsonData.has("Color"))
            jsonData.get("Color").asString
        else
            ""
        val font: String = if (jsonData.has("Font"))
            jsonData.get("Font").asString
        else
            ""
        // The date and time are joined into one string so they can be parsed together against the
        // pattern inside the Runnable.
        countDate += " $countTime"
        // Auto-sizing lets each label shrink from 16sp in 2sp steps down to 12sp to fit the tile,
        // which is sized from server data.
        val fMax = 16
        val fMin = 12
        val fStep = 2
        TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(
            view.tvCountDownPartOne,
            fMin, fMax, fStep, TypedValue.COMPLEX_UNIT_SP
        )
        TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(
            view.tvCountDownPartOneTitle,
            fMin, fMax, fStep, TypedValue.COMPLEX_UNIT_SP
        )
        TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(
            view.tvCountDownPartTwo,
            fMin, fMax, fStep, TypedValue.COMPLEX_UNIT_SP
        )
        TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(
            view.tvCountDownPartTwoTitle,
            fMin, fMax, fStep, TypedValue.COMPLEX_UNIT_SP
        )
        TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(
            view.tvCountDownPartThree,
            fMin, fMax, fStep, TypedValue.COMPLEX_UNIT_SP
        )
        TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(
            view.tvCountDownPartThreeTitle,
            fMin, fMax, fStep, TypedValue.COMPLEX_UNIT_SP
        )

        val utils = MApp.appUtils()
        utils.setFont(utils.context, view.tvCountDownPartOne, font)
        utils.setFont(utils.context, view.tvCountDownPartOneTitle, font)
        utils.setFont(utils.context, view.tvCountDownPartTwo, font)
        utils.setFont(utils.context, view.tvCountDownPartTwoTitle, font)
        utils.setFont(utils.context, view.tvCountDownPartThree, font)
        utils.setFont(utils.context, view.tvCountDownPartThreeTitle, font)
        // Only a value containing '#' goes to Color.parseColor; anything else, including the empty
        // default, falls back to color_black.
        view.tvCountDownPartOne.setTextColor(
            if (textColor.contains("#"))
                Color.parseColor(textColor)
            else {
                ContextCompat.getColor(view.root.context, R.color.color_black)
            }
        )
        view.tvCountDownPartOneTitle.setTextColor(
            if (textColor.contains("#"))
                Color.parseColor(textColor)
            else {
                ContextCompat.getColor(view.root.context, R.color.color_black)
            }
        )
        view.tvCountDownPartTwo.setTextColor(
            if (textColor.contains("#"))
                Color.parseColor(textColor)
            else {
                ContextCompat.getColor(view.root.context, R.color.color_black)
            }
        )

        view.tvCountDownPartTwoTitle.setTextColor(
            if (textColor.contains("#"))
                Color.parseColor(textColor)
            else {
                ContextCompat.getColor(view.root.context, R.color.color_black)
            }
        )

        view.tvCountDownPartThree.setTextColor(
            if (textColor.contains("#"))
                Color.parseColor(textColor)
            else {
                ContextCompat.getColor(view.root.context, R.color.color_black)
            }
        )

        view.tvCountDownPartThreeTitle.setTextColor(
            if (textColor.contains("#"))
                Color.parseColor(textColor)
            else {
                ContextCompat.getColor(view.root.context, R.color.color_black)
            }
        )

        // The Runnable keeps state between ticks only through the captured countDate and view;
        // every tick builds a new formatter and reads a fresh now.
        runnable = object : Runnable {
            override fun run() {
                try {
                    // The next tick is posted before any work, so a tick that throws still leaves
                    // the loop running and retrying every second.
                    handler.postDelayed(this, 1000)
                    // This pattern must match the converted date plus the space and the time; a
                    // string it cannot parse lands in the catch block.
                    val formatter = SimpleDateFormat("MM/dd/yyyy HH:mm")
                    val countDateNew = formatter.parse(countDate)
                    val nowTime = Date()
                    // A target equal to now still counts down, so the zero display appears only
                    // once the target has strictly passed.
                    if (!nowTime.after(countDateNew)) {
                        // A Joda Period between the two millisecond instants splits the gap into
                        // years, months, weeks, days, hours, minutes and seconds.
                        val joda = Period(nowTime.time, countDateNew.time)
                        val year = joda.years.toString()
                        val month = joda.months.toString()
                        // The default period type counts weeks on their own, so they are folded
                        // back into days: 2 weeks and 3 days show as 17.
                        val day = (joda.weeks * 7 + joda.days).toString()
                        val hour = joda.hours.toString()
                        val second = joda.seconds.toString()
                        val minute = joda.minutes.toString()


                        val partThree: String
                        val partThreeTitle: String
                        val partTwo: String
                        val partTwoTitle: String
                        val partOne: String
                        val partOneTitle: String

                        // show the three largest units, starting from the first non-zero one
                        if (year != "0") {
                            // For example, 1 year, 2 months and 5 days remaining show as 1 year, 2
                            // month, 5 day; hours and smaller units are then left out.
                            partThree = year
                            partThreeTitle = context.getString(R.string.year)
                            partTwo = month
                            partTwoTitle = context.getString(R.string.month)
                            partOne = day
                            partOneTitle = context.getString(R.string.day)
                        } else if (month != "0") {
                            partThree = month
                            partThreeTitle = context.getString(R.string.month)
                            partTwo = day
                            partTwoTitle = context.getString(R.string.day)
                            partOne = hour
                            partOneTitle = context.getString(R.string.hour)
                        } else if (day != "0") {
                            partThree = day
                            partThreeTitle = context.getString(R.string.day)
                            partTwo = hour
                            partTwoTitle = context.getString(R.string.hour)
                            partOne = minute
                            partOneTitle = context.getString(R.string.min)
                        } else {
                            // With no whole days left, the display becomes hours, minutes and
                            // seconds, for example 3, 15, 42 with those titles.
                            partThree = hour
                            partThreeTitle = context.getString(R.string.hour)
                            partTwo = minute
                            partTwoTitle = context.getString(R.string.min)
                            partOne = second
                            partOneTitle = context.getString(R.string.second)
                        }

                        view.tvCountDownPartOneTitle.visibility = View.VISIBLE
                        view.tvCountDownPartTwoTitle.visibility = View.VISIBLE
                        view.tvCountDownPartThreeTitle.visibility = View.VISIBLE
                        view.tvCountDownPartThree.text = partThree
                        view.tvCountDownPartThreeTitle.text = partThreeTitle
                        view.tvCountDownPartTwo.text = partTwo
                        view.tvCountDownPartTwoTitle.text = partTwoTitle
                        view.tvCountDownPartOne.text = partOne
                        view.tvCountDownPartOneTitle.text = partOneTitle
                    } else {
                        // Once the target has passed, the display is fixed at 0 hour, 0 min, 0
                        // second.
                        view.tvCountDownPartOneTitle.visibility = View.VISIBLE
                        view.tvCountDownPartTwoTitle.visibility = View.VISIBLE
                        view.tvCountDownPartThreeTitle.visibility = View.VISIBLE
                        view.tvCountDownPartThree.text = "0"
                        view.tvCountDownPartTwo.text = "0"
                        view.tvCountDownPartOne.text = "0"
                        view.tvCountDownPartThreeTitle.text = context.getString(R.string.hour)
                        view.tvCountDownPartTwoTitle.text = context.getString(R.string.min)
                        view.tvCountDownPartOneTitle.text = context.getString(R.string.second)
                        // This removes the tick posted at the top of this run, so the loop ends
                        // after the zero display is drawn.
                        handler.removeCallbacks(this)
                    }
                } catch (e: java.lang.Exception) {
                    // A parse or formatting failure shows the same zero display, but the tick
                    // posted at the top is not removed, so this repeats every second.
                    e.printStackTrace()
                    view.tvCountDownPartOneTitle.visibility = View.VISIBLE
                    view.tvCountDownPartTwoTitle.visibility = View.VISIBLE
                    view.tvCountDownPartThreeTitle.visibility = View.VISIBLE
                    view.tvCountDownPartThree.text = "0"
                    view.tvCountDownPartTwo.text = "0"
                    view.tvCountDownPartOne.text = "0"
                    view.tvCountDownPartThreeTitle.text = context.getString(R.string.hour)
                    view.tvCountDownPartTwoTitle.text = context.getString(R.string.min)
                    view.tvCountDownPartOneTitle.text = context.getString(R.string.second)
                }
            }
        }
        // The loop pauses while the overlay is off the window and resumes when it returns.
        view.root.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(v: View) {
                handler.removeCallbacks(runnable)
                handler.post(runnable)
            }

            override fun onViewDetachedFromWindow(v: View) {
                handler.removeCallbacks(runnable)
            }
        })
        // The first tick is queued with no delay, so it runs on a later pass of the looper rather
        // than inside the constructor.
        handler.postDelayed(runnable, 0)
    }

}
