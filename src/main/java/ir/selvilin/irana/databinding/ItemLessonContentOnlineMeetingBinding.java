/*
 * Declares the views of the online-meeting lesson item and the LessonContent it shows, and offers
 * static factories that either inflate item_lesson_content_online_meeting or attach to a view
 * already inflated from it. Each factory passes DataBindingUtil's default component or takes one
 * explicitly, then hands the work to ViewDataBinding. A subclass supplies setContent and the pass
 * that writes values into the views.
 */
package ir.selvilin.irana.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.button.MaterialButton;

import ir.selvilin.irana.R;
import ir.selvilin.irana.mvvm.ui.fragment.lms.models.LessonContent;

/**
 * All view fields are final and assigned once in the constructor, so each reference stays the same
 * for the binding's life.
 */
public abstract class ItemLessonContentOnlineMeetingBinding extends ViewDataBinding {
  @NonNull
  public final MaterialButton btnJoinMeeting;

  @NonNull
  public final LinearLayout meetingStatusRow;

  @NonNull
  public final TextView tvMeetingEndTime;

  @NonNull
  public final TextView tvMeetingStartTime;

  @NonNull
  public final TextView tvMeetingStatus;

  @NonNull
  public final TextView tvOnlineMeetingTitle;

  @NonNull
  public final TextView tvSectionDescription;

  @NonNull
  public final TextView tvSectionTitle;

  @NonNull
  public final View viewMeetingStatusDot;

  /**
   * Written only through the subclass's setContent; it stays null until then, and getContent
   * returns it as is.
   */
  @Bindable
  protected LessonContent mContent;

  /**
   * Subclasses must pass the views in exactly this parameter order, since each argument lands in
   * the field of the same name; _localFieldCount is forwarded to ViewDataBinding unchanged.
   */
  protected ItemLessonContentOnlineMeetingBinding(Object _bindingComponent, View _root,
      int _localFieldCount, MaterialButton btnJoinMeeting, LinearLayout meetingStatusRow,
      TextView tvMeetingEndTime, TextView tvMeetingStartTime, TextView tvMeetingStatus,
      TextView tvOnlineMeetingTitle, TextView tvSectionDescription, TextView tvSectionTitle,
      View viewMeetingStatusDot) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnJoinMeeting = btnJoinMeeting;
    this.meetingStatusRow = meetingStatusRow;
    this.tvMeetingEndTime = tvMeetingEndTime;
    this.tvMeetingStartTime = tvMeetingStartTime;
    this.tvMeetingStatus = tvMeetingStatus;
    this.tvOnlineMeetingTitle = tvOnlineMeetingTitle;
    this.tvSectionDescription = tvSectionDescription;
    this.tvSectionTitle = tvSectionTitle;
    this.viewMeetingStatusDot = viewMeetingStatusDot;
  }

  public abstract void setContent(@Nullable LessonContent content);

  @Nullable
  public LessonContent getContent() {
    return mContent;
  }

  @NonNull
  public static ItemLessonContentOnlineMeetingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // root may be null; attachToRoot decides whether the inflated view is added to root or only
    // uses it for layout parameters.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemLessonContentOnlineMeetingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ItemLessonContentOnlineMeetingBinding>inflateInternal(inflater, R.layout.item_lesson_content_online_meeting, root, attachToRoot, component);
  }

  @NonNull
  public static ItemLessonContentOnlineMeetingBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and without attaching, through the overload below, so the caller
    // must add the returned root view itself.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemLessonContentOnlineMeetingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ItemLessonContentOnlineMeetingBinding>inflateInternal(inflater, R.layout.item_lesson_content_online_meeting, null, false, component);
  }

  /**
   * Wraps a view inflated elsewhere from this layout, using the default component.
   */
  public static ItemLessonContentOnlineMeetingBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemLessonContentOnlineMeetingBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The cast assumes the binding found for the view belongs to this layout.
    return (ItemLessonContentOnlineMeetingBinding)bind(component, view, R.layout.item_lesson_content_online_meeting);
  }
}
