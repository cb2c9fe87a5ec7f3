/*
 * Shows an invitation bottom sheet with two buttons that switch between two layouts,
 * llInviteCodeView and llInviteMobileView. A "hasMobileInvite" flag in the tile's event JSON
 * decides whether btnCodeInvite and its separator appear. onCreateView builds the repository and
 * view model and inflates the binding. onViewCreated applies the flag, asks the view model for the
 * bar color, observes it and wires the buttons. When a usable color arrives, the observer stores
 * it in barColor, paints btnCodeInvite and reapplies the flag, so that viewSelected colors the
 * buttons with it.
 */
package ir.selvilin.irana.mvvm.ui.fragment.invitation

import android.content.Intent
import android.widget.Toast
import ir.selvilin.irana.mvvm.util.Resource
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatButton
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.gson.Gson
import com.google.gson.JsonElement
import ir.selvilin.irana.R
import ir.selvilin.irana.controller.MApp
import ir.selvilin.irana.databinding.FragmentInviteBinding
import ir.selvilin.irana.model.TileAdapterModel
import ir.selvilin.irana.mvvm.ui.base.BaseViewModelFactory

class InvitationBottomSheetFragment() : BottomSheetDialogFragment() {

    /**
     * The tile's event data travels in the arguments, so the sheet can be recreated by the system
     * (which needs this no-argument constructor).
     */
    constructor(data: TileAdapterModel) : this() {
        arguments = Bundle().apply { putString(ARG_EVENT_DATA, data.eventData) }
    }

    companion object {
        private const val ARG_EVENT_DATA = "event_data"
    }

    private val eventData: String? get() = arguments?.getString(ARG_EVENT_DATA)

