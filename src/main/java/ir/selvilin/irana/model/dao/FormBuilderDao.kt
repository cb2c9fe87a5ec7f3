package ir.selvilin.irana.model.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import ir.selvilin.irana.model.formBuilder.FormFieldData

/**
 * Values typed into FormBuilder fields (table FormFieldData, keyed by field name). A field is
 * written whole, replacing the earlier row of the same name; a single-send form keeps a temporary
 * value next to the saved one. All calls come from IO coroutines (BaseFormField, TileUtils).
 */
@Dao
interface FormBuilderDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertOrUpdate(formFieldData: FormFieldData)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertAndUpdateFormElement(formFieldData: FormFieldData)

    @Query("UPDATE FormFieldData SET tempFieldValue = :tempFiledValue WHERE formId = :formId AND fieldName = :fieldName")
    suspend fun updateTempFormElement(formId: Int, fieldName: String, tempFiledValue: String)

    /** TileUtils reads the row it has just updated, so the row is there. */
    @Query("SELECT * FROM FormFieldData WHERE formId = :formId AND fieldName = :fieldName LIMIT 1")
    suspend fun getFormElement(formId: Int, fieldName: String): FormFieldData
}
