/*
 * Shows a list of online meetings, either the user's own meetings or their invitations, chosen by
 * a string argument passed through newInstance. onCreate reads that argument. onViewCreated builds
 * the adapter, subscribes to the matching LiveData of the activity-scoped VideoConferenceViewModel
 * and then asks that view model to fetch. Every emitted Resource drives the progress bar, empty
 * message and list visibility, and its data replaces the adapter's rows. Tapping a row's join
 * button resolves a display title and hands the meeting id to MeetingNavigator, which works
 * through the shared MainViewModel.
 */
package ir.selvilin.irana.mvvm.ui.fragment.videoconference

import android.annotation.SuppressLint
import android.content.res.ColorStateList
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.RecyclerView
import dagger.hilt.android.AndroidEntryPoint
import ir.selvilin.irana.R
import ir.selvilin.irana.databinding.FragmentVideoconferenceListBinding
import ir.selvilin.irana.databinding.RowMeetingItemBinding
import ir.selvilin.irana.mvvm.data.api.AppOnAPI
import ir.selvilin.irana.mvvm.data.api.AppOnAPI.vMeeting
import ir.selvilin.irana.mvvm.ui.activity.main.MainActivity
import ir.selvilin.irana.mvvm.ui.activity.main.MainViewModel
import ir.selvilin.irana.mvvm.util.Resource
import ir.selvilin.irana.mvvm.util.meeting.MeetingNavigator
import java.text.SimpleDateFormat
import java.util.Locale
import saman.zamani.persiandate.PersianDate
import saman.zamani.persiandate.PersianDateFormat

// کلیدهای آرگومان
private const val ARG_LIST_TYPE = "list_type"

// ثابت‌های نوع لیست
const val LIST_TYPE_MY_MEETINGS = "my_meetings"
/**
 * These two values are the only list types the fragment acts on; any other value, or a missing
 * argument, triggers no fetch but still observes the invitations LiveData.
 */
const val LIST_TYPE_MY_INVITATIONS = "my_invitations"


@AndroidEntryPoint(Fragment::class) // اتصال Fragment به Hilt برای دریافت ViewModel به صورت خودکار
class MyInvitationsFragment : Hilt_MyInvitationsFragment() {

    /**
     * Non-null only between onCreateView and onDestroyView; reading binding outside that window
     * throws a NullPointerException through the !! below.
     */
    private var _binding: FragmentVideoconferenceListBinding? = null
    private val binding get() = _binding!!

    private lateinit var meetingsAdapter: MeetingsAdapter
    private var listType: String? = null

    /**
     * Scoped to the activity, so fetched lists outlive this fragment's view and are shared with
     * other fragments of the same activity.
     */
    private val viewModel: VideoConferenceViewModel by activityViewModels()

    private val mainViewModel: MainViewModel by activityViewModels()


