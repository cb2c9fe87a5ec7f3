/*
 * Sets selected to 1 on every access group whose title equals selectedAccess and 0 on all others,
 * then saves the whole list through the repository.
 */
package ir.selvilin.irana.mvvm.ui.fragment.login

import androidx.lifecycle.viewModelScope
import ir.selvilin.irana.model.AccessGroups
import kotlinx.coroutines.launch

internal fun WelcomeViewModel.checkAccessGroupCoroutine(accessGroups: MutableList<AccessGroups>, selectedAccess: String) = viewModelScope.launch {
    accessGroups.forEach { myGroup ->
        myGroup.selected = if (myGroup.title == selectedAccess) 1 else 0
    }
    repos.insertAndCheckAccessGroup(accessGroups)
}
