/*
 * Declares the Hilt hook that injects dependencies into an InstructorsListFragment.
 */
package ir.selvilin.irana.mvvm.ui.fragment.lms.instructor;

public interface InstructorsListFragment_GeneratedInjector {
  void injectInstructorsListFragment(InstructorsListFragment instructorsListFragment);
}
