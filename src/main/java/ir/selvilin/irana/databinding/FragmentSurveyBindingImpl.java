/*
 * Shows mQuestionTitle in the tvQuestionTitle view of fragment_survey. setQuestionTitle stores the
 * value, sets bit 0x1 and requests a rebind; invalidateAll sets bit 0x2 for a full refresh;
 * executeBindings takes and clears the bits and writes the title when either is set, so the
 * constructor's call to invalidateAll fills the view on the first pass.
 */
package ir.selvilin.irana.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import ir.selvilin.irana.BR;

/**
 * Binds the views of fragment_survey and its variables questionTitle.
 */
public class FragmentSurveyBindingImpl extends FragmentSurveyBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // Both views are found by id, and index 0 is the root LinearLayout, so mapBindings needs 3
        // slots.
        sViewsWithIds.put(ir.selvilin.irana.R.id.tvQuestionTitle, 1);
        sViewsWithIds.put(ir.selvilin.irana.R.id.rvSurveyAnswers, 2);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public FragmentSurveyBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private FragmentSurveyBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (androidx.recyclerview.widget.RecyclerView) bindings[2]
            , (android.widget.TextView) bindings[1]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigned rather than ORed; a pending 0x1 is dropped, but 0x2 alone passes the
                // 0x3 mask.
                mDirtyFlags = 0x2L;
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
        // Any other id returns false; a non-String value for questionTitle throws
        // ClassCastException at the cast.
        if (BR.questionTitle == variableId) {
            setQuestionTitle((java.lang.String) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setQuestionTitle(@Nullable java.lang.String questionTitle) {
        this.mQuestionTitle = questionTitle;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.questionTitle);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are tracked here, so nothing rebinds on field change.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String questionTitleValue = mQuestionTitle;
        // For example after setQuestionTitle alone the flags are 0x1, and 0x1 & 0x3 is nonzero, so
        // the text updates; a null title leaves the view empty.
        if ((dirtyFlags & 0x3L) != 0) {
            tvQuestionTitle.setText(questionTitleValue);
        }
    }

    private  long mDirtyFlags = 0xffffffffffffffffL;
}
