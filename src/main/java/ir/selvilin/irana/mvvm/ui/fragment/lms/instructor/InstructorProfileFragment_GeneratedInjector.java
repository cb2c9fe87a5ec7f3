/*
 * Declares the Hilt hook that injects dependencies into an InstructorProfileFragment.
 */
package ir.selvilin.irana.mvvm.ui.fragment.lms.instructor;

public interface InstructorProfileFragment_GeneratedInjector {
  void injectInstructorProfileFragment(InstructorProfileFragment instructorProfileFragment);
}