    /**
     * A title that is empty or only whitespace is replaced with a fixed Persian default before
     * navigation, so the launch screen never gets a blank title.
     */
    private fun openMeetingInWebView(meeting: AppOnAPI.vMeeting) {
        // تعیین عنوان نمایشی برای UI
        val titleToShow = if (meeting.title.isBlank()) {
            "جلسه آنلاین" // عنوان پیش‌فرض
        } else {
            meeting.title
        }

        MeetingNavigator.openLaunchByMeetingId(
            mainViewModel,
            requireContext(),
            meeting.id,
            titleToShow
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // خواندن آرگومان‌های ارسال شده به فرگمنت
        listType = arguments?.getString(ARG_LIST_TYPE)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentVideoconferenceListBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // setupRecyclerView must run first because meetingsAdapter is lateinit and is read right
        // after; reversing the order would throw UninitializedPropertyAccessException.
        setupRecyclerView()
        observeViewModel()
        if (meetingsAdapter.itemCount == 0) { // فقط یک بار داده را واکشی کن
            loadInitialData()
        }
    }

    private fun loadInitialData() {
        // With a null or unrecognised listType neither branch runs, so nothing is requested.
        if (listType == LIST_TYPE_MY_MEETINGS) {
            viewModel.fetchMyMeetings()
        } else if (listType== LIST_TYPE_MY_INVITATIONS) {
            viewModel.fetchMyInvitations()
        }
    }


    private fun setupRecyclerView() {
        // Hard cast: hosting this fragment in any activity other than MainActivity throws
        // ClassCastException here.
        val mainActivityInstance = activity as MainActivity
        // A new adapter is built on every view creation; the menu is hidden and its callback does
        // nothing, and isMyMeetingsList is false, so rows always show the organiser name rather
        // than the attendee count.
        meetingsAdapter = MeetingsAdapter(
            showMenu = false,
            isMyMeetingsList = false,
            mainViewModel = mainViewModel,
            mainActivity = mainActivityInstance,
            onItemClick = { meeting ->
                openMeetingInWebView(meeting) // <--- هنگام کلیک، این تابع فراخوانی می‌شود
            },
            onMenuClick = { _, _ -> }
        )
        binding.rvMeetings.adapter = meetingsAdapter
    }
    private fun observeViewModel() {
        // Only LIST_TYPE_MY_MEETINGS selects myMeetings; every other value, including null,
        // observes myInvitations.
        val liveDataToObserve = if (listType == LIST_TYPE_MY_MEETINGS) {
            viewModel.myMeetings
        } else {
            viewModel.myInvitations
        }

        liveDataToObserve.observe(viewLifecycleOwner) { resource ->
            binding.progressBar.isVisible = resource is Resource.Loading && resource.data.isNullOrEmpty()
            binding.tvEmptyMessage.isVisible = resource is Resource.Success && resource.data.isNullOrEmpty()
            binding.rvMeetings.isVisible = !resource.data.isNullOrEmpty()
            // When data is null the adapter keeps its previous rows instead of being cleared.
            resource.data?.let { meetingsAdapter.submitList(it) }
        }
    }
    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the binding so the destroyed view hierarchy is not kept alive by the fragment,
        // which can outlive its view.
        _binding = null
    }
    // =========================================================================================
    // ADAPTER - کلاس تودرتو برای مدیریت نمایش لیست
    // =========================================================================================
    class MeetingsAdapter(
        private val showMenu: Boolean,
        private val isMyMeetingsList: Boolean,
        private val mainViewModel: MainViewModel, // برای دسترسی به رنگ‌ها
        private val mainActivity: MainActivity, // برای استفاده از isColorDark
        private val onItemClick: (vMeeting) -> Unit, // برای کلیک روی آیتم
        private val onMenuClick: (View, vMeeting) -> Unit
    ) : RecyclerView.Adapter<MeetingsAdapter.MeetingViewHolder>() {

        /**
         * Replaced wholesale by submitList; never mutated in place.
         */
        private var meetings: List<vMeeting> = emptyList()

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MeetingViewHolder {
            val binding = RowMeetingItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            return MeetingViewHolder(binding)
        }

        override fun onBindViewHolder(holder: MeetingViewHolder, position: Int) {
            holder.bind(meetings[position])
        }

        override fun getItemCount(): Int = meetings.size

        @SuppressLint("NotifyDataSetChanged")
        fun submitList(newMeetings: List<vMeeting>) {
            this.meetings = newMeetings
            notifyDataSetChanged()
        }

        // =========================================================================================
        // VIEW HOLDER - کلاس تودرتو برای مدیریت هر ردیف لیست
        // =========================================================================================
        inner class MeetingViewHolder(private val binding: RowMeetingItemBinding) : RecyclerView.ViewHolder(binding.root) {
            fun bind(meeting: vMeeting) {
                binding.tvMeetingTitle.text = meeting.title
                binding.ivAttendeeIcon.setImageResource(R.drawable.ic_avatar_circle)

                if (isMyMeetingsList) {
                    // A null attendee count is shown as 0.
                    binding.tvAttendeeCount.text = " مدعوین: ${meeting.attendeeCount ?: 0} نفر"
                } else {
                    binding.tvAttendeeCount.text = "برگزار کننده: ${meeting.creatorName ?: "نامشخص"}"
                }

                try {
                    // Expects an ISO-like local timestamp without zone or fraction; a null
                    // startTime becomes an empty string, which fails to parse and lands in the
                    // catch branch.
                    val startFormatter = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US)
                    val startDate = startFormatter.parse(meeting.startTime ?: "")

                    if (startDate != null) {
                        // Converts the parsed instant to a Persian calendar date formatted
                        // year/month/day, while the clock time comes from the same Date via HH:mm.
                        val persianDate = PersianDate(startDate)
                        val persianDateFormat = PersianDateFormat("Y/m/d")
                        val formattedDate = persianDateFormat.format(persianDate)

                        val timeFormat = SimpleDateFormat("HH:mm", Locale.US)
                        val formattedStartTime = timeFormat.format(startDate)
                        binding.tvMeetingTime.text = "شروع: $formattedDate - ساعت $formattedStartTime"
                    } else {
                        // Fallback shows the raw server string unchanged; the catch below does the
                        // same when parsing throws.
                        binding.tvMeetingTime.text = "شروع: ${meeting.startTime}"
                    }

                } catch (e: Exception) {
                    binding.tvMeetingTime.text = "شروع: ${meeting.startTime}"
                }

                // بررسی وجود توضیحات (اگر null یا خالی نباشد، آن‌ را نمایش می‌دهیم)
                if (!meeting.description.isNullOrBlank()) {

                    // تنظیم نمایش TextView توضیحات
                    binding.tvMeetingDescription.visibility = View.VISIBLE
                    binding.tvMeetingDescription.text = meeting.description

                } else {
                    // اگر توضیحات وجود ندارد (null یا خالی)، TextView را مخفی کن
                    binding.tvMeetingDescription.visibility = View.GONE
                }

                // لاجیک کلیک
                binding.btnJoinMeeting.setOnClickListener {
                    onItemClick(meeting)
                }

                // استفاده از mainViewModel و mainActivity برای رنگ‌آمیزی دکمه پیوستن
                mainViewModel.toolbarColor.value?.let { colorInt ->
                    binding.btnJoinMeeting.backgroundTintList = ColorStateList.valueOf(colorInt)
                    val textColor = if (mainActivity.isColorDark(colorInt)) Color.WHITE else Color.BLACK
                    binding.btnJoinMeeting.setTextColor(textColor)
                }

                // Both branches set visibility explicitly because recycled holders may carry the
                // state of a previous row.
                if (showMenu) {
                    binding.ivMenu.visibility = View.VISIBLE
                    binding.ivMenu.setOnClickListener { view -> onMenuClick(view, meeting) }
                } else {
                    binding.ivMenu.visibility = View.GONE
                }
            }
        }
    }


    /**
     * Stores the list type in the arguments Bundle so it survives fragment recreation and is read
     * back in onCreate.
     */
    companion object {
        // Function to create a new instance of the Fragment
        fun newInstance(listType: String) = MyInvitationsFragment().apply {
            arguments = Bundle().apply {
                putString(ARG_LIST_TYPE, listType)
            }
        }
    }
}
