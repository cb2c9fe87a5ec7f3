/*
 * Handles a meeting form through view binding against the activity-scoped
 * VideoConferenceViewModel. With a meeting id it observes meetingDetails and requests that meeting
 * to prefill the fields. save checks the three required fields and sends a save request.
 * saveResult then drives the progress bar, the button, the toasts and, on success, an
 * ON_BACK_PRESS event posted on EventBus. Because the view model outlives this fragment, its
 * LiveData can still hold values from an earlier visit, and both observers filter those out.
 */
package ir.selvilin.irana.mvvm.ui.fragment.videoconference

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.activityViewModels
import dagger.hilt.android.AndroidEntryPoint
import ir.selvilin.irana.databinding.FragmentSaveMeetingBinding
import ir.selvilin.irana.model.eventBus.PushEvent
import ir.selvilin.irana.mvvm.data.api.AppOnAPI
import ir.selvilin.irana.mvvm.data.models.constants.ON_BACK_PRESS
import ir.selvilin.irana.mvvm.ui.base.BaseFragment
import ir.selvilin.irana.mvvm.util.Resource
import org.greenrobot.eventbus.EventBus

/**
 * Creates a meeting, or edits one when a meeting id is given: title, description, start and end
 * time ("yyyy-MM-ddTHH:mm:ss"), saved with api/meeting/save.
 */
@AndroidEntryPoint(BaseFragment::class)
class SaveMeetingFragment : Hilt_SaveMeetingFragment() {

    companion object {
        private const val ARG_MEETING_ID = "meeting_id"

        fun newInstance(meetingId: Int? = null) = SaveMeetingFragment().apply {
            // Without an id the bundle stays empty and the form opens in create mode.
            arguments = Bundle().apply { meetingId?.let { putInt(ARG_MEETING_ID, it) } }
        }
    }

    private var _binding: FragmentSaveMeetingBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; touching it outside that window throws.
     */
    private val binding get() = _binding!!
    private val viewModel: VideoConferenceViewModel by activityViewModels()
    private var meetingId: Int? = null
    /**
     * New meetings are sent as public, while an edited meeting keeps the value loaded from the
     * server.
     */
    private var isPublic: Boolean = true

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentSaveMeetingBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The containsKey check matters because getInt returns 0 for a missing key, which would
        // turn create mode into editing meeting 0.
        meetingId = arguments?.takeIf { it.containsKey(ARG_MEETING_ID) }?.getInt(ARG_MEETING_ID)
        meetingId?.let { id ->
            viewModel.meetingDetails.observe(viewLifecycleOwner) { resource ->
                val meeting = (resource as? Resource.Success)?.data ?: return@observe
                // meetingDetails is shared, so a meeting loaded for another id, such as one from
                // an earlier screen, is ignored.
                if (meeting.id != id) return@observe
                binding.etTitle.setText(meeting.title)
                binding.etDescription.setText(meeting.description.orEmpty())
                binding.etStartTime.setText(meeting.startTime.orEmpty())
                binding.etEndTime.setText(meeting.endTime.orEmpty())
                isPublic = meeting.isPublic
            }
            viewModel.fetchMeetingDetails(id)
        }
        // LiveData replays its last value to a new observer. Without this snapshot, a Success left
        // over from an earlier save would toast and close the form as soon as it opens. The
        // comparison is by identity, and a replayed Loading is still shown.
        val staleResult = viewModel.saveResult.value
        viewModel.saveResult.observe(viewLifecycleOwner) { resource ->
            if (resource === staleResult && resource !is Resource.Loading) return@observe
            binding.progressBar.visibility = if (resource is Resource.Loading) View.VISIBLE else View.GONE
            binding.btnSave.isEnabled = resource !is Resource.Loading
            when (resource) {
                is Resource.Success -> if (resource.data == true) {
                    Toast.makeText(requireContext(), "جلسه ذخیره شد", Toast.LENGTH_SHORT).show()
                    EventBus.getDefault().post(PushEvent(ON_BACK_PRESS))
                }
                is Resource.Error -> Toast.makeText(requireContext(), resource.message ?: "ذخیره جلسه ناموفق بود", Toast.LENGTH_SHORT).show()
                else -> {}
            }
        }
        binding.btnSave.setOnClickListener { save() }
    }

    private fun save() {
        val title = binding.etTitle.text?.toString()?.trim().orEmpty()
        val start = binding.etStartTime.text?.toString()?.trim().orEmpty()
        val end = binding.etEndTime.text?.toString()?.trim().orEmpty()
        // The description is optional, and the time texts are sent as typed, without parsing.
        if (title.isEmpty() || start.isEmpty() || end.isEmpty()) {
            Toast.makeText(requireContext(), "عنوان و زمان شروع و پایان لازم است", Toast.LENGTH_SHORT).show()
            return
        }
        viewModel.saveMeeting(
            AppOnAPI.vSaveMeetingRequest(
                id = meetingId,
                title = title,
                description = binding.etDescription.text?.toString()?.trim(),
                startTime = start,
                endTime = end,
                isPublic = isPublic,
                attendeeType = 0,
                attendees = emptyList()
            )
        )
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the binding so the fragment does not hold the destroyed view hierarchy.
        _binding = null
    }
}
