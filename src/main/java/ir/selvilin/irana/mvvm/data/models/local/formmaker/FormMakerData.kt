/*
 * Describes a form: its name, group, list of field definitions, success title, message and
 * redirect, mode, draft and editing flags, and submit-button text and colours, with Gson mapping
 * each property to the JSON key in its annotation. As a Parcelable it can be rebuilt from a
 * Parcel, so the secondary constructor must read values in exactly the order and encoding that
 * writeToParcel writes them. A property added, removed or reordered on one side has to change on
 * the other too, or every later read is misaligned.
 */
package ir.selvilin.irana.mvvm.data.models.local.formmaker

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class FormMakerData(
    @SerializedName("formName")
    var formName: String? = "",
    @SerializedName("groupId")
    var groupId: Int = 0,
    @SerializedName("data")
    var data: MutableList<FormMakerFieldData> = mutableListOf(),
    @SerializedName("successTitle")
    var successTitle: String? = "",
    @SerializedName("successMessage")
    var successMessage: String? = "",
    @SerializedName("successRedirectUrl")
    var successRedirectUrl: String? = "",
    @SerializedName("mode")
    var mode: Int = 0,
    @SerializedName("allowDraft")
    var allowDraft: Boolean = false,
    @SerializedName("isMultiSend")
    var isMultiSend: Boolean? = null,
    @SerializedName("isEditable")
    var isEditable: Boolean? = null,
    @SerializedName("submitBtnText")
    var submitBtnText: String? = null,
    @SerializedName("submitBtnColor")
    var submitBtnColor: String? = null,
    @SerializedName("submitBtnTextColor")
    var submitBtnTextColor: String? = null
): Parcelable {
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readInt(),
        mutableListOf<FormMakerFieldData>().apply {
            // Reads the element count that was written first, then lets FormMakerFieldData's
            // creator consume each element in turn; for two fields the parcel holds 2 followed by
            // two element blocks.
            repeat(parcel.readInt()) {
                add(FormMakerFieldData.CREATOR.createFromParcel(parcel))
            }
        },
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readInt(),
        parcel.readInt() != 0,
        if (parcel.readInt() != 0) parcel.readInt() != 0 else null,
        if (parcel.readInt() != 0) parcel.readInt() != 0 else null,
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(formName)
        parcel.writeInt(groupId)
        parcel.writeInt(data.size)
        for (inner in data) {
            // Elements are written inline without any class marker, so the reader must call
            // FormMakerFieldData's creator directly.
            inner.writeToParcel(parcel, flags)
        }
        parcel.writeString(successTitle)
        parcel.writeString(successMessage)
        parcel.writeString(successRedirectUrl)
        parcel.writeInt(mode)
        parcel.writeInt(if (allowDraft) 1 else 0)
        // Nullable booleans: a presence flag, then the value when present
        if (isMultiSend == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            // For example, false is written as 1 then 0, while null is written as a lone 0, so the
            // reader checks the first int before reading a second one.
            parcel.writeInt(if (isMultiSend!!) 1 else 0)
        }
        if (isEditable == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(if (isEditable!!) 1 else 0)
        }
        parcel.writeString(submitBtnText)
        parcel.writeString(submitBtnColor)
        parcel.writeString(submitBtnTextColor)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        /**
         * Exposes CREATOR as a static Java field, which is how the Android framework finds the
         * creator when unparcelling.
         */
        @JvmField
        val CREATOR = object: Parcelable.Creator<FormMakerData> {
            override fun createFromParcel(parcel: Parcel): FormMakerData {
                return FormMakerData(parcel)
            }

            override fun newArray(size: Int): Array<FormMakerData?> {
                return arrayOfNulls(size)
            }
        }
    }
}
