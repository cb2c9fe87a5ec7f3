// Stand-in for hamsaa's Persian date picker (not served): the date handed to a PersianPickerListener.
package ir.hamsaa.persiandatepicker.api;

public interface PersianPickerDate {
    int getPersianYear();

    int getPersianMonth();

    int getPersianDay();

    String getPersianMonthName();
}
