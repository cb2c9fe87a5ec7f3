/*
 * Declares the typed view fields of the layout activity_login_motion and the static ways to obtain
 * them. Each inflate overload ends in ViewDataBinding.inflateInternal with that layout id, and
 * bind ends in ViewDataBinding.bind. The concrete subclass then looks up each view, casts it and
 * hands it to the protected constructor, which stores it in a final field. The overloads that take
 * an explicit component are deprecated; the others pass DataBindingUtil's default component.
 */
package ir.selvilin.irana.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import ir.selvilin.irana.R;

/**
 * Typed references to the views of activity_login_motion. A subclass resolves each view and passes it
 * to the constructor.
 */
public abstract class ActivityLoginMotionBinding extends ViewDataBinding {
  /**
   * Fields are in alphabetical order and match the constructor parameters one to one. The declared
   * type is what the subclass casts each looked-up view to, so a change of a view's class in the
   * layout must be mirrored both here and in that cast, or the cast fails at inflation.
   */
  @NonNull
  public final android.widget.Spinner accessSpinner;

  @NonNull
  public final android.widget.TextView btnLoginContinue;

  @NonNull
  public final android.widget.TextView btnLoginSubmitCode;

  @NonNull
  public final android.widget.TextView btnRegisterContinue;

  @NonNull
  public final android.widget.TextView btnSkipToApp;

  /**
   * The root of the layout. The subclass fills it from binding slot 0 and clears its tag.
   */
  @NonNull
  public final androidx.constraintlayout.widget.ConstraintLayout clContainerLogin;

  @NonNull
  public final androidx.constraintlayout.widget.ConstraintLayout clContent;

  /**
   * Typed as a MaterialCardView, unlike the two ConstraintLayouts before it, so card methods such
   * as stroke or corner settings are available without a cast.
   */
  @NonNull
  public final com.google.android.material.card.MaterialCardView clEtPhoneInput;

  @NonNull
  public final com.google.android.material.card.MaterialCardView cvBtnGoogleLogin;

  @NonNull
  public final android.widget.EditText etCode;

  @NonNull
  public final android.widget.EditText etPhoneNumberInput;

  /**
   * Typed as a TextView, not an EditText like etRegisterName and etRegisterFamily, so
   * EditText-only methods cannot be called on it.
   */
  @NonNull
  public final android.widget.TextView etRegisterBirthdayDate;

  @NonNull
  public final android.widget.EditText etRegisterFamily;

  @NonNull
  public final android.widget.EditText etRegisterName;

  @NonNull
  public final android.widget.FrameLayout flAdditionalProfileCnt;

  @NonNull
  public final android.widget.FrameLayout flBtnLoginSubmitCode;

  @NonNull
  public final android.widget.FrameLayout flCodeInput;

  @NonNull
  public final android.widget.FrameLayout flLoginContinue;

  @NonNull
  public final android.widget.FrameLayout flSpinnerContainer;

  @NonNull
  public final android.widget.FrameLayout flSplash;

  @NonNull
  public final android.widget.ImageView imvWelcomeLogo;

  /**
   * Takes slot 62 in the subclass, right after the included pass-lock binding in slot 61.
   */
  @NonNull
  public final android.widget.FrameLayout introContainer;

  @NonNull
  public final android.widget.ImageView ivCheckPhoneNumber;

  @NonNull
  public final android.widget.ImageView ivGoogleAccountUserImage;

  @NonNull
  public final android.widget.ImageView ivWrongPhoneNumber;

  @NonNull
  public final android.widget.LinearLayout llBirthDateCnt;

  @NonNull
  public final android.widget.LinearLayout llCodeView;

  /**
   * Typed as a MotionLayout, so MotionLayout methods can be called on it directly, although its
   * name begins like the LinearLayout fields.
   */
  @NonNull
  public final androidx.constraintlayout.motion.widget.MotionLayout llContainer;

  @NonNull
  public final android.widget.LinearLayout llLoadingConfirm;

  @NonNull
  public final android.widget.LinearLayout llLoginGoogle;

