/*
 * Binds the fragment_exam layout by locating each id'd view in an inflated tree and keeping the
 * nested loading binding in step with this one. Static tables tell mapBindings which slot each
 * view and the included view_loading layout occupy. The private constructor casts those slots into
 * the parent's fields, registers the nested binding and schedules a first rebind. Dirty flags,
 * guarded by synchronized(this), record pending work: invalidateAll and whole changes to the
 * nested binding set bits. executeBindings clears them before refreshing the nested binding, which
 * is its only binding work.
 */
package ir.selvilin.irana.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import ir.selvilin.irana.BR;
import ir.selvilin.irana.R;

public class FragmentExamBindingImpl extends FragmentExamBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        // Sized 24 like the bindings array. Entry 0 records that the root (slot 0) holds one
        // include, view_loading, whose binding lands in slot 1.
        sIncludes = new ViewDataBinding.IncludedLayouts(24);
        sIncludes.setIncludes(0, 
            new String[] {"view_loading"},
            new int[] {1},
            new int[] {R.layout.view_loading});
        // Slots 0 and 1 are taken by the root and the include, so the id'd views fill slots 2
        // through 23.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.iv_exam_background, 2);
        sViewsWithIds.put(R.id.rl_rc_exam_container, 3);
        sViewsWithIds.put(R.id.tv_question_count, 4);
        sViewsWithIds.put(R.id.rlExamMessageCnt, 5);
        sViewsWithIds.put(R.id.tvExamMessage, 6);
        sViewsWithIds.put(R.id.btn_close_exam, 7);
        sViewsWithIds.put(R.id.rc_exam_list, 8);
        sViewsWithIds.put(R.id.hidden_click, 9);
        sViewsWithIds.put(R.id.btn_send_exam, 10);
        sViewsWithIds.put(R.id.btn_send_exam_disabled, 11);
        sViewsWithIds.put(R.id.view_network_error_container, 12);
        sViewsWithIds.put(R.id.imv_network_problem, 13);
        sViewsWithIds.put(R.id.imv_network_problem_frame, 14);
        sViewsWithIds.put(R.id.tv_exam_network_problem, 15);
        sViewsWithIds.put(R.id.btn_retry, 16);
        sViewsWithIds.put(R.id.btn_exam_mobile_setting, 17);
        sViewsWithIds.put(R.id.btn_exam_wifi_setting, 18);
        sViewsWithIds.put(R.id.view_server_error_container, 19);
        sViewsWithIds.put(R.id.imv_server_problem, 20);
        sViewsWithIds.put(R.id.imv_server_problem_frame, 21);
        sViewsWithIds.put(R.id.tv_exam_server_problem, 22);
        sViewsWithIds.put(R.id.btn_retry_server, 23);
    }

    public FragmentExamBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the tree once and returns the 24-slot array that the private
        // constructor unpacks.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 24, sIncludes, sViewsWithIds));
    }
    private FragmentExamBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 reserves one observed field, the loading binding, which appears as localFieldId 0
        // in onFieldChange. Each cast index must match sViewsWithIds: btn_close_exam was put at 7,
        // so bindings[7] becomes btnCloseExam.
        super(bindingComponent, root, 1
            , (androidx.appcompat.widget.AppCompatButton) bindings[7]
            , (ir.selvilin.irana.mvvm.util.viewUtils.MButton) bindings[17]
            , (ir.selvilin.irana.mvvm.util.viewUtils.MButton) bindings[18]
            , (android.widget.ImageView) bindings[16]
            , (android.widget.ImageView) bindings[23]
            , (androidx.appcompat.widget.AppCompatButton) bindings[10]
            , (androidx.appcompat.widget.AppCompatButton) bindings[11]
            , (android.view.View) bindings[9]
            , (android.widget.ImageView) bindings[13]
            , (android.widget.ImageView) bindings[14]
            , (android.widget.ImageView) bindings[20]
            , (android.widget.ImageView) bindings[21]
            , (android.widget.ImageView) bindings[2]
            , (ir.selvilin.irana.databinding.ViewLoadingBinding) bindings[1]
            , (androidx.recyclerview.widget.RecyclerView) bindings[8]
            , (android.widget.RelativeLayout) bindings[5]
            , (android.widget.RelativeLayout) bindings[0]
            , (android.widget.LinearLayout) bindings[3]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[6]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[15]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[22]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[4]
            , (android.widget.RelativeLayout) bindings[12]
            , (android.widget.RelativeLayout) bindings[19]
            );
        // Routes changes inside the loading binding to onFieldChange here.
        setContainedBinding(this.loadingExam);
        this.rlExamRoot.setTag(null);
        // Stores this binding on the root view so later lookups on that view return this instance.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // This assigns rather than ORs, leaving only bit 1 (0x2) set, so
                // hasPendingBindings reports work until the next execute.
                mDirtyFlags = 0x2L;
        }
        loadingExam.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Nonzero flags mean local work is pending; otherwise the nested binding decides.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (loadingExam.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        return true;
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        loadingExam.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeLoadingExam((ir.selvilin.irana.databinding.ViewLoadingBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeLoadingExam(ir.selvilin.irana.databinding.ViewLoadingBinding LoadingExam, int fieldId) {
        // Only a whole-binding change (BR._all) sets bit 0 and returns true; any other field id
        // reports false.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // The flags are cleared before the nested binding runs, so a change that arrives
            // meanwhile sets fresh bits and is not lost.
            mDirtyFlags = 0;
        }
        executeBindingsOn(loadingExam);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): LoadingExam
        flag 1 (0x2L): null
    flag mapping end*/
}
