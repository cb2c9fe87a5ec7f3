/*
 * Gson model for a presentation. It holds its id, prices as Long, a subscription flag and its
 * sections, with keys read in camelCase or PascalCase.
 */
package ir.selvilin.irana.mvvm.ui.fragment.lms.models

import com.google.gson.annotations.SerializedName

/**
 * Because every parameter has a default, absent keys keep them: a missing discountPrice stays 0.
 */
data class Presentation(
    @SerializedName("presentationId", alternate = ["PresentationId"]) val presentationId: Int = 0,
    @SerializedName("price", alternate = ["Price"]) val price: Long = 0,
    @SerializedName("discountPrice", alternate = ["DiscountPrice"]) val discountPrice: Long = 0,
    @SerializedName("isSubscriptionBased", alternate = ["IsSubscriptionBased"]) val isSubscriptionBased: Boolean = false,
    @SerializedName("sections", alternate = ["Sections"]) val sections: List<CourseSection>? = null
)
