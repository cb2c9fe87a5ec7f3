/*
 * Abstract binding for the new_drawer_layout layout that exposes its twelve views with ids as
 * public final fields. Among them are a RecyclerView, a CircleImageView and an MTextViewBold. The
 * protected constructor stores each view exactly as the concrete class passes it. It forwards the
 * component, root and observed-field count to ViewDataBinding. Static inflate overloads build a
 * new view tree from the layout, and bind overloads wrap an existing one. Each short form supplies
 * DataBindingUtil's default component and calls the deprecated form that takes the component
 * explicitly.
 */
package ir.selvilin.irana.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import ir.selvilin.irana.R;
import ir.selvilin.irana.mvvm.util.viewUtils.CircleImageView;
import ir.selvilin.irana.mvvm.util.viewUtils.MTextViewBold;

public abstract class NewDrawerLayoutBinding extends ViewDataBinding {
  public final FrameLayout flImage;

  public final CircleImageView imvDrawerUserPic;

  public final ImageView imvProfileAvatar;

  public final LinearLayout llAppInfo;

  public final RecyclerView rcMainDrawer;

  /**
   * This field is typed LinearLayout, and the concrete class fills it with the root view from slot
   * 0.
   */
  public final LinearLayout rlMainDrawerBgColor;

  public final RelativeLayout rlProfileData;

  public final RelativeLayout rlProfileInfoBox;

  public final AppCompatTextView tvBottomDesc;

  public final AppCompatTextView tvBottomVer;

  public final AppCompatTextView tvDrawerScore;

  public final MTextViewBold tvDrawerUserName;

  /**
   * Parameters arrive in alphabetical field order, which differs from the slot order the concrete
   * class uses to fill them.
   */
  protected NewDrawerLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount,
      FrameLayout flImage, CircleImageView imvDrawerUserPic, ImageView imvProfileAvatar,
      LinearLayout llAppInfo, RecyclerView rcMainDrawer, LinearLayout rlMainDrawerBgColor,
      RelativeLayout rlProfileData, RelativeLayout rlProfileInfoBox, AppCompatTextView tvBottomDesc,
      AppCompatTextView tvBottomVer, AppCompatTextView tvDrawerScore, MTextViewBold tvDrawerUserName) {
    // ViewDataBinding is set up before any view field is assigned, so the fields are unset during
    // this call.
    super(_bindingComponent, _root, _localFieldCount);
    this.flImage = flImage;
    this.imvDrawerUserPic = imvDrawerUserPic;
    this.imvProfileAvatar = imvProfileAvatar;
    this.llAppInfo = llAppInfo;
    this.rcMainDrawer = rcMainDrawer;
    this.rlMainDrawerBgColor = rlMainDrawerBgColor;
    this.rlProfileData = rlProfileData;
    this.rlProfileInfoBox = rlProfileInfoBox;
    this.tvBottomDesc = tvBottomDesc;
    this.tvBottomVer = tvBottomVer;
    this.tvDrawerScore = tvDrawerScore;
    this.tvDrawerUserName = tvDrawerUserName;
  }

  @NonNull
  public static NewDrawerLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // When attachToRoot is false, root is used only for layout parameters and the returned root
    // view is not added to it.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static NewDrawerLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The layout id passed here decides which layout is inflated and which binding type is
    // returned.
    return ViewDataBinding.<NewDrawerLayoutBinding>inflateInternal(inflater, R.layout.new_drawer_layout, root, attachToRoot, component);
  }

  @NonNull
  public static NewDrawerLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static NewDrawerLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent means the inflated root takes no layout parameters from any container.
    return ViewDataBinding.<NewDrawerLayoutBinding>inflateInternal(inflater, R.layout.new_drawer_layout, null, false, component);
  }

  public static NewDrawerLayoutBinding bind(@NonNull View view) {
    // Wraps an already inflated drawer view, using the default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static NewDrawerLayoutBinding bind(@NonNull View view, @Nullable Object component) {
    // The layout id tells the binding mapper which concrete class to build, and the result is cast
    // to this abstract type.
    return (NewDrawerLayoutBinding)bind(component, view, R.layout.new_drawer_layout);
  }
}
