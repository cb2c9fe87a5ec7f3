/*
 * Maps the views of the stream chat message layout into a 45-slot array and hands each slot to the
 * matching field of the abstract base, keeping the root ConstraintLayout itself. One included
 * action bar layout becomes a nested binding; it is registered as the sole observed local field,
 * and invalidate, pending-check, lifecycle and bind calls are each passed on to it. mDirtyFlags,
 * accessed under a lock on this object, records whether a rebind is due: invalidateAll sets it, a
 * whole change in the nested binding adds to it, and executeBindings clears it before binding the
 * nested layout.
 */
package ir.selvilin.irana.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import ir.selvilin.irana.BR;

public class FragmentStreamChatMessageBindingImpl extends FragmentStreamChatMessageBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Slot 0 is the root, which holds the include; slot 2 is the included action bar, slot 1
        // the contextual header found by id, and slots 3 to 44 come from the id table below, hence
        // 45 entries.
        sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(45);
        // The include name, its slot and its layout id are given as parallel arrays, with one
        // entry each here.
        sIncludes.setIncludes(0, 
            new String[] {"chat_action_bar"},
            new int[] {2},
            new int[] { ir.selvilin.irana.R.layout.chat_action_bar});
        // Each put pairs a view id with its slot; a slot whose view is not found in the inflated
        // tree stays null.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(ir.selvilin.irana.R.id.included_contextual_header, 1);
        sViewsWithIds.put(ir.selvilin.irana.R.id.progressBar_syncing, 3);
        sViewsWithIds.put(ir.selvilin.irana.R.id.layout_pinned_bar, 4);
        sViewsWithIds.put(ir.selvilin.irana.R.id.recycler_pinned_messages, 5);
        sViewsWithIds.put(ir.selvilin.irana.R.id.layout_pinned_dots, 6);
        sViewsWithIds.put(ir.selvilin.irana.R.id.button_pinned_close, 7);
        sViewsWithIds.put(ir.selvilin.irana.R.id.recyclerView_messages, 8);
        sViewsWithIds.put(ir.selvilin.irana.R.id.button_scroll_to_bottom, 9);
        sViewsWithIds.put(ir.selvilin.irana.R.id.layout_reply_preview, 10);
        sViewsWithIds.put(ir.selvilin.irana.R.id.reply_color_bar, 11);
        sViewsWithIds.put(ir.selvilin.irana.R.id.button_close_reply, 12);
        sViewsWithIds.put(ir.selvilin.irana.R.id.textView_reply_name, 13);
        sViewsWithIds.put(ir.selvilin.irana.R.id.textView_reply_text, 14);
        sViewsWithIds.put(ir.selvilin.irana.R.id.layout_forward_preview, 15);
        sViewsWithIds.put(ir.selvilin.irana.R.id.button_forward_cancel, 16);
        sViewsWithIds.put(ir.selvilin.irana.R.id.text_forward_info, 17);
        sViewsWithIds.put(ir.selvilin.irana.R.id.button_forward_send, 18);
        sViewsWithIds.put(ir.selvilin.irana.R.id.lock_widget_container, 19);
        sViewsWithIds.put(ir.selvilin.irana.R.id.icon_lock, 20);
        sViewsWithIds.put(ir.selvilin.irana.R.id.icon_lock_arrow, 21);
        sViewsWithIds.put(ir.selvilin.irana.R.id.emoji_sticker_panel_container, 22);
        sViewsWithIds.put(ir.selvilin.irana.R.id.input_area_container, 23);
        sViewsWithIds.put(ir.selvilin.irana.R.id.layout_review_ui, 24);
        sViewsWithIds.put(ir.selvilin.irana.R.id.button_delete_recording, 25);
        sViewsWithIds.put(ir.selvilin.irana.R.id.button_play_recording, 26);
        sViewsWithIds.put(ir.selvilin.irana.R.id.button_pause_recording, 27);
        sViewsWithIds.put(ir.selvilin.irana.R.id.seekbar_recording_preview, 28);
        sViewsWithIds.put(ir.selvilin.irana.R.id.textview_recording_preview_time, 29);
        sViewsWithIds.put(ir.selvilin.irana.R.id.button_send_recording, 30);
        sViewsWithIds.put(ir.selvilin.irana.R.id.layout_recording_ui, 31);
        sViewsWithIds.put(ir.selvilin.irana.R.id.icon_lock_recording, 32);
        sViewsWithIds.put(ir.selvilin.irana.R.id.textView_recording_timer, 33);
        sViewsWithIds.put(ir.selvilin.irana.R.id.textView_slide_to_cancel, 34);
        sViewsWithIds.put(ir.selvilin.irana.R.id.icon_slide_up_to_lock, 35);
        sViewsWithIds.put(ir.selvilin.irana.R.id.button_stop_recording_locked, 36);
        sViewsWithIds.put(ir.selvilin.irana.R.id.linearLayout_message_input_area, 37);
        sViewsWithIds.put(ir.selvilin.irana.R.id.button_emoji, 38);
        sViewsWithIds.put(ir.selvilin.irana.R.id.editText_message_input, 39);
        sViewsWithIds.put(ir.selvilin.irana.R.id.button_attach_file, 40);
        sViewsWithIds.put(ir.selvilin.irana.R.id.button_camera, 41);
        sViewsWithIds.put(ir.selvilin.irana.R.id.button_send_message, 42);
        sViewsWithIds.put(ir.selvilin.irana.R.id.button_record_voice, 43);
        sViewsWithIds.put(ir.selvilin.irana.R.id.button_join_group, 44);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public FragmentStreamChatMessageBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the root once and fills all 45 slots before the private constructor
        // runs.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 45, sIncludes, sViewsWithIds));
    }
    private FragmentStreamChatMessageBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the base constructor's order, not slot order: e.g.
        // R.id.button_attach_file maps to slot 40, and bindings[40] goes first as the ImageButton
        // buttonAttachFile, while the nested binding in slot 2 lands in includedChatActionBar.
        super(bindingComponent, root, 1
            , (android.widget.ImageButton) bindings[40]
            , (android.widget.ImageButton) bindings[41]
            , (android.widget.ImageView) bindings[12]
            , (android.widget.ImageButton) bindings[25]
            , (android.widget.ImageButton) bindings[38]
            , (android.widget.ImageButton) bindings[16]
            , (android.widget.ImageButton) bindings[18]
            , (android.widget.Button) bindings[44]
            , (android.widget.ImageButton) bindings[27]
            , (android.widget.ImageButton) bindings[7]
            , (android.widget.ImageButton) bindings[26]
            , (com.google.android.material.floatingactionbutton.FloatingActionButton) bindings[43]
            , (com.google.android.material.floatingactionbutton.FloatingActionButton) bindings[9]
            , (com.google.android.material.floatingactionbutton.FloatingActionButton) bindings[42]
            , (com.google.android.material.floatingactionbutton.FloatingActionButton) bindings[30]
            , (com.google.android.material.floatingactionbutton.FloatingActionButton) bindings[36]
            , (android.widget.EditText) bindings[39]
            , (android.widget.FrameLayout) bindings[22]
            , (android.widget.ImageView) bindings[20]
            , (android.widget.ImageView) bindings[21]
            , (android.widget.ImageView) bindings[32]
            , (android.widget.ImageView) bindings[35]
            , (ir.selvilin.irana.databinding.ChatActionBarBinding) bindings[2]
            , (android.view.View) bindings[1]
            , (android.widget.FrameLayout) bindings[23]
            , (android.widget.LinearLayout) bindings[15]
            , (android.widget.LinearLayout) bindings[4]
            , (android.widget.LinearLayout) bindings[6]
            , (android.widget.LinearLayout) bindings[31]
            , (android.widget.RelativeLayout) bindings[10]
            , (android.widget.LinearLayout) bindings[24]
            , (android.widget.LinearLayout) bindings[37]
            , (android.widget.FrameLayout) bindings[19]
            , (android.widget.ProgressBar) bindings[3]
            , (androidx.recyclerview.widget.RecyclerView) bindings[5]
            , (androidx.recyclerview.widget.RecyclerView) bindings[8]
            , (android.view.View) bindings[11]
            , (android.widget.SeekBar) bindings[28]
            , (android.widget.TextView) bindings[17]
            , (android.widget.TextView) bindings[33]
            , (android.widget.TextView) bindings[13]
            , (android.widget.TextView) bindings[14]
            , (android.widget.TextView) bindings[34]
            , (android.widget.TextView) bindings[29]
            );
        // Makes the nested binding local field 0, which is how its changes reach onFieldChange
        // below.
        setContainedBinding(this.includedChatActionBar);
        // Only the root's tag is cleared here; setRootTag then stores this binding on the root
        // view.
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Overwrites the all-ones initial flags with 0x2 and asks for the first bind.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x2L;
        }
        // Also invalidates the nested binding, so its views are rebound in the same pass.
        includedChatActionBar.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Own flags are checked under the lock; the nested binding is asked only after the lock is
        // released.
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (includedChatActionBar.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // No variable is stored; any id and value, null included, is reported as set.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // Forwards the owner so the nested binding observes with the same lifecycle.
        includedChatActionBar.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only field 0 exists, so any other id returns false without touching the flags.
        switch (localFieldId) {
            case 0 :
                return onChangeIncludedChatActionBar((ir.selvilin.irana.databinding.ChatActionBarBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeIncludedChatActionBar(ir.selvilin.irana.databinding.ChatActionBarBinding IncludedChatActionBar, int fieldId) {
        // Only BR._all marks flag 0 and returns true, e.g. flags of 0x2 after invalidateAll become
        // 0x3, while a single-property change returns false.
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
        // Resets the flags before the nested pass, so a change that arrives during it sets them
        // again instead of being erased.
        synchronized(this) {
            mDirtyFlags = 0;
        }
        // Apart from clearing the flags, the only work done is running the nested action bar's
        // pending bindings.
        executeBindingsOn(includedChatActionBar);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): includedChatActionBar
        flag 1 (0x2L): null
    flag mapping end*/
}
