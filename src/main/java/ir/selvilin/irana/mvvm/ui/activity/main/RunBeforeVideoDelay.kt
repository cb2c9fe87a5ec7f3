/*
 * Suspend block that only suspends for 300 milliseconds, without blocking its thread.
 */
package ir.selvilin.irana.mvvm.ui.activity.main

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

private class RunBeforeVideoDelay : suspend CoroutineScope.() -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        delay(300)
    }
}
