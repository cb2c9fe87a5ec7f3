package ir.selvilin.irana.mvvm.ui.fragment.store

import android.view.View

private suspend fun wireAddressProvinceCityCoroutine(
    fragment: StoreCatalogFragment,
    v: View
) {
    val result = fragment.repository.provinces()
    result.onSuccess { list ->
        fragment.provinceList = list
        if (list.isEmpty()) fragment.toast("استانی یافت نشد")
        else fragment.showProvincePicker(v)
    }
    result.onFailure { fragment.toast(it.message) }
}
