/*
 * Binds a LessonContent to the online-meeting card, filling only the section title and
 * description. Each of these is visible only when its show flag is on and its text is non-null and
 * non-empty. setContent stores the content and sets dirty bit 0x1, invalidateAll sets 0x2, and
 * both ask for a rebind. executeBindings takes and clears mDirtyFlags under the object lock and,
 * when either bit is set, recomputes text and visibility. Every access to mDirtyFlags is
 * synchronized because it is the state the setters share with the binding pass.
 */
package ir.selvilin.irana.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.google.android.material.card.MaterialCardView;

import ir.selvilin.irana.R;
import ir.selvilin.irana.mvvm.ui.fragment.lms.models.LessonContent;

/**
 * The meeting title, status row, status dot, status text, start and end times and join button are
 * exposed through the base class but never written here; only the two section texts are bound.
 */
public class ItemLessonContentOnlineMeetingBindingImpl extends ItemLessonContentOnlineMeetingBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    sIncludes = null;
    // View ids map to slots 3 to 9 of the bindings array; slots 0 to 2 hold the root card, the
    // title and the description, as the constructor's casts show.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.tvOnlineMeetingTitle, 3);
    sViewsWithIds.put(R.id.meetingStatusRow, 4);
    sViewsWithIds.put(R.id.viewMeetingStatusDot, 5);
    sViewsWithIds.put(R.id.tvMeetingStatus, 6);
    sViewsWithIds.put(R.id.tvMeetingStartTime, 7);
    sViewsWithIds.put(R.id.tvMeetingEndTime, 8);
    sViewsWithIds.put(R.id.btnJoinMeeting, 9);
  }

  // views
  @NonNull
  private final MaterialCardView mboundView0;

  public ItemLessonContentOnlineMeetingBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    // Ten is the length of the array mapBindings fills, covering indices 0 to 9, so a new mapped
    // view needs a larger count.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
  }

  private ItemLessonContentOnlineMeetingBindingImpl(DataBindingComponent bindingComponent,
      View root, Object[] bindings) {
    // A local field count of 0 means no observable fields are watched, which is why onFieldChange
    // always returns false. The casts must follow the base constructor's parameter order.
    super(bindingComponent, root, 0
        , (com.google.android.material.button.MaterialButton) bindings[9]
        , (android.widget.LinearLayout) bindings[4]
        , (android.widget.TextView) bindings[8]
        , (android.widget.TextView) bindings[7]
        , (android.widget.TextView) bindings[6]
        , (android.widget.TextView) bindings[3]
        , (android.widget.TextView) bindings[2]
        , (android.widget.TextView) bindings[1]
        , (android.view.View) bindings[5]
        );
    this.mboundView0 = (com.google.android.material.card.MaterialCardView) bindings[0];
    this.mboundView0.setTag(null);
    // Clears the tags on the root and the two expression views once mapBindings has found them.
    this.tvSectionDescription.setTag(null);
    this.tvSectionTitle.setTag(null);
    setRootTag(root);
    // Ensures the first binding pass runs even if setContent is never called; null content leaves
    // both texts null and GONE.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
            // Assigns rather than ORs, replacing the all-ones starting value of mDirtyFlags with
            // 0x2, which still passes the 0x3 test below.
            mDirtyFlags = 0x2l;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
        // True while work marked by a setter or invalidateAll has not yet been taken by
        // executeBindings.
        if (mDirtyFlags != 0) {
            return true;
        }
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    boolean variableSet = true;
    // Only id 12 is handled; other ids return false without change, and a value of another type
    // fails the cast with ClassCastException.
    if (12 == variableId) {
            setContent((ir.selvilin.irana.mvvm.ui.fragment.lms.models.LessonContent) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  public void setContent(@Nullable LessonContent Content) {
    this.mContent = Content;
    synchronized(this) {
            // OR keeps a pending 0x2, so both requests survive until the next pass;
            // notifyPropertyChanged reports the same id setVariable routes here.
            mDirtyFlags |= 0x1l;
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
        // Snapshot and clear under the lock, so a setContent arriving mid-pass sets fresh bits and
        // schedules another pass; bits added below change only this local copy.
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
    // One read of mContent, so the whole pass uses a single object even if it is replaced
    // meanwhile.
    ir.selvilin.irana.mvvm.ui.fragment.lms.models.LessonContent content = mContent;

    if ((dirtyFlags & 0x3L) != 0) {

            // Null content keeps every value at false or null, which hides both views.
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
            // 0x2000/0x1000 and 0x200/0x100 record which side of the showDescription and showTitle
            // choices applies, so the null checks run only for switched-on text.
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

    // Folds showX ? x != null : false, so a switched-off text counts as null whatever it holds.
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
            // 0x8 and 0x800 gate the emptiness tests below, which run only for switched-on,
            // non-null text.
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

    // Reached only with a non-null title, so this reduces to !isEmpty(); the description follows
    // the same rule.
    if((dirtyFlags & 0x8L) != 0) {
            // read !content.title.isEmpty()
            contentTitleNotEmpty = !((contentTitle != null) ? contentTitle.isEmpty() : false);
    }
    if((dirtyFlags & 0x800L) != 0) {
            // read !content.description.isEmpty()
            contentDescriptionNotEmpty = !((contentDescription != null) ? contentDescription.isEmpty() : false);
    }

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
            // GONE rather than INVISIBLE, so a hidden text leaves no gap in the card.
            tvSectionTitleVisibility = ((contentTitleNotEmpty) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            tvSectionDescriptionVisibility = ((contentDescriptionNotEmpty) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
    }

    if ((dirtyFlags & 0x3L) != 0) {
            // Text is written even when the view is GONE, and both views are updated only when bit
            // 0x1 or 0x2 was set.
            TextViewBindingAdapter.setText(this.tvSectionDescription, contentDescription);
            this.tvSectionDescription.setVisibility(tvSectionDescriptionVisibility);
            TextViewBindingAdapter.setText(this.tvSectionTitle, contentTitle);
            this.tvSectionTitle.setVisibility(tvSectionTitleVisibility);
    }
  }
  // dirty flag
  private  long mDirtyFlags = 0xffff_ffff_ffff_ffffL;
}
