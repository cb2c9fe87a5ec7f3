/*
 * Logout callback that does nothing when invoked and returns Unit.
 */
package ir.selvilin.irana.mvvm.ui.activity.main

private object LogoutNoOpAction : () -> Unit {
    override fun invoke() = Unit
}
