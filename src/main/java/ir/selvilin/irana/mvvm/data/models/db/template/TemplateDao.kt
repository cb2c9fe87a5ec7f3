/*
 * Keeps built template pages and the paged raw API data behind them. A built page is found by its
 * group identity, newest id first. Raw pages point to it through templateProcessDataId and are
 * replaced one page at a time, with the delete and insert run in one transaction.
 */
package ir.selvilin.irana.mvvm.data.models.db.template

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction

/**
 * Standard templates: a built page (TemplateProcessedData) and the raw API pages behind it
 * (TemplateRawData, one row per api and page).
 */
@Dao
interface TemplateDao {

    /**
     * A row with id 0 gets a fresh id, so this alone can store a second row for the same api and
     * page.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertTemplateRawData(templateRawData: TemplateRawData)

    @Query("DELETE FROM TemplateRawData WHERE api = :api AND templateProcessDataId = :templateProcessDataId AND page = :page")
    fun deleteTemplateRawDataPage(api: String, templateProcessDataId: Int, page: Int)

    /**
     * Replaces the stored page of this api for this processed template.
     */
    @Transaction
    fun upsertNewTemplateRawData(templateRawData: TemplateRawData) {
        // Deleting first keeps one row per api, processed template and page, since the table's
        // only key is the generated id.
        deleteTemplateRawDataPage(templateRawData.api, templateRawData.templateProcessDataId, templateRawData.page)
        insertTemplateRawData(templateRawData)
    }

    /**
     * Same as upsertNewTemplateRawData under another name.
     */
    @Transaction
    fun loadNewData(templateRawData: TemplateRawData) = upsertNewTemplateRawData(templateRawData)

    /**
     * All raw pages of one built page, in page order, re-emitted when TemplateRawData changes.
     */
    @Query("SELECT * FROM TemplateRawData WHERE templateProcessDataId = :templateProcessDataId ORDER BY page")
    fun getLiveTemplateRawData(templateProcessDataId: Int): LiveData<List<TemplateRawData>>

    @Query("SELECT * FROM TemplateRawData WHERE templateProcessDataId = :templateProcessDataId ORDER BY page")
    fun getTemplateRawDataList(templateProcessDataId: Int): List<TemplateRawData>

    @Query("SELECT * FROM TemplateRawData WHERE api = :api AND templateProcessDataId = :templateProcessDataId AND page = :page LIMIT 1")
    fun getTemplateRawDataByPage(api: String, templateProcessDataId: Int, page: Int): TemplateRawData?

    @Query("SELECT MAX(page) FROM TemplateRawData WHERE templateProcessDataId = :templateProcessDataId")
    fun getTemplateLastPage(templateProcessDataId: Int): Int?

    @Query("DELETE FROM TemplateRawData WHERE api = :api AND templateProcessDataId = :templateProcessDataId AND page > :page")
    fun eraseTemplateRawDataFromAfterThisPage(api: String, templateProcessDataId: Int, page: Int)

    /**
     * Replaces only on a matching id; id 0 inserts a new row, so readers take the highest id.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun upsertTemplateProcessedData(templateProcessedData: TemplateProcessedData)

    @Query("SELECT * FROM TemplateProcessedData WHERE id = :id LIMIT 1")
    fun getTemplateProcessDataById(id: Int): TemplateProcessedData?

    @Query("SELECT * FROM TemplateProcessedData WHERE groupTemplateIdentity = :groupTemplateIdentity ORDER BY id DESC LIMIT 1")
    fun getLiveTemplateProcessedData(groupTemplateIdentity: String): LiveData<TemplateProcessedData>

    /**
     * Null when the group has no built page; with several rows the highest id wins.
     */
    @Query("SELECT * FROM TemplateProcessedData WHERE groupTemplateIdentity = :groupTemplateIdentity ORDER BY id DESC LIMIT 1")
    fun checkIfTemplateProcessedDataExist(groupTemplateIdentity: String): TemplateProcessedData?

    @Query("DELETE FROM TemplateProcessedData WHERE groupTemplateIdentity = :groupTemplateIdentity")
    fun deleteTemplateProcessedData(groupTemplateIdentity: String)

    @Query("DELETE FROM TemplateRawData WHERE templateProcessDataId = :templateProcessDataId")
    fun deleteTemplateRawDataOf(templateProcessDataId: Int)

    /**
     * Drops a built page with all its raw pages.
     */
    @Transaction
    fun eraseTemplateProcessData(groupTemplateIdentity: String, templateProcessDataId: Int) {
        // Both deletes commit together; the passed id must belong to this group for its raw pages
        // to go.
        deleteTemplateProcessedData(groupTemplateIdentity)
        deleteTemplateRawDataOf(templateProcessDataId)
    }
}
