/*
 * Second step of a new post: shows the first picked item and the count, edits the caption, and
 * shares. It reads the same parent-scoped AddPostViewModel as the picker page, so the selection
 * and caption carry over between the two. Every text change is written back to the view model, so
 * the caption survives view rebuilds and trips back to the picker. Share calls publish and reacts
 * to its queued flag.
 */
package ir.selvilin.irana.mvvm.ui.fragment.social.post

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.core.widget.doAfterTextChanged
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import com.bumptech.glide.Glide
import dagger.hilt.android.AndroidEntryPoint
import ir.selvilin.irana.R
import ir.selvilin.irana.mvvm.ui.fragment.social.MainSocialFragment

/**
 * New post, step 2: the caption, then "share" enqueues the upload (AddPostViewModel.publish) and
 * returns to the feed; the result comes as a notification and the feed reloads when it succeeds.
 */
@AndroidEntryPoint(Fragment::class)
class CaptionFragment : Hilt_CaptionFragment() {

    /**
     * Uses the same owner producer as AddPostFragment, so both pages get one shared instance when
     * they have the same parent.
     */
    private val viewModel: AddPostViewModel by viewModels({ requireParentFragment() })

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_caption, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val preview: ImageView = view.findViewById(R.id.ivCaptionPreview)
        val caption: EditText = view.findViewById(R.id.etCaption)
        val count: TextView = view.findViewById(R.id.tvCaptionMediaCount)
        val share: Button = view.findViewById(R.id.btnSharePost)
        val progress: ProgressBar = view.findViewById(R.id.pbSharePost)

        // Read once when the view is built, not observed. The preview and count are a snapshot of
        // the selection at that moment.
        val media = viewModel.selectedMedia.value.orEmpty()
        media.firstOrNull()?.let { Glide.with(preview).load(it).centerCrop().into(preview) }
        count.text = getString(R.string.social_media_count, media.size)
        // The text is restored before the change listener is attached, so restoring it does not
        // trigger a write back.
        caption.setText(viewModel.caption)
        caption.doAfterTextChanged { viewModel.caption = it?.toString().orEmpty() }

        share.setOnClickListener {
            // Disabled until publish answers, so repeated taps cannot enqueue the upload twice.
            share.isEnabled = false
            progress.visibility = View.VISIBLE
            // publish can call back after this page has been left. The isAdded check keeps
            // requireContext from failing then. On success the view model has already cleared the
            // draft.
            viewModel.publish { queued ->
                if (!isAdded) return@publish
                progress.visibility = View.GONE
                share.isEnabled = true
                if (queued) {
                    Toast.makeText(requireContext(), R.string.social_post_uploading, Toast.LENGTH_SHORT).show()
                    (parentFragment as? MainSocialFragment)?.onPostQueued()
                } else {
                    Toast.makeText(requireContext(), R.string.social_upload_failed, Toast.LENGTH_SHORT).show()
                }
            }
        }
    }
}
