/*
 * Declares the views and four nullable Boolean variables of the fragment_program_exercises layout,
 * and leaves the setters to a subclass that turns each value into view visibility. The getters
 * only return what a setter stored. Every inflate and bind overload ends in a library call for
 * R.layout.fragment_program_exercises, using the default component unless one is passed in.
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

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import ir.selvilin.irana.R;

public abstract class FragmentProgramExercisesBinding extends ViewDataBinding {
  @NonNull
  public final FloatingActionButton btnAdd;

  /**
   * The three included layouts are exposed as their own bindings, not as plain views.
   */
  @NonNull
  public final PartialLoadingViewBinding incLoadingView;

  @NonNull
  public final PartialNetworkProblemBinding incNetworkProblem;

  @NonNull
  public final PartialNoContetntNoReloadBinding incNoContentView;

  @NonNull
  public final RecyclerView recyclerView;

  /**
   * These stay null until a setter runs, and the getters return them unchanged, so null means
   * never set.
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
   * A subclass passes views already cast from the inflated layout; _localFieldCount is how many
   * observed fields it tracks.
   */
  protected FragmentProgramExercisesBinding(Object _bindingComponent, View _root, int _localFieldCount,
      FloatingActionButton btnAdd, PartialLoadingViewBinding incLoadingView,
      PartialNetworkProblemBinding incNetworkProblem, PartialNoContetntNoReloadBinding incNoContentView,
      RecyclerView recyclerView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnAdd = btnAdd;
    this.incLoadingView = incLoadingView;
    this.incNetworkProblem = incNetworkProblem;
    this.incNoContentView = incNoContentView;
    this.recyclerView = recyclerView;
  }

  /**
   * Abstract; the subclass stores the value and schedules a rebind.
   */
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

  /**
   * Uses whatever default component DataBindingUtil holds, which may be null.
   */
  @NonNull
  public static FragmentProgramExercisesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Receives the DataBindingComponent as an Object.
   */
  @NonNull
  @Deprecated
  public static FragmentProgramExercisesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot false, the caller must add the returned root view to root itself.
    return ViewDataBinding.<FragmentProgramExercisesBinding>inflateInternal(inflater, R.layout.fragment_program_exercises, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent and without attaching, using the default component.
   */
  @NonNull
  public static FragmentProgramExercisesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Receives the DataBindingComponent as an Object.
   */
  @NonNull
  @Deprecated
  public static FragmentProgramExercisesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentProgramExercisesBinding>inflateInternal(inflater, R.layout.fragment_program_exercises, null, false, component);
  }

  /**
   * Binds a view already inflated from this layout, using the default component.
   */
  public static FragmentProgramExercisesBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Receives the DataBindingComponent as an Object.
   */
  @Deprecated
  public static FragmentProgramExercisesBinding bind(@NonNull View view, @Nullable Object component) {
    // The result of bind is cast to this type.
    return (FragmentProgramExercisesBinding)bind(component, view, R.layout.fragment_program_exercises);
  }
}
