/*
 * Renders each picked file as a row with its name, a formatted size and an image thumbnail or a
 * per-type icon. The list is owned outside: the owner submits to differ, which diffs by file path.
 * It also removes an entry when the row's remove icon reports it with its current position.
 */
package ir.selvilin.irana.mvvm.ui.fragment.filepicker

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.AsyncListDiffer
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import ir.selvilin.irana.R
import ir.selvilin.irana.mvvm.extentions.loadImage

/**
 * Lists picked files (name, size and a thumbnail or type icon). The remove icon hands the file
 * and its position to [onRemove]; the owner drops it from its own list and submits the new one.
 */
class FilesToSendAdp(
    private val onRemove: (FilePickerData, Int) -> Unit
) : RecyclerView.Adapter<FilesToSendAdp.FileToSendHolder>() {

    private val diffCallback = object : DiffUtil.ItemCallback<FilePickerData>() {
        // Rows are matched by path, so a re-pick of the same file under another type counts as a
        // changed row and is rebound, not re-added.
        override fun areItemsTheSame(oldItem: FilePickerData, newItem: FilePickerData): Boolean =
            oldItem.file.path == newItem.file.path

        override fun areContentsTheSame(oldItem: FilePickerData, newItem: FilePickerData): Boolean =
            oldItem == newItem
    }

    val differ = AsyncListDiffer(this, diffCallback)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FileToSendHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.file_to_send_row, parent, false)
        return FileToSendHolder(view)
    }

    override fun getItemCount(): Int = differ.currentList.size

    override fun onBindViewHolder(holder: FileToSendHolder, position: Int) {
        val item = differ.currentList[position]
        holder.name.text = item.file.name
        holder.size.text = formatSize(item.file.length())
        when (item.filePickType) {
            // Only images load the file itself; other kinds show a fixed drawable.
            FilePickType.IMAGE_FILE -> holder.icon.loadImage(holder.itemView.context, item.file)
            FilePickType.VIDEO_FILE -> holder.icon.setImageResource(R.drawable.ic_outline_videocam_vector)
            FilePickType.VOICE_FILE -> holder.icon.setImageResource(R.drawable.ic_audio)
            FilePickType.DOCUMENT_FILE -> holder.icon.setImageResource(R.drawable.ic_file_vector)
        }
        holder.remove.setOnClickListener {
            // The position is read at click time, because earlier removals can shift rows without
            // rebinding this one, which would make the bound position stale.
            val pos = holder.bindingAdapterPosition
            if (pos != RecyclerView.NO_POSITION) onRemove(differ.currentList[pos], pos)
        }
    }

    private fun formatSize(bytes: Long): String {
        // Whole KB below one megabyte, otherwise megabytes with one decimal, e.g. 1572864 -> "1.5 MB".
        return if (bytes < 1024 * 1024) "${bytes / 1024} KB"
        else String.format(java.util.Locale.US, "%.1f MB", bytes / (1024.0 * 1024.0))
    }

    class FileToSendHolder(view: View) : RecyclerView.ViewHolder(view) {
        val icon: ImageView = view.findViewById(R.id.imvFileToSendType)
        val name: TextView = view.findViewById(R.id.tvFileName)
        val size: TextView = view.findViewById(R.id.tvFileSize)
        val remove: ImageView = view.findViewById(R.id.imvRemoveFileToSend)
    }
}
