/*
 * Declares the method Hilt calls to inject dependencies into a FilterBottomSheetDialog.
 */
package ir.selvilin.irana.mvvm.ui.fragment.filterdialog;

public interface FilterBottomSheetDialog_GeneratedInjector {
  void injectFilterBottomSheetDialog(FilterBottomSheetDialog filterBottomSheetDialog);
}
