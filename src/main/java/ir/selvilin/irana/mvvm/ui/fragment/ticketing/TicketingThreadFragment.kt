/*
 * Shows one support ticket as a chat thread with a reply composer, a row of pending attachments
 * and a close action, all backed by TicketingThreadViewModel. onCreate reads the ticket id and
 * titles from the arguments. onViewCreated then builds the list and listeners, starts the
 * observers and loads the ticket. LiveData from the view model then drives the header, status
 * chip, composer visibility, message list, progress bar and error toasts. The accent color comes
 * from the main view model and is applied again whenever it changes. Attachments are added through
 * a file picker that needs permission first, and opening an attachment either shows an image full
 * screen or downloads the file to a cache first.
 */
package ir.selvilin.irana.mvvm.ui.fragment.ticketing

import android.content.res.ColorStateList
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.PopupMenu
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import dagger.hilt.android.AndroidEntryPoint
import ir.selvilin.irana.R
import ir.selvilin.irana.databinding.FragmentTicketingThreadBinding
import ir.selvilin.irana.databinding.ItemTicketingAttachBinding
import ir.selvilin.irana.mvvm.data.models.remote.ticketing.AppTicketFileItem
import ir.selvilin.irana.mvvm.data.repository.ticketing.TicketingFileCache
import ir.selvilin.irana.mvvm.data.repository.ticketing.TicketingRepository
import ir.selvilin.irana.mvvm.schema.AppSchema
import ir.selvilin.irana.mvvm.ui.activity.main.MainActivity
import ir.selvilin.irana.mvvm.ui.base.BaseFragment
import ir.selvilin.irana.mvvm.ui.fragment.filepicker.FilePickerData
import ir.selvilin.irana.mvvm.ui.fragment.streamchat.fullscreen.FullScreenImageDialogFragment
import ir.selvilin.irana.mvvm.util.FilePicker
import ir.selvilin.irana.mvvm.util.fragmentManagerUtils.stackFragment.FragNavTransactionOptions
import kotlinx.coroutines.launch

/**
 * Ticket chat thread + reply composer:
 *  - Title and status chip in the header.
 *  - Accent-tinted send icon and swipe-refresh, driven by the main view model's
 *    [toolbarColor] so they update live with the app appearance.
 *  - The reply composer (attach + text + send) is replaced by [tvClosedBanner]
 *    once the ticket is closed.
 */
@AndroidEntryPoint(BaseFragment::class)
class TicketingThreadFragment : Hilt_TicketingThreadFragment(), BaseFragment.CustomLifeCycles {

    /**
     * Set in onCreateView and cleared in onDestroyView; binding throws if read outside that
     * window, so async work checks _binding first.
     */
    private var _binding: FragmentTicketingThreadBinding? = null
    private val binding get() = _binding!!

    private val viewModel: TicketingThreadViewModel by viewModels()

    /**
     * Stays 0 when the arguments lack an id.
     */
    private var ticketId: Int = 0
    private lateinit var adapter: TicketingMessageAdapter
    /**
     * Current accent; it is also read when tinting the status chip, so the chip picks up a new
     * accent on the next detail update.
     */
    private var accentColor: Int = 0
    /**
     * wasBusy and replyFailed together decide whether the reply box is cleared when a busy period
     * ends; see the busy observer.
     */
    private var wasBusy = false
    private var replyFailed = false
    /**
     * Fallback titles, kept when the arguments hold null or blank text.
     */
    private var ticketTitle: String = "تیکت"
    private var inboxTitle: String = "پشتیبانی"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ticketId = arguments?.getInt(ARG_ID) ?: 0
        // Null or blank titles from the arguments fall back to the defaults through
        // orEmpty().ifBlank.
        ticketTitle = arguments?.getString(ARG_TITLE).orEmpty().ifBlank { "تیکت" }
        inboxTitle = arguments?.getString(ARG_INBOX).orEmpty().ifBlank { "پشتیبانی" }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentTicketingThreadBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val mainVm = mainViewModel
        // Starts from the main view model's current color, or from colorPrimary when that value is
        // null.
        accentColor = mainVm.toolbarColor.value
            ?: ContextCompat.getColor(requireContext(), R.color.colorPrimary)

