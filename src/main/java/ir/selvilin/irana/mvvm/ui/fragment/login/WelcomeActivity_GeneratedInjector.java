/*
 * Declares one method through which a component injects dependencies into a given WelcomeActivity.
 */
package ir.selvilin.irana.mvvm.ui.fragment.login;

public interface WelcomeActivity_GeneratedInjector {
  void injectWelcomeActivity(WelcomeActivity welcomeActivity);
}
