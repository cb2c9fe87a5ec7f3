package ir.selvilin.irana.mvvm.ui.fragment.formmaker

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.activity.OnBackPressedCallback
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.setFragmentResult
import ir.selvilin.irana.R
import ir.selvilin.irana.model.eventBus.PushEvent
import ir.selvilin.irana.mvvm.data.models.constants.ON_BACK_PRESS
import ir.selvilin.irana.mvvm.util.LocationProvider
import org.greenrobot.eventbus.EventBus
import org.maplibre.android.MapLibre
import org.maplibre.android.camera.CameraUpdateFactory
import org.maplibre.android.geometry.LatLng
import org.maplibre.android.maps.MapLibreMap
import org.maplibre.android.maps.MapView

/**
 * Fullscreen OpenFreeMap (MapLibre) picker:
 *  - Initial center: the seeded value, else the device's current location;
 *    fallback Tehran.
 *  - Confirm returns the map center coordinates via a fragment result
 *    under RESULT_KEY.
 *  - "My location" button centers the map on the device's current fix.
 */
class GeoMapPickerFragment : Fragment() {

    private var mapView: MapView? = null
    private var mapLibreMap: MapLibreMap? = null
    private var progress: ProgressBar? = null

    private var fieldName: String = ""
    private var seedLat: Double? = null
    private var seedLng: Double? = null
    private var initialCentered = false
    /** True once the MapLibre style load callback has fired. */
    private var styleReady = false
    private var defaultZoom: Double = 15.0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // MapLibre must be initialised before the MapView is inflated.
        MapLibre.getInstance(requireContext())
        arguments?.let {
            fieldName = it.getString(ARG_FIELD_NAME, "")
            // Clamp the designer-picked default zoom to 1..20.
            defaultZoom = it.getDouble(ARG_DEFAULT_ZOOM, 15.0).coerceIn(1.0, 20.0)
            if (it.containsKey(ARG_LAT) && it.containsKey(ARG_LNG)) {
                seedLat = it.getDouble(ARG_LAT)
                seedLng = it.getDouble(ARG_LNG)
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = inflater.inflate(R.layout.fragment_geo_map_picker, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        progress = view.findViewById(R.id.geo_map_progress)
        mapView = view.findViewById(R.id.geo_map_view)

        mapView?.onCreate(savedInstanceState) ?: return

        view.findViewById<ImageButton>(R.id.geo_map_close).setOnClickListener { close() }
        view.findViewById<TextView>(R.id.geo_map_confirm).setOnClickListener { confirm() }
        view.findViewById<ImageButton>(R.id.geo_map_my_location).setOnClickListener {
            goToMyLocation(promptIfNeeded = true)
        }

        // Hardware / gesture back dismisses the picker through close().
        requireActivity().onBackPressedDispatcher.addCallback(
            viewLifecycleOwner,
            object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() { close() }
            },
        )

        mapView?.getMapAsync { ml ->
            // Ignore the callback once the fragment is no longer added.
            if (!isAdded) return@getMapAsync
            mapLibreMap = ml
            ml.uiSettings.apply {
                isCompassEnabled = true
                isRotateGesturesEnabled = true
            }
            ml.setStyle(STYLE_URI) {
                if (!isAdded) return@setStyle
                styleReady = true
                centerInitially()
            }
        }
    }

    /**
     * Initial camera:
     *  1. If the form already has a saved value, jump there.
     *  2. Else if location permission is granted and location is enabled,
     *     fetch current.
     *  3. Else if location is enabled, ask for permission first.
     *  4. Else fall back to a center in Tehran.
     * The user can re-trigger a perm prompt by tapping the my-location button.
     */
    private fun centerInitially() {
        // Copy the vars into locals so the null check smart-casts; both must be set, since a lone
        // latitude or longitude is never stored.
        val saved = seedLat; val savedLng = seedLng
        if (saved != null && savedLng != null) {
            // A saved value wins over any device fix and uses the designer zoom rather than the
            // fallback zoom of 12.
            animateTo(saved, savedLng, defaultZoom)
            initialCentered = true
            return
        }
        val provider = LocationProvider(requireContext())
        when {
            // The order matters: a permitted, enabled fix is fetched silently, and only the
            // enabled-but-unpermitted case prompts on first open.
            provider.hasLocationPermission() && provider.isLocationEnabled() ->
                goToMyLocation(promptIfNeeded = false)
            provider.isLocationEnabled() ->
                // Location on but no permission — ask for it. If the
                // user denies, we just land on the fallback.
                goToMyLocation(promptIfNeeded = true)
            else -> {
                animateTo(DEFAULT_LAT, DEFAULT_LNG, 12.0)
                initialCentered = true
            }
        }
    }

    /**
     * Single source of truth for the my-location button. Requests access via
     * the hosting FormMakerFragment when needed; otherwise falls back to the
     * default center.
     */
    private fun goToMyLocation(promptIfNeeded: Boolean) {
        // The host is resolved before the permission check, though it is only used on the
        // prompting path.
        val host = resolveFormMakerHost()
        val provider = LocationProvider(requireContext())
        // Anything that needs perms must funnel through the host fragment.
        if (!provider.hasLocationPermission() || !provider.isLocationEnabled()) {
            if (promptIfNeeded) {
                if (host == null) {
                    Toast.makeText(
                        requireContext(),
                        getString(R.string.form_geo_unavailable),
                        Toast.LENGTH_SHORT,
                    ).show()
                    // initialCentered keeps the fallback from overwriting a position the camera
                    // has already reached, e.g. a later button tap with no host.
                    if (!initialCentered) { animateTo(DEFAULT_LAT, DEFAULT_LNG, 12.0); initialCentered = true }
                    return
                }
                // The grant arrives asynchronously, so the fragment may have been removed by the
                // time it fires.
                host.requestLocationAccess { granted ->
                    if (!isAdded) return@requestLocationAccess
                    if (granted) doFetchAndCenter(promptIfNeeded)
                    else if (!initialCentered) { animateTo(DEFAULT_LAT, DEFAULT_LNG, 12.0); initialCentered = true }
                }
                return
            } else {
                // The silent path shows no toast and only moves the camera if nothing has centered
                // it yet.
                if (!initialCentered) { animateTo(DEFAULT_LAT, DEFAULT_LNG, 12.0); initialCentered = true }
                return
            }
        }
        doFetchAndCenter(promptIfNeeded)
    }

    private fun doFetchAndCenter(promptIfNeeded: Boolean) {
        progress?.visibility = View.VISIBLE
        LocationProvider(requireContext()).fetchCurrent(
            { loc ->
                progress?.visibility = View.GONE
                // Success always recenters, even after the initial centering, because this also
                // serves the my-location button.
                animateTo(loc.latitude, loc.longitude, defaultZoom)
                initialCentered = true
            },
            { code ->
                progress?.visibility = View.GONE
                Log.w(TAG, "myLocation error=$code")
                // Land on the Tehran fallback so the map is still useful.
                if (!initialCentered) {
                    animateTo(DEFAULT_LAT, DEFAULT_LNG, 12.0)
                    initialCentered = true
                }
                // Errors stay silent on the automatic path; a toast only follows an explicit
                // prompt or button tap.
                if (promptIfNeeded && isAdded) {
                    val msg = when (code) {
                        "no_permission" -> getString(R.string.form_geo_permission_denied)
                        "disabled" -> getString(R.string.form_geo_disabled)
                        else -> getString(R.string.form_geo_unavailable)
                    }
                    Toast.makeText(requireContext(), msg, Toast.LENGTH_SHORT).show()
                }
            },
        )
    }

    /**
     * Calls made before the map or style is ready are dropped, not queued, so initial centering is
     * only started from the style callback.
     */
    private fun animateTo(lat: Double, lng: Double, zoom: Double) {
        val ml = mapLibreMap ?: return
        // Skip until the style has loaded.
        if (!styleReady) return
        ml.animateCamera(
            CameraUpdateFactory.newLatLngZoom(LatLng(lat, lng), zoom),
        )
    }

    private fun confirm() {
        // Null before getMapAsync delivers or after onDestroyView; confirming then moves nothing.
        val pos = mapLibreMap?.cameraPosition?.target
        if (pos == null) {
            Toast.makeText(requireContext(), getString(R.string.form_geo_unavailable), Toast.LENGTH_SHORT).show()
            return
        }
        // Rejects any target outside -90..90 latitude or -180..180 longitude before it reaches the
        // form.
        if (pos.latitude < -90.0 || pos.latitude > 90.0 || pos.longitude < -180.0 || pos.longitude > 180.0) {
            Toast.makeText(requireContext(), getString(R.string.form_geo_invalid), Toast.LENGTH_SHORT).show()
            return
        }
        // Return the selection as a fragment result under RESULT_KEY.
        setFragmentResult(
            RESULT_KEY,
            bundleOf(
                ARG_FIELD_NAME to fieldName,
                ARG_LAT to pos.latitude,
                ARG_LNG to pos.longitude,
            ),
        )
        close()
    }

    private fun close() {
        // Dismissal goes through the ON_BACK_PRESS event.
        EventBus.getDefault().post(PushEvent(ON_BACK_PRESS))
    }

    /**
     * Returns a live FormMakerFragment that can host location prompts, or
     * null if none can be located. Prefers the registered location host,
     * then walks the activity's fragment hierarchy as a fallback.
     */
    private fun resolveFormMakerHost(): ir.selvilin.irana.mvvm.ui.fragment.formmaker.FormMakerFragment? {
        ir.selvilin.irana.mvvm.ui.fragment.formmaker.FormMakerFragment.locationHost()
            ?.takeIf { it.isAdded }?.let { return it }

        // Fallback lookup when no registered host is added; returns null if the context chain
        // holds no FragmentActivity.
        val act = unwrapActivity(requireContext()) as? FragmentActivity ?: return null
        return findFormMaker(act.supportFragmentManager)
    }

    private fun unwrapActivity(ctx: Context): Activity? {
        var c: Context? = ctx
        // Unwraps nested ContextWrappers until an Activity is found; returns null if the chain
        // ends without one.
        while (c is ContextWrapper) {
            if (c is Activity) return c
            c = c.baseContext
        }
        return c as? Activity
    }

    private fun findFormMaker(fm: FragmentManager): ir.selvilin.irana.mvvm.ui.fragment.formmaker.FormMakerFragment? {
        // Depth-first: a fragment is checked before its children, and the first added
        // FormMakerFragment found is returned.
        fm.fragments.forEach { f ->
            (f as? ir.selvilin.irana.mvvm.ui.fragment.formmaker.FormMakerFragment)
                ?.takeIf { it.isAdded }?.let { return it }
            findFormMaker(f.childFragmentManager)?.let { return it }
        }
        return null
    }

    // ── MapView lifecycle forwarding ───────────────────────────────────────

    override fun onStart() { super.onStart(); mapView?.onStart() }
    override fun onResume() { super.onResume(); mapView?.onResume() }
    /**
     * Stop and pause reach the MapView before the fragment's own teardown, mirroring start and
     * resume which forward after super.
     */
    override fun onPause() { mapView?.onPause(); super.onPause() }
    override fun onStop() { mapView?.onStop(); super.onStop() }
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        mapView?.onSaveInstanceState(outState)
    }
    override fun onLowMemory() { super.onLowMemory(); mapView?.onLowMemory() }
    /**
     * Resetting styleReady makes a recreated view wait for its own style load before any camera
     * move.
     */
    override fun onDestroyView() {
        mapView?.onDestroy()
        mapView = null
        mapLibreMap = null
        progress = null
        styleReady = false
        super.onDestroyView()
    }