        adapter = TicketingMessageAdapter(accentColor) { file -> openFile(file) }
        binding.rvMessages.apply {
            // stackFromEnd keeps the newest messages pinned to the bottom, as in a chat.
            layoutManager = LinearLayoutManager(requireContext()).apply { stackFromEnd = true }
            adapter = this@TicketingThreadFragment.adapter
        }

        // Pull-to-refresh reloads the same ticket; the spinner is stopped by the detail observer.
        binding.swipeRefresh.setOnRefreshListener { viewModel.load(ticketId, false) }

        binding.btnAttach.setOnClickListener { openPicker() }
        binding.btnSend.setOnClickListener {
            // Null text is sent as an empty string; the view model's reply decides what to do with
            // it.
            viewModel.reply(binding.etReply.text?.toString().orEmpty())
        }
        binding.btnMore.setOnClickListener { showMore(it) }

        applyAccent(accentColor)
        observe()

        // Make sure the tab title is set, then load the ticket.
        restoreHeaderTitle()
        // After the load, the notification id is ticketId % 1000 plus a base; for example, ticket
        // 12345 cancels id base + 345.
        viewModel.load(ticketId)

        // Dismiss this ticket's notification when the user opens it.
        NotificationManagerCompat.from(requireContext()).cancel(ticketId % 1000 + TicketingConsts.NOTIF_BASE_ID)

