/*
 * An injected layer that forwards a course request to AppOnAPI.getLmsCourses and returns the raw
 * Retrofit Response, leaving status and body checks to callers.
 */
package ir.selvilin.irana.mvvm.ui.fragment.lms

import ir.selvilin.irana.mvvm.data.api.AppOnAPI
import ir.selvilin.irana.mvvm.ui.fragment.lms.models.CourseResponse
import javax.inject.Inject
import retrofit2.Response

class LmsRepository @Inject constructor(
    private val api: AppOnAPI
) {
    suspend fun getCourses(request: AppOnAPI.LmsCoursesRequest): Response<CourseResponse> =
        api.getLmsCourses(request)
}
