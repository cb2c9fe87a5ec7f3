/*
 * Edits the caption of an existing post. It takes the post id and the current caption from its
 * arguments and sends the trimmed text through SocialViewModel.editPost. While the request runs,
 * the save button is disabled and a progress bar is shown. On success it hides the keyboard and
 * closes itself by posting a back-press event. Messages from the view model are shown as toasts
 * and then reported as shown.
 */
package ir.selvilin.irana.mvvm.ui.fragment.social.post

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ProgressBar
import android.widget.Toast
import androidx.fragment.app.viewModels
import dagger.hilt.android.AndroidEntryPoint
import ir.selvilin.irana.R
import ir.selvilin.irana.controller.MApp
import ir.selvilin.irana.model.eventBus.PushEvent
import ir.selvilin.irana.mvvm.data.models.constants.ON_BACK_PRESS
import org.greenrobot.eventbus.EventBus
import ir.selvilin.irana.mvvm.ui.base.BaseFragment
import ir.selvilin.irana.mvvm.ui.fragment.social.SocialViewModel

/**
 * Edits the caption of one of the user's posts (api/SocialPostApi/EditPost); on success the other
 * social pages get the new caption (SocialEvents.postEdited) and this page closes.
 */
@AndroidEntryPoint(BaseFragment::class)
class EditPostFragment : Hilt_EditPostFragment() {

    /**
     * Scoped to this fragment itself, not to a parent, so this page has its own instance.
     */
    private val viewModel: SocialViewModel by viewModels()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_edit_post, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Missing arguments give post id 0.
        val postId = arguments?.getInt(ARG_POST_ID) ?: 0
        val caption: EditText = view.findViewById(R.id.etEditCaption)
        val save: Button = view.findViewById(R.id.btnSaveEditPost)
        val progress: ProgressBar = view.findViewById(R.id.pbEditPost)
        // Only on first creation. After a recreate, the EditText restores its own text, which may
        // already have been edited.
        if (savedInstanceState == null) caption.setText(arguments?.getString(ARG_CAPTION).orEmpty())

        viewModel.message.observe(viewLifecycleOwner) { msg ->
            if (!msg.isNullOrEmpty()) {
                Toast.makeText(requireContext(), msg, Toast.LENGTH_SHORT).show()
                // Marks the message as handled once it has been toasted.
                viewModel.messageShown()
            }
        }
        save.setOnClickListener {
            save.isEnabled = false
            progress.visibility = View.VISIBLE
            // The caption is trimmed before it is sent.
            viewModel.editPost(postId, caption.text.toString().trim()) { ok ->
                if (!isAdded) return@editPost
                progress.visibility = View.GONE
                save.isEnabled = true
                if (ok) {
                    MApp.appUtils().hideKeyboard(requireContext(), caption)
                    // Closes only on success. On failure the page stays open, the button is
                    // enabled again, and any message comes through the observer above.
                    close()
                }
            }
        }
    }

    /** Leaves this page like the back button (MainActivity pops the page and its history entry). */
    private fun close() {
        EventBus.getDefault().post(PushEvent(ON_BACK_PRESS))
    }

    companion object {
        private const val ARG_POST_ID = "postId"
        private const val ARG_CAPTION = "caption"

        /**
         * caption may be null. onViewCreated turns a null caption into empty text.
         */
        fun newInstance(postId: Int, caption: String?): EditPostFragment = EditPostFragment().apply {
            arguments = Bundle().apply {
                putInt(ARG_POST_ID, postId)
                putString(ARG_CAPTION, caption)
            }
        }
    }
}
