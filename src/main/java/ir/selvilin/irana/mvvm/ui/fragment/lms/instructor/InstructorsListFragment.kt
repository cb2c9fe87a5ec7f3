/*
 * Shows the instructor list and wires it to InstructorViewModel. onViewCreated attaches the
 * adapter, observes loading and the list, and only then starts the fetch, so the observers are in
 * place before any result is posted. The binding exists only between onCreateView and
 * onDestroyView. Tapping a card records a history entry, sets the header title, and pushes
 * InstructorProfileFragment with the instructor's uuid.
 */
package ir.selvilin.irana.mvvm.ui.fragment.lms.instructor

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import dagger.hilt.android.AndroidEntryPoint
import ir.selvilin.irana.R
import ir.selvilin.irana.controller.MApp
import ir.selvilin.irana.controller.api.ApiService
import ir.selvilin.irana.controller.utils.createTileForHistory
import ir.selvilin.irana.databinding.FragmentInstructorsListBinding
import ir.selvilin.irana.databinding.ItemLmsInstructorCardBinding
import ir.selvilin.irana.mvvm.ui.base.BaseFragment

/**
 * The instructors of an institute (argument INSTITUTE_ID, 0 for all), from
 * api/Lms/Instructor/GetInstituteInstructors. A card opens the instructor's profile.
 */
@AndroidEntryPoint(BaseFragment::class)
class InstructorsListFragment : Hilt_InstructorsListFragment() {

    private var _binding: FragmentInstructorsListBinding? = null
    /**
     * The !! throws NullPointerException if the binding is read before onCreateView or after
     * onDestroyView.
     */
    private val binding get() = _binding!!

    private val viewModel: InstructorViewModel by viewModels()

    /**
     * The adapter is created lazily on first use and the same instance is kept if the view is
     * created again.
     */
    private val instructorsAdapter by lazy {
        InstructorsAdapter { instructor -> navigateToProfile(instructor) }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentInstructorsListBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.rvInstructors.adapter = instructorsAdapter

        viewModel.loading.observe(viewLifecycleOwner) { loading ->
            binding.pbInstructorsLoading.visibility = if (loading == true) View.VISIBLE else View.GONE
        }
        viewModel.instructorsLiveData.observe(viewLifecycleOwner) { instructors ->
            instructorsAdapter.submitList(instructors.orEmpty())
            // null means the request failed; an empty list means the institute has no instructor.
            binding.tvEmptyMessage.text = if (instructors == null) "خطا در دریافت اطلاعات. دوباره تلاش کنید." else "استادی یافت نشد"
            // The message shows for both a failed request (null) and an empty list.
            binding.tvEmptyMessage.visibility = if (instructors.isNullOrEmpty()) View.VISIBLE else View.GONE
        }

        // getInt returns 0 for a missing key, and the elvis covers missing arguments, so either
        // case asks for all institutes.
        val instituteId = arguments?.getInt("INSTITUTE_ID") ?: 0
        viewModel.fetchInstituteInstructors(instituteId)
    }

    private fun navigateToProfile(instructor: InstructorItemModel) {
        val uuid = instructor.userId.orEmpty()
        // An instructor without a userId does nothing when tapped.
        if (uuid.isEmpty()) return
        // The fallback name is used for both the history entry and the header title.
        val name = instructor.fullName ?: "استاد"
        val fragment = InstructorProfileFragment().apply {
            arguments = Bundle().apply { putString("INSTRUCTOR_UUID", uuid) }
        }
        // pageHistory has to exist at this point, or the !! throws.
        MApp.dataParser.pageHistory!!.add(createTileForHistory(name))
        MApp.appUtils().setHeaderTitle(name)
        // The history entry and header title are set before this push, and the push is skipped
        // when fragNavController is null.
        mainViewModel.fragNavController?.pushFragmentSaveCurrent(fragment)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding stops the fragment from holding views that have been destroyed.
        _binding = null
    }

    private class InstructorsAdapter(
        private val onItemClick: (InstructorItemModel) -> Unit
    ) : ListAdapter<InstructorItemModel, InstructorsAdapter.ViewHolder>(DiffCallback) {

        inner class ViewHolder(val binding: ItemLmsInstructorCardBinding) : RecyclerView.ViewHolder(binding.root) {
            init {
                binding.root.setOnClickListener {
                    // bindingAdapterPosition is NO_POSITION while the item is being removed or
                    // rebound, and such taps are ignored so getItem never receives -1.
                    val position = bindingAdapterPosition
                    if (position != RecyclerView.NO_POSITION) onItemClick(getItem(position))
                }
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
            ViewHolder(ItemLmsInstructorCardBinding.inflate(LayoutInflater.from(parent.context), parent, false))

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            val item = getItem(position)
            holder.binding.tvInstructorName.text = item.fullName.orEmpty()
            holder.binding.tvInstituteTitle.text = item.instituteTitle.orEmpty()
            // A null or blank profileImage loads a null model, so Glide shows the error drawable.
            // Otherwise the path is appended to ApiService.getAppFiles().
            Glide.with(holder.binding.ivInstructorAvatar.context)
                .load(item.profileImage?.takeIf { it.isNotBlank() }?.let { ApiService.getAppFiles() + it })
                .placeholder(R.drawable.ic_outline_image_vector)
                .error(R.drawable.ic_outline_image_vector)
                .into(holder.binding.ivInstructorAvatar)
        }

        /**
         * Items count as the same when their userId matches, and their contents as equal when
         * InstructorItemModel's equals says so.
         */
        object DiffCallback : DiffUtil.ItemCallback<InstructorItemModel>() {
            override fun areItemsTheSame(oldItem: InstructorItemModel, newItem: InstructorItemModel): Boolean =
                oldItem.userId == newItem.userId
            override fun areContentsTheSame(oldItem: InstructorItemModel, newItem: InstructorItemModel): Boolean =
                oldItem == newItem
        }
    }
}
