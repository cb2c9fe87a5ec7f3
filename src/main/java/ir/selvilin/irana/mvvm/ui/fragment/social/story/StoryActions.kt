package ir.selvilin.irana.mvvm.ui.fragment.social.story

import android.content.Context
import android.net.Uri
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.work.Constraints
import androidx.work.Data
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager
import ir.selvilin.irana.R
import ir.selvilin.irana.mvvm.data.repository.social.SocialRepository
import ir.selvilin.irana.mvvm.util.Resource
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.File
import java.util.UUID

/**
 * Copies a picked image into the cache (the worker reads a file path) and enqueues StoryUploadWorker
 * (inputs userId, imagePath; it posts api/SocialPostApi/AddStory and notifies the result). Returns the
 * work id, or null when the copy failed or no user id is known.
 */
suspend fun enqueueStoryUpload(context: Context, repository: SocialRepository, uri: Uri): UUID? {
    val userId = repository.currentUserId()
    if (userId <= 0) return null
    val file = withContext(Dispatchers.IO) {
        try {
            val target = File(context.cacheDir, "story_${System.currentTimeMillis()}.jpg")
            context.contentResolver.openInputStream(uri)?.use { input ->
                target.outputStream().use { input.copyTo(it) }
            } ?: return@withContext null
            target
        } catch (e: Exception) {
            null
        }
    } ?: return null
    val request = OneTimeWorkRequestBuilder<StoryUploadWorker>()
        .setInputData(Data.Builder().putString("userId", userId.toString()).putString("imagePath", file.absolutePath).build())
        .setConstraints(Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build())
        .addTag(STORY_UPLOAD_TAG)
        .build()
    WorkManager.getInstance(context.applicationContext).enqueue(request)
    return request.id
}

const val STORY_UPLOAD_TAG = "social_story_upload"

/**
 * Loads a user's stories (all highlight groups in order) and plays them; onDelete (own stories only)
 * gets the URL of the story being shown when the user deletes it.
 */
fun Fragment.openUserStories(
    repository: SocialRepository,
    userId: Int,
    userName: String?,
    avatarUrl: String?,
    onDelete: ((String) -> Unit)? = null
) {
    viewLifecycleOwner.lifecycleScope.launch {
        when (val r = repository.getUserStories(userId)) {
            is Resource.Success -> {
                val stories = r.data?.highlights.orEmpty().flatMap { it.stories }
                if (!isAdded) return@launch
                if (stories.isEmpty()) {
                    Toast.makeText(requireContext(), R.string.social_no_stories, Toast.LENGTH_SHORT).show()
                    return@launch
                }
                val user = r.data?.user
                val viewer = StoryViewerFragment.newInstance(stories, user?.username ?: userName, user?.avatarUrl ?: avatarUrl)
                viewer.onDelete = onDelete
                viewer.show(childFragmentManager, "story_viewer")
            }
            else -> if (isAdded) Toast.makeText(requireContext(), r.message ?: getString(R.string.network_error), Toast.LENGTH_SHORT).show()
        }
    }
}
