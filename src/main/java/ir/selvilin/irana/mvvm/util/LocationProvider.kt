/*
 * Decides whether a location fix can be obtained and then delivers one fix through callbacks,
 * reporting failures as short string codes such as "no_permission", "disabled" and "unavailable".
 * checkSettings asks the Play Services settings client whether location is usable, and falls back
 * to isLocationEnabled when that client fails without a resolution. fetchCurrent gates on
 * hasLocationPermission and reuses a recent cached fix when it can. Otherwise it hands off to
 * requestFresh, which races a single update against a main-thread timeout. A local finished flag
 * makes sure only the first of those two paths reports back to the caller.
 */
package ir.selvilin.irana.mvvm.util

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationManager
import android.os.Handler
import android.os.Looper
import android.util.Log

import androidx.core.content.ContextCompat

import com.google.android.gms.common.api.ResolvableApiException
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.LocationSettingsRequest

/**
 * Location helper:
 *
 * - Uses **HIGH_ACCURACY (fine)** requests.
 * - Fresh requests use numUpdates=1 plus a 15s safety timeout that falls back
 *   to one more lastLocation read.
 * - Location-settings decision falls back to `LocationManager` when the
 *   Google Play Services SettingsClient refuses with a non-resolvable exception.
 */
class LocationProvider(private val context: Context) {

    /**
     * Either grant is enough for this to return true, and fetchCurrent relies on it as its only
     * permission gate before calling the fused client.
     */
    fun hasLocationPermission(): Boolean {
        val fine = ContextCompat.checkSelfPermission(
            context, Manifest.permission.ACCESS_FINE_LOCATION
        ) == PackageManager.PERMISSION_GRANTED
        val coarse = ContextCompat.checkSelfPermission(
            context, Manifest.permission.ACCESS_COARSE_LOCATION
        ) == PackageManager.PERMISSION_GRANTED
        Log.d(TAG, "hasLocationPermission fine=$fine coarse=$coarse")
        return fine || coarse
    }

    /**
     * Direct check of system provider state — used as a fallback when the
     * SettingsClient flow misbehaves.
     */
    fun isLocationEnabled(): Boolean {
        // If the service lookup yields no LocationManager, location is reported as disabled.
        val lm = context.getSystemService(Context.LOCATION_SERVICE) as? LocationManager
            ?: return false
        // Any exception thrown by the provider queries is logged and treated as disabled rather
        // than passed to the caller.
        return try {
            val gps = lm.isProviderEnabled(LocationManager.GPS_PROVIDER)
            val net = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
            Log.d(TAG, "isLocationEnabled gps=$gps network=$net")
            // Location counts as enabled when at least one of GPS or network is on.
            gps || net
        } catch (e: Exception) {
            Log.e(TAG, "isLocationEnabled error", e)
            false
        }
    }

    /**
     * The task fires either its success listener or its failure listener, so each call ends in
     * exactly one of the three callbacks.
     */
    fun checkSettings(
        onSatisfied: () -> Unit,
        onNeedsResolution: (ResolvableApiException) -> Unit,
        onFailed: (String) -> Unit,
    ) {
        Log.d(TAG, "checkSettings start")
        // This request is only used to describe the needed accuracy to the settings check, and no
        // updates are started from it.
        val request = LocationRequest.create().apply {
            priority = LocationRequest.PRIORITY_HIGH_ACCURACY
            interval = 2_000L
            fastestInterval = 1_000L
        }
        val settings = LocationSettingsRequest.Builder()
            .addLocationRequest(request)
            .setAlwaysShow(true)
            .build()
        LocationServices.getSettingsClient(context)
            .checkLocationSettings(settings)
            .addOnSuccessListener {
                Log.d(TAG, "checkSettings SATISFIED")
                onSatisfied()
            }
            .addOnFailureListener { e ->
                Log.w(TAG, "checkSettings failure: ${e.javaClass.simpleName} ${e.message}")
                // A ResolvableApiException lets the caller show the system dialog that turns
                // location on, so it is passed out unchanged.
                when (e) {
                    is ResolvableApiException -> {
                        Log.d(TAG, "checkSettings NEEDS_RESOLUTION status=${e.statusCode}")
                        onNeedsResolution(e)
                    }
                    else -> {
                        // Fallback: if the system says location IS enabled through
                        // LocationManager, treat the settings as satisfied and let
                        // the actual fetch return whatever it can.
                        if (isLocationEnabled()) {
                            Log.d(TAG, "checkSettings fallback: LocationManager enabled → proceed")
                            onSatisfied()
                        } else {
                            Log.e(TAG, "checkSettings FAILED disabled")
                            onFailed("disabled")
                        }
                    }
                }
            }
    }

