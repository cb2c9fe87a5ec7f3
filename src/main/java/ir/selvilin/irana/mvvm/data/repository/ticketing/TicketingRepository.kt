/*
 * Wraps each ticketing network call in a TicketingResult, giving Ok with the payload or Err with a
 * message and, when a body was parsed, the server's result code. Every API method follows the same
 * path: call the Retrofit API, require an HTTP success with a non-null body, then require
 * body.result > 0. The single-ticket methods also require non-null data. Anything else falls back
 * to the server's msg or a fixed message, and any thrown exception becomes a fixed connection
 * message. The methods share no state and can be called in any order. uploadFile uses the separate
 * upload API with its own success rule, and downloadUrl turns stored attachment paths into
 * absolute URLs.
 */
package ir.selvilin.irana.mvvm.data.repository.ticketing

import ir.selvilin.irana.controller.api.ApiService
import ir.selvilin.irana.controller.myclasses.UploadRequestBody
import ir.selvilin.irana.mvvm.data.models.remote.ticketing.AppTicketCloseRequest
import ir.selvilin.irana.mvvm.data.models.remote.ticketing.AppTicketCreateRequest
import ir.selvilin.irana.mvvm.data.models.remote.ticketing.AppTicketDetail
import ir.selvilin.irana.mvvm.data.models.remote.ticketing.AppTicketListQuery
import ir.selvilin.irana.mvvm.data.models.remote.ticketing.AppTicketReplyRequest
import ir.selvilin.irana.mvvm.data.api.RetrofitInstance
import java.io.File
import java.net.URLEncoder
import javax.inject.Inject
import javax.inject.Singleton
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody

/**
 * Data layer for ticketing. Wraps Retrofit calls so callers only deal with [TicketingResult].
 * Any exception during a call is mapped to a single error message.
 */
@Singleton
class TicketingRepository @Inject constructor() {

    /**
     * downloadUrl lives in the companion so it can be called without an injected instance.
     */
    companion object {
        /** Builds an absolute download URL for a server-relative attachment path. */
        fun downloadUrl(path: String?): String {
            // Null and whitespace-only paths collapse to empty here, so they never produce a bare
            // base URL.
            val normalized = path?.trim().orEmpty()
            if (normalized.isEmpty()) return ""
            // Paths that are already absolute are returned untouched and never prefixed with the
            // base URL.
            if (normalized.startsWith("http://") || normalized.startsWith("https://")) return normalized
            // Trimming the trailing slash from the base and adding one only when the path lacks it
            // joins them with exactly one slash. For example, base "X/" with either "f/a.png" or
            // "/f/a.png" gives "X/f/a.png".
            val base = ApiService.getBaseUrl().trimEnd('/')
            return if (normalized.startsWith("/")) "$base$normalized" else "$base/$normalized"
        }
    }

    /**
     * A missing unit list becomes an empty list, so Ok always carries a non-null list alongside
     * the server's showPicker flag.
     */
    suspend fun recipients(): TicketingResult<TicketingRecipients> {
        return try {
            val response = RetrofitInstance.api.appTicketRecipients()
            val body = response.body()
            if (response.isSuccessful && body != null) {
                // A result of zero or below counts as a refusal, and that code is kept in the Err
                // for callers.
                if (body.result > 0) {
                    TicketingResult.Ok(
                        TicketingRecipients(
                            showPicker = body.showPicker,
                            units = body.data ?: emptyList()
                        )
                    )
                } else {
                    TicketingResult.Err(body.msg ?: "عدم تایید درخواست", body.result)
                }
            } else {
                TicketingResult.Err("خطا در دریافت واحدها")
            }
        } catch (e: Exception) {
            // Any exception, including a failed connection or an unreadable response, ends here
            // with one fixed message and no result code.
            TicketingResult.Err("اتصال به سرور برقرار نشد")
        }
    }

    /**
     * Inputs are clamped before sending. For example, page 0 becomes 1, pageSize 500 becomes 100,
     * and a keyword of "  " becomes null.
     */
    suspend fun listMine(page: Int, pageSize: Int = 20, status: Short?, keyword: String?): TicketingResult<TicketingPage> {
        return try {
            val query = AppTicketListQuery(
                pagenum = page.coerceAtLeast(1),
                pagesize = pageSize.coerceIn(1, 100),
                status = status,
                keyword = keyword?.trim()?.takeIf { it.isNotEmpty() }
            )
            val response = RetrofitInstance.api.appTicketMine(query)
            val body = response.body()
            if (response.isSuccessful && body != null) {
                if (body.result > 0) {
                    // total comes from the server rather than from items.size, so it can exceed
                    // the number of items on this page.
                    TicketingResult.Ok(TicketingPage(items = body.data ?: emptyList(), total = body.total))
                } else {
                    TicketingResult.Err(body.msg ?: "عدم تایید درخواست", body.result)
                }
            } else {
                TicketingResult.Err("خطا در دریافت تیکت‌ها")
            }
        } catch (e: Exception) {
            TicketingResult.Err("اتصال به سرور برقرار نشد")
        }
    }

