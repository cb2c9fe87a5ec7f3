/*
 * Five codes, 1 through 5; the 0 default of the DTOs' targetType fields matches none of them.
 */
package ir.selvilin.irana.mvvm.data.models.remote.engagement

/**
 * Engagement target type codes.
 */
object EngagementTargetType {
    const val TILE = 1

    const val FILE = 2

    const val EXTERNAL_FILE = 3

    const val LMS_LESSON = 4
    const val LMS_COURSE = 5
}
