/*
 * Displays one tab of the chat list, backed by a ChatListViewModel owned by the parent fragment
 * and shared by every tab. Each page observes its tab's filtered chats and the selection list. A
 * tap toggles selection while selection mode is active and otherwise opens the chat; a long press
 * always toggles selection. The tab type travels in the arguments as the enum name.
 */
package ir.selvilin.irana.mvvm.ui.fragment.streamchat.tabs

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import ir.selvilin.irana.R
import ir.selvilin.irana.controller.MApp
import ir.selvilin.irana.controller.utils.createTileForHistory
import ir.selvilin.irana.mvvm.ui.activity.main.MainActivity
import ir.selvilin.irana.mvvm.ui.fragment.streamchat.ChatItem
import ir.selvilin.irana.mvvm.ui.fragment.streamchat.message.StreamChatMessageFragment

/**
 * One tab of the chat list. Tapping a chat opens it; a long press starts the multi-select of the
 * parent StreamChatFragment, whose view model this page shares.
 */
class ChatListTabFragment : Fragment() {

    companion object {
        private const val ARG_TAB = "tab_type"

        /**
         * The enum name is stored in the arguments so that a recreated fragment restores the same
         * tab.
         */
        fun newInstance(tab: TabType) = ChatListTabFragment().apply {
            arguments = Bundle().apply { putString(ARG_TAB, tab.name) }
        }
    }

    /**
     * Scoping to the parent makes all tabs share one selection; requireParentFragment throws if
     * this fragment is not nested.
     */
    private val viewModel: ChatListViewModel by viewModels(
        ownerProducer = { requireParentFragment() },
        factoryProducer = { ChatListViewModelFactory() }
    )

    private val tab: TabType
        get() = TabType.valueOf(arguments?.getString(ARG_TAB) ?: TabType.ALL.name)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_chat_list_tab, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val recycler = view.findViewById<RecyclerView>(R.id.recyclerView_chat_list)
        val empty = view.findViewById<TextView>(R.id.tv_chat_list_empty)
        val adapter = ChatListAdapter(
            isSelected = { viewModel.isSelected(it) },
            onChatClick = { chat ->
                if (viewModel.isSelectionModeActive.value == true) viewModel.toggleSelection(chat)
                else openChat(chat)
            },
            onChatLongClick = { chat -> viewModel.toggleSelection(chat) }
        )
        recycler.layoutManager = LinearLayoutManager(requireContext())
        recycler.adapter = adapter
        // chatsFor returns a new mapped LiveData on every call, so it is called once per view
        // creation.
        viewModel.chatsFor(tab).observe(viewLifecycleOwner) { chats ->
            adapter.submitList(chats)
            empty.visibility = if (chats.isEmpty()) View.VISIBLE else View.GONE
        }
        // Every row is rebound because the activated state is not part of the items the adapter
        // diffs.
        viewModel.selectedChats.observe(viewLifecycleOwner) { adapter.notifyDataSetChanged() }
    }

    private fun openChat(chat: ChatItem) {
        // Outside MainActivity a tap opens nothing.
        val activity = activity as? MainActivity ?: return
        // The history tile is added before navigation; if pageHistory is null it is skipped.
        MApp.dataParser.pageHistory?.add(createTileForHistory(chat.name))
        activity.setHeaderTitle(chat.name)
        // The chat id is passed as a string.
        activity.mainViewModel.fragNavController?.pushFragmentSaveCurrent(
            StreamChatMessageFragment.newInstance(chat.id.toString(), chat.name, chat.chatType, chat.avatarUrl)
        )
    }
}
