/*
 * Wraps a hub method name and its payload string, which Gson reads from the keys method and data;
 * it is passed through Parcels with the same two-field layout.
 */
package ir.selvilin.irana.model.signalr

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class SignalData(
    @SerializedName("method")
    var method: String = "",
    @SerializedName("data")
    var data: String = ""

) : Parcelable {
    /**
     * The read order must match writeToParcel, which writes method before data; if a null string
     * is read, !! throws NullPointerException.
     */
    constructor(parcel: Parcel) : this(parcel.readString()!!, parcel.readString()!!)

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(method)
        parcel.writeString(data)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<SignalData> {
        override fun createFromParcel(parcel: Parcel): SignalData {
            return SignalData(parcel)
        }

        override fun newArray(size: Int): Array<SignalData?> {
            return arrayOfNulls(size)
        }
    }
}
