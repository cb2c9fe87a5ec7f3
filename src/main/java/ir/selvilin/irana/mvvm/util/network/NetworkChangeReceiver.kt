/*
 * Broadcast receiver whose onReceive does nothing and whose isOnline returns true for any context.
 */
package ir.selvilin.irana.mvvm.util.network

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

class NetworkChangeReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context?, intent: Intent?) {
    }

    fun isOnline(context: Context?): Boolean {
        return true
    }
}
