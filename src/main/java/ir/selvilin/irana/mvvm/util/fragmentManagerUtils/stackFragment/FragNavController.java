package ir.selvilin.irana.mvvm.util.fragmentManagerUtils.stackFragment;

import android.os.Bundle;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.util.ArrayList;
import java.util.List;

import ir.selvilin.irana.mvvm.ui.base.BaseFragment;

/**
 * One stack of fragments in a container, after FragNav: the root fragment at the bottom, the
 * current fragment on top. pushFragment detaches the current fragment (its view is rebuilt when it
 * shows again); pushFragmentSaveCurrent only hides it, so its view and state stay as they were.
 * Fragments that implement BaseFragment.CustomLifeCycles hear onCustomCreate when pushed,
 * onCustomPause when covered by a saved push and onCustomResume when they are on top again.
 * Every fragment gets a tag that starts with its class name, so callers can tell screens apart by
 * their tags.
 */
public class FragNavController {
    private static final String EXTRA_TAG_COUNT = FragNavController.class.getName() + ":EXTRA_TAG_COUNT";
    private static final String EXTRA_STACK_TAGS = FragNavController.class.getName() + ":EXTRA_STACK_TAGS";

    private final FragmentManager fragmentManager;
    @IdRes
    private final int containerId;
    private final List<Fragment> rootFragments = new ArrayList<>();
    private final ArrayList<Fragment> fragmentStack = new ArrayList<>();
    @Nullable
    private FragNavTransactionOptions defaultTransactionOptions;
    private int tagCount;
    private boolean executingTransaction;

    public FragNavController(@NonNull FragmentManager fragmentManager, @IdRes int containerId) {
        this.fragmentManager = fragmentManager;
        this.containerId = containerId;
    }

    public void setRootFragments(@NonNull List<? extends Fragment> rootFragments) {
        this.rootFragments.clear();
        this.rootFragments.addAll(rootFragments);
    }

    public void setDefaultTransactionOptions(@Nullable FragNavTransactionOptions defaultTransactionOptions) {
        this.defaultTransactionOptions = defaultTransactionOptions;
    }

    /**
     * Shows the root fragment at index, or, after a recreation, takes back the stack the fragment
     * manager restored.
     */
    public void initialize(int index, @Nullable Bundle savedInstanceState) {
        fragmentStack.clear();
        if (savedInstanceState != null && restoreFromBundle(savedInstanceState)) {
            return;
        }
        if (rootFragments.isEmpty()) {
            return;
        }
        int rootIndex = index >= 0 && index < rootFragments.size() ? index : 0;
        Fragment root = rootFragments.get(rootIndex);
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        for (Fragment fragment : fragmentManager.getFragments()) {
            if (fragment.getId() == containerId) {
                transaction.remove(fragment);
            }
        }
        transaction.add(containerId, root, generateTag(root, null));
        // The stack is updated before the commit, so the new fragment finds itself current while
        // its view is created.
        fragmentStack.add(root);
        commit(transaction);
        dispatchCreate(root);
    }

    @Nullable
    public Fragment getCurrentFrag() {
        return fragmentStack.isEmpty() ? null : fragmentStack.get(fragmentStack.size() - 1);
    }

    public void pushFragment(@Nullable Fragment fragment) {
        pushFragment(fragment, null);
    }

    public void pushFragment(@Nullable Fragment fragment, @Nullable FragNavTransactionOptions transactionOptions) {
        push(fragment, transactionOptions, null, false);
    }

    public void pushFragmentSaveCurrent(@Nullable Fragment fragment) {
        pushFragmentSaveCurrent(fragment, null, null);
    }

    public void pushFragmentSaveCurrent(@Nullable Fragment fragment, @Nullable FragNavTransactionOptions transactionOptions) {
        pushFragmentSaveCurrent(fragment, transactionOptions, null);
    }

    public void pushFragmentSaveCurrent(@Nullable Fragment fragment,
                                        @Nullable FragNavTransactionOptions transactionOptions,
                                        @Nullable String customTag) {
        push(fragment, transactionOptions, customTag, true);
    }

    private void push(@Nullable Fragment fragment, @Nullable FragNavTransactionOptions transactionOptions,
                      @Nullable String customTag, boolean saveCurrent) {
        if (fragment == null) {
            return;
        }
        FragNavTransactionOptions options = optionsOrDefault(transactionOptions);
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (options != null) {
            transaction.setCustomAnimations(options.enterAnimation, options.exitAnimation,
                    options.popEnterAnimation, options.popExitAnimation);
        }
        Fragment current = getCurrentFrag();
        if (current != null) {
            if (saveCurrent) {
                transaction.hide(current);
            } else {
                transaction.detach(current);
            }
        }
        transaction.add(containerId, fragment, generateTag(fragment, customTag));
        fragmentStack.add(fragment);
        commit(transaction);
        if (current != null && saveCurrent) {
            dispatchPause(current);
        }
        dispatchCreate(fragment);
    }

