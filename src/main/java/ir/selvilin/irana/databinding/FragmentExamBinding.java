/*
 * Holds typed references to the views of the fragment_exam layout and provides the static entry
 * points that produce them. The inflate overloads build a fresh tree from R.layout.fragment_exam
 * through ViewDataBinding.inflateInternal, and bind wraps a tree that already exists. Since the
 * class is abstract and its only constructor is protected, the instance returned is always a
 * subclass that finds the views and passes them in. Every field is final and marked non-null, so
 * the references are fixed once construction ends and callers can read them without checks. The
 * loading overlay is held as its own nested binding, ViewLoadingBinding, not as a plain view.
 */
package ir.selvilin.irana.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import ir.selvilin.irana.R;
import ir.selvilin.irana.mvvm.util.viewUtils.MButton;

public abstract class FragmentExamBinding extends ViewDataBinding {
  @NonNull
  public final AppCompatButton btnCloseExam;

  @NonNull
  public final MButton btnExamMobileSetting;

  @NonNull
  public final MButton btnExamWifiSetting;

  @NonNull
  public final ImageView btnRetry;

  @NonNull
  public final ImageView btnRetryServer;

  @NonNull
  public final AppCompatButton btnSendExam;

  @NonNull
  public final AppCompatButton btnSendExamDisabled;

  @NonNull
  public final View hiddenClick;

  @NonNull
  public final ImageView imvNetworkProblem;

  @NonNull
  public final ImageView imvNetworkProblemFrame;

  @NonNull
  public final ImageView imvServerProblem;

  @NonNull
  public final ImageView imvServerProblemFrame;

  @NonNull
  public final ImageView ivExamBackground;

  /**
   * A nested binding for the included loading layout, not a view; its own views are reached
   * through it.
   */
  @NonNull
  public final ViewLoadingBinding loadingExam;

  @NonNull
  public final RecyclerView rcExamList;

  @NonNull
  public final RelativeLayout rlExamMessageCnt;

  @NonNull
  public final RelativeLayout rlExamRoot;

  @NonNull
  public final LinearLayout rlRcExamContainer;

  @NonNull
  public final AppCompatTextView tvExamMessage;

  @NonNull
  public final AppCompatTextView tvExamNetworkProblem;

  @NonNull
  public final AppCompatTextView tvExamServerProblem;

  @NonNull
  public final AppCompatTextView tvQuestionCount;

  @NonNull
  public final RelativeLayout viewNetworkErrorContainer;

  @NonNull
  public final RelativeLayout viewServerErrorContainer;

  /**
   * Only subclasses call this, passing the views they located; parameters follow the alphabetical
   * order of the field names. _localFieldCount tells the base class how many observed fields to
   * reserve for change tracking.
   */
  protected FragmentExamBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppCompatButton btnCloseExam, MButton btnExamMobileSetting, MButton btnExamWifiSetting,
      ImageView btnRetry, ImageView btnRetryServer, AppCompatButton btnSendExam,
      AppCompatButton btnSendExamDisabled, View hiddenClick, ImageView imvNetworkProblem,
      ImageView imvNetworkProblemFrame, ImageView imvServerProblem, ImageView imvServerProblemFrame,
      ImageView ivExamBackground, ViewLoadingBinding loadingExam, RecyclerView rcExamList,
      RelativeLayout rlExamMessageCnt, RelativeLayout rlExamRoot, LinearLayout rlRcExamContainer,
      AppCompatTextView tvExamMessage, AppCompatTextView tvExamNetworkProblem,
      AppCompatTextView tvExamServerProblem, AppCompatTextView tvQuestionCount,
      RelativeLayout viewNetworkErrorContainer, RelativeLayout viewServerErrorContainer) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnCloseExam = btnCloseExam;
    this.btnExamMobileSetting = btnExamMobileSetting;
    this.btnExamWifiSetting = btnExamWifiSetting;
    this.btnRetry = btnRetry;
    this.btnRetryServer = btnRetryServer;
    this.btnSendExam = btnSendExam;
    this.btnSendExamDisabled = btnSendExamDisabled;
    this.hiddenClick = hiddenClick;
    this.imvNetworkProblem = imvNetworkProblem;
    this.imvNetworkProblemFrame = imvNetworkProblemFrame;
    this.imvServerProblem = imvServerProblem;
    this.imvServerProblemFrame = imvServerProblemFrame;
    this.ivExamBackground = ivExamBackground;
    this.loadingExam = loadingExam;
    this.rcExamList = rcExamList;
    this.rlExamMessageCnt = rlExamMessageCnt;
    this.rlExamRoot = rlExamRoot;
    this.rlRcExamContainer = rlRcExamContainer;
    this.tvExamMessage = tvExamMessage;
    this.tvExamNetworkProblem = tvExamNetworkProblem;
    this.tvExamServerProblem = tvExamServerProblem;
    this.tvQuestionCount = tvQuestionCount;
    this.viewNetworkErrorContainer = viewNetworkErrorContainer;
    this.viewServerErrorContainer = viewServerErrorContainer;
  }

  /**
   * Uses the default component registered with DataBindingUtil, if any. root supplies layout
   * parameters for the new tree, and with attachToRoot true the tree is also added to root.
   */
  @NonNull
  public static FragmentExamBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Takes the component as a plain Object. The layout id is fixed to fragment_exam, so the result
   * is always this binding type whatever component is given.
   */
  @NonNull
  @Deprecated
  public static FragmentExamBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentExamBinding>inflateInternal(inflater, R.layout.fragment_exam, root, attachToRoot, component);
  }

  /**
   * No container is given, so the root view gets no layout parameters from a parent and is not
   * attached; the caller must add it to a hierarchy.
   */
  @NonNull
  public static FragmentExamBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentExamBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passing null and false matches the parentless single-argument overload.
    return ViewDataBinding.<FragmentExamBinding>inflateInternal(inflater, R.layout.fragment_exam, null, false, component);
  }

  /**
   * Wraps views already inflated from fragment_exam instead of creating new ones.
   */
  public static FragmentExamBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentExamBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast relies on the lookup for the fragment_exam layout id returning a binding of this
    // type.
    return (FragmentExamBinding)bind(component, view, R.layout.fragment_exam);
  }
}
