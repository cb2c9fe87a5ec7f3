/*
 * Thin data layer for instructor screens: each suspend method passes its argument straight to the
 * injected AppOnAPI and returns the raw Retrofit Response for the caller to check.
 */
package ir.selvilin.irana.mvvm.ui.fragment.lms.instructor

import ir.selvilin.irana.mvvm.data.api.AppOnAPI
import ir.selvilin.irana.mvvm.ui.fragment.lms.models.InstructorProfileResponse
import javax.inject.Inject
import retrofit2.Response

class InstructorRepository @Inject constructor(private val api: AppOnAPI) {

    suspend fun getInstructorProfile(userId: String): Response<InstructorProfileResponse> {
        return api.getInstructorProfile(userId)
    }

    /**
     * A null instituteId is passed through to the API unchanged.
     */
    suspend fun getInstituteInstructors(instituteId: Int?): Response<InstituteInstructorsResponse> {
        return api.getInstituteInstructors(instituteId)
    }
}
