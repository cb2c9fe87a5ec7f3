package ir.selvilin.irana.mvvm.ui.fragment.social.post

import android.app.Application
import android.net.Uri
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import androidx.work.Constraints
import androidx.work.Data
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager
import dagger.hilt.android.lifecycle.HiltViewModel
import ir.selvilin.irana.mvvm.data.repository.social.SocialRepository
import kotlinx.coroutines.launch
import java.util.UUID
import javax.inject.Inject

/**
 * The new-post flow: AddPostFragment picks the media, CaptionFragment writes the caption and
 * publishes. Publishing enqueues SimpleUploadWorker (inputs caption, userId, mediaUris; it posts
 * api/SocialPostApi/AddPost and notifies the result); the work id is kept so the feed can refresh when
 * it succeeds.
 */
@HiltViewModel
class AddPostViewModel @Inject constructor(
    app: Application,
    val repository: SocialRepository
) : AndroidViewModel(app) {

    private val _selectedMedia = MutableLiveData<List<Uri>>(emptyList())
    val selectedMedia: LiveData<List<Uri>> = _selectedMedia

    var caption: String = ""

    private val _uploadWorkId = MutableLiveData<UUID?>()
    /** The last enqueued upload; MainSocialFragment watches it to refresh the feed. */
    val uploadWorkId: LiveData<UUID?> = _uploadWorkId

    fun setMedia(uris: List<Uri>) {
        _selectedMedia.value = uris.distinct().take(MAX_MEDIA)
    }

    fun removeMedia(uri: Uri) {
        _selectedMedia.value = _selectedMedia.value.orEmpty().filter { it != uri }
    }

    fun hasMedia(): Boolean = _selectedMedia.value.orEmpty().isNotEmpty()

    /**
     * Enqueues the upload; onQueued(false) when there is no media or no signed-in user id.
     */
    fun publish(onQueued: (Boolean) -> Unit) {
        val media = _selectedMedia.value.orEmpty()
        if (media.isEmpty()) { onQueued(false); return }
        viewModelScope.launch {
            val userId = repository.currentUserId()
            if (userId <= 0) { onQueued(false); return@launch }
            val input = Data.Builder()
                .putString("caption", caption.trim())
                .putString("userId", userId.toString())
                .putStringArray("mediaUris", media.map { it.toString() }.toTypedArray())
                .build()
            val request = OneTimeWorkRequestBuilder<SimpleUploadWorker>()
                .setInputData(input)
                .setConstraints(Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build())
                .addTag(UPLOAD_TAG)
                .build()
            WorkManager.getInstance(getApplication()).enqueue(request)
            _uploadWorkId.value = request.id
            // The draft is done.
            _selectedMedia.value = emptyList()
            caption = ""
            onQueued(true)
        }
    }

    companion object {
        const val MAX_MEDIA = 10
        const val UPLOAD_TAG = "social_post_upload"
    }
}
