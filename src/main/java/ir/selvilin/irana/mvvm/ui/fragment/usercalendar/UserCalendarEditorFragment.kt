/*
 * Shows a form for creating or editing one personal calendar event and writes it through the
 * activity-scoped calendar view model. newInstance arguments give the event id (0 means a new
 * event) and a default day, which onCreate turns into a 10:00–11:00 slot. For an existing id, the
 * entity is loaded after the view is created and copied into the controls. The date picker (Jalali
 * or Gregorian, per the view model setting) and then the time picker update startMillis and
 * endMillis, and refreshLabels redraws them. save() builds an entity from the form, asks for
 * notification permission where needed, stores the entity and pops the fragment; delete pops it
 * after a confirmation.
 */
package ir.selvilin.irana.mvvm.ui.fragment.usercalendar

import android.Manifest
import android.app.DatePickerDialog
import android.content.res.ColorStateList
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.core.graphics.ColorUtils
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import com.google.android.material.timepicker.MaterialTimePicker
import com.google.android.material.timepicker.TimeFormat
import dagger.hilt.android.AndroidEntryPoint
import ir.selvilin.irana.R
import ir.selvilin.irana.databinding.FragmentUserCalendarEditorBinding
import ir.selvilin.irana.mvvm.data.models.db.usercalendar.UserCalendarEventEntity
import ir.selvilin.irana.mvvm.data.repository.usercalendar.UserCalendarDateHelper
import ir.selvilin.irana.mvvm.schema.AppSchema
import ir.selvilin.irana.mvvm.ui.activity.main.MainActivity
import ir.selvilin.irana.mvvm.util.permission.showDexterRequestPermission
import ir.selvilin.irana.mvvm.util.usercalendar.UserCalendarAlarmReceiver
import ir.selvilin.irana.mvvm.ui.base.BaseFragment
import ir.hamsaa.persiandatepicker.PersianDatePickerDialog
import ir.hamsaa.persiandatepicker.api.PersianPickerDate
import ir.hamsaa.persiandatepicker.api.PersianPickerListener
import java.util.Calendar
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.launch

/**
 * Add / edit a personal calendar event, stored through [UserCalendarViewModel].
 * Controls are tinted with the main toolbar's accent colour.
 */
@AndroidEntryPoint(BaseFragment::class)
class UserCalendarEditorFragment : Hilt_UserCalendarEditorFragment() {

    /**
     * Set in onCreateView and cleared in onDestroyView; the non-null getter below throws outside
     * that window.
     */
    private var _binding: FragmentUserCalendarEditorBinding? = null
    private val binding get() = _binding!!

    private val calendarVm: UserCalendarViewModel by activityViewModels()

    /**
     * 0 means a new event; any positive value switches the screen into edit mode in onViewCreated.
     */
    private var localId: Long = 0L
    private var defaultDayMillis: Long = System.currentTimeMillis()
    /**
     * The loaded entity, or null for a new event; save() copies its ids, clientKey and status so
     * an edit updates the same row.
     */
    private var editing: UserCalendarEventEntity? = null

    /**
     * These defaults are replaced in onCreate by a slot on the requested day.
     */
    private var startMillis: Long = System.currentTimeMillis()
    private var endMillis: Long = System.currentTimeMillis() + 60L * 60L * 1000L

    /**
     * typeLabels and typeValues are parallel lists: the spinner position indexes both, so they
     * must keep the same length and order.
     */
    private val typeLabels = listOf("یادآوری", "جلسه", "کار", "سایر")
    private val typeValues = listOf(1, 2, 3, 4)
    private val remindLabels =
        listOf("بدون یادآوری", "در زمان رویداد", "۵ دقیقه قبل", "۱۵ دقیقه قبل", "۳۰ دقیقه قبل", "۱ ساعت قبل", "۱ روز قبل")
    /**
     * Minutes before the start at which to remind; -1 means no reminder and 0 means at the start
     * itself.
     */
    private val remindValues = listOf(-1, 0, 5, 15, 30, 60, 1440)
    private val colorLabels =
        listOf("پیش\u200cفرض (رنگ اپ)", "آبی", "سبز", "نارنجی", "قرمز")
    /**
     * "__accent__" is a sentinel that save() resolves to the current accent colour as a hex
     * string; the other entries are stored as they are.
     */
    private val colorValues = listOf("__accent__", "#1976D2", "#388E3C", "#F57C00", "#D32F2F")
    private var accentColor: Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Bundle.getLong returns 0 for a missing key, so the fallbacks only apply when there is no
        // arguments bundle at all.
        localId = arguments?.getLong(ARG_LOCAL_ID) ?: 0L
        defaultDayMillis = arguments?.getLong(ARG_DAY) ?: System.currentTimeMillis()
        val startOfDay = UserCalendarDateHelper.startOfDayMillis(defaultDayMillis)
        // For example, if the day starts at midnight T, start becomes T + 36,000,000 ms (10:00)
        // and end becomes T + 39,600,000 ms (11:00).
        startMillis = startOfDay + 10L * 60L * 60L * 1000L          // 10:00
        endMillis = startOfDay + 11L * 60L * 60L * 1000L            // 11:00
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentUserCalendarEditorBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Uses the toolbar colour LiveData's current value, or colorPrimary when it has not been
        // set yet.
        accentColor = mainViewModel.toolbarColor.value
            ?: ContextCompat.getColor(requireContext(), R.color.colorPrimary)

