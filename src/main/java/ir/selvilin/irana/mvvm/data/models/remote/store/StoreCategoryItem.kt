package ir.selvilin.irana.mvvm.data.models.remote.store

/** دسته */
data class StoreCategoryItem(val id: Int = 0, val title: String? = null, val parentId: Int? = null)
