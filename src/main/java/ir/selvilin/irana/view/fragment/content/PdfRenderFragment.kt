/*
 * Finds the tile's PDF from its serialized arguments, opens it once, and renders pages lazily as
 * rows of a vertical list. The renderer and its descriptor stay open for the view's life because
 * each row is drawn only when it is bound, and onDestroyView closes both. The page label follows
 * the top visible row while scrolling.
 */
package ir.selvilin.irana.view.fragment.content

import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.pdf.PdfRenderer
import android.os.Bundle
import android.os.ParcelFileDescriptor
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import ir.selvilin.irana.databinding.FrgPdfRenderBinding
import ir.selvilin.irana.model.TileAdapterModel
import ir.selvilin.irana.model.eventDataModels.FileEventData
import ir.selvilin.irana.mvvm.data.models.constants.getDownloadDocFolderPath
import ir.selvilin.irana.mvvm.ui.base.BaseFragment
import java.io.File

/**
 * Shows a downloaded PDF of a file tile, page under page. The file is the one openOrDownloadFile
 * stored for the tile's first file entry.
 */
class PdfRenderFragment : BaseFragment() {

    lateinit var binding: FrgPdfRenderBinding
    private var renderer: PdfRenderer? = null
    private var descriptor: ParcelFileDescriptor? = null

    companion object {
        fun newInstance(item: TileAdapterModel, title: String?): PdfRenderFragment {
            return PdfRenderFragment().apply {
                arguments = Bundle().apply {
                    putSerializable("tileData", item)
                    putString("title", title)
                }
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FrgPdfRenderBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Without the tile argument the view stays as inflated and no error is shown.
        val item = arguments?.getSerializable("tileData") as? TileAdapterModel ?: return
        // eventData is read as a JSON array; bad JSON, an empty array or a null fileName all leave
        // fileName null and end in the error label.
        val fileName = try {
            Gson().fromJson(item.eventData, Array<FileEventData>::class.java)?.firstOrNull()?.fileName
        } catch (e: Exception) {
            null
        }
        val file = fileName?.let { getDownloadDocFolderPath(it) }
        if (file == null || !file.exists()) {
            binding.tvPdfError.visibility = View.VISIBLE
            return
        }
        openPdf(file)
    }

    private fun openPdf(file: File) {
        try {
            descriptor = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY)
            renderer = PdfRenderer(descriptor!!)
        } catch (e: Exception) {
            binding.tvPdfError.visibility = View.VISIBLE
            return
        }
        val pageCount = renderer!!.pageCount
        binding.tvMaxPageNumber.text = pageCount.toString()
        // Shows 0 for a document with no pages, since no row will exist to stand for page 1.
        binding.tvPageNumber.text = if (pageCount > 0) "1" else "0"
        val layoutManager = LinearLayoutManager(requireContext())
        binding.rcPdfPages.layoutManager = layoutManager
        binding.rcPdfPages.adapter = PageAdapter(pageCount)
        binding.rcPdfPages.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                val first = layoutManager.findFirstVisibleItemPosition()
                // The first visible row is zero-based, so row 4 at the top shows "5"; -1, meaning
                // no row is visible, is skipped.
                if (first >= 0) binding.tvPageNumber.text = (first + 1).toString()
            }
        })
    }

    private inner class PageAdapter(private val count: Int) : RecyclerView.Adapter<PageAdapter.PageHolder>() {
        inner class PageHolder(val imageView: ImageView) : RecyclerView.ViewHolder(imageView)

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PageHolder {
            val imageView = ImageView(parent.context)
            imageView.layoutParams = RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
            )
            imageView.adjustViewBounds = true
            return PageHolder(imageView)
        }

        override fun getItemCount(): Int = count

        override fun onBindViewHolder(holder: PageHolder, position: Int) {
            // After onDestroyView the renderer is null and binding does nothing.
            val pdf = renderer ?: return
            val page = pdf.openPage(position)
            val width = resources.displayMetrics.widthPixels
            // The page is rendered at screen width with its aspect ratio kept: 1080 px wide for a
            // 612 by 792 page gives 1080 / 612 * 792 ≈ 1397.6, truncated to 1397. coerceAtLeast
            // keeps the height from reaching 0, which createBitmap rejects.
            val height = (width.toFloat() / page.width * page.height).toInt()
            val bitmap = Bitmap.createBitmap(width, height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
            // A new bitmap starts transparent, so it is filled white and the page shows on white.
            bitmap.eraseColor(Color.WHITE)
            page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY)
            // PdfRenderer allows one open page at a time, so each page is closed before the next
            // bind opens another.
            page.close()
            holder.imageView.setImageBitmap(bitmap)
        }
    }

    override fun onDestroyView() {
        // The renderer is closed before the descriptor it reads from; both are cleared so late
        // binds find null.
        renderer?.close()
        descriptor?.close()
        renderer = null
        descriptor = null
        super.onDestroyView()
    }
}
