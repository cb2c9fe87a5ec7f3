/*
 * Shows a user's saved form records in a RecyclerView, one row per record, with a title, a status
 * and date line, and a delete button. The caller passes a full list to submit, which replaces the
 * rows. Taps on a row go to onOpen and taps on the delete button go to onDelete; the adapter
 * itself never removes items. The companion's date helper turns the server's createDate text into
 * a Persian-calendar year/month/day string, or returns the trimmed text unchanged if no format
 * matches.
 */
package ir.selvilin.irana.mvvm.ui.fragment.formmaker

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import ir.selvilin.irana.R
import ir.selvilin.irana.mvvm.data.models.remote.response.formmaker.MyRecordItem

import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone

import saman.zamani.persiandate.PersianDate
import saman.zamani.persiandate.PersianDateFormat

class MyRecordsAdapter(
    private val onOpen: (MyRecordItem) -> Unit,
    private val onDelete: (MyRecordItem) -> Unit
) : RecyclerView.Adapter<MyRecordsAdapter.VH>() {

    /**
     * Private backing list, changed only through submit.
     */
    private val items = mutableListOf<MyRecordItem>()

    /**
     * Replaces all contents and rebinds every row, since notifyDataSetChanged gives no per-item
     * diff.
     */
    fun submit(list: List<MyRecordItem>) {
        items.clear()
        items.addAll(list)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
        val v = LayoutInflater.from(parent.context).inflate(R.layout.item_my_record, parent, false) as ViewGroup
        return VH(v)
    }

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: VH, position: Int) {
        val item = items[position]
        // A status of 0 is shown as a draft, and any other value is shown as submitted.
        val statusText = if (item.status == 0) {
            holder.itemView.context.getString(R.string.form_record_draft)
        } else {
            holder.itemView.context.getString(R.string.form_record_submitted)
        }
        // A null or whitespace-only preview counts as empty, so the row falls back to the untitled
        // string formatted with groupId.
        val previewTrim = (item.preview ?: "").trim()
        val title = previewTrim.ifEmpty {
            holder.itemView.context.getString(R.string.form_record_untitled, item.groupId)
        }
        holder.title.text = title
        val raw = formatCreateDateJalali(item.createDate)
        // When the date is missing the line shows only the status, so no dangling separator
        // appears.
        holder.sub.text = if (raw.isNotEmpty()) "$statusText · $raw" else statusText
        // Listeners are reset on every bind so a recycled holder always reports the item it
        // currently shows.
        holder.itemView.setOnClickListener { onOpen(item) }
        holder.deleteBtn.setOnClickListener { onDelete(item) }
    }

    /**
     * Looks up the row's views once per holder so binding does not search the view tree.
     */
    class VH(view: ViewGroup) : RecyclerView.ViewHolder(view) {
        val title: TextView = view.findViewById(R.id.tvMyRecordTitle)
        val sub: TextView = view.findViewById(R.id.tvMyRecordSub)
        val deleteBtn: android.widget.ImageButton = view.findViewById(R.id.btnMyRecordDelete)
    }

    companion object {
        /** رشته createDate از سرور → تاریخ شمسی برای نمایش؛ در صورت شکست، رشته خام */
        fun formatCreateDateJalali(raw: String?): String {
            // Blank input gives an empty result, which onBindViewHolder treats as "no date".
            if (raw.isNullOrBlank()) return ""
            val s = raw.trim()
            // Patterns are tried in order and the first that parses wins. SimpleDateFormat.parse
            // accepts trailing text, so the longer, more specific patterns must come before the
            // bare date ones.
            val patterns = arrayOf(
                "yyyy-MM-dd'T'HH:mm:ss.SSSXXX",
                "yyyy-MM-dd'T'HH:mm:ss.SSS",
                "yyyy-MM-dd'T'HH:mm:ss",
                "yyyy-MM-dd HH:mm:ss",
                "yyyy/MM/dd HH:mm:ss",
                "yyyy-MM-dd",
                "yyyy/MM/dd"
            )
            for (p in patterns) {
                try {
                    // A fresh formatter is made for each attempt because SimpleDateFormat is not
                    // thread-safe.
                    val sdf = SimpleDateFormat(p, Locale.US)
                    sdf.isLenient = true
                    // Values without an offset are read in the device time zone; the XXX pattern
                    // uses the offset in the string.
                    sdf.timeZone = TimeZone.getDefault()
                    val date = sdf.parse(s) ?: continue
                    val pd = PersianDate(date)
                    // PersianDate converts the instant to the Persian calendar, and "Y/m/d" prints
                    // year, month and day only.
                    return PersianDateFormat("Y/m/d").format(pd)
                } catch (_: Exception) {
                    continue
                }
            }
            // Fallback that keeps only the leading date and time groups and rebuilds them with a
            // 'T' before parsing again.
            val dateOnly = Regex("^(\\d{4}-\\d{2}-\\d{2})[T ](\\d{2}:\\d{2}:\\d{2})").find(s)
            if (dateOnly != null) {
                try {
                    val sdf = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US)
                    val date = sdf.parse(dateOnly.groupValues[1] + "T" + dateOnly.groupValues[2])
                    if (date != null) {
                        val pd = PersianDate(date)
                        return PersianDateFormat("Y/m/d").format(pd)
                    }
                } catch (_: Exception) {
                }
            }
            // If nothing parses, the trimmed raw text is shown as it is.
            return s
        }
    }
}
