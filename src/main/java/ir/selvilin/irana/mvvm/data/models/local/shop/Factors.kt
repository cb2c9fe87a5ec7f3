/*
 * Holds one invoice record as Gson reads it from JSON, using the serialized names, and passes it
 * between Android components as a Parcelable. The parcel stores no field names, so writeToParcel
 * and the Parcel constructor must keep the same field order.
 */
package ir.selvilin.irana.mvvm.data.models.local.shop

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class Factors(
    @SerializedName("factorSerial")
    var factorSerial: String = "",
    @SerializedName("factorFee")
    var factorFee: String = "",
    @SerializedName("factorDate")
    var factorDate: String = "",
    @SerializedName("factorPaymentState")
    var factorPaymentState: Boolean = false,
    @SerializedName("paymentType")
    val paymentType: String? = null,
    @SerializedName("usedPointsValue")
    val usedPointsValue: String? = null,
    @SerializedName("firstItemDescription")
    val firstItemDescription: String? = null
) : Parcelable {

    // Not part of equals/hashCode/toString/copy and not written to the parcel.
    @SerializedName("storeStatusText") var storeStatusText: String? = null
    @SerializedName("storeTrackingCode") var storeTrackingCode: String? = null

    /**
     * Reads the seven values in the same order writeToParcel writes them. The first three use !!
     * to match their non-null properties, so a null string in those slots throws.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readInt() != 0,
        parcel.readString(),
        parcel.readString(),
        parcel.readString()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(factorSerial)
        parcel.writeString(factorFee)
        parcel.writeString(factorDate)
        // The flag goes into the parcel as 1 or 0, and the constructor treats any non-zero int as
        // true.
        parcel.writeInt(if (factorPaymentState) 1 else 0)
        parcel.writeString(paymentType)
        parcel.writeString(usedPointsValue)
        parcel.writeString(firstItemDescription)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The companion must be named CREATOR so that Android's Parcelable mechanism can find it.
     */
    companion object CREATOR : Parcelable.Creator<Factors> {
        override fun createFromParcel(parcel: Parcel): Factors {
            return Factors(parcel)
        }

        override fun newArray(size: Int): Array<Factors?> {
            return arrayOfNulls(size)
        }
    }
}