        binding.spType.adapter =
            ArrayAdapter(requireContext(), android.R.layout.simple_spinner_dropdown_item, typeLabels)
        binding.spRemind.adapter =
            ArrayAdapter(requireContext(), android.R.layout.simple_spinner_dropdown_item, remindLabels)
        binding.spColor.adapter =
            ArrayAdapter(requireContext(), android.R.layout.simple_spinner_dropdown_item, colorLabels)
        // Position 2 maps to 5 in remindValues, so new events default to a five-minute reminder.
        binding.spRemind.setSelection(2) // ۵ دقیقه قبل default

        applyAccent(accentColor)
        // Later toolbar colour changes retint the controls live; null emissions are ignored so the
        // last colour stays.
        mainViewModel.toolbarColor.observe(viewLifecycleOwner) { color ->
            if (color == null) return@observe
            accentColor = color
            applyAccent(accentColor)
        }

        binding.tvStart.setOnClickListener { pickDateTime(isStart = true) }
        binding.tvEnd.setOnClickListener { pickDateTime(isStart = false) }
        binding.btnSave.setOnClickListener { save() }
        binding.btnDelete.setOnClickListener { confirmDelete() }

        binding.swAllDay.setOnCheckedChangeListener { _, _ -> refreshLabels() }

        // Title for header — edit vs. new.
        val title = if (localId > 0L) "ویرایش رویداد" else "رویداد جدید"
        (activity as? MainActivity)?.setHeaderTitle(title)
        // The title is pushed both to the hosting MainActivity, if it is one, and to the AppSchema
        // singleton.
        AppSchema.getInstance().setHeaderTitle(title)

