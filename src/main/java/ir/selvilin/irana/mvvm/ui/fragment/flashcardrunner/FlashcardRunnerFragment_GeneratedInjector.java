/*
 * Declares the method Hilt calls to inject dependencies into a FlashcardRunnerFragment.
 */
package ir.selvilin.irana.mvvm.ui.fragment.flashcardrunner;

public interface FlashcardRunnerFragment_GeneratedInjector {
  void injectFlashcardRunnerFragment(FlashcardRunnerFragment flashcardRunnerFragment);
}