  @NonNull
  public final android.widget.LinearLayout llRegisterContinue;

  /**
   * A LinearLayoutCompat from AppCompat, not a plain LinearLayout, so a cast to
   * android.widget.LinearLayout would fail.
   */
  @NonNull
  public final androidx.appcompat.widget.LinearLayoutCompat llcSplashContainer;

  @NonNull
  public final android.widget.ProgressBar loadingCodeSubmit;

  @NonNull
  public final android.widget.ProgressBar loadingRegisterSubmit;

  /**
   * Not a view but the binding of the included view_pass_lock layout. The subclass registers it as
   * a contained binding and forwards invalidation, pending checks, lifecycle owner and binding
   * passes to it.
   */
  @NonNull
  public final ir.selvilin.irana.databinding.ViewPassLockBinding passView;

  @NonNull
  public final android.widget.ProgressBar pbGoogleLoginWaiting;

  @NonNull
  public final android.widget.ProgressBar pbSmsWaiting;

  @NonNull
  public final android.widget.RelativeLayout rlGoogleAccountLogin;

  @NonNull
  public final android.widget.RelativeLayout rlLanguageCnt;

  @NonNull
  public final android.widget.RelativeLayout rlLoginInnerFirst;

  @NonNull
  public final android.widget.RelativeLayout rlLoginInnerSec;

  @NonNull
  public final android.widget.RelativeLayout rlRegister;

  @NonNull
  public final android.widget.VideoView splashVideo;

  /**
   * tvCode1 to tvCode6 are filled from slots 38, 40, 42, 44, 46 and 48. In the layout each one is
   * directly followed by the matching view1 to view6.
   */
  @NonNull
  public final android.widget.TextView tvCode1;

  @NonNull
  public final android.widget.TextView tvCode2;

  @NonNull
  public final android.widget.TextView tvCode3;

  @NonNull
  public final android.widget.TextView tvCode4;

  @NonNull
  public final android.widget.TextView tvCode5;

  @NonNull
  public final android.widget.TextView tvCode6;

  @NonNull
  public final android.widget.TextView tvDataSync;

  @NonNull
  public final android.widget.TextView tvDataSyncState;

  @NonNull
  public final android.widget.TextView tvEditMobileNumber;

  @NonNull
  public final android.widget.TextView tvGoogleAccountName;

  @NonNull
  public final android.widget.TextView tvMobileNumber;

  @NonNull
  public final android.widget.TextView tvPrivacyPolicy;

  @NonNull
  public final android.widget.TextView tvRegisterEditMobileNumber;

  @NonNull
  public final android.widget.TextView tvRegisterMobileNumber;

  @NonNull
  public final android.widget.TextView tvSmsResendWaiting;

  /**
   * view1 to view6 are plain Views from slots 39, 41, 43, 45, 47 and 49, each right after its
   * tvCode in the layout.
   */
  @NonNull
  public final android.view.View view1;

  @NonNull
  public final android.view.View view2;

  @NonNull
  public final android.view.View view3;

  @NonNull
  public final android.view.View view4;

  @NonNull
  public final android.view.View view5;

  @NonNull
  public final android.view.View view6;

