/*
 * Models one tile of a page: fields Gson fills from server JSON, plus client-side state for
 * commerce offers, store and form payment, likes, counts and load status. Child tiles nest through
 * childs, forming a tree of this same type. The eventData string holds raw JSON that
 * getNewEventData parses on demand into EventData. Fields with no @SerializedName are mapped by
 * Gson under their Kotlin field names.
 */
package ir.selvilin.irana.model

import android.widget.ImageView
import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import ir.selvilin.irana.mvvm.data.api.AppOnAPI
import ir.selvilin.irana.v2.data.model.db.feedback.EventData
import java.io.Serializable

class TileAdapterModel: Serializable {

    @SerializedName("id")
    @Expose
    var id: Int = 0

    @SerializedName("server_Id")
    @Expose
    var serverId: Int = 0


    @SerializedName("ParentId")
    @Expose
    var parentId: Int = 0


    @SerializedName("Order")
    @Expose
    var order: Int = 0


    @SerializedName("PreReqId")
    @Expose
    var preReqId: Int = 0

    @SerializedName("Title")
    @Expose
    var title: String = ""


    @SerializedName("PercentWidth")
    @Expose
    var percentWidth: Int = 0


    @SerializedName("Description")
    @Expose
    var description: String = ""


    @SerializedName("CoverUrl")
    @Expose
    var coverUrl: String = ""

    @SerializedName("CoverJson")
    @Expose
    var coverJson: String? = ""


    @SerializedName("BackgroundImage")
    @Expose
    var backgroundImage: String = ""


    @SerializedName("BeforeVideo")
    @Expose
    var beforeVideo: String = ""



    @SerializedName("BarColor")
    @Expose
    var barColor: String = ""


    @SerializedName("ToolbarFontColor")
    @Expose
    var toolbarFontColor: String = ""


    @SerializedName("BgCoverUrl")
    @Expose
    var bgCoverUrl: String? = null


    @SerializedName("Tags")
    @Expose
    var tags: String? = null


    @SerializedName("Share")
    @Expose
    var share: String? = null


    @SerializedName("Clicked")
    @Expose
    var clicked: Boolean = false


    /**
     * Stays "fit_xy" when the JSON has no TileType, because the no-arg constructor runs the
     * initializers and Gson only overwrites keys that are present.
     */
    @SerializedName("TileType")
    @Expose
    var tileType: String = "fit_xy"

    @SerializedName("TileImageHeight")
    @Expose
    var tileImageHeight: Int = 0

    @SerializedName("TileImageWidth")
    @Expose
    var tileImageWidth: Int = 0

    @SerializedName("Price")
    @Expose
    var price: Long = 0


    @SerializedName("PriceActive")
    @Expose
    var priceActive: Boolean = false

    /**
     * Set by applyCommerceOffers, which also picks selectedVariantId from these offers and copies
     * that offer's price into price.
     */
    var commerceOffers: ArrayList<AppOnAPI.CommerceOfferDto>? = null

    /**
     * 0 means no variant chosen: applyCommerceOffers only matches ids above zero against it.
     */
    var selectedVariantId: Int = 0

    @SerializedName("Event")
    @Expose
    var event: String = ""


    @SerializedName("EventData")
    @Expose
    var eventData: String = ""


    /**
     * Nested tiles of the same type, empty by default; mutable so children can be added after
     * parsing.
     */
    @SerializedName("Childs")
    @Expose
    var childs: MutableList<TileAdapterModel>? = ArrayList()


    @Expose
    var viewCount: Int = 0

    @Expose
    var likeCount: Int = 0

    @Expose
    var isLiked: Boolean = false

    /** The same flag as isLiked, under the name the tile JSON mappers use. */
    @set:JvmName("setLikedValue")
    var liked: Boolean
        get() = isLiked
        set(value) {
            isLiked = value
        }

    @Expose
    var comments: Int = 0

    @Expose
    var cmCount: Int = 0

    // The view a screen binds this tile to: transient, so Gson and Serializable leave it out.
    @Transient
    var imageView: ImageView? = null

    var storeShippingRial: Long = 0L

    var storeShippingCode: String? = null

    var formIdForPayment: Int = 0

    var formSuccessMessage: String? = null

    var formPayWallet: Boolean? = null

    var formPayBank: Boolean? = null

    var formAllowDiscount: Boolean? = null

    var buyKind: String? = null

    var storeIdempotencyKey: String? = null

    var storeAddressId: Int? = null

    /**
     * Starts as COMPLETE, so a tile counts as loaded unless code sets LOADING, FAILURE or NO_DATA.
     */
    var tileStatus: TileStatus = TileStatus.COMPLETE

    var suggestPlanPurchase: Boolean = false

    constructor()

    /**
     * Builds a tile carrying only raw event JSON; every other field keeps its default.
     */
    constructor(eventData: String) : this() {
        this.eventData = eventData
    }

    /**
     * Returns EventData only when eventData is non-empty and parses as a JSON object. For example,
     * "[1,2]" parses to an array and "abc{" fails inside runCatching, so both give null, while a
     * JSON object is parsed a second time, now into EventData.
     */
    fun getNewEventData(): EventData? {
        val gson = Gson()
        return if (eventData.isNotEmpty() && runCatching { gson.fromJson(eventData, JsonElement::class.java) }.getOrNull() is JsonObject) {
            gson.fromJson(eventData, EventData::class.java)
        } else {
            null
        }
    }
}
