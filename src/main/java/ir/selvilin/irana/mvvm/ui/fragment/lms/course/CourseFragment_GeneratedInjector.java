/*
 * Declares the Hilt hook that injects dependencies into a CourseFragment.
 */
package ir.selvilin.irana.mvvm.ui.fragment.lms.course;

public interface CourseFragment_GeneratedInjector {
  void injectCourseFragment(CourseFragment courseFragment);
}
