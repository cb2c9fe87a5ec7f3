package com.jaldatia.bazaar.updater

import android.content.Context
import android.content.Intent
import android.net.Uri
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

/**
 * Asks Cafe Bazaar's update-check service which version of this app it offers and opens the app's
 * page in Bazaar for the update.
 */
object BazaarUpdater {

    private const val BAZAAR_PACKAGE_NAME = "com.farsitel.bazaar"
    private const val BIND_ACTION = "com.farsitel.bazaar.service.UpdateCheckService.BIND"

    /**
     * Binds Bazaar's service and reports the result of the check on the main thread; the service
     * is unbound as soon as it has answered.
     */
    fun getLastUpdateState(
        context: Context,
        scope: CoroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.Main),
        onResult: (UpdateResult) -> Unit
    ) {
        val appContext = context.applicationContext
        val bazaarVersionCode = appContext.getPackageVersionCode(BAZAAR_PACKAGE_NAME)
        if (bazaarVersionCode == null) {
            onResult(UpdateResult.Error(BazaarNotFoundException()))
            return
        }
        var connection: UpdateServiceConnection? = null
        fun finish(result: UpdateResult) {
            scope.launch(Dispatchers.Main) {
                connection?.let { runCatching { appContext.unbindService(it) } }
                connection = null
                onResult(result)
            }
        }
        connection = UpdateServiceConnection(
            packageName = appContext.packageName,
            scope = scope,
            bazaarVersionCode = bazaarVersionCode,
            onResult = { version -> finish(VersionParser.parseUpdateResponse(version, appContext)) },
            onError = { error -> finish(UpdateResult.Error(error)) }
        )
        val intent = Intent(BIND_ACTION).setPackage(BAZAAR_PACKAGE_NAME)
        val bound = try {
            appContext.bindService(intent, connection!!, Context.BIND_AUTO_CREATE)
        } catch (e: SecurityException) {
            false
        }
        if (!bound) {
            connection = null
            onResult(UpdateResult.Error(UnknownException()))
        }
    }

    /**
     * Opens this app's page in Bazaar, where the user can install the update.
     */
    fun updateApplication(context: Context) {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse("bazaar://details?id=" + context.packageName))
            .setPackage(BAZAAR_PACKAGE_NAME)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }
}
