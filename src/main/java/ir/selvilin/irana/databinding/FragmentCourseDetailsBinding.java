/*
 * Abstract binding that exposes the course details screen's buttons, images, scroll container,
 * list, spinner, error view and text views as public final fields. A subclass resolves each view
 * and passes it to the protected constructor, which stores them in order. Callers obtain the
 * binding through the inflate overloads or bind. All of these resolve to the library's
 * inflateInternal or bind with the fragment_course_details layout id. The plain overloads supply
 * DataBindingUtil's default component.
 */
package ir.selvilin.irana.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.imageview.ShapeableImageView;
import ir.selvilin.irana.R;

/**
 * Binding for R.layout.fragment_course_details. The layout has no variables; it only holds the course details views.
 */
public abstract class FragmentCourseDetailsBinding extends ViewDataBinding {
  @NonNull
  public final MaterialButton btnShareCourse;

  @NonNull
  public final MaterialButton btnStartLearning;

  @NonNull
  public final NestedScrollView courseContentScroll;

  @NonNull
  public final ImageView ivCourseCover;

  @NonNull
  public final ShapeableImageView ivCourseInstructorAvatar;

  /**
   * Typed as a plain View, so callers can only use View methods on it, such as visibility, without
   * a cast.
   */
  @NonNull
  public final View lmsNetworkError;

  /**
   * A LinearLayout rather than a button, so any click handling is attached to it from outside this
   * class.
   */
  @NonNull
  public final LinearLayout lnInstructorClick;

  @NonNull
  public final ProgressBar pbCourseLoading;

  @NonNull
  public final RecyclerView rvCurriculum;

  @NonNull
  public final TextView tvCourseDescription;

  @NonNull
  public final TextView tvCourseInstructorName;

  @NonNull
  public final TextView tvCourseSummary;

  @NonNull
  public final TextView tvTitle;

  protected FragmentCourseDetailsBinding(Object _bindingComponent, View _root, int _localFieldCount,
      MaterialButton btnShareCourse,
      MaterialButton btnStartLearning,
      NestedScrollView courseContentScroll,
      ImageView ivCourseCover,
      ShapeableImageView ivCourseInstructorAvatar,
      View lmsNetworkError,
      LinearLayout lnInstructorClick,
      ProgressBar pbCourseLoading,
      RecyclerView rvCurriculum,
      TextView tvCourseDescription,
      TextView tvCourseInstructorName,
      TextView tvCourseSummary,
      TextView tvTitle) {
    // Arguments must arrive in the declared order. Swapping two views of the same type, such as
    // two of the TextViews, still compiles but fills the wrong fields.
    super(_bindingComponent, _root, _localFieldCount);
    this.btnShareCourse = btnShareCourse;
    this.btnStartLearning = btnStartLearning;
    this.courseContentScroll = courseContentScroll;
    this.ivCourseCover = ivCourseCover;
    this.ivCourseInstructorAvatar = ivCourseInstructorAvatar;
    this.lmsNetworkError = lmsNetworkError;
    this.lnInstructorClick = lnInstructorClick;
    this.pbCourseLoading = pbCourseLoading;
    this.rvCurriculum = rvCurriculum;
    this.tvCourseDescription = tvCourseDescription;
    this.tvCourseInstructorName = tvCourseInstructorName;
    this.tvCourseSummary = tvCourseSummary;
    this.tvTitle = tvTitle;
  }

  @NonNull
  public static FragmentCourseDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // The default binding component is looked up on each call rather than stored.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentCourseDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentCourseDetailsBinding>inflateInternal(inflater, R.layout.fragment_course_details, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentCourseDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentCourseDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passes a null parent and false, so the returned root is not attached anywhere and the caller
    // must add it.
    return ViewDataBinding.<FragmentCourseDetailsBinding>inflateInternal(inflater, R.layout.fragment_course_details, null, false, component);
  }

  public static FragmentCourseDetailsBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentCourseDetailsBinding bind(@NonNull View view, @Nullable Object component) {
    // Builds the binding for a view tree already inflated from fragment_course_details instead of
    // inflating a new one.
    return (FragmentCourseDetailsBinding)bind(component, view, R.layout.fragment_course_details);
  }
}
