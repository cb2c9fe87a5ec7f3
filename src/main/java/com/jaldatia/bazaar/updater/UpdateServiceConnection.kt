package com.jaldatia.bazaar.updater

import android.content.ComponentName
import android.content.ServiceConnection
import android.os.IBinder
import com.jaldatia.bazaar.IUpdateCheckService
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal class UpdateServiceConnection(
    private val packageName: String,
    private val scope: CoroutineScope,
    private val bazaarVersionCode: Long,
    private val onResult: (version: Long) -> Unit,
    private val onError: (Throwable) -> Unit,
) : ServiceConnection {

    override fun onServiceConnected(name: ComponentName?, boundService: IBinder?) {
        try {
            val service = IUpdateCheckService.Stub.asInterface(boundService)
            // The remote call runs inside this coroutine, so its own try hands a failing call
            // (for example a RemoteException) to onError as well.
            scope.launch(Dispatchers.IO) {
                var version: Long? = null
                try {
                    // Newer Bazaar versions expose the remote version code through a separate call
                    if (bazaarVersionCode >= 2400700) {
                        version = service?.getRemoteVersionCode(packageName)
                    } else {
                        version = service?.getVersionCode(packageName)
                    }
                } catch (th: Throwable) {
                    onError.invoke(th)
                    return@launch
                }
                // A null binder, null service or null reply ends in onError with UnknownException;
                // either callback runs on an IO thread, not the main thread.
                version?.also {
                    onResult.invoke(it)
                } ?: onError.invoke(UnknownException())
            }
        } catch (th: Throwable) {
            onError.invoke(th)
        }
    }

    /**
     * Nothing is cleaned up on disconnect; a call already in flight is left to fail on its own.
     */
    override fun onServiceDisconnected(name: ComponentName?) {}

}
