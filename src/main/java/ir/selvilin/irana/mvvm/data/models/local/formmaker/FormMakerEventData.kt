/*
 * Holds a form-maker event's settings, mapped to JSON keys by Gson's @SerializedName, and passes
 * them between Android components as a Parcelable. writeToParcel and Creator.createFromParcel must
 * stay in step: each list goes out as a count and then its items, followed by the strings and the
 * 0/1 flags in one fixed order. ignoredElementIdSet turns the loosely typed ignore list into a set
 * of id strings.
 */
package ir.selvilin.irana.mvvm.data.models.local.formmaker

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import ir.selvilin.irana.mvvm.data.models.local.KeyValue

data class FormMakerEventData(
	@SerializedName("formId")
	var formId: Int = 0,

	@SerializedName("ignoreEls")
	var IgnoreEls: List<Any?> = arrayListOf(),

	@SerializedName("valueEls")
	var valueEls: MutableList<KeyValue> = arrayListOf(),

	@SerializedName("msg")
	var msg: String = "",

	@SerializedName("attach")
	var canAttachExFile: Boolean = false,

	@SerializedName("removeCurrentFrg")
	var removeCurrentFrg: Boolean = false,

	@SerializedName("sendBtnText")
	var sendBtnText: String = "",

	@SerializedName("isPurchaseForm")
	var isPurchaseForm: Boolean = false,

	@SerializedName("injectData")
	var injectData: String = ""
) : Parcelable {

	// Ids may arrive as numbers (e.g. 12.0 from JSON) or as strings; normalise them to plain id strings.
	fun ignoredElementIdSet(): Set<String> =
		IgnoreEls
			.mapNotNull { raw ->
				when (raw) {
					// Nulls and blank strings are dropped. The number 12.0 becomes "12" through
					// toInt, and the string " 12.0 " becomes "12" after trim and removeSuffix.
					// Duplicates collapse into one set entry.
					null -> null
					is Number -> raw.toInt().toString()
					else -> raw.toString().trim().removeSuffix(".0").takeIf { it.isNotEmpty() }
				}
			}.toSet()

	override fun writeToParcel(dest: Parcel, flags: Int) {
		dest.writeInt(formId)

		// The count goes first so the reader knows how many readValue calls to make.
		dest.writeInt(IgnoreEls.size)
		IgnoreEls.forEach { dest.writeValue(it) }

		dest.writeInt(valueEls.size)
		// KeyValue items carry no type tag, so the reader must rebuild exactly valueSize of them
		// with KeyValue.CREATOR.
		valueEls.forEach { it.writeToParcel(dest, flags) }

		dest.writeString(msg)
		dest.writeInt(if (canAttachExFile) 1 else 0)
		dest.writeInt(if (removeCurrentFrg) 1 else 0)
		dest.writeString(sendBtnText)
		dest.writeInt(if (isPurchaseForm) 1 else 0)
		dest.writeString(injectData)
	}

	override fun describeContents(): Int = 0

	class Creator : Parcelable.Creator<FormMakerEventData> {
		override fun createFromParcel(parcel: Parcel): FormMakerEventData {
			val formId = parcel.readInt()

			val ignoreSize = parcel.readInt()
			val ignoreEls = mutableListOf<Any?>().apply {
				repeat(ignoreSize) { add(parcel.readValue(FormMakerEventData::class.java.classLoader)) }
			}

			val valueSize = parcel.readInt()
			val valueEls = mutableListOf<KeyValue>().apply {
				repeat(valueSize) { add(KeyValue.CREATOR.createFromParcel(parcel)) }
			}

			// The !! relies on writeToParcel having written the non-null String properties.
			val msg = parcel.readString()!!
			val canAttach = parcel.readInt() != 0
			val removeCurrentFrg = parcel.readInt() != 0
			val sendBtnText = parcel.readString()!!
			val isPurchaseForm = parcel.readInt() != 0
			val injectData = parcel.readString()!!

			return FormMakerEventData(
				formId = formId,
				IgnoreEls = ignoreEls,
				valueEls = valueEls,
				msg = msg,
				canAttachExFile = canAttach,
				removeCurrentFrg = removeCurrentFrg,
				sendBtnText = sendBtnText,
				isPurchaseForm = isPurchaseForm,
				injectData = injectData
			)
		}

		override fun newArray(size: Int): Array<FormMakerEventData?> = arrayOfNulls(size)
	}

	companion object {
		@JvmField
		val CREATOR: Parcelable.Creator<FormMakerEventData> = Creator()
	}
}
