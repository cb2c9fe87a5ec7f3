package ir.selvilin.irana.mvvm.ui.fragment.streamchat.message

import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetDialog
import ir.selvilin.irana.R
import ir.selvilin.irana.controller.MApp
import ir.selvilin.irana.controller.utils.createTileForHistory
import ir.selvilin.irana.mvvm.ui.activity.main.MainActivity
import ir.selvilin.irana.mvvm.ui.fragment.streamchat.CustomCameraFragment
import ir.selvilin.irana.mvvm.ui.fragment.streamchat.helper.SwipeActionsListener
import ir.selvilin.irana.mvvm.util.permission.PermissionManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Chat message screen: scrolls to and briefly highlights messages, pages through pinned messages
 * with dot indicators, and opens the attachment sheet.
 */
class StreamChatMessageFragment : Fragment(R.layout.frag_custom_chat_message), ChatMessageClickListener, SwipeActionsListener {

    private var chatId: Int = 0
    private lateinit var chatMessageAdapter: ChatMessageAdapter

    private var highlightRunnable: Runnable? = null
    private lateinit var messagesRecyclerView: RecyclerView
    private var pendingPermissionAction: (() -> Unit)? = null
    private lateinit var pinnedDotsContainer: LinearLayout
    private lateinit var pinnedRecycler: RecyclerView
    private lateinit var requestPermissionLauncher: ActivityResultLauncher<Array<String>>

    private val pinnedAdapter: PinnedMessageAdapter

    private val pickImageLauncher: ActivityResultLauncher<PickVisualMediaRequest>
    private val pickDocumentLauncher: ActivityResultLauncher<Array<String>>
    private val pickAudioLauncher: ActivityResultLauncher<String>

    private var currentHeaderTextColor = Color.BLACK

    private val pinnedDotViews = mutableListOf<View>()

    private fun highlightAndScrollToMessage(messageId: Int) {
        val pos = findMessageIndexByServerId(messageId)
        if (pos == -1) return

        val idStr = messageId.toString()

        val lm = messagesRecyclerView.layoutManager as? LinearLayoutManager

        // اسکرول: پیام را کمی بالاتر از وسط نگه دار (بهتر دیده می‌شود)
        messagesRecyclerView.post {
            // Posted so the height is measured; with a 1000 px list the message lands 350 px below
            // the top edge.
            val offset = (messagesRecyclerView.height * 0.35f).toInt().coerceAtLeast(0)
            if (lm != null) lm.scrollToPositionWithOffset(pos, offset)
            else messagesRecyclerView.scrollToPosition(pos)
        }

        // هایلایت را روشن کن
        chatMessageAdapter.setHighlightedId(idStr)
        chatMessageAdapter.notifyItemChanged(pos)

        // Stop/Remove previous timer if any
        highlightRunnable?.let { messagesRecyclerView.removeCallbacks(it) }

        // Create a new runnable
        highlightRunnable = Runnable {
            // خاموش‌کردن
            chatMessageAdapter.setHighlightedId(null)
            // Clears the highlight after 7000 ms by rebinding the row at pos, the index found when
            // the highlight started; a newer highlight cancels this runnable first.
            chatMessageAdapter.notifyItemChanged(pos)
            highlightRunnable = null // Nullify after completion
        }

        // Post the new runnable
        messagesRecyclerView.postDelayed(highlightRunnable!!, 7000)
    }

    private fun loadLatestPinnedMessage() {
        // The DAO query runs on IO; adapter and dot views are only touched back on Main.
        lifecycleScope.launch(Dispatchers.IO) {
            val pinnedList =
                MApp.database?.streamChatDao()?.getPinnedMessages(chatId)
            withContext(Dispatchers.Main) {
                // A null database or DAO is treated as having no pinned messages.
                val pinned = pinnedList.orEmpty()
                pinnedAdapter.submitList(pinned)
                updatePinnedDots(pinned.size)
                // Null falls back to the recycler's own layout manager; if nothing is laid out
                // yet, no dot is marked active.
                updatePinnedActiveDot(null)
            }
        }
    }

    private fun scrollPinnedToPrevious() {
        val count = pinnedAdapter.itemCount
        // With zero or one pinned message there is nothing to cycle to.
        if (count <= 1) return

        val lm = pinnedRecycler.layoutManager as? LinearLayoutManager ?: return
        // ایندکس اولین آیتم قابل‌مشاهده
        val current = lm.findFirstVisibleItemPosition()
        if (current == RecyclerView.NO_POSITION) return

        // قبلی: اگر روی 0 بودیم برو به آخر، در غیر این صورت یکی به عقب
        val prevPos = if (current == 0) count - 1 else current - 1

        pinnedRecycler.smoothScrollToPosition(prevPos)
    }

    private fun updatePinnedDots(count: Int) {
        // پاک‌سازی قبلی
        pinnedDotsContainer.removeAllViews()
        pinnedDotViews.clear()

        // Dots show only when there is more than one pinned message to page through.
        if (count <= 1) {
            pinnedDotsContainer.visibility = View.GONE
            return
        }
        pinnedDotsContainer.visibility = View.VISIBLE

        // At density 2.75, 4dp truncates to 11 px and the 2dp margin to 5 px.
        val size = (4 * resources.displayMetrics.density).toInt() // قطر 4dp
        val margin = (2 * resources.displayMetrics.density).toInt()
        // Keeps the RGB of the header text color and sets alpha to 0x33 (51/255 ≈ 0.20); black
        // 0xFF000000 becomes 0x33000000.
        val inactiveColor = (currentHeaderTextColor and 0x00FFFFFF) or 0x33000000 // alpha 0.20

        repeat(count) { _ ->
            val dot = View(requireContext()).apply {
                layoutParams = LinearLayout.LayoutParams(size, size).apply {
                    setMargins(0, margin, 0, margin) // مارجین کوچک بین نقاط
                }
                background = GradientDrawable().apply {
                    shape = GradientDrawable.OVAL
                    setSize(size, size)
                    setColor(inactiveColor) // در ابتدا همه با رنگ غیرفعال
                }
            }
            pinnedDotViews.add(dot)
            pinnedDotsContainer.addView(dot)
        }
    }

