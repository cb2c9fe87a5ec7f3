/*
 * Declares the binding for the fragment_program_diets layout. It holds an add button, a
 * RecyclerView and three included partial layouts for loading, network problem and no content,
 * plus four nullable Boolean variables that the implementing class turns into view visibility. The
 * setters are abstract so that each write can mark state dirty and schedule a rebind in the
 * subclass. The getters just return the last stored value. As in the other bindings, inflate
 * creates the layout and bind wraps an existing one, with the default component filled in by the
 * short overloads.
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

public abstract class FragmentProgramDietsBinding extends ViewDataBinding {
  @NonNull
  public final FloatingActionButton btnAdd;

  /**
   * Included layouts are exposed as their own binding objects rather than as views, so their root
   * views are reached through getRoot().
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
   * These four fields stay null until their setters run, and the getters return that null as is.
   * The implementing class counts null as false when it computes visibility.
   */
  @Bindable
  protected Boolean mNoContent;

  @Bindable
  protected Boolean mLoading;

  @Bindable
  protected Boolean mFetchResult;

  @Bindable
  protected Boolean mNetworkProblem;

  protected FragmentProgramDietsBinding(Object _bindingComponent, View _root, int _localFieldCount,
      FloatingActionButton btnAdd, PartialLoadingViewBinding incLoadingView,
      PartialNetworkProblemBinding incNetworkProblem,
      PartialNoContetntNoReloadBinding incNoContentView, RecyclerView recyclerView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnAdd = btnAdd;
    this.incLoadingView = incLoadingView;
    this.incNetworkProblem = incNetworkProblem;
    this.incNoContentView = incNoContentView;
    this.recyclerView = recyclerView;
  }

  /**
   * An implementation must store the value in mNoContent, because getNoContent reads that field
   * directly; the same holds for the other three setter and getter pairs.
   */
  public abstract void setNoContent(@Nullable Boolean NoContent);

  @Nullable
  public Boolean getNoContent() {
    return mNoContent;
  }

  public abstract void setLoading(@Nullable Boolean Loading);

  @Nullable
  public Boolean getLoading() {
    return mLoading;
  }

  public abstract void setFetchResult(@Nullable Boolean FetchResult);

  @Nullable
  public Boolean getFetchResult() {
    return mFetchResult;
  }

  public abstract void setNetworkProblem(@Nullable Boolean NetworkProblem);

  @Nullable
  public Boolean getNetworkProblem() {
    return mNetworkProblem;
  }

  @NonNull
  public static FragmentProgramDietsBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentProgramDietsBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentProgramDietsBinding>inflateInternal(inflater, R.layout.fragment_program_diets, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentProgramDietsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentProgramDietsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentProgramDietsBinding>inflateInternal(inflater, R.layout.fragment_program_diets, null, false, component);
  }

  public static FragmentProgramDietsBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentProgramDietsBinding bind(@NonNull View view, @Nullable Object component) {
    return (FragmentProgramDietsBinding)bind(component, view, R.layout.fragment_program_diets);
  }
}
