/*
 * Abstract binding for the mini_profile_view layout that holds its eight views with ids as public
 * final fields. The fields are set once, through the protected constructor, by a concrete subclass
 * after it has mapped the view tree. Each inflate and bind overload without a component passes
 * DataBindingUtil's default component to the deprecated overload that takes one. That overload
 * then calls ViewDataBinding with R.layout.mini_profile_view. The component is typed as a plain
 * Object throughout.
 */
package ir.selvilin.irana.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.card.MaterialCardView;

import ir.selvilin.irana.R;

public abstract class MiniProfileViewBinding extends ViewDataBinding {
  public final ImageButton btnOpenPrivateChat;

  public final ImageButton btnRtcCall;

  public final ImageButton btnRtcVoiceCall;

  public final MaterialCardView cardView;

  public final FrameLayout flPreviewImage;

  public final ImageView ivPreviewImage;

  public final RelativeLayout miniProfileBack;

  public final TextView tvUserName;

  protected MiniProfileViewBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageButton btnOpenPrivateChat, ImageButton btnRtcCall, ImageButton btnRtcVoiceCall,
      MaterialCardView cardView, FrameLayout flPreviewImage, ImageView ivPreviewImage,
      RelativeLayout miniProfileBack, TextView tvUserName) {
    // _localFieldCount is the number of observed fields that ViewDataBinding tracks; both concrete
    // classes pass 0. Java runs this call first, so the view fields are still unset while it runs.
    super(_bindingComponent, _root, _localFieldCount);
    this.btnOpenPrivateChat = btnOpenPrivateChat;
    this.btnRtcCall = btnRtcCall;
    this.btnRtcVoiceCall = btnRtcVoiceCall;
    this.cardView = cardView;
    this.flPreviewImage = flPreviewImage;
    this.ivPreviewImage = ivPreviewImage;
    this.miniProfileBack = miniProfileBack;
    this.tvUserName = tvUserName;
  }

  @NonNull
  public static MiniProfileViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // When attachToRoot is true, the inflated view is added to root. When it is false, root only
    // supplies layout parameters.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static MiniProfileViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates the layout through data binding and returns the binding created for
    // it, typed as this class.
    return ViewDataBinding.<MiniProfileViewBinding>inflateInternal(inflater, R.layout.mini_profile_view, root, attachToRoot, component);
  }

  @NonNull
  public static MiniProfileViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static MiniProfileViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // This inflates with a null parent and without attaching, so the root view gets no layout
    // parameters from a container.
    return ViewDataBinding.<MiniProfileViewBinding>inflateInternal(inflater, R.layout.mini_profile_view, null, false, component);
  }

  /**
   * Wraps a view already inflated from mini_profile_view, using the default component.
   */
  public static MiniProfileViewBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static MiniProfileViewBinding bind(@NonNull View view, @Nullable Object component) {
    // The layout id tells the binding mapper which class to build. The result is cast to this
    // abstract type, so callers get a concrete subclass through the shared fields.
    return (MiniProfileViewBinding)bind(component, view, R.layout.mini_profile_view);
  }
}
