/*
 * Shows a vertical list of group events and turns a tapped row into a tile click. The secondary
 * constructor writes the events into the arguments as JSON. onCreate reads them back into
 * groupEvents, so the list is filled before onViewCreated attaches the adapter. Each row shows the
 * event's title and an optional image. A tap builds a TileAdapterModel from the event and passes
 * it, with mainViewModel, to EventClickClass.create.
 */
package ir.selvilin.irana.mvvm.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import ir.selvilin.irana.databinding.FragmentGroupEventBinding
import ir.selvilin.irana.databinding.RowEventGroupViewBinding
import ir.selvilin.irana.model.GroupEventData
import ir.selvilin.irana.model.TileAdapterModel
import ir.selvilin.irana.mvvm.appUtils.checkImgUrl
import ir.selvilin.irana.mvvm.extentions.loadImage
import ir.selvilin.irana.mvvm.ui.base.BaseFragment
import ir.selvilin.irana.mvvm.util.eventClickUtils.EventClickClass

/**
 * A "GroupEvent" tile: its events listed one under another; a tap opens the event as a tile of
 * that event would.
 */
class GroupEventsFragment() : BaseFragment() {

    /**
     * Empty until onCreate parses the arguments, and stays empty when the fragment was built
     * without them.
     */
    private var groupEvents: List<GroupEventData> = emptyList()

    /** The events travel in the arguments, so a screen the system recreates lists them again. */
    constructor(groupEvents: List<GroupEventData>) : this() {
        // Gson writes the list as a JSON array string under "groupEvents", the same key onCreate
        // reads.
        arguments = Bundle().apply { putString("groupEvents", Gson().toJson(groupEvents)) }
    }

    lateinit var binding: FragmentGroupEventBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Parsed as an array and then turned into a list. A missing argument leaves the list
        // empty, so getItemCount returns 0.
        arguments?.getString("groupEvents")?.let { groupEvents = Gson().fromJson(it, Array<GroupEventData>::class.java).toList() }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentGroupEventBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.rcGroupEvents.layoutManager = LinearLayoutManager(requireContext())
        binding.rcGroupEvents.adapter = GroupEventsAdapter()
    }

    /**
     * Being inner, the adapter reads the fragment's groupEvents and requireContext directly. The
     * list is set once before binding, so no change notification is ever sent.
     */
    private inner class GroupEventsAdapter : RecyclerView.Adapter<GroupEventsAdapter.Holder>() {
        inner class Holder(val binding: RowEventGroupViewBinding) : RecyclerView.ViewHolder(binding.root)

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
            Holder(RowEventGroupViewBinding.inflate(LayoutInflater.from(parent.context), parent, false))

        override fun getItemCount(): Int = groupEvents.size

        override fun onBindViewHolder(holder: Holder, position: Int) {
            val groupEvent = groupEvents[position]
            holder.binding.tvEventGroupTitle.text = groupEvent.title
            // Visibility is set on every bind because rows are reused: a row that showed an image
            // must hide it again for an event without one.
            holder.binding.imvEventGroup.visibility = if (groupEvent.image.isEmpty()) View.GONE else View.VISIBLE
            if (groupEvent.image.isNotEmpty()) {
                holder.binding.imvEventGroup.loadImage(
                    requireContext(), checkImgUrl(groupEvent.image), null, holder.binding.imvEventGroup
                )
            }
            // The tile gets eventData through its constructor and title and event by assignment.
            // These three values are all that the tap forwards from the row.
            holder.binding.root.setOnClickListener {
                val tile = TileAdapterModel(groupEvent.eventData)
                tile.title = groupEvent.title
                tile.event = groupEvent.event
                EventClickClass.create(tile, mainViewModel)
            }
        }
    }
}
