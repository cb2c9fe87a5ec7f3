/*
 * Lets the user pick a destination chat for forwarding the pending messages held by
 * StreamChatMessageFragment. Chats are loaded once from the database on the IO dispatcher, with
 * deleted entries and the current chat removed, then handed to the adapter on the main thread.
 * Each search edit re-filters that cached list by title. Tapping a chat opens a
 * StreamChatMessageFragment for it, adds a history tile and pops this picker.
 */
package ir.selvilin.irana.mvvm.ui.fragment.streamchat.message

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import ir.selvilin.irana.R
import ir.selvilin.irana.controller.MApp
import ir.selvilin.irana.controller.utils.createTileForHistory
import ir.selvilin.irana.model.eventBus.PushEvent
import ir.selvilin.irana.mvvm.data.models.constants.ON_BACK_PRESS
import ir.selvilin.irana.mvvm.data.models.db.chat.MChatEntry
import ir.selvilin.irana.mvvm.ui.activity.main.MainActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.EventBus

/**
 * Fragment برای انتخاب چت مقصد جهت فوروارد پیام‌های انتخاب شده.
 * شامل فیلد جست‌وجوی تعاملی، لیست چت‌ها و دکمه بازگشت به مرحله قبل.
 */
class ForwardPickerFragment : Fragment() {

    private lateinit var recyclerView: RecyclerView
    private lateinit var searchEditText: EditText
    private lateinit var backButton: View
    internal lateinit var adapter: ForwardChatAdapter

    /**
     * Unfiltered candidates after dropping deleted entries and the current chat; every search
     * filters from this list.
     */
    internal var allChats: List<MChatEntry> = emptyList()
    /**
     * The list last submitted to the adapter; it is replaced wholesale on each load or search,
     * never edited in place.
     */
    internal var filteredChats: MutableList<MChatEntry> = mutableListOf()

    companion object {
        const val TAG = "ForwardPickerFragment"

        // The id is stored under the key that loadChats reads back, so the current chat is left
        // out of the picker.
        fun newInstance(currentChatId: Int): ForwardPickerFragment {
            val fragment = ForwardPickerFragment()
            val args = Bundle()
            args.putInt("current_chat_id", currentChatId)
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.forward_picker_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        recyclerView = view.findViewById(R.id.recycler_chats)
        searchEditText = view.findViewById(R.id.edit_search)
        backButton = view.findViewById(R.id.button_back)

        recyclerView.layoutManager = LinearLayoutManager(requireContext())
        // Each row tap is routed to onChatSelected with that row's entry.
        adapter = ForwardChatAdapter { chatEntry -> onChatSelected(chatEntry) }
        recyclerView.adapter = adapter

        backButton.setOnClickListener {
            // Back navigation is posted on the default EventBus rather than popping this fragment
            // directly.
            EventBus.getDefault().post(PushEvent(ON_BACK_PRESS))
        }

        searchEditText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                // Runs after every edit; a null Editable becomes an empty query, which restores
                // the full list.
                filterChats(s?.toString() ?: "")
            }
        })

        // Called after the adapter is assigned, because loadChats submits to it once loading
        // finishes.
        loadChats()
    }

    /**
     * بارگذاری لیست چت‌ها از دیتابیس (در پس‌زمینه).
     */
    private fun loadChats() {
        lifecycleScope.launch(Dispatchers.IO) {
            val chatDao = MApp.database?.mChatDao
            // A null database or DAO leaves the picker with an empty list.
            val chats = chatDao?.getChatEntriesList()?.filter { !it.isDeleted } ?: emptyList()
            // Without the argument the id is 0, so only a chat whose id is 0 would be excluded.
            val currentChatId = arguments?.getInt("current_chat_id", 0) ?: 0
            allChats = chats.filter { it.id != currentChatId }

            // The adapter is only touched after switching back to the main thread.
            withContext(Dispatchers.Main) {
                filteredChats = allChats.toMutableList()
                adapter.submitList(filteredChats)
            }
        }
    }

    /**
     * فیلتر کردن چت‌ها بر اساس عبارت جست‌وجو.
     */
    private fun filterChats(query: String) {
        // A blank query such as "  " shows every chat; "ab" matches the title "Lab team"
        // case-insensitively, and chats with a null title never match a non-blank query.
        filteredChats = if (query.isBlank()) {
            allChats.toMutableList()
        } else {
            allChats.filter {
                it.title?.contains(query, ignoreCase = true) == true
            }.toMutableList()
        }
        adapter.submitList(filteredChats)
    }

    /**
     * هنگامی که کاربر یک چت را انتخاب می‌کند: به چت مقصد منتقل می‌شود.
     */
    private fun onChatSelected(chatEntry: MChatEntry) {
        // Does nothing if the host activity is not MainActivity.
        val mainActivity = activity as? MainActivity ?: return
        val targetChatTitle = chatEntry.title ?: "چت ${chatEntry.id}"

        // بررسی پیام‌های در انتظار فوروارد
        val pending = StreamChatMessageFragment.pendingForwardMessages
        // With nothing pending, a toast is shown and the picker stays open.
        if (pending.isNullOrEmpty()) {
            Toast.makeText(requireContext(), "پیامی برای فوروارد وجود ندارد", Toast.LENGTH_SHORT).show()
            return
        }

        // ایجاد fragment چت مقصد (موضوع: تغییر به صفحه چت مقصد)
        val targetFragment = StreamChatMessageFragment.newInstance(
            chatEntry.id.toString(),
            targetChatTitle,
            chatEntry.chatType,
            chatEntry.chatPic
        )

        // تنظیم نام چت فوروارد
        targetFragment.arguments?.putString("forward_chat_name", targetChatTitle)

        // افزودن تاریخچه
        MApp.dataParser.pageHistory!!.add(createTileForHistory(targetChatTitle))

        // If the nav controller is null, nothing is pushed, but the picker is still popped below.
        mainActivity.mainViewModel.fragNavController?.pushFragmentSaveCurrent(targetFragment)

        // بازگشت به صفحه قبلی (ForwardPicker)
        parentFragmentManager.popBackStack()
    }
}
