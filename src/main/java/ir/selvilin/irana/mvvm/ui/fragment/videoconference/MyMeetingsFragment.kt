/*
 * Shows the signed-in user's meetings in a list and lets them open, edit, delete or create
 * meetings. onViewCreated builds the adapter, then subscribes to the activity-scoped view model's
 * myMeetings stream, and only then asks it to fetch. Each Resource emission drives the spinner,
 * the empty message and the list, and its data is passed to the adapter. Item taps go to
 * MeetingNavigator, while create and edit push SaveMeetingFragment through mainViewModel's
 * navigation controller after setting the header title and adding a page-history tile. The
 * allowCreate argument hides both the add button and the per-item menu.
 */
package ir.selvilin.irana.mvvm.ui.fragment.videoconference

import android.content.res.ColorStateList
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.PopupMenu
import androidx.fragment.app.activityViewModels
import dagger.hilt.android.AndroidEntryPoint
import ir.selvilin.irana.mvvm.ui.base.BaseFragment
import ir.selvilin.irana.controller.MApp
import ir.selvilin.irana.controller.utils.createTileForHistory
import ir.selvilin.irana.databinding.FragmentMyMeetingsBinding
import ir.selvilin.irana.mvvm.data.api.AppOnAPI
import ir.selvilin.irana.mvvm.ui.activity.main.MainActivity
import ir.selvilin.irana.mvvm.util.Resource
import ir.selvilin.irana.mvvm.util.meeting.MeetingNavigator

@AndroidEntryPoint(BaseFragment::class)
class MyMeetingsFragment : Hilt_MyMeetingsFragment() {

    private var _binding: FragmentMyMeetingsBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; reading it outside that window throws.
     */
    private val binding get() = _binding!!

    /**
     * Scoped to the activity, so sibling fragments share the same meetings data and delete
     * results.
     */
    private val viewModel: VideoConferenceViewModel by activityViewModels()
    private lateinit var meetingsAdapter: MyInvitationsFragment.MeetingsAdapter
    /**
     * When false, the add button is hidden and the adapter gets showMenu = false, so meetings can
     * be opened but not edited or deleted.
     */
    private var allowCreate: Boolean = true

    companion object {
        private const val ARG_ALLOW_CREATE = "allow_create"

        fun newInstance(allowCreate: Boolean = true): MyMeetingsFragment {
            return MyMeetingsFragment().apply {
                arguments = Bundle().apply {
                    putBoolean(ARG_ALLOW_CREATE, allowCreate)
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // A missing key keeps the default of true, matching newInstance's default.
            allowCreate = it.getBoolean(ARG_ALLOW_CREATE, true)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentMyMeetingsBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupRecyclerView()
        observeViewModel()

        // Setup FAB visibility based on allowCreate
        binding.fabAddMeeting.visibility = if (allowCreate) View.VISIBLE else View.GONE
        // Sets the header title and adds the history tile before the push, the same order the edit
        // action uses.
        binding.fabAddMeeting.setOnClickListener {
            (activity as? MainActivity)?.setHeaderTitle("افزودن جلسه جدید")
            MApp.dataParser.pageHistory!!.add(createTileForHistory("افزودن جلسه جدید"))
            mainViewModel.fragNavController?.pushFragmentSaveCurrent(
                SaveMeetingFragment.newInstance()
            )
        }

        // Tints the button with the toolbar color and switches the icon to white on dark colors
        // and black on light ones.
        mainViewModel.toolbarColor.observe(viewLifecycleOwner) { color ->
            color?.let {
                binding.fabAddMeeting.backgroundTintList = ColorStateList.valueOf(it)
                val isDark = (activity as MainActivity).isColorDark(it)
                val iconColor = if (isDark) Color.WHITE else Color.BLACK
                binding.fabAddMeeting.setColorFilter(iconColor)
            }
        }

        // The adapter was created a few lines above, so a fetch runs when it holds no items yet.
        if (meetingsAdapter.itemCount == 0) {
            viewModel.fetchMyMeetings()
        }
    }

    private fun setupRecyclerView() {
        meetingsAdapter = MyInvitationsFragment.MeetingsAdapter(
            showMenu = allowCreate,
            isMyMeetingsList = true,
            mainViewModel = mainViewModel,
            mainActivity = activity as MainActivity,
            onItemClick = { meeting ->
                openMeetingInWebView(meeting)
            },
            onMenuClick = { view, meeting ->
                showPopupMenu(view, meeting)
            }
        )
        binding.rvMeetings.adapter = meetingsAdapter
    }

    /**
     * A blank title falls back to a fixed default label, so the opened meeting always has a title.
     */
    private fun openMeetingInWebView(meeting: AppOnAPI.vMeeting) {
        MeetingNavigator.openLaunchByMeetingId(
            mainViewModel = mainViewModel,
            context = requireContext(),
            meetingId = meeting.id,
            title = meeting.title.ifBlank { "جلسه آنلاین" }
        )
    }

    private fun showPopupMenu(view: View, meeting: AppOnAPI.vMeeting) {
        val popup = PopupMenu(requireContext(), view)
        popup.menu.add("ویرایش")
        popup.menu.add("حذف")

        // Items are matched by their title text, so each label here must stay identical to the one
        // added above, or the click returns false and does nothing.
        popup.setOnMenuItemClickListener { item ->
            when (item.title) {
                "ویرایش" -> {
                    (activity as? MainActivity)?.setHeaderTitle("ویرایش جلسه")
                    MApp.dataParser.pageHistory!!.add(createTileForHistory("ویرایش جلسه"))
                    mainViewModel.fragNavController?.pushFragmentSaveCurrent(
                        SaveMeetingFragment.newInstance(meeting.id)
                    )
                    true
                }
                "حذف" -> {
                    // Nothing here removes the row from the list; the displayed list changes only
                    // when myMeetings emits again.
                    viewModel.deleteMeeting(meeting.id)
                    true
                }
                else -> false
            }
        }
        popup.show()
    }

    private fun observeViewModel() {
        // Example: Loading with 3 cached meetings hides the spinner and keeps the list visible,
        // while Success with an empty list shows only the empty message.
        viewModel.myMeetings.observe(viewLifecycleOwner) { response ->
            binding.progressBar.visibility =
                if (response is Resource.Loading && response.data.isNullOrEmpty()) View.VISIBLE else View.GONE
            binding.tvEmptyMessage.visibility =
                if (response is Resource.Success && response.data.isNullOrEmpty()) View.VISIBLE else View.GONE
            binding.rvMeetings.visibility =
                if (!response.data.isNullOrEmpty()) View.VISIBLE else View.GONE
            response.data?.let { meetings ->
                meetingsAdapter.submitList(meetings)
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the view reference so the destroyed view is not held while the fragment lives on.
        _binding = null
    }
}
