/*
 * Pages one ChatListTabFragment per TabType, and the tab list can be replaced at run time.
 */
package ir.selvilin.irana.mvvm.ui.fragment.streamchat

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import ir.selvilin.irana.mvvm.ui.fragment.streamchat.tabs.ChatListTabFragment
import ir.selvilin.irana.mvvm.ui.fragment.streamchat.tabs.TabType

/** One chat list page per visible tab type. */
class StreamChatTabsAdapter(fragment: Fragment) : FragmentStateAdapter(fragment) {

    private var tabs: List<TabType> = emptyList()

    fun setTabs(newTabs: List<TabType>) {
        // An equal list is ignored, which avoids a needless reset of the pager.
        if (newTabs == tabs) return
        tabs = newTabs
        notifyDataSetChanged()
    }

    /**
     * Gives the list this adapter currently pages, in page order.
     */
    fun getCurrentTabs(): List<TabType> = tabs

    override fun getItemCount(): Int = tabs.size

    override fun createFragment(position: Int): Fragment = ChatListTabFragment.newInstance(tabs[position])

    /**
     * The ids are enum ordinals, so a tab keeps its fragment when the list is reordered or other
     * tabs are added or removed. containsItem uses the same ids, which lets FragmentStateAdapter
     * drop the fragments of tabs that are gone.
     */
    override fun getItemId(position: Int): Long = tabs[position].ordinal.toLong()

    override fun containsItem(itemId: Long): Boolean = tabs.any { it.ordinal.toLong() == itemId }
}
