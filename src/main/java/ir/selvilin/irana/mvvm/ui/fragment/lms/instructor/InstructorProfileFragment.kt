/*
 * Shows an instructor's profile: the fragment observes the view model's profile LiveData, fills in
 * the name, photo, an HTML resume in a WebView, a resume-file button and a course list, then asks
 * the view model for the profile using the UUID from its arguments. Each profile emission re-runs
 * the whole fill, so every section sets both its visible and hidden state. Tapping a course builds
 * a CourseFragment with arguments, records a history tile and header title, and pushes it through
 * the shared navigation controller. The view binding exists only between onCreateView and
 * onDestroyView.
 */
package ir.selvilin.irana.mvvm.ui.fragment.lms.instructor

import android.annotation.SuppressLint
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.viewModels
import com.bumptech.glide.Glide
import dagger.hilt.android.AndroidEntryPoint
import ir.selvilin.irana.mvvm.ui.base.BaseFragment
import ir.selvilin.irana.R
import ir.selvilin.irana.controller.MApp
import ir.selvilin.irana.controller.api.ApiService
import ir.selvilin.irana.controller.utils.createTileForHistory
import ir.selvilin.irana.databinding.FragmentInstructorProfileBinding
import ir.selvilin.irana.mvvm.ui.fragment.lms.LmsCourseAdapter
import ir.selvilin.irana.mvvm.ui.fragment.lms.course.CourseFragment
import ir.selvilin.irana.mvvm.ui.fragment.lms.models.CourseModel

/**
 * Hilt injects this fragment's dependencies, including the view model below.
 */
@AndroidEntryPoint(BaseFragment::class)
class InstructorProfileFragment : Hilt_InstructorProfileFragment() {

    private var _binding: FragmentInstructorProfileBinding? = null
    /**
     * Non-null accessor that throws once onDestroyView has cleared the backing field, so it is
     * only usable while the view exists.
     */
    private val binding get() = _binding!!

    /**
     * Scoped to this fragment, so the profile survives view recreation while the fragment stays
     * alive.
     */
    private val viewModel: InstructorViewModel by viewModels()

    /**
     * Created on first access and kept for the fragment's life; the click lambda sends a tapped
     * course into navigateToCourseDetails.
     */
    private val courseAdapter: LmsCourseAdapter by lazy {
        LmsCourseAdapter(false) { course ->
            navigateToCourseDetails(course)
        }
    }

    private fun navigateToCourseDetails(course: CourseModel) {
        val courseFragment = CourseFragment()
        val bundle = Bundle().apply {
            // Argument keys are case-sensitive, so any reader must use exactly these spellings,
            // including the capital P.
            putInt("PresentationId", course.presentationId)
            putInt("courseId", course.courseId)
            putBoolean("isPurchased", course.isPurchased)
        }
        courseFragment.arguments = bundle

        // pageHistory must already be non-null here or the assertion throws; the tile and header
        // both use the course title.
        MApp.dataParser.pageHistory!!.add(createTileForHistory(course.title.toString()))
        MApp.appUtils().setHeaderTitle(course.title.toString())

        // If the shared navigation controller is null, the safe call skips the push but the
        // history and header changes above still happen.
        mainViewModel.fragNavController?.pushFragmentSaveCurrent(courseFragment)
    }

    /**
     * Inflates without attaching, leaving the container to add the root view.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentInstructorProfileBinding.inflate(inflater, container, false)
        return binding.root
    }

    /**
     * Silences the lint warning for enabling JavaScript in the resume WebView below.
     */
    @SuppressLint("SetJavaScriptEnabled")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // تنظیم ریسایکلر
        binding.rvInstructorProfileCourses.adapter = courseAdapter

        // دریافت UUID مدرس
        val instructorUuid = arguments?.getString("INSTRUCTOR_UUID") ?: ""

