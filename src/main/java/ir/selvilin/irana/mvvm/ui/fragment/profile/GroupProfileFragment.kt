package ir.selvilin.irana.mvvm.ui.fragment.profile

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import android.widget.TextView
import android.widget.Toast
import androidx.lifecycle.ViewModelProvider
import ir.selvilin.irana.R
import ir.selvilin.irana.controller.MApp
import ir.selvilin.irana.controller.utils.setSelectedAccess
import ir.selvilin.irana.databinding.FragmentGroupProfileBinding
import ir.selvilin.irana.model.AccessGroups
import ir.selvilin.irana.model.eventBus.LoadAppEvent
import ir.selvilin.irana.mvvm.appUtils.loadAppData
import ir.selvilin.irana.mvvm.appUtils.showMessage
import ir.selvilin.irana.mvvm.appUtils.showWaitingDialog
import ir.selvilin.irana.mvvm.data.repository.profile.GroupRepository
import ir.selvilin.irana.mvvm.schema.AppSchema
import ir.selvilin.irana.mvvm.ui.base.BaseFragment
import ir.selvilin.irana.mvvm.ui.base.BaseViewModelFactory
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * The user's access groups (drawer profile → "group"), one radio row each, the selected one
 * checked. Choosing another group asks for confirmation, then reloads the app data for that access
 * (loadAppData with the access id) behind a waiting dialog: on success LoadAppUtils dismisses the
 * dialog, pops this page and reloads the home page; on failure (stopAccessSwitchProcess →
 * INIT_PROFILE_ACCESS_LIST) the previous group is selected again here.
 */
class GroupProfileFragment : BaseFragment() {

    private var _binding: FragmentGroupProfileBinding? = null
    private val binding get() = _binding!!
    private lateinit var viewModel: GroupProfileViewModel

    /** The access in use when the switch started; restored when the switch fails. */
    private var previousAccessId = 0

    companion object {
        fun newInstance(): GroupProfileFragment = GroupProfileFragment()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val factory = BaseViewModelFactory(requireActivity().application, GroupRepository(MApp.database!!))
        viewModel = ViewModelProvider(this, factory)[GroupProfileViewModel::class.java]
        _binding = FragmentGroupProfileBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel.accessGroupsList.observe(viewLifecycleOwner) { groups -> showGroups(groups.orEmpty()) }
        viewModel.getAccessGroups()
    }

    private fun showGroups(groups: List<AccessGroups>) {
        val container = binding.llProfileAccessContainer
        container.removeAllViews()
        val inflater = LayoutInflater.from(requireContext())
        val header = TextView(requireContext()).apply {
            text = getString(if (groups.isEmpty()) R.string.access_group_empty else R.string.access_group_choose)
            textSize = 15f
            setPadding(8, 8, 8, 16)
        }
        container.addView(header)
        val selected = groups.firstOrNull { it.selected == 1 }
        previousAccessId = selected?.accessId ?: 0
        for (group in groups) {
            val row = inflater.inflate(R.layout.partial_access_group_profile_radio_item, container, false) as RadioButton
            row.text = group.title
            row.isChecked = group.selected == 1
            row.setOnClickListener {
                if (group.selected == 1) return@setOnClickListener
                // Keep the old check until the user confirms.
                row.isChecked = false
                confirmSwitch(group)
            }
            container.addView(row)
        }
    }

    private fun confirmSwitch(group: AccessGroups) {
        showMessage(
            requireContext(),
            getString(R.string.access_group_switch_title),
            getString(R.string.access_group_switch_message, group.title),
            getString(R.string.yes),
            getString(R.string.no),
            { startSwitch(group) }
        )
    }

    private fun startSwitch(group: AccessGroups) {
        if (AppSchema.instance.loadingHomeData) {
            Toast.makeText(requireContext(), R.string.access_group_busy, Toast.LENGTH_SHORT).show()
            return
        }
        AppSchema.instance.waitingDialog = showWaitingDialog(
            requireContext(), null, getString(R.string.access_group_switching), null, null
        )
        // The data of the new access is fetched in full (db version "0").
        loadAppData(preDbVersion = "0", accId = group.accessId, triggerSource = "ACCESS_SWITCH")
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLoadAppEvent(event: LoadAppEvent) {
        if (event.message == "INIT_PROFILE_ACCESS_LIST") {
            // The switch failed: loadAccess already marked the new group, so select the old one again.
            if (previousAccessId != 0) setSelectedAccess(previousAccessId)
            view?.postDelayed({ if (_binding != null) viewModel.getAccessGroups() }, 300)
        }
    }

    override fun onStart() {
        super.onStart()
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this)
    }

    override fun onStop() {
        EventBus.getDefault().unregister(this)
        super.onStop()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }
}
