/*
 * Declares the file player layout's view fields and one bindable LessonContent. The views are an
 * open-file icon, a file title, and the section title and description. All inflate and bind
 * overloads target R.layout.lms_file_player and use DataBindingUtil.getDefaultComponent() when no
 * component is given. A subclass fills the fields through the protected constructor and implements
 * setContent to push content changes to the views.
 */
package ir.selvilin.irana.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import ir.selvilin.irana.R;
import ir.selvilin.irana.mvvm.ui.fragment.lms.models.LessonContent;

public abstract class LmsFilePlayerBinding extends ViewDataBinding {
  @NonNull
  public final ImageView imvOpenFile;

  @NonNull
  public final TextView tvFileTitle;

  @NonNull
  public final TextView tvSectionDescription;

  @NonNull
  public final TextView tvSectionTitle;

  /**
   * Null until setContent runs. getContent returns it as-is, with no copy.
   */
  @Bindable
  protected LessonContent mContent;

  /**
   * Views are bound by position, and three of them are TextViews, so the subclass must pass them
   * in exactly this order.
   */
  protected LmsFilePlayerBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView imvOpenFile, TextView tvFileTitle, TextView tvSectionDescription,
      TextView tvSectionTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.imvOpenFile = imvOpenFile;
    this.tvFileTitle = tvFileTitle;
    this.tvSectionDescription = tvSectionDescription;
    this.tvSectionTitle = tvSectionTitle;
  }

  /**
   * The only way this class offers to change mContent, and null is a permitted value.
   */
  public abstract void setContent(@Nullable LessonContent content);

  @Nullable
  public LessonContent getContent() {
    return mContent;
  }

  @NonNull
  public static LmsFilePlayerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static LmsFilePlayerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<LmsFilePlayerBinding>inflateInternal(inflater, R.layout.lms_file_player, root, attachToRoot, component);
  }

  @NonNull
  public static LmsFilePlayerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static LmsFilePlayerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent and no attaching, so the caller must place the returned binding's root view
    // itself.
    return ViewDataBinding.<LmsFilePlayerBinding>inflateInternal(inflater, R.layout.lms_file_player, null, false, component);
  }

  @NonNull
  public static LmsFilePlayerBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static LmsFilePlayerBinding bind(@NonNull View view, @Nullable Object component) {
    return (LmsFilePlayerBinding)bind(component, view, R.layout.lms_file_player);
  }
}
