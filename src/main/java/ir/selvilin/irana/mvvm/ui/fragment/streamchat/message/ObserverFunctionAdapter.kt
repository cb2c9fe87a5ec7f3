/*
 * Lets a plain lambda stand in where an Observer is expected, with each change forwarding its
 * possibly null value straight to that lambda.
 */
package ir.selvilin.irana.mvvm.ui.fragment.streamchat.message

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

/* Adapts a function to `Observer<T>`. [equals]/[hashCode] delegate to the wrapped function. */
internal class ObserverFunctionAdapter<T>(
    private val function: (T?) -> Unit,
) : Observer<T?>,
    FunctionAdapter {
    override fun onChanged(t: T?) {
        function(t)
    }

    override fun getFunctionDelegate(): Function<*> = function

    override fun equals(other: Any?): Boolean {
        if (other !is Observer<*>) return false
        // The other object must be both an Observer and a FunctionAdapter, so a plain Observer
        // never matches.
        if (other !is FunctionAdapter) return false
        return function == (other as FunctionAdapter).getFunctionDelegate()
    }

    /**
     * Hashing the same lambda that equals compares keeps hashCode consistent with equals.
     */
    override fun hashCode(): Int = function.hashCode()
}
