/*
 * Declares the view references and the bindable LessonContent for the flashcard lesson-content
 * layout. It also provides static factories that either inflate item_lesson_content_flashcard or
 * attach to a view already inflated from it. Each factory ends in ViewDataBinding.inflateInternal
 * or bind with that layout id, which hands back the concrete binding. setContent is left abstract;
 * ItemLessonContentFlashcardBindingImpl implements it by storing the content in mContent and
 * scheduling a rebind.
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

public abstract class ItemLessonContentFlashcardBinding extends ViewDataBinding {
  /**
   * Each view field is final and assigned once in the constructor, from views the subclass located
   * in the inflated layout.
   */
  @NonNull
  public final AppCompatButton btnStartFlashcard;

  @NonNull
  public final MaterialCardView cardFlashcardInner;

  @NonNull
  public final ImageView imvFlashcardIcon;

  @NonNull
  public final TextView tvFlashcardBadge;

  @NonNull
  public final TextView tvFlashcardDescription;

  @NonNull
  public final TextView tvFlashcardTitle;

  @NonNull
  public final TextView tvSectionDescription;

  @NonNull
  public final TextView tvSectionTitle;

  /**
   * Written by the subclass's setContent, which also passes the matching property id (12) to
   * notifyPropertyChanged. getContent returns it.
   */
  @Bindable
  protected LessonContent mContent;

  protected ItemLessonContentFlashcardBinding(Object _bindingComponent, View _root,
      int _localFieldCount, AppCompatButton btnStartFlashcard,
      MaterialCardView cardFlashcardInner, ImageView imvFlashcardIcon, TextView tvFlashcardBadge,
      TextView tvFlashcardDescription, TextView tvFlashcardTitle, TextView tvSectionDescription,
      TextView tvSectionTitle) {
    // _localFieldCount is the number of observable fields the binding watches; the subclass passes
    // 0.
    super(_bindingComponent, _root, _localFieldCount);
    this.btnStartFlashcard = btnStartFlashcard;
    this.cardFlashcardInner = cardFlashcardInner;
    this.imvFlashcardIcon = imvFlashcardIcon;
    this.tvFlashcardBadge = tvFlashcardBadge;
    this.tvFlashcardDescription = tvFlashcardDescription;
    this.tvFlashcardTitle = tvFlashcardTitle;
    this.tvSectionDescription = tvSectionDescription;
    this.tvSectionTitle = tvSectionTitle;
  }

  public abstract void setContent(@Nullable LessonContent content);

  /**
   * Returns the last value given to setContent, or null before any call.
   */
  @Nullable
  public LessonContent getContent() {
    return mContent;
  }

  @NonNull
  public static ItemLessonContentFlashcardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the library's default binding component. When attachToRoot is false, root only supplies
    // layout parameters and the returned view has no parent.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemLessonContentFlashcardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Takes an explicit component instead of the default one. The layout id decides which binding
    // class is built.
    return ViewDataBinding.<ItemLessonContentFlashcardBinding>inflateInternal(inflater, R.layout.item_lesson_content_flashcard, root, attachToRoot, component);
  }

  @NonNull
  public static ItemLessonContentFlashcardBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root view's layout parameters from the XML are not generated
    // until it is added to a parent.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemLessonContentFlashcardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ItemLessonContentFlashcardBinding>inflateInternal(inflater, R.layout.item_lesson_content_flashcard, null, false, component);
  }

  /**
   * The view must come from item_lesson_content_flashcard, since the layout id passed on tells the
   * library which binding class to build for it.
   */
  public static ItemLessonContentFlashcardBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemLessonContentFlashcardBinding bind(@NonNull View view,
      @Nullable Object component) {
    return (ItemLessonContentFlashcardBinding)bind(component, view, R.layout.item_lesson_content_flashcard);
  }
}
