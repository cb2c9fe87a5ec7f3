package ir.selvilin.irana.mvvm.ui.fragment.formmaker

import ir.selvilin.irana.mvvm.data.models.local.formmaker.FormMakerFieldData

/** Sort key by element ID (fieldName); non-numeric names sort last. */
internal val FieldNameSortKey: (FormMakerFieldData) -> Comparable<*> =
    { it.fieldName.toIntOrNull() ?: Int.MAX_VALUE }
