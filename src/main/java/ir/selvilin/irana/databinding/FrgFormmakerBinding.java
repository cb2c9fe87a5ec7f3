/*
 * Declares the binding type for frg_formmaker. It exposes references to the layout's buttons, text
 * views, lists, panels, loading animation and included parts, plus two bindable variables: a
 * Boolean showSendBtn and a FormMakerAdapter. The view references arrive once through the
 * constructor and are final. The variables have getters here, but their setters are abstract, so a
 * subclass decides how a new value is stored and applied. The static inflate and bind factories
 * use R.layout.frg_formmaker and fill in DataBindingUtil's default component when none is given.
 */
package ir.selvilin.irana.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;

import ir.selvilin.irana.R;
import ir.selvilin.irana.mvvm.ui.fragment.formmaker.elements.FormMakerAdapter;

public abstract class FrgFormmakerBinding extends ViewDataBinding {
  @NonNull
  public final FrameLayout btnAttachFile;

  @NonNull
  public final FrameLayout btnDraftForm;

  @NonNull
  public final FrameLayout btnMyRecords;

  @NonNull
  public final TextView btnNewRecord;

  @NonNull
  public final FrameLayout btnSendForm;

  @NonNull
  public final TextView btnWizardNext;

  @NonNull
  public final TextView btnWizardPrev;

  @NonNull
  public final ImageView icAttachFile;

  /**
   * Typed as a plain View, unlike incFormDataLoading, so no nested binding is exposed for it and
   * its children are reached only through the view tree.
   */
  @NonNull
  public final View incDataNotExist;

  /**
   * A nested binding: the views and variables of this included layout are reached through this
   * object rather than through fields of this class.
   */
  @NonNull
  public final ViewLoadingBinding incFormDataLoading;

  /**
   * Also a plain View with no nested binding, like incDataNotExist.
   */
  @NonNull
  public final View incLoadDataFailure;

  @NonNull
  public final LinearLayout llFormBottomBar;

  @NonNull
  public final LinearLayout llMyRecordsPanel;

  @NonNull
  public final LinearLayout llWizardNav;

  @NonNull
  public final ImageView rlFormBack;

  @NonNull
  public final RelativeLayout rlFormParent;

  @NonNull
  public final RelativeLayout rlShadowLayer;

  @NonNull
  public final RecyclerView rvFormParent;

  @NonNull
  public final RecyclerView rvMyRecords;

  @NonNull
  public final LottieAnimationView sendFormLoading;

  @NonNull
  public final TextView tvDraftBtnText;

  @NonNull
  public final TextView tvMyRecordsBtnText;

  @NonNull
  public final TextView tvMyRecordsTitle;

  @NonNull
  public final TextView tvSendBtnText;

  @NonNull
  public final TextView tvWizardPage;

  @Bindable
  protected Boolean mShowSendBtn;

  /**
   * Null until an adapter is supplied through the subclass's setter.
   */
  @Bindable
  protected FormMakerAdapter mFormMakerAdapter;

  /**
   * The subclass passes each view after mapping the layout, and _localFieldCount goes to the base
   * class unchanged. Since the fields are final, the references stay fixed for the life of the
   * binding.
   */
  protected FrgFormmakerBinding(Object _bindingComponent, View _root, int _localFieldCount,
      FrameLayout btnAttachFile, FrameLayout btnDraftForm, FrameLayout btnMyRecords,
      TextView btnNewRecord, FrameLayout btnSendForm, TextView btnWizardNext,
      TextView btnWizardPrev, ImageView icAttachFile, View incDataNotExist,
      ViewLoadingBinding incFormDataLoading, View incLoadDataFailure, LinearLayout llFormBottomBar,
      LinearLayout llMyRecordsPanel, LinearLayout llWizardNav, ImageView rlFormBack,
      RelativeLayout rlFormParent, RelativeLayout rlShadowLayer, RecyclerView rvFormParent,
      RecyclerView rvMyRecords, LottieAnimationView sendFormLoading, TextView tvDraftBtnText,
      TextView tvMyRecordsBtnText, TextView tvMyRecordsTitle, TextView tvSendBtnText,
      TextView tvWizardPage) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnAttachFile = btnAttachFile;
    this.btnDraftForm = btnDraftForm;
    this.btnMyRecords = btnMyRecords;
    this.btnNewRecord = btnNewRecord;
    this.btnSendForm = btnSendForm;
    this.btnWizardNext = btnWizardNext;
    this.btnWizardPrev = btnWizardPrev;
    this.icAttachFile = icAttachFile;
    this.incDataNotExist = incDataNotExist;
    this.incFormDataLoading = incFormDataLoading;
    this.incLoadDataFailure = incLoadDataFailure;
    this.llFormBottomBar = llFormBottomBar;
    this.llMyRecordsPanel = llMyRecordsPanel;
    this.llWizardNav = llWizardNav;
    this.rlFormBack = rlFormBack;
    this.rlFormParent = rlFormParent;
    this.rlShadowLayer = rlShadowLayer;
    this.rvFormParent = rvFormParent;
    this.rvMyRecords = rvMyRecords;
    this.sendFormLoading = sendFormLoading;
    this.tvDraftBtnText = tvDraftBtnText;
    this.tvMyRecordsBtnText = tvMyRecordsBtnText;
    this.tvMyRecordsTitle = tvMyRecordsTitle;
    this.tvSendBtnText = tvSendBtnText;
    this.tvWizardPage = tvWizardPage;
  }

  /**
   * Abstract: the subclass decides how a new value is stored and when the views rebind.
   */
  public abstract void setShowSendBtn(@Nullable Boolean showSendBtn);

  /**
   * Reads the field directly, so it returns null until a value is stored; callers that unbox it
   * must check for null first.
   */
  @Nullable
  public Boolean getShowSendBtn() {
    return mShowSendBtn;
  }

  /**
   * Abstract, like setShowSendBtn; the concrete binding supplies the storing and rebinding.
   */
  public abstract void setFormMakerAdapter(@Nullable FormMakerAdapter formMakerAdapter);

  /**
   * Returns the field as it stands, which is null until an adapter has been set.
   */
  @Nullable
  public FormMakerAdapter getFormMakerAdapter() {
    return mFormMakerAdapter;
  }

  @NonNull
  public static FrgFormmakerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Fills in the default component and delegates to the four-argument overload.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FrgFormmakerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot true, the inflated layout is added to root; with false, root only supplies
    // layout parameters.
    return ViewDataBinding.<FrgFormmakerBinding>inflateInternal(inflater, R.layout.frg_formmaker, root, attachToRoot, component);
  }

  @NonNull
  public static FrgFormmakerBinding inflate(@NonNull LayoutInflater inflater) {
    // Fills in the default component and delegates to the two-argument overload.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FrgFormmakerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passes no parent, so the inflated view comes back detached and without layout parameters
    // from a parent.
    return ViewDataBinding.<FrgFormmakerBinding>inflateInternal(inflater, R.layout.frg_formmaker, null, false, component);
  }

  public static FrgFormmakerBinding bind(@NonNull View view) {
    // Uses the default component for a view that is already inflated.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FrgFormmakerBinding bind(@NonNull View view, @Nullable Object component) {
    // The base bind returns a general ViewDataBinding, hence the cast; view is expected to be the
    // root of a frg_formmaker layout.
    return (FrgFormmakerBinding)bind(component, view, R.layout.frg_formmaker);
  }
}
