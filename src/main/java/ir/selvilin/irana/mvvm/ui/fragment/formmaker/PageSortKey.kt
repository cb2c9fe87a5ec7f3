package ir.selvilin.irana.mvvm.ui.fragment.formmaker

import ir.selvilin.irana.mvvm.data.models.local.formmaker.FormMakerFieldData

/** Sort key by page. */
internal val PageSortKey: (FormMakerFieldData) -> Comparable<*> = { it.page }
