/*
 * Declares one method through which a component injects dependencies into a given LessonFragment.
 */
package ir.selvilin.irana.mvvm.ui.fragment.lms.lesson;

public interface LessonFragment_GeneratedInjector {
  void injectLessonFragment(LessonFragment lessonFragment);
}
