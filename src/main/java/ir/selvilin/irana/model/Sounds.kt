/*
 * A Room entity for the Sounds table whose only field is a nullable id that Room may generate on
 * insert.
 */
package ir.selvilin.irana.model

import androidx.room.Entity
import androidx.room.PrimaryKey
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

@Entity(tableName = "Sounds")
class Sounds: Serializable {


    @PrimaryKey(autoGenerate = true)
    @SerializedName("id")
    @Expose
    var id: Int? = 0
}
