/*
 * Reads its tile from the arguments, shows the title and description from the tile's event data,
 * and hands the trimmed text to FeedbackViewModel when the send button is tapped. The view model's
 * sendStatus then drives the progress bar, the button's enabled state and one toast per result.
 */
package ir.selvilin.irana.v2.ui.feedback

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.lifecycle.ViewModelProvider
import ir.selvilin.irana.R
import ir.selvilin.irana.controller.MApp
import ir.selvilin.irana.databinding.FragmentFeedbackBinding
import ir.selvilin.irana.model.TileAdapterModel
import ir.selvilin.irana.mvvm.ui.base.BaseFragment
import ir.selvilin.irana.mvvm.ui.base.BaseViewModelFactory
import ir.selvilin.irana.mvvm.util.Resource
import ir.selvilin.irana.v2.data.repository.FeedbackRepository

/**
 * The feedback page of a "Feedback" tile (or of the drawer, with no tile): a text the user writes
 * and sends to the app's team.
 */
class FeedbackFragment : BaseFragment() {

    lateinit var binding: FragmentFeedbackBinding
    private lateinit var viewModel: FeedbackViewModel

    companion object {
        fun newInstance(tile: TileAdapterModel, extraData: String = ""): FeedbackFragment {
            return FeedbackFragment().apply {
                arguments = Bundle().apply {
                    putSerializable("tileData", tile)
                    putString("extraData", extraData)
                }
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentFeedbackBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A missing or wrongly typed argument falls back to a default tile, so the page still
        // opens.
        val tile = arguments?.getSerializable("tileData") as? TileAdapterModel ?: TileAdapterModel()
        // The factory builds the view model on the app database, so MApp.database must be set
        // before this runs.
        viewModel = ViewModelProvider(
            this,
            BaseViewModelFactory(requireActivity().application, FeedbackRepository(MApp.database!!))
        )[FeedbackViewModel::class.java]

        val eventData = tile.getNewEventData()
        // An empty or absent event-data title falls back to the tile's own title.
        binding.tvFeedbackTitle.text = eventData?.title?.ifEmpty { null } ?: tile.title
        binding.tvFeedbackDescription.text = eventData?.description ?: ""
        // Hidden when empty so no blank line is left above the field.
        binding.tvFeedbackDescription.visibility =
            if (binding.tvFeedbackDescription.text.isNullOrEmpty()) View.GONE else View.VISIBLE

        binding.btnSendFeedback.setOnClickListener {
            // Trimming makes whitespace-only input count as empty: "  " becomes "" and shows a
            // toast instead of sending.
            val text = binding.etFeedbackText.text.toString().trim()
            if (text.isEmpty()) {
                Toast.makeText(requireContext(), getString(R.string.home_feedback_empty), Toast.LENGTH_SHORT).show()
            } else {
                viewModel.sendFeedback(text, tile.serverId)
            }
        }

        viewModel.sendStatus.observe(viewLifecycleOwner) { status ->
            binding.pbFeedback.visibility = if (status is Resource.Loading) View.VISIBLE else View.GONE
            // Disabled while loading, so a second tap cannot start another send.
            binding.btnSendFeedback.isEnabled = status !is Resource.Loading
            when (status) {
                is Resource.Success -> {
                    // Only a success clears the field, so after an error the text stays for
                    // another try.
                    binding.etFeedbackText.setText("")
                    // The server's message is shown when it has one, otherwise the default sent
                    // text.
                    Toast.makeText(
                        requireContext(),
                        status.data?.ifEmpty { null } ?: getString(R.string.home_feedback_sent),
                        Toast.LENGTH_LONG
                    ).show()
                }
                is Resource.Error -> Toast.makeText(
                    requireContext(),
                    status.message?.ifEmpty { null } ?: getString(R.string.process_unsuccessful),
                    Toast.LENGTH_LONG
                ).show()
                else -> {}
            }
        }
    }
}
