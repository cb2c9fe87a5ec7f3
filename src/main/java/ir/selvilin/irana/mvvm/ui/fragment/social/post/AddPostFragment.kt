/*
 * Lets the user pick photos and videos with the system photo picker, shows them in a three-column
 * grid with a remove button on each, and moves on to the caption step once something is picked.
 * The selection lives in AddPostViewModel, which is scoped to the parent fragment. New picks are
 * merged into what is already selected, and the grid, empty text and next button are all redrawn
 * from the selectedMedia observer. Before storing picked URIs it tries to keep a persistable read
 * grant on each one.
 */
package ir.selvilin.irana.mvvm.ui.fragment.social.post

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import dagger.hilt.android.AndroidEntryPoint
import ir.selvilin.irana.R
import ir.selvilin.irana.mvvm.ui.fragment.social.MainSocialFragment

/**
 * New post, step 1: pick up to AddPostViewModel.MAX_MEDIA photos/videos (system photo picker), see
 * and remove them, then go on to the caption page.
 */
@AndroidEntryPoint(Fragment::class)
class AddPostFragment : Hilt_AddPostFragment() {

    /** Shared with CaptionFragment through MainSocialFragment. */
    private val viewModel: AddPostViewModel by viewModels({ requireParentFragment() })
    /**
     * Created with the fragment, not the view, so it outlives view rebuilds. A remove tap only
     * changes the view model, and the observer below then resubmits the shorter list.
     */
    private val adapter = PreviewAdapter { viewModel.removeMedia(it) }

    /**
     * Registered as a field initializer because activity-result launchers must be registered
     * before the fragment is started. A cancelled pick delivers an empty list, which leaves the
     * selection unchanged.
     */
    private val pickMedia = registerForActivityResult(
        ActivityResultContracts.PickMultipleVisualMedia(AddPostViewModel.MAX_MEDIA)
    ) { uris: List<Uri> ->
        if (uris.isNotEmpty()) {
            // The upload worker reads them later; keep the read grant where the provider allows it.
            uris.forEach { uri ->
                try {
                    // Providers that offer no persistable grant throw here. The exception is
                    // swallowed so the remaining URIs are still tried and the pick still counts.
                    requireContext().contentResolver.takePersistableUriPermission(uri, Intent.FLAG_GRANT_READ_URI_PERMISSION)
                } catch (_: Exception) {
                }
            }
            // Appends the new picks to the current ones, and setMedia then removes duplicates and
            // keeps the first MAX_MEDIA. For example, 8 selected plus 5 new gives 13, and take(10)
            // drops the last 3 new ones.
            viewModel.setMedia(viewModel.selectedMedia.value.orEmpty() + uris)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_add_post, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val list: RecyclerView = view.findViewById(R.id.rvAddPostMedia)
        val empty: TextView = view.findViewById(R.id.tvAddPostEmpty)
        val next: Button = view.findViewById(R.id.btnAddPostNext)
        // Three thumbnails per row.
        list.layoutManager = GridLayoutManager(requireContext(), 3)
        list.adapter = adapter
        view.findViewById<Button>(R.id.btnAddPostPick).setOnClickListener {
            // The ImageAndVideo filter lets the picker offer both photos and videos.
            pickMedia.launch(PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.ImageAndVideo))
        }
        next.setOnClickListener {
            // Besides the disabled button, hasMedia is checked again. If the parent is not a
            // MainSocialFragment, the tap does nothing.
            if (viewModel.hasMedia()) (parentFragment as? MainSocialFragment)?.showCaptionPage()
        }
        // LiveData sends the current value as soon as this observer becomes active, so a rebuilt
        // view immediately matches the kept selection.
        viewModel.selectedMedia.observe(viewLifecycleOwner) { uris ->
            adapter.submit(uris)
            empty.visibility = if (uris.isEmpty()) View.VISIBLE else View.GONE
            next.isEnabled = uris.isNotEmpty()
        }
    }

    /** Thumbnails of the picked media with a remove button. */
    class PreviewAdapter(private val onRemove: (Uri) -> Unit) : RecyclerView.Adapter<PreviewAdapter.Holder>() {
        private var items: List<Uri> = emptyList()

        /**
         * Replaces the whole list and redraws every row, with no diffing.
         */
        fun submit(list: List<Uri>) {
            items = list
            notifyDataSetChanged()
        }

        override fun getItemCount(): Int = items.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
            Holder(LayoutInflater.from(parent.context).inflate(R.layout.item_media_preview, parent, false))

        override fun onBindViewHolder(holder: Holder, position: Int) = holder.bind(items[position])

        inner class Holder(view: View) : RecyclerView.ViewHolder(view) {
            private val image: ImageView = view.findViewById(R.id.ivMediaPreview)
            private val video: ImageView = view.findViewById(R.id.ivMediaPreviewVideo)
            private val remove: View = view.findViewById(R.id.btnRemoveMedia)

            fun bind(uri: Uri) {
                Glide.with(image).load(uri).centerCrop().into(image)
                // getType can return null for an unknown URI; orEmpty turns that into "", which is
                // then not treated as a video.
                val type = itemView.context.contentResolver.getType(uri).orEmpty()
                // Any MIME type starting with "video", such as video/mp4, shows the video badge.
                video.visibility = if (type.startsWith("video")) View.VISIBLE else View.GONE
                // The listener is set again on every bind so that a recycled holder removes the
                // URI it currently shows.
                remove.setOnClickListener { onRemove(uri) }
            }
        }
    }
}
