/*
 * Declares the typed view holder for the save-meeting form: title, description, start and end time
 * fields, a save button and a progress bar. The static factories either inflate the form layout or
 * bind an existing view. In both cases the concrete subclass ends up filling these final fields
 * through the protected constructor.
 */
package ir.selvilin.irana.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;

import ir.selvilin.irana.R;

public abstract class FragmentSaveMeetingBinding extends ViewDataBinding {

  @NonNull
  public final MaterialButton btnSave;

  @NonNull
  public final TextInputEditText etDescription;

  @NonNull
  public final TextInputEditText etEndTime;

  @NonNull
  public final TextInputEditText etStartTime;

  @NonNull
  public final TextInputEditText etTitle;

  @NonNull
  public final ProgressBar progressBar;

  /**
   * Each view is passed in already resolved and stored once, so the public fields never change
   * after construction.
   */
  protected FragmentSaveMeetingBinding(Object _bindingComponent, View _root, int _localFieldCount,
      MaterialButton btnSave, TextInputEditText etDescription, TextInputEditText etEndTime,
      TextInputEditText etStartTime, TextInputEditText etTitle, ProgressBar progressBar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnSave = btnSave;
    this.etDescription = etDescription;
    this.etEndTime = etEndTime;
    this.etStartTime = etStartTime;
    this.etTitle = etTitle;
    this.progressBar = progressBar;
  }

  @NonNull
  public static FragmentSaveMeetingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the process-wide default component; the four-argument overload does the inflation.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentSaveMeetingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // attachToRoot follows LayoutInflater's rule: when true the inflated view is added to root,
    // and when false root only supplies layout parameters.
    return ViewDataBinding.<FragmentSaveMeetingBinding>inflateInternal(inflater, R.layout.fragment_save_meeting, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentSaveMeetingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentSaveMeetingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and without attaching, so the caller must add the returned root to a
    // container.
    return ViewDataBinding.<FragmentSaveMeetingBinding>inflateInternal(inflater, R.layout.fragment_save_meeting, null, false, component);
  }

  public static FragmentSaveMeetingBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentSaveMeetingBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds only if the view was inflated from the save-meeting layout; a view from
    // another layout gives a different binding type or none.
    return (FragmentSaveMeetingBinding)bind(component, view, R.layout.fragment_save_meeting);
  }
}
