/*
 * Shows the user's own calendar as a seven-column month grid above an agenda list, with state held
 * in a UserCalendarViewModel shared with the host activity. onCreate reads the title and occasions
 * flag from the arguments. onViewCreated builds both adapters, wires the buttons, applies the
 * accent colour, attaches LiveData observers and then hands the flag to the view model. Most
 * observers funnel into refreshMonthGrid, which reads every grid input afresh from the view model.
 * Tapping or adding an event pushes the editor, and turning on device sync goes through a
 * confirmation dialog and a calendar permission check.
 */
package ir.selvilin.irana.mvvm.ui.fragment.usercalendar

import android.content.res.ColorStateList
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.core.graphics.ColorUtils
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.android.material.button.MaterialButton
import com.google.android.material.snackbar.Snackbar
import com.google.gson.Gson
import com.google.gson.JsonObject
import dagger.hilt.android.AndroidEntryPoint
import ir.selvilin.irana.R
import ir.selvilin.irana.controller.MApp
import ir.selvilin.irana.controller.utils.createTileForHistory
import ir.selvilin.irana.databinding.FragmentUserCalendarBinding
import ir.selvilin.irana.mvvm.schema.AppSchema
import ir.selvilin.irana.mvvm.ui.activity.main.MainActivity
import ir.selvilin.irana.mvvm.ui.base.BaseFragment
import ir.selvilin.irana.mvvm.util.permission.checkReadAndWriteCalenderPermission
import ir.selvilin.irana.mvvm.util.usercalendar.DeviceCalendarSync

@AndroidEntryPoint(BaseFragment::class)
class UserCalendarFragment : Hilt_UserCalendarFragment(), BaseFragment.CustomLifeCycles {

    private var _binding: FragmentUserCalendarBinding? = null
    /**
     * Throws if read before onCreateView or after onDestroyView, so late callbacks check _binding
     * instead.
     */
    private val binding: FragmentUserCalendarBinding get() = _binding!!

    /**
     * Scoped to the activity, so its state outlives this fragment's view and initArgs runs again
     * on every new view.
     */
    private val viewModel: UserCalendarViewModel by activityViewModels()

    private lateinit var monthAdapter: UserCalendarMonthAdapter
    private lateinit var agendaAdapter: UserCalendarAgendaAdapter

    /**
     * Fallback title, used only when neither the argument nor the schema header title is
     * non-blank.
     */
    private var tileTitle: String = "تقویم من"
    private var showOccasions: Boolean = false
    /**
     * Stays 0 until onViewCreated resolves a real colour.
     */
    private var accentColor: Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Order of preference: the tile-title argument, then the current schema header title, then
        // the fallback, with blank values skipped at each step.
        tileTitle = arguments?.getString(ARG_TILE_TITLE)
            ?.takeIf { it.isNotBlank() }
            ?: AppSchema.getInstance().headerTitle?.takeIf { it.isNotBlank() }
                    ?: "تقویم من"

        val data = arguments?.getString(ARG_EVENT_DATA) ?: ""
        // Either key spelling turns the flag on, so {"showOccasions":true} and
        // {"ShowOccasions":true} both give true, and empty data gives false.
        showOccasions = try {
            if (data.isNotBlank()) {
                val json = Gson().fromJson(data, JsonObject::class.java)
                json?.get("showOccasions")?.asBoolean == true || json?.get("ShowOccasions")?.asBoolean == true
            } else {
                false
            }
        } catch (e: Exception) {
            // Reached when the data is not a JSON object or a value can't be read as a boolean;
            // newInstance never puts this key, so it yields false unless the arguments were built
            // elsewhere.
            arguments?.getBoolean(ARG_SHOW_OCCASIONS, false) ?: false
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        // attachToRoot is false because the fragment manager adds the returned root to the
        // container itself.
        _binding = FragmentUserCalendarBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The toolbar colour wins when set; otherwise colorPrimary is used until the observer
        // below delivers one.
        accentColor = mainViewModel.toolbarColor.value
            ?: ContextCompat.getColor(requireContext(), R.color.colorPrimary)

        // Selecting a day only updates the view model, and the selectedDayMillis observer then
        // redraws the grid.
        monthAdapter = UserCalendarMonthAdapter(accentColor) { day ->
            viewModel.selectDay(day)
        }
        // Edits use the event's localId, while the add button passes 0L, which openEditor treats
        // as a new event.
        agendaAdapter = UserCalendarAgendaAdapter(accentColor) { event ->
            openEditor(event.localId)
        }

        // Seven columns, so each row of cells is one week.
        binding.rvMonth.layoutManager = GridLayoutManager(requireContext(), 7)
        binding.rvMonth.adapter = monthAdapter
        binding.rvAgenda.layoutManager = LinearLayoutManager(requireContext())
        binding.rvAgenda.adapter = agendaAdapter

        binding.btnToggleCalendar.setOnClickListener { viewModel.toggleJalali() }
        binding.btnToday.setOnClickListener { viewModel.goToday() }
        // A null useJalali counts as Jalali here, matching refreshMonthGrid; the useJalali
        // observer rebinds the arrows once a value arrives.
        bindMonthNavArrows(viewModel.useJalali.value != false)
        binding.fabAdd.setOnClickListener { openEditor(0L) }
        binding.btnDeviceSync.setOnClickListener { onDeviceSyncClicked() }

        applyAccent(accentColor)
        observe()
        restoreHeaderTitle()

        // Called after the observers are attached, with the flag parsed in onCreate.
        viewModel.initArgs(showOccasions)

        // A null colour is ignored. Otherwise the views and both adapters take the new colour, and
        // the grid is resubmitted so existing cells redraw with it.
        mainViewModel.toolbarColor.observe(viewLifecycleOwner) { color ->
            if (color == null) return@observe
            accentColor = color
            applyAccent(color)
            monthAdapter.accentColor = color
            agendaAdapter.accentColor = color
            refreshMonthGrid()
        }
    }

