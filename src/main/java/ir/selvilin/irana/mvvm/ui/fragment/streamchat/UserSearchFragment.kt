/*
 * Runs a debounced user search as the text changes and opens a private chat with the tapped
 * result. Each edit cancels the previous search coroutine and starts one that waits
 * SEARCH_DEBOUNCE_MS before querying UserSearchRepository. The fragment is its own adapter's click
 * listener. onUserClicked gets or creates the chat, adds a history tile, sets the header title and
 * pushes StreamChatMessageFragment. Both coroutines run in the view lifecycle scope and end with
 * the view.
 */
package ir.selvilin.irana.mvvm.ui.fragment.streamchat

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import ir.selvilin.irana.R
import ir.selvilin.irana.controller.MApp
import ir.selvilin.irana.controller.utils.createTileForHistory
import ir.selvilin.irana.mvvm.data.models.local.masterchat.MembersSearch
import ir.selvilin.irana.mvvm.data.repository.chat.UserSearchRepository
import ir.selvilin.irana.mvvm.other.enums.ForumType
import ir.selvilin.irana.mvvm.ui.activity.main.MainActivity
import ir.selvilin.irana.mvvm.ui.fragment.streamchat.message.StreamChatMessageFragment
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Finds users by name or mobile (api/chat/members/search) and opens a private chat with the one
 * tapped (api/chat/conversations/direct).
 */
class UserSearchFragment : Fragment(), OnUserClickListener {

    companion object {
        private const val SEARCH_DEBOUNCE_MS = 400L

        @JvmStatic
        fun newInstance() = UserSearchFragment()
    }

    /**
     * Created on first use; if MApp.database is null at that moment, the !! throws.
     */
    private val repository by lazy { UserSearchRepository(MApp.database!!) }
    /**
     * Created with the fragment rather than the view, so it is attached again to each new
     * RecyclerView.
     */
    private val adapter = UserSearchAdapter(this)
    /**
     * Holds only the latest search, so there is something to cancel on the next edit.
     */
    private var searchJob: Job? = null
    private lateinit var progress: ProgressBar
    private lateinit var emptyText: TextView

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_user_search, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val input = view.findViewById<EditText>(R.id.et_user_search)
        val recycler = view.findViewById<RecyclerView>(R.id.recyclerView_user_search)
        progress = view.findViewById(R.id.pb_user_search)
        emptyText = view.findViewById(R.id.tv_user_search_empty)
        recycler.layoutManager = LinearLayoutManager(requireContext())
        recycler.adapter = adapter
        input.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            // Null text becomes an empty query, which still starts a search.
            override fun afterTextChanged(s: Editable?) = search(s?.toString().orEmpty())
        })
    }

    private fun search(query: String) {
        // Typing "abc" quickly cancels the jobs for "a" and "ab" during their delay, so only "abc"
        // is searched, 400 ms after the last key.
        searchJob?.cancel()
        searchJob = viewLifecycleOwner.lifecycleScope.launch {
            delay(SEARCH_DEBOUNCE_MS)
            progress.visibility = View.VISIBLE
            // The query is trimmed, and a blank query is still sent; what comes back for it is up
            // to the repository.
            val users = repository.searchUsers(query.trim())
            progress.visibility = View.GONE
            adapter.submitList(users)
            // The empty message appears only for a non-blank query with no results.
            emptyText.visibility = if (users.isEmpty() && query.isNotBlank()) View.VISIBLE else View.GONE
        }
    }

    override fun onUserClicked(user: MembersSearch) {
        viewLifecycleOwner.lifecycleScope.launch {
            // Nothing here blocks a second tap while the first chat is still being resolved.
            progress.visibility = View.VISIBLE
            val chat = repository.getOrCreateChatWithUser(user)
            progress.visibility = View.GONE
            val chatId = chat?.key
            // A null chat and an empty key both count as failure.
            if (chatId.isNullOrEmpty()) {
                Toast.makeText(requireContext(), R.string.chat_open_failed, Toast.LENGTH_SHORT).show()
                return@launch
            }
            // The trim removes the leftover space when the last name is empty.
            val name = "${user.firstName} ${user.lastName}".trim()
            val activity = activity as? MainActivity ?: return@launch
            // The history tile, header title and push all happen only when the host is
            // MainActivity.
            MApp.dataParser.pageHistory?.add(createTileForHistory(name))
            activity.setHeaderTitle(name)
            activity.mainViewModel.fragNavController?.pushFragmentSaveCurrent(
                StreamChatMessageFragment.newInstance(chatId, name, ForumType.PRIVATE.value, user.pic)
            )
        }
    }
}
