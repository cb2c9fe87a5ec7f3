/*
 * Abstract binding for the students list layout. It exposes the RecyclerView, three included
 * partial-layout bindings and four nullable Boolean state flags. The getters here return the
 * stored flags directly, while the setters are left to a subclass that also records which flag
 * changed and schedules a rebind. The static inflate and bind factories forward to ViewDataBinding
 * with R.layout.fragment_students, using the default component when none is given.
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

public abstract class FragmentStudentsBinding extends ViewDataBinding {
  /**
   * The three inc fields are nested binding objects for included layouts, not views; their views
   * are reached through them, for example with getRoot().
   */
  @NonNull
  public final PartialLoadingViewBinding incLoadingView;

  @NonNull
  public final PartialNetworkProblemBinding incNetworkProblem;

  @NonNull
  public final PartialNoContentProblemBinding incNoContentView;

  @NonNull
  public final RecyclerView recyclerView;

  @Bindable
  protected Boolean mLoading;

  @Bindable
  protected Boolean mFetchResult;

  @Bindable
  protected Boolean mNetworkProblem;

  @Bindable
  protected Boolean mNoContent;

  protected FragmentStudentsBinding(Object _bindingComponent, View _root, int _localFieldCount,
      PartialLoadingViewBinding incLoadingView, PartialNetworkProblemBinding incNetworkProblem,
      PartialNoContentProblemBinding incNoContentView, RecyclerView recyclerView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.incLoadingView = incLoadingView;
    this.incNetworkProblem = incNetworkProblem;
    this.incNoContentView = incNoContentView;
    this.recyclerView = recyclerView;
  }

  /**
   * The subclass implements this by storing the value and queuing a rebind, rather than touching
   * the views directly.
   */
  public abstract void setLoading(@Nullable Boolean loading);

  @Nullable
  public Boolean getLoading() {
    // Returns whatever was last set, or null if no setter has run.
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

  public abstract void setNoContent(@Nullable Boolean noContent);

  @Nullable
  public Boolean getNoContent() {
    return mNoContent;
  }

  @NonNull
  public static FragmentStudentsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.fragment_students, null, false, component)
   */
  @NonNull
  @Deprecated
  public static FragmentStudentsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates without a parent and does not attach, so the caller must add the returned root
    // itself.
    return ViewDataBinding.<FragmentStudentsBinding>inflateInternal(inflater, R.layout.fragment_students, null, false, component);
  }

  @NonNull
  public static FragmentStudentsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.fragment_students, root, attachToRoot, component)
   */
  @NonNull
  @Deprecated
  public static FragmentStudentsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentStudentsBinding>inflateInternal(inflater, R.layout.fragment_students, root, attachToRoot, component);
  }

  public static FragmentStudentsBinding bind(@NonNull View view) {
    // Binds an existing view hierarchy with the default component instead of inflating a new one.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.bind(view, component)
   */
  @Deprecated
  public static FragmentStudentsBinding bind(@NonNull View view, @Nullable Object component) {
    return (FragmentStudentsBinding)bind(component, view, R.layout.fragment_students);
  }
}
