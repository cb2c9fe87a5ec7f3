/*
 * Gives typed, final access to the eleven views of the frg_new_update layout and the static entry
 * points that create a binding for it. Every inflate and bind overload ends in ViewDataBinding
 * with R.layout.frg_new_update, so the object returned depends on that layout id and is then cast
 * to this type. A subclass resolves the views and passes them to the protected constructor, which
 * sets each field exactly once. Callers can read the fields directly as soon as inflate or bind
 * returns.
 */
package ir.selvilin.irana.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import ir.selvilin.irana.R;

/**
 * Typed references to the views of frg_new_update. A subclass resolves each view and passes it
 * to the constructor.
 */
public abstract class FrgNewUpdateBinding extends ViewDataBinding {
  @NonNull
  public final android.widget.Button btnDownloadUpdate;

  @NonNull
  public final android.widget.Button btnUpdateDownloadCancel;

  @NonNull
  public final android.widget.FrameLayout flUpdateIcons;

  @NonNull
  public final android.widget.ImageView imvAppIcon;

  @NonNull
  public final android.widget.ImageView imvDownloadIcon;

  @NonNull
  public final android.widget.LinearLayout llButtonContainer;

  @NonNull
  public final android.widget.LinearLayout llChangeLogCnt;

  @NonNull
  public final android.widget.ProgressBar pbUpdate;

  @NonNull
  public final android.widget.RelativeLayout rlUpdateParentView;

  @NonNull
  public final android.widget.TextView tvChangesTitleLog;

  @NonNull
  public final android.widget.TextView tvInstallStatus;

  /**
   * _localFieldCount goes to ViewDataBinding and sizes its table of watched observable fields. The
   * view arguments are matched by position, so a subclass must pass them in exactly this order.
   */
  protected FrgNewUpdateBinding(Object _bindingComponent, View _root, int _localFieldCount,
      android.widget.Button btnDownloadUpdate,
      android.widget.Button btnUpdateDownloadCancel,
      android.widget.FrameLayout flUpdateIcons,
      android.widget.ImageView imvAppIcon,
      android.widget.ImageView imvDownloadIcon,
      android.widget.LinearLayout llButtonContainer,
      android.widget.LinearLayout llChangeLogCnt,
      android.widget.ProgressBar pbUpdate,
      android.widget.RelativeLayout rlUpdateParentView,
      android.widget.TextView tvChangesTitleLog,
      android.widget.TextView tvInstallStatus) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnDownloadUpdate = btnDownloadUpdate;
    this.btnUpdateDownloadCancel = btnUpdateDownloadCancel;
    this.flUpdateIcons = flUpdateIcons;
    this.imvAppIcon = imvAppIcon;
    this.imvDownloadIcon = imvDownloadIcon;
    this.llButtonContainer = llButtonContainer;
    this.llChangeLogCnt = llChangeLogCnt;
    this.pbUpdate = pbUpdate;
    this.rlUpdateParentView = rlUpdateParentView;
    this.tvChangesTitleLog = tvChangesTitleLog;
    this.tvInstallStatus = tvInstallStatus;
  }

  @NonNull
  public static FrgNewUpdateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Supplies the component set through DataBindingUtil, which is null when none has been
    // registered.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FrgNewUpdateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot false, the parent only supplies layout params and the caller must add the
    // root itself. With true, LayoutInflater adds the root to the parent during inflation.
    return ViewDataBinding.<FrgNewUpdateBinding>inflateInternal(inflater, R.layout.frg_new_update, root, attachToRoot, component);
  }

  @NonNull
  public static FrgNewUpdateBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FrgNewUpdateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent is passed, so the root's layout_width and layout_height are not turned into
    // LayoutParams at inflation time.
    return ViewDataBinding.<FrgNewUpdateBinding>inflateInternal(inflater, R.layout.frg_new_update, null, false, component);
  }

  public static FrgNewUpdateBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FrgNewUpdateBinding bind(@NonNull View view, @Nullable Object component) {
    // Wraps a view already inflated from frg_new_update. The cast holds only because the layout id
    // selects this binding type.
    return (FrgNewUpdateBinding)bind(component, view, R.layout.frg_new_update);
  }
}