  /**
   * Receives every view already resolved and cast by the subclass. The argument order must match
   * this parameter list exactly, because long runs of neighbouring parameters share a type, such
   * as the TextViews tvCode1 to tvSmsResendWaiting. A swap there would still compile but bind the
   * wrong view.
   */
  protected ActivityLoginMotionBinding(Object _bindingComponent, View _root, int _localFieldCount,
      android.widget.Spinner accessSpinner,
      android.widget.TextView btnLoginContinue,
      android.widget.TextView btnLoginSubmitCode,
      android.widget.TextView btnRegisterContinue,
      android.widget.TextView btnSkipToApp,
      androidx.constraintlayout.widget.ConstraintLayout clContainerLogin,
      androidx.constraintlayout.widget.ConstraintLayout clContent,
      com.google.android.material.card.MaterialCardView clEtPhoneInput,
      com.google.android.material.card.MaterialCardView cvBtnGoogleLogin,
      android.widget.EditText etCode,
      android.widget.EditText etPhoneNumberInput,
      android.widget.TextView etRegisterBirthdayDate,
      android.widget.EditText etRegisterFamily,
      android.widget.EditText etRegisterName,
      android.widget.FrameLayout flAdditionalProfileCnt,
      android.widget.FrameLayout flBtnLoginSubmitCode,
      android.widget.FrameLayout flCodeInput,
      android.widget.FrameLayout flLoginContinue,
      android.widget.FrameLayout flSpinnerContainer,
      android.widget.FrameLayout flSplash,
      android.widget.ImageView imvWelcomeLogo,
      android.widget.FrameLayout introContainer,
      android.widget.ImageView ivCheckPhoneNumber,
      android.widget.ImageView ivGoogleAccountUserImage,
      android.widget.ImageView ivWrongPhoneNumber,
      android.widget.LinearLayout llBirthDateCnt,
      android.widget.LinearLayout llCodeView,
      androidx.constraintlayout.motion.widget.MotionLayout llContainer,
      android.widget.LinearLayout llLoadingConfirm,
      android.widget.LinearLayout llLoginGoogle,
      android.widget.LinearLayout llRegisterContinue,
      androidx.appcompat.widget.LinearLayoutCompat llcSplashContainer,
      android.widget.ProgressBar loadingCodeSubmit,
      android.widget.ProgressBar loadingRegisterSubmit,
      ir.selvilin.irana.databinding.ViewPassLockBinding passView,
      android.widget.ProgressBar pbGoogleLoginWaiting,
      android.widget.ProgressBar pbSmsWaiting,
      android.widget.RelativeLayout rlGoogleAccountLogin,
      android.widget.RelativeLayout rlLanguageCnt,
      android.widget.RelativeLayout rlLoginInnerFirst,
      android.widget.RelativeLayout rlLoginInnerSec,
      android.widget.RelativeLayout rlRegister,
      android.widget.VideoView splashVideo,
      android.widget.TextView tvCode1,
      android.widget.TextView tvCode2,
      android.widget.TextView tvCode3,
      android.widget.TextView tvCode4,
      android.widget.TextView tvCode5,
      android.widget.TextView tvCode6,
      android.widget.TextView tvDataSync,
      android.widget.TextView tvDataSyncState,
      android.widget.TextView tvEditMobileNumber,
      android.widget.TextView tvGoogleAccountName,
      android.widget.TextView tvMobileNumber,
      android.widget.TextView tvPrivacyPolicy,
      android.widget.TextView tvRegisterEditMobileNumber,
      android.widget.TextView tvRegisterMobileNumber,
      android.widget.TextView tvSmsResendWaiting,
      android.view.View view1,
      android.view.View view2,
      android.view.View view3,
      android.view.View view4,
      android.view.View view5,
      android.view.View view6) {
    // _localFieldCount is the number of observable slots the base class tracks; the subclass
    // passes 1 and handles that slot as id 0 in onFieldChange.
    super(_bindingComponent, _root, _localFieldCount);
    // Plain assignments in parameter order; nothing is checked for null here.
    this.accessSpinner = accessSpinner;
    this.btnLoginContinue = btnLoginContinue;
    this.btnLoginSubmitCode = btnLoginSubmitCode;
    this.btnRegisterContinue = btnRegisterContinue;
    this.btnSkipToApp = btnSkipToApp;
    this.clContainerLogin = clContainerLogin;
    this.clContent = clContent;
    this.clEtPhoneInput = clEtPhoneInput;
    this.cvBtnGoogleLogin = cvBtnGoogleLogin;
    this.etCode = etCode;
    this.etPhoneNumberInput = etPhoneNumberInput;
    this.etRegisterBirthdayDate = etRegisterBirthdayDate;
    this.etRegisterFamily = etRegisterFamily;
    this.etRegisterName = etRegisterName;
    this.flAdditionalProfileCnt = flAdditionalProfileCnt;
    this.flBtnLoginSubmitCode = flBtnLoginSubmitCode;
    this.flCodeInput = flCodeInput;
    this.flLoginContinue = flLoginContinue;
    this.flSpinnerContainer = flSpinnerContainer;
    this.flSplash = flSplash;
    this.imvWelcomeLogo = imvWelcomeLogo;
    this.introContainer = introContainer;
    this.ivCheckPhoneNumber = ivCheckPhoneNumber;
    this.ivGoogleAccountUserImage = ivGoogleAccountUserImage;
    this.ivWrongPhoneNumber = ivWrongPhoneNumber;
    this.llBirthDateCnt = llBirthDateCnt;
    this.llCodeView = llCodeView;
    this.llContainer = llContainer;
    this.llLoadingConfirm = llLoadingConfirm;
    this.llLoginGoogle = llLoginGoogle;
    this.llRegisterContinue = llRegisterContinue;
    this.llcSplashContainer = llcSplashContainer;
    this.loadingCodeSubmit = loadingCodeSubmit;
    this.loadingRegisterSubmit = loadingRegisterSubmit;
    this.passView = passView;
    this.pbGoogleLoginWaiting = pbGoogleLoginWaiting;
    this.pbSmsWaiting = pbSmsWaiting;
    this.rlGoogleAccountLogin = rlGoogleAccountLogin;
    this.rlLanguageCnt = rlLanguageCnt;
    this.rlLoginInnerFirst = rlLoginInnerFirst;
    this.rlLoginInnerSec = rlLoginInnerSec;
    this.rlRegister = rlRegister;
    this.splashVideo = splashVideo;
    this.tvCode1 = tvCode1;
    this.tvCode2 = tvCode2;
    this.tvCode3 = tvCode3;
    this.tvCode4 = tvCode4;
    this.tvCode5 = tvCode5;
    this.tvCode6 = tvCode6;
    this.tvDataSync = tvDataSync;
    this.tvDataSyncState = tvDataSyncState;
    this.tvEditMobileNumber = tvEditMobileNumber;
    this.tvGoogleAccountName = tvGoogleAccountName;
    this.tvMobileNumber = tvMobileNumber;
    this.tvPrivacyPolicy = tvPrivacyPolicy;
    this.tvRegisterEditMobileNumber = tvRegisterEditMobileNumber;
    this.tvRegisterMobileNumber = tvRegisterMobileNumber;
    this.tvSmsResendWaiting = tvSmsResendWaiting;
    this.view1 = view1;
    this.view2 = view2;
    this.view3 = view3;
    this.view4 = view4;
    this.view5 = view5;
    this.view6 = view6;
  }

