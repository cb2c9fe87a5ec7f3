package ir.selvilin.irana.mvvm.ui.fragment.survey

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.AsyncListDiffer
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import ir.selvilin.irana.R
import ir.selvilin.irana.mvvm.data.models.local.survey.SurveyAnswer

/**
 * The answers of a survey. Before voting each row is tappable and reports (answer id, position);
 * a tap disables the list until the vote ends. After voting (done) the rows show each answer's
 * share of the votes and the chosen one is marked.
 */
class SurveyAdapter(
    private val onAnswerClick: (answerId: Int, position: Int) -> Unit
) : RecyclerView.Adapter<SurveyAdapter.AnswerViewHolder>() {

    private val diffCallback = object : DiffUtil.ItemCallback<SurveyAnswer>() {
        override fun areItemsTheSame(oldItem: SurveyAnswer, newItem: SurveyAnswer) = oldItem.id == newItem.id
        override fun areContentsTheSame(oldItem: SurveyAnswer, newItem: SurveyAnswer) = oldItem == newItem
    }

    val differ = AsyncListDiffer(this, diffCallback)

    /** True once the user has voted: rows show results and are not tappable. */
    private var isDone = false

    /** True while a tapped vote is being sent. */
    private var isPending = false

    class AnswerViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val title: TextView = view.findViewById(R.id.tv_survey_answer_title)
        val percent: TextView = view.findViewById(R.id.tv_survey_answer_percent)
        val bar: ProgressBar = view.findViewById(R.id.pb_survey_answer)
    }

    @SuppressLint("NotifyDataSetChanged")
    fun setClickState(done: Boolean) {
        isDone = done
        isPending = false
        notifyDataSetChanged()
    }

    /** The vote went through: shows the server's answers with their results. */
    fun setAnswersDone(answers: List<SurveyAnswer>) {
        isDone = true
        isPending = false
        differ.submitList(answers)
    }

    /** The vote failed or was refused: the answers become tappable again. */
    @SuppressLint("NotifyDataSetChanged")
    fun clearPendingAndEnable() {
        isPending = false
        differ.submitList(differ.currentList.map { it.copy(isSelected = false) })
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AnswerViewHolder =
        AnswerViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_survey_answer, parent, false))

    override fun onBindViewHolder(holder: AnswerViewHolder, position: Int) {
        val answer = differ.currentList[position]
        holder.title.text = answer.title
        holder.itemView.isActivated = answer.isSelected
        if (isDone) {
            holder.bar.visibility = View.VISIBLE
            holder.percent.visibility = View.VISIBLE
            holder.bar.progress = answer.percent.toInt()
            holder.percent.text = holder.itemView.context.getString(R.string.survey_percent, answer.percent.toInt())
        } else {
            holder.bar.visibility = View.GONE
            holder.percent.visibility = View.GONE
        }
        holder.itemView.isEnabled = !isDone && !isPending
        holder.itemView.setOnClickListener {
            if (isDone || isPending) return@setOnClickListener
            isPending = true
            onAnswerClick(answer.id, holder.bindingAdapterPosition)
        }
    }

    override fun getItemCount(): Int = differ.currentList.size
}
