/*
 * Shows a form for creating a support ticket, with a title, a body, an optional unit choice and
 * file attachments, and passes the input to TicketingCreateViewModel. The view model's LiveData
 * drive the screen: unit-picker visibility, spinner labels, attachment rows, the busy state, error
 * toasts and the created result. Files come from a FilePicker pushed onto the navigation stack,
 * after a permission request if one is needed. Once a ticket is created, this screen is popped and
 * a TicketingThreadFragment for the new ticket is pushed.
 */
package ir.selvilin.irana.mvvm.ui.fragment.ticketing

import android.content.res.ColorStateList
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.core.graphics.ColorUtils
import androidx.fragment.app.viewModels
import dagger.hilt.android.AndroidEntryPoint
import ir.selvilin.irana.R
import ir.selvilin.irana.controller.MApp
import ir.selvilin.irana.controller.utils.createTileForHistory
import ir.selvilin.irana.databinding.FragmentTicketingCreateBinding
import ir.selvilin.irana.databinding.ItemTicketingAttachBinding
import ir.selvilin.irana.mvvm.schema.AppSchema
import ir.selvilin.irana.mvvm.ui.activity.main.MainActivity
import ir.selvilin.irana.mvvm.ui.fragment.filepicker.FilePickerData
import ir.selvilin.irana.mvvm.util.FilePicker
import ir.selvilin.irana.mvvm.util.fragmentManagerUtils.stackFragment.FragNavTransactionOptions
import ir.selvilin.irana.mvvm.ui.base.BaseFragment

@AndroidEntryPoint(BaseFragment::class)
class TicketingCreateFragment : Hilt_TicketingCreateFragment() {

    private var _binding: FragmentTicketingCreateBinding? = null
    /**
     * Non-null view binding, valid only between onCreateView and onDestroyView; accessing it
     * outside that window throws.
     */
    private val binding get() = _binding!!
    private val viewModel: TicketingCreateViewModel by viewModels()

