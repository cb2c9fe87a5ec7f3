/*
 * Subclassing Gson's TypeToken keeps the List<FileEventData> element type available at runtime for
 * JSON deserialization.
 */
package ir.selvilin.irana.mvvm.ui.fragment.musicplayer

import com.google.gson.reflect.TypeToken
import ir.selvilin.irana.model.eventDataModels.FileEventData

class FileEventDataTypeToken : TypeToken<List<FileEventData>>() {
}