    private fun restoreHeaderTitle() {
        (activity as? MainActivity)?.setHeaderTitle(tileTitle)
        // Also written to the schema, because onCreate of a later instance falls back to this
        // value.
        AppSchema.getInstance().headerTitle = tileTitle
    }

    private fun applyAccent(color: Int) {
        // Picks the foreground for the add button's icon: white on a dark accent, black on a light
        // one.
        val textOnAccent = if (isColorDark(color)) Color.WHITE else Color.BLACK
        binding.tvMonthHeader.setTextColor(color)
        binding.tvAgendaHeader.setTextColor(color)
        binding.btnPrevMonth.setColorFilter(color)
        binding.btnNextMonth.setColorFilter(color)
        binding.fabAdd.backgroundTintList = ColorStateList.valueOf(color)
        binding.fabAdd.imageTintList = ColorStateList.valueOf(textOnAccent)

        styleOutlinedChip(binding.btnToday, color)
        styleOutlinedChip(binding.btnToggleCalendar, color)

        binding.btnDeviceSync.setTextColor(color)
    }

    private fun styleOutlinedChip(btn: MaterialButton, color: Int) {
        btn.setTextColor(color)
        btn.strokeColor = ColorStateList.valueOf(color)
        // Alpha 40 of 255, about 16% opacity, keeps the ripple a faint wash of the accent.
        btn.rippleColor = ColorStateList.valueOf(
            ColorUtils.setAlphaComponent(color, 40)
        )
    }

    private fun isColorDark(color: Int): Boolean {
        // Defers to the activity's own test when hosted by MainActivity. Otherwise luminance below
        // 0.5 counts as dark, so a pure blue at about 0.07 gets white.
        return (activity as? MainActivity)?.isColorDark(color)
            ?: (ColorUtils.calculateLuminance(color) < 0.5)
    }

    private fun observe() {
        // The label names the calendar the button switches to, and the arrows are rebound because
        // their direction depends on the mode.
        viewModel.useJalali.observe(viewLifecycleOwner) { jalali ->
            binding.btnToggleCalendar.setText(
                if (jalali) "تقویم میلادی" else "تقویم شمسی"
            )
            bindMonthNavArrows(jalali)
            refreshMonthGrid()
        }
        viewModel.monthHeader.observe(viewLifecycleOwner) { binding.tvMonthHeader.text = it }
        viewModel.agendaHeader.observe(viewLifecycleOwner) { binding.tvAgendaHeader.text = it }

        // These observers ignore the emitted value, and refreshMonthGrid pulls current values so
        // the grid inputs stay consistent.
        viewModel.monthEvents.observe(viewLifecycleOwner) { refreshMonthGrid() }
        viewModel.agendaEvents.observe(viewLifecycleOwner) { events ->
            agendaAdapter.submitList(events?.toList())
            // Null and empty lists both show the empty-state text.
            binding.tvEmpty.visibility = if (events.isNullOrEmpty()) View.VISIBLE else View.GONE
        }
        viewModel.selectedDayMillis.observe(viewLifecycleOwner) { refreshMonthGrid() }
        viewModel.offlineHint.observe(viewLifecycleOwner) { hint ->
            if (!hint.isNullOrBlank() && _binding != null) {
                Snackbar.make(binding.root, hint, Snackbar.LENGTH_SHORT).show()
            }
        }
        viewModel.occasions.observe(viewLifecycleOwner) { refreshMonthGrid() }
        viewModel.syncToDevice.observe(viewLifecycleOwner) { enabled ->
            binding.btnDeviceSync.text = if (enabled) "قطع تقویم گوشی" else "هماهنگ با تقویم گوشی"
        }
    }

