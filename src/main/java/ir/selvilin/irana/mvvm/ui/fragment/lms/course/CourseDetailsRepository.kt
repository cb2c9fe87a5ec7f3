package ir.selvilin.irana.mvvm.ui.fragment.lms.course

import com.google.gson.JsonObject
import ir.selvilin.irana.mvvm.data.api.AppOnAPI
import ir.selvilin.irana.mvvm.ui.fragment.lms.models.CourseDetailsResponse
import javax.inject.Inject
import retrofit2.Response

class CourseDetailsRepository @Inject constructor(
    private val api: AppOnAPI
) {
    suspend fun getCourseDetails(courseInstructorId: Int): Response<CourseDetailsResponse> {
        return api.getCourseDetails(courseInstructorId)
    }

    /**
     * Fetches purchase info for a presentation from the server.
     *
     * @param presentationId  The presentation whose purchase info is needed.
     * @return Response wrapping PurchaseInfoResponse.
     */
    suspend fun getPurchaseInfo(presentationId: Int): Response<AppOnAPI.PurchaseInfoResponse> {
        return api.getPurchaseInfo(presentationId)
    }

    /**
     * Confirms an LMS enrollment by sending just the presentationId to the server.
     *
     * @param presentationId  The presentation being enrolled into.
     * @return true if the server confirmed success (result=1).
     */
    suspend fun confirmEnrollment(presentationId: Int): Boolean {
        // Any thrown exception returns false, including one from a non-numeric result. Callers
        // therefore cannot tell a network failure from a refusal.
        return try {
            val body = JsonObject().apply {
                addProperty("presentationId", presentationId)
            }
            val response = api.confirmLmsEnrollment(body)
            // A missing body or result field counts as 0, which means not confirmed.
            response.isSuccessful && (response.body()?.get("result")?.asInt ?: 0) == 1
        } catch (e: Exception) {
            false
        }
    }

    suspend fun checkLmsAccessFromServer(presentationId: Int): Boolean {
        return try {
            // The id is sent as a string.
            val response = api.checkLmsAccess(presentationId.toString())
            if (response.isSuccessful) {
                // A missing hasAccess field means no access, just like a non-2xx status or an
                // exception.
                response.body()?.get("hasAccess")?.asBoolean ?: false
            } else {
                false
            }
        } catch (e: Exception) {
            false
        }
    }
}
