package ir.selvilin.irana.mvvm.ui.fragment.store

import android.widget.TextView

import androidx.lifecycle.lifecycleScope

import ir.selvilin.irana.mvvm.data.models.remote.response.shop.address.ShopAddressProvince

import kotlinx.coroutines.launch

private fun StoreCatalogFragment.loadCities(province: ShopAddressProvince, tvCity: TextView) {
    lifecycleScope.launch {
        repository.cities(province.id)
            .onSuccess { list ->
                cityList = list
                // An empty list disables the city field and dims it to half opacity, with a toast.
                // A failed request leaves cityList and the field unchanged.
                tvCity.isEnabled = list.isNotEmpty()
                tvCity.alpha = if (list.isNotEmpty()) 1f else 0.5f
                if (list.isEmpty()) toast("شهری برای این استان نیست")
            }
            .onFailure { toast(it.message) }
    }
}
