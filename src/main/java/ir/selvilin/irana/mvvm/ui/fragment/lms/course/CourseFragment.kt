/*
 * Shows one course's details, curriculum and instructor, and drives its free enrollment or paid
 * purchase. The course id and purchase flag come from the fragment arguments. onViewCreated asks
 * the view model for the details and an access check, then observes its LiveData streams, and
 * updateUI redraws the page from the latest details response. A purchase button tap either enrolls
 * directly or requests purchase info, whose reply opens a buy sheet, enrolls, or marks the course
 * owned. Owned state is kept by writing "isPurchased" back into the arguments, so every later
 * updateUI call hides the button and unlocks lessons.
 */
package ir.selvilin.irana.mvvm.ui.fragment.lms.course

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.Html
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.bumptech.glide.Glide
import dagger.hilt.android.AndroidEntryPoint
import ir.selvilin.irana.mvvm.ui.base.BaseFragment
import ir.selvilin.irana.R
import ir.selvilin.irana.controller.MApp
import ir.selvilin.irana.controller.api.ApiService
import ir.selvilin.irana.controller.utils.createTileForHistory
import ir.selvilin.irana.databinding.FragmentCourseDetailsBinding
import ir.selvilin.irana.model.TileAdapterModel
import ir.selvilin.irana.model.applyCommerceOffers
import ir.selvilin.irana.mvvm.data.models.local.shop.ProductType
import ir.selvilin.irana.mvvm.ui.activity.main.MainActivity
import ir.selvilin.irana.mvvm.ui.fragment.buytiledialog.BuyTileBottomFragment
import ir.selvilin.irana.mvvm.ui.fragment.lms.LmsAccessPolicy
import ir.selvilin.irana.mvvm.ui.fragment.lms.LmsUiState
import ir.selvilin.irana.mvvm.ui.fragment.lms.instructor.InstructorProfileFragment
import ir.selvilin.irana.mvvm.ui.fragment.lms.lesson.LessonFragment
import ir.selvilin.irana.mvvm.ui.fragment.lms.models.CourseDetailsResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Hilt injects this fragment with BaseFragment as its base, which is where mainViewModel, used
 * below for navigation and purchase events, comes from.
 */
@AndroidEntryPoint(BaseFragment::class)
class CourseFragment : Hilt_CourseFragment() {

    /**
     * The binding is valid only between onCreateView and onDestroyView; reading binding outside
     * that window throws because of the non-null assertion.
     */
    private var _binding: FragmentCourseDetailsBinding? = null
    private val binding get() = _binding!!
    private val viewModel: CourseDetailsViewModel by viewModels()

    // وضعیت خرید از آرگومان‌ها خوانده می‌شود
    private val isPurchased: Boolean get() = arguments?.getBoolean("isPurchased") ?: false

