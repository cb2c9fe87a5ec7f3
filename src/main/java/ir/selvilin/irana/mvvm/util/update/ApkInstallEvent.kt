/*
 * Holds a PackageInstaller status code and an optional message, which ApkInstallStatusReceiver
 * posts as a sticky EventBus event.
 */
package ir.selvilin.irana.mvvm.util.update

data class ApkInstallEvent(
    val status: Int,
    val message: String? = null,
)