  /**
   * Inflates activity_login_motion under the given parent with the default component. With
   * attachToRoot false, the parent only supplies layout params and the returned root is not yet
   * added to it.
   */
  @NonNull
  public static ActivityLoginMotionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * inflateInternal hands the layout id to DataBindingUtil, which builds the binding class
   * registered for activity_login_motion. The result is typed as this class, so that registered
   * class must extend it.
   */
  @Deprecated
  @NonNull
  public static ActivityLoginMotionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityLoginMotionBinding>inflateInternal(inflater, R.layout.activity_login_motion, root, attachToRoot, component);
  }

  /**
   * Without a parent, the root's own layout_ attributes have no container to resolve against, as
   * with any LayoutInflater call given a null root.
   */
  @NonNull
  public static ActivityLoginMotionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityLoginMotionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // The same path as the four-argument overload, with no parent and no attachment.
    return ViewDataBinding.<ActivityLoginMotionBinding>inflateInternal(inflater, R.layout.activity_login_motion, null, false, component);
  }

  /**
   * Binds a view that is already inflated; it must be the root of activity_login_motion, since
   * that layout id is what the lookup uses.
   */
  public static ActivityLoginMotionBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityLoginMotionBinding bind(@NonNull View view, @Nullable Object component) {
    // The result of ViewDataBinding.bind is cast to this type, relying on the layout id to pick a
    // matching subclass.
    return (ActivityLoginMotionBinding)bind(component, view, R.layout.activity_login_motion);
  }
}
