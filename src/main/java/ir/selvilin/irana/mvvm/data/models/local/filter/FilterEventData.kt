/*
 * Parcelable pairing a target tile id with a list of FilterData entries. A size count is written
 * first, then each entry inline, and each entry is read back through FilterData.CREATOR. Both
 * sides therefore depend on FilterData keeping its own field order.
 */
package ir.selvilin.irana.mvvm.data.models.local.filter

import android.os.Parcel
import android.os.Parcelable

data class FilterEventData (
    var targetTileId: String = "",
    var filterData: List<FilterData>
):Parcelable{
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<FilterEventData> = object : Parcelable.Creator<FilterEventData> {
            override fun createFromParcel(parcel: Parcel): FilterEventData {
                val targetTileId =  parcel.readString()!!
                // The count written before the entries tells how many to read. With 0 the loop is
                // skipped and the list is empty.
                val listSize = parcel.readInt()
                val filterData : MutableList<FilterData> = ArrayList(listSize)
                for (i in 0 until listSize){
                    filterData.add(FilterData.CREATOR.createFromParcel(parcel))
                }

                return FilterEventData(
                    targetTileId,
                    filterData
               )
            }

            override fun newArray(size: Int): Array<FilterEventData?> {
                return arrayOfNulls(size)
            }
        }
    }
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(targetTileId)
        dest.writeInt(filterData.size)
        // Entries are written with writeToParcel directly, not writeParcelable, so no class name
        // comes before them and the reader must call FilterData.CREATOR itself.
        filterData.forEach {
            it.writeToParcel(dest,flags)
        }
    }
}
