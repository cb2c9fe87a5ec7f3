/*
 * Declares the forum item layout's button and two text views, along with the bindable
 * LessonContent. Static factories inflate item_lesson_content_forum or attach to a view already
 * inflated from it. The factories differ only in whether a parent, an explicit component or an
 * existing view is supplied. ItemLessonContentForumBindingImpl provides setContent, which stores
 * into mContent and schedules the text and visibility updates.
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

import com.google.android.material.button.MaterialButton;

import ir.selvilin.irana.R;
import ir.selvilin.irana.mvvm.ui.fragment.lms.models.LessonContent;

public abstract class ItemLessonContentForumBinding extends ViewDataBinding {
  @NonNull
  public final MaterialButton btnEnterForum;

  @NonNull
  public final TextView tvForumDescription;

  @NonNull
  public final TextView tvForumTitle;

  /**
   * Holds the value last passed to setContent; the subclass reads it when binding, and getContent
   * returns it.
   */
  @Bindable
  protected LessonContent mContent;

  protected ItemLessonContentForumBinding(Object _bindingComponent, View _root,
      int _localFieldCount, MaterialButton btnEnterForum, TextView tvForumDescription,
      TextView tvForumTitle) {
    // The subclass passes 0 for _localFieldCount, since it observes no fields.
    super(_bindingComponent, _root, _localFieldCount);
    this.btnEnterForum = btnEnterForum;
    this.tvForumDescription = tvForumDescription;
    this.tvForumTitle = tvForumTitle;
  }

  public abstract void setContent(@Nullable LessonContent content);

  @Nullable
  public LessonContent getContent() {
    return mContent;
  }

  @NonNull
  public static ItemLessonContentForumBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default binding component; with attachToRoot false, the returned root is not added
    // to root.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemLessonContentForumBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ItemLessonContentForumBinding>inflateInternal(inflater, R.layout.item_lesson_content_forum, root, attachToRoot, component);
  }

  @NonNull
  public static ItemLessonContentForumBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root view's layout parameters from the XML are not generated, since
    // there is no parent to create them.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemLessonContentForumBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ItemLessonContentForumBinding>inflateInternal(inflater, R.layout.item_lesson_content_forum, null, false, component);
  }

  public static ItemLessonContentForumBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemLessonContentForumBinding bind(@NonNull View view,
      @Nullable Object component) {
    // Wraps a view inflated from item_lesson_content_forum; the layout id tells the library which
    // binding to build for it.
    return (ItemLessonContentForumBinding)bind(component, view, R.layout.item_lesson_content_forum);
  }
}