    public void popFragment() {
        popFragments(1, null);
    }

    public void popFragment(@Nullable FragNavTransactionOptions transactionOptions) {
        popFragments(1, transactionOptions);
    }

    public void popFragments(int popDepth) {
        popFragments(popDepth, null);
    }

    /**
     * Removes up to popDepth fragments from the top; the root fragment always stays.
     */
    public void popFragments(int popDepth, @Nullable FragNavTransactionOptions transactionOptions) {
        int count = Math.min(popDepth, fragmentStack.size() - 1);
        if (count <= 0) {
            return;
        }
        FragNavTransactionOptions options = optionsOrDefault(transactionOptions);
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (options != null) {
            transaction.setCustomAnimations(options.popEnterAnimation, options.popExitAnimation);
        }
        for (int i = 0; i < count; i++) {
            transaction.remove(fragmentStack.remove(fragmentStack.size() - 1));
        }
        Fragment current = getCurrentFrag();
        if (current != null) {
            if (current.isDetached()) {
                transaction.attach(current);
            } else if (current.isHidden()) {
                transaction.show(current);
            }
        }
        commit(transaction);
        if (current != null) {
            dispatchResume(current);
        }
    }

    public void clearStack() {
        clearStack(null);
    }

    /** Pops every fragment above the root. */
    public void clearStack(@Nullable FragNavTransactionOptions transactionOptions) {
        popFragments(fragmentStack.size() - 1, transactionOptions);
    }

    /**
     * The tag of the fragment position places down from the top: 1 is the current fragment, 2 the
     * one under it. Null when the stack is not that deep.
     */
    @Nullable
    public String findPrevFragmentName(int position) {
        int index = fragmentStack.size() - position;
        if (position < 1 || index < 0) {
            return null;
        }
        return fragmentStack.get(index).getTag();
    }

    public boolean isFragmentStacksEmpty() {
        return fragmentStack.isEmpty();
    }

    public boolean isRootFragment() {
        return fragmentStack.size() <= 1;
    }

    /** Where dialogs of the current screen are shown: its child manager while it is added. */
    @NonNull
    public FragmentManager getFragmentManagerForDialog() {
        Fragment current = getCurrentFrag();
        if (current != null && current.isAdded()) {
            return current.getChildFragmentManager();
        }
        return fragmentManager;
    }

    public void onSaveInstanceState(@NonNull Bundle outState) {
        ArrayList<String> tags = new ArrayList<>();
        for (Fragment fragment : fragmentStack) {
            tags.add(fragment.getTag());
        }
        outState.putStringArrayList(EXTRA_STACK_TAGS, tags);
        outState.putInt(EXTRA_TAG_COUNT, tagCount);
    }

    private boolean restoreFromBundle(@NonNull Bundle savedInstanceState) {
        ArrayList<String> tags = savedInstanceState.getStringArrayList(EXTRA_STACK_TAGS);
        if (tags == null || tags.isEmpty()) {
            return false;
        }
        ArrayList<Fragment> restored = new ArrayList<>();
        for (String tag : tags) {
            Fragment fragment = fragmentManager.findFragmentByTag(tag);
            if (fragment == null) {
                return false;
            }
            restored.add(fragment);
        }
        tagCount = savedInstanceState.getInt(EXTRA_TAG_COUNT, tags.size());
        fragmentStack.addAll(restored);
        return true;
    }

    @Nullable
    private FragNavTransactionOptions optionsOrDefault(@Nullable FragNavTransactionOptions options) {
        return options != null ? options : defaultTransactionOptions;
    }

    @NonNull
    private String generateTag(@NonNull Fragment fragment, @Nullable String customTag) {
        return fragment.getClass().getName() + (customTag != null ? customTag : "") + ++tagCount;
    }

    /**
     * Commits and runs the transaction at once, so the stack and the fragment manager agree. A push
     * made while the manager is already running transactions (from a fragment callback) is left to
     * run after them.
     */
    private void commit(@NonNull FragmentTransaction transaction) {
        transaction.commit();
        if (!executingTransaction) {
            executingTransaction = true;
            try {
                fragmentManager.executePendingTransactions();
            } finally {
                executingTransaction = false;
            }
        }
    }

    private void dispatchCreate(@NonNull Fragment fragment) {
        if (fragment instanceof BaseFragment.CustomLifeCycles) {
            ((BaseFragment.CustomLifeCycles) fragment).onCustomCreate();
        }
    }

    private void dispatchPause(@NonNull Fragment fragment) {
        if (fragment instanceof BaseFragment.CustomLifeCycles && fragment.getView() != null) {
            ((BaseFragment.CustomLifeCycles) fragment).onCustomPause();
        }
    }

    private void dispatchResume(@NonNull Fragment fragment) {
        if (fragment instanceof BaseFragment.CustomLifeCycles && fragment.getView() != null) {
            ((BaseFragment.CustomLifeCycles) fragment).onCustomResume(null);
        }
    }
}
