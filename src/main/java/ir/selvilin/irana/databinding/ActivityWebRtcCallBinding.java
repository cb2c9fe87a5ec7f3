/*
 * Holds typed references to the call screen's named views, so code can reach them without
 * findViewById. All fields are final and are filled once by the protected constructor. The Impl
 * class calls that constructor with views it mapped from the layout. The layout has no variables,
 * so the class has no setters. Every inflate and bind overload resolves to the library's
 * inflateInternal or bind with R.layout.activity_web_rtc_call, and the overloads without a
 * component pass DataBindingUtil.getDefaultComponent().
 */
package ir.selvilin.irana.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import ir.selvilin.irana.R;

/**
 * Typed references to activity_web_rtc_call: the call page WebView, the caller name and status, and the accept, reject and end buttons.
 */
public abstract class ActivityWebRtcCallBinding extends ViewDataBinding {
  /**
   * Filled from the view with id flCallAccept; its label is the separate tvCallAccept field, which
   * maps from id tv_flCallAccept.
   */
  @NonNull
  public final FrameLayout flCallAccept;

  @NonNull
  public final FrameLayout flCallEnd;

  @NonNull
  public final FrameLayout flCallReject;

  @NonNull
  public final ImageView ivCallAvatar;

  @NonNull
  public final LinearLayout llCallStatusCnt;

  @NonNull
  public final LinearLayout llRejectAcceptCnt;

  @NonNull
  public final RelativeLayout rlRTCRootView;

  @NonNull
  public final TextView tvCallAccept;

  @NonNull
  public final TextView tvCallBy;

  /**
   * Filled from the view with id tvCallEndLabel, so the field name differs from the layout id, as
   * it does for tvCallAccept and tvCallReject.
   */
  @NonNull
  public final TextView tvCallEnd;

  @NonNull
  public final TextView tvCallReject;

  @NonNull
  public final TextView tvCallStatus;

  /**
   * Filled from slot 2 of the subclass's mapping; nothing in this binding loads a page or sets
   * WebView settings.
   */
  @NonNull
  public final WebView wvRtcCallContainer;

  /**
   * _localFieldCount sizes the binding's table of observed objects; the subclass passes 0 because
   * this layout observes none.
   */
  protected ActivityWebRtcCallBinding(Object _bindingComponent,
      View _root,
      int _localFieldCount,
      FrameLayout flCallAccept,
      FrameLayout flCallEnd,
      FrameLayout flCallReject,
      ImageView ivCallAvatar,
      LinearLayout llCallStatusCnt,
      LinearLayout llRejectAcceptCnt,
      RelativeLayout rlRTCRootView,
      TextView tvCallAccept,
      TextView tvCallBy,
      TextView tvCallEnd,
      TextView tvCallReject,
      TextView tvCallStatus,
      WebView wvRtcCallContainer) {
    super(_bindingComponent, _root, _localFieldCount);
    this.flCallAccept = flCallAccept;
    this.flCallEnd = flCallEnd;
    this.flCallReject = flCallReject;
    this.ivCallAvatar = ivCallAvatar;
    this.llCallStatusCnt = llCallStatusCnt;
    this.llRejectAcceptCnt = llRejectAcceptCnt;
    this.rlRTCRootView = rlRTCRootView;
    this.tvCallAccept = tvCallAccept;
    this.tvCallBy = tvCallBy;
    this.tvCallEnd = tvCallEnd;
    this.tvCallReject = tvCallReject;
    this.tvCallStatus = tvCallStatus;
    this.wvRtcCallContainer = wvRtcCallContainer;
  }

  @NonNull
  public static ActivityWebRtcCallBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityWebRtcCallBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    // The component is typed Object and passed straight through, and the layout id decides which
    // binding class inflateInternal returns.
    return ViewDataBinding.<ActivityWebRtcCallBinding>inflateInternal(inflater, R.layout.activity_web_rtc_call, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityWebRtcCallBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityWebRtcCallBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // Inflates with no parent and does not attach, leaving the caller to add the root view.
    return ViewDataBinding.<ActivityWebRtcCallBinding>inflateInternal(inflater, R.layout.activity_web_rtc_call, null, false, component);
  }

  public static ActivityWebRtcCallBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityWebRtcCallBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast succeeds only when view was inflated from activity_web_rtc_call.
    return (ActivityWebRtcCallBinding)bind(component, view, R.layout.activity_web_rtc_call);
  }
}
