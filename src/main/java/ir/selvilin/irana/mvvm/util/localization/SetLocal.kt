/*
 * Singleton holding a setLocal function that accepts a locale string.
 */
package ir.selvilin.irana.mvvm.util.localization

object SetLocal {
    fun setLocal(local: String) {
    }
}