    /**
     * In Jalali mode the month arrows are swapped:
     * btnPrevMonth moves forward and btnNextMonth moves back.
     */
    private fun bindMonthNavArrows(jalali: Boolean) {
        if (jalali) {
            // setOnClickListener replaces the previous listener, so rebinding on every toggle
            // never stacks handlers.
            binding.btnPrevMonth.setOnClickListener { viewModel.shiftMonth(1) }
            binding.btnNextMonth.setOnClickListener { viewModel.shiftMonth(-1) }
        } else {
            binding.btnPrevMonth.setOnClickListener { viewModel.shiftMonth(-1) }
            binding.btnNextMonth.setOnClickListener { viewModel.shiftMonth(1) }
        }
    }

    private fun refreshMonthGrid() {
        // Returns early when the view is gone, since several observers and the colour callback can
        // call this.
        if (_binding == null) return
        // With no selected day the current time is highlighted.
        val selected = viewModel.selectedDayMillis.value ?: System.currentTimeMillis()
        val jalali = viewModel.useJalali.value != false
        monthAdapter.submit(
            cells = viewModel.monthCells(),
            selectedDay = selected,
            eventDays = viewModel.daysWithEvents(),
            occasionDays = viewModel.occasionDayKeys(),
            useJalali = jalali
        )
    }

    /**
     * A localId above 0 means editing an existing event; 0 means a new one. The selected day, or
     * now, goes to the editor as its date.
     */
    private fun openEditor(localId: Long) {
        val selectedDay = viewModel.selectedDayMillis.value ?: System.currentTimeMillis()
        val title = if (localId > 0) "ویرایش رویداد" else "رویداد جدید"
        (activity as? MainActivity)?.setHeaderTitle(title)
        AppSchema.getInstance().headerTitle = title
        // The header title and history tile are set before the push so the editor opens under the
        // right title; onCustomResume restores this fragment's title later.
        MApp.dataParser.pageHistory?.add(createTileForHistory(title))
        mainViewModel.fragNavController?.pushFragmentSaveCurrent(
            UserCalendarEditorFragment.newInstance(localId, selectedDay)
        )
    }

    private fun onDeviceSyncClicked() {
        // Turning sync off needs no confirmation and takes effect at once.
        if (viewModel.isSyncToDeviceEnabled()) {
            viewModel.setSyncToDevice(false)
            Toast.makeText(
                requireContext(),
                "هماهنگ‌سازی با تقویم گوشی خاموش شد",
                Toast.LENGTH_SHORT
            ).show()
            return
        }
        enableDeviceSync()
    }

    private fun enableDeviceSync() {
        AlertDialog.Builder(requireContext())
            .setTitle("اتصال دوطرفه به تقویم گوشی")
            .setMessage("رویدادهای اپ به تقویم دستگاه می‌روند و رویدادهای دستگاه در تقویم اپ دیده می‌شوند. این کار اختیاری است.")
            .setPositiveButton("ادامه") { _, _ ->
                checkReadAndWriteCalenderPermission(
                    requireContext(),
                    {
                        // Permission is checked again before enabling, and refreshMonth then
                        // reloads the month so device events can appear.
                        if (DeviceCalendarSync.hasPermission(requireContext())) {
                            viewModel.setSyncToDevice(true)
                            viewModel.refreshMonth()
                            Toast.makeText(
                                requireContext(),
                                "هماهنگ‌سازی دوطرفه فعال شد",
                                Toast.LENGTH_SHORT
                            ).show()
                        }
                    },
                    {
                        // On denial the user is offered the app's system settings page, where the
                        // permission can be granted by hand.
                        AlertDialog.Builder(requireContext())
                            .setMessage("دسترسی تقویم داده نشد. می‌توانید از تنظیمات برنامه فعال کنید.")
                            .setPositiveButton("تنظیمات") { _, _ ->
                                val intent =
                                    Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).apply {
                                        // The package URI opens the details screen of this app
                                        // rather than a generic list.
                                        data = Uri.fromParts("package", requireContext().packageName, null)
                                    }
                                startActivity(intent)
                            }
                            .setNegativeButton("انصراف", null)
                            .show()
                    }
                )
            }
            .setNegativeButton("انصراف", null)
            .show()
    }

    override fun onCustomCreate() {}

    /**
     * Runs when this fragment comes back to the front, for example after the editor, restoring its
     * header title and reloading the month.
     */
    override fun onCustomResume(bundle: Bundle?) {
        restoreHeaderTitle()
        viewModel.refreshMonth()
    }

    override fun onCustomPause() {}

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding releases the view hierarchy; observers tied to viewLifecycleOwner
        // are already inactive by now.
        _binding = null
    }

    companion object {
        private const val ARG_EVENT_DATA = "eventData"
        private const val ARG_TILE_TITLE = "tileTitle"
        private const val ARG_SHOW_OCCASIONS = "showOccasions"

        /**
         * A null eventData or tileTitle is stored as null, so onCreate falls back to its defaults.
         */
        fun newInstance(eventData: String? = null, tileTitle: String? = null): UserCalendarFragment {
            return UserCalendarFragment().apply {
                arguments = Bundle().apply {
                    putString(ARG_EVENT_DATA, eventData)
                    putString(ARG_TILE_TITLE, tileTitle)
                }
            }
        }
    }
}
