/*
 * Declares typed references to the views of fragment_stream_chat and static factories that inflate
 * that layout or attach to an already inflated one. The layout has no bindable variables, so an
 * instance only holds the views, including the nested PartialChatTabBarBinding for the included
 * tab bar. Every factory ends in ViewDataBinding.inflateInternal or ViewDataBinding.bind with the
 * fragment_stream_chat layout id, and the overloads without a component argument pass
 * DataBindingUtil.getDefaultComponent().
 */
package ir.selvilin.irana.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import ir.selvilin.irana.R;

/**
 * Typed references to fragment_stream_chat, the chat list screen: the tab bar, the selection
 * toolbar, the pull-to-refresh pager of chat lists and the two floating buttons.
 */
public abstract class FragmentStreamChatBinding extends ViewDataBinding {
  @NonNull
  public final ImageView buttonCloseSelection;

  @NonNull
  public final ImageView buttonDeleteSelection;

  @NonNull
  public final FloatingActionButton fabNewMessageOptions;

  @NonNull
  public final FloatingActionButton fabSearch;

  /**
   * A binding of its own for the included tab bar layout, so its views are reached through this
   * object rather than as fields here.
   */
  @NonNull
  public final PartialChatTabBarBinding includedChatTabBar;

  @NonNull
  public final LinearLayout layoutMainContainer;

  @NonNull
  public final Toolbar selectionToolbar;

  @NonNull
  public final SwipeRefreshLayout swipeRefreshLayout;

  @NonNull
  public final TextView textviewSelectionCount;

  @NonNull
  public final ViewPager2 viewPagerChatContent;

  /**
   * The views are passed in alphabetical field order, the order FragmentStreamChatBindingImpl
   * uses.
   */
  protected FragmentStreamChatBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView buttonCloseSelection, ImageView buttonDeleteSelection,
      FloatingActionButton fabNewMessageOptions, FloatingActionButton fabSearch,
      PartialChatTabBarBinding includedChatTabBar, LinearLayout layoutMainContainer,
      Toolbar selectionToolbar, SwipeRefreshLayout swipeRefreshLayout,
      TextView textviewSelectionCount, ViewPager2 viewPagerChatContent) {
    // All fields are final, so the view references are fixed for the life of the binding.
    super(_bindingComponent, _root, _localFieldCount);
    this.buttonCloseSelection = buttonCloseSelection;
    this.buttonDeleteSelection = buttonDeleteSelection;
    this.fabNewMessageOptions = fabNewMessageOptions;
    this.fabSearch = fabSearch;
    this.includedChatTabBar = includedChatTabBar;
    this.layoutMainContainer = layoutMainContainer;
    this.selectionToolbar = selectionToolbar;
    this.swipeRefreshLayout = swipeRefreshLayout;
    this.textviewSelectionCount = textviewSelectionCount;
    this.viewPagerChatContent = viewPagerChatContent;
  }

  /**
   * When attachToRoot is false, root only supplies layout parameters and the returned view is not
   * added to it.
   */
  @NonNull
  public static FragmentStreamChatBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentStreamChatBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The component is typed Object here and passed on as is to inflateInternal.
    return ViewDataBinding.<FragmentStreamChatBinding>inflateInternal(inflater, R.layout.fragment_stream_chat, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentStreamChatBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root view gets no layout parameters from a container.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentStreamChatBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentStreamChatBinding>inflateInternal(inflater, R.layout.fragment_stream_chat, null, false, component);
  }

  /**
   * Wraps a view already inflated from fragment_stream_chat instead of creating a new tree.
   */
  public static FragmentStreamChatBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentStreamChatBinding bind(@NonNull View view, @Nullable Object component) {
    // The generic bind result for the fragment_stream_chat layout id is cast to this type.
    return (FragmentStreamChatBinding)bind(component, view, R.layout.fragment_stream_chat);
  }
}