    /**
     * Inflates without attaching, since the fragment manager adds the returned root to the
     * container itself.
     */
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentCourseDetailsBinding.inflate(inflater, container, false)
        return binding.root
    }

    /**
     * Starts the data requests, then wires observers and the purchase button; the button starts
     * hidden until updateUI decides whether it applies.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // خواندن ID از آرگومان‌ها
        val presentationId = arguments?.getInt("PresentationId") ?: 0

        // A missing or zero id skips both requests, so the page stays empty except for the
        // observers.
        if (presentationId != 0) {
            viewModel.fetchCourseDetails(presentationId)
            viewModel.checkCourseAccess(presentationId)
        }

        // Hidden so an owned course never flashes a buy button before details and access arrive.
        binding.btnStartLearning.visibility = View.GONE
        setupRecyclerView()
        observeViewModel()

        binding.btnStartLearning.setOnClickListener {
            // Arguments are re-read on each tap rather than captured, because the observers below
            // may have set "isPurchased" to true after the view was created.
            val purchased = arguments?.getBoolean("isPurchased") ?: false
            val pid = arguments?.getInt("PresentationId") ?: 0

            if (purchased) {
                Toast.makeText(requireContext(), "شما این دوره را تهیه کرده‌اید", Toast.LENGTH_SHORT)
                    .show()
            } else {
                if (pid == 0) {
                    Toast.makeText(requireContext(), "شناسه دوره یافت نشد", Toast.LENGTH_SHORT)
                        .show()
                    return@setOnClickListener
                }

                // دوره رایگان: ثبت‌نام مستقیم، بدون شرکت در شاپ
                val detailsRes = viewModel.detailsLiveData.value
                // Pricing comes from the first presentation of the already loaded details; if
                // details are not loaded yet, price falls back to 0 and discountPrice to null, and
                // LmsAccessPolicy decides from those.
                val presentation = detailsRes?.data?.presentations?.firstOrNull()
                val price = presentation?.price ?: 0L
                val discountPrice = presentation?.discountPrice
                // Free courses go straight to enrollment; anything else first asks the server for
                // purchase info, whose reply is handled in the purchaseInfoLiveData observer.
                if (LmsAccessPolicy.isFreeCourse(price, discountPrice)) {
                    viewModel.enrollFree(pid)
                } else {
                    startPurchaseProcess(pid)
                }
            }
        }
    }

    /**
     * Only triggers the request; the buy sheet or enrollment follows once purchaseInfoLiveData
     * emits.
     */
    private fun startPurchaseProcess(presentationId: Int) {
        // فقط درخواست اطلاعات خرید را در ViewModel صدا می‌زنیم
        viewModel.fetchPurchaseInfo(presentationId)
    }

    /**
     * Only the layout manager is set here; the adapter is replaced on every updateUI call.
     */
    private fun setupRecyclerView() {
        binding.rvCurriculum.layoutManager = LinearLayoutManager(requireContext())
    }

    /**
     * The error panel may exist under either of two ids; null means the layout has neither, which
     * is why every use below is a safe call.
     */
    private fun networkErrorRoot(): View? =
        binding.root.findViewById<View?>(R.id.lmsNetworkErrorRoot)
            ?: binding.root.findViewById<View?>(R.id.lmsNetworkError)

    /**
     * All observers use viewLifecycleOwner, so they stop at onDestroyView and are registered again
     * when the view is recreated.
     */
    private fun observeViewModel() {
        // وضعیت لودینگ
        viewModel.loading.observe(viewLifecycleOwner) { isLoading ->
            binding.pbCourseLoading.isVisible = isLoading == true
        }

        // The error panel and the content scroll are shown as opposites: Error hides the content
        // and shows the message in both the panel and a toast, while every other state restores
        // the content.
        viewModel.uiState.observe(viewLifecycleOwner) { state ->
            val errRoot = networkErrorRoot()
            val errText = binding.root.findViewById<TextView?>(R.id.tvLmsNetworkError)
            when (state) {
                is LmsUiState.Error -> {
                    errRoot?.isVisible = true
                    errText?.text = state.message
                    binding.courseContentScroll.isVisible = false
                    Toast.makeText(requireContext(), state.message, Toast.LENGTH_LONG).show()
                }

                is LmsUiState.Loading -> {
                    errRoot?.isVisible = false
                    binding.courseContentScroll.isVisible = true
                }

                else -> {
                    errRoot?.isVisible = false
                    binding.courseContentScroll.isVisible = true
                }
            }
        }
        // Retry is delegated to the view model, which re-emits uiState and the data streams
        // observed here.
        binding.root.findViewById<View?>(R.id.btnLmsRetry)?.setOnClickListener {
            viewModel.retry()
        }

        // نمایش اطلاعات دوره
        viewModel.detailsLiveData.observe(viewLifecycleOwner) { response ->
            if (response != null) {
                // Null responses are ignored, so a cleared value never wipes the page.
                updateUI(response)
            }
        }

        // هندل کردن پاسخ اطلاعات خرید (فراخوانی شاپ)
        viewModel.purchaseInfoLiveData.observe(viewLifecycleOwner) { response ->
            if (response != null) {
                // result 1 with data means purchase info is ready; result 0 is treated as the
                // course already being active for the user; anything else is shown as an error
                // message.
                if (response.result == 1 && response.data != null) {
                    val data = response.data
                    // The free check also considers the payable amount, so a course can turn out
                    // free here even though the button decision, made from list price and discount
                    // only, was not.
                    val effectivePrice = data.payableAmount
                    val free = data.isFree == true ||
                            LmsAccessPolicy.isFreeCourse(data.price, data.discountPrice, effectivePrice)
                    if (!free) {
                        // A non-positive item type falls back to the SERVICE product type so the
                        // buy sheet always gets a usable parent id.
                        val itemTypeSafe = if (data.itemType > 0) data.itemType else ProductType.SERVICE.value
                        val tempTile = TileAdapterModel().apply {
                            this.serverId = data.presentationId
                            this.title = data.title ?: ""
                            this.price = effectivePrice
                            // The tag carries the presentation id, e.g. id 42 gives
                            // "LMS_COURSE_42".
                            this.tags = "LMS_COURSE_${data.presentationId}"
                            this.parentId = itemTypeSafe
                        }
                        tempTile.applyCommerceOffers(data.offers)
                        tempTile.suggestPlanPurchase = data.suggestPlanPurchase

                        // The tag lookup prevents a second buy sheet from stacking when purchase
                        // info is delivered again while one is already open.
                        if (childFragmentManager.findFragmentByTag("BuyTileBottomFragment") == null) {
                            BuyTileBottomFragment.newInstance(tempTile, mainViewModel)
                                .show(childFragmentManager, "BuyTileBottomFragment")
                        }
                    } else {
                        // A course found free at this stage is enrolled without opening the shop.
                        viewModel.enrollFree(data.presentationId)
                    }
                } else if (response.result == 0) {
                    // Marking the arguments owned makes isPurchased true, so the redraw below
                    // hides the button and builds the curriculum in purchased mode.
                    arguments?.putBoolean("isPurchased", true)
                    binding.btnStartLearning.isVisible = false
                    viewModel.detailsLiveData.value?.let { updateUI(it) }
                    Toast.makeText(
                        requireContext(),
                        response.msg ?: "دوره فعال است",
                        Toast.LENGTH_SHORT
                    ).show()
                } else {
                    Toast.makeText(
                        requireContext(),
                        response.msg ?: "خطا در دریافت اطلاعات خرید",
                        Toast.LENGTH_SHORT
                    ).show()
                }
                // LiveData replays its last value to new observers, so clearing it stops a
                // recreated view from reopening the buy sheet or repeating the toast.
                viewModel.purchaseInfoLiveData.value = null
            }
        }

        // Result is a success flag paired with an optional server message; the message wins,
        // otherwise a generic success or failure text is shown.
        viewModel.enrollResultLiveData.observe(viewLifecycleOwner) { result ->
            if (result == null) return@observe
            val (success, msg) = result
            Toast.makeText(requireContext(), msg ?: if (success) "ثبت‌نام شد" else "خطا", Toast.LENGTH_SHORT)
                .show()
            if (success) {
                val pid = arguments?.getInt("PresentationId") ?: 0
                // The enrollment is reported to mainViewModel keyed by the course id as a string.
                mainViewModel.notifyLmsEnrollmentSuccess(pid.toString())
            }
            // Cleared for the same replay reason as purchaseInfoLiveData.
            viewModel.enrollResultLiveData.value = null
        }

        // گوش دادن به رویداد موفقیت خرید برای رفرش صفحه
        mainViewModel.purchaseSuccessEvent.observe(viewLifecycleOwner) { purchasedId ->
            val pid = arguments?.getInt("PresentationId") ?: 0
            // Events for other courses are ignored; ids are compared as strings, so id 42 matches
            // only "42".
            if (purchasedId == pid.toString()) {
                arguments?.putBoolean("isPurchased", true)
                binding.btnStartLearning.isVisible = false
                // Access is re-checked with the server as well as updated locally.
                viewModel.checkCourseAccess(pid)
                viewModel.detailsLiveData.value?.let { updateUI(it) }
            }
        }

        // گوش دادن به تغییر دسترسی (بعد از چک کردن سرور)
        viewModel.accessLiveData.observe(viewLifecycleOwner) { hasAccess ->
            if (hasAccess == true) {
                // A positive server access check unlocks the page the same way a purchase does;
                // false or null leaves it unchanged.
                arguments?.putBoolean("isPurchased", true)
                binding.btnStartLearning.isVisible = false
                viewModel.detailsLiveData.value?.let { updateUI(it) }
            }
        }
    }

    /**
     * Redraws the whole page from a details response; it is called on each details emission and
     * after any change that makes the course owned.
     */
    private fun updateUI(response: CourseDetailsResponse) {
        val data = response.data ?: return
        // Without course info, nothing on the page is changed beyond showing the server message or
        // a fallback text.
        val courseInfo = data.courseInfo ?: run {
            Toast.makeText(
                requireContext(),
                response.msg ?: "اطلاعات دوره ناقص است",
                Toast.LENGTH_LONG
            ).show()
            return
        }

        binding.tvTitle.text = courseInfo.title
        // A missing image name loads the bare files base address.
        val imgUrl = "${ApiService.getAppFiles()}${courseInfo.imageName ?: ""}"
        Glide.with(binding.ivCourseCover.context).load(imgUrl).into(binding.ivCourseCover)

        // Description is trimmed first, so whitespace-only HTML hides the view instead of showing
        // an empty block.
        val fd = courseInfo.fullDescription?.trim().orEmpty()
        if (fd.isNotEmpty()) {
            binding.tvCourseDescription.isVisible = true
            // Android N added the flags overload of fromHtml; older versions only have the
            // deprecated single-argument form.
            binding.tvCourseDescription.text =
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    Html.fromHtml(fd, Html.FROM_HTML_MODE_COMPACT)
                } else {
                    @Suppress("DEPRECATION")
                    Html.fromHtml(fd)
                }
        } else {
            binding.tvCourseDescription.isVisible = false
        }

        // دریافت اولین presentation از لیست
        val currentPresentation = data.presentations?.firstOrNull()

        if (currentPresentation != null) {
            // Null section or lesson lists count as empty, e.g. two sections holding 3 and 4
            // lessons give "2 فصل • 7 درس".
            val sectionCount = currentPresentation.sections.orEmpty().size
            val lessonCount =
                currentPresentation.sections.orEmpty().sumOf { it.lessons.orEmpty().size }
            binding.tvCourseSummary.text = "$sectionCount فصل • $lessonCount درس"

            // Ownership comes from the arguments, which the observers above update after a
            // purchase, an enrollment reply with result 0, or a positive access check.
            if (isPurchased) {
                binding.btnStartLearning.isVisible = false
            } else {
                binding.btnStartLearning.isVisible = true
                val price = currentPresentation.price
                val discountPrice = currentPresentation.discountPrice
                if (LmsAccessPolicy.isFreeCourse(price, discountPrice)) {
                    binding.btnStartLearning.text = "ثبت‌نام رایگان"
                } else {
                    // A positive discount replaces the list price, e.g. price 1200000 with
                    // discountPrice 900000 shows 900000; a discount of 0 keeps 1200000.
                    val effectivePrice = if (discountPrice > 0) discountPrice else price
                    // The US locale forces Latin digits and comma grouping, so 900000 is shown as
                    // "900,000".
                    val formattedPrice = java.text.NumberFormat.getNumberInstance(java.util.Locale.US).format(effectivePrice)
                    binding.btnStartLearning.text = "خرید ($formattedPrice تومان)"
                }
            }

            // A new adapter is built on every redraw so the lesson list picks up the current
            // purchase state.
            binding.rvCurriculum.adapter = CourseCurriculumAdapter(
                sections = currentPresentation.sections.orEmpty(),
                isPurchased = isPurchased,
                onLessonByClick = { lesson ->
                    Log.d("CourseFragment", "Lesson clicked! ID: ${lesson.id}, Title: ${lesson.title}")

                    val lessonFragment = LessonFragment()
                    val args = Bundle()
                    args.putInt("lessonId", lesson.id)
                    val titleText = lesson.title.orEmpty()
                    args.putString("title", titleText)
                    lessonFragment.arguments = args

                    (activity as? MainActivity)?.setHeaderTitle(titleText)
                    MApp.dataParser.pageHistory!!.add(createTileForHistory(titleText))

                    mainViewModel.fragNavController?.pushFragmentSaveCurrent(lessonFragment)
                }
            )

        } else {
            // With no presentation, the button is left in whatever state it already had and the
            // curriculum adapter is not replaced.
            binding.tvCourseSummary.text = "۰ فصل • ۰ درس"
        }

        // The listener is re-set on every redraw so it shares the latest title.
        binding.btnShareCourse.setOnClickListener {
            shareCourseWithInviteLink(courseInfo.title ?: "")
        }

        val instructor = data.instructorInfo
        val instructorName = instructor?.fullName ?: "استاد دوره"
        binding.tvCourseInstructorName.text = "مدرس: $instructorName"

        // Blank or missing image names become null, which makes Glide show the placeholder and
        // error drawable instead of requesting a bad address.
        val instructorImg = instructor?.imageName?.takeIf { it.isNotBlank() }?.let {
            ApiService.getAppFiles() + it
        }
        Glide.with(binding.ivCourseInstructorAvatar.context)
            .load(instructorImg)
            .placeholder(R.drawable.ic_outline_image_vector)
            .error(R.drawable.ic_outline_image_vector)
            .into(binding.ivCourseInstructorAvatar)

        // Navigation needs a non-empty instructor id; the history entry and header title are set
        // before pushing, as in the lesson click handler.
        binding.lnInstructorClick.setOnClickListener {
            val instructorId = instructor?.id.orEmpty()
            if (instructorId.isNotEmpty()) {
                val instructorFragment = InstructorProfileFragment()
                val args = Bundle()
                args.putString("INSTRUCTOR_UUID", instructorId)
                instructorFragment.arguments = args
                MApp.dataParser.pageHistory!!.add(createTileForHistory(instructorName))
                MApp.appUtils().setHeaderTitle(instructorName)
                mainViewModel.fragNavController?.pushFragmentSaveCurrent(instructorFragment)
            } else {
                Toast.makeText(requireContext(), "شناسه استاد یافت نشد", Toast.LENGTH_SHORT).show()
            }
        }
    }

    private fun shareCourseWithInviteLink(courseTitle: String) {
        // Tied to the view lifecycle, so the job is cancelled if the view is destroyed before the
        // settings read finishes.
        viewLifecycleOwner.lifecycleScope.launch {
            // The settings read runs off the main thread, and any exception is treated the same as
            // having no settings.
            val appSettings = withContext(Dispatchers.IO) {
                try {
                    MApp.database?.appDao?.getSettings()
                } catch (e: Exception) {
                    null
                }
            }
            // The literal texts "null" and "undefined", in any letter case, count as missing, the
            // same as a blank link.
            val shareLink = appSettings?.shareLink?.takeIf {
                it.isNotBlank() && !it.lowercase().equals("null") && !it.lowercase().equals("undefined")
            }
            if (shareLink.isNullOrBlank()) {
                Toast.makeText(requireContext(), "لینک دعوت اپ تنظیم نشده است", Toast.LENGTH_SHORT)
                    .show()
                return@launch
            }
            val template = (appSettings?.shareText ?: "").takeIf {
                it.isNotBlank() && !it.lowercase().equals("null") && !it.lowercase().equals("undefined")
            } ?: ""
            // The placeholder {shareLink} is filled with the link, e.g. "Join: {shareLink}"
            // becomes "Join: " followed by the link; a template without it is used as is.
            val intro = if (template.contains("{shareLink}")) {
                template.replace("{shareLink}", shareLink)
            } else {
                template
            }
            // Body order is the optional intro, a blank line, the fixed course line, the title, a
            // blank line and finally the link.
            val body = buildString {
                if (intro.isNotBlank()) {
                    append(intro.trim())
                    append("\n\n")
                }
                append("این دوره آموزشی رو ببین:\n")
                append(courseTitle)
                append("\n\n")
                append(shareLink)
            }
            // Every occurrence of "null" or "undefined" is removed from the whole body, including
            // the title and the link, before trimming.
            val cleanedBody = body
                .replace("null", "")
                .replace("undefined", "")
                .trim()
            shareCourse(cleanedBody)
        }
    }

    private fun shareCourse(shareText: String) {
        val shareIntent = Intent(Intent.ACTION_SEND).apply {
            type = "text/plain"
            putExtra(Intent.EXTRA_TEXT, shareText)
        }
        // The chooser lets the user pick the target app each time instead of using a saved
        // default.
        startActivity(Intent.createChooser(shareIntent, "اشتراک گذاری دوره از طریق..."))
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding releases the old view tree; observers were already detached through
        // viewLifecycleOwner.
        _binding = null
    }
}
