package ir.selvilin.irana.mvvm.ui.fragment.onlinegallery

import ir.selvilin.irana.model.FullTiles

/**
 * The Gallery tile's screen: its child tiles shown as one online gallery, the image of each child
 * being one page of the pager and one thumbnail. Children without an image are left out.
 */
class GalleryFragment : OnlineGalleryFragment() {

    companion object {
        fun newInstance(galleryItems: List<FullTiles>): GalleryFragment {
            val images = galleryItems.mapNotNull { it.backgroundImage?.takeIf { image -> image.isNotBlank() } }
            return GalleryFragment().apply {
                arguments = OnlineGalleryFragment.newInstance(ArrayList(images)).arguments
            }
        }
    }
}
