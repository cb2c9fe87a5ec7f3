/*
 * Declares the binding for the phone consultation layout: three included partial layouts for the
 * loading, network-problem and no-content states, a RecyclerView, and four nullable Boolean
 * variables. Subclasses implement the setters and decide how the variables affect views. The
 * getters here only return the last stored value. The static inflate and bind methods inflate or
 * locate R.layout.fragment_phone_consultation and return its binding, using the default component
 * when none is passed.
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

public abstract class FragmentPhoneConsultationBinding extends ViewDataBinding {
  @NonNull
  public final PartialLoadingViewBinding incLoadingView;

  @NonNull
  public final PartialNetworkProblemBinding incNetworkProblem;

  @NonNull
  public final PartialNoContentProblemBinding incNoContentView;

  @NonNull
  public final RecyclerView recyclerView;

  /**
   * Written only by the subclass setters. Null is allowed, and the getter returns it unchanged.
   */
  @Bindable
  protected Boolean mNoContent;

  @Bindable
  protected Boolean mLoading;

  @Bindable
  protected Boolean mFetchResult;

  @Bindable
  protected Boolean mNetworkProblem;

  /**
   * The subclass locates the included bindings and the RecyclerView and hands them in, so the
   * fields are final and set once here.
   */
  protected FragmentPhoneConsultationBinding(Object _bindingComponent, View _root, int _localFieldCount,
      PartialLoadingViewBinding incLoadingView, PartialNetworkProblemBinding incNetworkProblem,
      PartialNoContentProblemBinding incNoContentView, RecyclerView recyclerView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.incLoadingView = incLoadingView;
    this.incNetworkProblem = incNetworkProblem;
    this.incNoContentView = incNoContentView;
    this.recyclerView = recyclerView;
  }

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
  public static FragmentPhoneConsultationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default component registered with DataBindingUtil, which may be null.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentPhoneConsultationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates the layout with root as parent and attaches it only when
    // attachToRoot is true, then returns the binding for that layout.
    return ViewDataBinding.<FragmentPhoneConsultationBinding>inflateInternal(inflater, R.layout.fragment_phone_consultation, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentPhoneConsultationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentPhoneConsultationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passes a null parent and false, so the view is inflated unattached.
    return ViewDataBinding.<FragmentPhoneConsultationBinding>inflateInternal(inflater, R.layout.fragment_phone_consultation, null, false, component);
  }

  public static FragmentPhoneConsultationBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentPhoneConsultationBinding bind(@NonNull View view,
      @Nullable Object component) {
    // Binds to a view that is already inflated. The cast assumes the view came from
    // fragment_phone_consultation.
    return (FragmentPhoneConsultationBinding)bind(component, view, R.layout.fragment_phone_consultation);
  }
}
