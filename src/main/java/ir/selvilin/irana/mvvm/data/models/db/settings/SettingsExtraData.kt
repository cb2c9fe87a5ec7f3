/*
 * Holds a set of app settings: an endpoint string, seven string fields defaulting to date and time
 * unit names, two numeric strings defaulting to "0", and nine feature switches defaulting to off.
 * Instances travel between Android components through a hand-written Parcelable implementation.
 * writeToParcel writes the ten strings and then the nine flags in declaration order, and
 * CREATOR.createFromParcel reads them back in that same order. Adding, removing or reordering a
 * field means changing both sides together, or every later value lands in the wrong property.
 */
package ir.selvilin.irana.mvvm.data.models.db.settings

import android.os.Parcel
import android.os.Parcelable

/**
 * Every property is a non-null var with a default, so an empty constructor call gives a fully
 * populated instance.
 */
data class SettingsExtraData(
    var worldClockApi: String = "https://script.googleusercontent.com/macros/echo?user_content_key=YOUR_USER_CONTENT_KEY&lib=YOUR_LIB_ID",
    var yearEl: String = "year",
    var monthEl: String = "month",
    var dayEl: String = "day",
    var hoursEl: String = "hours",
    var minutesEl: String = "minutes",
    var secondsEl: String = "seconds",
    var millisEle: String = "millis",
    var plusView: String = "0",
    var plusLike: String = "0",
    var videoCall: Boolean = false,
    var voiceCall: Boolean = false,
    var payWallet: Boolean = false,
    var payQrCode: Boolean = false,
    var payBank: Boolean = false,
    var gmailLogin: Boolean = false,
    var securitySetting: Boolean = false,
    var chatModule: Boolean = false,
    var socialModule: Boolean = false,
) : Parcelable {
    /**
     * The companion object is named CREATOR so that Android can find the Parcelable factory.
     */
    companion object CREATOR : Parcelable.Creator<SettingsExtraData> {
        override fun createFromParcel(parcel: Parcel): SettingsExtraData {
            // The reads must follow writeToParcel's order exactly. The !! throws if a string comes
            // back null. Each flag is true for any nonzero int.
            return SettingsExtraData(
                worldClockApi = parcel.readString()!!,
                yearEl = parcel.readString()!!,
                monthEl = parcel.readString()!!,
                dayEl = parcel.readString()!!,
                hoursEl = parcel.readString()!!,
                minutesEl = parcel.readString()!!,
                secondsEl = parcel.readString()!!,
                millisEle = parcel.readString()!!,
                plusView = parcel.readString()!!,
                plusLike = parcel.readString()!!,
                videoCall = parcel.readInt()!= 0,
                voiceCall = parcel.readInt()!= 0,
                payWallet = parcel.readInt()!= 0,
                payQrCode = parcel.readInt()!= 0,
                payBank = parcel.readInt()!= 0,
                gmailLogin = parcel.readInt()!= 0,
                securitySetting = parcel.readInt()!= 0,
                chatModule = parcel.readInt()!= 0,
                socialModule = parcel.readInt()!= 0
            )

        }

        /**
         * Returns an array of the requested size with every slot null.
         */
        override fun newArray(size: Int): Array<SettingsExtraData?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * Returning 0 declares that the parcel holds no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(worldClockApi)
        parcel.writeString(yearEl)
        parcel.writeString(monthEl)
        parcel.writeString(dayEl)
        parcel.writeString(hoursEl)
        parcel.writeString(minutesEl)
        parcel.writeString(secondsEl)
        parcel.writeString(millisEle)
        parcel.writeString(plusView)
        parcel.writeString(plusLike)
        // A true flag is written as 1 and a false flag as 0.
        parcel.writeInt(if(videoCall) 1 else 0)
        parcel.writeInt(if(voiceCall) 1 else 0)
        parcel.writeInt(if(payWallet) 1 else 0)
        parcel.writeInt(if(payQrCode) 1 else 0)
        parcel.writeInt(if(payBank) 1 else 0)
        parcel.writeInt(if(gmailLogin) 1 else 0)
        parcel.writeInt(if(securitySetting) 1 else 0)
        parcel.writeInt(if(chatModule) 1 else 0)
        parcel.writeInt(if(socialModule) 1 else 0)
    }
}
