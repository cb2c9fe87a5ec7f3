/*
 * Declares the binding for the in-person consultation layout: a RecyclerView, three included
 * partial layouts for loading, network-problem and no-content states, and four nullable Boolean
 * state flags. Callers set the flags through the abstract setters, which a subclass implements to
 * store the value and schedule a rebind that turns it into view visibility. The getters just
 * return the last stored value. Static inflate and bind factories create or attach the binding for
 * fragment_in_person_consultation.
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

public abstract class FragmentInPersonConsultationBinding extends ViewDataBinding {
  /**
   * Binding of the included loading layout, whose root visibility follows the loading flag.
   */
  @NonNull
  public final PartialLoadingViewBinding incLoadingView;

  @NonNull
  public final PartialNetworkProblemBinding incNetworkProblem;

  @NonNull
  public final PartialNoContentProblemBinding incNoContentView;

  /**
   * Shown or hidden by the fetch result flag rather than by the other three.
   */
  @NonNull
  public final RecyclerView recyclerView;

  /**
   * Backing fields for the bindable flags; each starts null and stays null until its setter runs.
   */
  @Bindable
  protected Boolean mFetchResult;

  @Bindable
  protected Boolean mLoading;

  @Bindable
  protected Boolean mNetworkProblem;

  @Bindable
  protected Boolean mNoContent;

  protected FragmentInPersonConsultationBinding(Object _bindingComponent, View _root,
      int _localFieldCount, PartialLoadingViewBinding incLoadingView,
      PartialNetworkProblemBinding incNetworkProblem,
      PartialNoContentProblemBinding incNoContentView, RecyclerView recyclerView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.incLoadingView = incLoadingView;
    this.incNetworkProblem = incNetworkProblem;
    this.incNoContentView = incNoContentView;
    this.recyclerView = recyclerView;
  }

  /**
   * Abstract so the implementation can mark its dirty state and request a rebind along with
   * storing the value.
   */
  public abstract void setFetchResult(@Nullable Boolean fetchResult);

  @Nullable
  public Boolean getFetchResult() {
    // May return null; the visibility logic treats null as false.
    return mFetchResult;
  }

  public abstract void setLoading(@Nullable Boolean loading);

  @Nullable
  public Boolean getLoading() {
    return mLoading;
  }

  public abstract void setNetworkProblem(@Nullable Boolean networkProblem);

  @Nullable
  public Boolean getNetworkProblem() {
    return mNetworkProblem;
  }

  public abstract void setNoContent(@Nullable Boolean noContent);

  @Nullable
  public Boolean getNoContent() {
    return mNoContent;
  }

  @NonNull
  public static FragmentInPersonConsultationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default binding component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentInPersonConsultationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // attachToRoot decides whether the inflated view is added to root or root only lends layout
    // parameters.
    return ViewDataBinding.<FragmentInPersonConsultationBinding>inflateInternal(inflater, R.layout.fragment_in_person_consultation, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentInPersonConsultationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentInPersonConsultationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent is given, so the root view starts detached.
    return ViewDataBinding.<FragmentInPersonConsultationBinding>inflateInternal(inflater, R.layout.fragment_in_person_consultation, null, false, component);
  }

  public static FragmentInPersonConsultationBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentInPersonConsultationBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The cast assumes view came from fragment_in_person_consultation.
    return (FragmentInPersonConsultationBinding)bind(component, view, R.layout.fragment_in_person_consultation);
  }
}
