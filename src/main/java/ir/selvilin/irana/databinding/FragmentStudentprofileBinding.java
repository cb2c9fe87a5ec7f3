/*
 * Declares the binding for the student profile layout. It holds final references to that layout's
 * fifteen views. Its static factories either inflate R.layout.fragment_studentprofile or attach to
 * a view already inflated from it. Each factory without a component argument forwards to its
 * sibling with DataBindingUtil.getDefaultComponent(), and every path ends in ViewDataBinding's
 * inflateInternal or bind with the same layout id. The view fields are filled by the subclass
 * constructor those calls reach, and nothing here changes them afterwards.
 */
package ir.selvilin.irana.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;

import ir.selvilin.irana.R;

public abstract class FragmentStudentprofileBinding extends ViewDataBinding {
  /**
   * Each view field is final and written only by the constructor below, so a binding instance
   * keeps pointing at the same views for its whole life.
   */
  @NonNull
  public final AppBarLayout appBarLayout;

  @NonNull
  public final ImageView imgLogo;

  @NonNull
  public final LinearLayout profBodyInfo;

  @NonNull
  public final FrameLayout profImageContainer;

  @NonNull
  public final LinearLayout profileGeneralInfo;

  @NonNull
  public final ImageView profileImage;

  @NonNull
  public final LinearLayout profileInfo;

  @NonNull
  public final TabLayout profileTabView;

  @NonNull
  public final ViewPager profileViewPager;

  @NonNull
  public final TextView tvProfBmiInfo;

  @NonNull
  public final TextView tvProfHeightInfo;

  @NonNull
  public final TextView tvProfMajorInfo;

  @NonNull
  public final TextView tvProfName;

  @NonNull
  public final TextView tvProfWeightInfo;

  /**
   * This field is typed as a plain View, so callers need a cast to use any widget-specific methods
   * on it.
   */
  @NonNull
  public final View viewStudentProfileActionBar;

  protected FragmentStudentprofileBinding(Object _bindingComponent, View _root,
      int _localFieldCount, AppBarLayout appBarLayout, ImageView imgLogo, LinearLayout profBodyInfo,
      FrameLayout profImageContainer, LinearLayout profileGeneralInfo, ImageView profileImage,
      LinearLayout profileInfo, TabLayout profileTabView, ViewPager profileViewPager,
      TextView tvProfBmiInfo, TextView tvProfHeightInfo, TextView tvProfMajorInfo,
      TextView tvProfName, TextView tvProfWeightInfo, View viewStudentProfileActionBar) {
    // The base class receives the component, the layout root and the count of observed local
    // fields; both Impl subclasses pass 0 here.
    super(_bindingComponent, _root, _localFieldCount);
    this.appBarLayout = appBarLayout;
    this.imgLogo = imgLogo;
    this.profBodyInfo = profBodyInfo;
    this.profImageContainer = profImageContainer;
    this.profileGeneralInfo = profileGeneralInfo;
    this.profileImage = profileImage;
    this.profileInfo = profileInfo;
    this.profileTabView = profileTabView;
    this.profileViewPager = profileViewPager;
    this.tvProfBmiInfo = tvProfBmiInfo;
    this.tvProfHeightInfo = tvProfHeightInfo;
    this.tvProfMajorInfo = tvProfMajorInfo;
    this.tvProfName = tvProfName;
    this.tvProfWeightInfo = tvProfWeightInfo;
    this.viewStudentProfileActionBar = viewStudentProfileActionBar;
  }

  @NonNull
  public static FragmentStudentprofileBinding inflate(@NonNull LayoutInflater inflater) {
    // Goes through the deprecated overload with a null parent and attachToRoot false, so the
    // returned root is detached and its own layout_ attributes have no parent to apply to.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.fragment_studentprofile, null, false, component)
   */
  @NonNull
  @Deprecated
  public static FragmentStudentprofileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentStudentprofileBinding>inflateInternal(inflater, R.layout.fragment_studentprofile, null, false, component);
  }

  @NonNull
  public static FragmentStudentprofileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Works like the no-parent form but takes a parent: with attachToRoot false the parent only
    // supplies layout params, and with true the inflated tree is added to it.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.fragment_studentprofile, root, attachToRoot, component)
   */
  @NonNull
  @Deprecated
  public static FragmentStudentprofileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentStudentprofileBinding>inflateInternal(inflater, R.layout.fragment_studentprofile, root, attachToRoot, component);
  }

  public static FragmentStudentprofileBinding bind(@NonNull View view) {
    // Maps an already-inflated view instead of inflating one; the layout id passed to bind is used
    // for the lookup, so the view is expected to come from fragment_studentprofile.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.bind(view, component)
   */
  @Deprecated
  public static FragmentStudentprofileBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes bind produced a binding of this type for the given layout id.
    return (FragmentStudentprofileBinding)bind(component, view, R.layout.fragment_studentprofile);
  }
}
