/*
 * Declares the views of the lesson slider item and the LessonContent it shows, and offers static
 * factories that inflate item_lesson_content_slider or attach to a view already inflated from it.
 * Each factory passes DataBindingUtil's default component or takes one explicitly, then hands the
 * work to ViewDataBinding. A subclass supplies setContent and the pass that writes values into the
 * views.
 */
package ir.selvilin.irana.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;

import ir.selvilin.irana.R;
import ir.selvilin.irana.mvvm.ui.fragment.lms.models.LessonContent;

/**
 * Exposes the thumbnail container, the tab indicator, the two section texts and the ViewPager2,
 * each fixed once by the constructor.
 */
public abstract class ItemLessonContentSliderBinding extends ViewDataBinding {
  @NonNull
  public final FrameLayout flThumbnailContainer;

  @NonNull
  public final TabLayout tabLayoutIndicator;

  @NonNull
  public final TextView tvSectionDescription;

  @NonNull
  public final TextView tvSectionTitle;

  @NonNull
  public final ViewPager2 viewPagerSlider;

  /**
   * Written only through the subclass's setContent; null until then, and getContent returns it
   * unchanged.
   */
  @Bindable
  protected LessonContent mContent;

  /**
   * Subclasses must pass the views in this exact parameter order; _localFieldCount goes to
   * ViewDataBinding unchanged.
   */
  protected ItemLessonContentSliderBinding(Object _bindingComponent, View _root,
      int _localFieldCount, FrameLayout flThumbnailContainer, TabLayout tabLayoutIndicator,
      TextView tvSectionDescription, TextView tvSectionTitle, ViewPager2 viewPagerSlider) {
    super(_bindingComponent, _root, _localFieldCount);
    this.flThumbnailContainer = flThumbnailContainer;
    this.tabLayoutIndicator = tabLayoutIndicator;
    this.tvSectionDescription = tvSectionDescription;
    this.tvSectionTitle = tvSectionTitle;
    this.viewPagerSlider = viewPagerSlider;
  }

  public abstract void setContent(@Nullable LessonContent content);

  @Nullable
  public LessonContent getContent() {
    return mContent;
  }

  @NonNull
  public static ItemLessonContentSliderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // root may be null; attachToRoot decides whether the new view is added to root or only takes
    // layout parameters from it.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemLessonContentSliderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ItemLessonContentSliderBinding>inflateInternal(inflater, R.layout.item_lesson_content_slider, root, attachToRoot, component);
  }

  @NonNull
  public static ItemLessonContentSliderBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent and without attaching, so the caller must add the returned view
    // itself.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemLessonContentSliderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ItemLessonContentSliderBinding>inflateInternal(inflater, R.layout.item_lesson_content_slider, null, false, component);
  }

  public static ItemLessonContentSliderBinding bind(@NonNull View view) {
    // Wraps an existing view inflated from this layout, using the default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemLessonContentSliderBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The cast assumes the binding found for the view belongs to this layout.
    return (ItemLessonContentSliderBinding)bind(component, view, R.layout.item_lesson_content_slider);
  }
}
