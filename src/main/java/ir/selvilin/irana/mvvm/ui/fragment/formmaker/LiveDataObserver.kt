/*
 * Adapts a Kotlin function into a LiveData Observer that forwards each value to it. Through
 * FunctionAdapter, equality is judged by the wrapped function, so a fresh adapter of the same
 * function equals an existing one.
 */
package ir.selvilin.irana.mvvm.ui.fragment.formmaker

import androidx.lifecycle.Observer

import kotlin.jvm.internal.FunctionAdapter

class LiveDataObserver(
    private val function: (Any?) -> Unit
) : Observer<Any?>, FunctionAdapter {

    override fun getFunctionDelegate(): Function<*> = function

    // Two adapters are equal when they wrap the same function
    override fun equals(other: Any?): Boolean {
        return if (other is Observer<*> && other is FunctionAdapter) {
            getFunctionDelegate() == other.getFunctionDelegate()
        } else {
            false
        }
    }

    /**
     * Hash follows the delegate so that equal adapters hash alike, keeping the equals contract.
     */
    override fun hashCode(): Int = getFunctionDelegate().hashCode()

    override fun onChanged(value: Any?) {
        function(value)
    }
}
