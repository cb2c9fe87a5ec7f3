/*
 * Base binding for the text lesson card. The static inflate and bind methods build an instance for
 * item_lesson_content_text through ViewDataBinding, and the constructor keeps the five views it is
 * handed. setContent is left abstract for the subclass to store the LessonContent and schedule a
 * rebind, while getContent returns whatever mContent holds.
 */
package ir.selvilin.irana.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import ir.selvilin.irana.R;
import ir.selvilin.irana.mvvm.ui.fragment.lms.models.LessonContent;

/**
 * Base type for the text lesson item layout. It exposes the web view, its container, the read-more
 * label and the section text views, plus the LessonContent variable for the subclass to bind.
 */
public abstract class ItemLessonContentTextBinding extends ViewDataBinding {
  @NonNull
  public final FrameLayout flWebViewContainer;

  @NonNull
  public final TextView tvReadMore;

  @NonNull
  public final TextView tvSectionDescription;

  @NonNull
  public final TextView tvSectionTitle;

  @NonNull
  public final WebView wvContent;

  /**
   * Written by the subclass's setContent; null until content is bound, and getContent hands it
   * back unchanged.
   */
  @Bindable
  protected LessonContent mContent;

  /**
   * The views arrive already located by the subclass and stay final for the binding's life;
   * _localFieldCount goes straight to ViewDataBinding.
   */
  protected ItemLessonContentTextBinding(Object _bindingComponent, View _root,
      int _localFieldCount, FrameLayout flWebViewContainer, TextView tvReadMore,
      TextView tvSectionDescription, TextView tvSectionTitle, WebView wvContent) {
    super(_bindingComponent, _root, _localFieldCount);
    this.flWebViewContainer = flWebViewContainer;
    this.tvReadMore = tvReadMore;
    this.tvSectionDescription = tvSectionDescription;
    this.tvSectionTitle = tvSectionTitle;
    this.wvContent = wvContent;
  }

  /**
   * The subclass stores the value in mContent and marks the binding dirty, so the section title
   * and description are recomputed on the next pass.
   */
  public abstract void setContent(@Nullable LessonContent content);

  @Nullable
  public LessonContent getContent() {
    return mContent;
  }

  @NonNull
  public static ItemLessonContentTextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Shorthand that uses the default binding component set through DataBindingUtil.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemLessonContentTextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ItemLessonContentTextBinding>inflateInternal(inflater, R.layout.item_lesson_content_text, root, attachToRoot, component);
  }

  @NonNull
  public static ItemLessonContentTextBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemLessonContentTextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With no parent and no attach, the view is inflated without layout parameters from a parent,
    // so the caller must attach it itself.
    return ViewDataBinding.<ItemLessonContentTextBinding>inflateInternal(inflater, R.layout.item_lesson_content_text, null, false, component);
  }

  public static ItemLessonContentTextBinding bind(@NonNull View view) {
    // Same as the two-argument bind, with the default binding component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemLessonContentTextBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The view must be the root of item_lesson_content_text, since the result is cast to this
    // type.
    return (ItemLessonContentTextBinding)bind(component, view, R.layout.item_lesson_content_text);
  }
}