        // ==========================================
        // گوش دادن به تغییرات پروفایل از سمت سرور
        // ==========================================
        viewModel.profileLiveData.observe(viewLifecycleOwner) { profile ->
            profile?.let { data ->

                // پر کردن اطلاعات پایه
                binding.tvInstructorName.text = data.fullName ?: ""

                // The URL is the app-files base plus imageName; a null name loads just the base,
                // and the placeholder shows until an image arrives.
                Glide.with(requireContext())
                    .load("${ApiService.getAppFiles()}${data.imageName ?: ""}")
                    .placeholder(R.drawable.ic_outline_image_vector)
                    .into(binding.ivInstructorProfile)

                // ====================================================
                // مدیریت هوشمند بخش رزومه (WebView)
                // ====================================================
                if (!data.resumeHtml.isNullOrEmpty()) {
                    // Title and WebView are shown or hidden together; a null or empty resumeHtml
                    // hides both in the else branch.
                    binding.tvResumeTitle.visibility = View.VISIBLE
                    binding.wvResumeHtml.visibility = View.VISIBLE

                    // تنظیمات مخصوص نمایش روان HTML در اندروید
                    binding.wvResumeHtml.settings.javaScriptEnabled = true
                    binding.wvResumeHtml.settings.domStorageEnabled = true
                    // These flags keep the page from reading content-provider or file-scheme data.
                    binding.wvResumeHtml.settings.allowContentAccess = false
                    binding.wvResumeHtml.settings.allowFileAccess = false
                    @Suppress("DEPRECATION")
                    binding.wvResumeHtml.settings.allowFileAccessFromFileURLs = false
                    @Suppress("DEPRECATION")
                    binding.wvResumeHtml.settings.allowUniversalAccessFromFileURLs = false
                    binding.wvResumeHtml.settings.loadsImagesAutomatically = true
                    // Transparent so the layout behind shows through, matching the transparent
                    // body background in the CSS.
                    binding.wvResumeHtml.setBackgroundColor(android.graphics.Color.TRANSPARENT)

                    // تزریق استایل و فونت مخصوص اپ
                    val finalHtml = """
                        <html>
                        <head>
                            <meta name="viewport" content="width=device-width, initial-scale=1.0">
                            <style>
                                @font-face {
                                    font-family: 'IranSans';
                                    src: url('file:///android_asset/Fonts/IRANSans.ttf'); 
                                }
                                body {
                                    font-family: 'IranSans', sans-serif;
                                    direction: rtl;
                                    text-align: justify;
                                    line-height: 1.6;
                                    color: #5C5F61;
                                    background-color: transparent;
                                    padding: 4px;
                                }
                                img { max-width: 100%; height: auto; border-radius: 8px; margin-top: 8px; margin-bottom: 8px; }
                                iframe, video { max-width: 100%; height: auto; border-radius: 8px; margin-top: 8px; margin-bottom: 8px; }
                            </style>
                        </head>
                        <body>
                            ${data.resumeHtml}
                        </body>
                        </html>
                    """.trimIndent()

                    binding.wvResumeHtml.loadDataWithBaseURL("file:///android_asset/", finalHtml, "text/html", "UTF-8", null)
                } else {
                    binding.tvResumeTitle.visibility = View.GONE
                    binding.wvResumeHtml.visibility = View.GONE
                }

                // ====================================================
                // مدیریت دکمه فایل ضمیمه
                // ====================================================
                if (!data.resumeFileName.isNullOrEmpty()) {
                    binding.btnDownloadResume.visibility = View.VISIBLE
                    binding.btnDownloadResume.setOnClickListener {
                        // Built the same way as the image URL; the listener is replaced on each
                        // emission, so it always uses the latest file name.
                        val fileUrl = ApiService.getAppFiles() + data.resumeFileName // آدرس کامل فایل روی سرور
                        try {
                            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(fileUrl))
                            startActivity(intent)
                        } catch (e: Exception) {
                            Toast.makeText(requireContext(), "برنامه‌ای برای باز کردن لینک یافت نشد", Toast.LENGTH_SHORT).show()
                        }
                    }
                } else {
                    binding.btnDownloadResume.visibility = View.GONE
                }

                // ====================================================
                // ارسال دوره‌های این مدرس به ریسایکلر پایین صفحه
                // ====================================================
                if (!data.courses.isNullOrEmpty()) {
                    binding.tvCoursesTitle.visibility = View.VISIBLE
                    binding.rvInstructorProfileCourses.visibility = View.VISIBLE
                    // Courses appear only when the list has items; null or empty hides the heading
                    // and the list.
                    courseAdapter.submitList(data.courses)
                } else {
                    binding.tvCoursesTitle.visibility = View.GONE
                    binding.rvInstructorProfileCourses.visibility = View.GONE
                }
            }
        }

        // دریافت پروفایل مدرس
        if (instructorUuid.isNotEmpty()) {
            // A missing INSTRUCTOR_UUID argument becomes an empty string, so no request is made
            // and the views keep their layout defaults.
            viewModel.fetchInstructorProfile(instructorUuid)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the binding so destroyed views aren't retained; any binding access after this
        // throws.
        _binding = null
    }
}
