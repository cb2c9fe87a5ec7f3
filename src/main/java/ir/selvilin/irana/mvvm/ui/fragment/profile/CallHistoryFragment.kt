/*
 * Shows the stored call history in a list and lets the user start a call or delete an entry. The
 * list is observed from the view model after the view exists, and rows are handed to the adapter's
 * differ. Tapping a row records a new history entry and then raises an "RTC_Call" event on the
 * EventBus and through EventClickClass. A left swipe deletes the row's entry through the view
 * model, and the observed list then refreshes the adapter.
 */
package ir.selvilin.irana.mvvm.ui.fragment.profile

import android.graphics.Canvas
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.gson.Gson

import ir.selvilin.irana.controller.MApp
import ir.selvilin.irana.controller.core.AppDatabase
import ir.selvilin.irana.controller.utils.currentTime24Format
import ir.selvilin.irana.controller.utils.persianCurrentDate
import ir.selvilin.irana.databinding.FragmentCallHisttoryBinding
import ir.selvilin.irana.model.TileAdapterModel
import ir.selvilin.irana.model.eventBus.Event
import ir.selvilin.irana.mvvm.data.models.db.chat.MChatMember
import ir.selvilin.irana.mvvm.data.models.db.webrtc.CallHistory
import ir.selvilin.irana.mvvm.data.repository.profile.CallHistoryRepository
import ir.selvilin.irana.mvvm.ui.base.BaseFragment
import ir.selvilin.irana.mvvm.ui.base.BaseViewModelFactory
import ir.selvilin.irana.mvvm.util.eventClickUtils.EventClickClass

import org.greenrobot.eventbus.EventBus
import org.joda.time.DateTime

class CallHistoryFragment : BaseFragment() {
    companion object {
        /**
         * Held in the companion, so it is shared by every instance and replaced by each
         * newInstance call; reading it before any newInstance call throws because it is lateinit.
         */
        lateinit var frgManager: FragmentManager
        fun newInstance(frgManager: FragmentManager): CallHistoryFragment {
            this.frgManager = frgManager
            // The arguments bundle stays empty; the only input is the stored frgManager.
            val args = Bundle()
            val fragment = CallHistoryFragment()
            fragment.arguments = args
            return fragment
        }
    }

    private lateinit var binding: FragmentCallHisttoryBinding
    private lateinit var viewModel: CallHistoryViewModel

    /**
     * On tap, first stores a call entry stamped with the current Persian date, the 24-hour time
     * and the DateTime.now() text. It then builds a "RTC_Call" tile whose eventData is the tapped
     * user's MChatMember as JSON, and hands that tile to both EventBus and EventClickClass. It
     * uses viewModel, which is set in onCreateView, so taps can only work once the view has been
     * created.
     */
    val adapter = CallHistoryAdapter {
        viewModel.insertCallHistory(CallHistory(0, "", 2, it.fullName, it.userId,
            "", persianCurrentDate(), currentTime24Format(), DateTime.now().toString()))

        val model = TileAdapterModel().apply {
            eventData = Gson().toJson(MChatMember(id = it.userId,
                firstName = it.fullName, lastOnlineAt = "", pic = it.pic))
            event = "RTC_Call"
        }
        EventBus.getDefault().post(Event("RTC_Call", model))
        EventClickClass.create(model, mainViewModel)

    }

    override fun onCreate( savedInstanceState: Bundle?) {
        super.onCreate( savedInstanceState)
    }
     override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The !! throws if the shared database is not ready; the repository and view model are
        // rebuilt on every view creation.
        val database: AppDatabase = MApp.database!!
        val repo = CallHistoryRepository(database)
        viewModel = BaseViewModelFactory(MApp.applicationContext(), repo).create(
            CallHistoryViewModel::class.java)

        binding = FragmentCallHisttoryBinding.inflate(inflater, container, false)
        return binding.root
    }

     override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Views must exist here, so the adapter, the list observer and the swipe handler are
        // attached after onCreateView has inflated the binding.
        binding.recyclerCallHistory?.apply {
            adapter = this@CallHistoryFragment.adapter
            layoutManager = LinearLayoutManager(requireContext())
        }
        loadCallHistory()
        onDelete()
    }

    private fun loadCallHistory() {
        // Observing with viewLifecycleOwner ties updates to the view, so no updates arrive after
        // the view is destroyed.
        viewModel.getAll().observe(viewLifecycleOwner) {
            adapter.differ.submitList(it)
            // With an empty list the index passed is -1; with three entries it is 2.
            adapter.notifyItemChanged(adapter.differ.currentList.size -1)
        }
    }


    private fun onDelete() {
        // The drag flags are 0 and only LEFT is allowed as a swipe, so rows can be swiped left but
        // never dragged.
        val itemTouchHelperCallback: ItemTouchHelper.Callback =
            object : ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT) {
                //lets overide onMove and onSwiped
                override fun onMove(
                    p0: RecyclerView,
                    p1: RecyclerView.ViewHolder,
                    p2: RecyclerView.ViewHolder,
                ): Boolean {
                    // Returning false means a move is never accepted.
                    return false
                }

                override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
                    // The position maps the swiped row to its entry in the differ's current list,
                    // which is then deleted through the view model.
                    val position = viewHolder.adapterPosition
                    val user: CallHistory =
                        adapter.differ.currentList[position] as CallHistory
                    viewModel.deleteCallHistory(user)
                    // Rebinding the swiped row resets it, and the row is removed only when the
                    // observed list changes after the delete.
                    adapter.notifyItemChanged(viewHolder.adapterPosition)
                }

                override fun onChildDraw(
                    c: Canvas,
                    recyclerView: RecyclerView,
                    viewHolder: RecyclerView.ViewHolder,
                    dX: Float,
                    dY: Float,
                    actionState: Int,
                    isCurrentyActive: Boolean,
                ) {
                    // The default drawing runs only while the leftward offset is between zero and
                    // half the display width. For example, with a width of 1080 the limit is 540:
                    // dX -300 is drawn, while dX -600 and any rightward dX skip super.
                    val deleteIconWidth: Int = (MApp.appUtils().getDisplayWidth() / 2).toInt()
                    if (-dX > 0 && -dX < deleteIconWidth) {
                        super.onChildDraw(
                            c,
                            recyclerView,
                            viewHolder,
                            dX,
                            dY,
                            actionState,
                            isCurrentyActive
                        )
                    }
                }

                override fun getAnimationDuration(
                    recyclerView: RecyclerView,
                    animationType: Int,
                    animateDx: Float,
                    animateDy: Float,
                ): Long {
                    // LEFT is passed in place of the given animationType, so the returned duration
                    // never depends on the type supplied.
                    return super.getAnimationDuration(
                        recyclerView,
                        ItemTouchHelper.LEFT,
                        animateDx,
                        animateDy
                    )
                }
            }
        val itemTouchHelper: ItemTouchHelper = ItemTouchHelper(itemTouchHelperCallback)
        itemTouchHelper.attachToRecyclerView(binding.recyclerCallHistory)
    }
}
