/*
 * Adapts a Kotlin lambda into a LiveData Observer, passing each value to it, with equality and
 * hashing taken from the wrapped function.
 */
package ir.selvilin.irana.mvvm.ui.fragment.musicplayer

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

class LiveDataObserver<T>(private val function: (T) -> Unit) : Observer<T>,
    FunctionAdapter {
    override fun onChanged(result: T) = function(result)
    override fun getFunctionDelegate(): Function<*> = function

    /**
     * Equal only to observers whose function delegate is the same function.
     */
    override fun equals(other: Any?): Boolean =
        if (other is Observer<*> && other is FunctionAdapter) functionDelegate == other.functionDelegate else false

    override fun hashCode(): Int = functionDelegate.hashCode()
}
