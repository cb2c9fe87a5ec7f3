/*
 * The deleteAndUpdate methods swap a whole table for a new list inside one transaction, so a
 * failed insert leaves the old rows in place. A template is read by its id, its rows by templateId
 * and each row's children by rowId, with rows and children in id order. Cached replies are found
 * by exact address, either once or as LiveData, or by a LIKE pattern across pages.
 */
package ir.selvilin.irana.model.dao

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import ir.selvilin.irana.mvvm.data.models.db.template.DynamicApiResult
import ir.selvilin.irana.mvvm.data.models.db.template.Template
import ir.selvilin.irana.mvvm.data.models.db.template.TemplateChildes
import ir.selvilin.irana.mvvm.data.models.db.template.TemplateRows

/**
 * Page templates (Template, TemplateRows, TemplateChildes) and the cached replies of the template
 * data APIs (TemplateResult). A paged API keeps one row per address; the address carries the page.
 */
@Dao
interface TemplateBuilderDao {

    /**
     * Null when no template has that id.
     */
    @Query("SELECT * FROM Template WHERE templateId = :templateId LIMIT 1")
    fun getTemplateById(templateId: Int): Template?

    @Query("SELECT * FROM TemplateRows WHERE templateId = :templateId ORDER BY id")
    fun getTemplateRows(templateId: Int): List<TemplateRows>

    @Query("SELECT * FROM TemplateChildes WHERE rowId = :rowId ORDER BY id")
    fun getTemplateChildes(rowId: Int): List<TemplateChildes>

    /**
     * Each insertTemplate* list insert replaces rows whose key already exists instead of failing.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertTemplates(templates: List<Template>)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertTemplateRows(templateRows: List<TemplateRows>)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertTemplateChildes(templateChildes: List<TemplateChildes>)

    @Query("DELETE FROM Template")
    fun deleteAllTemplates()

    @Query("DELETE FROM TemplateRows")
    fun deleteAllTemplateRows()

    @Query("DELETE FROM TemplateChildes")
    fun deleteAllTemplateChildes()

    @Query("DELETE FROM TemplateResult")
    fun deleteAllTemplateResults()

    @Transaction
    fun deleteAndUpdateTemplates(templates: List<Template>) {
        // The delete runs first, so templates missing from the new list disappear; an empty list
        // leaves the table empty.
        deleteAllTemplates()
        insertTemplates(templates)
    }

    @Transaction
    fun deleteAndUpdateTemplateRows(templateRows: List<TemplateRows>) {
        deleteAllTemplateRows()
        insertTemplateRows(templateRows)
    }

    @Transaction
    fun deleteAndUpdateTemplateChildes(templateChildes: List<TemplateChildes>) {
        deleteAllTemplateChildes()
        insertTemplateChildes(templateChildes)
    }

    /**
     * Replaces an earlier reply with the same primary key, so fetching a page again overwrites its
     * cache.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertResult(result: DynamicApiResult)

    /**
     * Exact match on the address; null when nothing is cached.
     */
    @Query("SELECT * FROM TemplateResult WHERE apiAddress = :apiAddress LIMIT 1")
    fun getTemplateResultById(apiAddress: String): DynamicApiResult?

    @Query("SELECT * FROM TemplateResult WHERE apiAddress = :apiAddress LIMIT 1")
    fun getLiveTemplateResultById(apiAddress: String): LiveData<DynamicApiResult>

    /**
     * The results of every cached page up to page, first page first; apiAddress is a LIKE pattern.
     */
    @Query("SELECT result FROM TemplateResult WHERE apiAddress LIKE :apiAddress AND pageIndex <= :page ORDER BY pageIndex")
    fun getLiveTemplateResultLikeId(apiAddress: String, page: Int): LiveData<List<String>>

    /**
     * Blocking form of the query above: for page 2 it returns every cached result with pageIndex
     * up to 2, lowest first.
     */
    @Query("SELECT result FROM TemplateResult WHERE apiAddress LIKE :apiAddress AND pageIndex <= :page ORDER BY pageIndex")
    fun getTemplateResultLikeId(apiAddress: String, page: Int): List<String>

    /**
     * name matches anywhere in the address, since it is wrapped in % wildcards; MAX yields null
     * when no row matches, hence Int?.
     */
    @Query("SELECT MAX(pageIndex) FROM TemplateResult WHERE apiAddress LIKE '%' || :name || '%'")
    fun getTemplateLastPage(name: String): Int?

    @Query("DELETE FROM TemplateResult WHERE apiAddress = :apiAddress AND pageIndex = :pageIndex")
    fun deleteEmptyTemplatePage(apiAddress: String, pageIndex: Int)
}
