/*
 * Holds one form field's definition and its current answer, read from JSON by Gson through the
 * SerializedName keys and passed between Android components as a Parcelable. writeToParcel
 * flattens every property in a fixed order, and the private Parcel constructor, reached through
 * CREATOR, reads them back in that same order. The properties list is stored as a count followed
 * by each PropIdValue's own parcel form. injectData is the only nullable field and goes through
 * writeValue/readValue, which record its type.
 */
package ir.selvilin.irana.mvvm.data.models.local.formmaker

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import ir.selvilin.irana.mvvm.other.enums.FormInputTypes

data class FormMakerFieldData(
    @SerializedName("inputtype")
    var inputtype: String = FormInputTypes.TEXT.value,

    @SerializedName("name")
    var fieldName: String = "",

    @SerializedName("title")
    var title: String = "",

    @SerializedName("items")
    var items: String = "",

    @SerializedName("properties")
    var properties: List<PropIdValue> = mutableListOf(),

    @SerializedName("bgCover")
    var bgCover: String = "",

    @SerializedName("desc")
    var describtion: String = "",

    @SerializedName("")
    var injectData: Any? = null,

    @SerializedName("value")
    var value: String = "",

    @SerializedName("valueId")
    var valueId: String = "",

    @SerializedName("visibilityRules")
    var visibilityRules: String = "",

    @SerializedName("validationRules")
    var validationRules: String = "",

    @SerializedName("formula")
    var formula: String = "",

    @SerializedName("config")
    var config: String = "",

    @SerializedName("mask")
    var mask: String = "",

    @SerializedName("dependsOnField")
    var dependsOnField: String = "",

    @SerializedName("targetMatchField")
    var targetMatchField: String = "",

    @SerializedName("page")
    var page: Int = 1,

    @SerializedName("order")
    var order: Int = 0,

    @SerializedName("parentElementId")
    var parentElementId: Int = 0,

    var linkedField: String = ""
) : Parcelable {

    /**
     * Each read must line up with the matching write in writeToParcel. If one side is reordered or
     * changed alone, values shift into the wrong fields, or a mismatched read makes readString
     * return null and the !! throws.
     */
    private constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        mutableListOf<PropIdValue>().apply {
            // The count written before the items tells how many PropIdValue records follow. For
            // example, a count of 2 consumes two records before bgCover is read.
            val count = parcel.readInt()
            repeat(count) {
                add(PropIdValue.CREATOR.createFromParcel(parcel))
            }
        },
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readValue(FormMakerFieldData::class.java.classLoader),
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readInt(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readString()!!
    )

    /**
     * The write order here is the contract the Parcel constructor depends on.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(inputtype)
        parcel.writeString(fieldName)
        parcel.writeString(title)
        parcel.writeString(items)
        parcel.writeInt(properties.size)
        // Elements are written inline without a class header, so the reader must call
        // PropIdValue.CREATOR directly rather than readParcelable.
        properties.forEach { it.writeToParcel(parcel, flags) }
        parcel.writeString(bgCover)
        parcel.writeString(describtion)
        // writeValue prefixes a type tag so readValue can rebuild the object with the given class
        // loader. It throws if injectData holds a type Parcel cannot write.
        parcel.writeValue(injectData)
        parcel.writeString(value)
        parcel.writeString(valueId)
        parcel.writeString(visibilityRules)
        parcel.writeString(validationRules)
        parcel.writeString(formula)
        parcel.writeString(config)
        parcel.writeString(mask)
        parcel.writeString(dependsOnField)
        parcel.writeString(targetMatchField)
        parcel.writeInt(page)
        parcel.writeInt(order)
        parcel.writeInt(parentElementId)
        parcel.writeString(linkedField)
    }

    override fun describeContents(): Int = 0

    /**
     * Because the companion is named CREATOR, it compiles to the static CREATOR field that Android
     * looks up to unparcel this class.
     */
    companion object CREATOR : Parcelable.Creator<FormMakerFieldData> {
        override fun createFromParcel(parcel: Parcel): FormMakerFieldData = FormMakerFieldData(parcel)
        override fun newArray(size: Int): Array<FormMakerFieldData?> = arrayOfNulls(size)
    }
}
