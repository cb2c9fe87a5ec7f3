/*
 * Serves as the click callback for a slider image. It forwards the chosen URL to the adapter's
 * onFileClick along with the full list of slider URLs, the item's id and its title, falling back
 * to a fixed label when the title is null.
 */
package ir.selvilin.irana.mvvm.ui.fragment.lms.lesson

import ir.selvilin.irana.mvvm.ui.fragment.lms.models.LessonContent

internal class SliderImageListener(
    private val adapter: LessonContentAdapter,
    private val item: LessonContent,
    private val imageUrls: ArrayList<String>
) : (String) -> Unit {
    override fun invoke(selectedImageUrl: String) {
        adapter.onFileClick(
            4,
            selectedImageUrl,
            item.title ?: "تصویر",
            item.id,
            imageUrls
        )
    }
}
