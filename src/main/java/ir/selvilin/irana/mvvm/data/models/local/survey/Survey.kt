package ir.selvilin.irana.mvvm.data.models.local.survey

import androidx.room.Entity
import androidx.room.PrimaryKey
import androidx.room.TypeConverter
import androidx.room.TypeConverters
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.io.Serializable

/**
 * A survey question with its answers and whether the user has voted (table Survey); the answers
 * are stored as JSON text.
 */
@Entity(tableName = "Survey")
@TypeConverters(SurveyAnswersConverter::class)
data class Survey(
    @PrimaryKey
    var id: Int = 0,
    var question: String = "",
    var ansList: List<SurveyAnswer> = emptyList(),
    var typeVote: Int = 0,
    var isDone: Boolean = false
) : Serializable

/**
 * Stores a survey's answers as a JSON array.
 */
class SurveyAnswersConverter {

    @TypeConverter
    fun fromAnswers(answers: List<SurveyAnswer>?): String = Gson().toJson(answers ?: emptyList<SurveyAnswer>())

    @TypeConverter
    fun toAnswers(json: String?): List<SurveyAnswer> =
        if (json.isNullOrEmpty()) emptyList()
        else Gson().fromJson(json, object : TypeToken<List<SurveyAnswer>>() {}.type)
}
