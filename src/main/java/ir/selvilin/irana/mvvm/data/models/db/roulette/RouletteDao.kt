/*
 * Stores roulette questions and their image answers per tile, and reads a tile's questions
 * together with their images. Each insert-delete method first deletes every row of the tiles named
 * in its list and then inserts, in one transaction, so a tile's rows are replaced as a set. Calls
 * are blocking.
 */
package ir.selvilin.irana.mvvm.data.models.db.roulette

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction

@Dao
interface RouletteDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertRouletteQuestions(questions: List<RouletteQuestionsTb>)

    @Query("DELETE FROM RouletteQuestionsTb WHERE tileId IN (:tileIds)")
    fun deleteRouletteQuestions(tileIds: List<Int>)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertQuestionImages(images: List<RouletteImages>)

    @Query("DELETE FROM RouletteImages WHERE tileId IN (:tileIds)")
    fun deleteQuestionImages(tileIds: List<Int>)

    /**
     * Replaces the questions of the tiles the list belongs to.
     */
    @Transaction
    fun insertDeleteRouletteQuestions(questions: List<RouletteQuestionsTb>) {
        // Tiles absent from the list keep their rows; an empty list deletes and inserts nothing.
        deleteRouletteQuestions(questions.map { it.tileId }.distinct())
        insertRouletteQuestions(questions)
    }

    /**
     * Replaces the images of the tiles the list belongs to.
     */
    @Transaction
    fun insertDeleteQuestionImages(images: List<RouletteImages>) {
        // getRouletteQuestionAndImages joins images to questions by questionId, not by tile.
        deleteQuestionImages(images.map { it.tileId }.distinct())
        insertQuestionImages(images)
    }

    @Transaction
    @Query("SELECT * FROM RouletteQuestionsTb WHERE tileId = :tileId")
    fun getRouletteQuestionAndImages(tileId: Int): List<RouletteQuestionAndImages>

    /**
     * All four values must match or no row changes; the other images keep their selected flag.
     */
    @Query("UPDATE RouletteImages SET selected = :selected WHERE id = :id AND imageUrl = :imageUrl AND tileId = :tileId AND questionId = :questionId")
    fun updateSelectedRouletteImage(imageUrl: String, tileId: Int, questionId: Int, id: Int, selected: Boolean)
}
