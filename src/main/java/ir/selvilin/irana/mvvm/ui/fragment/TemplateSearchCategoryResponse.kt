package ir.selvilin.irana.mvvm.ui.fragment

import com.google.gson.annotations.SerializedName
import ir.selvilin.irana.mvvm.data.models.db.template.TemplateSearchCategory

/**
 * Answer of api/SearchSettingApi: the categories the search page offers.
 */
data class TemplateSearchCategoryResponse(
    @SerializedName("result") val result: String? = null,
    @SerializedName("data") val data: List<TemplateSearchCategory>? = null
)
