/*
 * Builds a home-screen tile that shows a Persian date as separate year, month-name and day texts.
 * The tile's look and behaviour come from the row's eventData JSON. Tapping the tile opens a
 * Persian date picker in a bottom sheet. A confirmed date is written into the element's fields,
 * saved in AppSchema's templateReferenceData under the configured key, and then the view model
 * rebuilds the templates tied to that key. The year, month, monthName and day fields are shared:
 * the picker listener writes them and setDateTextUI reads them, so the listener must assign them
 * before it refreshes the texts.
 */
package ir.selvilin.irana.mvvm.ui.fragment.home.elements

import android.graphics.Color
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.core.widget.TextViewCompat
import com.google.gson.Gson
import com.google.gson.JsonObject
import ir.selvilin.irana.R
import ir.selvilin.irana.controller.utils.currentPersianDay
import ir.selvilin.irana.controller.utils.currentPersianYear
import ir.selvilin.irana.controller.utils.getPDateTwoDigitFormat
import ir.selvilin.irana.controller.utils.getPersianMonthName
import ir.selvilin.irana.controller.utils.isBeforeDate
import ir.selvilin.irana.controller.utils.persianCurrentDate
import ir.selvilin.irana.databinding.PartialDatePickerBinding
import ir.selvilin.irana.mvvm.data.models.local.eventdata.DatePickerEventData
import ir.selvilin.irana.mvvm.extentions.setFont
import ir.selvilin.irana.mvvm.schema.AppSchema
import ir.selvilin.irana.mvvm.ui.fragment.home.HomeElementInterface
import ir.selvilin.irana.mvvm.ui.fragment.home.HomeElementsBase
import ir.hamsaa.persiandatepicker.Listener
import ir.hamsaa.persiandatepicker.PersianDatePickerDialog
import ir.hamsaa.persiandatepicker.util.PersianCalendar
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

