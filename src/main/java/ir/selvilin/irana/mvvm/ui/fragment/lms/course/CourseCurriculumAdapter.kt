/*
 * Renders each course section as an accordion row whose lesson rows are rebuilt inside a container
 * on every bind. Tapping a header flips the mutable isExpanded flag on the passed-in section and
 * asks RecyclerView to rebind that row, so the open or closed state lives on the section objects
 * rather than in the adapter. Each lesson row is shown locked or unlocked from isFree and
 * isPurchased. A tap reaches the callback only when LmsAccessPolicy.canOpenLesson allows it;
 * otherwise a toast is shown.
 */
package ir.selvilin.irana.mvvm.ui.fragment.lms.course

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.recyclerview.widget.RecyclerView
import ir.selvilin.irana.R
import ir.selvilin.irana.databinding.ItemCurriculumAccordionBinding
import ir.selvilin.irana.databinding.ItemLmsLessonBinding
import ir.selvilin.irana.mvvm.ui.fragment.lms.LmsAccessPolicy
import ir.selvilin.irana.mvvm.ui.fragment.lms.models.CourseSection
import ir.selvilin.irana.mvvm.ui.fragment.lms.models.Lesson

class CourseCurriculumAdapter(
    private val sections: List<CourseSection>,
    private val isPurchased: Boolean,
    private val onLessonByClick: (Lesson) -> Unit
) : RecyclerView.Adapter<CourseCurriculumAdapter.ViewHolder>() {

    inner class ViewHolder(val binding: ItemCurriculumAccordionBinding) : RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(ItemCurriculumAccordionBinding.inflate(LayoutInflater.from(parent.context), parent, false))
    }

    override fun getItemCount(): Int = sections.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val section = sections[position]
        holder.binding.apply {
            tvChapterNumber.text = ".${section.order}"
            tvChapterTitle.text = section.title

            // Handle Accordion Visibility
            llLessonsContainer.visibility = if (section.isExpanded) View.VISIBLE else View.GONE
            // The expand icon is turned 180 degrees while the section is open and reset to 0 when
            // closed, so a recycled holder never keeps a stale rotation.
            ivExpandIcon.rotation = if (section.isExpanded) 180f else 0f

            llChapterHeader.setOnClickListener {
                // The flag is written to the shared section object, so the state survives view
                // recycling and is read again on the rebind below.
                section.isExpanded = !section.isExpanded
                notifyItemChanged(position) // rebind to apply the new expanded state
            }

            // Populate Lessons
            llLessonsContainer.removeAllViews()
            (section.lessons ?: emptyList()).forEach { lesson ->
                val lessonView = ItemLmsLessonBinding.inflate(
                    LayoutInflater.from(root.context),
                    llLessonsContainer,
                    false
                )

                lessonView.tvLessonTitle.text = lesson.title
                // A duration of 0 or less leaves the text blank; for example, 12 shows as "12"
                // followed by the unit word.
                lessonView.tvDuration.text = if (lesson.duration > 0) "${lesson.duration} دقیقه" else ""

                // The lock icon and 0.5 alpha appear only when a lesson is neither free nor
                // purchased; both earlier branches look the same.
                if (lesson.isFree) {
                    lessonView.ivStatusIcon.visibility = View.GONE
                    lessonView.root.alpha = 1.0f
                } else if (isPurchased) {
                    lessonView.ivStatusIcon.visibility = View.GONE
                    lessonView.root.alpha = 1.0f
                } else {
                    lessonView.ivStatusIcon.visibility = View.VISIBLE
                    lessonView.ivStatusIcon.setImageResource(R.drawable.ic_outline_lock_24)
                    lessonView.root.alpha = 0.5f
                }

                lessonView.root.setOnClickListener {
                    // The click decision goes through the policy, separately from the visual lock
                    // state set above.
                    if (LmsAccessPolicy.canOpenLesson(isPurchased, lesson.isFree)) {
                        onLessonByClick(lesson)
                    } else {
                        Toast.makeText(root.context, "برای مشاهده باید ثبت\u200cنام کنید", Toast.LENGTH_SHORT).show()
                    }
                }

                llLessonsContainer.addView(lessonView.root)
            }
        }
    }
}