    suspend fun getDetail(id: Int): TicketingResult<AppTicketDetail> {
        return try {
            val response = RetrofitInstance.api.appTicketGet(id)
            val body = response.body()
            if (response.isSuccessful && body != null) {
                // A positive result with null data still yields Err, so Ok never holds a null
                // ticket.
                if (body.result > 0 && body.data != null) {
                    TicketingResult.Ok(body.data)
                } else {
                    TicketingResult.Err(body.msg ?: "تیکت یافت نشد", body.result)
                }
            } else {
                TicketingResult.Err("خطا در دریافت تیکت")
            }
        } catch (e: Exception) {
            TicketingResult.Err("اتصال به سرور برقرار نشد")
        }
    }

    /**
     * Same pattern as getDetail: a successful create must return the created ticket's detail.
     */
    suspend fun create(request: AppTicketCreateRequest): TicketingResult<AppTicketDetail> {
        return try {
            val response = RetrofitInstance.api.appTicketCreate(request)
            val body = response.body()
            if (response.isSuccessful && body != null) {
                if (body.result > 0 && body.data != null) {
                    TicketingResult.Ok(body.data)
                } else {
                    TicketingResult.Err(body.msg ?: "خطا در ثبت تیکت", body.result)
                }
            } else {
                TicketingResult.Err("خطا در ثبت تیکت")
            }
        } catch (e: Exception) {
            TicketingResult.Err("اتصال به سرور برقرار نشد")
        }
    }

    /**
     * On success the reply returns the whole updated ticket detail rather than only the new
     * message.
     */
    suspend fun reply(id: Int, request: AppTicketReplyRequest): TicketingResult<AppTicketDetail> {
        return try {
            val response = RetrofitInstance.api.appTicketReply(id, request)
            val body = response.body()
            if (response.isSuccessful && body != null) {
                if (body.result > 0 && body.data != null) {
                    TicketingResult.Ok(body.data)
                } else {
                    TicketingResult.Err(body.msg ?: "خطا در ثبت پاسخ", body.result)
                }
            } else {
                TicketingResult.Err("خطا در ثبت پاسخ")
            }
        } catch (e: Exception) {
            TicketingResult.Err("اتصال به سرور برقرار نشد")
        }
    }

    suspend fun close(id: Int, note: String?): TicketingResult<AppTicketDetail> {
        return try {
            // A null note is still wrapped in AppTicketCloseRequest and sent.
            val response = RetrofitInstance.api.appTicketClose(id, AppTicketCloseRequest(note))
            val body = response.body()
            if (response.isSuccessful && body != null) {
                if (body.result > 0 && body.data != null) {
                    TicketingResult.Ok(body.data)
                } else {
                    TicketingResult.Err(body.msg ?: "بستن تیکت ناموفق بود", body.result)
                }
            } else {
                TicketingResult.Err("بستن تیکت ناموفق بود")
            }
        } catch (e: Exception) {
            TicketingResult.Err("اتصال به سرور برقرار نشد")
        }
    }

    /**
     * Uploads one file through [RetrofitInstance.uploadApi] using the "uploadFormFieldFile" endpoint.
     */
    suspend fun uploadFile(file: File): TicketingResult<UploadedTicketFile> {
        return try {
            val extension = ""
            // The upload name gets a prefix, so "report.pdf" becomes "TicketFile_report.pdf". This
            // name is sent as a text part and, URL-encoded, as the multipart filename, where a
            // space turns into "+".
            val dbName = "TicketFile_${file.name}"
            val reqBoday1 = RequestBody.create("text/plain".toMediaTypeOrNull(), dbName)
            val reqBoday2 = RequestBody.create("text/plain".toMediaTypeOrNull(), extension)
            // Both progress and completion callbacks do nothing, so callers get no upload
            // progress.
            val body = UploadRequestBody(file, "multipart/form-data", object : UploadRequestBody.UploadCallback {
                override fun onProgressUpdate(percentage: Int) {}
                override fun onUploadComplete() {}
            })
            val filePart = MultipartBody.Part.createFormData("file", URLEncoder.encode(dbName, "utf-8"), body)

            val response = RetrofitInstance.uploadApi.uploadFormFieldFile(reqBoday1, reqBoday2, filePart)
            val uploaded = response.body()?.file
            val restResult = response.body()?.result
            // Success needs three things: HTTP success, a non-null file object, and a result
            // string exactly equal to "1".
            if (response.isSuccessful && uploaded != null && restResult == "1") {
                // Even when the result is "1", a file id of zero or below is reported as a failed
                // upload.
                if (uploaded.id <= 0) {
                    TicketingResult.Err("آپلود فایل ناموفق بود")
                } else {
                    // Fall back to the local file name when the server returns a blank path.
                    val localPath = uploaded.localPath.ifBlank { file.name }
                    TicketingResult.Ok(UploadedTicketFile(fileId = uploaded.id, title = localPath))
                }
            } else {
                // A trimmed server message is used when present. A blank or missing one falls back
                // to the fixed upload-failure text.
                val message = response.body()?.message?.trim()?.takeIf { it.isNotEmpty() }
                    ?: "آپلود فایل ناموفق بود"
                TicketingResult.Err(message)
            }
        } catch (e: Exception) {
            // Unlike the other methods, exceptions here give the upload-failure message rather
            // than the connection message.
            TicketingResult.Err("آپلود فایل ناموفق بود")
        }
    }
}
