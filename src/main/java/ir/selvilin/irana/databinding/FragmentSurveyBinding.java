/*
 * Declares typed references to the answers RecyclerView and question title TextView of
 * fragment_survey, plus one bindable String that a subclass stores and displays. The static
 * factories inflate or bind that layout through ViewDataBinding, supplying
 * DataBindingUtil.getDefaultComponent() when no component is given.
 */
package ir.selvilin.irana.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import ir.selvilin.irana.R;

/**
 * Typed references to fragment_survey: the question and its answers; variable questionTitle.
 */
public abstract class FragmentSurveyBinding extends ViewDataBinding {
  @NonNull
  public final RecyclerView rvSurveyAnswers;

  @NonNull
  public final TextView tvQuestionTitle;

  /**
   * Null until setQuestionTitle runs; getQuestionTitle returns it as stored.
   */
  @Bindable
  protected String mQuestionTitle;

  /**
   * The RecyclerView comes before the TextView, the alphabetical field order a subclass must
   * follow when passing views.
   */
  protected FragmentSurveyBinding(Object _bindingComponent,
      View _root,
      int _localFieldCount,
      RecyclerView rvSurveyAnswers,
      TextView tvQuestionTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.rvSurveyAnswers = rvSurveyAnswers;
    this.tvQuestionTitle = tvQuestionTitle;
  }

  /**
   * Abstract so the subclass can also mark its dirty bit and request a rebind.
   */
  public abstract void setQuestionTitle(@Nullable String questionTitle);

  @Nullable
  public String getQuestionTitle() {
    return mQuestionTitle;
  }

  /**
   * With attachToRoot false, root only contributes layout parameters and the view is not added to
   * it.
   */
  @NonNull
  public static FragmentSurveyBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentSurveyBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentSurveyBinding>inflateInternal(inflater, R.layout.fragment_survey, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent, so no container layout parameters apply.
   */
  @NonNull
  public static FragmentSurveyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentSurveyBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    return ViewDataBinding.<FragmentSurveyBinding>inflateInternal(inflater, R.layout.fragment_survey, null, false, component);
  }

  /**
   * Attaches to a view already inflated from fragment_survey rather than inflating a new one.
   */
  public static FragmentSurveyBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentSurveyBinding bind(@NonNull View view, @Nullable Object component) {
    return (FragmentSurveyBinding)bind(component, view, R.layout.fragment_survey);
  }
}