    private fun updatePinnedActiveDot(lm: LinearLayoutManager?) {
        val currentPos = lm?.findFirstVisibleItemPosition()
            ?: (pinnedRecycler.layoutManager as? LinearLayoutManager)?.findFirstVisibleItemPosition()
            ?: RecyclerView.NO_POSITION

        // No dots exist for one or no pinned message, and NO_POSITION is negative, so both cases
        // return here.
        if (currentPos < 0 || currentPos >= pinnedDotViews.size) return

        val inactiveColor = (currentHeaderTextColor and 0x00FFFFFF) or 0x33000000
        val activeColor = currentHeaderTextColor

        pinnedDotViews.forEachIndexed { index, dot ->
            (dot.background as? GradientDrawable)?.setColor(
                if (index == currentPos) activeColor else inactiveColor
            )
        }
    }

    private fun showAttachmentMenu() {
        val dialog = BottomSheetDialog(requireContext())
        // Inflated without a parent; the dialog supplies the container in setContentView.
        val sheetView = layoutInflater.inflate(R.layout.bottom_sheet_attachment_menu, null, false)

        // --- رنگ‌ها ---
        val primaryColor =
            ContextCompat.getColor(requireContext(), android.R.color.transparent)
        val defaultCircleColor =
            ContextCompat.getColor(requireContext(), R.color.ethos_primary)
        val defaultIconColor =
            ContextCompat.getColor(requireContext(), R.color.ethos_on_primary)

        val activeColor = mainViewModel.toolbarColor.value ?: primaryColor
        // The toolbar color is used only when it is not transparent and isColorDark accepts it, so
        // the white icons stay readable; otherwise the theme colors apply.
        val useActiveColor = activeColor != primaryColor && isColorDark(activeColor)
        val circleBackgroundColor = if (useActiveColor) {
            activeColor
        } else {
            defaultCircleColor
        }
        val iconColor = if (useActiveColor) Color.WHITE else defaultIconColor

        // --- تابع کمکی برای رنگ‌دهی ---
        fun applyDynamicCircleBackground(imageView: ImageView?, iColor: Int, cColor: Int) {
            imageView?.let {
                val drawable = (GradientDrawable().apply {
                    shape = GradientDrawable.OVAL
                    setColor(cColor)
                })
                it.background = drawable
                it.imageTintList = ColorStateList.valueOf(iColor)
            }
        }

        // --- رنگ‌آمیزی هر آیکن ---
        applyDynamicCircleBackground(
            sheetView.findViewById<ImageView>(R.id.iv_camera_icon),
            iconColor,
            circleBackgroundColor
        )
        applyDynamicCircleBackground(
            sheetView.findViewById<ImageView>(R.id.iv_gallery_icon),
            iconColor,
            circleBackgroundColor
        )
        applyDynamicCircleBackground(
            sheetView.findViewById<ImageView>(R.id.iv_document_icon),
            iconColor,
            circleBackgroundColor
        )
        applyDynamicCircleBackground(
            sheetView.findViewById<ImageView>(R.id.iv_audio_icon),
            iconColor,
            circleBackgroundColor
        )

        // --- کلیک‌ها ---
        // ✅ گالری
        sheetView.findViewById<View>(R.id.layout_gallery).setOnClickListener {
            // The sheet is dismissed before each picker or screen opens, so it is not left showing
            // underneath.
            dialog.dismiss()
            pickImageLauncher.launch(
                PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.ImageOnly)
            )
        }

        // ✅ سند
        sheetView.findViewById<View>(R.id.layout_document).setOnClickListener {
            dialog.dismiss()
            pickDocumentLauncher.launch(arrayOf("*/*"))
        }

        // ✅ صوت
        sheetView.findViewById<View>(R.id.layout_audio).setOnClickListener {
            dialog.dismiss()
            pickAudioLauncher.launch("audio/*")
        }

        // ✅ دوربین
        sheetView.findViewById<View>(R.id.layout_camera).setOnClickListener {
            dialog.dismiss()
            openCustomCamera()
        }

        dialog.setContentView(sheetView)
        dialog.show()
    }

    private fun openCustomCamera() {
        // Does nothing when the fragment is not hosted by MainActivity.
        val activity = (activity as? MainActivity) ?: return
        val context = requireContext()

        if (PermissionManager.hasPermissions(context, PermissionManager.recordVideoPermissions)) {
            // Throws if pageHistory is null; the history tile is added before the camera fragment
            // is pushed.
            MApp.dataParser.pageHistory!!.add(createTileForHistory("دوربین"))

            activity.mainViewModel.fragNavController?.pushFragmentSaveCurrent(
                CustomCameraFragment.newInstance(true)
            )
        } else {
            // پس از اعطای مجوز دوباره اجرا می‌شود
            pendingPermissionAction = { openCustomCamera() }
            PermissionManager.requestPermissions(requestPermissionLauncher, PermissionManager.recordVideoPermissions)
        }
    }


}
