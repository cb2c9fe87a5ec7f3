/*
 * Holds a rate string and its title, both empty by default.
 */
package ir.selvilin.irana.model.rate

data class Rate(var rate: String = "", var title: String = "")
