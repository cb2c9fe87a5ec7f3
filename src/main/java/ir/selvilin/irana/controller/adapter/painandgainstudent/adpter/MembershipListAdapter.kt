/*
 * Lists students by full name, each with a checkbox, and reports every tap through
 * onCheckBoxSelect along with the student.
 */
package ir.selvilin.irana.controller.adapter.painandgainstudent.adpter

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import ir.selvilin.irana.databinding.MembershiplistItemviewBinding
import ir.selvilin.irana.model.painandgain.remote.Student

class MembershipListAdapter(
    val dataList: MutableList<Student>,
    val onCheckBoxSelect: ((Boolean, Student) -> Unit)? = null
) :
    RecyclerView.Adapter<MembershipListAdapter.MembershipViewHolder>() {

    inner class MembershipViewHolder(val binding: MembershiplistItemviewBinding) :
        RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MembershipViewHolder {
        val li: LayoutInflater = LayoutInflater.from(parent.context)
        val vh: MembershipViewHolder =
            MembershipViewHolder(MembershiplistItemviewBinding.inflate(li, parent, false))
        return vh
    }

    override fun getItemCount(): Int {
        return dataList.size
    }

    override fun onBindViewHolder(holder: MembershipViewHolder, position: Int) {
        holder.binding. txtName.text=  dataList[position].fullName
        // Every bind clears the checkbox, so a recycled row never shows a tick left over from
        // another student.
        holder.binding.checkBox.isChecked=false
        holder.binding.checkBox.isSelected=false


        holder.binding.checkBox.setOnClickListener {
            // The reported state is the view's isSelected flag, flipped on each click, not
            // isChecked. The first click on a fresh view therefore reports true, and the second
            // reports false.
            holder.binding.checkBox.isSelected=!holder.binding.checkBox.isSelected
            onCheckBoxSelect?.invoke(holder.binding.checkBox.isSelected, dataList[position])
        }
    }

}
