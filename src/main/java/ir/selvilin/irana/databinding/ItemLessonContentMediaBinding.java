/*
 * Declares the media item layout's views (the btnPlay and ivContentMedia images, their FrameLayout
 * container and two section text views) and the bindable LessonContent. Static factories inflate
 * item_lesson_content_media or bind a view already inflated from it. setContent is abstract, so
 * storing the content and updating the views are left to a subclass. The factories return that
 * subclass through ViewDataBinding.inflateInternal or bind.
 */
package ir.selvilin.irana.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import ir.selvilin.irana.R;
import ir.selvilin.irana.mvvm.ui.fragment.lms.models.LessonContent;

public abstract class ItemLessonContentMediaBinding extends ViewDataBinding {
  @NonNull
  public final ImageView btnPlay;

  @NonNull
  public final ImageView ivContentMedia;

  @NonNull
  public final FrameLayout mediaContainer;

  @NonNull
  public final TextView tvSectionDescription;

  @NonNull
  public final TextView tvSectionTitle;

  /**
   * Nothing in this class assigns the field, so getContent returns null unless a subclass's
   * setContent stores a value.
   */
  @Bindable
  protected LessonContent mContent;

  protected ItemLessonContentMediaBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ImageView btnPlay, ImageView ivContentMedia,
      FrameLayout mediaContainer, TextView tvSectionDescription, TextView tvSectionTitle) {
    // Views arrive already found in the inflated layout; this constructor only stores them.
    super(_bindingComponent, _root, _localFieldCount);
    this.btnPlay = btnPlay;
    this.ivContentMedia = ivContentMedia;
    this.mediaContainer = mediaContainer;
    this.tvSectionDescription = tvSectionDescription;
    this.tvSectionTitle = tvSectionTitle;
  }

  public abstract void setContent(@Nullable LessonContent content);

  @Nullable
  public LessonContent getContent() {
    return mContent;
  }

  @NonNull
  public static ItemLessonContentMediaBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default binding component; the view is added to root only if attachToRoot is true.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemLessonContentMediaBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ItemLessonContentMediaBinding>inflateInternal(inflater, R.layout.item_lesson_content_media, root, attachToRoot, component);
  }

  @NonNull
  public static ItemLessonContentMediaBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemLessonContentMediaBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passes a null parent and false, so the returned root is detached and its XML layout
    // parameters are not generated.
    return ViewDataBinding.<ItemLessonContentMediaBinding>inflateInternal(inflater, R.layout.item_lesson_content_media, null, false, component);
  }

  public static ItemLessonContentMediaBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemLessonContentMediaBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The layout id must match the view's layout, since it selects which binding class wraps the
    // view.
    return (ItemLessonContentMediaBinding)bind(component, view, R.layout.item_lesson_content_media);
  }
}
