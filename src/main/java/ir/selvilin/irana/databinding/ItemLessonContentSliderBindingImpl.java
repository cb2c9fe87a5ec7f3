/*
 * Binds a LessonContent to the image slider card: the section title and description follow the
 * content's show flags, while the pager and its thumbnail strip are filled by the adapter.
 */
package ir.selvilin.irana.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.adapters.TextViewBindingAdapter;

import ir.selvilin.irana.R;

/**
 * Only tvSectionTitle and tvSectionDescription receive values here; the pager, the tab strip and
 * the thumbnail container are exposed through the base class for the adapter to fill.
 */
public class ItemLessonContentSliderBindingImpl extends ItemLessonContentSliderBinding  {

    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps layout view ids to slots in the bindings array: slots 3 to 5 are found by id, while
        // slots 0 to 2 hold the root card, the title and the description.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.viewPagerSlider, 3);
        sViewsWithIds.put(R.id.fl_thumbnail_container, 4);
        sViewsWithIds.put(R.id.tabLayoutIndicator, 5);
    }
    // views
    @NonNull
    private final com.google.android.material.card.MaterialCardView mboundView0;

    public ItemLessonContentSliderBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Six is the length of the array mapBindings fills, one slot for each index 0 to 5 read
        // below.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private ItemLessonContentSliderBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A local field count of 0 means no observable fields are watched, which is why
        // onFieldChange always returns false. The casts follow the base constructor's parameter
        // order.
        super(bindingComponent, root, 0
            , (android.widget.FrameLayout) bindings[4]
            , (com.google.android.material.tabs.TabLayout) bindings[5]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[1]
            , (androidx.viewpager2.widget.ViewPager2) bindings[3]
        );
        this.mboundView0 = (com.google.android.material.card.MaterialCardView) bindings[0];
        // Clears the tags on the root and the two expression views once mapBindings has located
        // them.
        this.mboundView0.setTag(null);
        this.tvSectionDescription.setTag(null);
        this.tvSectionTitle.setTag(null);
        setRootTag(root);
        // Marks the binding dirty so the first executeBindings fills both text views even if
        // setContent is never called; with null content both get null text and GONE.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs, so from the constructor on the all-ones starting value
                // of mDirtyFlags is replaced by 0x2, which still passes the 0x3 test in
                // executeBindings.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // True while a setter or invalidateAll has marked work that executeBindings has not
            // yet taken.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only variable id 12 is accepted; any other id returns false and leaves the binding
        // unchanged, and a value of another type fails the cast with ClassCastException.
        if (12 == variableId) {
            setContent((ir.selvilin.irana.mvvm.ui.fragment.lms.models.LessonContent) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setContent(@Nullable ir.selvilin.irana.mvvm.ui.fragment.lms.models.LessonContent Content) {
        this.mContent = Content;
        synchronized(this) {
            // OR keeps a pending 0x2 from invalidateAll, so both requests survive until the next
            // pass; notifyPropertyChanged reports the same id that setVariable routes here.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(12);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Snapshot and clear under the lock: a setContent that runs during the rest of this
            // pass sets fresh bits and schedules another pass instead of being lost. Bits added
            // below go only to this local copy.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String contentTitle = null;
        java.lang.String contentDescription = null;
        boolean contentShowDescription = false;
        boolean contentShowTitle = false;
        boolean contentTitleJavaLangObjectNull = false;
        boolean contentDescriptionJavaLangObjectNull = false;
        boolean contentTitleNotEmpty = false;
        boolean contentDescriptionNotEmpty = false;
        int tvSectionDescriptionVisibility = 0;
        int tvSectionTitleVisibility = 0;
        // Read once into a local so the whole pass works on one object even if mContent is
        // replaced meanwhile.
        ir.selvilin.irana.mvvm.ui.fragment.lms.models.LessonContent content = mContent;

        if ((dirtyFlags & 0x3L) != 0) {

                // With null content all four values keep their defaults of false and null, which
                // ends with both views hidden.
                if (content != null) {
                    // read content.showDescription
                    contentShowDescription = content.getShowDescription();
                    // read content.title
                    contentTitle = content.getTitle();
                    // read content.showTitle
                    contentShowTitle = content.getShowTitle();
                    // read content.description
                    contentDescription = content.getDescription();
                }
            if((dirtyFlags & 0x3L) != 0) {
                // Bits 0x2000/0x1000 here and 0x200/0x100 below record which side of the
                // showDescription and showTitle choices is taken, so the null checks that follow
                // run only for a text that is switched on.
                if(contentShowDescription) {
                        dirtyFlags |= 0x2000L;
                }
                else {
                        dirtyFlags |= 0x1000L;
                }
            }
            if((dirtyFlags & 0x3L) != 0) {
                if(contentShowTitle) {
                        dirtyFlags |= 0x200L;
                }
                else {
                        dirtyFlags |= 0x100L;
                }
            }
        }

        if((dirtyFlags & 0x200L) != 0) {
                // read content.title != null
                contentTitleJavaLangObjectNull = ((contentTitle) != (null));
        }
        if((dirtyFlags & 0x2000L) != 0) {
                // read content.description != null
                contentDescriptionJavaLangObjectNull = ((contentDescription) != (null));
        }

        // Folds showX ? x != null : false, so a switched-off text counts as null whatever the
        // model holds.
        if((dirtyFlags & 0x3L) != 0) {
                // read content.showTitle ? content.title != null : false
                if (!contentShowTitle) {
                    contentTitleJavaLangObjectNull = false;
                }
                // read content.showDescription ? content.description != null : false
                if (!contentShowDescription) {
                    contentDescriptionJavaLangObjectNull = false;
                }
            if((dirtyFlags & 0x3L) != 0) {
                // 0x8 for the title and 0x800 for the description gate the emptiness tests, which
                // run only for text that is switched on and non-null.
                if(contentTitleJavaLangObjectNull) {
                        dirtyFlags |= 0x8L;
                }
                else {
                        dirtyFlags |= 0x4L;
                }
            }
            if((dirtyFlags & 0x3L) != 0) {
                if(contentDescriptionJavaLangObjectNull) {
                        dirtyFlags |= 0x800L;
                }
                else {
                        dirtyFlags |= 0x400L;
                }
            }
        }

        // Reached only with a non-null title, so this reduces to !isEmpty(); the description test
        // below follows the same rule.
        if((dirtyFlags & 0x8L) != 0) {
                // read !content.title.isEmpty()
                contentTitleNotEmpty = !((contentTitle != null) ? contentTitle.isEmpty() : false);
        }
        if((dirtyFlags & 0x800L) != 0) {
                // read !content.description.isEmpty()
                contentDescriptionNotEmpty = !((contentDescription != null) ? contentDescription.isEmpty() : false);
        }

        // Example: showTitle true and title "" set 0x200, the null check gives true and sets 0x8,
        // and notEmpty is !true, so the title is GONE; showTitle false with title "Intro" forces
        // the null result to false, so it is GONE as well.
        if((dirtyFlags & 0x3L) != 0) {
                // a section text is shown only when enabled, not null and not empty
                if (!contentTitleJavaLangObjectNull) {
                    contentTitleNotEmpty = false;
                }
                if (!contentDescriptionJavaLangObjectNull) {
                    contentDescriptionNotEmpty = false;
                }
            if((dirtyFlags & 0x3L) != 0) {
                dirtyFlags |= contentTitleNotEmpty ? 0x20L : 0x10L;
            }
            if((dirtyFlags & 0x3L) != 0) {
                dirtyFlags |= contentDescriptionNotEmpty ? 0x80L : 0x40L;
            }
                // GONE rather than INVISIBLE, so a hidden text takes no space in the card.
                tvSectionTitleVisibility = ((contentTitleNotEmpty) ? (View.VISIBLE) : (View.GONE));
                tvSectionDescriptionVisibility = ((contentDescriptionNotEmpty) ? (View.VISIBLE) : (View.GONE));
        }

        if ((dirtyFlags & 0x3L) != 0) {
                // Text is written even when the view ends up GONE, and both views are updated
                // together, only when bit 0x1 or 0x2 was set.
                TextViewBindingAdapter.setText(this.tvSectionDescription, contentDescription);
                this.tvSectionDescription.setVisibility(tvSectionDescriptionVisibility);
                TextViewBindingAdapter.setText(this.tvSectionTitle, contentTitle);
                this.tvSectionTitle.setVisibility(tvSectionTitleVisibility);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffff_ffff_ffff_ffffL;
}
