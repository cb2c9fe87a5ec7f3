/*
 * Two static helpers that Java can call. One reports whether the active network has a VPN
 * transport, and gives false when there is no active network or its capabilities are unknown. The
 * other shows an alert built from the dialog_vpn_warning layout, with the warning text and an OK
 * button that only closes it.
 */
package ir.selvilin.irana.mvvm.util.network

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.view.LayoutInflater
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import ir.selvilin.irana.R

/** Detects an active VPN, under which the app's servers may not be reachable, and warns of it. */
object VpnUtils {

    @JvmStatic
    fun isVpnActive(context: Context): Boolean {
        val connectivityManager =
            context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val network = connectivityManager.activeNetwork ?: return false
        val capabilities = connectivityManager.getNetworkCapabilities(network) ?: return false
        return capabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN)
    }

    @JvmStatic
    fun showVpnWarningDialog(context: Context) {
        // The layout is inflated with a null parent because setView hands it to the AlertDialog.
        val view = LayoutInflater.from(context).inflate(R.layout.dialog_vpn_warning, null)
        view.findViewById<TextView>(R.id.tv_vpn_message).setText(R.string.vpn_warning_message)
        AlertDialog.Builder(context)
            .setView(view)
            .setPositiveButton(R.string.ok, null)
            .show()
    }
}
