/*
 * Holds typed, final references to the views of the fragment_exam_runner layout and creates them
 * through static factories. The inflate overloads build a new tree from
 * R.layout.fragment_exam_runner with ViewDataBinding.inflateInternal. The bind overloads attach to
 * a tree inflated earlier. Either way the instance returned is a subclass, because this class is
 * abstract and its only constructor is protected. Subclasses pass each located view into that
 * constructor, which stores it once, so every reference stays fixed for the life of the binding,
 * and no field is a nested binding.
 */
package ir.selvilin.irana.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import ir.selvilin.irana.R;

public abstract class FragmentExamRunnerBinding extends ViewDataBinding {
  @NonNull
  public final AppCompatButton btnErrorBack;

  @NonNull
  public final AppCompatButton btnMarkReview;

  @NonNull
  public final AppCompatButton btnNext;

  @NonNull
  public final AppCompatButton btnPrev;

  @NonNull
  public final AppCompatButton btnResultBack;

  @NonNull
  public final AppCompatButton btnRetry;

  @NonNull
  public final AppCompatButton btnSubmit;

  @NonNull
  public final EditText etDescriptive;

  @NonNull
  public final ScrollView examRunnerRoot;

  @NonNull
  public final ImageView ivQuestionMedia;

  @NonNull
  public final LinearLayout llMultiOptions;

  @NonNull
  public final LinearLayout llQuestionMetaEnd;

  @NonNull
  public final LinearLayout panelError;

  @NonNull
  public final LinearLayout panelResult;

  @NonNull
  public final LinearLayout panelRunning;

  @NonNull
  public final ProgressBar progressLoading;

  @NonNull
  public final RadioGroup rgOptions;

  @NonNull
  public final RecyclerView rvPalette;

  @NonNull
  public final RecyclerView rvResultBreakdown;

  @NonNull
  public final TextView tvError;

  @NonNull
  public final TextView tvPaperTitle;

  @NonNull
  public final TextView tvPendingReview;

  @NonNull
  public final TextView tvProgress;

  @NonNull
  public final TextView tvQuestionIndex;

  @NonNull
  public final TextView tvQuestionPoints;

  @NonNull
  public final TextView tvResultBadge;

  @NonNull
  public final TextView tvResultScore;

  @NonNull
  public final TextView tvSaveStatus;

  @NonNull
  public final TextView tvTimer;

  @NonNull
  public final WebView webStem;

  /**
   * Parameters are in alphabetical order of field name. A subclass must pass them in exactly this
   * order, because several neighbours share a type (seven AppCompatButtons, ten TextViews) and a
   * swap would still compile.
   */
  protected FragmentExamRunnerBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppCompatButton btnErrorBack, AppCompatButton btnMarkReview, AppCompatButton btnNext,
      AppCompatButton btnPrev, AppCompatButton btnResultBack, AppCompatButton btnRetry,
      AppCompatButton btnSubmit, EditText etDescriptive, ScrollView examRunnerRoot,
      ImageView ivQuestionMedia, LinearLayout llMultiOptions, LinearLayout llQuestionMetaEnd,
      LinearLayout panelError, LinearLayout panelResult, LinearLayout panelRunning,
      ProgressBar progressLoading, RadioGroup rgOptions, RecyclerView rvPalette,
      RecyclerView rvResultBreakdown, TextView tvError, TextView tvPaperTitle,
      TextView tvPendingReview, TextView tvProgress, TextView tvQuestionIndex,
      TextView tvQuestionPoints, TextView tvResultBadge, TextView tvResultScore,
      TextView tvSaveStatus, TextView tvTimer, WebView webStem) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnErrorBack = btnErrorBack;
    this.btnMarkReview = btnMarkReview;
    this.btnNext = btnNext;
    this.btnPrev = btnPrev;
    this.btnResultBack = btnResultBack;
    this.btnRetry = btnRetry;
    this.btnSubmit = btnSubmit;
    this.etDescriptive = etDescriptive;
    this.examRunnerRoot = examRunnerRoot;
    this.ivQuestionMedia = ivQuestionMedia;
    this.llMultiOptions = llMultiOptions;
    this.llQuestionMetaEnd = llQuestionMetaEnd;
    this.panelError = panelError;
    this.panelResult = panelResult;
    this.panelRunning = panelRunning;
    this.progressLoading = progressLoading;
    this.rgOptions = rgOptions;
    this.rvPalette = rvPalette;
    this.rvResultBreakdown = rvResultBreakdown;
    this.tvError = tvError;
    this.tvPaperTitle = tvPaperTitle;
    this.tvPendingReview = tvPendingReview;
    this.tvProgress = tvProgress;
    this.tvQuestionIndex = tvQuestionIndex;
    this.tvQuestionPoints = tvQuestionPoints;
    this.tvResultBadge = tvResultBadge;
    this.tvResultScore = tvResultScore;
    this.tvSaveStatus = tvSaveStatus;
    this.tvTimer = tvTimer;
    this.webStem = webStem;
  }

  /**
   * Falls back to the default component registered with DataBindingUtil. A non-null root lends its
   * layout parameters to the new tree, and attachToRoot decides whether the tree is also added to
   * it.
   */
  @NonNull
  public static FragmentExamRunnerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * The layout id is fixed here, so the binding always matches fragment_exam_runner; only the
   * component differs between overloads.
   */
  @NonNull
  @Deprecated
  public static FragmentExamRunnerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentExamRunnerBinding>inflateInternal(inflater, R.layout.fragment_exam_runner, root, attachToRoot, component);
  }

  /**
   * No container is given, so the tree is returned detached and without parent layout parameters.
   */
  @NonNull
  public static FragmentExamRunnerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentExamRunnerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Null root and false reproduce the detached inflation of the single-argument form.
    return ViewDataBinding.<FragmentExamRunnerBinding>inflateInternal(inflater, R.layout.fragment_exam_runner, null, false, component);
  }

  /**
   * Binds to views already inflated from fragment_exam_runner and creates no new views.
   */
  public static FragmentExamRunnerBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentExamRunnerBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes the lookup by fragment_exam_runner returns a binding of this type.
    return (FragmentExamRunnerBinding)bind(component, view, R.layout.fragment_exam_runner);
  }
}
