/*
 * Gives typed access to the flashcard runner screen's views: eight AppCompatButtons, five
 * leitnerBox views, five LinearLayout panels, two ConstraintLayouts, a ProgressBar, five TextViews
 * and the binding of an included flash card. The fields are final and set once by the protected
 * constructor, which a concrete subclass calls after finding each view in the inflated tree. The
 * static inflate overloads create fragment_flashcard_runner, and the bind overloads wrap a view
 * that already exists. The component-less overloads substitute DataBindingUtil's default component
 * before reaching ViewDataBinding.
 */
package ir.selvilin.irana.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import ir.selvilin.irana.R;

public abstract class FragmentFlashcardRunnerBinding extends ViewDataBinding {
  @NonNull
  public final AppCompatButton btnAgain;

  @NonNull
  public final AppCompatButton btnEasy;

  @NonNull
  public final AppCompatButton btnErrorBack;

  @NonNull
  public final AppCompatButton btnGood;

  @NonNull
  public final AppCompatButton btnHard;

  @NonNull
  public final AppCompatButton btnRetry;

  @NonNull
  public final AppCompatButton btnStartScheduledReview;

  @NonNull
  public final AppCompatButton btnStateBack;

  /**
   * A nested binding rather than a view. Its own fields reach the views of the included flash card
   * layout.
   */
  @NonNull
  public final PartialFlashCardBinding cardView;

  @NonNull
  public final ConstraintLayout flashcardRunnerRoot;

  /**
   * The five leitnerBox fields are typed only as View, so callers get View methods without a cast.
   */
  @NonNull
  public final View leitnerBox1;

  @NonNull
  public final View leitnerBox2;

  @NonNull
  public final View leitnerBox3;

  @NonNull
  public final View leitnerBox4;

  @NonNull
  public final View leitnerBox5;

  @NonNull
  public final LinearLayout panelError;

  @NonNull
  public final LinearLayout panelHeader;

  @NonNull
  public final LinearLayout panelLeitnerActions;

  @NonNull
  public final LinearLayout panelLeitnerBoxes;

  /**
   * panelRunning is a ConstraintLayout, unlike the other panels, which are LinearLayouts.
   */
  @NonNull
  public final ConstraintLayout panelRunning;

  @NonNull
  public final LinearLayout panelState;

  @NonNull
  public final ProgressBar progressLoading;

  @NonNull
  public final TextView tvDeckTitle;

  @NonNull
  public final TextView tvError;

  @NonNull
  public final TextView tvProgressLabel;

  @NonNull
  public final TextView tvStateMessage;

  @NonNull
  public final TextView tvSyncStatus;

  /**
   * Takes 27 references in parameter order. Same-typed arguments, such as the eight buttons or
   * five text views, would be silently swapped if a subclass passed them out of order, because
   * nothing here checks them.
   */
  protected FragmentFlashcardRunnerBinding(Object _bindingComponent, View _root,
      int _localFieldCount, AppCompatButton btnAgain, AppCompatButton btnEasy,
      AppCompatButton btnErrorBack, AppCompatButton btnGood, AppCompatButton btnHard,
      AppCompatButton btnRetry, AppCompatButton btnStartScheduledReview,
      AppCompatButton btnStateBack, PartialFlashCardBinding cardView,
      ConstraintLayout flashcardRunnerRoot, View leitnerBox1, View leitnerBox2, View leitnerBox3,
      View leitnerBox4, View leitnerBox5, LinearLayout panelError, LinearLayout panelHeader,
      LinearLayout panelLeitnerActions, LinearLayout panelLeitnerBoxes,
      ConstraintLayout panelRunning, LinearLayout panelState, ProgressBar progressLoading,
      TextView tvDeckTitle, TextView tvError, TextView tvProgressLabel, TextView tvStateMessage,
      TextView tvSyncStatus) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnAgain = btnAgain;
    this.btnEasy = btnEasy;
    this.btnErrorBack = btnErrorBack;
    this.btnGood = btnGood;
    this.btnHard = btnHard;
    this.btnRetry = btnRetry;
    this.btnStartScheduledReview = btnStartScheduledReview;
    this.btnStateBack = btnStateBack;
    this.cardView = cardView;
    this.flashcardRunnerRoot = flashcardRunnerRoot;
    this.leitnerBox1 = leitnerBox1;
    this.leitnerBox2 = leitnerBox2;
    this.leitnerBox3 = leitnerBox3;
    this.leitnerBox4 = leitnerBox4;
    this.leitnerBox5 = leitnerBox5;
    this.panelError = panelError;
    this.panelHeader = panelHeader;
    this.panelLeitnerActions = panelLeitnerActions;
    this.panelLeitnerBoxes = panelLeitnerBoxes;
    this.panelRunning = panelRunning;
    this.panelState = panelState;
    this.progressLoading = progressLoading;
    this.tvDeckTitle = tvDeckTitle;
    this.tvError = tvError;
    this.tvProgressLabel = tvProgressLabel;
    this.tvStateMessage = tvStateMessage;
    this.tvSyncStatus = tvSyncStatus;
  }

  @NonNull
  public static FragmentFlashcardRunnerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Forwards to the four-argument form with DataBindingUtil's default component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentFlashcardRunnerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot true the inflated layout joins root. With false, root only supplies layout
    // parameters.
    return ViewDataBinding.<FragmentFlashcardRunnerBinding>inflateInternal(inflater, R.layout.fragment_flashcard_runner, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentFlashcardRunnerBinding inflate(@NonNull LayoutInflater inflater) {
    // Forwards to the two-argument form with the default component, so the layout is inflated
    // without a parent.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentFlashcardRunnerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // root is null and attachToRoot is false, so the tree is returned detached.
    return ViewDataBinding.<FragmentFlashcardRunnerBinding>inflateInternal(inflater, R.layout.fragment_flashcard_runner, null, false, component);
  }

  public static FragmentFlashcardRunnerBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentFlashcardRunnerBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The cast assumes that view is the root of a fragment_flashcard_runner layout.
    return (FragmentFlashcardRunnerBinding)bind(component, view, R.layout.fragment_flashcard_runner);
  }
}