        if (localId > 0L) {
            binding.btnDelete.visibility = View.VISIBLE
            // The entity is loaded in the view's lifecycle scope; if none exists for localId, the
            // coroutine ends and the form keeps its defaults.
            viewLifecycleOwner.lifecycleScope.launch {
                val e = calendarVm.getEvent(localId) ?: return@launch
                editing = e
                bindExisting(e)
            }
        } else {
            refreshLabels()
        }
    }

    /**
     * Save gets the accent as its background, with text chosen for contrast; delete always uses
     * the error colour, whatever the accent is.
     */
    private fun applyAccent(color: Int) {
        val onAccent = if (isColorDark(color)) Color.WHITE else Color.BLACK
        binding.btnSave.backgroundTintList = ColorStateList.valueOf(color)
        binding.btnSave.setTextColor(onAccent)
        binding.swAllDay.thumbTintList = ColorStateList.valueOf(color)
        binding.btnDelete.setTextColor(ContextCompat.getColor(requireContext(), R.color.colorError))
        binding.btnDelete.strokeColor =
            ColorStateList.valueOf(ContextCompat.getColor(requireContext(), R.color.colorError))
    }

    /**
     * Defers to MainActivity's rule when hosted there; otherwise relative luminance below 0.5
     * counts as dark, e.g. black (0.0) gets white text and white (1.0) gets black text.
     */
    private fun isColorDark(color: Int): Boolean {
        val act = activity
        if (act is MainActivity) return act.isColorDark(color)
        val lum = ColorUtils.calculateLuminance(color)
        return lum < 0.5
    }

    private fun bindExisting(e: UserCalendarEventEntity) {
        binding.etTitle.setText(e.title)
        binding.etContent.setText(e.content)
        binding.etLocation.setText(e.location)
        binding.swAllDay.isChecked = e.allDay
        startMillis = e.startAtMillis
        // An event without an end is shown as lasting one hour from its start.
        endMillis = e.endAtMillis ?: (startMillis + 60L * 60L * 1000L)
        // Type & reminder spinners
        binding.spType.setSelection(typeValues.indexOf(e.type).takeIf { it >= 0 } ?: 0)
        val rIndex = remindValues.indexOf(e.remindMinutes).takeIf { it >= 0 } ?: 2
        binding.spRemind.setSelection(rIndex)
        val ci = if (e.color.isNullOrBlank()) 0 else colorValues.indexOf(e.color).takeIf { it >= 0 } ?: 0
        binding.spColor.setSelection(ci)
        refreshLabels()
    }

    private fun refreshLabels() {
        // A null setting is treated as Jalali.
        val isJalali = calendarVm.useJalali.value ?: true
        val allDay = binding.swAllDay.isChecked
        // All-day events show only the day; timed events show the day, two spaces, then HH:mm from
        // formatTime.
        binding.tvStart.text = if (allDay) {
            UserCalendarDateHelper.formatDayLabel(startMillis, isJalali)
        } else {
            "${UserCalendarDateHelper.formatDayLabel(startMillis, isJalali)}  ${UserCalendarDateHelper.formatTime(startMillis)}"
        }
        binding.tvEnd.text = if (allDay) {
            UserCalendarDateHelper.formatDayLabel(endMillis, isJalali)
        } else {
            "${UserCalendarDateHelper.formatDayLabel(endMillis, isJalali)}  ${UserCalendarDateHelper.formatTime(endMillis)}"
        }
    }

    // ------- Date / Time pickers -----------------------------------------

    private fun pickDateTime(isStart: Boolean) {
        // initialMillis seeds the pickers so reopening them starts from the current start or end
        // value.
        val isJalali = calendarVm.useJalali.value ?: true
        val initialMillis = if (isStart) startMillis else endMillis
        if (isJalali) {
            // The Jalali picker accepts years 1300–1500 and is tinted with the accent colour
            // captured when the picker is opened.
            PersianDatePickerDialog(requireContext())
                .setPositiveButtonString("تأیید")
                .setNegativeButton("انصراف")
                .setTodayButton("امروز")
                .setTodayButtonVisible(true)
                .setMinYear(1300)
                .setMaxYear(1500)
                .setTitleColor(accentColor)
                .setActionTextColor(accentColor)
                .setTitleType(2)
                .setListener(object : PersianPickerListener {
                    override fun onDateSelected(persianPickerDate: PersianPickerDate) {
                        // Converts the chosen Jalali date to the start of that day through the
                        // helper; the time of day is added below.
                        val chosenDay = UserCalendarDateHelper.jalaliDayStartMillis(
                            persianPickerDate.persianYear,
                            persianPickerDate.persianMonth,
                            persianPickerDate.persianDay
                        )
                        // Keep the existing time component (H:M) of the old value.
                        val cal = Calendar.getInstance(UserCalendarDateHelper.TEHRAN).apply {
                            // Read in the Tehran zone so the hour and minute match what the labels
                            // show, e.g. a 10:30 start stays 10:30 on the newly picked day.
                            timeInMillis = initialMillis
                        }
                        val finalMillis = if (binding.swAllDay.isChecked) {
                            chosenDay
                        } else {
                            val withTime = Calendar.getInstance(UserCalendarDateHelper.TEHRAN).apply {
                                timeInMillis = chosenDay
                                set(Calendar.HOUR_OF_DAY, cal.get(Calendar.HOUR_OF_DAY))
                                set(Calendar.MINUTE, cal.get(Calendar.MINUTE))
                                set(Calendar.SECOND, 0)
                                set(Calendar.MILLISECOND, 0)
                            }
                            withTime.timeInMillis
                        }
                        // For timed events, the value is not stored yet: it passes to pickTime,
                        // and it is only saved if the time picker is confirmed.
                        if (!binding.swAllDay.isChecked) {
                            pickTime(isStart, finalMillis)
                        } else {
                            if (isStart) startMillis = finalMillis else endMillis = finalMillis
                            refreshLabels()
                        }
                    }

                    override fun onDismissed() = Unit
                })
                .show()
        } else {
            // The calendar keeps the old time of day; only the year, month and day are replaced in
            // the callback.
            val cal = Calendar.getInstance(UserCalendarDateHelper.TEHRAN)
            cal.timeInMillis = initialMillis
            DatePickerDialog(
                requireContext(),
                { _, y, m, d ->
                    cal.set(Calendar.YEAR, y)
                    // DatePickerDialog reports months from 0, like Calendar.MONTH, so m is passed
                    // through unchanged.
                    cal.set(Calendar.MONTH, m)
                    cal.set(Calendar.DAY_OF_MONTH, d)
                    if (!binding.swAllDay.isChecked) {
                        pickTime(isStart, cal.timeInMillis)
                    } else {
                        // Only the hour and minute are zeroed here; save() later normalises
                        // all-day bounds with startOfDayMillis and endOfDayMillis.
                        cal.set(Calendar.HOUR_OF_DAY, 0); cal.set(Calendar.MINUTE, 0)
                        if (isStart) startMillis = cal.timeInMillis else endMillis = cal.timeInMillis
                        refreshLabels()
                    }
                },
                cal.get(Calendar.YEAR),
                cal.get(Calendar.MONTH),
                cal.get(Calendar.DAY_OF_MONTH)
            ).show()
        }
    }

    /**
     * dayMillis carries the chosen date; the picker opens at the hour and minute of the currently
     * stored value, not those of dayMillis.
     */
    private fun pickTime(isStart: Boolean, dayMillis: Long) {
        val initial = Calendar.getInstance(UserCalendarDateHelper.TEHRAN).apply {
            timeInMillis = if (isStart) startMillis else endMillis
        }
        val picker = MaterialTimePicker.Builder()
            .setTimeFormat(TimeFormat.CLOCK_24H)
            .setHour(initial.get(Calendar.HOUR_OF_DAY))
            .setMinute(initial.get(Calendar.MINUTE))
            .setTitleText(if (isStart) "ساعت شروع" else "ساعت پایان")
            .build()
        // Runs only on confirm, so cancelling leaves both the stored value and the earlier date
        // choice unchanged.
        picker.addOnPositiveButtonClickListener {
            val cal = Calendar.getInstance(UserCalendarDateHelper.TEHRAN).apply {
                timeInMillis = dayMillis
                set(Calendar.HOUR_OF_DAY, picker.hour)
                set(Calendar.MINUTE, picker.minute)
                set(Calendar.SECOND, 0)
                set(Calendar.MILLISECOND, 0)
            }
            if (isStart) startMillis = cal.timeInMillis else endMillis = cal.timeInMillis
            refreshLabels()
        }
        // Shown through childFragmentManager so the picker belongs to this fragment.
        picker.show(childFragmentManager, "uc_time")
    }

    // ------- Save / Delete ----------------------------------------------

    private fun save() {
        // A blank or whitespace-only title stops the save before anything is built or stored.
        val title = binding.etTitle.text?.toString()?.trim().orEmpty()
        if (title.isBlank()) {
            Toast.makeText(requireContext(), "عنوان را وارد کنید", Toast.LENGTH_SHORT).show()
            return
        }
        // Any position outside the list, such as no selection (-1), falls back to five minutes.
        val remindSelected = remindValues.getOrElse(binding.spRemind.selectedItemPosition) { 5 }
        // 0 means "same moment as the event" and -1 means "muted" — both valid.
        val effectiveRemind = if (remindSelected < 0) -1 else remindSelected
        // Any position outside the list falls back to type 1.
        val type = typeValues.getOrElse(binding.spType.selectedItemPosition) { 1 }
        val colorSel = colorValues.getOrNull(binding.spColor.selectedItemPosition)
            ?: colorValues.first()
        val colorHex = if (colorSel == "__accent__") {
            // Masking drops the alpha byte, e.g. 0xFF1976D2 becomes "#1976D2".
            String.format("#%06X", 0xFFFFFF and accentColor)
        } else colorSel
        val allDay = binding.swAllDay.isChecked
        // All-day events are widened to the start of the start day and the end of the end day.
        val s = if (allDay) UserCalendarDateHelper.startOfDayMillis(startMillis) else startMillis
        val e = if (allDay) UserCalendarDateHelper.endOfDayMillis(endMillis) else endMillis
        val finalStart = s
        // An end earlier than the start becomes start plus one hour, e.g. start 10:00 with end
        // 09:00 saves as 10:00–11:00.
        val finalEnd = if (e < finalStart) finalStart + 60L * 60L * 1000L else e

        val existing = editing
        // A new event gets localId 0, serverId 0, status 0 and a fresh clientKey; an edit keeps
        // those from the loaded entity. The timezone is always stored as Asia/Tehran.
        val ev = UserCalendarEventEntity(
            localId = existing?.localId ?: 0L,
            serverId = existing?.serverId ?: 0,
            clientKey = existing?.clientKey ?: UserCalendarDateHelper.newClientKey(),
            title = title,
            content = binding.etContent.text?.toString()?.trim(),
            type = type,
            startAt = UserCalendarDateHelper.toServerDate(finalStart),
            endAt = UserCalendarDateHelper.toServerDate(finalEnd),
            startAtMillis = finalStart,
            endAtMillis = finalEnd,
            allDay = allDay,
            location = binding.etLocation.text?.toString()?.trim(),
            color = colorHex,
            status = existing?.status ?: 0,
            remindMinutes = effectiveRemind,
            // Recomputed from the start time and the chosen reminder offset.
            nextRemindAtMillis = UserCalendarDateHelper.computeNextRemindMillis(
                finalStart,
                effectiveRemind,
                existing?.status ?: 0
            ),
            deviceCalendarEventId = existing?.deviceCalendarEventId,
            timezone = "Asia/Tehran"
        )

        // Disabled to stop repeated taps from saving twice; it is enabled again only on failure,
        // since success leaves the screen.
        binding.btnSave.isEnabled = false
        ensureReminderPermissionsThen {
            lifecycleScope.launch {
                try {
                    // The second argument is true only for a new event, i.e. when no entity was
                    // loaded.
                    val saved = calendarVm.saveEvent(ev, existing == null)
                    // The checks run in order: no reminder, then a reminder time that computed to
                    // null (already past), then missing notification permission, and otherwise a
                    // scheduled reminder.
                    val msg = when {
                        effectiveRemind < 0 -> "ذخیره شد"
                        saved.nextRemindAtMillis == null ->
                            "ذخیره شد — زمان یادآوری گذشته است؛ برای تست زمان آینده انتخاب کنید"
                        !UserCalendarAlarmReceiver.canPostNotifications(requireContext()) ->
                            "ذخیره شد — برای نمایش یادآوری، مجوز اعلان را در تنظیمات فعال کنید"
                        else -> "ذخیره شد — یادآوری زمان\u200cبندی شد"
                    }
                    Toast.makeText(requireContext(), msg, Toast.LENGTH_LONG).show()
                    mainViewModel.fragNavController?.popFragment()
                } catch (ce: CancellationException) {
                    // Rethrown so cancelling the coroutine is not reported as a save error by the
                    // general catch below.
                    throw ce
                } catch (_: Exception) {
                    binding.btnSave.isEnabled = true
                    Toast.makeText(requireContext(), "خطا در ذخیره", Toast.LENGTH_SHORT).show()
                }
            }
        }
    }

    /**
     * Makes sure the reminder channel exists and, on API 33+, that
     * **POST_NOTIFICATIONS** is granted. If it is missing the user is
     * prompted via [showDexterRequestPermission]; [onReady] runs whether
     * the permission is granted or denied.
     */
    private fun ensureReminderPermissionsThen(onReady: () -> Unit) {
        // The channel is created before any permission check, so it exists even when the
        // permission is denied.
        UserCalendarAlarmReceiver.ensureChannel(requireContext().applicationContext)
        if (Build.VERSION.SDK_INT >= 33) {
            val ctx = requireContext()
            if (!UserCalendarAlarmReceiver.canPostNotifications(ctx)) {
                showDexterRequestPermission(
                    mActivity = ctx,
                    permissions = mutableListOf(Manifest.permission.POST_NOTIFICATIONS),
                    onDenied = { onReady() },
                    onGranted = { onReady() }
                )
                // Returns here so onReady runs once, from the permission callback, not also at the
                // end.
                return
            }
        }
        // Reached below API 33, or when notifications can already be posted.
        onReady()
    }

    private fun confirmDelete() {
        AlertDialog.Builder(requireContext())
            .setMessage("رویداد حذف شود؟")
            .setPositiveButton("حذف") { _, _ ->
                lifecycleScope.launch {
                    // Deletes by the id from the arguments, then leaves the screen once the call
                    // returns.
                    calendarVm.deleteEvent(localId)
                    mainViewModel.fragNavController?.popFragment()
                }
            }
            .setNegativeButton("انصراف", null)
            .show()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Releases the binding with the view; the fragment instance can outlive its view.
        _binding = null
    }

    companion object {
        private const val ARG_LOCAL_ID = "localId"
        private const val ARG_DAY = "dayMillis"

        /**
         * Pass localId 0 to create an event; dayMillis picks the day used for the default
         * 10:00–11:00 slot.
         */
        fun newInstance(localId: Long, dayMillis: Long): UserCalendarEditorFragment {
            return UserCalendarEditorFragment().apply {
                arguments = Bundle().apply {
                    putLong(ARG_LOCAL_ID, localId)
                    putLong(ARG_DAY, dayMillis)
                }
            }
        }
    }
}
