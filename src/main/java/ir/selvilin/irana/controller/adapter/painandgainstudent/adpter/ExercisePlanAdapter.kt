/*
 * Lists exercise plans from a caller-owned mutable list, showing the exercise date and the title
 * on each row. Pressing delete hides the icon, shows a progress indicator and passes the item and
 * its position to onDeleteSelected. Removing the item and refreshing the list are left to the
 * caller. Tapping a row opens ProgramShowDialog with the title, description and exercise date as
 * arguments.
 */
package ir.selvilin.irana.controller.adapter.painandgainstudent.adpter

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView

import ir.selvilin.irana.databinding.ExerciseplanItemviewBinding
import ir.selvilin.irana.model.painandgain.remote.ExerciseProgramResult
import ir.selvilin.irana.v2.ui.program.ProgramShowDialog

class ExercisePlanAdapter(
    val list: MutableList<ExerciseProgramResult>,
    private val cfm: FragmentManager,
    private val onDeleteSelected: ((ExerciseProgramResult, Int) -> Unit)? = null
) :
    RecyclerView.Adapter<ExercisePlanAdapter.ExercisePlanViewHolder>() {

    inner class ExercisePlanViewHolder(val binding: ExerciseplanItemviewBinding) :
        RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ExercisePlanViewHolder {
        val li: LayoutInflater = LayoutInflater.from(parent.context)
        val vh: ExercisePlanViewHolder =
            ExercisePlanViewHolder(ExerciseplanItemviewBinding.inflate(li, parent, false))
        return vh
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: ExercisePlanViewHolder, position: Int) {
        holder.binding.exerciseDate.setText(list.get(position).exerciseDate)
        holder.binding.tvExercisePlanName.setText(list.get(position).title)

        // Every bind restores the delete icon and hides the progress indicator.
        holder.binding.ivExerciseDelete.visibility=View.VISIBLE
        holder.binding.exerciseDeleteProgress.visibility=View.GONE
        holder.binding.ivExerciseDelete.setOnClickListener {
            val pos = holder.adapterPosition
            if (pos == RecyclerView.NO_POSITION) return@setOnClickListener
            holder.binding.ivExerciseDelete.visibility=View.GONE
            holder.binding.exerciseDeleteProgress.visibility=View.VISIBLE
            onDeleteSelected?.invoke(list[pos],pos)
        }

        holder.binding.root.setOnClickListener {
            // The dialog uses the same argument keys as the diet list, with the exercise date
            // stored under "date".
            val pos = holder.adapterPosition
            if (pos == RecyclerView.NO_POSITION) return@setOnClickListener
            val programDialight = ProgramShowDialog()
            val bundle = Bundle()
            bundle.putString("title", list[pos].title)
            bundle.putString("description", list[pos].description)
            bundle.putString("date", list[pos].exerciseDate)
            programDialight.arguments = bundle
            programDialight.show(cfm, "ProgramDialog")
        }
    }

}
