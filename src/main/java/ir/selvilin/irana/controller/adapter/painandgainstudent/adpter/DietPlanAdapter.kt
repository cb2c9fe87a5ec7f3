/*
 * Lists diet plans from a caller-owned mutable list, showing a date and a title on each row.
 * Deleting is delegated to the caller. The row swaps its delete icon for a progress indicator and
 * passes the item and its position to onDeleteClicked. Changing the list and notifying the adapter
 * are left to the caller. Tapping a row opens ProgramShowDialog on the given FragmentManager, with
 * the title, description and date passed as string arguments.
 */
package ir.selvilin.irana.controller.adapter.painandgainstudent.adpter

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView

import ir.selvilin.irana.databinding.DietplanItemviewBinding
import ir.selvilin.irana.model.painandgain.remote.FoodProgramResult
import ir.selvilin.irana.v2.ui.program.ProgramShowDialog

class DietPlanAdapter(
    val list: MutableList<FoodProgramResult>,
    val cfm: FragmentManager,
    val onDeleteClicked: ((FoodProgramResult, Int) -> Unit)? = null,
    private val getList: ((List<FoodProgramResult>) -> Unit)? = null
) :
    RecyclerView.Adapter<DietPlanAdapter.DietPlanViewHolder>() {

    inner class DietPlanViewHolder(val binding: DietplanItemviewBinding) :
        RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DietPlanViewHolder {
        val li: LayoutInflater = LayoutInflater.from(parent.context)
        val vh: DietPlanViewHolder =
            DietPlanViewHolder(DietplanItemviewBinding.inflate(li, parent, false))
        return vh
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: DietPlanViewHolder, position: Int) {
        // If foodDate or title is null, toString displays the literal text "null".
        holder.binding.dietPlanDate.text = list.get(position).foodDate.toString()
        holder.binding.dietPlanName.text = list.get(position).title.toString()

        // The icon stays hidden and the progress indicator stays visible until this row is bound
        // again.
        holder.binding.ivDietDelete.visibility = View.VISIBLE
        holder.binding.dietDeleteProgress.visibility = View.GONE
        holder.binding.ivDietDelete.setOnClickListener {
            val pos = holder.adapterPosition
            if (pos == RecyclerView.NO_POSITION) return@setOnClickListener
            holder.binding.ivDietDelete.visibility=View.GONE
            holder.binding.dietDeleteProgress.visibility=View.VISIBLE
            onDeleteClicked?.invoke(list[pos],pos)        }

        holder.binding.root.setOnClickListener {
            val pos = holder.adapterPosition
            if (pos == RecyclerView.NO_POSITION) return@setOnClickListener
            // The dialog receives its data under the keys "title", "description" and "date", and
            // it is shown with the tag "ProgramDialog".
            val programDialight = ProgramShowDialog()
            val bundle = Bundle()
            bundle.putString("title", list[pos].title)
            bundle.putString("description", list[pos].description)
            bundle.putString("date", list[pos].foodDate)
            programDialight.arguments = bundle
            programDialight.show(cfm, "ProgramDialog")
        }
    }

    /**
     * Passes the current list to the getList callback
     */
    private fun notifyList() {
        getList?.invoke(list)
    }

}
