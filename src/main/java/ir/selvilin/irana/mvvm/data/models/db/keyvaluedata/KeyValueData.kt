/*
 * Room table of string key/value rows, made Parcelable by hand so a row can travel between Android
 * components; the write and read order of fields must match.
 */
package ir.selvilin.irana.mvvm.data.models.db.keyvaluedata

import androidx.room.Entity
import androidx.room.PrimaryKey

import android.os.Parcel
import android.os.Parcelable

@Entity(tableName = "KeyValueData")
data class KeyValueData(
    @PrimaryKey(autoGenerate = true)
    var id: Int = 0,
    var keyData: String = "",
    var valueData: String = ""
) : Parcelable {

    override fun describeContents(): Int = 0

    override fun writeToParcel(
        parcel: Parcel,
        flags: Int
    ) {
        // Written as id, keyData, valueData; createFromParcel reads them in this same order, so
        // reordering either side mixes up the values.
        parcel.writeInt(id)
        parcel.writeString(keyData)
        parcel.writeString(valueData)
    }

    class Creator : Parcelable.Creator<KeyValueData> {
        /**
         * The !! makes a null string read from the parcel throw, since both string fields are
         * non-null.
         */
        override fun createFromParcel(parcel: Parcel): KeyValueData =
            KeyValueData(
                parcel.readInt(),
                parcel.readString()!!,
                parcel.readString()!!
            )

        override fun newArray(size: Int): Array<KeyValueData?> = arrayOfNulls(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<KeyValueData> = Creator()
    }
}