    /**
     * Lint is silenced here because permission is checked at runtime through hasLocationPermission
     * just below.
     */
    @SuppressLint("MissingPermission")
    fun fetchCurrent(onResult: (Location) -> Unit, onError: (String) -> Unit) {
        Log.d(TAG, "fetchCurrent start")
        if (!hasLocationPermission()) {
            Log.e(TAG, "fetchCurrent → no_permission")
            onError("no_permission")
            return
        }
        val fused = LocationServices.getFusedLocationProviderClient(context)
        fused.lastLocation
            .addOnSuccessListener { loc ->
                if (loc != null) {
                    // The age is wall-clock time minus the fix's UTC timestamp, both in
                    // milliseconds.
                    val ageMs = System.currentTimeMillis() - loc.time
                    Log.d(TAG, "lastLocation lat=${loc.latitude} lng=${loc.longitude} " +
                               "acc=${loc.accuracy} ageMs=$ageMs")
                } else {
                    Log.d(TAG, "lastLocation = null")
                }
                // A cached fix is reused only if it is non-null, reports an accuracy (0 means none
                // is known) and is under 60 s old. For example, a 45 s old fix at 12 m is returned
                // as is, while a 90 s old one triggers a fresh request.
                if (loc != null && loc.accuracy > 0f && (System.currentTimeMillis() - loc.time) < 60_000L) {
                    Log.d(TAG, "fetchCurrent using lastLocation")
                    onResult(loc)
                } else {
                    Log.d(TAG, "fetchCurrent requesting fresh update")
                    requestFresh(fused, onResult, onError)
                }
            }
            .addOnFailureListener { e ->
                Log.w(TAG, "lastLocation failure → fresh", e)
                // A failed cached read never reaches onError directly; it always escalates to a
                // fresh request.
                requestFresh(fused, onResult, onError)
            }
    }

    @SuppressLint("MissingPermission")
    private fun requestFresh(
        fused: FusedLocationProviderClient,
        onResult: (Location) -> Unit,
        onError: (String) -> Unit,
    ) {
        val req = LocationRequest.create().apply {
            priority = LocationRequest.PRIORITY_HIGH_ACCURACY
            interval = 1_000L
            fastestInterval = 500L
            numUpdates = 1               // stop after first fix
        }
        // The location callback and the timeout both run on the main looper, so this plain flag is
        // enough to let only the first of them deliver a result.
        var finished = false
        val mainHandler = Handler(Looper.getMainLooper())
        // This is lateinit because timeoutRunnable refers to callback before it is assigned. The
        // assignment happens before the runnable can be posted.
        lateinit var callback: LocationCallback
        val timeoutRunnable = Runnable {
            if (finished) return@Runnable
            finished = true
            Log.e(TAG, "requestFresh TIMEOUT (no LocationCallback in ${TIMEOUT_MS}ms)")
            // A failure to remove the updates is swallowed so that the fallback read below still
            // happens.
            try { fused.removeLocationUpdates(callback) } catch (_: Exception) {}
            // Last-ditch: try one more lastLocation read.
            fused.lastLocation
                .addOnSuccessListener { cached ->
                    if (cached != null) {
                        Log.d(TAG, "timeout fallback lastLocation ok acc=${cached.accuracy}")
                        onResult(cached)
                    } else {
                        Log.e(TAG, "timeout fallback lastLocation null → unavailable")
                        onError("unavailable")
                    }
                }
                .addOnFailureListener { e ->
                    Log.e(TAG, "timeout fallback lastLocation failed", e)
                    onError("unavailable")
                }
        }
        callback = object : LocationCallback() {
            override fun onLocationResult(result: LocationResult) {
                // A result that arrives after the timeout has already fired is ignored.
                if (finished) return
                finished = true
                // Cancelling the timeout first keeps the fallback from also calling onResult or
                // onError.
                mainHandler.removeCallbacks(timeoutRunnable)
                fused.removeLocationUpdates(this)
                val loc = result.lastLocation
                if (loc != null) {
                    Log.d(TAG, "requestFresh OK lat=${loc.latitude} lng=${loc.longitude} acc=${loc.accuracy}")
                    onResult(loc)
                } else {
                    Log.e(TAG, "requestFresh callback with null location → unavailable")
                    onError("unavailable")
                }
            }
        }
        try {
            Log.d(TAG, "requestLocationUpdates HIGH_ACCURACY numUpdates=1")
            // The timeout is posted only after the request call returns without throwing. The
            // countdown therefore starts from the request, and nothing is pending if the call
            // throws.
            fused.requestLocationUpdates(req, callback, Looper.getMainLooper())
            mainHandler.postDelayed(timeoutRunnable, TIMEOUT_MS)
        } catch (e: SecurityException) {
            finished = true
            mainHandler.removeCallbacks(timeoutRunnable)
            Log.e(TAG, "requestFresh SecurityException", e)
            onError("no_permission")
        } catch (e: Exception) {
            finished = true
            mainHandler.removeCallbacks(timeoutRunnable)
            Log.e(TAG, "requestFresh Exception", e)
            onError("unavailable")
        }
    }

    companion object {
        const val TAG = "FormMakerGeo"
        /**
         * This is the wait in milliseconds before the timeout gives up on the fresh fix and makes
         * one cached read instead.
         */
        private const val TIMEOUT_MS = 15_000L

        /** Runtime permissions requested by UI launchers. */
        val runtimePermissions: Array<String> = arrayOf(
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION,
        )
    }
}