        // Live theme: track toolbar color changes and re-tint every accent
        // surface without reopening the ticket.
        mainVm.toolbarColor.observe(viewLifecycleOwner) { color ->
            if (color == null) return@observe
            accentColor = color
            adapter.accentColor = color
            // Full rebind, because every visible row may draw with the accent.
            adapter.notifyDataSetChanged()
            applyAccent(color)
        }
    }

    /** Re-apply the theme accent to the accent-owned surfaces. */
    private fun applyAccent(color: Int) {
        binding.btnSend.imageTintList = ColorStateList.valueOf(color)
        binding.swipeRefresh.setColorSchemeColors(color)
    }

    private fun observe() {
        viewModel.detail.observe(viewLifecycleOwner) { detail ->
            binding.swipeRefresh.isRefreshing = false
            // A null detail or ticket only stops the refresh spinner and changes nothing else.
            val ticket = detail?.ticket ?: return@observe
            ticketTitle = ticket.title?.takeIf { it.isNotBlank() } ?: ticketTitle
            binding.tvTicketTitle.text = ticketTitle
            restoreHeaderTitle() // keep the tab title in sync after title renames.

            // Status chip tinted by status; closed tickets show the banner instead of the composer.
            val statusLabel = TicketingUi.customerStatusLabel(ticket)
            binding.tvTicketStatus.text = statusLabel
            // mutate() gives this view its own drawable state, so setColor does not tint other
            // views that share the same background resource.
            val chip = binding.tvTicketStatus.background?.mutate() as? GradientDrawable
            chip?.setColor(TicketingUi.statusColor(ticket.status, accentColor))
            binding.tvTicketStatus.background = chip

            // Status 4 hides the composer and shows the banner. Every other status shows the
            // composer, and the status-3 case below adjusts this.
            val closed = ticket.status.toInt() == 4
            binding.composer.isVisible = !closed
            binding.tvClosedBanner.isVisible = closed
            binding.tvClosedBanner.text = if (ticket.status.toInt() == 3)
                "این تیکت حل‌شده است. پاسخ شما آن را دوباره باز می‌کند" else "این تیکت بسته شده است"
            // For example, status 2 shows the composer only, status 3 shows both the banner and
            // the composer so a reply is still possible, and status 4 shows the banner only.
            if (ticket.status.toInt() == 3) {
                binding.tvClosedBanner.isVisible = true
                binding.composer.isVisible = true
            }

            val messages = detail.messages.orEmpty()
            adapter.submit(messages)
            if (messages.isNotEmpty()) {
                // Jumps to the last message after each submit.
                binding.rvMessages.scrollToPosition(messages.size - 1)
            }
        }
        // Each change rebuilds the whole pending row.
        viewModel.attachments.observe(viewLifecycleOwner) { renderPending(it.orEmpty()) }
        viewModel.loading.observe(viewLifecycleOwner) {
            binding.progress.isVisible = it == true
        }
        viewModel.busy.observe(viewLifecycleOwner) { busy ->
            binding.btnSend.isEnabled = busy != true
            binding.btnAttach.isEnabled = busy != true
            // The draft is cleared only when a busy period ends without an error and with no
            // pending attachments; while attachments remain pending, the typed text is kept.
            if (busy == true) {
                wasBusy = true
                replyFailed = false
            } else {
                // Trace: send sets busy true, so wasBusy is on and replyFailed is reset. If an
                // error arrives meanwhile, replyFailed becomes true and the text survives when
                // busy turns false. A clean finish with no pending files clears it.
                if (wasBusy && !replyFailed && viewModel.attachments.value.isNullOrEmpty()) {
                    binding.etReply.setText("")
                }
                wasBusy = false
            }
        }
        viewModel.error.observe(viewLifecycleOwner) {
            if (!it.isNullOrBlank()) {
                // Errors during a busy period mark the reply as failed so the draft is kept;
                // errors outside one only show a toast.
                if (wasBusy) replyFailed = true
                Toast.makeText(requireContext(), it, Toast.LENGTH_LONG).show()
                // Consuming the error stops the same message from being toasted again when
                // observation restarts.
                viewModel.consumeError()
            }
        }
    }

    private fun renderPending(files: List<FilePickerData>) {
        // Rows are rebuilt from scratch, so the index captured by each remove button matches the
        // file's current position in the list.
        binding.pendingAttachRow.removeAllViews()
        binding.pendingAttachRow.isVisible = files.isNotEmpty()
        files.forEachIndexed { index, data ->
            val item = ItemTicketingAttachBinding.inflate(
                layoutInflater, binding.pendingAttachRow, false
            )
            item.tvFileName.text = data.file.name
            item.btnRemove.setOnClickListener { viewModel.removeFile(index) }
            binding.pendingAttachRow.addView(item.root)
        }
    }

    private fun showMore(anchor: View) {
        val popup = PopupMenu(requireContext(), anchor)
        // Closed means status 4; then no item is added, the menu stays empty and no popup is
        // shown.
        val closed = viewModel.detail.value?.ticket?.status?.toInt() == 4
        if (!closed) {
            popup.menu.add(0, 1, 0, "بستن تیکت")
        }
        popup.setOnMenuItemClickListener { item ->
            if (item.itemId == 1) confirmClose()
            true
        }
        // Shown only when at least one item exists.
        if (popup.menu.size() > 0) popup.show()
    }

    private fun confirmClose() {
        // The note text, possibly empty, is passed to close only when the positive button is
        // pressed.
        val input = EditText(requireContext()).apply { hint = "یادداشت اختیاری" }
        AlertDialog.Builder(requireContext())
            .setTitle("بستن تیکت")
            .setMessage("پس از بستن امکان پاسخ وجود ندارد.")
            .setView(input)
            .setPositiveButton("بستن") { _, _ -> viewModel.close(input.text?.toString()) }
            .setNegativeButton("انصراف", null)
            .show()
    }

    // ---------- file picker ----------

    /** Requests the file picker permissions and opens the picker once they are granted. */
    private val filePermissionLauncher = registerForActivityResult(
        ActivityResultContracts.RequestMultiplePermissions()
    ) { result ->
        val granted = TicketingUi.hasFilePickerAccess(requireContext()) ||
            result.values.all { it }
        // Access counts as granted if it already exists or every requested permission was granted.
        // The launcher is registered as a property so it exists before the fragment starts, as the
        // Activity Result API requires.
        if (granted) {
            launchFilePicker()
        } else {
            Toast.makeText(
                requireContext(), "برای انتخاب فایل به دسترسی نیاز است", Toast.LENGTH_SHORT
            ).show()
        }
    }

    private fun openPicker() {
        // Free slots are MAX_ATTACHMENTS minus the pending count, with null counted as none; at
        // zero or below the picker is not opened.
        val remaining = TicketingConsts.MAX_ATTACHMENTS - (viewModel.attachments.value?.size ?: 0)
        if (remaining <= 0) {
            Toast.makeText(
                requireContext(),
                "حداکثر \u06f5 پیوست مجاز است",
                Toast.LENGTH_SHORT
            ).show()
            return
        }

        val required = TicketingUi.filePickerPermissions()
        // With access already present the picker opens directly; otherwise the permission
        // request's callback opens it.
        if (TicketingUi.hasFilePickerAccess(requireContext())) {
            launchFilePicker()
        } else {
            filePermissionLauncher.launch(required)
        }
    }

    private fun launchFilePicker() {
        // The camera option is offered only when isCameraDeclared returns true.
        val camera = TicketingUi.isCameraDeclared(requireContext())
        val picker = FilePicker.Builder()
            .photoPickSettings(true, true)
            .filePickSettings(true, true)
            .videoPickSettings(false)
            .voicePickSettings(false)
            .cameraSettings(camera)
            .setCropMode(true)
            .outPutMulti(true)
            .build(object : FilePicker.FilePickerRel {
                override fun sendSelectedFiles(fileList: List<FilePickerData>) {
                    // Picked files go to the view model's addFiles.
                    viewModel.addFiles(fileList)
                }
            })

        // The picker is pushed onto the main navigation stack while this fragment is saved;
        // nothing happens if fragNavController is null.
        mainViewModel.fragNavController
            ?.pushFragmentSaveCurrent(
                picker,
                FragNavTransactionOptions.newBuilder()
                    .customAnimations(
                        R.anim.slide_in_from_down, R.anim.slide_out_to_down,
                        R.anim.slide_in_from_down, R.anim.slide_out_to_down
                    )
                    .build()
            )
    }

    /**
     * Open an attachment. Images open full-screen in-app ([FullScreenImageDialogFragment]);
     * every other type is downloaded to the app cache if needed and opened with
     * [TicketingUi.openLocalFile].
     */
    private fun openFile(file: AppTicketFileItem) {
        val url = TicketingRepository.downloadUrl(file.url)
        // A blank download URL stops here with a toast before either viewer is tried.
        if (url.isBlank()) {
            Toast.makeText(requireContext(), "فایل در دسترس نیست", Toast.LENGTH_SHORT).show()
            return
        }
        if (TicketingUi.isImageAttachment(file)) {
            FullScreenImageDialogFragment.newInstance(url)
                .show(requireActivity().supportFragmentManager, "ImageTileDebug")
            return
        }

        // Download (if needed) into the cache, then open the local file.
        viewLifecycleOwner.lifecycleScope.launch {
            // The toast appears only for files not yet cached; cached files open without a
            // message.
            if (!TicketingFileCache.isCached(requireContext(), file)) {
                Toast.makeText(requireContext(), "در حال دانلود فایل...", Toast.LENGTH_SHORT).show()
            }
            val local = TicketingFileCache.downloadIfNeeded(requireContext(), file)
            // The view may have been destroyed during the download, so all UI work is skipped in
            // that case.
            if (_binding == null) return@launch
            if (local != null) {
                TicketingUi.openLocalFile(requireContext(), local)
                // Re-bind rows so the cached state of the file is reflected.
                adapter.notifyDataSetChanged()
            } else {
                Toast.makeText(requireContext(), "دانلود فایل ناموفق بود.", Toast.LENGTH_SHORT).show()
            }
        }
    }

    /** Push this ticket's title onto the main toolbar/tab. */
    private fun restoreHeaderTitle() {
        (activity as? MainActivity)?.setHeaderTitle(ticketTitle)
        // The title is written to both the activity header and the AppSchema singleton.
        AppSchema.getInstance().headerTitle = ticketTitle
    }

    override fun onCustomCreate() {}
    override fun onCustomPause() {}
    /**
     * On resume through the custom lifecycle, the header title is set again and the ticket reloads
     * with the same false flag as pull-to-refresh.
     */
    override fun onCustomResume(bundle: Bundle?) {
        restoreHeaderTitle()
        viewModel.load(ticketId, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the binding so the views are not held beyond the view lifecycle.
        _binding = null
    }

    companion object {
        private const val ARG_ID = "ticketId"
        private const val ARG_TITLE = "ticketTitle"
        private const val ARG_INBOX = "inboxTitle"

        /**
         * Null titles are stored as null and replaced by the fallbacks in onCreate.
         */
        fun newInstance(ticketId: Int, title: String?, inboxTitle: String?): TicketingThreadFragment {
            return TicketingThreadFragment().apply {
                arguments = Bundle().apply {
                    putInt(ARG_ID, ticketId)
                    putString(ARG_TITLE, title)
                    putString(ARG_INBOX, inboxTitle)
                }
            }
        }
    }

}
