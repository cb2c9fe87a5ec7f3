@file:JvmName("IterableExtensionsKt")

package ir.selvilin.irana.mvvm.util.donut.extensions

/**
 * Sums all [Float] values related to the collection using the [selector] to map them to a float
 */
fun <T> Iterable<T>.sumByFloat(selector: (T) -> Float): Float {
    // An empty collection sums to 0.0; Float addition can lose precision on large totals.
    var total = 0.0f
    for (elem in this) {
        total += selector(elem)
    }
    return total
}


/**
 * Returns true if the values related to the collection are repeated. Returns false otherwise
 * Its related values are mapped to a result value through selector
 */
fun <T, R> Iterable<T>.hasDuplicatesBy(selector: (T) -> R): Boolean {
    // Keys are compared with equals, and the list lookup makes this quadratic; an empty collection
    // returns false.
    val list = ArrayList<R>()
    for (elem in this) {
        val key = selector(elem)
        if (list.contains(key)) {
            return true
        }
        list.add(key)
    }
    return false
}
