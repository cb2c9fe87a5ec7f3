/*
 * Carries the set and get API strings for rates, mapped by Gson to the JSON keys setApi and
 * getApi, and passed between Android components as a Parcelable.
 */
package ir.selvilin.irana.model.rate

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class RateEventData(
    @SerializedName("setApi")
    var setRateApi: String = "",
    @SerializedName("getApi")
    var getRateApi: String = ""
) : Parcelable {
    /**
     * Reads the fields in the same order writeToParcel writes them; a null string read from the
     * parcel makes !! throw NullPointerException.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString()!!
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(setRateApi)
        parcel.writeString(getRateApi)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<RateEventData> {
        override fun createFromParcel(parcel: Parcel): RateEventData {
            return RateEventData(parcel)
        }

        override fun newArray(size: Int): Array<RateEventData?> {
            return arrayOfNulls(size)
        }
    }
}
