/*
 * Carries a category id and a subcategory flag between Android components as a Parcelable, written
 * as two ints in a fixed order.
 */
package ir.selvilin.irana.mvvm.data.models.local.shop

import android.os.Parcel
import android.os.Parcelable

data class ShopEventData(var categoryId: Int = 0, var showSubCtg: Boolean = false) : Parcelable {
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readInt() != 0
    )

    /**
     * categoryId goes first, then the flag as 1 or 0. The constructor reads them in that order and
     * treats any non-zero int as true.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(categoryId)
        parcel.writeInt(if (showSubCtg) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ShopEventData> {
        override fun createFromParcel(parcel: Parcel): ShopEventData {
            return ShopEventData(parcel)
        }

        override fun newArray(size: Int): Array<ShopEventData?> {
            return arrayOfNulls(size)
        }
    }
}