class DatePickerElement(homeElementInterface: HomeElementInterface) :
    HomeElementsBase(homeElementInterface) {

    /**
     * Displayed date parts as strings. They start at today's Persian values and are overwritten
     * only by a confirmed selection.
     */
    var year = ""
    /**
     * Numeric month of the selection. The init block never sets it, so it is filled only once a
     * date is picked, and it feeds the stored reference value.
     */
    var month = ""
    var monthName = ""
    var day = ""

    /**
     * Passed as the dialog's initial date. Nothing here reassigns it, so every dialog opens on the
     * date this instance held when it was created.
     */
    private var currentCalendar = PersianCalendar()

    /**
     * Element settings parsed from the row's eventData. They control the year range, past-date
     * rejection, font, colour, size and the reference key.
     */
    var datePickerEventData: DatePickerEventData

    private val data = homeElementInterface.rowData

    init {
        Calendar.getInstance(Locale("Ar"))

        year = currentPersianYear()
        monthName = getPersianMonthName(
            "yyyy-MM-dd hh:mm:ss aa",
            SimpleDateFormat("yyyy-MM-dd hh:mm:ss aa").format(Date())
        ) ?: ""
        day = currentPersianDay()

        // Missing or malformed eventData falls back to a default DatePickerEventData instead of
        // failing construction.
        try {
            datePickerEventData =
                Gson().fromJson(data.eventData, DatePickerEventData::class.java)
        } catch (e: Exception) {
            datePickerEventData = DatePickerEventData()
        }

        // Inflated without attaching; the root is added only through addToParent further down, and
        // only when percentWidth is non-zero.
        val datePickerView = PartialDatePickerBinding.inflate(LayoutInflater.from(context), parentView, false)

        val relativeLayoutParams = RelativeLayout.LayoutParams(
            data.tileImageWidth,
            data.tileImageHeight
        )

        val ly = datePickerView.imgTileDatePicker.layoutParams
        val flm = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.WRAP_CONTENT,
            FrameLayout.LayoutParams.WRAP_CONTENT
        )

        ly.width = data.tileImageWidth
        ly.height = data.tileImageHeight

        // A configured height of 0 is treated as wrap-content, so the image still gets a usable
        // height.
        if (ly.height == 0) ly.height = FrameLayout.LayoutParams.WRAP_CONTENT
        // The shimmer placeholder is 90% of the tile; for example, a 200×100 tile gives 180×90.
        flm.width = (data.tileImageWidth * 0.9).toInt()
        flm.height = (data.tileImageHeight * 0.9).toInt()

        datePickerView.llTileDatePicker.setLayoutParams(relativeLayoutParams)
        datePickerView.shimmerContentDatePicker.setLayoutParams(flm)
        datePickerView.shimmerHolderDatePicker.visibility = View.VISIBLE

        // Runs before image loading so the date texts already show today's values while the cover
        // image loads.
        initUI(datePickerView)

        checkLoadImage(
            ly,
            data.coverUrl,
            datePickerView.imgTileDatePicker,
            datePickerView.shimmerHolderDatePicker,
            datePickerView.lottieTileDatePicker
        )

        datePickerView.llTileDatePicker.setOnClickListener {

            // With loadPrev the year range covers last year through next year (for example
            // 1402–1404 when the current year is 1403); without it the range starts at the current
            // year.
            PersianDatePickerDialog(context)
                .setInitDate(currentCalendar, true)
                .setTodayButtonVisible(true)
                .setShowInBottomSheet(true)
                .setMinYear(if (datePickerEventData.loadPrev) currentPersianYear().toInt() - 1 else currentPersianYear().toInt())
                .setMaxYear(currentPersianYear().toInt() + 1)
                .setListener( object : Listener {
                    override fun onDateSelected(persianCalendar: PersianCalendar?) {

                        persianCalendar?.let { selectedDate ->
                            if (!datePickerEventData.loadPrev) {
                                // When past dates are not allowed, an earlier date shows a toast
                                // and returns early, leaving the fields, the stored reference and
                                // the templates unchanged.
                                if (isBeforeDate("${selectedDate.persianYear}/${selectedDate.persianMonth}/${selectedDate.persianDay}",persianCurrentDate())) {
                                    Toast.makeText(
                                        context,
                                        context.getString(R.string.expiredTime),
                                        Toast.LENGTH_SHORT
                                    ).show()
                                    return
                                }
                            }

                            // The qualified this targets the element's fields rather than members
                            // of the anonymous listener.
                            this@DatePickerElement.year =
                                selectedDate.persianYear.toString()
                            this@DatePickerElement.monthName =
                                selectedDate.persianMonthName.toString()
                            this@DatePickerElement.month =
                                selectedDate.persianMonth.toString()
                            this@DatePickerElement.day =
                                selectedDate.persianDay.toString()

                            // Store the selected date under the element's key so dependent templates can be rebuilt
                            var jsonObject = JsonObject()
                            // The year/month/day string is formatted by getPDateTwoDigitFormat
                            // with "/" and stored as JSON under the "datepicker" property.
                            jsonObject.addProperty("datepicker",
                                getPDateTwoDigitFormat("/", "${this@DatePickerElement.year}/${this@DatePickerElement.month}/${this@DatePickerElement.day}")

                            )
                            (AppSchema.getInstance().templateReferenceData)[datePickerEventData.key] =
                                Gson().toJson(jsonObject)

                            // The reference map is written before the rebuild call, so templates
                            // recreated for the key read the newly chosen date.
                            setDateTextUI(datePickerView)
                            viewModel.reCreateTemplatesByRefKey(datePickerEventData.key)

                        }
                    }

                    override fun onDismissed() {

                    }

                }).show()

        }

        // A percentWidth of 0 leaves the tile out of the parent, although the click listener and
        // image loading are still set up.
        if (data.percentWidth != 0) {
            addToParent(datePickerView.root)
        }

        // Registers the cover image view with the view model, keyed by the row's server id.
        saveImageViewAtViewModel(datePickerView.imgTileDatePicker, data.coverUrl, data.serverId.toString())
    }

    private fun initUI(datePickerView: PartialDatePickerBinding) {
        // Font sizes below 14 or at 53 and above fall back to 14; for example, 20 stays 20 and 60
        // becomes 14. The result is the auto-size maximum.
        val textSize =
            if (datePickerEventData.fontSize < 14 || datePickerEventData.fontSize >= 53) 14 else datePickerEventData.fontSize

        setDateTextUI(datePickerView)

        datePickerView.tvDatePickerYear.setFont(datePickerEventData.font)
        datePickerView.tvDatePickerMonth.setFont(datePickerEventData.font)
        datePickerView.tvDatePickerDay.setFont(datePickerEventData.font)

        // A fontColor containing "#" is parsed as a colour; any other value uses the black colour
        // resource. The same rule applies to all three texts.
        datePickerView.tvDatePickerYear.setTextColor(
            if (datePickerEventData.fontColor.contains("#"))
                Color.parseColor(datePickerEventData.fontColor)
            else ContextCompat.getColor(context, R.color.color_black)
        )
        datePickerView.tvDatePickerMonth.setTextColor(
            if (datePickerEventData.fontColor.contains("#"))
                Color.parseColor(datePickerEventData.fontColor)
            else ContextCompat.getColor(context, R.color.color_black)
        )
        datePickerView.tvDatePickerDay.setTextColor(
            if (datePickerEventData.fontColor.contains("#"))
                Color.parseColor(datePickerEventData.fontColor)
            else ContextCompat.getColor(context, R.color.color_black)
        )

        // Text shrinks uniformly from textSize down to 12sp in 2sp steps to fit its view.
        TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(
            datePickerView.tvDatePickerYear,
            12, textSize, 2,
            TypedValue.COMPLEX_UNIT_SP
        )
        TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(
            datePickerView.tvDatePickerMonth,
            12, textSize, 2,
            TypedValue.COMPLEX_UNIT_SP
        )
        TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(
            datePickerView.tvDatePickerDay,
            12, textSize, 2,
            TypedValue.COMPLEX_UNIT_SP
        )
    }

    /**
     * Shared by initUI and the picker listener; it reads whatever the date fields currently hold.
     */
    private fun setDateTextUI(datePickerView: PartialDatePickerBinding) {
        datePickerView.tvDatePickerYear.text = year
        datePickerView.tvDatePickerMonth.text = monthName
        datePickerView.tvDatePickerDay.text = day

        datePickerView.tvDatePickerYear.gravity = Gravity.CENTER
        datePickerView.tvDatePickerMonth.gravity = Gravity.CENTER
        datePickerView.tvDatePickerDay.gravity = Gravity.CENTER
    }
}
