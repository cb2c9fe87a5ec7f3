package ir.selvilin.irana.mvvm.ui.fragment.editprofile

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.google.gson.Gson
import ir.selvilin.irana.R
import ir.selvilin.irana.controller.MApp
import ir.selvilin.irana.mvvm.data.models.local.formmaker.FormMakerData
import ir.selvilin.irana.mvvm.data.models.local.formmaker.FormMakerEventData
import ir.selvilin.irana.mvvm.data.models.local.KeyValue
import ir.selvilin.irana.mvvm.data.models.local.profile.Profile
import ir.selvilin.irana.mvvm.data.repository.profile.ProfileRepository
import ir.selvilin.irana.mvvm.ui.base.BaseViewModelFactory
import ir.selvilin.irana.mvvm.ui.fragment.formmaker.FormMakerFragment
import ir.selvilin.irana.mvvm.ui.fragment.profile.ProfileViewModel
import ir.selvilin.irana.mvvm.util.Resource

/**
 * Edits the user's additional profile: the profile form (ProfileAdditional.profileFormId) is
 * loaded with the user's record, shown as a module [FormMakerFragment], and the confirm button
 * saves its validated values to that record. Shown as a dialog (newInstance()) from a form that
 * needs a missing profile value, or pushed as a screen from the drawer/profile
 * (newInstance(profile, fragmentManager)); a DialogFragment added to a container acts as a plain
 * fragment.
 */
class EditProfileFragment : DialogFragment() {

    private lateinit var viewModel: ProfileViewModel
    private var profile: Profile? = null
    private var saveButton: View? = null
    private var saving: ProgressBar? = null
    private var description: TextView? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = inflater.inflate(R.layout.frg_edit_profile, container, false)

    override fun onStart() {
        super.onStart()
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel = BaseViewModelFactory(
            MApp.applicationContext(),
            ProfileRepository(MApp.database!!)
        ).create(ProfileViewModel::class.java)

        saveButton = view.findViewById(R.id.rlEditProfileBtnCnt)
        saving = view.findViewById(R.id.pbEditProfileSaving)
        description = view.findViewById(R.id.tv_additional_desc)
        saveButton?.setOnClickListener { saveAdditionalProfile() }

        viewModel.profile.observe(viewLifecycleOwner) { if (profile == null) profile = it }
        viewModel.getProfile()

        // The record id and the profile form settings come first; the form is fetched for them.
        viewModel.profileAdditional.observe(viewLifecycleOwner) { additional ->
            val formId = additional?.profileFormId?.toIntOrNull() ?: 0
            if (formId > 0) viewModel.getProfileAdditionalForm(formId)
            else description?.text = getString(R.string.complete_additional_profile)
        }
        viewModel.additionalProfileFormStructure.observe(viewLifecycleOwner) { keyValue ->
            val formData = Gson().fromJson(keyValue.valueData, FormMakerData::class.java) ?: return@observe
            showProfileForm(formData)
        }
        viewModel.sendAdditionalProfileFormResponse.observe(viewLifecycleOwner) { response ->
            when (response) {
                is Resource.Loading -> setSaving(true)
                is Resource.Success -> {
                    setSaving(false)
                    Toast.makeText(requireContext(), getString(R.string.change_profile_confirm), Toast.LENGTH_SHORT).show()
                    // The stored form copy is refreshed so forms reading {additional_N} see the new values.
                    viewModel.profileAdditional.value?.profileFormId?.toIntOrNull()?.let {
                        if (it > 0) viewModel.getProfileAdditionalForm(it)
                    }
                    close()
                }
                is Resource.Error -> {
                    setSaving(false)
                    Toast.makeText(
                        requireContext(),
                        response.message?.ifBlank { null } ?: getString(R.string.send_form_error),
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }
        }
        viewModel.getProfileAdditionalInfo()
    }

    /**
     * The profile element carries the user id, so it is hidden from the user and filled on send.
     * The record's answers are handed over as presets, since radio and checkbox fields read only those.
     */
    private fun showProfileForm(formData: FormMakerData) {
        val additional = viewModel.profileAdditional.value ?: return
        val eventData = FormMakerEventData()
        eventData.formId = additional.profileFormId.toIntOrNull() ?: 0
        val ignoreEls: MutableList<Any?> = ArrayList()
        ignoreEls.add(additional.profileElId.toIntOrNull() ?: 0)
        ignoreEls.addAll(additional.ignoreElementIds)
        eventData.IgnoreEls = ignoreEls
        eventData.valueEls = (viewModel.profileAdditionalLastFormData.map { KeyValue(it.key, it.value) } +
            KeyValue(additional.profileElId, "")).toMutableList()
        childFragmentManager.beginTransaction().replace(
            R.id.flAdditionalProfileCnt,
            FormMakerFragment.newInstance(eventData, null, formData, true, false),
            "editProfileAdditionalForm"
        ).commit()
    }

    private fun saveAdditionalProfile() {
        val additional = viewModel.profileAdditional.value ?: return
        // An empty map means the form did not pass validation; its errors are on screen.
        val values = FormMakerFragment.getMapValues()
        if (values.isEmpty()) return
        viewModel.sendProfileAdditionalForm(
            additional,
            viewModel.profileAdditionalRecordId,
            values,
            profile?.appUserId ?: 0
        )
    }

    private fun setSaving(isSaving: Boolean) {
        saving?.visibility = if (isSaving) View.VISIBLE else View.GONE
        saveButton?.isEnabled = !isSaving
    }

    private fun close() {
        if (showsDialog) dismissAllowingStateLoss() else activity?.onBackPressed()
    }

    companion object {
        fun newInstance(): EditProfileFragment = EditProfileFragment().apply { arguments = Bundle() }

        fun newInstance(profile: Profile, fragmentManager: FragmentManager): EditProfileFragment =
            newInstance().apply { this.profile = profile }
    }
}
