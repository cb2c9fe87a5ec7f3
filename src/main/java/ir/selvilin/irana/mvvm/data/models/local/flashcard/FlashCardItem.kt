/*
 * Holds the front and back content of one flashcard (voice, title, subtitle, image and text
 * strings), two speaker-visibility flags and a local status int, with Gson mapping the short JSON
 * keys onto these properties. Parcelable is implemented by hand: writeToParcel writes the fields
 * in a fixed order, and CREATOR.createFromParcel calls the Parcel constructor, which reads them
 * back in that same order. Adding, removing or reordering a field means changing both sides
 * identically, or every later value is read into the wrong property.
 */
package ir.selvilin.irana.mvvm.data.models.local.flashcard

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

/**
 * Strings default to empty and speaker flags to true, but all are nullable because readString and
 * the flag encoding can yield null.
 */
data class FlashCardItem(
    @SerializedName("fVoice") var frontVoice: String? = "",
    @SerializedName("bVoice") var backVoice: String? = "",
    @SerializedName("fTitle") var frontTitle: String? = "",
    @SerializedName("fSubtitle") var frontSubtitle: String? = "",
    @SerializedName("fImg") var frontImage: String? = "",
    @SerializedName("fText") var frontText: String? = "",

    @SerializedName("bTitle") var backTitle: String? = "",
    @SerializedName("bSubtitle") var backSubtitle: String? = "",
    @SerializedName("bImg") var backImage: String? = "",
    @SerializedName("bText") var backText: String? = "",
    @SerializedName("showSpeakerFront") var showSpeakerFront: Boolean? = true,
    @SerializedName("showSpeakerBack") var showSpeakerBack: Boolean? = true,

    var localStatus: Int = 0
) : Parcelable {

    // Nullable booleans are stored as a presence flag followed by the value
    constructor(parcel: Parcel) : this(
        frontVoice = parcel.readString(),
        backVoice = parcel.readString(),
        frontTitle = parcel.readString(),
        frontSubtitle = parcel.readString(),
        frontImage = parcel.readString(),
        frontText = parcel.readString(),
        backTitle = parcel.readString(),
        backSubtitle = parcel.readString(),
        backImage = parcel.readString(),
        backText = parcel.readString(),
        showSpeakerFront = if (parcel.readInt() == 0) null else parcel.readInt() != 0,
        showSpeakerBack = if (parcel.readInt() == 0) null else parcel.readInt() != 0,
        localStatus = parcel.readInt(),
    )

    /**
     * The ten strings must go in exactly the order the Parcel constructor reads them; writeString
     * accepts null.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(frontVoice)
        parcel.writeString(backVoice)
        parcel.writeString(frontTitle)
        parcel.writeString(frontSubtitle)
        parcel.writeString(frontImage)
        parcel.writeString(frontText)
        parcel.writeString(backTitle)
        parcel.writeString(backSubtitle)
        parcel.writeString(backImage)
        parcel.writeString(backText)
        // Example: true writes 1 then 1, false writes 1 then 0, and null writes a single 0, so the
        // reader must skip the value read when the flag is 0.
        showSpeakerFront?.let {
            parcel.writeInt(1)
            parcel.writeInt(if (it) 1 else 0)
        } ?: run {
            parcel.writeInt(0)
        }
        showSpeakerBack?.let {
            parcel.writeInt(1)
            parcel.writeInt(if (it) 1 else 0)
        } ?: run {
            parcel.writeInt(0)
        }
        // localStatus is written last and is non-null, so it needs no presence flag.
        parcel.writeInt(localStatus)
    }

    /**
     * Zero declares that the parcel holds no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * The companion object is named CREATOR so Android's Parcelable machinery finds it as the
     * class's static CREATOR field.
     */
    companion object CREATOR : Parcelable.Creator<FlashCardItem> {
        override fun createFromParcel(parcel: Parcel): FlashCardItem {
            return FlashCardItem(parcel)
        }

        /**
         * The array starts filled with nulls for the framework to fill.
         */
        override fun newArray(size: Int): Array<FlashCardItem?> {
            return arrayOfNulls(size)
        }
    }
}
