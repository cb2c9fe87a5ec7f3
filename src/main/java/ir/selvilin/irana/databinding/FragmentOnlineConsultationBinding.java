/*
 * Abstract binding for the online consultation layout. It holds a RecyclerView, three included
 * partial bindings for the loading, network problem and no-content states, and four nullable
 * Boolean variables. Each variable has a getter here and an abstract setter that a subclass
 * implements, so the state flags reach the layout only through those setters. Callers build it
 * with the inflate overloads or bind, which pass the fragment_online_consultation layout id to the
 * library.
 */
package ir.selvilin.irana.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.recyclerview.widget.RecyclerView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import ir.selvilin.irana.R;

public abstract class FragmentOnlineConsultationBinding extends ViewDataBinding {
  /**
   * Included layouts are exposed as their own bindings, and their views are reached through these
   * objects.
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
   * Boxed Booleans can be null, and null is the value until the matching setter runs.
   */
  @Bindable
  protected Boolean mNoContent;

  @Bindable
  protected Boolean mLoading;

  @Bindable
  protected Boolean mFetchResult;

  @Bindable
  protected Boolean mNetworkProblem;

  protected FragmentOnlineConsultationBinding(Object _bindingComponent, View _root, int _localFieldCount, PartialLoadingViewBinding incLoadingView, PartialNetworkProblemBinding incNetworkProblem, PartialNoContentProblemBinding incNoContentView, RecyclerView recyclerView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.incLoadingView = incLoadingView;
    this.incNetworkProblem = incNetworkProblem;
    this.incNoContentView = incNoContentView;
    this.recyclerView = recyclerView;
  }

  /**
   * Setters are abstract so the subclass can record the change and schedule a rebind. The four
   * flags are set independently, so nothing here keeps more than one of them from being true.
   */
  public abstract void setNoContent(@Nullable Boolean noContent);

  @Nullable
  public Boolean getNoContent() {
    return mNoContent;
  }

  public abstract void setLoading(@Nullable Boolean loading);

  @Nullable
  public Boolean getLoading() {
    return mLoading;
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
  public static FragmentOnlineConsultationBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    // The plain overloads fetch DataBindingUtil's default component on every call and forward it.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentOnlineConsultationBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentOnlineConsultationBinding>inflateInternal(inflater, R.layout.fragment_online_consultation, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentOnlineConsultationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentOnlineConsultationBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // Inflates with no parent and without attaching, so the caller must place the returned root.
    return ViewDataBinding.<FragmentOnlineConsultationBinding>inflateInternal(inflater, R.layout.fragment_online_consultation, null, false, component);
  }

  public static FragmentOnlineConsultationBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentOnlineConsultationBinding bind(@NonNull View view, @Nullable Object component) {
    // Builds the binding for an existing view tree inflated from fragment_online_consultation.
    return (FragmentOnlineConsultationBinding)bind(component, view, R.layout.fragment_online_consultation);
  }
}
