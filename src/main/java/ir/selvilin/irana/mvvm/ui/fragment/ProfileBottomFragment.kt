package ir.selvilin.irana.mvvm.ui.fragment

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import com.bumptech.glide.Glide
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import ir.selvilin.irana.controller.MApp
import ir.selvilin.irana.controller.adapter.MainDrawerAdapter
import ir.selvilin.irana.databinding.NewDrawerLayoutBinding
import ir.selvilin.irana.model.eventBus.DrawerEvent
import ir.selvilin.irana.mvvm.data.models.local.profile.Profile
import ir.selvilin.irana.mvvm.ui.activity.main.MainViewModel
import ir.selvilin.irana.mvvm.util.Reformating
import org.greenrobot.eventbus.EventBus

/**
 * The drawer, opened from the toolbar's menu button as a bottom sheet: the user's picture, name
 * and score, the drawer rows stored from the global sync, and the app version. A row is handed to
 * MainActivity as a DrawerEvent named after its event; a tap on the profile box opens the profile
 * editor. Callers hand it the main screen's view model; the sheet takes that same one from its
 * activity, so a sheet the system recreates through the no-argument constructor finds it too.
 */
class ProfileBottomFragment() : BottomSheetDialogFragment() {

    @Suppress("UNUSED_PARAMETER")
    constructor(mainViewModel: MainViewModel) : this()

    private val mainViewModel: MainViewModel by activityViewModels()

    private lateinit var binding: NewDrawerLayoutBinding

    private val drawerAdapter = MainDrawerAdapter(clickListener = { drawer ->
        EventBus.getDefault().post(DrawerEvent(drawer.event ?: "", drawer))
        dismiss()
    })

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = NewDrawerLayoutBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.rcMainDrawer.adapter = drawerAdapter
        mainViewModel.getLiveDrawerData().observe(viewLifecycleOwner) { drawers ->
            drawerAdapter.differ.submitList(drawers.sortedBy { it.order?.toIntOrNull() ?: Int.MAX_VALUE })
        }
        mainViewModel.baseProfile.observe(viewLifecycleOwner) { showProfile(it) }
        mainViewModel.loadBaseProfile()
        applySettingsColors()

        binding.rlProfileData.setOnClickListener {
            EventBus.getDefault().post(DrawerEvent("editProfile"))
            dismiss()
        }
        binding.tvBottomVer.text = try {
            requireContext().packageManager.getPackageInfo(requireContext().packageName, 0).versionName
        } catch (e: Exception) {
            ""
        }
        binding.tvBottomDesc.text = requireContext().applicationInfo.loadLabel(requireContext().packageManager)
    }

    private fun showProfile(profile: Profile?) {
        if (profile == null) return
        binding.tvDrawerUserName.text = "${profile.fname ?: ""} ${profile.lname ?: ""}".trim()
        val coinName = mainViewModel.baseSettings.value?.coinName ?: ""
        binding.tvDrawerScore.text =
            "${Reformating.convertScore((profile.score ?: 0).toLong())} $coinName".trim()
        val pic = profile.pic
        if (!pic.isNullOrEmpty() && pic != "pic") {
            binding.imvProfileAvatar.visibility = View.GONE
            Glide.with(this).load(MApp.appUtils().createPicProfileRand(pic)).into(binding.imvDrawerUserPic)
        }
    }

    /** The drawer and its footer take the menu colours of the stored settings. */
    private fun applySettingsColors() {
        val settings = mainViewModel.baseSettings.value ?: return
        parseColor(settings.menuBgColor)?.let { binding.rlMainDrawerBgColor.setBackgroundColor(it) }
        parseColor(settings.menuFooterBgColor)?.let { binding.llAppInfo.setBackgroundColor(it) }
        parseColor(settings.menuFontColor)?.let {
            binding.tvDrawerUserName.setTextColor(it)
            binding.tvDrawerScore.setTextColor(it)
        }
    }

    private fun parseColor(code: String?): Int? = try {
        if (code.isNullOrEmpty() || !code.startsWith("#")) null else Color.parseColor(code)
    } catch (e: IllegalArgumentException) {
        null
    }
}
