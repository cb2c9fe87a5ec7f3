/*
 * Creates ShoppingFactorsViewModel from the stored application and repository when a
 * ViewModelProvider asks for it.
 */
package ir.selvilin.irana.mvvm.ui.fragment.shop.factors

import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

/**
 * Builds the invoice list's view model over the given repository.
 */
class ShoppingFactorsViewModelFactory(
    private val app: Application,
    private val repository: ShoppingFactorsRepository
) : ViewModelProvider.Factory {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // Only ShoppingFactorsViewModel or its supertypes are built; every other class throws an
        // IllegalArgumentException with its name.
        if (modelClass.isAssignableFrom(ShoppingFactorsViewModel::class.java)) {
            return ShoppingFactorsViewModel(app, repository) as T
        }
        throw IllegalArgumentException("Unknown ViewModel class: ${modelClass.name}")
    }
}
