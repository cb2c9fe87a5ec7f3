/*
 * Connects one LessonContent to a card layout by keeping the content and recording in a bit mask
 * which parts need refreshing. On the next binding pass it copies the section title and
 * description into their text views and hides each one that is switched off or empty. setContent
 * and invalidateAll only mark flags and ask for a rebind, and executeBindings does the view work
 * later, so several changes made in a row cost one pass. The lock on this object guards only the
 * flag mask, never the views.
 */
package ir.selvilin.irana.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import ir.selvilin.irana.R;
import ir.selvilin.irana.mvvm.ui.fragment.lms.models.LessonContent;

public class LmsFilePlayerBindingImpl extends LmsFilePlayerBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        // Views that have ids but no bound expression; each number is the slot it gets in the
        // bindings array, after the root at 0 and the bound texts at 1 and 2.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.imv_open_file, 3);
        sViewsWithIds.put(R.id.tv_file_title, 4);
    }

    private final com.google.android.material.card.MaterialCardView mboundView0;

    /**
     * Starts with every bit set, so the object counts as pending even before the constructor's
     * invalidateAll narrows the mask to bit 2.
     */
    private long mDirtyFlags = -1L;

    public LmsFilePlayerBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Five slots: the root card, the two bound text views and the two id-only views.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }

    private LmsFilePlayerBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (android.widget.ImageView) bindings[3]
                , (android.widget.TextView) bindings[4]
                , (android.widget.TextView) bindings[2]
                , (android.widget.TextView) bindings[1]
        );
        this.mboundView0 = (com.google.android.material.card.MaterialCardView) bindings[0];
        // Tags are cleared on the root and the two bound text views before setRootTag stores this
        // binding on the root.
        this.mboundView0.setTag(null);
        this.tvSectionDescription.setTag(null);
        this.tvSectionTitle.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Bit 2 marks a full refresh. It is assigned rather than ORed, so earlier bits are
            // replaced, and executeBindings treats bits 1 and 2 the same.
            mDirtyFlags = 2;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Only the content variable id is accepted; any other id returns false so the caller knows
        // the value was not taken.
        if (12 == variableId) {
            setContent((LessonContent) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setContent(@Nullable LessonContent Content) {
        this.mContent = Content;
        synchronized (this) {
            // Bit 1 marks the content as changed; ORing it keeps any pending full refresh.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(12);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            // The mask is copied and cleared under the lock, so a setContent arriving during the
            // pass sets fresh bits and schedules another rebind instead of being lost.
            mDirtyFlags = 0;
        }
        java.lang.String contentDescription = null;
        java.lang.String contentTitle = null;
        boolean contentShowTitle = false;
        boolean contentShowDescription = false;
        ir.selvilin.irana.mvvm.ui.fragment.lms.models.LessonContent content = mContent;
        int tvSectionTitleVisibility = 0;
        int tvSectionDescriptionVisibility = 0;

        // Mask 0x3 covers both the content bit and the full-refresh bit. With null content the
        // strings stay null and the flags false, so both views end up GONE. With showTitle true
        // and title "Intro" the title is VISIBLE, while an empty title hides it.
        if ((dirtyFlags & 0x3L) != 0) {
            if (content != null) {
                contentShowDescription = content.getShowDescription();
                contentTitle = content.getTitle();
                contentShowTitle = content.getShowTitle();
                contentDescription = content.getDescription();
            }
            // a section text is shown only when enabled and non-empty
            tvSectionTitleVisibility = (contentShowTitle && contentTitle != null && !contentTitle.isEmpty()) ? android.view.View.VISIBLE : android.view.View.GONE;
            tvSectionDescriptionVisibility = (contentShowDescription && contentDescription != null && !contentDescription.isEmpty()) ? android.view.View.VISIBLE : android.view.View.GONE;
        }
        if ((dirtyFlags & 0x3L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvSectionDescription, contentDescription);
            this.tvSectionDescription.setVisibility(tvSectionDescriptionVisibility);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvSectionTitle, contentTitle);
            this.tvSectionTitle.setVisibility(tvSectionTitleVisibility);
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
