/*
 * Declares the method a Dagger component uses to inject the fields of an ExamRunnerFragment.
 */
package ir.selvilin.irana.mvvm.ui.fragment.examrunner;

public interface ExamRunnerFragment_GeneratedInjector {
  void injectExamRunnerFragment(ExamRunnerFragment examRunnerFragment);
}
