/*
 * The app-lock settings reached from the main screen's security setup and the profile: turning
 * the lock on asks for a 4-digit passcode twice, the lock time picks when the lock sheet returns
 * (at once or after 1, 5 or 10 minutes away), and the fingerprint may unlock as well. Every choice
 * is written to the lock record through PrivacyViewModel and read back to show the current state.
 */
package ir.selvilin.irana.mvvm.util.authenticationUtil

import android.os.Bundle
import android.text.InputType
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.RadioGroup
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.SwitchCompat
import androidx.lifecycle.ViewModelProvider
import com.google.gson.Gson
import ir.selvilin.irana.R
import ir.selvilin.irana.controller.MApp
import ir.selvilin.irana.mvvm.data.models.AuthenticationLockData
import ir.selvilin.irana.mvvm.data.models.LockedTimeType
import ir.selvilin.irana.mvvm.data.models.LockedType
import ir.selvilin.irana.mvvm.ui.base.BaseFragment
import ir.selvilin.irana.mvvm.ui.base.BaseViewModelFactory
import ir.selvilin.irana.mvvm.util.PrivacyRepository
import kotlinx.coroutines.Job

class PrivacyFragment : BaseFragment() {

    private lateinit var viewModel: PrivacyViewModel
    private lateinit var switchLock: SwitchCompat
    private lateinit var switchFingerPrint: SwitchCompat
    private lateinit var rgLockTime: RadioGroup

    /** The lock record last read; while nothing is stored it is the unlocked default. */
    private var lockData = AuthenticationLockData()

    /** True while the views are being set from lockData, so their listeners write nothing. */
    private var showing = false

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = inflater.inflate(R.layout.fragment_privacy, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel = ViewModelProvider(
            this,
            BaseViewModelFactory(
                MApp.applicationContext(),
                PrivacyRepository(MApp.database!!)
            )
        )[PrivacyViewModel::class.java]

        switchLock = view.findViewById(R.id.switch_lock)
        switchFingerPrint = view.findViewById(R.id.switch_finger_print)
        rgLockTime = view.findViewById(R.id.rg_lock_time)

        switchLock.setOnCheckedChangeListener { _, isChecked ->
            if (showing) return@setOnCheckedChangeListener
            if (isChecked) {
                askPassCode()
            } else {
                refreshAfter(viewModel.activateAuthentication(false, ""))
            }
        }
        view.findViewById<TextView>(R.id.set_passcode).setOnClickListener { askPassCode() }
        rgLockTime.setOnCheckedChangeListener { _, checkedId ->
            if (showing) return@setOnCheckedChangeListener
            val lockTime = when (checkedId) {
                R.id.rb_one_min_lock -> LockedTimeType.OneMin
                R.id.rb_five_min_lock -> LockedTimeType.FiveMin
                R.id.rb_ten_min_lock -> LockedTimeType.TenMin
                else -> LockedTimeType.Instant
            }
            refreshAfter(viewModel.setLockTime(lockTime))
        }
        switchFingerPrint.setOnCheckedChangeListener { _, isChecked ->
            if (showing) return@setOnCheckedChangeListener
            refreshAfter(viewModel.activateFingerPrint(isChecked))
        }

        viewModel.authenticationStatus.observe(viewLifecycleOwner) {
            lockData = try {
                if (it?.valueData.isNullOrEmpty()) AuthenticationLockData()
                else Gson().fromJson(it!!.valueData, AuthenticationLockData::class.java)
            } catch (e: Exception) {
                AuthenticationLockData()
            }
            showLockData()
        }
        viewModel.getAuthenticationStatus()
    }

    private fun showLockData() {
        showing = true
        switchLock.isChecked = lockData.isLocked
        rgLockTime.check(
            when (lockData.lockedTimeType) {
                LockedTimeType.OneMin -> R.id.rb_one_min_lock
                LockedTimeType.FiveMin -> R.id.rb_five_min_lock
                LockedTimeType.TenMin -> R.id.rb_ten_min_lock
                else -> R.id.rb_instant_lock
            }
        )
        switchFingerPrint.isChecked = lockData.lockType == LockedType.FingerPrint ||
            lockData.lockType == LockedType.FingerPrintPin
        rgLockTime.isEnabled = lockData.isLocked
        for (i in 0 until rgLockTime.childCount) rgLockTime.getChildAt(i).isEnabled = lockData.isLocked
        switchFingerPrint.isEnabled = lockData.isLocked
        showing = false
    }

    /**
     * Asks for the new passcode, then for it again; only two equal 4-digit entries turn the lock
     * on with that passcode. Cancelling leaves the stored lock as it was.
     */
    private fun askPassCode(firstEntry: String? = null) {
        val input = EditText(requireContext())
        input.inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_VARIATION_PASSWORD
        AlertDialog.Builder(requireContext())
            .setTitle(if (firstEntry == null) R.string.enter_your_passCode else R.string.re_enter_your_passCode)
            .setView(input)
            .setCancelable(false)
            .setPositiveButton(R.string.confirm) { _, _ ->
                val passCode = input.text.toString()
                when {
                    passCode.length != 4 || passCode.any { !it.isDigit() } -> {
                        toast(R.string.pass_code_must_be_four_character)
                        showLockData()
                    }
                    firstEntry == null -> askPassCode(passCode)
                    firstEntry != passCode -> {
                        toast(R.string.lock_input_not_match)
                        showLockData()
                    }
                    else -> {
                        refreshAfter(viewModel.activateAuthentication(true, passCode))
                        toast(R.string.password_sucsess)
                    }
                }
            }
            .setNegativeButton(R.string.cancel) { _, _ -> showLockData() }
            .show()
    }

    /** Reads the lock record again once the write has finished, so the views show what is stored. */
    private fun refreshAfter(write: Job) {
        write.invokeOnCompletion { viewModel.getAuthenticationStatus() }
    }

    private fun toast(text: Int) {
        Toast.makeText(requireContext(), text, Toast.LENGTH_SHORT).show()
    }
}
