/*
 * Every helper here builds a permission list and calls showDexterRequestPermission. That function
 * drops the granted permissions and answers at once when none are missing. Otherwise it adds a
 * headless PermissionRequestFragment to the hosting FragmentActivity. The fragment keeps the
 * callbacks in memory, launches the system request in onStart, calls one of the callbacks with the
 * result and then removes itself.
 */
package ir.selvilin.irana.mvvm.util.permission

import android.Manifest
import android.content.Context
import android.content.ContextWrapper
import android.content.pm.PackageManager
import android.os.Bundle
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

/** The permissions of the list that are not granted yet (empty when all are). */
fun checkDexterPermission(context: Context, permissions: MutableList<String>): List<String> =
    permissions.filter {
        // Keeps the input order, so the request lists the missing permissions in the order they
        // were given.
        ContextCompat.checkSelfPermission(context, it) != PackageManager.PERMISSION_GRANTED
    }

/**
 * Asks for the permissions that are missing, then runs onGranted when all are granted and
 * onDenied otherwise. Without an activity to ask from, missing permissions count as denied.
 */
fun showDexterRequestPermission(
    mActivity: Context,
    permissions: MutableList<String>,
    onDenied: () -> Unit,
    onGranted: () -> Unit
) {
    val missing = checkDexterPermission(mActivity, permissions)
    if (missing.isEmpty()) {
        onGranted()
        return
    }
    val activity = mActivity.findFragmentActivity()
    // commitNow throws once the state is saved, so in that case, and when there is no activity to
    // ask from, the request counts as denied.
    if (activity == null || activity.supportFragmentManager.isStateSaved) {
        onDenied()
        return
    }
    // commitNow adds the fragment at once. It is added with no container, so it has no view.
    activity.supportFragmentManager.beginTransaction()
        .add(PermissionRequestFragment.newInstance(missing.toTypedArray(), onGranted, onDenied), PermissionRequestFragment.TAG)
        .commitNow()
}

fun FragmentActivity.checkCameraPermission(onGranted: () -> Unit, onDenied: () -> Unit = {}) {
    // Note the order: showDexterRequestPermission takes onDenied before onGranted.
    showDexterRequestPermission(this, mutableListOf(Manifest.permission.CAMERA), onDenied, onGranted)
}

fun checkRecordAndAudioAndCameraPermission(
    activity: Context,
    onGranted: () -> Unit,
    onDenied: () -> Unit = {}
) {
    showDexterRequestPermission(
        activity,
        mutableListOf(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA),
        onDenied,
        onGranted
    )
}

fun checkReadAndWriteCalenderPermission(
    context: Context,
    onPermissionGranted: () -> Unit,
    onPermissionDenied: () -> Unit = {}
) {
    showDexterRequestPermission(
        context,
        mutableListOf(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR),
        onPermissionDenied,
        onPermissionGranted
    )
}

/**
 * Both functions compile to a static method taking (Context, Function0, Function0) in the same
 * file class, so this one needs its own JVM name.
 */
@JvmName("checkReadAndWriteCalenderPermissionOf")
fun Context.checkReadAndWriteCalenderPermission(
    onPermissionGranted: () -> Unit,
    onPermissionDenied: () -> Unit = {}
) = checkReadAndWriteCalenderPermission(this, onPermissionGranted, onPermissionDenied)

/**
 * Follows baseContext through wrappers. A context that is neither a FragmentActivity nor a wrapper
 * ends the search with null.
 */
private fun Context.findFragmentActivity(): FragmentActivity? {
    var current: Context? = this
    while (current != null) {
        if (current is FragmentActivity) return current
        current = (current as? ContextWrapper)?.baseContext
    }
    return null
}

/**
 * A fragment without a view that asks for the permissions once it starts, reports the answer and
 * removes itself.
 */
class PermissionRequestFragment : Fragment() {
    private var permissions: Array<String> = emptyArray()
    private var onGranted: (() -> Unit)? = null
    private var onDenied: (() -> Unit)? = null
    private var requested = false

    /**
     * Registered in a property initializer, so registration happens before the fragment is
     * created, as the Activity Result API requires.
     */
    private val launcher =
        registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { result ->
            if (result.isNotEmpty() && result.values.all { it }) onGranted?.invoke() else onDenied?.invoke()
            // The permission result can arrive after the host's state is saved, and a plain commit
            // would throw there.
            parentFragmentManager.beginTransaction().remove(this).commitAllowingStateLoss()
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Recreated without its callbacks (after a process restart) there is nobody to answer.
        if (onGranted == null && onDenied == null) {
            parentFragmentManager.beginTransaction().remove(this).commitAllowingStateLoss()
        }
    }

    override fun onStart() {
        super.onStart()
        // The requested flag stops a second launch when onStart runs again. No callbacks means the
        // fragment is already being removed by onCreate.
        if (!requested && (onGranted != null || onDenied != null)) {
            requested = true
            launcher.launch(permissions)
        }
    }

    companion object {
        const val TAG = "PermissionRequestFragment"

        fun newInstance(
            permissions: Array<String>,
            onGranted: () -> Unit,
            onDenied: () -> Unit
        ) = PermissionRequestFragment().also {
            // The permissions and callbacks go into fields, not the arguments Bundle, so they
            // don't survive recreation; onCreate handles that case.
            it.permissions = permissions
            it.onGranted = onGranted
            it.onDenied = onDenied
        }
    }
}
