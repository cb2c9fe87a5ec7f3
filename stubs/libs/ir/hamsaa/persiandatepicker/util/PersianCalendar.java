// Stand-in for hamsaa's Persian date picker (not served): the picker's calendar value, a Jalali date.
package ir.hamsaa.persiandatepicker.util;

import saman.zamani.persiandate.PersianDate;

public class PersianCalendar {
    private PersianDate date = new PersianDate();

    public int getPersianYear() { return date.getShYear(); }
    public int getPersianMonth() { return date.getShMonth(); }
    public int getPersianDay() { return date.getShDay(); }

    public String getPersianMonthName() {
        return date.monthName();
    }

    public void setPersianDate(int year, int month, int day) {
        date = new PersianDate().initJalaliDate(year, month, day);
    }

    public long getTimeInMillis() {
        return date.getTime();
    }
}
