/*
 * Declares the typed binding for partial_loading_view and exposes its LottieAnimationView as
 * animLoading. Instances come from the static inflate methods, which inflate the layout, or from
 * bind, which wraps a view already inflated from it. The overloads without a component argument
 * pass DataBindingUtil.getDefaultComponent() on to the deprecated overloads, which do the work.
 */
package ir.selvilin.irana.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import com.airbnb.lottie.LottieAnimationView;
import ir.selvilin.irana.R;

/**
 * The full-screen loading overlay (a Lottie animation) included by the main screen and the
 * painandgain lists.
 */
public abstract class PartialLoadingViewBinding extends ViewDataBinding {
  /**
   * Assigned once by the constructor from the view the concrete binding found, and final
   * afterwards.
   */
  @NonNull
  public final LottieAnimationView animLoading;

  protected PartialLoadingViewBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LottieAnimationView animLoading) {
    super(_bindingComponent, _root, _localFieldCount);
    this.animLoading = animLoading;
  }

  @NonNull
  public static PartialLoadingViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static PartialLoadingViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot true the inflated view is added to root. With false, root only supplies
    // layout parameters.
    return ViewDataBinding.<PartialLoadingViewBinding>inflateInternal(inflater, R.layout.partial_loading_view, root, attachToRoot, component);
  }

  @NonNull
  public static PartialLoadingViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static PartialLoadingViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passes a null parent and false, so the caller must add the returned root view to a container
    // itself.
    return ViewDataBinding.<PartialLoadingViewBinding>inflateInternal(inflater, R.layout.partial_loading_view, null, false, component);
  }

  public static PartialLoadingViewBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static PartialLoadingViewBinding bind(@NonNull View view, @Nullable Object component) {
    // Looks the view up under partial_loading_view. The cast relies on that layout id producing
    // this binding type.
    return (PartialLoadingViewBinding)bind(component, view, R.layout.partial_loading_view);
  }
}
