/*
 * Keeps the lesson spinner's visibility and the title text in step with two LiveData values read
 * from the view model. setViewModel and the change callbacks only set dirty bits and request a
 * rebind. executeBindings then takes and clears the bits under the lock and re-reads only the
 * values whose bits are set. It re-registers each LiveData in its observation slot and writes the
 * results to the views.
 */
package ir.selvilin.irana.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.adapters.TextViewBindingAdapter;

import ir.selvilin.irana.BR;
import ir.selvilin.irana.R;

/**
 * Observes viewModel.loading (local field 0) and viewModel.lessonTitle (local field 1). Dirty bit
 * 0x1 is loading, 0x2 lessonTitle, 0x4 the viewModel variable and 0x8 invalidateAll.
 */
public class FragmentLessonDetailsBindingImpl extends FragmentLessonDetailsBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // Only the list has an id entry. The title and spinner, slots 1 and 2, have none here, and
        // the root takes slot 0.
        sViewsWithIds.put(R.id.rv_lesson_contents, 3);
    }
    // views
    @NonNull
    private final android.widget.FrameLayout mboundView0;

    public FragmentLessonDetailsBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private FragmentLessonDetailsBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 2 is the number of observed LiveData slots, loading and lessonTitle; the slot numbers in
        // onFieldChange and updateLiveDataRegistration must stay below it.
        super(bindingComponent, root, 2
            , (android.widget.ProgressBar) bindings[2]
            , (androidx.recyclerview.widget.RecyclerView) bindings[3]
            , (android.widget.TextView) bindings[1]
            );
        this.mboundView0 = (android.widget.FrameLayout) bindings[0];
        this.mboundView0.setTag(null);
        // Tags of the two bound views are cleared once they have been captured.
        this.pbLessonLoading.setTag(null);
        this.tvLessonTitle.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x8 is included in both the 0xd and 0xe masks, so the next rebind refreshes both
                // views.
                mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (BR.viewModel == variableId) {
            setViewModel((ir.selvilin.irana.mvvm.ui.fragment.lms.lesson.LessonViewModel) variable);
        }
        else {
            // Unknown ids return false; BR.viewModel is the only id accepted.
            variableSet = false;
        }
            return variableSet;
    }

    public void setViewModel(@Nullable ir.selvilin.irana.mvvm.ui.fragment.lms.lesson.LessonViewModel ViewModel) {
        // The field is written outside the lock; only the dirty bit is set under it.
        this.mViewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        // Notifies listeners on this binding that viewModel changed; the rebind that follows picks
        // up bit 0x4.
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelLoading((androidx.lifecycle.MutableLiveData<java.lang.Boolean>) object, fieldId);
            case 1 :
                return onChangeViewModelLessonTitle((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModelLoading(androidx.lifecycle.MutableLiveData<java.lang.Boolean> ViewModelLoading, int fieldId) {
        // Only BR._all, meaning the LiveData value changed, marks the loading bit. Returning true
        // lets the base class schedule a rebind.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelLessonTitle(androidx.lifecycle.MutableLiveData<java.lang.String> ViewModelLessonTitle, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        androidx.lifecycle.MutableLiveData<java.lang.Boolean> viewModelLoading = null;
        java.lang.Boolean viewModelLoadingGetValue = null;
        boolean androidxDatabindingViewDataBindingSafeUnboxViewModelLoadingGetValue = false;
        int viewModelLoadingViewVISIBLEViewGONE = 0;
        androidx.lifecycle.MutableLiveData<java.lang.String> viewModelLessonTitle = null;
        java.lang.String viewModelLessonTitleGetValue = null;
        ir.selvilin.irana.mvvm.ui.fragment.lms.lesson.LessonViewModel viewModel = mViewModel;

        if ((dirtyFlags & 0xfL) != 0) {


            // 0xd is 0x8 | 0x4 | 0x1. Example: if only loading changed, dirty is 0x1, so 0x1 & 0xd
            // is 1 and this branch runs. Meanwhile 0x1 & 0xe is 0, so the title is left alone.
            if ((dirtyFlags & 0xdL) != 0) {

                    if (viewModel != null) {
                        // read viewModel.loading
                        viewModelLoading = viewModel.getLoading();
                    }
                    // Called even with null, so switching to a null view model drops the old
                    // observation in slot 0.
                    updateLiveDataRegistration(0, viewModelLoading);


                    // A null LiveData or a null value both leave the value null. safeUnbox turns
                    // that into false, so the spinner becomes View.GONE.
                    if (viewModelLoading != null) {
                        // read viewModel.loading.getValue()
                        viewModelLoadingGetValue = viewModelLoading.getValue();
                    }


                    // read androidx.databinding.ViewDataBinding.safeUnbox(viewModel.loading.getValue())
                    androidxDatabindingViewDataBindingSafeUnboxViewModelLoadingGetValue = androidx.databinding.ViewDataBinding.safeUnbox(viewModelLoadingGetValue);
                    // read viewModel.loading.getValue() ? View.VISIBLE : View.GONE
                    viewModelLoadingViewVISIBLEViewGONE = ((androidxDatabindingViewDataBindingSafeUnboxViewModelLoadingGetValue) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            }
            // 0xe is 0x8 | 0x4 | 0x2, so the title is re-read after invalidateAll, a new view
            // model or a lessonTitle change.
            if ((dirtyFlags & 0xeL) != 0) {

                    if (viewModel != null) {
                        // read viewModel.lessonTitle
                        viewModelLessonTitle = viewModel.getLessonTitle();
                    }
                    updateLiveDataRegistration(1, viewModelLessonTitle);


                    // If either the view model or its LiveData is null, the title is set to null.
                    if (viewModelLessonTitle != null) {
                        // read viewModel.lessonTitle.getValue()
                        viewModelLessonTitleGetValue = viewModelLessonTitle.getValue();
                    }
            }
        }
        // batch finished
        if ((dirtyFlags & 0xdL) != 0) {
            // api target 1

            this.pbLessonLoading.setVisibility(viewModelLoadingViewVISIBLEViewGONE);
        }
        // Uses the same mask as the read above, so setText runs only with a freshly read value and
        // is skipped when only loading changed.
        if ((dirtyFlags & 0xeL) != 0) {
            // api target 1

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvLessonTitle, viewModelLessonTitleGetValue);
        }
    }
    // Local field bits: 0x1 viewModel.loading, 0x2 viewModel.lessonTitle, 0x4 viewModel, 0x8 null
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