    private var sourceTileId: Int = 0
    private var accentColor: Int = 0
    private var inboxTitle: String = "پشتیبانی"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing argument gives 0 here, and a missing or blank inbox title falls back to the
        // default title on the next line.
        sourceTileId = arguments?.getInt(ARG_TILE_ID) ?: 0
        inboxTitle = arguments?.getString(ARG_INBOX_TITLE).orEmpty().ifBlank { "پشتیبانی" }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentTicketingCreateBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The accent follows the shared toolbar colour, falling back to colorPrimary when that
        // value is null.
        accentColor = mainViewModel.toolbarColor.value
            ?: ContextCompat.getColor(requireContext(), R.color.colorPrimary)
        applyAccent(accentColor)
        binding.btnAttach.setOnClickListener { openPicker() }
        binding.btnSubmit.setOnClickListener { submit() }
        viewModel.ensureRecipients()
        observe()
    }

    private fun applyAccent(color: Int) {
        // Dark accents get white text and light accents get black text; for example, pure black
        // has luminance 0, so its text is white.
        val textColor = if (ColorUtils.calculateLuminance(color) < 0.5) Color.WHITE else Color.BLACK
        binding.btnSubmit.backgroundTintList = ColorStateList.valueOf(color)
        binding.btnSubmit.setTextColor(textColor)
    }

    private fun observe() {
        viewModel.showPicker.observe(viewLifecycleOwner) { show ->
            binding.unitBlock.visibility = if (show == true) View.VISIBLE else View.GONE
        }
        viewModel.units.observe(viewLifecycleOwner) { units ->
            val labels = mutableListOf("صف عمومی")
            // Units without a title are labelled by their id, so the spinner always has one label
            // per unit after the general-queue entry.
            labels.addAll(units.map { it.title?.takeIf(String::isNotBlank) ?: "واحد ${it.id}" })
            binding.spUnit.adapter = ArrayAdapter(
                requireContext(),
                android.R.layout.simple_spinner_dropdown_item,
                labels
            )
        }
        viewModel.attachments.observe(viewLifecycleOwner) { files ->
            renderAttachments(files ?: emptyList())
        }
        viewModel.busy.observe(viewLifecycleOwner) { busy ->
            binding.progress.visibility = if (busy == true) View.VISIBLE else View.GONE
            // Both buttons stay disabled while busy, so a submit or attach cannot start during a
            // request.
            binding.btnSubmit.isEnabled = busy != true
            binding.btnAttach.isEnabled = busy != true
        }
        viewModel.error.observe(viewLifecycleOwner) { msg ->
            if (!msg.isNullOrBlank()) {
                Toast.makeText(requireContext(), msg, Toast.LENGTH_LONG).show()
                // Clears the error once it has been shown, so the toast does not appear again when
                // the message is observed a second time.
                viewModel.consumeError()
            }
        }
        viewModel.created.observe(viewLifecycleOwner) { res ->
            val ticket = res?.ticket ?: return@observe
            // Clears the created result before navigating, so the same ticket does not cause a
            // second navigation.
            viewModel.consumeCreated()
            val ticketTitle = ticket.title?.takeIf(String::isNotBlank) ?: "تیکت"
            (activity as? MainActivity)?.setHeaderTitle(ticketTitle)
            AppSchema.getInstance().headerTitle = ticketTitle
            MApp.dataParser.pageHistory?.add(createTileForHistory(ticketTitle))
            // The create screen is popped first, so the thread screen takes its place on the stack
            // instead of being stacked on top of it.
            mainViewModel.fragNavController?.popFragment()
            // The push is posted to the main looper, so it runs after this callback and the pop
            // have returned.
            Handler(Looper.getMainLooper()).post {
                mainViewModel.fragNavController?.pushFragmentSaveCurrent(
                    TicketingThreadFragment.newInstance(ticket.id, ticketTitle, inboxTitle)
                )
            }
        }
    }

    private fun renderAttachments(files: List<FilePickerData>) {
        binding.attachList.removeAllViews()
        files.forEachIndexed { index, f ->
            val row = ItemTicketingAttachBinding.inflate(layoutInflater, binding.attachList, false)
            row.tvFileName.text = f.file.name
            // The index is captured at render time; every change to the list re-renders all rows,
            // which keeps these indices in line with the view model's list.
            row.btnRemove.setOnClickListener { viewModel.removeFile(index) }
            binding.attachList.addView(row.root)
        }
    }

    private fun selectedUnitId(): Int? {
        if (binding.unitBlock.visibility != View.VISIBLE) return null
        val idx = binding.spUnit.selectedItemPosition
        // Position 0 is the general queue, units start at position 1
        if (idx <= 0) return null
        val units = viewModel.units.value ?: return null
        return units.getOrNull(idx - 1)?.id
    }

    private fun submit() {
        val title = binding.etTitle.text?.toString() ?: ""
        val body = binding.etBody.text?.toString() ?: ""
        viewModel.submit(title, body, selectedUnitId(), sourceTileId)
    }

    private fun openPicker() {
        // A null attachment list counts as zero files already chosen.
        val remain = TicketingConsts.MAX_ATTACHMENTS - (viewModel.attachments.value?.size ?: 0)
        if (remain <= 0) {
            Toast.makeText(requireContext(), "حداکثر ۵ پیوست مجاز است", Toast.LENGTH_SHORT).show()
            return
        }
        val perms = TicketingUi.filePickerPermissions()
        if (TicketingUi.hasFilePickerAccess(requireContext())) {
            launchFilePicker()
        } else {
            filePermissionLauncher.launch(perms)
        }
    }

    /**
     * Registered as a field initializer, because an activity result launcher must be registered
     * before the fragment is created.
     */
    private val filePermissionLauncher: ActivityResultLauncher<Array<String>> = registerForActivityResult(
        ActivityResultContracts.RequestMultiplePermissions()
    ) { result ->
        val granted = TicketingUi.hasFilePickerAccess(requireContext()) ||
            result.values.any { !it }.not()
        if (granted) {
            launchFilePicker()
        } else {
            Toast.makeText(requireContext(), "برای انتخاب فایل به دسترسی نیاز است", Toast.LENGTH_SHORT).show()
        }
    }

    private fun launchFilePicker() {
        // The camera option is offered only when the check on the context says the camera is
        // declared.
        val showCamera = TicketingUi.isCameraDeclared(requireContext())
        val picker = FilePicker.Builder()
            .photoPickSettings(true, true)
            .filePickSettings(true, true)
            .videoPickSettings(false)
            .voicePickSettings(false)
            .cameraSettings(showCamera)
            .setCropMode(true)
            .outPutMulti(true)
            .build(object : FilePicker.FilePickerRel {
                override fun sendSelectedFiles(fileList: MutableList<FilePickerData>) {
                    // Picked files go to the view model, whose attachments LiveData then
                    // re-renders the list.
                    viewModel.addFiles(fileList)
                }
            })
        mainViewModel.fragNavController?.pushFragmentSaveCurrent(
            picker,
            FragNavTransactionOptions.newBuilder()
                .customAnimations(
                    R.anim.slide_in_from_down,
                    R.anim.slide_out_to_down,
                    R.anim.slide_in_from_down,
                    R.anim.slide_out_to_down
                )
                .build()
        )
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the binding so views are not held after the view is destroyed; the fragment itself
        // can outlive its view.
        _binding = null
    }

    companion object {
        private const val ARG_TILE_ID = "sourceTileId"
        private const val ARG_INBOX_TITLE = "inboxTitle"

        /**
         * The arguments stored here are read back in onCreate, so they also survive re-creation of
         * the fragment.
         */
        fun newInstance(sourceTileId: Int, inboxTitle: String): TicketingCreateFragment {
            return TicketingCreateFragment().apply {
                arguments = Bundle().apply {
                    putInt(ARG_TILE_ID, sourceTileId)
                    putString(ARG_INBOX_TITLE, inboxTitle)
                }
            }
        }
    }
}
