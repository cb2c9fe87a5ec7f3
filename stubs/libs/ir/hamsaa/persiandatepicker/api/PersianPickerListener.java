// Stand-in for hamsaa's Persian date picker (not served): the newer listener form.
package ir.hamsaa.persiandatepicker.api;

public interface PersianPickerListener {
    void onDateSelected(PersianPickerDate persianPickerDate);

    default void onDismissed() {
    }
}
