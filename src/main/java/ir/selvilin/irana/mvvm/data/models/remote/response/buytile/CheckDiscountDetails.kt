/*
 * Carries a discount's id, percent, price and remaining value between Android components by
 * flattening them into a Parcel.
 */
package ir.selvilin.irana.mvvm.data.models.remote.response.buytile

import android.os.Parcel
import android.os.Parcelable

data class CheckDiscountDetails(
    var id: Int = 0,
    var percent: Int = 0,
    var price: Long = 0,
    var remainValue: Long = -1
) : Parcelable {
    /**
     * Writes the four fields in a fixed order. createFromParcel reads them back by position in the
     * same order, so reordering either side corrupts the values.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeInt(percent)
        parcel.writeLong(price)
        parcel.writeLong(remainValue)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Naming the companion CREATOR gives the class the static CREATOR field that Parcel looks up
     * to rebuild instances.
     */
    companion object CREATOR : Parcelable.Creator<CheckDiscountDetails> {
        override fun createFromParcel(parcel: Parcel): CheckDiscountDetails {
            return CheckDiscountDetails(
                parcel.readInt(),
                parcel.readInt(),
                parcel.readLong(),
                parcel.readLong()
            )
        }

        override fun newArray(size: Int): Array<CheckDiscountDetails?> {
            return arrayOfNulls(size)
        }
    }
}
