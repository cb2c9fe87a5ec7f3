/*
 * Maps the exam runner screen's views into the fields of its parent binding class and keeps only a
 * dirty flag for pending state. The static table numbers 29 view ids from 1 to 29, and mapBindings
 * fills an array of 30 with the root at slot 0. The private constructor casts each slot and passes
 * it in the parent constructor's parameter order. It then clears the root tag, records the root
 * and invalidates, so one rebind follows construction.
 */
package ir.selvilin.irana.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import ir.selvilin.irana.R;

/**
 * Binding for a layout with no variables. It only holds view references, so a rebind just clears
 * the dirty flag.
 */
public class FragmentExamRunnerBindingImpl extends FragmentExamRunnerBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // The numbers here are array slots, not view ids; slot 0 is taken by the root, so ids
        // start at 1.
        sViewsWithIds.put(R.id.progressLoading, 1);
        sViewsWithIds.put(R.id.panelError, 2);
        sViewsWithIds.put(R.id.tvError, 3);
        sViewsWithIds.put(R.id.btnRetry, 4);
        sViewsWithIds.put(R.id.btnErrorBack, 5);
        sViewsWithIds.put(R.id.panelRunning, 6);
        sViewsWithIds.put(R.id.tvPaperTitle, 7);
        sViewsWithIds.put(R.id.tvTimer, 8);
        sViewsWithIds.put(R.id.tvProgress, 9);
        sViewsWithIds.put(R.id.tvSaveStatus, 10);
        sViewsWithIds.put(R.id.rvPalette, 11);
        sViewsWithIds.put(R.id.tvQuestionIndex, 12);
        sViewsWithIds.put(R.id.llQuestionMetaEnd, 13);
        sViewsWithIds.put(R.id.tvQuestionPoints, 14);
        sViewsWithIds.put(R.id.webStem, 15);
        sViewsWithIds.put(R.id.ivQuestionMedia, 16);
        sViewsWithIds.put(R.id.rgOptions, 17);
        sViewsWithIds.put(R.id.llMultiOptions, 18);
        sViewsWithIds.put(R.id.etDescriptive, 19);
        sViewsWithIds.put(R.id.btnMarkReview, 20);
        sViewsWithIds.put(R.id.btnPrev, 21);
        sViewsWithIds.put(R.id.btnNext, 22);
        sViewsWithIds.put(R.id.btnSubmit, 23);
        sViewsWithIds.put(R.id.panelResult, 24);
        sViewsWithIds.put(R.id.tvResultScore, 25);
        sViewsWithIds.put(R.id.tvResultBadge, 26);
        sViewsWithIds.put(R.id.tvPendingReview, 27);
        sViewsWithIds.put(R.id.rvResultBreakdown, 28);
        sViewsWithIds.put(R.id.btnResultBack, 29);
    }
    // views

    public FragmentExamRunnerBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 30 is the highest slot, 29, plus the root slot, so adding an id means raising this count
        // with it.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 30, sIncludes, sViewsWithIds));
    }
    private FragmentExamRunnerBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the parent constructor's parameter order, not slot order. For example,
        // btnErrorBack is slot 5 in the table above yet comes first. Two views of the same type
        // swapped here still compile but end up in the wrong fields.
        super(bindingComponent, root, 0
            , (androidx.appcompat.widget.AppCompatButton) bindings[5]
            , (androidx.appcompat.widget.AppCompatButton) bindings[20]
            , (androidx.appcompat.widget.AppCompatButton) bindings[22]
            , (androidx.appcompat.widget.AppCompatButton) bindings[21]
            , (androidx.appcompat.widget.AppCompatButton) bindings[29]
            , (androidx.appcompat.widget.AppCompatButton) bindings[4]
            , (androidx.appcompat.widget.AppCompatButton) bindings[23]
            , (android.widget.EditText) bindings[19]
            , (android.widget.ScrollView) bindings[0]
            , (android.widget.ImageView) bindings[16]
            , (android.widget.LinearLayout) bindings[18]
            , (android.widget.LinearLayout) bindings[13]
            , (android.widget.LinearLayout) bindings[2]
            , (android.widget.LinearLayout) bindings[24]
            , (android.widget.LinearLayout) bindings[6]
            , (android.widget.ProgressBar) bindings[1]
            , (android.widget.RadioGroup) bindings[17]
            , (androidx.recyclerview.widget.RecyclerView) bindings[11]
            , (androidx.recyclerview.widget.RecyclerView) bindings[28]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[27]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[12]
            , (android.widget.TextView) bindings[14]
            , (android.widget.TextView) bindings[26]
            , (android.widget.TextView) bindings[25]
            , (android.widget.TextView) bindings[10]
            , (android.widget.TextView) bindings[8]
            , (android.webkit.WebView) bindings[15]
            );
        // Slot 0, the ScrollView root, was handed to the parent and is reached here as
        // examRunnerRoot rather than through a local field.
        this.examRunnerRoot.setTag(null);
        setRootTag(root);
        // Overwrites the all-ones start value with 0x1, so hasPendingBindings stays true until the
        // scheduled rebind clears it.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // The same lock guards each access to mDirtyFlags in invalidateAll, hasPendingBindings and
        // executeBindings.
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Any nonzero bit, including the all-ones start value, counts as pending.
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
            // No variables are declared, so nothing is stored and every id reports as set.
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The parent is given 0 observable fields, so there is never a change to react to.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Nothing depends on a variable, so a rebind only clears the pending state.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
