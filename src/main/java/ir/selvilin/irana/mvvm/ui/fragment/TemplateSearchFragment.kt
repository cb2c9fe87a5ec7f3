/*
 * Lists the search categories that TemplateSearchViewModel fetches, and opens the tapped one as a
 * page tile once a keyword is written. onViewCreated fills the edit box with the keyword kept in
 * AppSchema, attaches the adapter, observes categories and then starts the load. The observer
 * shows a progress bar while loading. On success it swaps in the new list and redraws; on error it
 * shows a toast. openCategory writes the trimmed keyword back to AppSchema, so the next visit
 * shows it again.
 */
package ir.selvilin.irana.mvvm.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import dagger.hilt.android.AndroidEntryPoint
import ir.selvilin.irana.R
import ir.selvilin.irana.databinding.FragmentTemplateSearchBinding
import ir.selvilin.irana.databinding.RowTemplateSearchViewBinding
import ir.selvilin.irana.model.TileAdapterModel
import ir.selvilin.irana.mvvm.appUtils.checkImgUrl
import ir.selvilin.irana.mvvm.data.models.db.template.TemplateSearchCategory
import ir.selvilin.irana.mvvm.extentions.loadImage
import ir.selvilin.irana.mvvm.schema.AppSchema
import ir.selvilin.irana.mvvm.ui.base.BaseFragment
import ir.selvilin.irana.mvvm.util.Resource
import ir.selvilin.irana.mvvm.util.eventClickUtils.EventClickClass

/**
 * The toolbar's search page: the user writes a keyword and picks one of the search categories the
 * server offers; the category's page then opens, and its templates read the keyword through the
 * {keyword} placeholder.
 */
@AndroidEntryPoint(BaseFragment::class)
class TemplateSearchFragment : Hilt_TemplateSearchFragment() {

    lateinit var binding: FragmentTemplateSearchBinding
    private val viewModel: TemplateSearchViewModel by viewModels()
    /**
     * Replaced as a whole on each successful load; the adapter reads it at bind time.
     */
    private var categoryList: List<TemplateSearchCategory> = emptyList()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentTemplateSearchBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Restores the keyword that openCategory last stored in AppSchema.
        binding.etTemplateSearch.setText(AppSchema.getInstance().templateSearchKeyWord)
        binding.rcTemplateSearch.layoutManager = LinearLayoutManager(requireContext())
        binding.rcTemplateSearch.adapter = CategoryAdapter()
        viewModel.categories.observe(viewLifecycleOwner) { result ->
            binding.pbTemplateSearch.visibility = if (result is Resource.Loading) View.VISIBLE else View.GONE
            if (result is Resource.Success) {
                categoryList = result.data ?: emptyList()
                // The whole list was replaced, so every row is redrawn rather than diffed.
                binding.rcTemplateSearch.adapter?.notifyDataSetChanged()
            } else if (result is Resource.Error) {
                Toast.makeText(requireContext(), getString(R.string.process_unsuccessful), Toast.LENGTH_SHORT).show()
            }
        }
        // Runs on every onViewCreated, so returning to this screen fetches the categories again.
        viewModel.loadCategories()
    }

    private fun openCategory(category: TemplateSearchCategory) {
        val keyword = binding.etTemplateSearch.text.toString().trim()
        // A keyword that is empty after trimming stops here with the hint text as a toast. No page
        // opens, and AppSchema keeps its previous keyword.
        if (keyword.isEmpty()) {
            Toast.makeText(requireContext(), getString(R.string.home_search_hint), Toast.LENGTH_SHORT).show()
            return
        }
        // Stored before the page id check, so even a category whose eventData is not a number
        // keeps the keyword.
        AppSchema.getInstance().templateSearchKeyWord = keyword
        // eventData must hold a page id: " 12 " trims to 12. A value such as "abc" yields null,
        // and the tap does nothing more.
        val pageId = category.eventData.trim().toIntOrNull() ?: return
        val tile = TileAdapterModel()
        tile.serverId = pageId
        tile.title = category.title
        // Opened as event "Simple", with the category's page id as serverId and its title as the
        // tile title.
        tile.event = "Simple"
        EventClickClass.create(tile, mainViewModel)
    }

    private inner class CategoryAdapter : RecyclerView.Adapter<CategoryAdapter.Holder>() {
        inner class Holder(val binding: RowTemplateSearchViewBinding) : RecyclerView.ViewHolder(binding.root)

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
            Holder(RowTemplateSearchViewBinding.inflate(LayoutInflater.from(parent.context), parent, false))

        override fun getItemCount(): Int = categoryList.size

        override fun onBindViewHolder(holder: Holder, position: Int) {
            val category = categoryList[position]
            holder.binding.tvTemplateSearchTitle.text = category.title
            if (category.image.isNotEmpty()) {
                holder.binding.imvTemplateSearch.loadImage(
                    requireContext(), checkImgUrl(category.image), null, holder.binding.imvTemplateSearch
                )
            }
            // Each bind sets a new listener bound to this row's category, so a reused row never
            // opens the previous one.
            holder.binding.root.setOnClickListener { openCategory(category) }
        }
    }
}