    companion object {
        private const val TAG = "FormMakerGeoMap"
        private const val ARG_FIELD_NAME = "fieldName"
        private const val ARG_DEFAULT_ZOOM = "defaultZoom"
        private const val ARG_LAT = "lat"
        private const val ARG_LNG = "lng"
        /**
         * The style is fetched over the network, so the style callback and centering wait on
         * connectivity.
         */
        private const val STYLE_URI = "https://tiles.openfreemap.org/styles/liberty"
        /** Tehran fallback center. */
        private const val DEFAULT_LAT = 35.6892
        private const val DEFAULT_LNG = 51.3890

        /** FragmentResult key the picker uses to ship its selection back. */
        const val RESULT_KEY = "geo_map_result"

        fun newInstance(
            fieldName: String,
            defaultZoom: Double = 15.0,
            seedLat: Double? = null,
            seedLng: Double? = null,
        ): GeoMapPickerFragment = GeoMapPickerFragment().apply {
            arguments = Bundle().apply {
                putString(ARG_FIELD_NAME, fieldName)
                putDouble(ARG_DEFAULT_ZOOM, defaultZoom)
                // Coordinates are stored only as a pair, matching the both-keys check in onCreate.
                if (seedLat != null && seedLng != null) {
                    putDouble(ARG_LAT, seedLat)
                    putDouble(ARG_LNG, seedLng)
                }
            }
        }
    }
}