    lateinit var binding: FragmentInviteBinding
    lateinit var invitationViewModel: InvitationViewModel
    /**
     * Stays null until the observer accepts a color; while null or empty, viewSelected falls back
     * to colorSecondary.
     */
    private var barColor: String? = null
    /**
     * Becomes true only when eventData is a JSON object whose "hasMobileInvite" key reads as a
     * boolean true.
     */
    private var hasMobileInvite = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {

        // The !! requires MApp.database to be set before the sheet is shown, otherwise a
        // NullPointerException is thrown here.
        val repository = InvitationRepository(MApp.database!!)
        val viewModelProviderFactory = BaseViewModelFactory(
            MApp.applicationContext(), repository
        )


        // create is called on the factory directly, not through a ViewModelProvider.
        invitationViewModel =
            viewModelProviderFactory.create(InvitationViewModel::class.java)

        binding = FragmentInviteBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        with(binding) {
            try {
                // For example, {"hasMobileInvite":true} sets the flag, while a bare primitive such
                // as 5 is skipped. Malformed JSON or a non-boolean value throws, is caught and
                // leaves the flag unchanged.
                if (!eventData.isNullOrEmpty()){
                    val json = Gson().fromJson(eventData, JsonElement::class.java)
                    if (!json.isJsonPrimitive && json.asJsonObject.has("hasMobileInvite")){
                        hasMobileInvite = json.asJsonObject.get("hasMobileInvite").asBoolean
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            if (hasMobileInvite) {
                btnCodeInvite.visibility = View.VISIBLE
                separator.visibility = View.VISIBLE
            } else if (!hasMobileInvite){
                btnCodeInvite.visibility = View.GONE
                separator.visibility = View.GONE
                viewSelected(btnMobileInvite, btnCodeInvite)
                llInviteCodeView.visibility = View.VISIBLE
                llInviteMobileView.visibility = View.GONE
            }
            // The color is posted from a coroutine. The observer registered next still receives
            // it, because LiveData delivers the latest value to a new observer.
            invitationViewModel.getBarColor()

            observeBarColor()

            // Selecting btnCodeInvite shows llInviteMobileView, and btnMobileInvite below shows
            // llInviteCodeView.
            btnCodeInvite.setOnClickListener {
                viewSelected(btnCodeInvite, btnMobileInvite)
                llInviteCodeView.visibility = View.GONE
                llInviteMobileView.visibility = View.VISIBLE
            }

            btnMobileInvite.setOnClickListener {
                viewSelected(btnMobileInvite, btnCodeInvite)
                llInviteCodeView.visibility = View.VISIBLE
                llInviteMobileView.visibility = View.GONE
            }

            // The invite text from the settings is shown and shared; a mobile number is sent to
            // api/Invite.
            invitationViewModel.inviteText.observe(viewLifecycleOwner) { text ->
                tvInviteText.text = text.orEmpty()
            }
            invitationViewModel.getInviteText()
            btnShareInvite.setOnClickListener {
                val text = tvInviteText.text?.toString().orEmpty()
                if (text.isNotBlank()) {
                    val share = Intent(Intent.ACTION_SEND).apply {
                        type = "text/plain"
                        putExtra(Intent.EXTRA_TEXT, text)
                    }
                    startActivity(Intent.createChooser(share, getString(R.string.share)))
                }
            }
            btnSendInvite.setOnClickListener {
                val mobile = etInviteMobile.text?.toString()?.trim().orEmpty()
                if (mobile.isEmpty()) {
                    etInviteMobile.error = getString(R.string.invite_mobile_hint)
                    return@setOnClickListener
                }
                invitationViewModel.sendInvitationMessage(mobile)
            }
            invitationViewModel.invite.observe(viewLifecycleOwner) { resource ->
                pbInvite.visibility = if (resource is Resource.Loading) View.VISIBLE else View.GONE
                btnSendInvite.isEnabled = resource !is Resource.Loading
                when (resource) {
                    is Resource.Success -> {
                        Toast.makeText(requireContext(), R.string.invite_sent, Toast.LENGTH_SHORT).show()
                        dismiss()
                    }
                    is Resource.Error -> Toast.makeText(requireContext(), resource.message, Toast.LENGTH_SHORT).show()
                    else -> {}
                }
            }
        }

    }

    private fun observeBarColor() {
        invitationViewModel.barColor.observe(viewLifecycleOwner, Observer {
            it?.let {
                // Accepts only strings that start with "#" and contain no "trans". For example,
                // "#1E88E5" passes, while "transparent", "blue" and "" return early and leave the
                // default colors.
                if (it.contains("trans") || it.isEmpty() || !it.startsWith("#")) return@Observer
                // Stored before the block below, so that viewSelected takes its bar-color branch.
                barColor = it
                val shape = GradientDrawable()
                shape.shape = GradientDrawable.RECTANGLE
                shape.setColor(Color.parseColor(it))
                binding.btnCodeInvite.background = shape
                with(binding) {
                    try {
                        // Repeats the flag parsing from onViewCreated so that the default
                        // selection is repainted with the new color.
                        if (!eventData.isNullOrEmpty()){
                            val json = Gson().fromJson(eventData, JsonElement::class.java)
                            if (!json.isJsonPrimitive && json.asJsonObject.has("hasMobileInvite")){
                                hasMobileInvite = json.asJsonObject.get("hasMobileInvite").asBoolean
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    if (hasMobileInvite) {
                        btnCodeInvite.visibility = View.VISIBLE
                        separator.visibility = View.VISIBLE
                    } else if (!hasMobileInvite){
                        btnCodeInvite.visibility = View.GONE
                        separator.visibility = View.GONE
                        viewSelected(btnMobileInvite, btnCodeInvite)
                        llInviteCodeView.visibility = View.VISIBLE
                        llInviteMobileView.visibility = View.GONE
                    }
                }
            }
        })
    }

    /**
     * Fills the selected button with the accent color and white text, and gives the other button a
     * white fill with accent-colored text. Either button may be null, and a null one is skipped.
     */
    private fun viewSelected(viewSelected: AppCompatButton?, viewDiscard: AppCompatButton?) {
        if (barColor.isNullOrEmpty()) {
            viewSelected?.setBackgroundColor(
                ContextCompat.getColor(
                    requireContext(),
                    R.color.colorSecondary
                )
            )
            viewSelected?.setTextColor(ContextCompat.getColor(requireContext(), R.color.white))

            viewDiscard?.setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.white))
            viewDiscard?.setTextColor(
                ContextCompat.getColor(
                    requireContext(),
                    R.color.colorSecondary
                )
            )
        } else {
            // Reads the LiveData value, which matches barColor once the observer has set both.
            viewSelected?.setBackgroundColor(Color.parseColor(invitationViewModel.barColor.value.toString()))
            viewSelected?.setTextColor(ContextCompat.getColor(requireContext(), R.color.white))

            viewDiscard?.setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.white))
            viewDiscard?.setTextColor(Color.parseColor(invitationViewModel.barColor.value.toString()))
        }
    }

}
