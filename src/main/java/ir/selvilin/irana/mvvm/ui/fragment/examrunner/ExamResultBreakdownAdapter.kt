/*
 * Shows one result row per graded question, pairing questions fixed at construction with a
 * breakdown list by position. Assigning breakdown redraws the list, and the row count follows
 * breakdown, not questions. Each row shows a header with its number and points, a status label,
 * the question stem and an optional explanation. The stem and explanation are rendered as
 * right-to-left HTML in WebViews.
 */
package ir.selvilin.irana.mvvm.ui.fragment.examrunner

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import ir.selvilin.irana.R
import ir.selvilin.irana.mvvm.data.models.remote.exam.ExamAttemptQuestionDto
import ir.selvilin.irana.mvvm.data.models.remote.exam.ExamAttemptQuestionResultDto

class ExamResultBreakdownAdapter(
    private val questions: List<ExamAttemptQuestionDto>
) : RecyclerView.Adapter<ExamResultBreakdownAdapter.Holder>() {

    var breakdown: List<ExamAttemptQuestionResultDto> = emptyList()
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val v = LayoutInflater.from(parent.context).inflate(R.layout.item_exam_result_breakdown, parent, false)
        return Holder(v)
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        // getOrNull tolerates a breakdown longer than questions; such rows get a null question and
        // render an empty stem.
        holder.bind(questions.getOrNull(position), breakdown.getOrNull(position), position)
    }

    override fun getItemCount(): Int = breakdown.size

    class Holder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val tvHead = itemView.findViewById<TextView>(R.id.tvResultItemHead)
        private val tvStatus = itemView.findViewById<TextView>(R.id.tvResultItemStatus)
        private val webStem = itemView.findViewById<WebView>(R.id.webResultStem)
        private val webExplanation = itemView.findViewById<WebView>(R.id.webResultExplanation)

        fun bind(question: ExamAttemptQuestionDto?, result: ExamAttemptQuestionResultDto?, index: Int) {
            if (result == null) return
            // The header joins the 1-based number with earned and maximum points, for example 2/5.
            tvHead.text = "سؤال ${index + 1} — ${result.earnedPoints}/${result.maxPoints}"
            // isCorrect decides first. Only when it is null does reviewStatus 1 select the third
            // label; any other case leaves the status empty.
            tvStatus.text = when {
                result.isCorrect == true -> "✓ صحیح"
                result.isCorrect == false -> "✗ نادرست"
                result.reviewStatus == 1 -> "در انتظار بررسی"
                else -> ""
            }
            renderHtml(webStem, question?.stemHtml.orEmpty())
            // Visibility is set on both branches, so a recycled row never keeps an earlier row's
            // explanation on screen.
            if (!result.explanationHtml.isNullOrBlank()) {
                webExplanation.visibility = View.VISIBLE
                renderHtml(webExplanation, result.explanationHtml)
            } else {
                webExplanation.visibility = View.GONE
            }
        }

        private fun renderHtml(webView: WebView, html: String) {
            // JavaScript is switched off before every load, whichever row previously used this
            // WebView.
            webView.settings.javaScriptEnabled = false
            // A null base URL means the HTML has no origin. The encoding matches the charset
            // declared in the wrapper.
            webView.loadDataWithBaseURL(null, wrapRtlHtml(html), "text/html", "UTF-8", null)
        }

        /**
         * Wraps the fragment in a full document with a UTF-8 meta tag and right-to-left body
         * styling.
         */
        private fun wrapRtlHtml(body: String): String =
            "<html><head><meta charset=\"UTF-8\"/><style>body{direction:rtl;font-family:sans-serif;font-size:14px;}</style></head><body>$body</body></html>"
    }
}
