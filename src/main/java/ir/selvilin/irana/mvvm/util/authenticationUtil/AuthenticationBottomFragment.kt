/*
 * The app-lock sheet. It asks for the passcode stored in the lock record (AuthenticationLockData
 * .lockKeyValue) and, when the lock type includes the fingerprint and the device has one enrolled,
 * also listens for the fingerprint. Only a matching passcode or a recognized fingerprint unlocks:
 * the sheet then closes and tells its caller through AuthenticateStatesCallBack. Unless the caller
 * allows it (the profile's security settings), the sheet cannot be dismissed without unlocking.
 */
package ir.selvilin.irana.mvvm.util.authenticationUtil

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.core.hardware.fingerprint.FingerprintManagerCompat
import androidx.core.os.CancellationSignal
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import ir.selvilin.irana.R
import ir.selvilin.irana.mvvm.data.models.AuthenticationLockData
import ir.selvilin.irana.mvvm.data.models.LockedType

class AuthenticationBottomFragment() : BottomSheetDialogFragment() {

    constructor(
        authenticationLockData: AuthenticationLockData,
        authenticateStatesCallBack: AuthenticateStatesCallBack,
        cancelableByUser: Boolean = false
    ) : this() {
        this.authenticationLockData = authenticationLockData
        this.authenticateStatesCallBack = authenticateStatesCallBack
        this.cancelableByUser = cancelableByUser
    }

    private var authenticationLockData = AuthenticationLockData()
    private var authenticateStatesCallBack: AuthenticateStatesCallBack? = null
    private var cancelableByUser = false

    /**
     * Told once the user has unlocked.
     */
    interface AuthenticateStatesCallBack {
        fun authenticateSuccess()
    }

    private var cancellationSignal: CancellationSignal? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A sheet the system recreates has lost its caller's callback, so it closes: the welcome
        // screen's status observer and the main screen's resume show a new one, and the profile's
        // sheet is one the user may close anyway.
        if (authenticateStatesCallBack == null) dismissAllowingStateLoss()
        isCancelable = cancelableByUser
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = inflater.inflate(R.layout.frg_authentication_bottom, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val etPassCode = view.findViewById<EditText>(R.id.et_auth_pass_code)
        val tvError = view.findViewById<TextView>(R.id.tv_auth_error)
        view.findViewById<Button>(R.id.btn_auth_confirm).setOnClickListener {
            if (isPassCodeValid(etPassCode.text.toString())) {
                unlocked()
            } else {
                tvError.text = getString(R.string.password_error)
                tvError.visibility = View.VISIBLE
                etPassCode.text?.clear()
            }
        }
        startFingerPrint(view.findViewById(R.id.tv_auth_finger_print), tvError)
    }

    /**
     * The code's own check: the entered passcode must equal the stored one, and an empty stored
     * passcode unlocks nothing.
     */
    fun isPassCodeValid(passCode: String): Boolean =
        authenticationLockData.lockKeyValue.isNotEmpty() &&
            passCode == authenticationLockData.lockKeyValue

    private fun startFingerPrint(tvFingerPrint: TextView, tvError: TextView) {
        val usesFingerPrint = authenticationLockData.lockType == LockedType.FingerPrint ||
            authenticationLockData.lockType == LockedType.FingerPrintPin
        if (!usesFingerPrint) return
        val fingerprintManager = FingerprintManagerCompat.from(requireContext())
        if (!fingerprintManager.isHardwareDetected || !fingerprintManager.hasEnrolledFingerprints()) return
        tvFingerPrint.visibility = View.VISIBLE
        cancellationSignal = CancellationSignal()
        fingerprintManager.authenticate(
            null, 0, cancellationSignal,
            object : FingerprintManagerCompat.AuthenticationCallback() {
                override fun onAuthenticationSucceeded(result: FingerprintManagerCompat.AuthenticationResult?) {
                    unlocked()
                }

                override fun onAuthenticationFailed() {
                    tvError.text = getString(R.string.fingerprint_not_recognized)
                    tvError.visibility = View.VISIBLE
                }
            },
            null
        )
    }

    private fun unlocked() {
        cancellationSignal?.cancel()
        cancellationSignal = null
        dismissAllowingStateLoss()
        authenticateStatesCallBack?.authenticateSuccess()
    }

    override fun onDestroyView() {
        cancellationSignal?.cancel()
        cancellationSignal = null
        super.onDestroyView()
    }
}
