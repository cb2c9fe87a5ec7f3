/*
 * Holds typed references to the 26 views of the flash card layout and keeps one dirty flag for
 * rebinding. The public constructor has mapBindings walk the root view into an array indexed by
 * the numbers in the static table. The private constructor hands those views to the superclass,
 * keeps the root LinearLayout, tags the root and calls invalidateAll. From then on invalidateAll
 * sets the flag and asks for a rebind, hasPendingBindings reads it and executeBindings clears it,
 * each inside synchronized(this).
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
public class PartialFlashCardBindingImpl extends PartialFlashCardBinding {

    /**
     * Null, so mapBindings has no nested layouts to bind inside this one.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps each view id to its slot in the bindings array. Slot 0 is kept for the root, so the
        // ids run from 1 to 25 with no gaps.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.flip_container, 1);
        sViewsWithIds.put(R.id.rl_flash_card_cnt, 2);
        sViewsWithIds.put(R.id.rl_front_card_cnt, 3);
        sViewsWithIds.put(R.id.imv_front_card_bg, 4);
        sViewsWithIds.put(R.id.tv_front_card_title, 5);
        sViewsWithIds.put(R.id.tv_front_card_subtitle, 6);
        sViewsWithIds.put(R.id.imv_front_card_content_img, 7);
        sViewsWithIds.put(R.id.tv_front_card_txt, 8);
        sViewsWithIds.put(R.id.fl_front_card_html, 9);
        sViewsWithIds.put(R.id.rl_back_card_cnt, 10);
        sViewsWithIds.put(R.id.imv_back_card_bg, 11);
        sViewsWithIds.put(R.id.tv_back_card_title, 12);
        sViewsWithIds.put(R.id.tv_back_card_subtitle, 13);
        sViewsWithIds.put(R.id.imv_back_card_content_img, 14);
        sViewsWithIds.put(R.id.tv_back_card_txt, 15);
        sViewsWithIds.put(R.id.fl_back_card_html, 16);
        sViewsWithIds.put(R.id.fab_flash_play_sound, 17);
        sViewsWithIds.put(R.id.tv_card_count, 18);
        sViewsWithIds.put(R.id.pb_flashcard, 19);
        sViewsWithIds.put(R.id.tv_progress_percent, 20);
        sViewsWithIds.put(R.id.ll_controls, 21);
        sViewsWithIds.put(R.id.fl_flash_prev_btn, 22);
        sViewsWithIds.put(R.id.btn_wrong, 23);
        sViewsWithIds.put(R.id.btn_correct, 24);
        sViewsWithIds.put(R.id.fl_flash_next_btn, 25);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public PartialFlashCardBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 26 is the array size: slot 0 for the root plus the 25 ids in sViewsWithIds. A new entry
        // in the table needs this count raised with it.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 26, sIncludes, sViewsWithIds));
    }
    private PartialFlashCardBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 0 is the count of observed fields, so no field listeners are registered. The views
        // follow the superclass parameter order, not index order: bindings[24] (btn_correct) comes
        // before bindings[23] (btn_wrong). Each cast must match the view's class in the layout, or
        // construction throws ClassCastException.
        super(bindingComponent, root, 0
            , (android.widget.Button) bindings[24]
            , (android.widget.Button) bindings[23]
            , (com.google.android.material.floatingactionbutton.FloatingActionButton) bindings[17]
            , (android.widget.FrameLayout) bindings[16]
            , (android.widget.FrameLayout) bindings[25]
            , (android.widget.FrameLayout) bindings[22]
            , (android.widget.FrameLayout) bindings[9]
            , (android.widget.FrameLayout) bindings[1]
            , (android.widget.ImageView) bindings[11]
            , (android.widget.ImageView) bindings[14]
            , (android.widget.ImageView) bindings[4]
            , (android.widget.ImageView) bindings[7]
            , (android.widget.LinearLayout) bindings[21]
            , (android.widget.ProgressBar) bindings[19]
            , (android.widget.RelativeLayout) bindings[10]
            , (androidx.cardview.widget.CardView) bindings[2]
            , (android.widget.RelativeLayout) bindings[3]
            , (android.widget.TextView) bindings[13]
            , (android.widget.TextView) bindings[12]
            , (android.widget.TextView) bindings[15]
            , (android.widget.TextView) bindings[18]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[20]
            );
        // Index 0 is always the root, which has no id entry in the table.
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Marks the binding dirty and schedules the first executeBindings, so the views count as
        // pending until that pass runs.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // One bit is enough because there is nothing else to track. requestRebind is
                // called after the lock is released.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Right after construction the flag is 0x1L, so this returns true until
            // executeBindings resets it to 0.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = false;
            // No variables are declared, so nothing is stored and every id reports as not set.
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The observed field count is 0, so no change can call for a rebind.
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
