/*
 * Fetches the search page's categories from api/SearchSettingApi through the shared Retrofit
 * client; the database only reaches BaseRepository.
 */
package ir.selvilin.irana.mvvm.ui.fragment

import ir.selvilin.irana.controller.core.AppDatabase
import ir.selvilin.irana.mvvm.data.api.RetrofitInstance
import ir.selvilin.irana.mvvm.data.repository.BaseRepository
import javax.inject.Inject
import retrofit2.Response

class TemplateSearchRepository @Inject constructor(db: AppDatabase) : BaseRepository(db) {

    suspend fun getSearchCategories(): Response<TemplateSearchCategoryResponse> =
        RetrofitInstance.api.searchSettingApi()
}
