/*
 * Gives typed access to a requests layout made of a list and three included partial layouts
 * (loading, network problem, no content), along with four nullable Boolean flags that decide what
 * is visible. The setters are abstract. The concrete subclass stores each flag, marks it dirty and
 * rebinds, turning each flag into a visibility. The static inflate and bind overloads all reach
 * the ViewDataBinding library with R.layout.fragment_requests, which supplies the concrete
 * binding. Callers create the binding and then set the flags, and each getter returns the last
 * stored value, which is null until set.
 */
package ir.selvilin.irana.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import ir.selvilin.irana.R;

public abstract class FragmentRequestsBinding extends ViewDataBinding {
  /**
   * Included layouts are exposed as their own bindings, so a caller reaches their inner views
   * through these objects.
   */
  @NonNull
  public final PartialLoadingViewBinding incLoadingView;

  @NonNull
  public final PartialNetworkProblemBinding incNetworkProblem;

  @NonNull
  public final PartialNoContentProblemBinding incNoContentView;

  @NonNull
  public final RecyclerView recyclerView;

  /**
   * Boxed Booleans make null a legal state; the subclass unboxes null as false, which hides the
   * matching view.
   */
  @Bindable
  protected Boolean mLoading;

  @Bindable
  protected Boolean mNoContent;

  @Bindable
  protected Boolean mFetchResult;

  @Bindable
  protected Boolean mNetworkProblem;

  /**
   * The three include bindings arrive already created, and the subclass registers them as
   * contained bindings of this one.
   */
  protected FragmentRequestsBinding(Object _bindingComponent, View _root, int _localFieldCount,
      PartialLoadingViewBinding incLoadingView, PartialNetworkProblemBinding incNetworkProblem,
      PartialNoContentProblemBinding incNoContentView, RecyclerView recyclerView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.incLoadingView = incLoadingView;
    this.incNetworkProblem = incNetworkProblem;
    this.incNoContentView = incNoContentView;
    this.recyclerView = recyclerView;
  }

  public abstract void setLoading(@Nullable Boolean loading);

  @Nullable
  public Boolean getLoading() {
    return mLoading;
  }

  public abstract void setNoContent(@Nullable Boolean noContent);

  @Nullable
  public Boolean getNoContent() {
    return mNoContent;
  }

  public abstract void setFetchResult(@Nullable Boolean fetchResult);

  @Nullable
  public Boolean getFetchResult() {
    return mFetchResult;
  }

  public abstract void setNetworkProblem(@Nullable Boolean networkProblem);

  @Nullable
  public Boolean getNetworkProblem() {
    return mNetworkProblem;
  }

  @NonNull
  public static FragmentRequestsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default binding component and forwards to the four-argument overload.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentRequestsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentRequestsBinding>inflateInternal(inflater, R.layout.fragment_requests, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentRequestsBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, equivalent to passing null and false.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentRequestsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentRequestsBinding>inflateInternal(inflater, R.layout.fragment_requests, null, false, component);
  }

  /**
   * Wraps an already inflated requests layout instead of inflating a new one.
   */
  public static FragmentRequestsBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentRequestsBinding bind(@NonNull View view, @Nullable Object component) {
    return (FragmentRequestsBinding)bind(component, view, R.layout.fragment_requests);
  }
}
