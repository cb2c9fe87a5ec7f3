/*
 * Holds typed references to the views of the quiz player card, two of which show text taken from a
 * bound LessonContent. It also offers factories that either inflate the lms_quiz_player layout or
 * bind to a view already built from it. Every factory ends in ViewDataBinding.inflateInternal or
 * bind with that layout id, so the object returned is the concrete binding for the layout.
 * setContent is left abstract for that subclass to implement.
 */
package ir.selvilin.irana.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.card.MaterialCardView;

import ir.selvilin.irana.R;
import ir.selvilin.irana.mvvm.ui.fragment.lms.models.LessonContent;

public abstract class LmsQuizPlayerBinding extends ViewDataBinding {
  @NonNull
  public final AppCompatButton btnStartExam;

  @NonNull
  public final MaterialCardView cardQuizInner;

  @NonNull
  public final ImageView imvQuizIcon;

  @NonNull
  public final TextView tvQuizBadge;

  @NonNull
  public final TextView tvQuizDescription;

  @NonNull
  public final TextView tvQuizPaperTitle;

  @NonNull
  public final TextView tvQuizTitle;

  @NonNull
  public final TextView tvSectionDescription;

  @NonNull
  public final TextView tvSectionTitle;

  /**
   * Marked bindable so a change to it can be announced to observers; subclasses write it in
   * setContent.
   */
  @Bindable
  protected LessonContent mContent;

  /**
   * The views are passed in already found, in the fixed order the subclass reads them from its
   * bindings array.
   */
  protected LmsQuizPlayerBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppCompatButton btnStartExam, MaterialCardView cardQuizInner, ImageView imvQuizIcon,
      TextView tvQuizBadge, TextView tvQuizDescription, TextView tvQuizPaperTitle,
      TextView tvQuizTitle, TextView tvSectionDescription, TextView tvSectionTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnStartExam = btnStartExam;
    this.cardQuizInner = cardQuizInner;
    this.imvQuizIcon = imvQuizIcon;
    this.tvQuizBadge = tvQuizBadge;
    this.tvQuizDescription = tvQuizDescription;
    this.tvQuizPaperTitle = tvQuizPaperTitle;
    this.tvQuizTitle = tvQuizTitle;
    this.tvSectionDescription = tvSectionDescription;
    this.tvSectionTitle = tvSectionTitle;
  }

  @Nullable
  public LessonContent getContent() {
    return mContent;
  }

  public abstract void setContent(@Nullable LessonContent content);

  @NonNull
  public static LmsQuizPlayerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default component set through DataBindingUtil, if any, and forwards to the
    // four-argument form.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LmsQuizPlayerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<LmsQuizPlayerBinding>inflateInternal(inflater, R.layout.lms_quiz_player, root, attachToRoot, component);
  }

  @NonNull
  public static LmsQuizPlayerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LmsQuizPlayerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and without attaching, leaving the caller to add the root view to a
    // container.
    return ViewDataBinding.<LmsQuizPlayerBinding>inflateInternal(inflater, R.layout.lms_quiz_player, null, false, component);
  }

  public static LmsQuizPlayerBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static LmsQuizPlayerBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must be the root of an lms_quiz_player layout for the result to be this binding
    // type.
    return (LmsQuizPlayerBinding)bind(component, view, R.layout.lms_quiz_player);
  }
}
