/*
 * Names the two request methods, each carrying a capitalized text label.
 */
package ir.selvilin.irana.mvvm.data.models.local.enums

enum class ApiMethod(val value: String) {
    POST("Post"),
    GET("Get")
}
