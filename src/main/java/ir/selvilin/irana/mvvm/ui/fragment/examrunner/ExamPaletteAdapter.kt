/*
 * Draws a numbered grid with one cell per attempt question. submitList replaces the questions,
 * current index, marked ids and answer drafts together, then redraws everything. Each cell's
 * background shows whether it is current or answered, and its text colour shows whether it is
 * marked. A tap reports the cell's list position to onClick, not the question id.
 */
package ir.selvilin.irana.mvvm.ui.fragment.examrunner

import android.graphics.Color
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import ir.selvilin.irana.R
import ir.selvilin.irana.mvvm.data.models.remote.exam.ExamAttemptQuestionDto

class ExamPaletteAdapter(
    private val onClick: (Int) -> Unit
) : RecyclerView.Adapter<ExamPaletteAdapter.Holder>() {

    private var items: List<ExamAttemptQuestionDto> = emptyList()
    private var currentIndex = 0
    private var markedIds: Set<Int> = emptySet()
    private var answers: Map<Int, ExamAnswerDraft> = emptyMap()

    fun submitList(
        questions: List<ExamAttemptQuestionDto>,
        currentIndex: Int,
        markedIds: Set<Int>,
        answers: Map<Int, ExamAnswerDraft>
    ) {
        items = questions
        this.currentIndex = currentIndex
        this.markedIds = markedIds
        this.answers = answers
        // Redrawing every cell is needed because a change of currentIndex alters two cells at
        // once: the old one and the new one.
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val v = LayoutInflater.from(parent.context).inflate(R.layout.item_exam_palette, parent, false)
        return Holder(v as TextView)
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        holder.bind(items[position], position)
    }

    override fun getItemCount(): Int = items.size

    inner class Holder(private val tv: TextView) : RecyclerView.ViewHolder(tv) {
        fun bind(question: ExamAttemptQuestionDto, index: Int) {
            // Labels are 1-based, so position 0 shows "1".
            tv.text = (index + 1).toString()
            val ctx = tv.context
            // A draft counts as answered if it has non-blank text or at least one option. A draft
            // with no options and text of "  " is unanswered, as is a question with no draft.
            val answered = answers[question.attemptQuestionId]?.let {
                !it.textAnswer.isNullOrBlank() || it.selectedOptionIds.isNotEmpty()
            } ?: false
            val isMarked = markedIds.contains(question.attemptQuestionId)
            // The current cell takes precedence, so an answered question that is also current
            // shows the current colour.
            val bg = when {
                index == currentIndex -> Color.parseColor("#E3F2FD")
                answered -> Color.parseColor("#E8F5E9")
                else -> Color.WHITE
            }
            tv.setBackgroundColor(bg)
            tv.setTextColor(
                ContextCompat.getColor(
                    ctx,
                    if (isMarked) R.color.colorPrimary else R.color.Grey_800
                )
            )
            // The position is passed on, so the caller must resolve it against the same list it
            // gave submitList.
            tv.setOnClickListener { onClick(index) }
        }
    }
}
