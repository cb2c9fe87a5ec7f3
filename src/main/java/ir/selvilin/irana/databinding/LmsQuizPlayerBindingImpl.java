/*
 * Binds one LessonContent to the quiz player card, where only the section title and description
 * depend on it. The quiz icon, badge, titles, description and start button are exposed as plain
 * view references for other code to fill in. Changes are recorded as bits in mDirtyFlags and
 * applied in one batch by executeBindings on the next rebind, which sets the two texts and hides
 * each one that is disabled or empty. The object lock protects only the flag mask.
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

public class LmsQuizPlayerBindingImpl extends LmsQuizPlayerBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Id-only views get slots 3 to 9; slot 0 is the root card, and slots 1 and 2 are the
        // section title and description that carry expressions.
        sViewsWithIds.put(R.id.cardQuizInner, 3);
        sViewsWithIds.put(R.id.imv_quiz_icon, 4);
        sViewsWithIds.put(R.id.tvQuizBadge, 5);
        sViewsWithIds.put(R.id.tv_quiz_title, 6);
        sViewsWithIds.put(R.id.tv_quiz_paper_title, 7);
        sViewsWithIds.put(R.id.tv_quiz_description, 8);
        sViewsWithIds.put(R.id.btnStartExam, 9);
    }

    @NonNull
    private final com.google.android.material.card.MaterialCardView mboundView0;

    /**
     * All bits are set until the constructor's invalidateAll replaces the mask with 2, so
     * hasPendingBindings is true from the start.
     */
    private long mDirtyFlags = -1L;

    public LmsQuizPlayerBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Ten slots: the root plus one for each view listed in the constructor.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }

    private LmsQuizPlayerBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The argument order must match the base constructor: button, inner card, icon, badge,
        // quiz description, paper title, quiz title, then section description and title. A wrong
        // index would fail the cast at runtime or wire the wrong view.
        super(bindingComponent, root, 0
                , (androidx.appcompat.widget.AppCompatButton) bindings[9]
                , (com.google.android.material.card.MaterialCardView) bindings[3]
                , (android.widget.ImageView) bindings[4]
                , (android.widget.TextView) bindings[5]
                , (android.widget.TextView) bindings[8]
                , (android.widget.TextView) bindings[7]
                , (android.widget.TextView) bindings[6]
                , (android.widget.TextView) bindings[2]
                , (android.widget.TextView) bindings[1]
        );
        this.mboundView0 = (com.google.android.material.card.MaterialCardView) bindings[0];
        this.mboundView0.setTag(null);
        this.tvSectionDescription.setTag(null);
        this.tvSectionTitle.setTag(null);
        // Tags the root view with this binding so a later bind on the same view can find it.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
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
        // Any id other than the content id is refused with false.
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
            // ORing bit 1 keeps a pending full refresh. notifyPropertyChanged then tells observers
            // of the content property before the rebind is requested.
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
            // Taking and clearing the mask in one locked step means a change made during the pass
            // leaves new bits and triggers another pass.
            mDirtyFlags = 0;
        }
        java.lang.String contentDescription = null;
        java.lang.String contentTitle = null;
        boolean contentShowTitle = false;
        boolean contentShowDescription = false;
        ir.selvilin.irana.mvvm.ui.fragment.lms.models.LessonContent content = mContent;
        int tvSectionTitleVisibility = 0;
        int tvSectionDescriptionVisibility = 0;

        // Either bit, content change or full refresh, recomputes everything. For example,
        // showDescription true with description "Part 1" gives VISIBLE. showDescription false or a
        // null or empty description gives GONE, and null content hides both texts.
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
        // No observable fields are registered, so no field change ever needs a rebind.
        return false;
    }
}
