/*
 * Hosts a two-tab picker: one page of emoji grouped by category chips, and one page of sticker
 * packs with their stickers. Picks leave the fragment only as fragment results. The key
 * "emoji_inserted" carries the emoji, and "sticker_selected" carries the sticker's relative path.
 * A listener on the same fragment manager must collect them. Packs are loaded on a background
 * thread and applied on the main thread only if the fragment is still added. Tapping a pack then
 * updates selectedPackIndex, the pack highlight and the sticker grid, in that order.
 */
package ir.selvilin.irana.mvvm.ui.fragment.streamchat

import android.content.res.ColorStateList
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.setFragmentResult
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.chip.ChipGroup

import ir.selvilin.irana.R
import ir.selvilin.irana.mvvm.ui.fragment.streamchat.message.EmojiCatalog
import ir.selvilin.irana.mvvm.ui.fragment.streamchat.message.StickerPack
import ir.selvilin.irana.mvvm.ui.fragment.streamchat.message.StickerPackRepository

class StickerPickerFragment : Fragment() {

    companion object {
        const val TAG = "StickerPickerFragment"
    }

    /**
     * Null until setupStickersPage runs, so showPack does nothing before then.
     */
    private var stickerAdapter: StickerAdapter? = null
    /**
     * Empty until the background load finishes. showPack returns early for any index while it is
     * empty.
     */
    private var packs: List<StickerPack> = emptyList()
    private var selectedPackIndex = 0

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(
            R.layout.bottom_sheet_sticker_picker, container, false
        )
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val tabLayout = view.findViewById<com.google.android.material.tabs.TabLayout>(R.id.tab_emoji_sticker)
        val pageEmoji = view.findViewById<View>(R.id.page_emoji)
        val pageStickers = view.findViewById<View>(R.id.page_stickers)

        // Tabs are added only when the layout defines none, so the layout may also declare its own
        // tabs.
        if (tabLayout.tabCount == 0) {
            tabLayout.addTab(tabLayout.newTab().setText("اموجی"))
            tabLayout.addTab(tabLayout.newTab().setText("استیکر"))
        }

        // Clearing first keeps exactly one listener even if the view is set up again.
        tabLayout.clearOnTabSelectedListeners()
        tabLayout.addOnTabSelectedListener(object : com.google.android.material.tabs.TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: com.google.android.material.tabs.TabLayout.Tab) {
                // Tab position 0 shows the emoji page. Any other position shows the stickers page.
                val isEmoji = tab.position == 0
                pageEmoji.visibility = if (isEmoji) View.VISIBLE else View.GONE
                pageStickers.visibility = if (isEmoji) View.GONE else View.VISIBLE
            }

            override fun onTabUnselected(tab: com.google.android.material.tabs.TabLayout.Tab) {}
            override fun onTabReselected(tab: com.google.android.material.tabs.TabLayout.Tab) {}
        })

        setupEmojiPage(view)
        setupStickersPage(view)
    }

    private fun setupEmojiPage(view: View) {
        val chipGroup = view.findViewById<ChipGroup>(R.id.chip_group_emoji_categories)
        val recyclerView = view.findViewById<RecyclerView>(R.id.recyclerView_emojis)

        val emojiAdapter = EmojiAdapter { emoji ->
            setFragmentResult(
                "emoji_inserted",
                bundleOf("emoji" to emoji)
            )
        }
        // Emoji are laid out eight per row.
        recyclerView.layoutManager = GridLayoutManager(context, 8)
        recyclerView.adapter = emojiAdapter

        // Removing existing chips avoids duplicate categories when the view is created again.
        chipGroup.removeAllViews()
        chipGroup.isSingleSelection = true
        EmojiCatalog.categories.forEachIndexed { idx, category ->
            val chip = com.google.android.material.chip.Chip(requireContext())
            chip.text = "${category.icon} ${category.title}"
            chip.isCheckable = true
            // Only the first chip starts checked, to match the first category's emoji being
            // submitted right after the loop.
            chip.isChecked = idx == 0
            chip.setTextColor(ColorStateList.valueOf(Color.BLACK))
            // Each chip captures its own category and replaces the whole grid with that category's
            // emoji.
            chip.setOnClickListener {
                emojiAdapter.submit(category.emojis)
            }
            chipGroup.addView(chip)
        }

        // Initial selection
        emojiAdapter.submit(EmojiCatalog.categories.first().emojis)
    }

    private fun setupStickersPage(view: View) {
        val recyclerStickers = view.findViewById<RecyclerView>(R.id.recyclerView_stickers)
        val recyclerPacks = view.findViewById<RecyclerView>(R.id.recyclerView_sticker_packs)

        stickerAdapter = StickerAdapter(emptyList()) { relativePath ->
            setFragmentResult(
                "sticker_selected",
                bundleOf("sticker_file_name" to relativePath)
            )
        }

        // Stickers are laid out four per row.
        recyclerStickers.layoutManager = GridLayoutManager(context, 4)
        recyclerStickers.adapter = stickerAdapter

        recyclerPacks.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)

        // Load packs off the main thread
        val appContext = requireContext().applicationContext
        // The application context is captured before the thread starts. The loader therefore never
        // holds the fragment's context, which may be detached by the time loading ends.
        Thread {
            val loadedPacks = StickerPackRepository.loadPacks(appContext)
            // Posting to the view brings the result back to the main thread, where the adapters
            // and fields may be touched.
            view.post {
                // Skips the update if the fragment was removed while loading.
                if (!isAdded) return@post
                packs = loadedPacks

                // A new pack adapter is created with the current selectedPackIndex, so the
                // highlight starts on the pack that showPack displays below.
                recyclerPacks.adapter = StickerPackAdapter(
                    packs = packs,
                    selected = selectedPackIndex,
                    onPackClick = { idx ->
                        selectedPackIndex = idx
                        (recyclerPacks.adapter as? StickerPackAdapter)?.select(idx)
                        showPack(idx)
                    }
                )

                // With no packs, the sticker grid stays empty.
                if (packs.isNotEmpty()) {
                    showPack(selectedPackIndex)
                }
            }
        }.start()
    }

    private fun showPack(index: Int) {
        // getOrNull makes an out-of-range index, including any index into an empty list, a silent
        // no-op.
        val pack = packs.getOrNull(index) ?: return
        stickerAdapter?.submit(pack.files)
    }
}
